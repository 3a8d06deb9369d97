package com.telvanix.main;

import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.userId;
import static com.telvanix.main.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** J27 forward a message to friends and a huddle, J28 share into the app from another app. */
@RunWith(RobolectricTestRunner.class)
public class ShareForwardTest {
    @Before
    public void reset() throws Exception {
        TestSupport.reset();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void forwardedTextAndPhotoReachTwoFriendsAndAHuddle() throws Exception {
        String me = newUser("fwd"), b = newUser("fwdb"), c = newUser("fwdc"), d = newUser("fwdd");
        String meId = userId(me), bId = userId(b), cId = userId(c), dId = userId(d);
        befriend(meId, bId);
        befriend(meId, cId);
        befriend(meId, dId);
        LoginActivity login = TestSupport.launch(LoginActivity.class, null);
        String gId = huddle(meId, "Trip", bId + "," + cId);
        Activity list = login(login, me);

        // in the chat with d, a text sent and a photo taken; each forwarded to b, c and the huddle
        MessagingActivity chat = (MessagingActivity) tap(list, "fwdd");
        ((EditText) chat.findViewById(R.id.message)).setText("Meet at noon");
        chat.findViewById(R.id.sendMessageButton).performClick();
        list = send(tick(forward(chat, 0), "fwdb", "fwdc", "Trip"));
        for (String name : new String[] {"fwdb", "fwdc", "Trip"}) {
            assertTrue(TestSupport.texts(row(list, name)).contains("Meet at noon"));
        }

        chat = (MessagingActivity) tap(list, "fwdd");
        chat.findViewById(R.id.selectImages).performClick();
        pick(chat.getString(R.string.take_photo));
        Intent camera = shadowOf(chat).getNextStartedActivity();
        File photo = Media.file(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        list = send(tick(forward(chat, 1), "fwdb", "fwdc", "Trip"));
        for (String name : new String[] {"fwdb", "fwdc", "Trip"}) {
            assertTrue(TestSupport.texts(row(list, name)).contains(list.getString(R.string.image_file)));
        }

        String both = "0:Meet at noon\n1:" + photo.getName() + "\n";
        assertEquals(both, received(api("chatMessage", "userId", bId, "frnduserid", meId, "page", "1")));
        assertEquals(both, received(api("chatMessage", "userId", cId, "frnduserid", meId, "page", "1")));
        assertEquals(both, received(api("chatMessage_v", "userId", cId, "groupId", gId, "page", "1")));
    }

    @Test
    public void textImageAndVideoSharedFromAnotherAppAreSentAndOversizeImagesRefused() throws Exception {
        String me = newUser("shr"), b = newUser("shrb");
        String meId = userId(me), bId = userId(b);
        befriend(meId, bId);
        LoginActivity login = TestSupport.launch(LoginActivity.class, null);
        String gId = huddle(meId, "Club", bId);
        Activity list = login(login, me);

        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
        list = send(tick(TestSupport.launch(ShareForwardActivity.class, text), "shrb", "Club"));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File beach = new File(pictures, "beach.jpg");
        Files.write(beach.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 7});
        list = send(tick(TestSupport.launch(ShareForwardActivity.class, image(Uri.fromFile(beach))), "shrb"));

        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File clip = new File(movies, "clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Intent video = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Media.add(clip));
        send(tick(TestSupport.launch(ShareForwardActivity.class, video), "Club"));

        JSONArray toB = api("chatMessage", "userId", bId, "frnduserid", meId, "page", "1").getJSONArray("message_info");
        assertEquals("0:Look at this\n1:", received(toB).substring(0, 17));
        assertArrayEquals(Files.readAllBytes(beach.toPath()), served(toB.getJSONObject(1).getString("messagetext")));
        JSONArray toClub = api("chatMessage_v", "userId", bId, "groupId", gId, "page", "1").getJSONArray("message_info");
        assertEquals("0:Look at this\n2:", received(toClub).substring(0, 17));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(toClub.getJSONObject(1).getString("messagetext")));

        File poster = new File(pictures, "poster.jpg");
        Files.write(poster.toPath(), new byte[2 * 1024 * 1024]);
        Activity share = tick(TestSupport.launch(ShareForwardActivity.class, image(Uri.fromFile(poster))), "shrb");
        View sendButton = header(share, R.id.friend_list_header_option);
        sendButton.performClick();
        waitFor(() -> share.getString(R.string.select_image_less_size).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        assertEquals(2, api("chatMessage", "userId", bId, "frnduserid", meId, "page", "1").getJSONArray("message_info").length());
    }

    /** A media file as the server hands it to the receivers' devices. */
    private static byte[] served(String name) throws Exception {
        try (InputStream in = new URL(Constants.DOWNLOAD_MEDIA_URL + name).openStream()) {
            return in.readAllBytes();
        }
    }

    private static Intent image(Uri uri) {
        return new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
    }

    /** "type:text" of each message of a chat history answer, one a line, oldest first. */
    private static String received(JSONObject history) throws Exception {
        return received(history.getJSONArray("message_info"));
    }

    private static String received(JSONArray messages) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            out.append(m.getString("img")).append(':').append(m.getString("messagetext")).append('\n');
        }
        return out.toString();
    }

