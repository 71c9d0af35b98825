/*
 * Checks the wizard pages whose entries link to entries of earlier pages, for the form that
 * HotelFormPages signs up, with holds, AV items and seating options stored before each test. Tests
 * drive a page through Wizard's type, pick, click and select helpers and read the toasts. They
 * then leave the page with next or prev and check what DataController stored, often as JSON
 * trimmed by quantities. Covered are adding, editing and deleting entries, the screens that set AV
 * quantities and hold prices, and links dropped when a linked entry is deleted. Also covered are
 * data kept across reopening, decimal commas in prices, and picked entries leaking into none that
 * are added later.
 */
package com.norriria.datacol.views;

import static com.norriria.datacol.views.Wizard.click;
import static com.norriria.datacol.views.Wizard.entries;
import static com.norriria.datacol.views.Wizard.json;
import static com.norriria.datacol.views.Wizard.pick;
import static com.norriria.datacol.views.Wizard.rows;
import static com.norriria.datacol.views.Wizard.select;
import static com.norriria.datacol.views.Wizard.text;
import static com.norriria.datacol.views.Wizard.toast;
import static com.norriria.datacol.views.Wizard.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;

import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.fragments.container.AVItemsFragment;
import com.norriria.datacol.fragments.container.AVPackagesFragment;
import com.norriria.datacol.fragments.container.MeetingPackagesFragment;
import com.norriria.datacol.fragments.container.MeetingRoomHoldsFragment;
import com.norriria.datacol.fragments.container.MeetingRoomsTypeFragment;
import com.norriria.datacol.fragments.container.SeatingOptionsFragment;
import com.norriria.datacol.models.company.AVItems;
import com.norriria.datacol.models.company.AVItemsInAvPackage;
import com.norriria.datacol.models.company.AVItemsInMeetingPackage;
import com.norriria.datacol.models.company.AVPackages;
import com.norriria.datacol.models.company.AddOns;
import com.norriria.datacol.models.company.MealPeriods;
import com.norriria.datacol.models.company.MeetingPackageApplicableHolds;
import com.norriria.datacol.models.company.MeetingPackages;
import com.norriria.datacol.models.company.MeetingPackagesInMeetingRooms;
import com.norriria.datacol.models.company.MeetingRoomHoldRates;
import com.norriria.datacol.models.company.MeetingRoomHolds;
import com.norriria.datacol.models.company.MeetingRooms;
import com.norriria.datacol.models.company.RoomTypes;
import com.norriria.datacol.models.company.SeatingOptions;
import com.norriria.datacol.models.company.SeatingOptionsInMeetingRooms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pages whose entries link to the entries of earlier pages (holds, AV items, packages,
 * seating options), and the sub-screens that price or count those links.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedPagesTest extends HotelFormPages {
    @Before
    public void storeLinkedEntries() {
        // Holds 101 Morning and 102 Evening; later links refer to these ids.
        data.setMeetingRoomHolds(app, form, Arrays.asList(new MeetingRoomHolds(101, "Morning", "9:00 AM", "1:00 PM"),
                new MeetingRoomHolds(102, "Evening", "2:00 PM", "6:00 PM")));
        // AV items 201 Projector and 202 Mic.
        data.setAvItems(app, form, Arrays.asList(new AVItems(201, "Projector", "", 4, 250),
                new AVItems(202, "Mic", "", 6, 100)));
        // Seating options 301 Theatre and 302 Classroom.
        data.setSeatingOptions(app, form, Arrays.asList(new SeatingOptions(301, "Theatre", "", 80, 8),
                new SeatingOptions(302, "Classroom", "", 40, 12)));
    }

    /**
     * Reduces an AV item list's JSON to id and quantity. It removes each ,"avItemName":"..." whose
     * name has only word characters, and each "avItemTempId": key. For example,
     * {"avItemTempId":201,"avItemName":"Projector","quantity":2} becomes {201,"quantity":2}.
     */
    private static String quantities(Object avItems) {
        return json(avItems).replaceAll(",\"avItemName\":\"\\w*\"|\"avItemTempId\":", "");
    }

    @Test
    public void meetingPackagesWithHoldsAndAvQuantities() {
        // go(5) moves the wizard to the meeting packages page.
        Wizard wizard = Wizard.open().go(5);
        MeetingPackagesFragment page = wizard.page(MeetingPackagesFragment.class);
        type(page, R.id.meeting_packages_name, "Day package");
        type(page, R.id.meeting_packages_price, "1500");
        type(page, R.id.meeting_packages_min_people, "10");
        type(page, R.id.meeting_packages_max_people, "50");
        click(page, R.id.meeting_packages_add_btn);
        // Adding is refused until at least one hold is picked.
        assertEquals("Select holds applicable", toast());
        pick(page, R.id.meeting_packages_holds, "Morning");
        pick(page, R.id.meeting_packages_av_items, "Projector", "Mic");
        // The picker shows a count of picked AV items rather than their names.
        assertEquals("2 av item(s) selected", text(page, R.id.meeting_packages_av_items));
        click(page, R.id.meeting_package_set_av_quantity_btn);
        // Sets quantity 2 for Projector and 1 for Mic, which the stored [{201,...2},{202,...1}]
        // below confirms.
        rows(TestSupport.next(MeetingPackageAV.class), R.id.meeting_package_list_view, "2", "1");
        click(page, R.id.meeting_packages_add_btn);
        assertEquals("New package added", toast());

        // A package added without AV items is edited, then deleted.
        type(page, R.id.meeting_packages_name, "Half day");
        type(page, R.id.meeting_packages_price, "800");
        pick(page, R.id.meeting_packages_holds, "Evening");
        click(page, R.id.meeting_packages_add_btn);
        // Position 2 is the second package, because position 0 of the list is a count header, as
        // the entries read after reopening show.
        select(page, R.id.meeting_packages_added, 2);
        // Selecting an entry loads its fields back into the inputs, so the price reads 800 as it
        // was typed.
        assertEquals("800", text(page, R.id.meeting_packages_price));
        type(page, R.id.meeting_packages_price, "900");
        click(page, R.id.meeting_packages_add_btn);
        assertEquals("Edit successful", toast());
        select(page, R.id.meeting_packages_added, 2);
        click(page, R.id.meeting_packages_dlt_btn);
        assertEquals("Meeting package deleted", toast());
        // The stored data is read only after next has left the page; only Day package remains
        // after the delete.
        assertEquals(6, wizard.next().page());

        MeetingPackages stored = data.getMeetingPackages(app, form).get(0);
        // The price is stored as a double, hence 1500.0, and the package carries only the Morning
        // hold, 101.
        assertEquals("Day package 1500.0 10 50 [{\"tempHoldId\":101}]", stored.getPackageName() + " " + stored.getPrice()
                + " " + stored.getMinNoOfPeople() + " " + stored.getMaxNoOfPeople() + " " + json(stored.getApplicableHolds()));
        assertEquals("[{201,\"quantity\":2},{202,\"quantity\":1}]", quantities(stored.getAvItems()));

        // Reopened, the stored package keeps its quantities when its AV items are picked again.
        wizard = Wizard.open().go(5);
        // The page is looked up again, because the reopened wizard has new fragments.
        page = wizard.page(MeetingPackagesFragment.class);
        assertEquals("[1 meeting package(s) added, Day package]", entries(page, R.id.meeting_packages_added));
        select(page, R.id.meeting_packages_added, 1);
        // Picking with no names still goes through the AV item picker, and the quantities 2 and 1
        // set earlier must survive saving and prev.
        pick(page, R.id.meeting_packages_av_items);
        click(page, R.id.meeting_packages_add_btn);
        wizard.prev();
        assertEquals("[{201,\"quantity\":2},{202,\"quantity\":1}]",
                quantities(data.getMeetingPackages(app, form).get(0).getAvItems()));
    }

    @Test
    public void meetingRoomsWithPackagesSeatingAndHoldPrices() {
        // Package 401, linked to hold 101, is stored so that the rooms page can offer it.
        data.setMeetingPackages(app, form, Arrays.asList(new MeetingPackages(401, "Day package", "", 1500, 0, 0,
                Arrays.asList(new MeetingPackageApplicableHolds(101)), new ArrayList<AVItemsInMeetingPackage>())));
        // go(7) moves to the meeting rooms page.
        Wizard wizard = Wizard.open().go(7);
        MeetingRoomsTypeFragment page = wizard.page(MeetingRoomsTypeFragment.class);
        // Two rooms are added the same way; the second, Hall, is deleted later.
        for (String room : new String[]{"Boardroom", "Hall"}) {
            type(page, R.id.meeting_rooms_type, room);
            type(page, R.id.meeting_rooms_hourly_price, "500");
            type(page, R.id.meeting_rooms_setup_cost, "100");
            type(page, R.id.meeting_rooms_size, "400.5");
            type(page, R.id.meeting_rooms_max_attendee, "20");
            click(page, R.id.meeting_rooms_add_btn);
            // A room is refused until a seating option is picked.
            assertEquals("Select seating packages", toast());
            pick(page, R.id.meeting_rooms_seating_options, "Theatre");
            pick(page, R.id.meeting_rooms_meeting_packages, "Day package");
            pick(page, R.id.meeting_rooms_holds, "Morning", "Evening");
            click(page, R.id.meeting_rooms_set_rate_btn);
            // Hold prices of 1000 for Morning and 1500.5 for Evening, matching holdRate in the
            // stored JSON.
            rows(TestSupport.next(MeetingHoldRateActivity.class), R.id.meeting_hold_rate_list_view, "1000", "1500.5");
            // Packages unpicked and picked again leave the hold prices as they are.
            pick(page, R.id.meeting_rooms_meeting_packages, "Day package");
            pick(page, R.id.meeting_rooms_meeting_packages, "Day package");
            click(page, R.id.meeting_rooms_add_btn);
        }
        // Selecting Boardroom loads its two holds back, shown as a count.
        select(page, R.id.meeting_rooms_added, 1);
        assertEquals("2 hold(s) selected", text(page, R.id.meeting_rooms_holds));
        type(page, R.id.meeting_rooms_max_attendee, "25");
        click(page, R.id.meeting_rooms_add_btn);
        assertEquals("Edit successful", toast());
        select(page, R.id.meeting_rooms_added, 2);
        click(page, R.id.meeting_rooms_dlt_btn);
        assertEquals("Meeting room deleted", toast());
        // Next from page 7 leads to page 8, and the rooms are read after that.
        assertEquals(8, wizard.next().page());

        // Only Boardroom is left, with 25 attendees from the edit; each hold price keeps its hold
        // name. The JSON is kept for the comparison after reopening.
        String stored = json(data.getMeetingRooms(app, form));
        assertEquals("[{\"meetingRoomType\":\"Boardroom\",\"setUpCost\":100.0,\"size\":400.5,\"maxAttendees\":25,"
                + "\"hourlyRate\":500.0,\"holdRate\":[{\"tempHoldId\":101,\"price\":1000.0,\"holdName\":\"Morning\"},"
                + "{\"tempHoldId\":102,\"price\":1500.5,\"holdName\":\"Evening\"}],\"seatingOptions\":[{\"seatingOptionTempId\":301}],"
                + "\"meetingPackages\":[{\"meetingPackageTempId\":401}]}]", stored);

        // Reopened, the stored room keeps its hold prices when its holds are picked again.
        wizard = Wizard.open().go(7);
        page = wizard.page(MeetingRoomsTypeFragment.class);
        assertEquals("[1 meeting room(s) added, Boardroom]", entries(page, R.id.meeting_rooms_added));
        select(page, R.id.meeting_rooms_added, 1);
        pick(page, R.id.meeting_rooms_holds);
        click(page, R.id.meeting_rooms_add_btn);
        wizard.prev();
        // The same JSON after reopening, picking the holds again and saving, so the hold prices
        // were not reset.
        assertEquals(stored, json(data.getMeetingRooms(app, form)));
    }

    @Test
    public void avPackagesWithAvQuantities() {
        Wizard wizard = Wizard.open().go(8);
        AVPackagesFragment page = wizard.page(AVPackagesFragment.class);
        // Both packages cost 2500; AV items are set later, on the first one only, by editing it.
        for (String name : new String[]{"Conference kit", "Basic kit"}) {
            type(page, R.id.av_packages_name, name);
            type(page, R.id.av_packages_price, "2500");
            click(page, R.id.av_packages_add_btn);
        }
        select(page, R.id.av_packages_added, 1);
        pick(page, R.id.av_packages_av_items, "Projector", "Mic");
        click(page, R.id.av_packages_av_items_add_btn);
        // Quantity 3 for Projector and 2 for Mic.
        rows(TestSupport.next(AVPackageAVItemActivity.class), R.id.av_package_list_view, "3", "2");
        click(page, R.id.av_packages_add_btn);
        assertEquals("Edit successful", toast());
        select(page, R.id.av_packages_added, 2);
        click(page, R.id.av_packages_dlt_btn);
        assertEquals("Av package deleted", toast());
        assertEquals(9, wizard.next().page());

        // Only Conference kit is left, since Basic kit at position 2 was deleted.
        AVPackages stored = data.getAvPackages(app, form).get(0);
        assertEquals("Conference kit 2500.0", stored.getName() + " " + stored.getPrice());
        assertEquals("[{201,\"quantity\":3},{202,\"quantity\":2}]", quantities(stored.getAvItems()));

        // Reopened, the stored package keeps its quantities when its AV items are picked again.
        wizard = Wizard.open().go(8);
        page = wizard.page(AVPackagesFragment.class);
        // Conference kit is selected again, and its AV items are re-picked with none named before
        // saving.
        select(page, R.id.av_packages_added, 1);
        pick(page, R.id.av_packages_av_items);
        click(page, R.id.av_packages_add_btn);
        wizard.prev();
        assertEquals("[{201,\"quantity\":3},{202,\"quantity\":2}]",
                quantities(data.getAvPackages(app, form).get(0).getAvItems()));
    }

    /** A package, a meeting room and an AV package linking the stored holds, AV items and seating. */
    private void storeLinks() {
        // Package 401 links holds 101 and 102 and AV items 201 (2) and 202 (1).
        data.setMeetingPackages(app, form, Arrays.asList(new MeetingPackages(401, "Day package", "", 1500, 0, 0,
                Arrays.asList(new MeetingPackageApplicableHolds(101), new MeetingPackageApplicableHolds(102)),
                Arrays.asList(new AVItemsInMeetingPackage(201, 2), new AVItemsInMeetingPackage(202, 1)))));
        // Boardroom links package 401, seating options 301 and 302, and hold prices 1000 for 101
        // and 1500 for 102.
        data.setMeetingRooms(app, form, Arrays.asList(new MeetingRooms("Boardroom", 100, 400, 20, 500,
                Arrays.asList(new MeetingPackagesInMeetingRooms(401)),
                Arrays.asList(new SeatingOptionsInMeetingRooms(301), new SeatingOptionsInMeetingRooms(302)),
                Arrays.asList(new MeetingRoomHoldRates(101, 1000), new MeetingRoomHoldRates(102, 1500)))));
        // Conference kit links AV items 201 (3) and 202 (2).
        data.setAvPackages(app, form, Arrays.asList(new AVPackages("Conference kit", "", 2500,
                Arrays.asList(new AVItemsInAvPackage(201, 3), new AVItemsInAvPackage(202, 2)))));
    }

    @Test
    public void deletingAHoldAnAvItemAPackageOrASeatingOptionRemovesItsLinks() {
        // On each page, position 1 is its first stored entry, so hold 101, AV item 201, package
        // 401 and seating option 301 are deleted in turn.
        storeLinks();
        Wizard wizard = Wizard.open().go(2);
        select(wizard.page(MeetingRoomHoldsFragment.class), R.id.meeting_holds_added, 1);
        click(wizard.page(MeetingRoomHoldsFragment.class), R.id.meeting_holds_dlt_btn);
        wizard.go(4);
        select(wizard.page(AVItemsFragment.class), R.id.av_items_added, 1);
        click(wizard.page(AVItemsFragment.class), R.id.av_items_dlt_btn);
        wizard.go(5);
        select(wizard.page(MeetingPackagesFragment.class), R.id.meeting_packages_added, 1);
        click(wizard.page(MeetingPackagesFragment.class), R.id.meeting_packages_dlt_btn);
        wizard.go(6);
        select(wizard.page(SeatingOptionsFragment.class), R.id.seating_options_added, 1);
        click(wizard.page(SeatingOptionsFragment.class), R.id.seating_options_dlt_btn);
        // Two next calls leave page 6 and then page 7, so every page touched has been left before
        // the reads below.
        wizard.next().next();

        MeetingPackages meetingPackage = data.getMeetingPackages(app, form).get(0);
        // Only the links to the deleted hold 101 and AV item 201 are gone from the remaining
        // package.
        assertEquals("[{\"tempHoldId\":102}] [{202,\"quantity\":1}]",
                json(meetingPackage.getApplicableHolds()) + " " + quantities(meetingPackage.getAvItems()));
        // The AV package keeps only 202 with its quantity of 2.
        assertEquals("[{202,\"quantity\":2}]", quantities(data.getAvPackages(app, form).get(0).getAvItems()));
        MeetingRooms room = data.getMeetingRooms(app, form).get(0);
        // The room loses package 401 entirely, seating option 301 and the price for hold 101,
        // while 102 keeps its price of 1500.
        assertEquals("[] [{\"seatingOptionTempId\":302}] [{\"tempHoldId\":102,\"price\":1500.0}]",
                json(room.getMeetingPackages()) + " " + json(room.getSeatingOptions()) + " " + json(room.getHoldRate()));
    }

    @Test
    public void aFormWalkedThroughEveryPageAndReopenedKeepsEveryPagesData() {
        storeLinks();
        // Room types, meal periods and add-ons fill the remaining pages, so that every page has
        // data to load and store.
        data.setRoomTypes(app, form, Arrays.asList(new RoomTypes("Deluxe", "AC", 10, 3000, 3500, 500, 3, 0, 0)));
        data.setMealPeriods(app, form, Arrays.asList(new MealPeriods("Lunch", "12:00 PM", "3:00 PM")));
        data.setAddOns(app, form, Arrays.asList(new AddOns(1, "Airport drop", "", 1200, 5)));
        // All form data as JSON before walking is the reference that each walk must leave
        // unchanged.
        String stored = json(data.getAllInformation(app, form));
        for (int walk = 0; walk < 2; walk++) {
            // The second walk opens the form from Home instead of straight through the wizard.
            Wizard wizard = walk == 0 ? Wizard.open() : Wizard.reopenFromHome();
            // Each page from 1 to 12 is reached in turn by next.
            for (int page = 1; page <= 12; page++) {
                assertEquals(page, wizard.next().page());
            }
            // The thirteenth next leaves page 12, after which the stored data is compared.
            wizard.next();
            assertEquals(stored, json(data.getAllInformation(app, form)));
        }
    }

    @Test
    public void aRoomAddedAfterAnotherWasPickedIsNewTakesNoneOfItsHoldsAndKeepsItsCommaPrice() {
        storeLinks();
        Wizard wizard = Wizard.open().go(7);
        // Boardroom is picked, and the section is then left with the positive button.
        select(wizard.page(MeetingRoomsTypeFragment.class), R.id.meeting_rooms_added, 1);
        wizard.screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // A new wizard on the rooms page, where the earlier pick of Boardroom must not carry over.
        wizard = Wizard.open().go(7);
        MeetingRoomsTypeFragment page = wizard.page(MeetingRoomsTypeFragment.class);
        // An eleven-digit attendee count makes add fail with "Invalid field(s)".
        typeRoom(page, "Hall", "750,5", "12345678901", "Theatre");
        click(page, R.id.meeting_rooms_add_btn);
        assertEquals("Invalid field(s)", toast());
        // With 30 attendees only the hourly price remains to be checked.
        type(page, R.id.meeting_rooms_max_attendee, "30");
        // Leaves 750,5 typed after the backslash form is refused; it is stored as 750.5.
        typePriceAfterABackslashIsRefused(page, R.id.meeting_rooms_hourly_price, R.id.meeting_rooms_add_btn, "750,5");
        click(page, R.id.meeting_rooms_add_btn);
        assertEquals("New meeting room added", toast());

        // Boardroom, picked with its holds and deleted, leaves them to no later room.
        select(page, R.id.meeting_rooms_added, 1);
        click(page, R.id.meeting_rooms_dlt_btn);
        typeRoom(page, "Lounge", "300", "10", "Classroom");
        // Lounge is added after Boardroom, which was picked with its holds, has been deleted.
        click(page, R.id.meeting_rooms_add_btn);
        wizard.next();
        // Both new rooms have empty holdRate and meetingPackages, so neither took Boardroom's
        // holds or package 401.
        assertEquals("[{\"meetingRoomType\":\"Hall\",\"setUpCost\":100.0,\"size\":400.0,\"maxAttendees\":30,\"hourlyRate\":750.5,"
                + "\"holdRate\":[],\"seatingOptions\":[{\"seatingOptionTempId\":301}],\"meetingPackages\":[]},"
                + "{\"meetingRoomType\":\"Lounge\",\"setUpCost\":100.0,\"size\":400.0,\"maxAttendees\":10,\"hourlyRate\":300.0,"
                + "\"holdRate\":[],\"seatingOptions\":[{\"seatingOptionTempId\":302}],\"meetingPackages\":[]}]",
                json(data.getMeetingRooms(app, form)));
    }

    /** Types a room's fields, its set-up cost 100 and size 400, and picks its seating option. */
    private static void typeRoom(MeetingRoomsTypeFragment page, String room, String hourlyRate, String attendees, String seating) {
        type(page, R.id.meeting_rooms_type, room);
        type(page, R.id.meeting_rooms_hourly_price, hourlyRate);
        type(page, R.id.meeting_rooms_setup_cost, "100");
        type(page, R.id.meeting_rooms_size, "400");
        type(page, R.id.meeting_rooms_max_attendee, attendees);
        pick(page, R.id.meeting_rooms_seating_options, seating);
    }

    /** Adds a package of this name and price; its hold is Evening. */
    private static void addMeetingPackage(MeetingPackagesFragment page, String name, String price) {
        type(page, R.id.meeting_packages_name, name);
        type(page, R.id.meeting_packages_price, price);
        // A hold is required before a package can be added, as "Select holds applicable" showed
        // earlier.
        pick(page, R.id.meeting_packages_holds, "Evening");
        click(page, R.id.meeting_packages_add_btn);
        assertEquals("New package added", toast());
    }

    /** Adds an AV package of this name and price. */
    private static void addAvPackage(AVPackagesFragment page, String name, String price) {
        type(page, R.id.av_packages_name, name);
        type(page, R.id.av_packages_price, price);
        click(page, R.id.av_packages_add_btn);
        assertEquals("New av package added", toast());
    }

    @Test
    public void meetingAndAvPackagePricesTakeADecimalCommaAndRefuseABackslash() {
        Wizard wizard = Wizard.open();
        // go returns the wizard, so the page is looked up after moving to page 5.
        MeetingPackagesFragment meeting = wizard.go(5).page(MeetingPackagesFragment.class);
        type(meeting, R.id.meeting_packages_name, "Day package");
        typePriceAfterABackslashIsRefused(meeting, R.id.meeting_packages_price, R.id.meeting_packages_add_btn, "1500,5");
        addMeetingPackage(meeting, "Day package", "1500,5");
        assertEquals(6, wizard.next().page());
        AVPackagesFragment av = wizard.go(8).page(AVPackagesFragment.class);
        type(av, R.id.av_packages_name, "Conference kit");
        typePriceAfterABackslashIsRefused(av, R.id.av_packages_price, R.id.av_packages_add_btn, "2500,25");
        addAvPackage(av, "Conference kit", "2500,25");
        assertEquals(9, wizard.next().page());

        // The comma prices are stored as 1500.5 and 2500.25.
        assertEquals("1500.5 2500.25", data.getMeetingPackages(app, form).get(0).getPrice() + " "
                + data.getAvPackages(app, form).get(0).getPrice());
    }

    @Test
    public void packagesAddedAfterOnesWithAvItemsWereLeftOrDeletedGetNoAvItems() {
        storeLinks();
        Wizard wizard = Wizard.open();
        // Selecting the first package on each page loads its AV items into DataHolder.
        select(wizard.go(5).page(MeetingPackagesFragment.class), R.id.meeting_packages_added, 1);
        select(wizard.go(8).page(AVPackagesFragment.class), R.id.av_packages_added, 1);
        // The AV package map, read at keys 1 and 2, holds items 201 and 202.
        assertEquals("201 202", DataHolder.AV_PACKAGE_AV_ITEMS_MAP.get(1).get("id") + " "
                + DataHolder.AV_PACKAGE_AV_ITEMS_MAP.get(2).get("id"));
        // The packages picked are left with the wizard, which is opened again.
        wizard = Wizard.open();
        // On the reopened wizard, Half day must start without the AV items that were loaded above.
        addMeetingPackage(wizard.go(5).page(MeetingPackagesFragment.class), "Half day", "800");
        wizard.next();
        addAvPackage(wizard.go(8).page(AVPackagesFragment.class), "Basic kit", "900");
        wizard.next();
        // The packages picked are deleted.
        MeetingPackagesFragment meeting = wizard.go(5).page(MeetingPackagesFragment.class);
        // Day package is picked and deleted; Full day, added next, must not take its AV items
        // either.
        select(meeting, R.id.meeting_packages_added, 1);
        click(meeting, R.id.meeting_packages_dlt_btn);
        addMeetingPackage(meeting, "Full day", "800");
        assertEquals(6, wizard.next().page());
        AVPackagesFragment av = wizard.go(8).page(AVPackagesFragment.class);
        select(av, R.id.av_packages_added, 1);
        click(av, R.id.av_packages_dlt_btn);
        addAvPackage(av, "Full kit", "900");
        assertEquals(9, wizard.next().page());

        StringBuilder stored = new StringBuilder();
        for (MeetingPackages meetingPackage : data.getMeetingPackages(app, form)) {
            stored.append(meetingPackage.getPackageName()).append(quantities(meetingPackage.getAvItems())).append(" ");
        }
        for (AVPackages avPackage : data.getAvPackages(app, form)) {
            stored.append(avPackage.getName()).append(quantities(avPackage.getAvItems())).append(" ");
        }
        // Every package added afterwards has an empty AV list. Day package and Conference kit were
        // deleted, so only the four new packages remain, meeting packages first.
        assertEquals("Half day[] Full day[] Basic kit[] Full kit[] ", stored.toString());
    }
}
