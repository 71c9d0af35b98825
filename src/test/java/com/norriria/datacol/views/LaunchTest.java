/*
 * Checks the launch screen under Robolectric. It first asks for both storage permissions, then
 * opens Login when there is no session and Home when there is one. start answers the prompt with
 * Allow, and Start reuses it as well. With a session, a status changed on the backend reaches the
 * Home list, and the amenities answer gets stored.
 */
package com.norriria.datacol.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.amenitysetup.config.AmenityController;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.SalesInfo;
import com.norriria.datacol.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Order matters, because start checks that the first permission requested is
     * WRITE_EXTERNAL_STORAGE.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Starts Launch and answers the storage prompt with Allow, as a user would. */
    public static void start() {
        Launch launch = Robolectric.buildActivity(Launch.class).setup().get();
        // Fails if Launch did not ask for storage, or asked for another permission first.
        assertEquals(STORAGE[0], shadowOf(launch).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is recorded before the result callback, so a permission check made while the
        // result is handled sees the permissions allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric shows no prompt, so the result is delivered directly: request code 200 and
        // both permissions granted.
        launch.onRequestPermissionsResult(200, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void withoutSessionLoginOpens() {
        start();
        TestSupport.next(Login.class);
    }

    @Test
    public void userWithNoFormsOnTheBackendReachesHome() {
        // A user with no forms on the backend; the test then requires Home and no "Error getting
        // updates" toast.
        new SessionManager(RuntimeEnvironment.getApplication()).setLoginSession("2", "sales2", "Ravi", "Kumar",
                "app-2b6d4e88", "c2-1a2b3c4d5e6f");
        start();
        TestSupport.next(Home.class);
        assertFalse(ShadowToast.showedToast("Error getting updates"));
    }

    @Test
    public void withSessionStatusesAreSyncedAndHomeShowsThem() throws Exception {
        TestSupport.loginAsSales1();
        DataController controller = new DataController();
        controller.initInfo(RuntimeEnvironment.getApplication(), "F-SYNC", "Sea View Hotel");
        // The stored SalesInfo gets F-SYNC as its form id, so the posted information carries that
        // id.
        SalesInfo sales = controller.getSalesInfo(RuntimeEnvironment.getApplication(), "F-SYNC");
        sales.setFormId("F-SYNC");
        controller.setSalesInfo(RuntimeEnvironment.getApplication(), "F-SYNC", sales);
        // Posts the form's full information as JSON in the values field of api/sales/create.
        TestSupport.post("api/sales/create", "values",
                new Gson().toJson(controller.getAllInformation(RuntimeEnvironment.getApplication(), "F-SYNC")));
        // A reviewer approves the form on the backend.
        File forms = new File(TestSupport.STATE, "forms.json");
        // The regular expression finds the F-SYNC entry by its id followed by userId 1, status 1
        // and "Yet to verify". Groups 1 and 2 keep the text and whitespace in between, so only the
        // status changes to 2 and the message to "Looks good", in the first match only.
        String state = new String(Files.readAllBytes(forms.toPath()), StandardCharsets.UTF_8);
        // Other tests' forms may share the stand-in's state: only F-SYNC's entry is edited.
        Files.write(forms.toPath(), state.replaceFirst("(\"F-SYNC\",\\s+\"userId\": 1,\\s+)\"status\": 1,(\\s+)\"message\": \"Yet to verify\"",
                "$1\"status\": 2,$2\"message\": \"Looks good\"").getBytes(StandardCharsets.UTF_8));

        start();
        Home home = TestSupport.next(Home.class);

        // Home opens after the status sync; the amenities answer is stored whenever it arrives.
        TestSupport.waitFor(() -> new AmenityController().getAmenities(home) != null);
        assertTrue(new AmenityController().getAmenities(home).contains("Meeting Room Amenities"));
        ListView list = home.findViewById(R.id.formsList);
        View row = list.getAdapter().getView(0, null, list);
        // Status 2 is shown as "Approved" with the backend's message, so the local form was
        // updated before Home listed it.
        assertEquals("Approved", ((TextView) row.findViewById(R.id.formStatus)).getText().toString());
        assertEquals("Looks good", ((TextView) row.findViewById(R.id.formMsg)).getText().toString());
    }
}
