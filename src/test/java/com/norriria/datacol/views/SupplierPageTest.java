/*
 * Robolectric tests of the wizard's supplier page, page 0, using the Wizard helpers and its shared
 * DATA store, app context and FORM id. One test types details, sets times and picks amenities, and
 * checks that Next refuses a bad pincode and missing amenities before it stores the Supplier and
 * the reopened page shows the stored values. The other checks that cancelling an amenity dialog
 * leaves that type's stored amenities unchanged. `Wizard.close` runs after each test so no wizard
 * carries over into the next one.
 */
package com.norriria.datacol.views;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.norriria.datacol.R;
import com.norriria.datacol.fragments.container.SupplierFragment;
import com.norriria.datacol.models.company.Amenities;
import com.norriria.datacol.models.company.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SupplierPageTest {

    @After
    public void close() {
        Wizard.close();
    }

    @Test
    public void detailsTimesAndStoredAmenitiesAreCheckedAndSavedOnNext() throws Exception {
        // Signs up a form before the wizard is opened on it; `open()` starts on the supplier page,
        // whose name is filled in already.
        Wizard.signUp(false, "1", "3");
        Wizard wizard = Wizard.open();
        SupplierFragment page = wizard.page(SupplierFragment.class);
        assertEquals("Sea View Hotel", Wizard.text(page, R.id.supplier_name));
        Wizard.type(page, R.id.supplier_address, "Beach Road");
        Wizard.type(page, R.id.supplier_pincode, "0");
        Wizard.type(page, R.id.supplier_room_count, "20");
        Wizard.type(page, R.id.supplier_floor_count, "3");
        // A time is set as hour and minute in 24-hour form; 14:05 is shown as "2:05 PM".
        Wizard.time(page, R.id.supplier_checkin, 14, 5);
        Wizard.time(page, R.id.supplier_checkout, 11, 0);
        assertEquals("2:05 PM", Wizard.text(page, R.id.supplier_checkin));

        // A pincode of "0" is refused, and so is "68200123456" (eleven digits); the six-digit
        // "682001" passes.
        wizard.next();
        assertEquals("Invalid field", Wizard.toast());
        Wizard.type(page, R.id.supplier_pincode, "68200123456");
        wizard.next();
        assertEquals("Invalid field", Wizard.toast());
        Wizard.type(page, R.id.supplier_pincode, "682001");
        wizard.next();
        // Valid details without amenities still keep the wizard on page 0.
        assertEquals("Select required amenities", Wizard.toast());
        assertEquals(0, wizard.page());

        Wizard.pick(page, R.id.supplier_hotel_amenities, "Gym", "Parking");
        Wizard.pick(page, R.id.supplier_room_amenities, "Wi-Fi");
        Wizard.pick(page, R.id.supplier_meeting_amenities, "Projector");
        // The label counts only the hotel amenities, so two picks read "2 Amenity(ies) Added".
        assertEquals("2 Amenity(ies) Added", Wizard.text(page, R.id.supplier_hotel_amenities));
        assertEquals(1, wizard.next().page());

        Supplier stored = Wizard.DATA.getSupplier(Wizard.app(), Wizard.FORM);
        assertEquals("682001 2:05 PM 11:00 AM 20 3", stored.getSupplierPincode() + " " + stored.getSupplierCheckIn()
                + " " + stored.getSupplierCheckOut() + " " + stored.getSupplierRooms() + " " + stored.getSupplierFloors());
        // A TreeSet sorts the "typeId:name" entries, so the assertion does not depend on the
        // stored order; types 1, 2 and 3 come from the hotel, room and meeting pickers.
        TreeSet<String> amenities = new TreeSet<>();
        for (Amenities amenity : stored.getAmenities()) {
            amenities.add(amenity.getAmenityTypeId() + ":" + amenity.getAmenityName());
        }
        assertEquals("[1:Gym, 1:Parking, 2:Wi-Fi, 3:Projector]", amenities.toString());

        // A new wizard on the same form reads the page back from storage, including the hidden
        // list of picked hotel amenity ids.
        page = Wizard.open().page(SupplierFragment.class);
        assertEquals("Beach Road", Wizard.text(page, R.id.supplier_address));
        assertEquals("1 Amenity(ies) Added", Wizard.text(page, R.id.supplier_meeting_amenities));
        assertEquals("[3,4]", Wizard.text(page, R.id.supplier_hotel_amenities_list));
    }

    @Test
    public void anAmenityDialogCancelledKeepsThatTypesStoredAmenities() throws Exception {
        Wizard.signUp(false, "1");
        // The pages are stored as valid first, so the stored amenities can be compared before and
        // after the dialog.
        Wizard.storeValidPages();
        String amenities = Wizard.json(Wizard.DATA.getSupplier(Wizard.app(), Wizard.FORM).getAmenities());
        Wizard wizard = Wizard.open();
        SupplierFragment page = wizard.page(SupplierFragment.class);
        Wizard.click(page, R.id.supplier_hotel_amenities);
        // The amenity picker is found by its fragment tag and closed with its negative button.
        AppCompatDialogFragment dialog = (AppCompatDialogFragment) page.getFragmentManager().findFragmentByTag("MULTI_SELECT_DIALOG");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wizard.idle();
        assertEquals("1 Amenity(ies) Added", Wizard.text(page, R.id.supplier_hotel_amenities));
        assertEquals(1, wizard.next().page());
        // After the cancel and Next, the stored amenities serialize exactly as before.
        assertEquals(amenities, Wizard.json(Wizard.DATA.getSupplier(Wizard.app(), Wizard.FORM).getAmenities()));
    }
}
