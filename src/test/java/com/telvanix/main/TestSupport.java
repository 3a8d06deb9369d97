package com.telvanix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.ActionBarActivity;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.network.InformationStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Test support: runs the app's screens in Robolectric, and speaks to the server replacement
 * (stubs/server) the way other users' devices do.
 */
final class TestSupport {
    static final String PASSWORD = "secret1";
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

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
        controllers.clear();
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The launched screen after a configuration change that it handles itself, as a turn. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T turn(T screen) {
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        return (T) controllers.get(screen).get();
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

    /** The next activity intent the activity started, waiting for it. */
    static Intent nextIntent(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen the activity started, waiting for it; its class name. */
    static String nextScreen(Activity activity) {
        return nextIntent(activity).getComponent().getClassName();
    }

    /** Launches the next screen the activity started, with the intent that started it. */
    static Activity follow(Activity from) {
        Intent next = nextIntent(from);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
        return post("https://messenger.example/app/" + (route.contains(".") ? route : "api.php/chat/" + route),
                "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A multipart/form-data POST as another user's device sends it: the fields, then one file part;
     * the JSON answer.
     */
    static JSONObject multipart(String url, String part, String fileName, byte[] bytes, String... fields)
            throws Exception {
        String boundary = "part" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\""
                + fileName + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static JSONObject post(String url, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** What a GET of the URL answers. */
    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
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

    /** a sends b a friend request and b accepts it, both from their own devices (user ids). */
    static void befriend(String a, String b) throws Exception {
        api("addNewFriend", "userId", a, "frnduserid", b);
        assertEquals("Approval Successfully",
                api("responseOfFriendReqs", "userId", b, "frnduserid", a, "approve_or_deny", "1").getString("message"));
    }

    /** A huddle the admin makes on the server from its own device, with an icon as the app sends; its id. */
    static String huddle(String admin, String name, String... members) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (String m : members) {
            ids.append(ids.length() == 0 ? "" : ",").append(userId(m));
        }
        multipart("https://messenger.example/app/create_group.php", "image", "icon.png", png(),
                "userId", userId(admin), "frnduserid", ids.toString(), "type", "create", "name", name);
        return group(admin, name).getString("group_id");
    }

    /** The huddle of that name in the user's list on the server, or null. */
    static JSONObject group(String username, String name) throws Exception {
        JSONArray groups = api("freindlist_v", "userId", userId(username), "version", "1").getJSONArray("grouplist");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("group_name").equals(name)) {
                return groups.getJSONObject(i);
            }
        }
        return null;
    }

    /** Types the credentials into the login screen and taps Login; the screen. */
    static LoginActivity logIn(LoginActivity screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.txt_username)).setText(username);
        ((EditText) screen.findViewById(R.id.txt_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /** Types the credentials into a new login screen and taps Login; the screen. */
    static LoginActivity logIn(String username, String password) {
        return logIn(launch(LoginActivity.class, null), username, password);
    }

    /** Logs the user in through LoginActivity; the friend list it opens. */
    static FriendListActivity loggedIn(String username) {
        assertEquals(FriendListActivity.class.getName(), nextScreen(logIn(username, PASSWORD)));
        return launch(FriendListActivity.class, null);
    }

    /** The app's string. */
    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A view of the screen's custom action bar. */
    static View header(Activity screen, int id) {
        return ((ActionBarActivity) screen).getSupportActionBar().getCustomView().findViewById(id);
    }

    /** Taps the anchor and picks the item with that title in the popup menu it shows. */
    static void menu(View anchor, String title) {
        anchor.performClick();
        PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        ListView items = listIn(popup[0].getContentView());
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) items.getItemAtPosition(i)).getTitle()))) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the menu item of the screen's header button; the screen it opens. */
    static <T extends Activity> T openFromMenu(Activity from, int button, String title, Class<T> screen) {
        menu(header(from, button), title);
        assertEquals(screen.getName(), nextScreen(from));
        return launch(screen, null);
    }

    /** The shown row of the list that shows the text (in any case), once the list shows it. */
    static View row(ListView list, String text) {
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).toLowerCase().contains(text.toLowerCase())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** Taps the main list's row that shows the name; the screen it opens. */
    static <T extends Activity> T openRow(Activity friendList, String name, Class<T> screen) {
        ListView rows = (ListView) friendList.findViewById(R.id.list_friends);
        View row = row(rows, name);
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        Activity next = follow(friendList);
        assertEquals(screen, next.getClass());
        return screen.cast(next);
    }

    /** Selects the spinner's item that equals the text. */
    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
    }

    /** Types the text into the chat screen and taps send. */
    static void sendText(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.message)).setText(text);
        chat.findViewById(R.id.sendMessageButton).performClick();
    }

    /** The selection bar a list in multiple choice mode shows. */
    static ActionMode actionMode(AbsListView list) throws Exception {
        Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(list);
    }

    /** A small picture, as PNG bytes. */
    static byte[] png() {
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Answers the gallery pick the screen started with a small picture. */
    static void pickImage(Activity screen) {
        Intent pick = nextIntent(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Picks the chat's attachment menu item that starts the camera, which writes the content; the file. */
    static File capture(Activity chat, String title, byte[] content) throws Exception {
        menu(chat.findViewById(R.id.selectImages), title);
        Intent camera = nextIntent(chat);
        File file = Media.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        return file;
    }

    /** The pushes the server queued for a registration id (the queue is emptied). */
    static JSONArray pushes(String regId) throws Exception {
        return new JSONObject(new String(get("https://messenger.example/gcm/" + regId), StandardCharsets.UTF_8))
                .getJSONArray("pushes");
    }

    /** Delivers the pushes the server queued for this device (there must be some), as GCM does. */
    static void deliverPushes() throws Exception {
        JSONArray queued = pushes(GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()));
        assertTrue(queued.length() > 0);
        for (int i = 0; i < queued.length(); i++) {
            deliver(queued.getJSONObject(i));
        }
    }

    /** Delivers one push to GCMIntentService as GCM does. */
    static void deliver(JSONObject push) throws Exception {
        Intent intent = new Intent(GCMBaseIntentService.RECEIVE);
        for (Iterator<String> keys = push.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, push.getString(key));
        }
        runService(intent);
    }

    /** Runs the intent through GCMIntentService as Android runs an IntentService. */
    static void runService(Intent intent) {
        Service service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * The device's media store (register it for MediaStore.AUTHORITY) as far as the camera and the
     * sharing apps use it: a scanned file (Android scans a camera intent's file:// output) gets a
     * content Uri, whose DATA column is the file's path.
     */
    public static class Media extends ContentProvider {
        private static final List<File> files = new ArrayList<>();

        static Uri add(File file) {
            synchronized (files) {
                files.add(file);
                return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/file/" + (files.size() - 1));
            }
        }

        static File file(Uri uri) {
            synchronized (files) {
                return files.get(Integer.parseInt(uri.getLastPathSegment()));
            }
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = file(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(MediaStore.MediaColumns.DATA) ? file.getAbsolutePath()
                        : projection[i].equals(OpenableColumns.DISPLAY_NAME) ? file.getName() : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
