/*
 * Test helper that drives the app under Robolectric: signUp walks a new form through SalesVisit
 * and ProductsDetails until its Next arrow reaches the wizard, and open then builds that wizard, a
 * Container activity, for the test to work. A Wizard instance wraps one Container; go, next and
 * prev move its ViewPager, and page(Class) finds the fragment behind a page. The static helpers
 * type, click, pick, read and serialise values on those fragments and on the dialogs they open.
 * State is shared through statics: FORM is set by signUp and read by storeValidPages, so signUp
 * must run first, and only one wizard is kept open at a time. Every action idles the main looper
 * so posted work finishes before the next step.
 */
package com.norriria.datacol.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norriria.datacol.FakeMediaStore;
import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.amenitysetup.config.AmenityController;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.Amenities;
import com.norriria.datacol.models.company.BankAccountInfo;
import com.norriria.datacol.models.company.LanguageUsed;
import com.norriria.datacol.models.company.LocalizationInfo;
import com.norriria.datacol.models.company.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Opens the property wizard on a signed-up form as SalesVisit does, and works its pages. */
class Wizard {
    /**
     * Null until signUp copies CurrentForm.formId into it; storeValidPages stores its data under
     * this id.
     */
    static String FORM;
    /**
     * A single controller, shared by every test, through which storeValidPages reads and writes
     * the stored supplier, localization and bank details.
     */
    static final DataController DATA = new DataController();

    /**
     * The one open wizard; open and reopenFromHome call close first, so an earlier wizard is torn
     * down before another is built.
     */
    private static ActivityController<Container> opened;
    /**
     * The Container whose ViewPager and toolbar menu go, page, next and prev act on.
     */
    final Container screen;

