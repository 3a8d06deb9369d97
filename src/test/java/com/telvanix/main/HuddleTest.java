/*
 * Robolectric tests that cover a huddle's whole life through its screens: creation, sending text
 * and media, loading history, the info screen, adding and removing members, renaming, changing the
 * icon and leaving. Setup uses TestSupport to create users and friendships, and huddle, which
 * returns the new huddle's id. A test usually logs in, opens the huddle's row from the friend list
 * with openHuddle, and reaches the info screen through openInfo. Each navigation is checked with
 * nextScreen before the target screen is created with launch. Outcomes are read from the server
 * through group and history, and from the app's local database through db.
 */
package com.telvanix.main;

import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.befriend;
import static com.telvanix.main.TestSupport.capture;
import static com.telvanix.main.TestSupport.group;
import static com.telvanix.main.TestSupport.header;
import static com.telvanix.main.TestSupport.huddle;
import static com.telvanix.main.TestSupport.launch;
import static com.telvanix.main.TestSupport.loggedIn;
import static com.telvanix.main.TestSupport.menu;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.nextIntent;
import static com.telvanix.main.TestSupport.nextScreen;
import static com.telvanix.main.TestSupport.openFromMenu;
import static com.telvanix.main.TestSupport.openRow;
import static com.telvanix.main.TestSupport.pickImage;
import static com.telvanix.main.TestSupport.sendText;
import static com.telvanix.main.TestSupport.str;
import static com.telvanix.main.TestSupport.texts;
import static com.telvanix.main.TestSupport.turn;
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
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.tools.OnlineFriendController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Huddles: create, send text, send a photo, video and PDF, load the history, see the info, add
 * and remove members, rename, change the icon, leave.
 */
@RunWith(RobolectricTestRunner.class)
public class HuddleTest {
    @Before
    public void reset() throws Exception {
        // Runs before each test so each starts from the state TestSupport.reset leaves before
        // creating its own users.
        TestSupport.reset();
    }

    @Test
    public void createHuddleFromTheMenuShowsItInEveryMembersList() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        // Both friends are needed because the member picker offers only friends; two friends give
        // the two rows checked below.
        befriend(userId(me), userId(bob));
        befriend(userId(me), userId(cy));
        FriendListActivity list = loggedIn(me);

        // The new-huddle item sits in the friend list header's menu and only starts
        // NewGroupCreateActivity, which the test then creates itself.
        menu(header(list, R.id.friend_list_header_option), str(R.string.new_group));
        assertEquals(NewGroupCreateActivity.class.getName(), nextScreen(list));
        NewGroupCreateActivity create = launch(NewGroupCreateActivity.class, null);
        ((EditText) create.findViewById(R.id.group_name)).setText("Study Team");
        // Tapping the icon starts an image pick that pickImage answers, so the huddle gets an
        // uploaded icon.
        create.findViewById(R.id.group_icon).performClick();
        pickImage(create);
        create.findViewById(R.id.ok).performClick();
        assertEquals(GroupMemberAddActivity.class.getName(), nextScreen(create));

