/*
 * Runs the app from its launcher screen under Robolectric against the local test backend. It
 * prints the class of each screen that opens and the visible texts in its view tree. When
 * start.user is set and the first screen has a login button, it fills in the user name and
 * password, clicks login and waits for a toast or for the screen to finish. It then prints the
 * next screen as well, and finally prints the latest toast if there is one.
 */
package com.norriria.datacol;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norriria.datacol.views.LaunchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the backend stand-in on 127.0.0.1, then the launcher activity in
 * Robolectric with the storage permissions allowed; prints the screen that opens and its texts.
 * With -Dstart.user and -Dstart.password it also logs in on the Login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        System.out.println("Backend stand-in: " + TestSupport.SERVER.baseUrl() + " (state in " + TestSupport.STATE + ")");
        LaunchTest.start();
        Activity screen = TestSupport.nextScreen();
        show(screen);
        String user = System.getProperty("start.user");
        // A missing start.password is typed as an empty string.
        if (user != null && screen.findViewById(R.id.login) != null) {
            ((EditText) screen.findViewById(R.id.username)).setText(user);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("start.password", ""));
            // Clears older toasts, so that the wait below ends on the toast this login raises and
            // not on an earlier one.
            ShadowToast.reset();
            screen.findViewById(R.id.login).performClick();
            // The wait fails the run after ten seconds if no toast appears and the screen does not
            // finish.
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || screen.isFinishing());
            // A finished login screen means another activity was started, and it is printed the
            // same way.
            if (screen.isFinishing()) show(TestSupport.nextScreen());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void show(Activity screen) {
        System.out.println("Screen opened: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed indented by two spaces. An empty field prints its hint in
            // brackets instead, and an empty field with no hint prints nothing.
            if (text.length() > 0) System.out.println("  " + text.getText());
            else if (text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
