/*
 * Tests each list page of the hotel form wizard in a Robolectric-run UI. Wizard's static helpers
 * type into fields, pick spinner or list positions, click the add and delete buttons and read
 * toasts. The inherited data, app and form read and seed the stored lists. Each basic test adds
 * two entries, picks one and presses add again to edit it, deletes the other, then moves to
 * another page and compares the stored JSON and the list shown by a freshly opened wizard. Later
 * tests seed stored lists first, or check that decimal commas are accepted while backslashes and
 * overlong numbers are refused.
 */
package com.norriria.datacol.views;

import static com.norriria.datacol.views.Wizard.click;
import static com.norriria.datacol.views.Wizard.entries;
import static com.norriria.datacol.views.Wizard.json;
import static com.norriria.datacol.views.Wizard.select;
import static com.norriria.datacol.views.Wizard.text;
import static com.norriria.datacol.views.Wizard.time;
import static com.norriria.datacol.views.Wizard.toast;
import static com.norriria.datacol.views.Wizard.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;

import com.norriria.datacol.R;
import com.norriria.datacol.fragments.container.AVItemsFragment;
import com.norriria.datacol.fragments.container.AddOnsFragment;
import com.norriria.datacol.fragments.container.MealPeriodsFragment;
import com.norriria.datacol.fragments.container.MeetingRoomHoldsFragment;
import com.norriria.datacol.fragments.container.RoomTypesFragment;
import com.norriria.datacol.fragments.container.SeatingOptionsFragment;
import com.norriria.datacol.models.company.AVItems;
import com.norriria.datacol.models.company.AddOns;
import com.norriria.datacol.models.company.MealPeriods;
import com.norriria.datacol.models.company.RoomTypes;
import com.norriria.datacol.models.company.SeatingOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The simple list pages of a hotel form: entries added, edited, deleted, saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest extends HotelFormPages {
    @Test
    public void roomTypes() {
        Wizard wizard = Wizard.open().go(1);
        RoomTypesFragment page = wizard.page(RoomTypesFragment.class);
        // Both passes type the same values apart from the name, so the two stored room types
        // differ only until the edit below.
        for (String name : new String[]{"Deluxe", "Suite"}) {
            type(page, R.id.room_types_name, name);
            select(page, R.id.room_types_type, 1);
            type(page, R.id.room_types_count, "10");
            type(page, R.id.room_types_single_rate, "3000");
            type(page, R.id.room_types_double_rate, "3500.50");
            type(page, R.id.room_types_extra_charge, "500");
            type(page, R.id.room_types_occup, "3");
            click(page, R.id.room_types_add_btn);
        }
        // Only the second add's toast is still current here; the first one is replaced.
        assertEquals("New room type added", toast());
        // Position 0 of the added list is the "N room type(s) added" header line, so position 1 is
        // the first entry (Deluxe) and position 2 the second (Suite).
        select(page, R.id.room_types_added, 1);
        // Picking an entry loads its fields back into the form, and the rate comes back as typed
        // ("3500.50"), not as the parsed 3500.5.
        assertEquals("3500.50", text(page, R.id.room_types_double_rate));
        type(page, R.id.room_types_name, "Deluxe King");
        select(page, R.id.room_types_type, 2);
        // With an entry picked, add replaces that entry instead of appending, which the "Edit
        // successful" toast confirms.
        click(page, R.id.room_types_add_btn);
        assertEquals("Edit successful", toast());
        select(page, R.id.room_types_added, 2);
        click(page, R.id.room_types_dlt_btn);
        assertEquals("Room type deleted", toast());
        // Leaving forward from page 1 lands on page 2.
        assertEquals(2, wizard.next().page());

        // Type position 2 is stored as "Non AC", "3500.50" becomes 3500.5, and transientRate and
        // groupRate are 0.0 because this page never fills them.
        assertEquals("[{\"name\":\"Deluxe King\",\"guestRoomType\":\"Non AC\",\"totalNoOfRooms\":10,\"singleRate\":3000.0,"
                + "\"doubleRate\":3500.5,\"extraBedCharge\":500.0,\"maxOccupancy\":3,\"transientRate\":0.0,\"groupRate\":0.0}]",
                json(data.getRoomTypes(app, form)));
        // A new wizard shows what was stored, not what the old fragment held, so this proves the
        // edit and delete were saved.
        page = Wizard.open().go(1).page(RoomTypesFragment.class);
        assertEquals("[1 room type(s) added, Deluxe King]", entries(page, R.id.room_types_added));
    }

    @Test
    public void meetingRoomHolds() {
        Wizard wizard = Wizard.open().go(2);
        MeetingRoomHoldsFragment page = wizard.page(MeetingRoomHoldsFragment.class);
        for (String name : new String[]{"Morning", "Evening"}) {
            type(page, R.id.meeting_holds_name, name);
            // Times are given in 24-hour form; 9:00 to 8:00 ends before it starts and must be
            // refused.
            time(page, R.id.meeting_holds_start, 9, 0);
            time(page, R.id.meeting_holds_end, 8, 0);
            click(page, R.id.meeting_holds_add_btn);
            assertEquals("End time should be after start time", toast());
            // Moving the end to 13:00 makes the same entry valid, so each pass adds exactly one
            // hold.
            time(page, R.id.meeting_holds_end, 13, 0);
            click(page, R.id.meeting_holds_add_btn);
        }
        // Evening is picked, so renaming it to the other hold's name hits the duplicate check
        // instead of editing.
        select(page, R.id.meeting_holds_added, 2);
        type(page, R.id.meeting_holds_name, "Morning");
        click(page, R.id.meeting_holds_add_btn);
        assertEquals("Hold name already exists", toast());
        // The refused edit leaves Evening still picked, so this rename and new end time edit it
        // into "Full day".
        type(page, R.id.meeting_holds_name, "Full day");
        time(page, R.id.meeting_holds_end, 18, 30);
        click(page, R.id.meeting_holds_add_btn);
        // Position 1 is now Morning; deleting it leaves only Full day.
        select(page, R.id.meeting_holds_added, 1);
        click(page, R.id.meeting_holds_dlt_btn);
        assertEquals("Hold deleted", toast());
        // Back from page 2 goes to page 1, which also moves the wizard off this page.
        assertEquals(1, wizard.prev().page());

        // Only the text from "holdName" onward is compared, so any fields written before it are
        // not checked. The full JSON is the failure message. The 18:30 typed above is stored as
        // "6:30 PM".
        String stored = json(data.getMeetingRoomHolds(app, form));
        assertEquals(stored, "\"holdName\":\"Full day\",\"startTime\":\"9:00 AM\",\"endTime\":\"6:30 PM\"}]",
                stored.substring(stored.indexOf("\"holdName")));
        page = Wizard.open().go(2).page(MeetingRoomHoldsFragment.class);
        assertEquals("[1 hold(s) added, Full day]", entries(page, R.id.meeting_holds_added));
    }

    @Test
    public void mealPeriods() {
        Wizard wizard = Wizard.open().go(3);
        MealPeriodsFragment page = wizard.page(MealPeriodsFragment.class);
        for (String name : new String[]{"Breakfast", "Lunch"}) {
            type(page, R.id.meal_periods_name, name);
            time(page, R.id.meal_periods_start, 7, 0);
            time(page, R.id.meal_periods_end, 10, 30);
            click(page, R.id.meal_periods_add_btn);
        }
        // Picking Lunch and changing only its times edits it; its name stays "Lunch".
        select(page, R.id.meal_periods_added, 2);
        time(page, R.id.meal_periods_start, 12, 0);
        time(page, R.id.meal_periods_end, 15, 0);
        click(page, R.id.meal_periods_add_btn);
        // Breakfast is at position 1 and is deleted, leaving the edited Lunch.
        select(page, R.id.meal_periods_added, 1);
        click(page, R.id.meal_period_dlt_btn);
        assertEquals("Meal period deleted", toast());
        // Next from page 3 reaches page 4.
        assertEquals(4, wizard.next().page());

        assertEquals("[{\"mealPeriodName\":\"Lunch\",\"startTime\":\"12:00 PM\",\"endTime\":\"3:00 PM\"}]",
                json(data.getMealPeriods(app, form)));
        page = Wizard.open().go(3).page(MealPeriodsFragment.class);
        assertEquals("[1 meal period(s) added, Lunch]", entries(page, R.id.meal_periods_added));
    }

    @Test
    public void avItems() {
        Wizard wizard = Wizard.open().go(4);
        AVItemsFragment page = wizard.page(AVItemsFragment.class);
        for (String name : new String[]{"Projector", "Mic"}) {
            type(page, R.id.av_items_name, name);
            type(page, R.id.av_items_quantity, "4");
            // "1.5x" is not a number, so the add is refused and nothing is stored on this pass.
            type(page, R.id.av_items_price, "1.5x");
            click(page, R.id.av_items_add_btn);
            assertEquals("Invalid field(s)", toast());
            type(page, R.id.av_items_price, "250");
            click(page, R.id.av_items_add_btn);
        }
        // Projector is picked and given a description; the other fields keep the values loaded
        // from the entry.
        select(page, R.id.av_items_added, 1);
        type(page, R.id.av_items_desc, "HD");
        click(page, R.id.av_items_add_btn);
        select(page, R.id.av_items_added, 2);
        click(page, R.id.av_items_dlt_btn);
        assertEquals("AV item deleted", toast());
        // Back from page 4 reaches page 3.
        assertEquals(3, wizard.prev().page());

        String stored = json(data.getAvItems(app, form));
        // Price 250 is stored as 250.0; the comparison starts at "name" so earlier fields are
        // ignored.
        assertEquals(stored, "\"name\":\"Projector\",\"desc\":\"HD\",\"quantityAvailable\":4,\"price\":250.0}]",
                stored.substring(stored.indexOf("\"name")));
        page = Wizard.open().go(4).page(AVItemsFragment.class);
        assertEquals("[1 av item(s) added, Projector]", entries(page, R.id.av_items_added));
    }

    @Test
    public void seatingOptions() {
        // Seating options sit on page 6, and next from here reaches 7.
        Wizard wizard = Wizard.open().go(6);
        SeatingOptionsFragment page = wizard.page(SeatingOptionsFragment.class);
        for (String name : new String[]{"Theatre", "Classroom"}) {
            type(page, R.id.seating_options_name, name);
            type(page, R.id.seating_options_max_attendees, "80");
            type(page, R.id.seating_options_sqft_person, "8.5");
            click(page, R.id.seating_options_add_btn);
        }
        // Only max attendees changes, so Classroom keeps its 8.5 sq ft per person.
        select(page, R.id.seating_options_added, 2);
        type(page, R.id.seating_options_max_attendees, "40");
        click(page, R.id.seating_options_add_btn);
        select(page, R.id.seating_options_added, 1);
        click(page, R.id.seating_options_dlt_btn);
        assertEquals("Seating option deleted", toast());
        assertEquals(7, wizard.next().page());

        String stored = json(data.getSeatingOptions(app, form));
        // No description was typed, so it is stored as an empty string.
        assertEquals(stored, "\"name\":\"Classroom\",\"description\":\"\",\"maxAttendees\":40,\"sqftPerPerson\":8.5}]",
                stored.substring(stored.indexOf("\"name")));
        page = Wizard.open().go(6).page(SeatingOptionsFragment.class);
        assertEquals("[1 seating option(s) added, Classroom]", entries(page, R.id.seating_options_added));
    }

    @Test
    public void addOns() {
        // Add-ons are on page 9; next reaches 10.
        Wizard wizard = Wizard.open().go(9);
        AddOnsFragment page = wizard.page(AddOnsFragment.class);
        for (String name : new String[]{"Breakfast hamper", "Airport pickup"}) {
            type(page, R.id.add_on_name, name);
            type(page, R.id.add_on_quantity, "5");
            type(page, R.id.add_on_price, "900");
            click(page, R.id.add_on_add_btn);
        }
        // Airport pickup is picked; renaming it to Breakfast hamper clashes with the other entry
        // and is refused.
        select(page, R.id.add_on_added, 2);
        type(page, R.id.add_on_name, "Breakfast hamper");
        click(page, R.id.add_on_add_btn);
        assertEquals("Addon name already exists", toast());
        // After the refused rename the pick remains, so the new price and name edit Airport pickup
        // into "Airport drop".
        type(page, R.id.add_on_price, "1200.75");
        type(page, R.id.add_on_name, "Airport drop");
        click(page, R.id.add_on_add_btn);
        select(page, R.id.add_on_added, 1);
        click(page, R.id.add_on_dlt_btn);
        assertEquals("Add on deleted", toast());
        assertEquals(10, wizard.next().page());

        // The one remaining entry is expected with addOnTempId 1 and the edited price 1200.75.
        assertEquals("[{\"addOnTempId\":1,\"name\":\"Airport drop\",\"desc\":\"\",\"price\":1200.75,\"quantityAvailable\":5}]",
                json(data.getAddOns(app, form)));
        page = Wizard.open().go(9).page(AddOnsFragment.class);
        assertEquals("[1 add on(s) added, Airport drop]", entries(page, R.id.add_on_added));
    }

    @Test
    public void anEntryPickedThenLeftByBackIsNotOverwrittenByTheNextAdd() {
        // One stored entry is seeded for each of three pages before the wizard opens, so each list
        // starts with that entry.
        data.setRoomTypes(app, form, Arrays.asList(new RoomTypes("Deluxe", "AC", 10, 3000, 3500, 500, 3, 0, 0)));
        data.setMealPeriods(app, form, Arrays.asList(new MealPeriods("Breakfast", "7:00 AM", "10:30 AM")));
        data.setSeatingOptions(app, form, Arrays.asList(new SeatingOptions(301, "Theatre", "", 80, 8)));
        Wizard wizard = Wizard.open().go(1);
        // Picking an entry on each page leaves all three in edit mode when the wizard is left.
        select(wizard.page(RoomTypesFragment.class), R.id.room_types_added, 1);
        select(wizard.go(3).page(MealPeriodsFragment.class), R.id.meal_periods_added, 1);
        select(wizard.go(6).page(SeatingOptionsFragment.class), R.id.seating_options_added, 1);
        // Back raises an AlertDialog; clicking its positive button accepts it so the wizard is
        // left with those picks still made.
        wizard.screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // In a new wizard, add must append a second entry rather than overwrite the entry picked
        // before leaving; each list below must hold both names.
        wizard = Wizard.open().go(1);
        RoomTypesFragment rooms = wizard.page(RoomTypesFragment.class);
        // The helper types single rate "3000,25"; it is accepted here, as the comma test below
        // also shows.
        typeRoomType(rooms, "Suite", "5", "3500");
        click(rooms, R.id.room_types_add_btn);
        assertEquals("[2 room type(s) added, Deluxe, Suite]", entries(rooms, R.id.room_types_added));
        MealPeriodsFragment meals = wizard.go(3).page(MealPeriodsFragment.class);
        type(meals, R.id.meal_periods_name, "Dinner");
        time(meals, R.id.meal_periods_start, 19, 0);
        time(meals, R.id.meal_periods_end, 22, 0);
        click(meals, R.id.meal_periods_add_btn);
        assertEquals("[2 meal period(s) added, Breakfast, Dinner]", entries(meals, R.id.meal_periods_added));
        SeatingOptionsFragment seating = wizard.go(6).page(SeatingOptionsFragment.class);
        typeSeating(seating, "Classroom", "40", "12");
        click(seating, R.id.seating_options_add_btn);
        assertEquals("[2 seating option(s) added, Theatre, Classroom]", entries(seating, R.id.seating_options_added));
    }

    @Test
    public void commaDecimalsAreSavedWhileBackslashesAndOverlongCountsAreRefused() {
        Wizard wizard = Wizard.open().go(1);
        RoomTypesFragment rooms = wizard.page(RoomTypesFragment.class);
        // An eleven-digit room count is refused, so this add stores nothing.
        typeRoomType(rooms, "Deluxe", "12345678901", "3500");
        click(rooms, R.id.room_types_add_btn);
        type(rooms, R.id.room_types_count, "10");
        // The Java literal holds one backslash: the field gets 3500\5, which is also refused.
        type(rooms, R.id.room_types_double_rate, "3500\\5");
        click(rooms, R.id.room_types_add_btn);
        // Both refused adds leave the list with only its header line.
        assertEquals("[0 room type(s) added]", entries(rooms, R.id.room_types_added));
        // With the comma form "3500,5" the add goes through; the count already holds the valid
        // "10".
        type(rooms, R.id.room_types_double_rate, "3500,5");
        click(rooms, R.id.room_types_add_btn);
        assertEquals(2, wizard.next().page());
        String stored = json(data.getRoomTypes(app, form));
        // The stored text between singleRate and extraBedCharge shows "3000,25" saved as 3000.25
        // and "3500,5" as 3500.5.
        assertEquals(stored, "\"singleRate\":3000.25,\"doubleRate\":3500.5,", stored.substring(stored.indexOf("\"singleRate"),
                stored.indexOf("\"extraBedCharge")));

        SeatingOptionsFragment seating = wizard.go(6).page(SeatingOptionsFragment.class);
        // The overlong max attendees value makes this add fail with the same toast as a bad price.
        typeSeating(seating, "Theatre", "12345678901", "8,5");
        click(seating, R.id.seating_options_add_btn);
        assertEquals("Invalid field(s)", toast());
        type(seating, R.id.seating_options_max_attendees, "80");
        // The inherited helper gets the sqft field, the add button and "8,5"; the next click then
        // adds with the field as that helper leaves it.
        typePriceAfterABackslashIsRefused(seating, R.id.seating_options_sqft_person, R.id.seating_options_add_btn, "8,5");
        click(seating, R.id.seating_options_add_btn);
        assertEquals(7, wizard.next().page());
        // A delta of 0 demands exactly 8.5, the comma value parsed as a decimal point.
        assertEquals(8.5, data.getSeatingOptions(app, form).get(0).getSqftPerPerson(), 0);
    }

    /** Fills a room type's fields with this name, count and double rate, and a single rate "3000,25". */
    private static void typeRoomType(RoomTypesFragment page, String name, String count, String doubleRate) {
        type(page, R.id.room_types_name, name);
        select(page, R.id.room_types_type, 1);
        type(page, R.id.room_types_count, count);
        type(page, R.id.room_types_single_rate, "3000,25");
        type(page, R.id.room_types_double_rate, doubleRate);
        type(page, R.id.room_types_extra_charge, "500");
        type(page, R.id.room_types_occup, "3");
    }

    /**
     * Fills a seating option's three fields; the caller still clicks add.
     */
    private static void typeSeating(SeatingOptionsFragment page, String name, String maxAttendees, String sqftPerPerson) {
        type(page, R.id.seating_options_name, name);
        type(page, R.id.seating_options_max_attendees, maxAttendees);
        type(page, R.id.seating_options_sqft_person, sqftPerPerson);
    }

    @Test
    public void avItemAndAddOnPricesTakeADecimalCommaAndRefuseABackslash() {
        // Opened at its starting page; go(4) then jumps straight to the AV items page.
        Wizard wizard = Wizard.open();
        AVItemsFragment items = wizard.go(4).page(AVItemsFragment.class);
        type(items, R.id.av_items_name, "Projector");
        type(items, R.id.av_items_quantity, "4");
        typePriceAfterABackslashIsRefused(items, R.id.av_items_price, R.id.av_items_add_btn, "250,5");
        click(items, R.id.av_items_add_btn);
        // Moves off the AV page before jumping to page 9.
        wizard.next();
        AddOnsFragment addOns = wizard.go(9).page(AddOnsFragment.class);
        type(addOns, R.id.add_on_name, "Airport drop");
        type(addOns, R.id.add_on_quantity, "5");
        typePriceAfterABackslashIsRefused(addOns, R.id.add_on_price, R.id.add_on_add_btn, "1200,75");
        click(addOns, R.id.add_on_add_btn);
        assertEquals(10, wizard.next().page());

        // Both prices are joined into one string so a single assert checks that "250,5" and
        // "1200,75" became 250.5 and 1200.75.
        assertEquals("250.5 1200.75", data.getAvItems(app, form).get(0).getPrice() + " "
                + data.getAddOns(app, form).get(0).getPrice());
    }

    @Test
    public void anAvItemOrAddOnPickedWhenTheWizardIsLeftStaysWhenAnotherIsAdded() {
        // Each page is seeded with one entry, which the picks below select.
        data.setAvItems(app, form, Arrays.asList(new AVItems(201, "Projector", "", 4, 250)));
        data.setAddOns(app, form, Arrays.asList(new AddOns(1, "Airport drop", "", 1200, 5)));
        Wizard wizard = Wizard.open();
        select(wizard.go(4).page(AVItemsFragment.class), R.id.av_items_added, 1);
        select(wizard.go(9).page(AddOnsFragment.class), R.id.add_on_added, 1);
        // Unlike the back-press test, the first wizard is simply replaced by a new one, with the
        // picks never cleared.
        wizard = Wizard.open();
        AVItemsFragment items = wizard.go(4).page(AVItemsFragment.class);
        type(items, R.id.av_items_name, "Mic");
        type(items, R.id.av_items_quantity, "6");
        type(items, R.id.av_items_price, "100");
        click(items, R.id.av_items_add_btn);
        // The "New av item added" toast shows this add appended instead of editing the picked
        // Projector.
        assertEquals("New av item added", toast());
        wizard.next();
        AddOnsFragment addOns = wizard.go(9).page(AddOnsFragment.class);
        type(addOns, R.id.add_on_name, "Breakfast hamper");
        type(addOns, R.id.add_on_quantity, "2");
        type(addOns, R.id.add_on_price, "900");
        click(addOns, R.id.add_on_add_btn);
        // The header counts two add-ons, the seeded one first.
        assertEquals("[2 add on(s) added, Airport drop, Breakfast hamper]", entries(addOns, R.id.add_on_added));
        wizard.next();

        StringBuilder names = new StringBuilder();
        for (AVItems item : data.getAvItems(app, form)) names.append(item.getName()).append(" ");
        // The loop adds a space after each name, so the expected text ends in one; the order shows
        // Mic was appended after Projector.
        assertEquals("Projector Mic ", names.toString());
        // The new add-on gets addOnTempId 2, and the seeded int price 1200 reads back as 1200.0.
        assertEquals("[{\"addOnTempId\":1,\"name\":\"Airport drop\",\"desc\":\"\",\"price\":1200.0,\"quantityAvailable\":5},"
                + "{\"addOnTempId\":2,\"name\":\"Breakfast hamper\",\"desc\":\"\",\"price\":900.0,\"quantityAvailable\":2}]",
                json(data.getAddOns(app, form)));
    }
}
