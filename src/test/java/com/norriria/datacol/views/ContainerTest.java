/*
 * Checks the form wizard under Robolectric through the Wizard helper, and runs Wizard.close after
 * every test. One test checks that back on the first page asks before leaving, and that the
 * DataHolder skip flags are cleared only when the user leaves. The other checks that next and prev
 * visit exactly the pages expected for each product mix, forward and then back to the start.
 */
package com.norriria.datacol.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.norriria.datacol.adapters.DataHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    @After
    public void close() {
        Wizard.close();
    }

    @Test
    public void backAsksLeavingSectionAndLeaveResetsTheSkipFlags() throws Exception {
        Wizard.signUp(true, "5");
        Wizard wizard = Wizard.open();
        assertEquals(0, wizard.page());

        wizard.screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leaving section", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button keeps the user in the section, so the screen stays open and SKIPPER
        // is still true.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wizard.idle();
        assertFalse(wizard.screen.isFinishing());
        assertTrue(DataHolder.SKIPPER);

        // Back is pressed again, and this time the positive button leaves: the screen finishes and
        // all three skip flags read false.
        wizard.screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wizard.idle();
        assertTrue(wizard.screen.isFinishing());
        assertFalse(DataHolder.SKIPPER || DataHolder.ROOM_SKIPPER || DataHolder.LANG_SKIPPER);
    }

    /**
     * Signs up a form with the comma-separated products, steps forward pages.length-1 times and
     * then back to the first page. It compares the pages seen with the pages followed by their
     * reverse without its last element; for "5" with 0, 11, 12 it expects "0,11,12,11,0". The
     * products string serves as the failure message.
     */
    private static void walk(String products, Integer... pages) throws Exception {
        Wizard.signUp(false, products.split(","));
        Wizard.storeValidPages();
        Wizard wizard = Wizard.open();
        StringBuilder seen = new StringBuilder("0");
        // Starts at 1 because the first page, 0, is already recorded in seen.
        for (int i = 1; i < pages.length; i++) {
            seen.append(",").append(wizard.next().page());
        }
        // Walks back down to index 0, so the last page is not repeated in the list.
        for (int i = pages.length - 2; i >= 0; i--) {
            seen.append(",").append(wizard.prev().page());
        }
        StringBuilder expected = new StringBuilder();
        for (int page : pages) expected.append(expected.length() == 0 ? "" : ",").append(page);
        for (int i = pages.length - 2; i >= 0; i--) expected.append(",").append(pages[i]);
        assertEquals(products, expected.toString(), seen.toString());
    }

    @Test
    public void nextAndPrevVisitThePagesOfEachProductMix() throws Exception {
        // Product 1 and the mix 2,4 walk all thirteen pages, while 2, 3 and 5 alone skip runs of
        // pages; for example, 5 goes from page 0 straight to 11.
        walk("1", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        walk("2,4", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        walk("2", 0, 1, 10, 11, 12);
        walk("3", 0, 1, 11, 12);
        walk("5", 0, 11, 12);
    }
}
