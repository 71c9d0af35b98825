/*
 * Checks the Home screen under Robolectric. The forms list shows only the logged-in user's forms,
 * newest first, with their status labels, messages and user. Logout clears the session and opens
 * Login. A new form with a supplier name opens SalesVisit and is listed In Progress, while a blank
 * name is refused with a toast and creates no form.
 */
package com.norriria.datacol.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.database.DatabaseHelper;
import com.norriria.datacol.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersFormsNewestFirst() {
        TestSupport.loginAsSales1();
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        // This form belongs to user "1", the id that loginAsSales1 stores for sales1.
        db.insertNewForm("F-OLD", "1", "{}", "2025-12-31 23:00:00", "Old Mill Inn");
        // Stored under user "2", so it must not be listed for sales1.
        db.insertNewForm("F-OTHER", "2", "{}", "2026-01-02 08:00:00", "Other User Hotel");
        // Status 3 with a message is expected to show as "Rejected" with that message in its row.
        db.updateStatus("F-OLD", 3, "Missing photos");
        // Created through DataController rather than the database helper; it is expected at the
        // top as the newest form, In Progress.
        new DataController().initInfo(app, "F-NEW", "Sea View Hotel");

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = home.findViewById(R.id.formsList);
        // Two rows, F-NEW and F-OLD; F-OTHER is left out.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("F-NEW", text(first, R.id.formId));
        assertEquals("Sea View Hotel", text(first, R.id.formSupplier));
        assertEquals("In Progress", text(first, R.id.formStatus));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("2025-12-31 23:00:00", text(second, R.id.formDate));
        assertEquals("Old Mill Inn", text(second, R.id.formSupplier));
        // formCompany is expected to show the supplier name given at insert.
        assertEquals("Old Mill Inn", text(second, R.id.formCompany));
        assertEquals("Rejected", text(second, R.id.formStatus));
        assertEquals("Missing photos", text(second, R.id.formMsg));
        // The user column shows the session's user name with an @ in front.
        assertEquals("@sales1", text(second, R.id.formUser));
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        TestSupport.loginAsSales1();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.logout);
        // next fails unless Login is the next activity started.
        TestSupport.next(Login.class);
        assertFalse(new SessionManager(home).isLoggedIn());
    }

    @Test
    public void newFormOpensTheFormAndListsItInProgress() {
        SalesVisit form = TestSupport.newForm("Lake Palace");
        // The intent's FORM_ID extra must equal CurrentForm.formId.
        assertEquals(CurrentForm.formId, form.getIntent().getStringExtra("FORM_ID"));
        assertEquals("Lake Palace", ((TextView) form.findViewById(R.id.vf_supplier_name)).getText().toString());

        // A freshly built Home reloads its list, so the new form must have been stored and not
        // only shown.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("Lake Palace", SalesVisitTest.firstRow(home, R.id.formSupplier));
        assertEquals("In Progress", SalesVisitTest.firstRow(home, R.id.formStatus));
    }

    @Test
    public void emptySupplierNameIsRefused() {
        // A name of only spaces is refused even though its length is two.
        AlertDialog dialog = TestSupport.askNewForm("  ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter the supplier's name", ShadowToast.getTextOfLatestToast());
        // No activity was started, and a fresh Home lists nothing, so no form was created.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(0, ((ListView) home.findViewById(R.id.formsList)).getAdapter().getCount());
    }
}
