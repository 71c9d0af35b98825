/*
 * Robolectric tests of the ProductsDetails screen, reached from a signed-up SalesVisit form
 * through the SalesVisitTest helpers. `openWithInstagatheringComplete` picks two products (picker
 * rows 0 and 2, stored as product ids 1 and 3) and fully fills the first row. Each test then works
 * on the second row or on view recycling. Pressing back is expected to store every row's details
 * through DataController, or to keep the screen open with a toast naming the first product still
 * missing a field.
 */
package com.norriria.datacol.views;

import static com.norriria.datacol.views.SalesVisitTest.click;
import static com.norriria.datacol.views.SalesVisitTest.idle;
import static com.norriria.datacol.views.SalesVisitTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductsDetailsTest {

    @Test
    public void detailsOfEachProductAreStoredWhenLeaving() {
        ProductsDetails details = openWithInstagatheringComplete();
        ListView rows = details.findViewById(R.id.duration_list_view);
        // Child 1 is the OnlineGRF row, product id 3.
        View onlineGrf = rows.getChildAt(1);
        ((Spinner) onlineGrf.findViewById(R.id.product_details_duration)).setSelection(3);
        ((EditText) onlineGrf.findViewById(R.id.product_details_sale)).setText("8000");
        // The main looper is drained so the spinner's selection callback runs before back is
        // pressed.
        idle();
        details.onBackPressed();
        assertTrue(details.isFinishing());

        List<Product> stored = new DataController().getSalesInfo(details, CurrentForm.formId).getProducts();
        assertEquals(1, stored.get(0).getProductId());
        assertTrue(stored.get(0).isPaid());
        // Duration position 2 is stored as "6 Months" and position 3 as "12 Months".
        assertEquals("6 Months", stored.get(0).getDuration());
        assertEquals(5000, stored.get(0).getSaleAmount(), 0);
        // The paid-in-full first row keeps its TAC of 10.
        assertEquals(10, stored.get(0).getTac(), 0);
        assertEquals(3, stored.get(1).getProductId());
        assertFalse(stored.get(1).isPaid());
        assertEquals("12 Months", stored.get(1).getDuration());
        assertEquals(8000, stored.get(1).getSaleAmount(), 0);
    }

    @Test
    public void anIncompleteProductAfterACompleteOneKeepsTheScreenOpen() {
        ProductsDetails details = openWithInstagatheringComplete();
        ListView rows = details.findViewById(R.id.duration_list_view);
        ((Spinner) rows.getChildAt(1).findViewById(R.id.product_details_duration)).setSelection(3);
        idle();
        details.onBackPressed();
        // With no sale amount on the second row, back is refused and the screen stays open.
        assertFalse(details.isFinishing());

        List<Product> stored = new DataController().getSalesInfo(details, CurrentForm.formId).getProducts();
        assertEquals("Set sale amount for OnlineGRF", ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored.get(1).getProductId());
        // The refused back leaves the second product's duration empty in storage, even though it
        // was chosen on screen.
        assertEquals("", stored.get(1).getDuration());
    }

    @Test
    public void aRecycledRowShowsNoTacOfTheProductItShowedBefore() {
        ProductsDetails details = openWithInstagatheringComplete();
        ListView rows = details.findViewById(R.id.duration_list_view);
        // Handing row 0's view to the adapter as the convert view makes it rebind that view for
        // position 1.
        View recycled = rows.getAdapter().getView(1, rows.getChildAt(0), rows);
        // The reused view must not keep row 0's TAC of 10, and product 3's model must still hold a
        // TAC of 0.
        assertEquals("", ((EditText) recycled.findViewById(R.id.product_details_tac)).getText().toString());
        assertEquals(0, ((Product) rows.getAdapter().getItem(1)).getTac(), 0);
    }

    /** Products Instagathering and OnlineGRF picked on a signed-up form; Instagathering set as paid in full. */
    private static ProductsDetails openWithInstagatheringComplete() {
        // Meeting status position 5 is set, as in the signed-product tests, before the picker rows
        // are ticked.
        SalesVisit form = TestSupport.newForm("Hill Top");
        SalesVisitTest.fill(form);
        select(form, R.id.vf_meet_status, 5);
        SalesVisitTest.pickProducts(form, 0, 2);
        click(form, R.id.vf_set_duration_btn);
        ProductsDetails details = TestSupport.next(ProductsDetails.class);
        idle();

        ListView rows = details.findViewById(R.id.duration_list_view);
        View instagathering = rows.getChildAt(0);
        // The first row is marked as paid before its duration, sale and TAC are entered.
        instagathering.findViewById(R.id.product_details_sale_paid).performClick();
        ((Spinner) instagathering.findViewById(R.id.product_details_duration)).setSelection(2);
        ((EditText) instagathering.findViewById(R.id.product_details_sale)).setText("5000");
        ((EditText) instagathering.findViewById(R.id.product_details_tac)).setText("10");
        return details;
    }
}