    /**
     * Instances come only from open, which reopenFromHome also ends with.
     */
    private Wizard(Container screen) {
        this.screen = screen;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new form of sales1 from Home with the amenities login stores, filled in SalesVisit as
     * "Signed up" with these products (restaurant: property type Restaurant), a visiting card and
     * each product's details; its Next arrow then opens the wizard, which open() shows.
     */
    static void signUp(boolean restaurant, String... products) throws Exception {
        // The store is made before the form and handed to takePhoto below, which needs it for the
        // visiting card.
        FakeMediaStore store = FakeMediaStore.install();
        SalesVisit form = TestSupport.newForm("Sea View Hotel");
        FORM = CurrentForm.formId;
        // Reads the same amenities file the backend stub serves, relative to the working
        // directory; if the file is missing, signUp throws.
        new AmenityController().updateAmenities(app(),
                new String(Files.readAllBytes(Paths.get("stubs/data/amenities.json")), "UTF-8"));
        SalesVisitTest.fill(form);
        SalesVisitTest.type(form, R.id.vf_supplier_name, "Sea View Hotel");
        if (restaurant) SalesVisitTest.select(form, R.id.vf_property_type, 2);
        SalesVisitTest.select(form, R.id.vf_meet_status, 5);
        int[] rows = new int[products.length];
        // Products are given as 1-based numbers and the list rows are 0-based, so "3" picks row 2;
        // a non-number throws NumberFormatException.
        for (int i = 0; i < rows.length; i++) rows[i] = Integer.parseInt(products[i]) - 1;
        SalesVisitTest.pickProducts(form, rows);
        List<String> signed = Arrays.asList(products);
        // The TripAdvisor id and a package (position 1) are filled in only when product 3 or
        // product 5 is among those signed.
        if (signed.contains("3") || signed.contains("5")) {
            SalesVisitTest.type(form, R.id.vf_tripadvisor_id, "TA-77");
            SalesVisitTest.select(form, R.id.vf_packages, 1);
        }
        SalesVisitTest.takePhoto(form, store);
        SalesVisitTest.click(form, R.id.vf_set_duration_btn);
        ProductsDetails details = TestSupport.next(ProductsDetails.class);
        // Idling first lets the list lay out its rows; the loop below reaches only the rows that
        // already exist as children.
        idle();
        ListView list = details.findViewById(R.id.duration_list_view);
        // Each row gets duration position 1, a sale of 1000 and a TAC of 5.
        for (int i = 0; i < list.getChildCount(); i++) {
            ((Spinner) list.getChildAt(i).findViewById(R.id.product_details_duration)).setSelection(1);
            ((EditText) list.getChildAt(i).findViewById(R.id.product_details_sale)).setText("1000");
            ((EditText) list.getChildAt(i).findViewById(R.id.product_details_tac)).setText("5");
        }
        idle();
        // Leaving ProductsDetails with Back returns to the form with the details entered.
        details.onBackPressed();
        // The menu is prepared again (as when the form shows anew); the arrow follows "Signed up".
        form.invalidateOptionsMenu();
        idle();
        // Checking that the arrow is visible makes a sign-up that did not take fail here, rather
        // than the click below doing nothing.
        assertTrue(((Toolbar) form.findViewById(R.id.toolbar)).getMenu().findItem(R.id.tool_next).isVisible());
        shadowOf(form).clickMenuItem(R.id.tool_next);
        // The Container started by Next is finished at once, so signUp leaves no wizard running;
        // tests open a fresh one with open.
        TestSupport.next(Container.class).finish();
    }

    static Wizard open() {
        close();
        // setup() takes the activity through create, start and resume, so its pages exist when the
        // Wizard is returned.
        opened = Robolectric.buildActivity(Container.class, new Intent(app(), Container.class)).setup();
        idle();
        return new Wizard(opened.get());
    }

    /** Reopens the form from Home's row and SalesVisit's Next arrow, as a user does. */
    static Wizard reopenFromHome() {
        close();
        // A fresh Home is built and its first row is clicked, so the form to reopen must be listed
        // first.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView forms = home.findViewById(R.id.formsList);
        forms.performItemClick(forms.getAdapter().getView(0, null, forms), 0, 0);
        SalesVisit form = TestSupport.next(SalesVisit.class);
        idle();
        shadowOf(form).clickMenuItem(R.id.tool_next);
        // As in signUp, the Container that Next starts is finished, and open() then builds the one
        // the test works with.
        TestSupport.next(Container.class).finish();
        return open();
    }

    /** Destroys the opened wizard, as leaving it does; the pages keep static state until then. */
    static void close() {
        // Runs pause, stop and destroy in lifecycle order; setting the field to null makes a
        // second close do nothing but idle.
        if (opened != null) opened.pause().stop().destroy();
        opened = null;
        idle();
    }

    /** Shows this page as a swipe does. */
    Wizard go(int page) {
        ((ViewPager) screen.findViewById(R.id.containerViewPager)).setCurrentItem(page, false);
        // Idling lets the ViewPager create and attach the page's fragment before the caller uses
        // it.
        idle();
        return this;
    }

    /** A supplier, localization and bank details stored, so that every page lets Next through. */
    static void storeValidPages() {
        // The supplier stored under FORM is read, given these fields and written back, so any
        // fields set earlier are kept.
        Supplier supplier = DATA.getSupplier(app(), FORM);
        supplier.setSupplierAddress("Beach Road");
        supplier.setSupplierPincode("682001");
        supplier.setSupplierRooms(20);
        supplier.setSupplierFloors(3);
        supplier.setSupplierCheckIn("12:00 PM");
        supplier.setSupplierCheckOut("11:00 AM");
        supplier.setAmenities(Arrays.asList(new Amenities("Gym", 3, 1), new Amenities("Wi-Fi", 5, 2),
                new Amenities("Projector", 9, 3)));
        DATA.setSupplier(app(), FORM, supplier);
        DATA.setLocalizationInfo(app(), FORM, new LocalizationInfo("Indian rupee INR", false, "DD/MM/YYYY", "12 Hour",
                Collections.singletonList(new LanguageUsed(2))));
        DATA.setBankInfo(app(), FORM, new BankAccountInfo("State Bank", "1234", "SBIN", "SBIN01", "GST1", "Cash"));
    }

    static void idle() {
        // Advances the main looper's clock by one second and runs every task due by then; work
        // posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    int page() {
        return ((ViewPager) screen.findViewById(R.id.containerViewPager)).getCurrentItem();
    }

    Wizard next() {
        shadowOf(screen).clickMenuItem(R.id.tool_next);
        idle();
        return this;
    }

    Wizard prev() {
        shadowOf(screen).clickMenuItem(R.id.tool_prev);
        idle();
        return this;
    }

    /** The page of this class, which must be made. */
    <T extends Fragment> T page(Class<T> type) {
        // The first attached fragment of this type wins, and a subclass also matches; a page the
        // ViewPager has not made yet ends in the AssertionError.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type + " not made");
    }

    /**
     * Sets the text without idling; a caller that needs the page to react idles afterwards.
     */
    static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    /**
     * Works for EditText fields as well, since EditText extends TextView.
     */
    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
    }

