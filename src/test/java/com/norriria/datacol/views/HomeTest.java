package com.norriria.datacol.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.adapters.CurrentForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void newFormOpensTheFormAndListsItInProgress() {
        SalesVisit form = TestSupport.newForm("Lake Palace");
        assertEquals(CurrentForm.formId, form.getIntent().getStringExtra("FORM_ID"));
        assertEquals("Lake Palace", ((TextView) form.findViewById(R.id.vf_supplier_name)).getText().toString());

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("Lake Palace", SalesVisitTest.firstRow(home, R.id.formSupplier));
        assertEquals("In Progress", SalesVisitTest.firstRow(home, R.id.formStatus));
    }

    @Test
    public void emptySupplierNameIsRefused() {
        AlertDialog dialog = TestSupport.askNewForm("  ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter the supplier's name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(0, ((ListView) home.findViewById(R.id.formsList)).getAdapter().getCount());
    }
}