        GroupMemberAddActivity members = launch(GroupMemberAddActivity.class, null);
        ListView rows = (ListView) members.findViewById(R.id.group_user_list);
        // populateItems lays out the list's rows so getChildCount and getChildAt see both friends.
        shadowOf(rows).populateItems();
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every row is ticked, so the huddle gets the creator plus two members.
            rows.getChildAt(i).findViewById(R.id.check_enable).performClick();
        }
        header(members, R.id.new_group_header_next).performClick();
        assertEquals(FriendListActivity.class.getName(), nextScreen(members));
        assertEquals("Group Created Successfully", ShadowToast.getTextOfLatestToast());

        String myId = userId(me);
        // Each member sees the creator as admin, three members in all (ann plus bob and cy), and
        // an icon URL on the upload server.
        for (String other : new String[] {bob, cy}) {
            JSONObject group = group(other, "Study Team");
            assertEquals(myId, group.getString("admin_id"));
            assertEquals(3, group.getJSONArray("groupMember").length());
            assertTrue(group.getString("group_icon").startsWith("https://app-server.example/service/uploads/"));
        }
        FriendListActivity mine = launch(FriendListActivity.class, null);
        // The creator's friend list shows the new huddle as a row.
        waitFor(() -> rowTexts(mine, R.id.list_friends).contains("Study Team\n"));
    }

    @Test
    public void textSentToHuddleIsDeliveredWithMyName() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        // bob creates the huddle with ann and cy as members, so ann sends as a plain member.
        String gid = huddle(bob, "Trip", me, cy);
        GroupMessagingActivity chat = turn(openHuddle(loggedIn(me), "Trip"));

        sendText(chat, "Hello all");
        // The text appears at once; the check mark appears in the row text afterwards, once the
        // send has completed.
        waitFor(() -> rowTexts(chat, R.id.list_message).contains("Hello all\n"));
        waitFor(() -> rowTexts(chat, R.id.list_message).contains("\u2713"));

        // The receiver's history holds the text with the sender's display name, "ann Tester".
        JSONObject sent = history(cy, gid).getJSONObject(0);
        assertEquals("Hello all", sent.getString("messagetext"));
        assertEquals("ann Tester", sent.getString("name"));

        // restored in a new process, which no longer knows the huddle: back to the list
        OnlineFriendController.setActiveFriend(null);
        OnlineFriendController.setFriendForActivation(null);
        GroupMessagingActivity restored = Robolectric.buildActivity(GroupMessagingActivity.class).create().get();
        assertTrue(restored.isFinishing());
        assertEquals(FriendListActivity.class.getName(), nextScreen(restored));
    }

    @Test
    public void photoVideoAndPdfSentToHuddleAreDelivered() throws Exception {
        String me = newUser("ann"), bob = newUser("bob");
        String gid = huddle(bob, "Trip", me);
        GroupMessagingActivity chat = openHuddle(loggedIn(me), "Trip");
        View attach = chat.findViewById(R.id.selectImages);
        // Registers TestSupport.Media under the MediaStore authority so that capture can hand
        // photo and video content to the chat.
        Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);

        for (String kind : new String[] {str(R.string.take_photo), str(R.string.video)}) {
            // Each capture's content is just the menu label's bytes; only the upload and delivery
            // are checked.
            capture(chat, kind, kind.getBytes(StandardCharsets.UTF_8));
        }
        // The PDF item starts PdfFileListActivity; its result carries the chosen file under
        // "selected_path".
        menu(attach, str(R.string.pdf_document));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(PdfFileListActivity.class.getName(), pick.getComponent().getClassName());
        File pdf = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        write(pdf, "%PDF-1.4 report");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_path", pdf.getPath()));

        // Three sent messages give three check marks; split with limit -1 keeps a trailing empty
        // piece, so "a✓b✓c✓" splits into 4 pieces.
        waitFor(() -> rowTexts(chat, R.id.list_message).split("\u2713", -1).length == 4);
        JSONArray got = history(bob, gid);
        assertEquals(3, got.length());
        for (int i = 0; i < 3; i++) {
            // The "img" field numbers the three messages 1, 2 and 3 in sending order: photo,
            // video, PDF, each with the sender's name.
            assertEquals(String.valueOf(i + 1), got.getJSONObject(i).getString("img"));
            assertEquals("ann Tester", got.getJSONObject(i).getString("name"));
        }
        assertTrue(got.getJSONObject(2).getString("messagetext").endsWith(".pdf"));

        // the picked PDF is gone before it is read: its upload fails and the message stays pending
        menu(attach, str(R.string.pdf_document));
        shadowOf(chat).receiveResult(nextIntent(chat), Activity.RESULT_OK,
                new Intent().putExtra("selected_path", new File(pdf.getParentFile(), "gone.pdf").getPath()));
        // The wait holds until no notification with id 200 is posted; the failed message is then
        // still one of four list entries, while the server keeps three.
        waitFor(() -> shadowOf(chat.getSystemService(NotificationManager.class)).getNotification(200) == null);
        assertEquals(4, ((ListView) chat.findViewById(R.id.list_message)).getAdapter().getCount());
        assertEquals(3, history(bob, gid).length());
    }

    @Test
    public void huddleHistoryShowsTheOthersMessagesWithTheirNames() throws Exception {
        String me = newUser("ann"), bob = newUser("bob");
        String gid = huddle(bob, "Trip", me);
        // bob's message is sent on the server with a fixed timestamp before ann opens the huddle;
        // opening alone does not show it.
        api("sendMessage_v", "userId", userId(bob), "groupId", gid, "msg", "Hi from Bob", "timestamp", "1700000000000");
        GroupMessagingActivity chat = openHuddle(loggedIn(me), "Trip");
        assertFalse(rowTexts(chat, R.id.list_message).contains("Hi from Bob"));

        // The history item shows a loading dialog; its disappearance marks the end of the load.
        menu(header(chat, R.id.message_list_header_option), str(R.string.msg_history));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // The row shows the sender's name above the text, and the message is also written to the
        // local database (page 1, up to 100 entries).
        assertTrue(rowTexts(chat, R.id.list_message).contains("bob Tester\nHi from Bob\n"));
        assertEquals("Hi from Bob", db().getGroupMessageList(gid, 1, 100).get(0).getmMessageText());

        // loaded again, and the huddle opened again, it shows the message once
        menu(header(chat, R.id.message_list_header_option), str(R.string.msg_history));
        Dialog again = ShadowDialog.getLatestDialog();
        waitFor(() -> !again.isShowing());
        GroupMessagingActivity reopened = launch(GroupMessagingActivity.class, null);
        assertEquals(1, ((ListView) reopened.findViewById(R.id.list_message)).getAdapter().getCount());
        // removed from the huddle meanwhile, the history is refused and the stored message stays
        api("RemovegroupUser", "userId", userId(bob), "groupId", gid, "frnduserid", userId(me));
        menu(header(reopened, R.id.message_list_header_option), str(R.string.msg_history));
        Dialog refused = ShadowDialog.getLatestDialog();
        waitFor(() -> !refused.isShowing());
        assertEquals(1, db().getGroupMessageList(gid, 1, 100).size());
    }

    @Test
    public void huddleInfoShowsIconNameAndMembers() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        // ann creates the huddle here, so she is its admin on the info screen.
        huddle(me, "Trip", bob, cy);
        FriendListActivity list = loggedIn(me);
        // restored with no huddle open (e.g. after the app was restarted): back to the list, no crash
        OnlineFriendController.setActiveFriend(null);
        // An info screen created with no active huddle must start the friend list instead; it is
        // destroyed before the real one is opened.
        ActivityController<GroupInfoActivity> orphan = Robolectric.buildActivity(GroupInfoActivity.class).create();
        assertEquals(FriendListActivity.class.getName(), nextScreen(orphan.get()));
        orphan.destroy();
        GroupMessagingActivity chat = openHuddle(list, "Trip");

        // Tapping the chat title opens the info screen.
        header(chat, R.id.message_list_header_title).performClick();
        assertEquals(GroupInfoActivity.class.getName(), nextScreen(chat));
        GroupInfoActivity info = launch(GroupInfoActivity.class, null);
        assertEquals("Trip", ((TextView) info.findViewById(R.id.group_title)).getText().toString());
        ImageView icon = (ImageView) info.findViewById(R.id.group_icon);
        // The icon starts as the group_profile drawable and is replaced once the huddle's own
        // image has loaded.
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.group_profile);
        String members = rowTexts(info, R.id.group_friend_info_list);
        // The logged-in member shows as "You", the others by display name, each followed by their
        // username.
        assertTrue(members, members.contains("You\n" + me + "\n") && members.contains("Bob Tester\n" + bob + "\n")
                && members.contains("Cy Tester\n" + cy + "\n"));
        ListView rows = (ListView) info.findViewById(R.id.group_friend_info_list);
        // The admin badge is visible on ann's row only, as she is the admin.
        for (int i = 0; i < rows.getChildCount(); i++) {
            boolean mine = texts(rows.getChildAt(i)).contains("You");
            assertEquals(mine, rows.getChildAt(i).findViewById(R.id.group_admin).getVisibility() == View.VISIBLE);
        }
        // The add-member icon in the header is visible to the admin.
        assertEquals(View.VISIBLE, header(info, R.id.add_friend_header_icon).getVisibility());
    }

    @Test
    public void adminAddsAFriendWhoIsNotYetInTheHuddle() throws Exception {
        // dan is a friend but not a member, while bob is both, so the picker offers dan alone.
        String me = newUser("ann"), bob = newUser("bob"), dan = newUser("dan");
        befriend(userId(me), userId(bob));
        befriend(userId(me), userId(dan));
        String gid = huddle(me, "Trip", bob);
        GroupInfoActivity info = openInfo(openHuddle(loggedIn(me), "Trip"));

        header(info, R.id.add_friend_header_icon).performClick();
        assertEquals(AddMemberInGroupActivity.class.getName(), nextScreen(info));
        AddMemberInGroupActivity add = turn(launch(AddMemberInGroupActivity.class, null));
        ListView rows = (ListView) add.findViewById(R.id.group_user_list);
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getChildCount());
        assertTrue(texts(rows).contains(dan));
        rows.getChildAt(0).findViewById(R.id.check_enable).performClick();
        header(add, R.id.new_group_header_next).performClick();
        // The add screen finishes itself after the server call, with a toast counting the members
        // added.
        waitFor(add::isFinishing);
        assertEquals("1 Member Added Successfully", ShadowToast.getTextOfLatestToast());

        // dan sees three members, and the local database lists three for the same huddle.
        assertEquals(3, group(dan, "Trip").getJSONArray("groupMember").length());
        assertEquals(3, db().getGroupMembers(gid).size());
    }

    @Test
    public void onlyTheAdminRemovesAMember() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy"), dan = newUser("dan");
        // ann is admin of Trip with four members; bob is admin of Club, where ann is only a
        // member.
        String gid = huddle(me, "Trip", bob, cy, dan);
        huddle(bob, "Club", me, cy, dan);
        GroupInfoActivity info = openInfo(openHuddle(loggedIn(me), "Trip"));

        // A long press on dan opens an options dialog whose remove view removes him from the
        // server and from the shown list.
        longPress(info, dan);
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        options.findViewById(R.id.view_remove).performClick();
        waitFor(() -> str(R.string.user_removed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rowTexts(info, R.id.group_friend_info_list).contains(dan));
        assertNull(group(dan, "Trip"));
        // The local database drops the removed member too, leaving three.
        assertEquals(3, db().getGroupMembers(gid).size());
        Dialog before = ShadowDialog.getLatestDialog();
        // After the removal three members remain, and a long press opens no new dialog; the latest
        // dialog stays the one from before.
        longPress(info, cy); // three members left: no one more can be removed
        assertSame(before, ShadowDialog.getLatestDialog());

        // In Club ann is not admin: a long press opens nothing and the add-member icon is hidden.
        info = openInfo(openHuddle(launch(FriendListActivity.class, null), "Club"));
        longPress(info, dan);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, header(info, R.id.add_friend_header_icon).getVisibility());
    }

    @Test
    public void adminRenamesTheHuddle() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        huddle(me, "Trip", bob, cy);
        GroupInfoActivity info = openInfo(openHuddle(loggedIn(me), "Trip"));

        info.findViewById(R.id.edit_group_name_icon).performClick();
        assertEquals(ChangeHuddleNameActivity.class.getName(), nextScreen(info));
        // The rename screen starts with the current name filled in.
        ChangeHuddleNameActivity rename = turn(launch(ChangeHuddleNameActivity.class, null));
        EditText name = (EditText) rename.findViewById(R.id.group_name);
        assertEquals("Trip", name.getText().toString());
        // "9 lives" is rejected with the field error err_msg_special_not_allowed and the screen
        // stays open; "Road Trip" is then accepted.
        name.setText("9 lives");
        rename.findViewById(R.id.ok).performClick();
        assertEquals(str(R.string.err_msg_special_not_allowed), name.getError().toString());
        name.setText("Road Trip");
        rename.findViewById(R.id.ok).performClick();
        waitFor(rename::isFinishing);

        // Another member finds the huddle under its new name, and the friend list row shows it
        // too.
        assertNotNull(group(bob, "Road Trip"));
        FriendListActivity list = launch(FriendListActivity.class, null);
        waitFor(() -> rowTexts(list, R.id.list_friends).contains("Road Trip\n"));
    }

    @Test
    public void adminChangesTheHuddleIconFromTheGallery() throws Exception {
        String me = newUser("ann"), bob = newUser("bob");
        huddle(me, "Trip", bob);
        GroupInfoActivity info = openInfo(openHuddle(loggedIn(me), "Trip"));

        info.findViewById(R.id.group_icon).performClick();
        assertEquals(GroupIconChangeActivity.class.getName(), nextScreen(info));
        GroupIconChangeActivity icon = launch(GroupIconChangeActivity.class, null);
        // The header icon opens a choice dialog; the positive button leads to the pick that
        // pickImage answers.
        header(icon, R.id.add_friend_header_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pickImage(icon);
        waitFor(() -> str(R.string.huddle_pic_change).equals(ShadowToast.getTextOfLatestToast()));

        // The new icon URL on the upload server starts with "uploads/g".
        assertTrue(group(bob, "Trip").getString("group_icon").startsWith("https://app-server.example/service/uploads/g"));
        // my own profile picture is left as it was
        assertFalse(new File(Environment.getExternalStorageDirectory(),
                "Lang BridgeApp/Lang BridgeApp ProfileImage/" + userId(me) + ".jpg").exists());

        // the camera gives back no picture: nothing is uploaded, and the earlier success is not shown again
        String stored = group(bob, "Trip").getString("group_icon");
        header(icon, R.id.add_friend_header_icon).performClick();
        // The negative button leads to the camera; its result carries an empty extras bundle, so
        // the problem_text toast must replace the earlier success toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(icon).receiveResult(nextIntent(icon), Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        waitFor(() -> str(R.string.problem_text).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(stored, group(bob, "Trip").getString("group_icon"));
    }

    @Test
    public void leavingAHuddleDropsItFromMyListAndMeFromTheirs() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        // ann befriends bob so her friend list still has a row to wait for after she leaves the
        // huddle.
        befriend(userId(me), userId(bob));
        huddle(bob, "Trip", me, cy);
        GroupMessagingActivity chat = openHuddle(loggedIn(me), "Trip");

        menu(header(chat, R.id.message_list_header_option), str(R.string.exit_group));
        // Confirming the exit returns to the friend list with the left_huddle_message toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(FriendListActivity.class.getName(), nextScreen(chat));
        assertEquals(str(R.string.left_huddle_message), ShadowToast.getTextOfLatestToast());
        FriendListActivity list = launch(FriendListActivity.class, null);
        waitFor(() -> rowTexts(list, R.id.list_friends).contains("Bob Tester\n"));
        assertFalse(rowTexts(list, R.id.list_friends).contains("Trip"));

        // ann no longer finds the huddle, and bob sees two members, three minus the one who left.
        assertNull(group(me, "Trip"));
        assertEquals(2, group(bob, "Trip").getJSONArray("groupMember").length());
    }

    // ------------------------------------------------------------------------------ helpers

    /** The huddle's messages on the server as the member's device loads them, oldest first. */
    private static JSONArray history(String username, String gid) throws Exception {
        // Asks chatMessage_v for page 1 of the huddle's messages as that member and returns the
        // "message_info" array.
        return api("chatMessage_v", "userId", userId(username), "groupId", gid, "page", "1").getJSONArray("message_info");
    }

    /** Opens the huddle from the friend list: its chat screen. */
    private static GroupMessagingActivity openHuddle(FriendListActivity list, String name) {
        // The huddle's row is found on the friend list by its name, like a friend's row.
        return openRow(list, name, GroupMessagingActivity.class);
    }

    /** Opens the huddle's info from its chat menu. */
    private static GroupInfoActivity openInfo(GroupMessagingActivity chat) {
        // Uses the chat header's menu item view_group_friend_profile to open GroupInfoActivity.
        return openFromMenu(chat, R.id.message_list_header_option, str(R.string.view_group_friend_profile),
                GroupInfoActivity.class);
    }

    /** A long press on the member row that shows the text, as the list dispatches it. */
    private static void longPress(GroupInfoActivity info, String text) {
        ListView rows = (ListView) info.findViewById(R.id.group_friend_info_list);
        // Rows must be laid out first so the row showing the text can be found by index.
        shadowOf(rows).populateItems();
        int at = shadowOf(rows).findIndexOfItemContainingText(text);
        // The listener is called directly with the found index as both position and id; when no
        // listener is set, nothing happens, and the tests read that, like a listener that shows no
        // dialog, as no new dialog.
        if (rows.getOnItemLongClickListener() != null) {
            rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(at), at, at);
        }
    }

    /** Every text the rows of the screen's list show. */
    private static String rowTexts(Activity screen, int listId) {
        ListView rows = (ListView) screen.findViewById(listId);
        // The rows are laid out first so texts reads every row's current text.
        shadowOf(rows).populateItems();
        return texts(rows);
    }

    private static DataBaseInterfaceImpl db() {
        // Uses the application context, so the tests read the same database instance the app's
        // screens write to.
        return DataBaseInterfaceImpl.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void write(File file, String content) throws Exception {
        // The parent folders are created first, as the file is written under external storage
        // where they may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
