package com.telvanix.main;

import static com.telvanix.main.TestSupport.PASSWORD;
import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.launch;
import static com.telvanix.main.TestSupport.logIn;
import static com.telvanix.main.TestSupport.multipart;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.nextScreen;
import static com.telvanix.main.TestSupport.openRow;
import static com.telvanix.main.TestSupport.png;
import static com.telvanix.main.TestSupport.pushes;
import static com.telvanix.main.TestSupport.runService;
import static com.telvanix.main.TestSupport.userId;
import static com.telvanix.main.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.datamodels.GroupMessageInfo;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.gcm.CommonUtilities;
import com.telvanix.tools.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push notifications: each payload kind GCMIntentService handles, and registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyPushKindIsStoredNotifiedAndBroadcast() throws Exception {
        String me = newUser("push"), ann = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        String annId = userId(ann), bobId = userId(bob), cyId = userId(cy);

        // Log in as the app joins it; GCM hands the app its registration id meanwhile.
        LoginActivity login = launch(LoginActivity.class, null);
        runService(shadowOf(app).getNextStartedService());
        assertFalse("logged out, the id is not sent", app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("onServer", false));
        assertEquals(FriendListActivity.class.getName(), nextScreen(logIn(login, me, PASSWORD)));
        SessionManager session = new SessionManager(app);
        String myId = session.getLoginUserId();
        String firstId = GCMRegistrar.getRegistrationId(app);
        DataBaseInterfaceImpl db = DataBaseInterfaceImpl.getInstance(app);

        // The app opened again registers anew: onRegistered keeps the id and sends it (updateRegId).
        launch(SpalshActivity.class, null);
        runService(shadowOf(app).getNextStartedService());
        String regId = GCMRegistrar.getRegistrationId(app);
        assertTrue(!regId.equals(firstId) && regId.equals(session.getGCMID()));
        assertTrue(app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("onServer", false));

        // The friend list is open, still empty, while the pushes below arrive.
        FriendListActivity friendList = launch(FriendListActivity.class, null);

        // A new friend request: notification that opens the requests, broadcast.
        api("addNewFriend", "userId", annId, "frnduserid", myId);
        assertEquals(0, pushes(firstId).length());
        deliver(regId, "newfrnd");
        assertEquals("ann Tester sent you a friend request", shown(GCMIntentService.newFriendNotificationId));
        assertTrue(told(CommonUtilities.FRIEND_REQUEST_ACTION));

        // Answers to my friend requests: accepted (friend list fetched again), declined.
        api("addNewFriend", "userId", myId, "frnduserid", bobId);
        api("addNewFriend", "userId", myId, "frnduserid", cyId);
        api("responseOfFriendReqs", "userId", bobId, "frnduserid", myId, "approve_or_deny", "1");
        deliver(regId, "frndresponse");
        waitForNotice("Great! BOB TESTER accepted your friend request.");
        assertTrue(told(CommonUtilities.REFRESH_FRIEND_LIST_ACTION));
        assertEquals(bob, db.getFriendInfo(bobId).getfUserame());
        ListView rows = (ListView) friendList.findViewById(R.id.list_friends);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        api("responseOfFriendReqs", "userId", cyId, "frnduserid", myId, "approve_or_deny", "2");
        deliver(regId, "frndresponse");
        assertEquals("Great! CY TESTER declined your friend request.",
                shown(GCMIntentService.generalNotificationId));

        // A friend's chat message: stored, unread count raised, notification, friend list told.
        api("sendMessage", "userId", bobId, "frnduserid", myId, "msg", "Hi there", "timestamp", "1700000000001");
        deliver(regId, "msg");
        List<MessageInfo> chat = db.getMessageList(bobId, myId, 1, 100);
        assertEquals("Hi there", chat.get(0).getmMessageText());
        assertEquals("1700000000001", chat.get(0).getmTimeStamp());
        assertEquals(1, db.getUnReadMessageCounter(bobId, "0"));
        assertEquals("Hi there", shown(GCMIntentService.messageNotificationId));
        assertTrue(told(CommonUtilities.REFRESH_FRIEND_LIST_ACTION));

        // His next message, while his chat is open, is told to the chat inside the app alone.
        openRow(friendList, "bob Tester", MessagingActivity.class);
        api("sendMessage", "userId", bobId, "frnduserid", myId, "msg", "Still there?", "timestamp", "1700000000003");
        deliver(regId, "msg");
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> app.getPackageName().equals(i.getPackage())
                && CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(i.getAction())));

        // Added to a huddle (made with an icon, as the app makes one), then its message, then removed from it.
        multipart("https://messenger.example/app/create_group.php", "image", "icon.png", png(),
                "type", "create", "userId", bobId, "name", "Study", "frnduserid", myId);
        deliver(regId, "grpfrndadd");
        waitForNotice("1  people were added to the huddle Study");
        String groupId = null;
        for (FriendGroupMainListModel row : db.getFriendGroupInfo()) {
            if (row.getFGIsFriend().equals("1")) {
                groupId = row.getFGFriendGroupId();
            }
        }
        api("sendMessage_v", "userId", bobId, "groupId", groupId, "msg", "Huddle up", "timestamp", "1700000000002");
        deliver(regId, "msg");
        List<GroupMessageInfo> huddle = db.getGroupMessageList(groupId, 1, 100);
        assertEquals("Huddle up", huddle.get(0).getmMessageText());
        assertEquals("bob Tester", huddle.get(0).getmUserName());
        assertEquals(1, db.getUnReadMessageCounter(groupId, "1"));
        assertEquals("Huddle up", shown(GCMIntentService.messageGroupNotoficationId));
        assertTrue(told(CommonUtilities.REFRESH_FRIEND_LIST_ACTION));
        api("RemovegroupUser", "userId", bobId, "groupId", groupId, "frnduserid", myId);
        deliver(regId, "message");
        waitForNotice("You were removed from the huddle Study");
        assertEquals(null, db.getGroupFriendInfo(groupId));

        // A friend who removed me.
        api("deleteFriend", "userId", bobId, "frnduserid", myId);
        deliver(regId, "frnddelete");
        waitForNotice("Sorry, BOB TESTER ended the friendship.");
        assertTrue(told(CommonUtilities.REFRESH_FRIEND_LIST_ACTION));
        assertEquals(0, db.getFriendGroupInfoCount());
    }

    /** Waits for the general notification (posted once the friend list is fetched again) to show the text. */
    private void waitForNotice(String text) {
        waitFor(() -> text.equals(shown(GCMIntentService.generalNotificationId)));
    }

    /** Whether the action was broadcast since the last look; forgets what was broadcast. */
    private boolean told(String action) {
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= action.equals(i.getAction());
        }
        shadowOf(app).clearBroadcastIntents();
        return sent;
    }

    /** The text of the notification shown under the id; a tap on it must also take it away. */
    private String shown(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        if (n == null) {
            return null;
        }
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Fetches what the server queued for the id, one push, and delivers it as GCM does. */
    private void deliver(String regId, String key) throws Exception {
        JSONArray queued = pushes(regId);
        assertEquals(queued.toString(), 1, queued.length());
        JSONObject push = queued.getJSONObject(0);
        assertTrue(push.toString(), push.has(key));
        TestSupport.deliver(push);
    }
}
