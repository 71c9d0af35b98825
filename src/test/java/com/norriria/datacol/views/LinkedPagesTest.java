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

import android.content.Context;

import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.fragments.container.AVPackagesFragment;
import com.norriria.datacol.fragments.container.MeetingPackagesFragment;
import com.norriria.datacol.fragments.container.MeetingRoomsTypeFragment;
import com.norriria.datacol.models.company.AVItems;
import com.norriria.datacol.models.company.AVItemsInAvPackage;
import com.norriria.datacol.models.company.AVItemsInMeetingPackage;
import com.norriria.datacol.models.company.AVPackages;
import com.norriria.datacol.models.company.MeetingPackageApplicableHolds;
import com.norriria.datacol.models.company.MeetingPackages;
import com.norriria.datacol.models.company.MeetingPackagesInMeetingRooms;
import com.norriria.datacol.models.company.MeetingRoomHoldRates;
import com.norriria.datacol.models.company.MeetingRoomHolds;
import com.norriria.datacol.models.company.MeetingRooms;
import com.norriria.datacol.models.company.SeatingOptions;
import com.norriria.datacol.models.company.SeatingOptionsInMeetingRooms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pages whose entries link to the entries of earlier pages (holds, AV items, packages,
 * seating options), and the sub-screens that price or count those links.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedPagesTest {
    private final DataController data = Wizard.DATA;
    private final Context app = Wizard.app();
    private final String form = Wizard.FORM;

    @Before
    public void signUp() throws Exception {
        Wizard.signUp(false, "1");
        Wizard.storeValidPages();
        data.setMeetingRoomHolds(app, form, Arrays.asList(new MeetingRoomHolds(101, "Morning", "9:00 AM", "1:00 PM"),
                new MeetingRoomHolds(102, "Evening", "2:00 PM", "6:00 PM")));
        data.setAvItems(app, form, Arrays.asList(new AVItems(201, "Projector", "", 4, 250),
                new AVItems(202, "Mic", "", 6, 100)));
        data.setSeatingOptions(app, form, Arrays.asList(new SeatingOptions(301, "Theatre", "", 80, 8),
                new SeatingOptions(302, "Classroom", "", 40, 12)));
    }

    @After
    public void close() {
        Wizard.close();
    }

    private static String quantities(Object avItems) {
        return json(avItems).replaceAll(",\"avItemName\":\"\\w*\"|\"avItemTempId\":", "");
    }

    @Test
    public void meetingPackagesWithHoldsAndAvQuantities() {
        Wizard wizard = Wizard.open().go(5);
        MeetingPackagesFragment page = wizard.page(MeetingPackagesFragment.class);
        type(page, R.id.meeting_packages_name, "Day package");
        type(page, R.id.meeting_packages_price, "1500");
        type(page, R.id.meeting_packages_min_people, "10");
        type(page, R.id.meeting_packages_max_people, "50");
        click(page, R.id.meeting_packages_add_btn);
        assertEquals("Select holds applicable", toast());
        pick(page, R.id.meeting_packages_holds, "Morning");
        pick(page, R.id.meeting_packages_av_items, "Projector", "Mic");
        assertEquals("2 av item(s) selected", text(page, R.id.meeting_packages_av_items));
        click(page, R.id.meeting_package_set_av_quantity_btn);
        rows(TestSupport.next(MeetingPackageAV.class), R.id.meeting_package_list_view, "2", "1");
        click(page, R.id.meeting_packages_add_btn);
        assertEquals("New package added", toast());

        // A package added without AV items is edited, then deleted.
        type(page, R.id.meeting_packages_name, "Half day");
        type(page, R.id.meeting_packages_price, "800");
        pick(page, R.id.meeting_packages_holds, "Evening");
        click(page, R.id.meeting_packages_add_btn);
        select(page, R.id.meeting_packages_added, 2);
        assertEquals("800", text(page, R.id.meeting_packages_price));
        type(page, R.id.meeting_packages_price, "900");
        click(page, R.id.meeting_packages_add_btn);
        assertEquals("Edit successful", toast());
        select(page, R.id.meeting_packages_added, 2);
        click(page, R.id.meeting_packages_dlt_btn);
        assertEquals("Meeting package deleted", toast());
        assertEquals(6, wizard.next().page());

        MeetingPackages stored = data.getMeetingPackages(app, form).get(0);
        assertEquals("Day package 1500.0 10 50 [{\"tempHoldId\":101}]", stored.getPackageName() + " " + stored.getPrice()
                + " " + stored.getMinNoOfPeople() + " " + stored.getMaxNoOfPeople() + " " + json(stored.getApplicableHolds()));
        assertEquals("[{201,\"quantity\":2},{202,\"quantity\":1}]", quantities(stored.getAvItems()));

        // Reopened, the stored package keeps its quantities when its AV items are picked again.
        wizard = Wizard.open().go(5);
        page = wizard.page(MeetingPackagesFragment.class);
        assertEquals("[1 meeting package(s) added, Day package]", entries(page, R.id.meeting_packages_added));
        select(page, R.id.meeting_packages_added, 1);
        pick(page, R.id.meeting_packages_av_items);
        click(page, R.id.meeting_packages_add_btn);
        wizard.prev();
        assertEquals("[{201,\"quantity\":2},{202,\"quantity\":1}]",
                quantities(data.getMeetingPackages(app, form).get(0).getAvItems()));
    }
}
