/*
 * Robolectric tests drive the share/forward screen in two ways: from a chat's selection bar, and
 * from the ACTION_SEND intent another app would send. Each path chains helpers that all return a
 * screen: forward or launch opens it, tick checks rows, then send or refused taps the header send
 * button. Results are checked against the server's chat history, read through api and flattened by
 * received into "type:text" lines, and against media bytes downloaded back. Before each test,
 * TestSupport.reset runs and the MediaStore provider is registered.
 */
package com.telvanix.main;

import static com.telvanix.main.TestSupport.actionMode;
import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.befriend;
import static com.telvanix.main.TestSupport.capture;
import static com.telvanix.main.TestSupport.follow;
import static com.telvanix.main.TestSupport.get;
import static com.telvanix.main.TestSupport.header;
import static com.telvanix.main.TestSupport.huddle;
import static com.telvanix.main.TestSupport.loggedIn;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.openRow;
import static com.telvanix.main.TestSupport.sendText;
import static com.telvanix.main.TestSupport.userId;
import static com.telvanix.main.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telvanix.adapter.ShareForwardFriendListAdapter;
import com.telvanix.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Forwarding a message to friends and a huddle, and sharing into the app from another app. */
@RunWith(RobolectricTestRunner.class)
public class ShareForwardTest {
    @Before
    public void reset() throws Exception {
        TestSupport.reset();
        // The provider is registered under the MediaStore authority so that content URIs made by
        // TestSupport.Media.add, as in the video share, resolve during the test.
        Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void forwardedTextAndPhotoReachTwoFriendsAndAHuddle() throws Exception {
        String me = newUser("fwd"), b = newUser("fwdb"), c = newUser("fwdc"), d = newUser("fwdd");
        String meId = userId(me), bId = userId(b), cId = userId(c), dId = userId(d);
        befriend(meId, bId);
        befriend(meId, cId);
        befriend(meId, dId);
        // Makes a huddle with me as maker and b and c as members; gId is later used to read its
        // history as c.
        String gId = huddle(me, "Trip", b, c);
        Activity list = loggedIn(me);

        // in the chat with d, a text sent and a photo taken; each forwarded to b, c and the huddle
        MessagingActivity chat = openRow(list, "fwdd", MessagingActivity.class);
        sendText(chat, "Meet at noon");
        // Position 0 is the text just sent; tick returns the same share screen, and send follows
        // to the friend list that opens once the message is sent.
        list = send(tick(forward(chat, 0), "fwdb", "fwdc", "Trip"));
        for (String name : new String[] {"fwdb", "fwdc", "Trip"}) {
            assertTrue(TestSupport.texts(row(list, name)).contains("Meet at noon"));
        }

        chat = openRow(list, "fwdd", MessagingActivity.class);
        // capture returns the file the photo was written to; its name is what the server later
        // stores as that message's text.
        File photo = capture(chat, chat.getString(R.string.take_photo), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // Position 1 is the photo, the second message of this chat.
        list = send(tick(forward(chat, 1), "fwdb", "fwdc", "Trip"));
        for (String name : new String[] {"fwdb", "fwdc", "Trip"}) {
            assertTrue(TestSupport.texts(row(list, name)).contains(list.getString(R.string.image_file)));
        }

        // Each recipient's history should hold the text as type 0 and the photo's file name as
        // type 1, oldest first, one per line.
        String both = "0:Meet at noon\n1:" + photo.getName() + "\n";
        assertEquals(both, received(api("chatMessage", "userId", bId, "frnduserid", meId, "page", "1")));
        assertEquals(both, received(api("chatMessage", "userId", cId, "frnduserid", meId, "page", "1")));
        // The huddle's history is read as c, one of its members, through chatMessage_v with the
        // group id.
        assertEquals(both, received(api("chatMessage_v", "userId", cId, "groupId", gId, "page", "1")));

        // a photo no longer on the phone: the forward fails and says so
        Activity share = tick(forward(openRow(list, "fwdd", MessagingActivity.class), 1), "fwdb");
        // The file is deleted after the row is ticked but before send is tapped, so the forward
        // fails only at sending.
        assertTrue(photo.delete());
        refused(share);

        // a row with no model shows blank
        View blank = new ShareForwardFriendListAdapter(share, java.util.Collections.singletonList(null)).getView(0, null, null);
        assertEquals("", TestSupport.texts(blank));
    }

    @Test
    public void textImageAndVideoSharedFromAnotherAppAreSentAndOversizeImagesRefused() throws Exception {
        String me = newUser("shr"), b = newUser("shrb");
        String meId = userId(me), bId = userId(b);
        befriend(meId, bId);
        String gId = huddle(me, "Club", b);
        Activity list = loggedIn(me);

        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
        list = send(tick(TestSupport.turn(TestSupport.launch(ShareForwardActivity.class, text)), "shrb", "Club"));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File beach = new File(pictures, "beach.jpg");
        Files.write(beach.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 7});
        // Uri.fromFile gives a file URI, unlike the video below, which is shared through the
        // registered media provider.
        list = send(tick(TestSupport.launch(ShareForwardActivity.class, image(Uri.fromFile(beach))), "shrb"));

        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        File clip = new File(movies, "clip.mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Intent video = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, TestSupport.Media.add(clip));
        send(tick(TestSupport.launch(ShareForwardActivity.class, video), "Club"));

        JSONArray toB = api("chatMessage", "userId", bId, "frnduserid", meId, "page", "1").getJSONArray("message_info");
        // Only a prefix is compared: "0:" is 2 characters, "Look at this" 12, the newline 1 and
        // "1:" 2, so 17 in all; the stored image name that follows is checked instead by
        // downloading its bytes.
        assertEquals("0:Look at this\n1:", received(toB).substring(0, 17));
        assertArrayEquals(Files.readAllBytes(beach.toPath()),
                get(Constants.DOWNLOAD_MEDIA_URL + toB.getJSONObject(1).getString("messagetext")));
        JSONArray toClub = api("chatMessage_v", "userId", bId, "groupId", gId, "page", "1").getJSONArray("message_info");
        // The video arrives in the huddle as type 2, and its downloaded bytes must equal the
        // shared clip.
        assertEquals("0:Look at this\n2:", received(toClub).substring(0, 17));
        assertArrayEquals(Files.readAllBytes(clip.toPath()),
                get(Constants.DOWNLOAD_MEDIA_URL + toClub.getJSONObject(1).getString("messagetext")));

        File poster = new File(pictures, "poster.jpg");
        // 2 * 1024 * 1024 gives 2,097,152 zero bytes, large enough for the app to refuse it with
        // select_image_less_size.
        Files.write(poster.toPath(), new byte[2 * 1024 * 1024]);
        Activity share = tick(TestSupport.launch(ShareForwardActivity.class, image(Uri.fromFile(poster))), "shrb");
        View sendButton = header(share, R.id.friend_list_header_option);
        sendButton.performClick();
        waitFor(() -> share.getString(R.string.select_image_less_size).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        // The history still holds only the text and the beach image, so the oversize image was not
        // sent.
        assertEquals(2, api("chatMessage", "userId", bId, "frnduserid", meId, "page", "1").getJSONArray("message_info").length());

        // a type the app does not share, also when sent again; then an image to a friend who has left
        Intent pdf = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(beach));
        // refused returns the share screen, so send is tapped a second time on the same screen and
        // must be refused again.
        refused(refused(tick(TestSupport.launch(ShareForwardActivity.class, pdf), "shrb")));
        // After b deletes the friendship, an image sent to b from the share screen is also
        // refused.
        api("deleteFriend", "userId", bId, "frnduserid", meId);
        refused(tick(TestSupport.launch(ShareForwardActivity.class, image(Uri.fromFile(beach))), "shrb"));
    }

    /** Taps send on the share/forward screen, which tells that the message cannot be sent and brings send back. */
    private static Activity refused(Activity share) {
        // Clearing earlier toasts keeps waitFor from matching a toast left from a previous tap.
        ShadowToast.reset();
        View sendButton = header(share, R.id.friend_list_header_option);
        sendButton.performClick();
        waitFor(() -> share.getString(R.string.message_cannot_be_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, sendButton.getVisibility());
        // The progress indicator must be gone once the refusal is shown.
        assertEquals(View.GONE, header(share, R.id.friend_list_header_progress).getVisibility());
        return share;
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
            // The img field holds the message type and messagetext its text or stored file name.
            out.append(m.getString("img")).append(':').append(m.getString("messagetext")).append('\n');
        }
        return out.toString();
    }

    /** The row of the main list or of the share list that shows the name. */
    private static View row(Activity screen, String name) {
        return TestSupport.row((ListView) screen.findViewById(R.id.list_friends), name);
    }

    /** Long-presses a chat message and picks forward in the selection bar; the screen it opens. */
    private static Activity forward(MessagingActivity chat, int position) throws Exception {
        ListView messages = (ListView) chat.findViewById(R.id.list_message);
        // Rows may arrive after the chat opens, so it waits until the list holds more than
        // position rows before checking one.
        waitFor(() -> messages.getCount() > position);
        messages.setItemChecked(position, true);
        // The multi-choice callback is a private field of AbsListView, read by reflection so that
        // onActionItemClicked can be called with a forward item, as a tap on the selection bar
        // would.
        java.lang.reflect.Field callback = AbsListView.class.getDeclaredField("mMultiChoiceModeCallback");
        callback.setAccessible(true);
        ((ActionMode.Callback) callback.get(messages)).onActionItemClicked(actionMode(messages),
                new RoboMenuItem(R.id.forward));
        // follow returns the screen the chat started, here the share/forward screen.
        return follow(chat);
    }

    /** Ticks the rows showing these names in the share/forward list. */
    private static Activity tick(Activity share, String... names) {
        for (String name : names) {
            // The checkbox is looked up inside the row found by its shown name; a name not in the
            // list fails in row.
            row(share, name).findViewById(R.id.check_box_share_forward).performClick();
        }
        return share;
    }

    /** Taps send on the share/forward screen; the friend list it opens once sent. */
    private static Activity send(Activity share) {
        // The header option button acts as send on this screen.
        header(share, R.id.friend_list_header_option).performClick();
        return follow(share);
    }
}
