package com.telvanix.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.network.InformationStorage;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Test support: runs the app's screens in Robolectric, and speaks to the server replacement
 * (stubs/server) the way other users' devices do.
 */
final class TestSupport {
    static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    /**
     * Drops the app's singletons, which outlive a test in Robolectric while each test gets a new
     * application, database and preferences. Call it before each test.
     */
    static void reset() throws Exception {
        DataBaseInterfaceImpl.mDBInterfaceImplObj = null;
        Field storage = InformationStorage.class.getDeclaredField("mInstance");
        storage.setAccessible(true);
        storage.set(null, null);
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper, moving its clock on, while background work goes on, until the
     * condition holds.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 30 s");
    }

    /** The next screen the activity started, waiting for it; its class name. */
    static String nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** Every text the view shows, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** A form request to the chat API, as another user's device sends it; the JSON answer. */
    static JSONObject api(String route, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(
                "https://messenger.example/app/" + (route.contains(".") ? route : "api.php/chat/" + route)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** Signs a new user up on the server; its unique username. */
    static String newUser(String name) throws Exception {
        String username = name + Long.toString(System.nanoTime(), 36);
        api("signUpUserWithImage.php", "username", username, "fullname", name + " Tester",
                "emailid", username + "@example.org", "password", PASSWORD);
        return username;
    }

    /** Logs the user in on the server as its own device would; the user's id. */
    static String userId(String username) throws Exception {
        return api("login", "username", username, "password", PASSWORD, "gcm_register_id", "device-" + username)
                .getJSONObject("user").getString("id");
    }
}
