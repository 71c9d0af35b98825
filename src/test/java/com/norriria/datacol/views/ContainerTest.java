package com.norriria.datacol.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.models.company.Amenities;
import com.norriria.datacol.models.company.BankAccountInfo;
import com.norriria.datacol.models.company.LanguageUsed;
import com.norriria.datacol.models.company.LocalizationInfo;
import com.norriria.datacol.models.company.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    @Test
    public void backAsksLeavingSectionAndLeaveResetsTheSkipFlags() throws Exception {
        Wizard.signUp(true, "5");
        Wizard wizard = Wizard.open();
        assertEquals(0, wizard.page());

        wizard.screen.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leaving section", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wizard.idle();
        assertFalse(wizard.screen.isFinishing());
        assertTrue(DataHolder.SKIPPER);

        wizard.screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wizard.idle();
        assertTrue(wizard.screen.isFinishing());
        assertFalse(DataHolder.SKIPPER || DataHolder.ROOM_SKIPPER || DataHolder.LANG_SKIPPER);
    }

    /** A supplier, localization and bank details stored, so that every page lets Next through. */
    private static void storeValidPages() {
        Supplier supplier = Wizard.DATA.getSupplier(Wizard.app(), Wizard.FORM);
        supplier.setSupplierAddress("Beach Road");
        supplier.setSupplierPincode("682001");
        supplier.setSupplierRooms(20);
        supplier.setSupplierFloors(3);
        supplier.setSupplierCheckIn("12:00 PM");
        supplier.setSupplierCheckOut("11:00 AM");
        supplier.setAmenities(Arrays.asList(new Amenities("Gym", 3, 1), new Amenities("Wi-Fi", 5, 2),
                new Amenities("Projector", 9, 3)));
        Wizard.DATA.setSupplier(Wizard.app(), Wizard.FORM, supplier);
        Wizard.DATA.setLocalizationInfo(Wizard.app(), Wizard.FORM, new LocalizationInfo("INR", false, "DD/MM/YYYY",
                "12 Hour", Collections.singletonList(new LanguageUsed(2))));
        Wizard.DATA.setBankInfo(Wizard.app(), Wizard.FORM, new BankAccountInfo("State Bank", "1234", "SBIN", "SBIN01",
                "GST1", "Cash"));
    }

    private static void walk(String products, Integer... pages) throws Exception {
        Wizard.signUp(false, products.split(","));
        storeValidPages();
        Wizard wizard = Wizard.open();
        StringBuilder seen = new StringBuilder("0");
        for (int i = 1; i < pages.length; i++) {
            seen.append(",").append(wizard.next().page());
        }
        for (int i = pages.length - 2; i >= 0; i--) {
            seen.append(",").append(wizard.prev().page());
        }
        StringBuilder expected = new StringBuilder();
        for (int page : pages) expected.append(expected.length() == 0 ? "" : ",").append(page);
        for (int i = pages.length - 2; i >= 0; i--) expected.append(",").append(pages[i]);
        assertEquals(products, expected.toString(), seen.toString());
        wizard.screen.finish();
    }

    @Test
    public void nextAndPrevVisitThePagesOfEachProductMix() throws Exception {
        walk("1", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        walk("2,4", 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        walk("2", 0, 1, 10, 11, 12);
        walk("3", 0, 1, 11, 12);
        walk("5", 0, 11, 12);
    }
}
