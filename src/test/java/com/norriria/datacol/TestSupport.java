package com.norriria.datacol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norriria.datacol.session.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts the backend stand-in once per test JVM on the port that the build reserved and named in
 * datacol.server (surefire's argLine), so ServerLinks points at it whenever it loads; helpers to
 * let the main looper run until a request has answered.
 */
public class TestSupport {
    public static final File STATE;
    public static final BackendServer SERVER;
    public static final int PORT;

    static {
        try {
            String state = System.getProperty("datacol.state");
            STATE = state != null ? new File(state) : Files.createTempDirectory("datacol-state").toFile();
            SERVER = new BackendServer(new File("stubs/data"), STATE);
            PORT = SERVER.start(new URL(System.getProperty("datacol.server")).getPort());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits for the next started screen (system intents such as the permission prompt are passed
     * over), checks its class and creates it from that intent.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Activity screen = nextScreen();
        assertEquals(type, screen.getClass());
        return type.cast(screen);
    }

    public static Activity nextScreen() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        try {
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves the session of the stand-in's user sales1, as a successful login does. */
    public static void loginAsSales1() {
        new SessionManager(RuntimeEnvironment.getApplication()).setLoginSession("1", "sales1", "Asha", "Menon",
                "app-7f3a9c21", "c1-9d8e7f6a5b4c");
    }

    /**
     * Puts a backend in the stand-in's place that answers every request with HTTP 200 and the body
     * given for its path, "{}" for any other path; closing it starts the stand-in again.
     */
    public static AutoCloseable backendAnswering(Map<String, String> bodies) throws IOException {
        SERVER.stop();
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        other.createContext("/", exchange -> {
            byte[] body = bodies.getOrDefault(exchange.getRequestURI().getPath(), "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        return () -> {
            other.stop(0);
            SERVER.start(PORT);
        };
    }

    /** POSTs urlencoded fields to the stand-in and returns its answer. */
    public static String post(String path, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Asks Home for a new form for this supplier, as a user would, and returns the opened form. */
    public static com.norriria.datacol.views.SalesVisit newForm(String supplier) {
        android.app.AlertDialog dialog = askNewForm(supplier);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        return next(com.norriria.datacol.views.SalesVisit.class);
    }

    /** Logs sales1 in, opens Home, taps "New form" and types the name in its dialog. */
    public static android.app.AlertDialog askNewForm(String supplier) {
        loginAsSales1();
        com.norriria.datacol.views.Home home = Robolectric.buildActivity(com.norriria.datacol.views.Home.class).setup().get();
        shadowOf(home).clickMenuItem(com.norriria.datacol.R.id.new_form);
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText(supplier);
        return dialog;
    }
}
