package com.telvanix.main;

import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.launch;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.nextScreen;
import static com.telvanix.main.TestSupport.texts;
import static com.telvanix.main.TestSupport.userId;
import static com.telvanix.main.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvanix.database.DataBaseInterfaceImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Huddles: J26 create, J17 send text, J18 send a photo, video and PDF, J19 load the history,
 * J21 see the info, J22 add and J23 remove members, J24 rename, J25 change the icon, J20 leave.
 */
@RunWith(RobolectricTestRunner.class)
public class HuddleTest {
    @Before
    public void reset() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void createHuddleFromTheMenuShowsItInEveryMembersList() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        befriend(me, bob);
        befriend(me, cy);
        FriendListActivity list = login(me);

        menu(header(list, R.id.friend_list_header_option), str(R.string.new_group));
        assertEquals(NewGroupCreateActivity.class.getName(), nextScreen(list));
        NewGroupCreateActivity create = launch(NewGroupCreateActivity.class, null);
        ((EditText) create.findViewById(R.id.group_name)).setText("Study Team");
        create.findViewById(R.id.group_icon).performClick();
        pickImage(create);
        create.findViewById(R.id.ok).performClick();
        assertEquals(GroupMemberAddActivity.class.getName(), nextScreen(create));

        GroupMemberAddActivity members = launch(GroupMemberAddActivity.class, null);
        ListView rows = (ListView) members.findViewById(R.id.group_user_list);
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).findViewById(R.id.check_enable).performClick();
        }
        header(members, R.id.new_group_header_next).performClick();
        assertEquals(FriendListActivity.class.getName(), nextScreen(members));
        assertEquals("Group Created Successfully", ShadowToast.getTextOfLatestToast());

        String myId = userId(me);
        for (String other : new String[] {bob, cy}) {
            JSONObject group = group(other, "Study Team");
            assertEquals(myId, group.getString("admin_id"));
            assertEquals(3, group.getJSONArray("groupMember").length());
            assertTrue(group.getString("group_icon").startsWith("https://app-server.example/service/uploads/"));
        }
        FriendListActivity mine = launch(FriendListActivity.class, null);
        waitFor(() -> rowTexts(mine, R.id.list_friends).contains("Study Team\n"));
    }

    @Test
    public void textSentToHuddleIsDeliveredWithMyName() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        String gid = huddle(bob, "Trip", me, cy);
        GroupMessagingActivity chat = openHuddle(login(me), "Trip");

        ((EditText) chat.findViewById(R.id.message)).setText("Hello all");
        chat.findViewById(R.id.sendMessageButton).performClick();
        waitFor(() -> rowTexts(chat, R.id.list_message).contains("Hello all\n"));
        waitFor(() -> rowTexts(chat, R.id.list_message).contains("\u2713"));

        JSONObject sent = history(cy, gid).getJSONObject(0);
        assertEquals("Hello all", sent.getString("messagetext"));
        assertEquals("ann Tester", sent.getString("name"));
    }

    @Test
    public void photoVideoAndPdfSentToHuddleAreDelivered() throws Exception {
        String me = newUser("ann"), bob = newUser("bob");
        String gid = huddle(bob, "Trip", me);
        GroupMessagingActivity chat = openHuddle(login(me), "Trip");
        View attach = chat.findViewById(R.id.selectImages);
        Robolectric.setupContentProvider(MediaScanner.class, "media");

        for (String kind : new String[] {str(R.string.take_photo), str(R.string.video)}) {
            menu(attach, kind);
            Intent camera = shadowOf(chat).getNextStartedActivity();
            Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            write(new File(out.getPath()), kind);
            shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        }
        menu(attach, str(R.string.pdf_document));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(PdfFileListActivity.class.getName(), pick.getComponent().getClassName());
        File pdf = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        write(pdf, "%PDF-1.4 report");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_path", pdf.getPath()));

        waitFor(() -> rowTexts(chat, R.id.list_message).split("\u2713", -1).length == 4);
        JSONArray got = history(bob, gid);
        assertEquals(3, got.length());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), got.getJSONObject(i).getString("img"));
            assertEquals("ann Tester", got.getJSONObject(i).getString("name"));
        }
        assertTrue(got.getJSONObject(2).getString("messagetext").endsWith(".pdf"));
    }

    @Test
    public void huddleHistoryShowsTheOthersMessagesWithTheirNames() throws Exception {
        String me = newUser("ann"), bob = newUser("bob");
        String gid = huddle(bob, "Trip", me);
        api("sendMessage_v", "userId", userId(bob), "groupId", gid, "msg", "Hi from Bob", "timestamp", "1700000000000");
        GroupMessagingActivity chat = openHuddle(login(me), "Trip");
        assertFalse(rowTexts(chat, R.id.list_message).contains("Hi from Bob"));

        menu(header(chat, R.id.message_list_header_option), str(R.string.msg_history));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertTrue(rowTexts(chat, R.id.list_message).contains("bob Tester\nHi from Bob\n"));
        assertEquals("Hi from Bob", db().getGroupMessageList(gid, 1, 100).get(0).getmMessageText());
    }

    @Test
    public void huddleInfoShowsIconNameAndMembers() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        huddle(me, "Trip", bob, cy);
        GroupMessagingActivity chat = openHuddle(login(me), "Trip");

        header(chat, R.id.message_list_header_title).performClick();
        assertEquals(GroupInfoActivity.class.getName(), nextScreen(chat));
        GroupInfoActivity info = launch(GroupInfoActivity.class, null);
        assertEquals("Trip", ((TextView) info.findViewById(R.id.group_title)).getText().toString());
        ImageView icon = (ImageView) info.findViewById(R.id.group_icon);
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.group_profile);
        String members = rowTexts(info, R.id.group_friend_info_list);
        assertTrue(members, members.contains("You\n" + me + "\n") && members.contains("Bob Tester\n" + bob + "\n")
                && members.contains("Cy Tester\n" + cy + "\n"));
        ListView rows = (ListView) info.findViewById(R.id.group_friend_info_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            boolean mine = texts(rows.getChildAt(i)).contains("You");
            assertEquals(mine, rows.getChildAt(i).findViewById(R.id.group_admin).getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, header(info, R.id.add_friend_header_icon).getVisibility());
    }

    @Test
    public void adminAddsAFriendWhoIsNotYetInTheHuddle() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), dan = newUser("dan");
        befriend(me, bob);
        befriend(me, dan);
        String gid = huddle(me, "Trip", bob);
        GroupInfoActivity info = openInfo(openHuddle(login(me), "Trip"));

        header(info, R.id.add_friend_header_icon).performClick();
        assertEquals(AddMemberInGroupActivity.class.getName(), nextScreen(info));
        AddMemberInGroupActivity add = launch(AddMemberInGroupActivity.class, null);
        ListView rows = (ListView) add.findViewById(R.id.group_user_list);
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getChildCount());
        assertTrue(texts(rows).contains(dan));
        rows.getChildAt(0).findViewById(R.id.check_enable).performClick();
        header(add, R.id.new_group_header_next).performClick();
        waitFor(add::isFinishing);
        assertEquals("1 Member Added Successfully", ShadowToast.getTextOfLatestToast());

        assertEquals(3, group(dan, "Trip").getJSONArray("groupMember").length());
        assertEquals(3, db().getGroupMembers(gid).size());
    }

    @Test
    public void onlyTheAdminRemovesAMember() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy"), dan = newUser("dan");
        String gid = huddle(me, "Trip", bob, cy, dan);
        huddle(bob, "Club", me, cy, dan);
        GroupInfoActivity info = openInfo(openHuddle(login(me), "Trip"));

        longPress(info, dan);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        options.findViewById(R.id.view_remove).performClick();
        waitFor(() -> str(R.string.user_removed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rowTexts(info, R.id.group_friend_info_list).contains(dan));
        assertNull(group(dan, "Trip"));
        assertEquals(3, db().getGroupMembers(gid).size());
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(info, cy); // three members left: no one more can be removed
        assertSame(before, ShadowDialog.getLatestDialog());

        info = openInfo(openHuddle(launch(FriendListActivity.class, null), "Club"));
        longPress(info, dan);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, header(info, R.id.add_friend_header_icon).getVisibility());
    }

    @Test
    public void adminRenamesTheHuddle() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        huddle(me, "Trip", bob, cy);
        GroupInfoActivity info = openInfo(openHuddle(login(me), "Trip"));

        info.findViewById(R.id.edit_group_name_icon).performClick();
        assertEquals(ChangeHuddleNameActivity.class.getName(), nextScreen(info));
        ChangeHuddleNameActivity rename = launch(ChangeHuddleNameActivity.class, null);
        EditText name = (EditText) rename.findViewById(R.id.group_name);
        assertEquals("Trip", name.getText().toString());
        name.setText("9 lives");
        rename.findViewById(R.id.ok).performClick();
        assertEquals(str(R.string.err_msg_special_not_allowed), name.getError().toString());
        name.setText("Road Trip");
        rename.findViewById(R.id.ok).performClick();
        waitFor(rename::isFinishing);

        assertNotNull(group(bob, "Road Trip"));
        FriendListActivity list = launch(FriendListActivity.class, null);
        waitFor(() -> rowTexts(list, R.id.list_friends).contains("Road Trip\n"));
    }

    @Test
    public void adminChangesTheHuddleIconFromTheGallery() throws Exception {
        String me = newUser("ann"), bob = newUser("bob");
        huddle(me, "Trip", bob);
        GroupInfoActivity info = openInfo(openHuddle(login(me), "Trip"));

        info.findViewById(R.id.group_icon).performClick();
        assertEquals(GroupIconChangeActivity.class.getName(), nextScreen(info));
        GroupIconChangeActivity icon = launch(GroupIconChangeActivity.class, null);
        header(icon, R.id.add_friend_header_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickImage(icon);
        waitFor(() -> str(R.string.huddle_pic_change).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(group(bob, "Trip").getString("group_icon").startsWith("https://app-server.example/service/uploads/g"));
        // my own profile picture is left as it was
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                "Lang BridgeApp/Lang BridgeApp ProfileImage/" + userId(me) + ".jpg").exists());
    }

    @Test
    public void leavingAHuddleDropsItFromMyListAndMeFromTheirs() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        befriend(me, bob);
        huddle(bob, "Trip", me, cy);
        GroupMessagingActivity chat = openHuddle(login(me), "Trip");

        menu(header(chat, R.id.message_list_header_option), str(R.string.exit_group));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(FriendListActivity.class.getName(), nextScreen(chat));
        assertEquals(str(R.string.left_huddle_message), ShadowToast.getTextOfLatestToast());
        FriendListActivity list = launch(FriendListActivity.class, null);
        waitFor(() -> rowTexts(list, R.id.list_friends).contains("Bob Tester\n"));
        assertFalse(rowTexts(list, R.id.list_friends).contains("Trip"));

        assertNull(group(me, "Trip"));
        assertEquals(2, group(bob, "Trip").getJSONArray("groupMember").length());
    }

    // ------------------------------------------------------------------------------ helpers

    /**
     * The device's media scanner, which the camera hand-off asks about a file:// output: it hands
     * back a Uri of that same file, where the camera then writes.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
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

    /** A friend request from a to b, accepted by b (usernames). */
    private static void befriend(String a, String b) throws Exception {
        String ida = userId(a), idb = userId(b);
        api("addNewFriend", "userId", ida, "frnduserid", idb);
        api("responseOfFriendReqs", "userId", idb, "frnduserid", ida, "approve_or_deny", "1");
    }

    /** Logs the user in through LoginActivity; the friend list it opens. */
    private static FriendListActivity login(String username) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.txt_username)).setText(username);
        ((EditText) login.findViewById(R.id.txt_password)).setText(TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(FriendListActivity.class.getName(), nextScreen(login));
        return launch(FriendListActivity.class, null);
    }

    /** A huddle the admin makes on the server from its own device, with an icon as the app sends; its id. */
    private static String huddle(String admin, String name, String... members) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (String m : members) {
            ids.append(ids.length() == 0 ? "" : ",").append(userId(m));
        }
        String boundary = "huddle" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] fields = {"userId", userId(admin), "frnduserid", ids.toString(), "type", "create", "name", name};
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"icon.png\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(png());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL("https://messenger.example/app/create_group.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
        return group(admin, name).getString("group_id");
    }

    /** The huddle of that name in the user's list on the server, or null. */
    private static JSONObject group(String username, String name) throws Exception {
        JSONObject list = api("freindlist_v", "userId", userId(username), "version", "1");
        JSONArray groups = list.getJSONArray("grouplist");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("group_name").equals(name)) {
                return groups.getJSONObject(i);
            }
        }
        return null;
    }

    /** The huddle's messages on the server as the member's device loads them, oldest first. */
    private static JSONArray history(String username, String gid) throws Exception {
        return api("chatMessage_v", "userId", userId(username), "groupId", gid, "page", "1").getJSONArray("message_info");
    }

    /** Opens the huddle from the friend list: its chat screen. */
    private static GroupMessagingActivity openHuddle(FriendListActivity list, String name) {
        ListView rows = (ListView) list.findViewById(R.id.list_friends);
        waitFor(() -> rowTexts(list, R.id.list_friends).contains(name + "\n"));
        shadowOf(rows).performItemClick(shadowOf(rows).findIndexOfItemContainingText(name));
        assertEquals(GroupMessagingActivity.class.getName(), nextScreen(list));
        return launch(GroupMessagingActivity.class, null);
    }

    /** Opens the huddle's info from its chat menu. */
    private static GroupInfoActivity openInfo(GroupMessagingActivity chat) {
        menu(header(chat, R.id.message_list_header_option), str(R.string.view_group_friend_profile));
        assertEquals(GroupInfoActivity.class.getName(), nextScreen(chat));
        return launch(GroupInfoActivity.class, null);
    }

    /** A long press on the member row that shows the text, as the list dispatches it. */
    private static void longPress(GroupInfoActivity info, String text) {
        ListView rows = (ListView) info.findViewById(R.id.group_friend_info_list);
        shadowOf(rows).populateItems();
        int at = shadowOf(rows).findIndexOfItemContainingText(text);
        if (rows.getOnItemLongClickListener() != null) {
            rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(at), at, at);
        }
    }

    /** Every text the rows of the screen's list show. */
    private static String rowTexts(Activity screen, int listId) {
        ListView rows = (ListView) screen.findViewById(listId);
        shadowOf(rows).populateItems();
        return texts(rows);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static DataBaseInterfaceImpl db() {
        return DataBaseInterfaceImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void write(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** A view of the screen's custom action bar. */
    private static View header(Activity screen, int id) {
        return ((android.support.v7.app.ActionBarActivity) screen).getSupportActionBar().getCustomView().findViewById(id);
    }

    /** Opens the popup menu at the anchor and picks the item with that title. */
    private static void menu(View anchor, String title) {
        anchor.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** A small picture, as PNG bytes. */
    private static byte[] png() {
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Answers the gallery pick the screen started with a small picture. */
    private static void pickImage(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }
}