    private static void befriend(String from, String to) throws Exception {
        api("addNewFriend", "userId", from, "frnduserid", to);
        api("responseOfFriendReqs", "userId", to, "frnduserid", from, "approve_or_deny", "1");
    }

    /**
     * Creates a huddle as GroupMemberAddActivity does (the icon is required), while a screen of the
     * app is open (the request needs the context it keeps); its id.
     */
    private static String huddle(String adminId, String name, String memberIds) throws Exception {
        File icon = File.createTempFile("icon", ".jpg");
        Files.write(icon.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1});
        HashMap<String, String> group = new HashMap<>();
        group.put("image", icon.getAbsolutePath());
        group.put("frnduserid", memberIds);
        group.put("name", name);
        assertTrue(NetworkInterfaceImpl.getInstance(RuntimeEnvironment.getApplication()).createGroup(adminId, group));
        JSONArray groups = api("freindlist_v", "userId", adminId, "version", "7").getJSONArray("grouplist");
        return groups.getJSONObject(groups.length() - 1).getString("group_id");
    }

    /** Logs the user in on the open login screen; the friend list it opens. */
    private static Activity login(LoginActivity login, String username) {
        ((EditText) login.findViewById(R.id.txt_username)).setText(username);
        ((EditText) login.findViewById(R.id.txt_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return follow(login);
    }

    /** Launches the next screen the activity started. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            return TestSupport.launch((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of a list that shows the text, once the list shows it. */
    private static View row(ListView list, String text) {
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestSupport.texts(list.getChildAt(i)).toLowerCase().contains(text.toLowerCase())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** The row of the main list or of the share list that shows the name. */
    private static View row(Activity screen, String name) {
        return row((ListView) screen.findViewById(R.id.list_friends), name);
    }

    /** Taps a row of the main list; the screen it opens. */
    private static Activity tap(Activity friendList, String name) {
        ListView list = (ListView) friendList.findViewById(R.id.list_friends);
        View row = row(list, name);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return follow(friendList);
    }

    /** Taps the item with this title in the popup menu just shown. */
    private static void pick(String title) {
        waitFor(() -> true);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = list(content);
        View item = row(items, title);
        int position = items.getPositionForView(item);
        items.performItemClick(item, position, items.getItemIdAtPosition(position));
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Long-presses a chat message and picks forward in the selection bar; the screen it opens. */
    private static Activity forward(MessagingActivity chat, int position) throws Exception {
        ListView messages = (ListView) chat.findViewById(R.id.list_message);
        waitFor(() -> messages.getCount() > position);
        messages.setItemChecked(position, true);
        java.lang.reflect.Field callback = AbsListView.class.getDeclaredField("mMultiChoiceModeCallback");
        callback.setAccessible(true);
        java.lang.reflect.Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        ((ActionMode.Callback) callback.get(messages)).onActionItemClicked((ActionMode) mode.get(messages),
                new RoboMenuItem(R.id.forward));
        return follow(chat);
    }

    private static View header(Activity screen, int id) {
        return ((ShareForwardActivity) screen).getSupportActionBar().getCustomView().findViewById(id);
    }

    /** Ticks the rows showing these names in the share/forward list. */
    private static Activity tick(Activity share, String... names) {
        for (String name : names) {
            row(share, name).findViewById(R.id.check_box_share_forward).performClick();
        }
        return share;
    }

    /** Taps send on the share/forward screen; the friend list it opens once sent. */
    private static Activity send(Activity share) {
        header(share, R.id.friend_list_header_option).performClick();
        return follow(share);
    }

    /**
     * The device's media store as far as the camera and the sharing apps use it: a scanned file
     * gets a content Uri, whose DATA column is the file's path.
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
