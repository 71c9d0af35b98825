/*
 * Robolectric tests of the SalesVisit form screen and its links to Home and ProductsDetails:
 * reopening a stored form, storing on back, submit checks, product picking, GPS locating, camera
 * photos, and submitting to the local test server, including its failures. The package-private
 * static helpers are shared with other test classes. `click` and `select` drain the main looper so
 * that listeners and posted work finish before the next assertion, while `type` does not. Stored
 * results are read back through DataController, ImageController, CurrentForm.formId, Home's first
 * list row and the files under TestSupport.STATE.
 */
package com.norriria.datacol.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriria.datacol.FakeMediaStore;
import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.adapters.ImagesIndex;
import com.norriria.datacol.adapters.SpinnerArrays;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.controllers.ImageController;
import com.norriria.datacol.models.company.Product;
import com.norriria.datacol.models.company.SalesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SalesVisitTest {

    static void idle() {
        // Runs every task queued on the main looper, including posted UI work and callbacks queued
        // by clicks and selections.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets text without draining the looper; a later click, select or idle lets any queued work
     * run.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void select(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        // Draining after setSelection lets the spinner's selection callback, and whatever it shows
        // or hides, take effect.
        idle();
    }

    static String selected(Activity screen, int id) {
        return ((Spinner) screen.findViewById(id)).getSelectedItem().toString();
    }

    /** A field of Home's first row. */
    static String firstRow(Home home, int id) {
        ListView forms = home.findViewById(R.id.formsList);
        // Row 0 is built directly from the adapter with no convert view, so it works before the
        // list has been laid out.
        return ((TextView) forms.getAdapter().getView(0, null, forms).findViewById(id)).getText().toString();
    }

    /** A new form with every required field filled and one visiting card taken. */
    static SalesVisit filledFormWithCard(FakeMediaStore store) throws Exception {
        // Ready to submit: every required field is valid and one visiting-card photo is stored.
        SalesVisit form = TestSupport.newForm("Harbour Inn");
        fill(form);
        takePhoto(form, store);
        return form;
    }

    /** Fills every required field validly; meeting status "Not interested". */
    static void fill(SalesVisit form) {
        type(form, R.id.vf_supplier_name, "Hill Top Resort");
        // Positions used here are stored as visit type "Follow Up", designation "GM", property
        // type "Resort" and meeting status "Not interested", as the store-on-back test checks.
        select(form, R.id.vf_visit_type, 3);
        type(form, R.id.vf_city, "Kochi");
        type(form, R.id.vf_state, "Kerala");
        type(form, R.id.vf_country, "India");
        type(form, R.id.vf_loc_lat, "9.93");
        type(form, R.id.vf_loc_lang, "76.26");
        type(form, R.id.vf_person_met, "Ravi Nair");
        select(form, R.id.vf_person_desg, 2);
        type(form, R.id.vf_owner_name, "Meera Nair");
        type(form, R.id.vf_person_number, "9876543210");
        type(form, R.id.vf_email, "desk@hilltop.com");
        select(form, R.id.vf_property_type, 3);
        select(form, R.id.vf_meet_status, 3);
        type(form, R.id.vf_remarks, "Call back after the season");
    }

    /** Opens the product picker, ticks these rows and taps DONE. */
    static void pickProducts(SalesVisit form, int... rows) {
        // Each row click toggles that row in the multi-choice dialog, and the dialog keeps earlier
        // ticks: picking 2, 4 and then 2, 4, 3 leaves only row 3 ticked.
        click(form, R.id.vf_products_signed_link);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps "Add photo" and plays the camera: it writes a photo into the offered row and answers OK. */
    static void takePhoto(SalesVisit form, FakeMediaStore store) throws Exception {
        click(form, R.id.vf_add_img_btn);
        // The screen must have asked for an image capture with an output Uri; the fake store
        // writes a photo there before OK is delivered, as a camera app would.
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        store.shoot(output);
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void reopenedFormShowsEveryStoredValue() {
        TestSupport.loginAsSales1();
        Context app = RuntimeEnvironment.getApplication();
        DataController controller = new DataController();
        // `initInfo` creates the stored form with its supplier name; the fields are then set on
        // the stored record and written back before Home is opened.
        controller.initInfo(app, "F-REOPEN", "Sea View Hotel");
        SalesInfo stored = controller.getSalesInfo(app, "F-REOPEN");
        stored.setFormId("F-REOPEN");
        stored.setTypeOfVisit("Renewal");
        stored.setCity("Kochi");
        stored.setEmail("desk@seaview.example");
        stored.setDesignation("GM");
        stored.setZone("South Zone");
        stored.setPropertyType("Hotel");
        stored.setMeetingStatus("Signed up");
        stored.setTripAdvisorId("TA-77");
        stored.setPackages("Trips Ultimate");
        stored.setTabletRequired(true);
        stored.setTabletPrice(4500);
        // Each product takes an id, a name, a duration, a sale amount, a TAC and a paid flag, in
        // that order.
        stored.setProducts(Arrays.asList(new Product(3, "OnlineGRF", "6 Months", 8000, 0, false),
                new Product(5, "TripsReviewPlus", "12 Months", 9000, 0, false)));
        controller.setSalesInfo(app, "F-REOPEN", stored);

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView forms = home.findViewById(R.id.formsList);
        // Clicking Home's first row opens this form in SalesVisit and sets CurrentForm.formId to
        // its id.
        forms.performItemClick(forms.getAdapter().getView(0, null, forms), 0, 0);
        SalesVisit form = TestSupport.next(SalesVisit.class);
        idle();

        assertEquals("F-REOPEN", CurrentForm.formId);
        assertEquals("Sea View Hotel", text(form, R.id.vf_supplier_name));
        assertEquals("Kochi", text(form, R.id.vf_city));
        assertEquals("desk@seaview.example", text(form, R.id.vf_email));
        assertEquals("Renewal", selected(form, R.id.vf_visit_type));
        assertEquals("GM", selected(form, R.id.vf_person_desg));
        assertEquals("South Zone", selected(form, R.id.vf_zone));
        assertEquals("Hotel", selected(form, R.id.vf_property_type));
        assertEquals("Signed up", selected(form, R.id.vf_meet_status));
        assertEquals("TA-77", text(form, R.id.vf_tripadvisor_id));
        assertTrue(((RadioButton) form.findViewById(R.id.vf_tablet_yes)).isChecked());
        // The tablet price is stored as a number and shown with its decimal part, so 4500 reads
        // "4500.0".
        assertEquals("4500.0", text(form, R.id.vf_tablet_price));
        assertEquals("2 product(s) selected", text(form, R.id.vf_products_signed_link));
        assertEquals("Trips Ultimate", selected(form, R.id.vf_packages));
    }

    @Test
    public void filledFormIsStoredOnBackAndHomeShowsTheNewName() {
        SalesVisit form = TestSupport.newForm("Hill Top");
        fill(form);
        // Back stores the form and returns to Home, whose first row shows the supplier name typed
        // into the form.
        form.onBackPressed();
        Home home = TestSupport.next(Home.class);

        SalesInfo stored = new DataController().getSalesInfo(home, CurrentForm.formId);
        assertEquals("Hill Top Resort", stored.getSupplierName());
        assertEquals("Follow Up", stored.getTypeOfVisit());
        assertEquals("Kochi", stored.getCity());
        assertEquals("9.93", stored.getLatitude());
        assertEquals("GM", stored.getDesignation());
        assertEquals("9876543210", stored.getContactNumber());
        assertEquals("desk@hilltop.com", stored.getEmail());
        assertEquals("Resort", stored.getPropertyType());
        assertEquals("Not interested", stored.getMeetingStatus());
        assertEquals("Call back after the season", stored.getRemarks());
        assertEquals("Hill Top Resort", firstRow(home, R.id.formSupplier));
    }

    @Test
    public void submitRefusesEmptyFieldBadEmailAndShortNumber() throws Exception {
        SalesVisit form = TestSupport.newForm("Hill Top");
        fill(form);
        type(form, R.id.vf_city, "");
        // Submit checks in a fixed order: the empty city is reported first, then the bad email,
        // then the contact number with a space in it.
        click(form, R.id.vf_btn_submit);
        assertEquals("Fill all mandatory fields", ShadowToast.getTextOfLatestToast());
        type(form, R.id.vf_city, "Kochi");
        type(form, R.id.vf_email, "desk@hilltop");
        click(form, R.id.vf_btn_submit);
        assertEquals("Invalid email id", ShadowToast.getTextOfLatestToast());
        type(form, R.id.vf_email, "desk@hilltop.com");
        type(form, R.id.vf_person_number, "98765 4321");
        click(form, R.id.vf_btn_submit);
        assertEquals("Invalid contact number", ShadowToast.getTextOfLatestToast());

        // No submission was attempted: no progress dialog is shown and the server's forms.json
        // does not hold this form's id.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        File sent = new File(TestSupport.STATE, "forms.json");
        assertFalse(sent.exists() && new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8)
                .contains(CurrentForm.formId));
    }

    @Test
    public void signedProductsSetThePackagesAndTheFieldsTheyNeed() {
        SalesVisit form = TestSupport.newForm("Hill Top");
        fill(form);
        select(form, R.id.vf_meet_status, 5);
        // Picker rows 2 and 4 are products 3 and 5; the hidden field keeps them as a JSON array of
        // strings, and PRODUCT_MAP's keys follow the same order.
        pickProducts(form, 2, 4);
        assertEquals("[\"3\",\"5\"]", text(form, R.id.vf_products_signed));
        assertEquals(Arrays.asList(3, 5), Arrays.asList(DataHolder.PRODUCT_MAP.keySet().toArray()));
        assertEquals("2 product(s) selected", text(form, R.id.vf_products_signed_link));
        Spinner packages = form.findViewById(R.id.vf_packages);
        // With these products the packages spinner offers every PACKAGES entry and the
        // TripAdvisor, tablet and duration inputs are shown.
        assertEquals(SpinnerArrays.PACKAGES.length, packages.getAdapter().getCount());
        assertEquals(View.VISIBLE, packages.getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.vf_tripadvisor_id).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.vf_tablet_group).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.vf_set_duration_btn).getVisibility());

        // GRM alone: no package, TripAdvisor id or tablet.
        pickProducts(form, 2, 4, 3);
        assertEquals("[\"4\"]", text(form, R.id.vf_products_signed));
        assertEquals(Arrays.asList(4), Arrays.asList(DataHolder.PRODUCT_MAP.keySet().toArray()));
        assertEquals(View.GONE, packages.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.vf_tripadvisor_id).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.vf_tablet_group).getVisibility());
    }

    @Test
    public void locateFillsTheLastGpsFixOrAsksToWait() {
        SalesVisit form = TestSupport.newForm("Hill Top");
        // Fine location permission is granted and the GPS provider is enabled, so pressing locate
        // can register a listener.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        click(form, R.id.vf_btn_loc);
        // With no fix yet, the first press only asks the user to wait and leaves latitude empty.
        assertEquals("Locating... Please wait", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.vf_loc_lat));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(9.9312);
        fix.setLongitude(76.2673);
        shadowOf(gps).simulateLocation(fix);
        // After a fix is simulated, a second press copies its latitude and longitude into the
        // fields unchanged.
        click(form, R.id.vf_btn_loc);
        assertEquals("9.9312", text(form, R.id.vf_loc_lat));
        assertEquals("76.2673", text(form, R.id.vf_loc_lang));

        // A press replaces the listener of the press before, and closing the screen removes it.
        assertEquals(1, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        form.onBackPressed();
        assertEquals(0, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void cameraPhotoIsStoredForTheFormAndShownAsThumbnail() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        SalesVisit form = TestSupport.newForm("Hill Top");
        takePhoto(form, store);

        List<JsonObject> images = new ImageController().getVistingImages(form, CurrentForm.formId,
                ImagesIndex.CategoryId.VISITING_CARD);
        assertEquals(1, images.size());
        // The first photo in a freshly installed fake store gets media id 1; the stored image path
        // is that photo's file.
        assertEquals(store.file(Uri.parse("content://media/external/images/media/1")).getPath(),
                images.get(0).get("image_path").getAsString());
        ImageView thumb = form.findViewById(R.id.vf_img);
        // The thumbnail is set asynchronously, so the test polls until it has been replaced by a
        // rounded bitmap.
        TestSupport.waitFor(() -> thumb.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsStored() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        ActivityController<SalesVisit> screen = Robolectric.buildActivity(SalesVisit.class,
                TestSupport.newForm("Hill Top").getIntent()).setup();
        click(screen.get(), R.id.vf_add_img_btn);
        ShadowActivity.IntentForResult shot = shadowOf(screen.get()).getNextStartedActivityForResult();
        store.shoot(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The activity is recreated between launching the camera and receiving its result, which
        // is then delivered to the new instance under the original request code.
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);

        // The photo must still be stored once, so the output target has to outlive recreation.
        assertEquals(1, new ImageController().getVistingImages(screen.get(), CurrentForm.formId,
                ImagesIndex.CategoryId.VISITING_CARD).size());
    }

    /** Live threads of this screen's network workers and of Volley's request queues. */
    static long requestThreads() {
        // Counts live threads whose class is nested in SalesVisit or comes from Volley's package;
        // submit tests take it as a baseline and wait until it drops back.
        return Thread.getAllStackTraces().keySet().stream().map(thread -> thread.getClass().getName())
                .filter(name -> name.startsWith(SalesVisit.class.getName() + "$") || name.startsWith("com.android.volley."))
                .count();
    }

    @Test
    public void submitSendsTheFormAndItsCardsAndMarksItPending() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        SalesVisit form = filledFormWithCard(store);
        // A second photo is added, so two visiting cards should be uploaded.
        takePhoto(form, store);
        long threads = requestThreads();
        click(form, R.id.vf_btn_submit);
        Home home = TestSupport.next(Home.class);
        TestSupport.waitFor(() -> requestThreads() <= threads);

        assertEquals("Approval Pending", firstRow(home, R.id.formStatus));
        JsonObject sent = null;
        // The server's forms.json is scanned for this form's entry; if it were missing, `sent`
        // would stay null and the next line would fail.
        for (JsonElement entry : JsonParser.parseString(new String(Files.readAllBytes(
                new File(TestSupport.STATE, "forms.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
            if (entry.getAsJsonObject().get("formId").getAsString().equals(CurrentForm.formId)) {
                sent = entry.getAsJsonObject();
            }
        }
        // Status 1 matches the "Approval Pending" label Home shows.
        assertEquals(1, sent.get("status").getAsInt());
        JsonObject company = sent.getAsJsonObject("form").getAsJsonObject("company");
        assertEquals("Hill Top Resort", sent.getAsJsonObject("form").getAsJsonObject("salesInformation")
                .get("supplierName").getAsString());
        // Uploaded cards are filed under the supplier id from the server's reply, one file per
        // photo.
        File cards = new File(TestSupport.STATE, "images/" + company.getAsJsonObject("supplier").get("supplierId").getAsInt());
        assertEquals(2, cards.listFiles().length);
    }

    @Test
    public void submitWithBackendDownSaysSoDismissesTheLoaderAndSendsNothing() throws Exception {
        SalesVisit form = filledFormWithCard(FakeMediaStore.install());
        // The server is stopped so the request cannot connect; the finally block starts it again
        // on the same port for later tests.
        TestSupport.SERVER.stop();
        try {
            click(form, R.id.vf_btn_submit);
            ProgressDialog loader = (ProgressDialog) ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> "You don't have an active connection".equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.waitFor(() -> !loader.isShowing());
        } finally {
            TestSupport.SERVER.start(TestSupport.PORT);
        }
        // A new Home shows the form still "In Progress", so nothing was marked as sent.
        assertEquals("In Progress", firstRow(Robolectric.buildActivity(Home.class).setup().get(), R.id.formStatus));
    }

    @Test
    public void aReplyWithoutTheFormsIdsOrTheImagesPathDismissesTheLoaderAndSaysSo() throws Exception {
        SalesVisit form = filledFormWithCard(FakeMediaStore.install());
        // With empty replies, the form upload answer lacks the ids the screen needs.
        try (AutoCloseable backend = TestSupport.backendAnswering(Collections.emptyMap())) {
            click(form, R.id.vf_btn_submit);
            ProgressDialog loader = (ProgressDialog) ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> "Invalid data upload response from server".equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.waitFor(() -> !loader.isShowing());
        }
        // Only the create call answers with the form, user, company and supplier ids; the image
        // upload still gets an empty reply and must be refused next.
        String created = "{\"formId\":\"" + CurrentForm.formId + "\",\"userId\":\"1\",\"companyId\":1,\"supplierId\":1}";
        try (AutoCloseable backend = TestSupport.backendAnswering(Collections.singletonMap("/api/sales/create", created))) {
            click(form, R.id.vf_btn_submit);
            ProgressDialog loader = (ProgressDialog) ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> "Invalid image upload response from server".equals(ShadowToast.getTextOfLatestToast()));
            TestSupport.waitFor(() -> !loader.isShowing());
        }
        // Both failed submits leave the form screen open.
        assertFalse(form.isFinishing());
    }
}
