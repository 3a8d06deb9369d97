/*
 * Robolectric tests that drive the friend list, add-friend, incoming and sent request screens, a
 * friend's chat menu and the share action through their views, while setting up and checking the
 * server with TestSupport helpers. Each test creates fresh users with newUser, links them with
 * befriend, huddle or api calls, and logs one of them in with loggedIn. It then clicks views and
 * blocks in waitFor until the asynchronous answer shows up in list texts, a toast or a dialog.
 * Server-side outcomes are read back directly through api, through friendsOf for either side of a
 * friendship. usernames and text are the local readers for adapters and single TextViews.
 */
package com.telvanix.main;

import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.befriend;
import static com.telvanix.main.TestSupport.deliverPushes;
import static com.telvanix.main.TestSupport.header;
import static com.telvanix.main.TestSupport.huddle;
import static com.telvanix.main.TestSupport.launch;
import static com.telvanix.main.TestSupport.loggedIn;
import static com.telvanix.main.TestSupport.menu;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.openFromMenu;
import static com.telvanix.main.TestSupport.openRow;
import static com.telvanix.main.TestSupport.row;
import static com.telvanix.main.TestSupport.texts;
import static com.telvanix.main.TestSupport.turn;
import static com.telvanix.main.TestSupport.userId;
import static com.telvanix.main.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvanix.datamodels.FriendInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main list; friend requests; a friend's profile and removal; share. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * The friend list header's option button; openFromMenu and menu open it to reach Add Friend,
     * Friend Requests, Sent Requests and Share.
     */
    private static final int MENU = R.id.friend_list_header_option;

    @Before
    public void reset() throws Exception {
        // Runs before each test, so every test starts from the state TestSupport.reset leaves;
        // users are then created anew inside each test.
        TestSupport.reset();
    }

    @Test
    public void mainListShowsFriendsAndHuddlesAndRefreshes() throws Exception {
        // newUser returns the username, which the tests also use to build unique strings; the
        // shown name is the capitalised name plus " Tester", as in "Bob Tester".
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        String myId = userId(me), bobId = userId(bob);
        FriendListActivity list = loggedIn(me);
        ListView rows = (ListView) list.findViewById(R.id.list_friends);
        View screen = list.findViewById(R.id.friend_list_header_count).getRootView();
        // The empty-state text must show before any push arrives, so later checks start from a
        // known empty list.
        waitFor(() -> texts(screen).contains("You have no friends yet."));

        // pushes while the list is open: a first friend, then that friend leaves
        befriend(myId, bobId);
        // The list is already open here, so the new friend can only reach it through the delivered
        // push, not through a reload.
        deliverPushes();
        waitFor(() -> texts(rows).contains("Bob Tester"));
        // The count reads "1 friends" literally: the header does not change the plural for one.
        assertTrue(texts(screen).contains("1 friends"));
        assertFalse(texts(screen).contains("You have no friends yet."));
        // The friendship is removed on the server with the same push route, and the list must fall
        // back to the empty state and hide the count header.
        api("deleteFriend", "userId", bobId, "frnduserid", myId);
        deliverPushes();
        waitFor(() -> texts(screen).contains("You have no friends yet."));
        assertFalse(texts(screen).contains("Bob Tester"));
        assertEquals(View.GONE, list.findViewById(R.id.friend_list_header_count).getVisibility());

        // These three changes are made without delivering pushes, so only the refresh button below
        // can bring them in.
        befriend(bobId, myId);
        huddle(bob, "Study " + bob, me);
        befriend(userId(cy), myId);
        list.findViewById(R.id.friend_list_header_refresh).performClick();
        waitFor(() -> texts(rows).contains("Cy Tester"));
        assertTrue(texts(rows).contains("Bob Tester") && texts(rows).contains("Study " + bob));
        // Three rows are counted: Bob, Cy and the huddle "Study …" that Bob created with ann as a
        // member, so huddles count toward the friend number.
        assertEquals("3 friends", text(list, R.id.friend_list_header_count));
    }

    @Test
    public void searchFiltersTheMainListLocally() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        befriend(userId(bob), userId(me));
        befriend(userId(cy), userId(me));
        FriendListActivity list = loggedIn(me);
        ListView rows = (ListView) list.findViewById(R.id.list_friends);
        waitFor(() -> texts(rows).contains("Bob Tester") && texts(rows).contains("Cy Tester"));

        // Opening the search field comes first; the edit text is typed into only after it is
        // shown.
        list.findViewById(R.id.friend_list_header_search).performClick();
        EditText search = (EditText) list.findViewById(R.id.friend_list_header_search_friend);
        // Upper-case "BOB" still matches "Bob Tester", so the filter ignores case; no server call
        // is set up for it.
        search.setText("BOB");
        waitFor(() -> !texts(rows).contains("Cy Tester"));
        assertTrue(texts(rows).contains("Bob Tester"));

        // A keyword matching nobody hides the list itself and shows the not-found text instead of
        // an empty list.
        search.setText("nobody-" + bob);
        waitFor(() -> list.findViewById(R.id.tv_friend_not_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());

        // Closing the search restores every row and makes the list visible again.
        list.findViewById(R.id.friend_list_header_back).performClick();
        waitFor(() -> texts(rows).contains("Bob Tester") && texts(rows).contains("Cy Tester"));
        assertEquals(View.VISIBLE, rows.getVisibility());

        // after a refresh found no friends, a search finds nobody either
        api("deleteFriend", "userId", userId(bob), "frnduserid", userId(me));
        api("deleteFriend", "userId", userId(cy), "frnduserid", userId(me));
        list.findViewById(R.id.friend_list_header_refresh).performClick();
        waitFor(() -> rows.getVisibility() == View.GONE);
        list.findViewById(R.id.friend_list_header_search).performClick();
        search.setText("bob");
        // A marker task goes onto AsyncTask.SERIAL_EXECUTOR, which runs tasks one at a time in
        // submission order; once it has run, any task submitted there before it has run too, so
        // the following assertions see the search's outcome rather than a pending one.
        boolean[] searched = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> searched[0] = true);
        waitFor(() -> searched[0]);
        waitFor(() -> true);
        // With no friends loaded, the search still hides the list and shows the not-found text.
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_friend_not_found).getVisibility());
    }

    @Test
    public void findPeopleAndSendAFriendRequest() throws Exception {
        // A base-36 nanoTime suffix makes the name unique to this run, and two users are created
        // with that same name so a search for it finds exactly those two.
        String name = "pal" + Long.toString(System.nanoTime(), 36);
        String me = newUser("ann"), pal = newUser(name), twin = newUser(name), bob = newUser("bob");
        befriend(userId(bob), userId(me));
        FriendListActivity list = loggedIn(me);
        AddFriendActivity add = openFromMenu(list, MENU, "Add Friend", AddFriendActivity.class);
        ListView rows = (ListView) add.findViewById(R.id.list_all_user);
        // The adapter appears only after the first user list has loaded; the assertions below need
        // it.
        waitFor(() -> rows.getAdapter() != null);
        // The whole user list excludes both the logged-in user and anyone who is already a friend.
        assertTrue(usernames(rows).contains(pal));
        assertFalse(usernames(rows).contains(bob));
        assertFalse(usernames(rows).contains(me));
        // The full size is kept so later steps can prove the whole list came back.
        int everyone = rows.getAdapter().getCount();

        // two people of the same name are both found
        add.findViewById(R.id.add_friend_header__search).performClick();
        EditText search = (EditText) add.findViewById(R.id.add_friend_header__search_edit);
        // The search is typed in upper case; the hidden progress view marks that the answer has
        // arrived.
        search.setText(name.toUpperCase());
        waitFor(() -> add.findViewById(R.id.add_friend_header_progress).getVisibility() == View.GONE);
        assertTrue(usernames(rows).contains(pal) && usernames(rows).contains(twin));
        // Exactly two matches: pal and twin, none of the others.
        assertEquals(2, rows.getAdapter().getCount());

        View row = row(rows, pal);
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        // On the confirmation dialog, the negative button is the one that sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "Friend request sent.".equals(ShadowToast.getTextOfLatestToast()));
        // The requested user leaves the list at once, leaving only twin; usernames ends each name
        // with a newline, so this equality means a single row.
        assertEquals(twin + "\n", usernames(rows));
        // The server's pending requests for pal now name the sender.
        assertTrue(api("pendingfrndrequest", "userId", userId(pal)).toString().contains(me));

        // a blank keyword asks nothing and brings the whole list back, also after a search found nobody
        search.setText("nobody-" + name);
        waitFor(() -> add.findViewById(R.id.tv_user_not_found).getVisibility() == View.VISIBLE);
        search.setText("  ");
        waitFor(() -> rows.getAdapter().getCount() == everyone);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.tv_user_not_found).getVisibility());

        // closing the search before its answer comes keeps the whole list
        search.setText("nobody-" + name);
        add.findViewById(R.id.add_friend_header_back).performClick();
        waitFor(() -> add.findViewById(R.id.add_friend_header_progress).getVisibility() == View.GONE);
        assertEquals(everyone, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void incomingRequestsAreListedAndRefreshed() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        // The incoming-requests screen is opened from the menu before any request exists, so its
        // not-found text shows first.
        PendingRequestActivity pending = turn(openFromMenu(loggedIn(me), MENU, "Friend Requests", PendingRequestActivity.class));
        ListView rows = (ListView) pending.findViewById(R.id.list_all_unapproved_requests);
        TextView none = (TextView) pending.findViewById(R.id.tv_unapproved_request_not_found);
        waitFor(() -> none.getVisibility() == View.VISIBLE);

        // addNewFriend with userId as the sender and frnduserid as the receiver files two requests
        // to ann after the screen has loaded.
        api("addNewFriend", "userId", userId(bob), "frnduserid", userId(me));
        api("addNewFriend", "userId", userId(cy), "frnduserid", userId(me));
        // Only the action bar's right button reloads the list; the wait then expects exactly the
        // two new requests.
        pending.findViewById(R.id.action_bar_right_btn).performClick();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, none.getVisibility());
        waitFor(() -> texts(rows).contains("Bob Tester") && texts(rows).contains("Cy Tester"));
        // Each row shows the sender's username as well as the display name.
        assertTrue(texts(rows).contains(bob));
    }

    @Test
    public void acceptingMakesBothFriendsAndRejectingNeither() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        // Two requests to ann, one from bob and one from cy, are filed before she logs in.
        api("addNewFriend", "userId", userId(bob), "frnduserid", userId(me));
        api("addNewFriend", "userId", userId(cy), "frnduserid", userId(me));
        FriendListActivity list = loggedIn(me);
        PendingRequestActivity pending = openFromMenu(list, MENU, "Friend Requests", PendingRequestActivity.class);
        ListView rows = (ListView) pending.findViewById(R.id.list_all_unapproved_requests);
        waitFor(() -> texts(rows).contains("Bob Tester") && texts(rows).contains("Cy Tester"));

        // Accepting removes bob's row and shows a toast; cy's row is then rejected the same way.
        row(rows, bob).findViewById(R.id.accept_request).performClick();
        waitFor(() -> "Friend request accepted.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(rows).contains("Bob Tester"));
        row(rows, cy).findViewById(R.id.reject_request).performClick();
        waitFor(() -> "Friend request rejected.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(rows).contains("Cy Tester"));

        // Acceptance makes the friendship appear on both sides; rejection leaves neither side with
        // the other and clears cy's outgoing request.
        assertTrue(friendsOf(me).contains(bob));
        assertTrue(friendsOf(bob).contains(me));
        assertFalse(friendsOf(me).contains(cy));
        assertFalse(friendsOf(cy).contains(me));
        assertFalse(api("pendinguserrequest", "userId", userId(cy)).toString().contains(me));
        // Accepting also sends a broadcast with this refresh action, which the test finds among
        // the broadcasts the application has sent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.lamgbridgeapp.main.REFRESH_FRIEND_LIST".equals(i.getAction())));
        // A freshly launched friend list loads bob but not cy.
        FriendListActivity again = launch(FriendListActivity.class, null);
        ListView friends = (ListView) again.findViewById(R.id.list_friends);
        waitFor(() -> texts(friends).contains("Bob Tester"));
        assertFalse(texts(friends).contains("Cy Tester"));
    }

    @Test
    public void sentRequestsAreListedAndOneIsCancelled() throws Exception {
        String me = newUser("ann"), bob = newUser("bob");
        // Here ann is the sender, so bob's request shows on her Sent Requests screen.
        api("addNewFriend", "userId", userId(me), "frnduserid", userId(bob));
        FriendListActivity list = loggedIn(me);
        SentFriendRequestListActivity sent = openFromMenu(list, MENU, "Sent Requests", SentFriendRequestListActivity.class);
        ListView rows = (ListView) sent.findViewById(R.id.list_all_sent_friend_requests);
        waitFor(() -> texts(rows).contains("Bob Tester"));

        // Cancelling asks for confirmation; as on the add-friend screen, the negative button is
        // the one that goes ahead.
        row(rows, bob).findViewById(R.id.reject_sent_request).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "Friend request cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(rows).contains("Bob Tester"));
        // The cancelled request is gone both from ann's outgoing list and from bob's incoming
        // list.
        assertFalse(api("pendinguserrequest", "userId", userId(me)).toString().contains(bob));
        assertFalse(api("pendingfrndrequest", "userId", userId(bob)).toString().contains(me));
    }

    @Test
    public void friendsProfileOpensFromTheChatMenu() throws Exception {
        String me = newUser("ann"), bob = newUser("bob");
        befriend(userId(bob), userId(me));
        // The profile is changed on the server first, so the friend list row and the profile
        // screen show "Bob Roe" instead of the default name.
        api("updateUserProfile", "userId", userId(bob), "fullname", "Bob Roe", "emailid", bob + "@example.org",
                "mobile", "5550101", "language", "French", "language_key", "fr");
        MessagingActivity chat = openRow(loggedIn(me), "Bob Roe", MessagingActivity.class);
        // The chat menu's View Profile item only starts the profile screen; nextScreen checks its
        // target and launch then creates it.
        menu(header(chat, R.id.message_list_header_option), "View Profile");
        assertEquals(ViewFriendProfileActivity.class.getName(), TestSupport.nextScreen(chat));
        ViewFriendProfileActivity profile = launch(ViewFriendProfileActivity.class, null);
        // The title holds the full name, and each field holds the value set by updateUserProfile
        // above.
        assertEquals("Bob Roe", text(profile, R.id.action_bar_title));
        assertEquals(bob, text(profile, R.id.userName_vew_profile));
        assertEquals("5550101", text(profile, R.id.mobileNumber_vew_profile));
        assertEquals(bob + "@example.org", text(profile, R.id.emailId_vew_profile));
        assertEquals("French", text(profile, R.id.language_vew_profile));
    }

    @Test
    public void removedFriendLeavesBothLists() throws Exception {
        String me = newUser("ann"), bob = newUser("bob"), cy = newUser("cy");
        befriend(userId(bob), userId(me));
        befriend(userId(cy), userId(me));
        // Two friends exist so that, after removing bob, the relaunched list still shows a row and
        // can be checked for the absence of bob.
        MessagingActivity chat = openRow(loggedIn(me), "Bob Tester", MessagingActivity.class);
        menu(header(chat, R.id.message_list_header_option), "Delete Friend");
        // The positive button confirms deletion; success is reported by a new alert dialog whose
        // message the wait checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "The friend has been deleted.".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        // The server no longer lists the friendship from either side.
        assertFalse(friendsOf(me).contains(bob));
        assertFalse(friendsOf(bob).contains(me));
        FriendListActivity list = launch(FriendListActivity.class, null);
        ListView rows = (ListView) list.findViewById(R.id.list_friends);
        waitFor(() -> texts(rows).contains("Cy Tester"));
        assertFalse(texts(rows).contains("Bob Tester"));
    }

    @Test
    public void shareOffersTheAppsShareText() throws Exception {
        // Share needs no friends; it starts a chooser that wraps the actual send intent.
        FriendListActivity list = loggedIn(newUser("ann"));
        menu(header(list, MENU), "Share");
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The wrapped intent is a plain-text ACTION_SEND with a fixed subject and a text
        // containing the app site's address.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://app-site.example/"));
    }

    // ------------------------------------------------------------------ helpers

    /** The user's friends as the server lists them to the user's own device. */
    private static String friendsOf(String username) throws Exception {
        // Calls freindlist_v with version "1" and returns the "friend" array as JSON text, so
        // callers test membership by a username substring.
        return api("freindlist_v", "userId", userId(username), "version", "1").getJSONArray("friend").toString();
    }

    /** The usernames the list's adapter holds (all rows, also those scrolled out of sight). */
    private static String usernames(ListView rows) {
        // Reads the adapter's items rather than child views, so rows outside the visible area
        // count too; each item must be a FriendInfo, and each username is followed by a newline,
        // as in "bob\n".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            out.append(((FriendInfo) rows.getAdapter().getItem(i)).getfUserame()).append('\n');
        }
        return out.toString();
    }

    private static String text(Activity screen, int id) {
        // The view with the id must be a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
