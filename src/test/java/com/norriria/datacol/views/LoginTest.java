/*
 * Robolectric tests of the Login screen. `submit` builds a fresh Login activity, types the user
 * name and password, and taps the login button. The tests then check what follows: the session
 * saved through SessionManager and the amenities saved through AmenityController plus a move to
 * Home on success, or a "Login failed" toast with no session on a wrong password or an answer
 * without a user. A blank password is refused before any progress dialog appears.
 */
package com.norriria.datacol.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.amenitysetup.config.AmenityController;
import com.norriria.datacol.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Login submit(String user, String password) {
        // `setup()` runs the activity up to resumed, so its views exist before the fields are set.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void rightPasswordSavesSessionAndAmenitiesThenOpensHome() {
        Login login = submit("sales1", "visit123");
        // `TestSupport.next` yields the activity Login started; the login screen itself must be
        // finishing.
        Home home = TestSupport.next(Home.class);
        assertTrue(login.isFinishing());
        assertEquals("Asha", new SessionManager(home).getLoggedUser().get(SessionManager.FIRST_NAME));
        // The session keeps both the user's first name and a cipher value from the login answer.
        assertEquals("c1-9d8e7f6a5b4c", new SessionManager(home).getLoggedUser().get(SessionManager.CIPHER));
        assertTrue(new AmenityController().getAmenities(home).contains("Hotel Amenities"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = submit("sales1", "wrong");
        // The failure toast comes back asynchronously, so the test polls for it before asserting.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void anAnswerThatIsNoUserIsRefused() throws Exception {
        // The backend answers every request with an empty map for the length of the block, so the
        // reply holds no user.
        try (AutoCloseable backend = TestSupport.backendAnswering(Collections.emptyMap())) {
            Login login = submit("sales1", "visit123");
            ProgressDialog loader = (ProgressDialog) ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
            // Even on this failure the progress dialog must be dismissed, not left showing.
            assertFalse(loader.isShowing());
            assertFalse(new SessionManager(login).isLoggedIn());
        }
    }

    @Test
    public void emptyFieldSendsNothing() {
        // A password of spaces alone counts as empty: the required-fields toast shows and no
        // dialog ever opens.
        Login login = submit("sales1", "   ");
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new SessionManager(login).isLoggedIn());
    }
}