    static void select(Fragment page, int id, int position) {
        ((Spinner) page.getView().findViewById(id)).setSelection(position);
        // Idling lets any callback the selection queues run before the caller checks the result.
        idle();
    }

    /** Opens the multi-select dialog behind this field, ticks the rows named and submits. */
    static void pick(Fragment page, int id, String... names) {
        click(page, id);
        // The field's click must have shown the dialog under this tag in the page's fragment
        // manager; otherwise the assertion fails.
        AppCompatDialogFragment fragment = (AppCompatDialogFragment) page.getFragmentManager()
                .findFragmentByTag("MULTI_SELECT_DIALOG");
        assertNotNull(fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView list = dialog.getListView();
        for (String name : names) {
            // Each name is matched against every row's toString, so a name that fits several rows
            // ticks each of them, and a name that fits no row is skipped.
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i).toString().equals(name)) {
                    // A click toggles the row, so a name whose row is already ticked becomes
                    // unticked; using the child at index i assumes every row is on screen,
                    // starting at position 0.
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        // Submits with the positive button; idling lets the field receive the chosen names.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the time picker behind this field and sets the time. */
    static void time(Fragment page, int id, int hour, int minute) {
        click(page, id);
        // The field must have opened a TimePickerDialog as the latest dialog; any other dialog
        // throws ClassCastException here.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour is 0 to 23, as TimePickerDialog takes it.
        dialog.updateTime(hour, minute);
        // The positive button delivers the time to the field's listener.
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The rows of the spinner of entries added, the count first. */
    static String entries(Fragment page, int id) {
        Spinner spinner = page.getView().findViewById(id);
        List<Object> rows = new ArrayList<>();
        // Item i of the adapter goes to index i, and List.toString then gives "[a, b, c]".
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) rows.add(spinner.getAdapter().getItem(i));
        return rows.toString();
    }

    static String json(Object stored) {
        // Turns a stored model into JSON so tests can compare its whole state with one string.
        return new Gson().toJson(stored);
    }

    /** Types these values into the rows of the sub-screen's list, then leaves it with Back. */
    static void rows(android.app.Activity screen, int listId, String... values) {
        // Idling first lets the sub-screen build its list rows; value i is typed into row child i.
        idle();
        ListView list = screen.findViewById(listId);
        for (int i = 0; i < values.length; i++) {
            ((EditText) list.getChildAt(i).findViewById(R.id.edit_row_value)).setText(values[i]);
        }
        // Leaving with Back hands the values back to the wizard, and the idle lets that result
        // arrive.
        screen.onBackPressed();
        idle();
    }

    static String toast() {
        // Gives the text of the latest toast that Robolectric recorded, for checking a page's
        // message.
        return ShadowToast.getTextOfLatestToast();
    }
}
