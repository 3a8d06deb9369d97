/*
 * Robolectric tests of one-to-one chat between "ann", who uses the app, and "bob", who acts only
 * through server calls. Before each test, reset creates and befriends both users and registers
 * TestSupport.Media as the MediaStore provider. Tests open the chat from ann's friend list and
 * send through sendText, capture and pickPdf. They bring bob's messages in with deliverPushes and
 * compare the visible rows from rows with the server's history and the local database. Sends and
 * uploads finish in the background, so every check waits through waitFor.
 */
package com.telvanix.main;

import static com.telvanix.main.TestSupport.actionMode;
import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.befriend;
import static com.telvanix.main.TestSupport.capture;
import static com.telvanix.main.TestSupport.deliverPushes;
import static com.telvanix.main.TestSupport.get;
import static com.telvanix.main.TestSupport.header;
import static com.telvanix.main.TestSupport.launch;
import static com.telvanix.main.TestSupport.loggedIn;
import static com.telvanix.main.TestSupport.menu;
import static com.telvanix.main.TestSupport.multipart;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.openRow;
import static com.telvanix.main.TestSupport.sendText;
import static com.telvanix.main.TestSupport.texts;
import static com.telvanix.main.TestSupport.turn;
import static com.telvanix.main.TestSupport.userId;
import static com.telvanix.main.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.telvanix.adapter.DownloadService;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.network.InformationStorage;
import com.telvanix.tools.FriendController;
import com.vcareall.emojitextview.EmojiHandler;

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

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat: open, send text, send media, history, select and act, receive, download.
 * "ann" uses the app; "bob" is her friend, acting through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Names and server ids of the two users, set anew by reset for each test.
     */
    private String ann, annId, bob, bobId;

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
        // Media queries the app makes are answered by the test's own provider under the MediaStore
        // authority.
        Robolectric.setupContentProvider(TestSupport.Media.class, MediaStore.AUTHORITY);
        ann = newUser("ann");
        bob = newUser("bob");
        annId = userId(ann);
        bobId = userId(bob);
        // The two must be friends, or the server refuses their messages, as the pending test
        // shows.
        befriend(annId, bobId);
    }

    @Test
    public void friendRowOpensChatWithFriendsNameAndStoredMessages() throws Exception {
        FriendListActivity list = loggedIn(ann);
        // bob's message is sent on the server; deliverPushes hands it to the app, which shows it
        // in the friend list row.
        api("sendMessage", "userId", bobId, "frnduserid", annId, "msg", "Hello ann", "timestamp", "1500000000000");
        deliverPushes();
        waitFor(() -> texts(list.findViewById(R.id.list_friends)).contains("Hello ann"));

        MessagingActivity chat = openChat(list);
        // The chat's action bar shows the friend's full name on its first line.
        assertEquals("bob Tester", texts(chat.getSupportActionBar().getCustomView()).split("\n")[0]);
        // Each row's text begins with the message, followed by a newline.
        assertTrue(rows(chat).get(0).startsWith("Hello ann\n"));

        // restored in a new process, which no longer knows the friend: back to the list
        FriendController.setActiveFriend(null);
        FriendController.setFriendForActivation(null);
        // Without a friend the chat finishes at once and starts the friend list.
        MessagingActivity restored = Robolectric.buildActivity(MessagingActivity.class).create().get();
        assertTrue(restored.isFinishing());
        assertEquals(FriendListActivity.class.getName(), TestSupport.nextScreen(restored));
    }

    @Test
    public void textIsSentWithServersIdAndReachesFriendWithEmoji() throws Exception {
        MessagingActivity chat = turn(openChat(loggedIn(ann)));
        // Spaces around the text are trimmed before sending, so the row and the server show
        // "first".
        sendText(chat, "  first  ");
        sendText(chat, "second \uD83D\uDE00!");
        // A row shows the marker character once the server has taken the message.
        waitFor(() -> rows(chat).size() == 2 && rows(chat).stream().allMatch(r -> r.contains("\u2713")));
        assertTrue(rows(chat).get(0).startsWith("first\n"));
        assertTrue(rows(chat).get(1).startsWith("second \uD83D\uDE00!\n"));

        // History fetched as bob holds both messages, in order.
        JSONArray history = api("chatMessage", "userId", bobId, "frnduserid", annId, "page", "1").getJSONArray("message_info");
        assertEquals(2, history.length());
        List<MessageInfo> stored = DataBaseInterfaceImpl.getInstance(chat).getMessageList(bobId, annId, 1, 100);
        for (int i = 0; i < 2; i++) {
            JSONObject m = history.getJSONObject(i);
            // The server stores text with emoji HTML-encoded; decodeHtml turns it back into the
            // sent text.
            assertEquals(i == 0 ? "first" : "second \uD83D\uDE00!", EmojiHandler.decodeHtml(m.getString("messagetext")).toString());
            // The local copy carries the server's id and timestamp, not values made up on the
            // device.
            assertEquals(m.getString("id"), stored.get(i).getmMessageID());
            assertEquals(m.getString("timestamp"), stored.get(i).getmTimeStamp());
        }
    }

    @Test
    public void refusedTextsStayPendingAndGoOutInOrderWhenTheChatOpensAgain() throws Exception {
        FriendListActivity list = loggedIn(ann);
        MessagingActivity chat = openChat(list);
        // bob removes the friendship, so the server refuses each message that follows.
        api("deleteFriend", "userId", bobId, "frnduserid", annId);
        for (int i = 0; i < 5; i++) {
            sendText(chat, "pending " + i);
            // A final copy of the count for the lambda: each refusal adds exactly one toast, so
            // after the fifth there are five.
            int sent = i + 1;
            waitFor(() -> chat.getString(R.string.message_cannot_be_sent).equals(ShadowToast.getTextOfLatestToast())
                    && ShadowToast.shownToastCount() == sent);
        }
        // No refused row carries the sent marker.
        assertFalse(String.join("", rows(chat)).contains("\u2713"));

        // With the friendship back, leaving and reopening the chat sends all five pending
        // messages.
        befriend(annId, bobId);
        header(chat, R.id.message_list_header_back).performClick();
        assertEquals(FriendListActivity.class.getName(), TestSupport.nextScreen(chat));
        MessagingActivity again = openChat(launch(FriendListActivity.class, null));
        waitFor(() -> rows(again).size() == 5 && rows(again).stream().allMatch(r -> r.contains("\u2713")));
        JSONArray history = api("chatMessage", "userId", bobId, "frnduserid", annId, "page", "1").getJSONArray("message_info");
        List<MessageInfo> stored = DataBaseInterfaceImpl.getInstance(again).getMessageList(annId, bobId, 1, 100);
        for (int i = 0; i < 5; i++) {
            // Server and local database hold them in the order they were typed.
            assertEquals("pending " + i, history.getJSONObject(i).getString("messagetext"));
            assertEquals("pending " + i, stored.get(i).getmMessageText());
        }
    }

    @Test
    public void photoVideoAndPdfReachServerAndOversizedPdfIsRefused() throws Exception {
        MessagingActivity chat = openChat(loggedIn(ann));
        byte[] photo = "photo bytes".getBytes(StandardCharsets.UTF_8);
        // capture drives the attachment menu with the given bytes as the photo and then as the
        // video.
        capture(chat, "Take Photo", photo);
        capture(chat, "Video", "video bytes".getBytes(StandardCharsets.UTF_8));

        File storage = Environment.getExternalStorageDirectory();
        Files.write(new File(storage, "report.pdf").toPath(), "%PDF report".getBytes(StandardCharsets.UTF_8));
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "big.pdf"), "rw")) {
            big.setLength(10485760L + 1);
        }
        pickPdf(chat, "report.pdf");
        // Photo, video and PDF each give one row, all marked as sent.
        waitFor(() -> rows(chat).size() == 3 && rows(chat).stream().allMatch(r -> r.contains("\u2713")));

        JSONArray history = api("chatMessage", "userId", bobId, "frnduserid", annId, "page", "1").getJSONArray("message_info");
        assertEquals(3, history.length());
        for (int i = 0; i < 3; i++) {
            // The server's "img" type follows the send order: "1" for the photo, "2" for the
            // video, "3" for the PDF.
            assertEquals(String.valueOf(i + 1), history.getJSONObject(i).getString("img"));
        }
        // The server's name for the uploaded PDF is the message text, shown in the row and used to
        // download the file again.
        String pdfName = history.getJSONObject(2).getString("messagetext");
        assertTrue(rows(chat).get(2).startsWith(pdfName + "\n"));
        assertEquals("%PDF report", new String(get("https://chat-server.example/chatapp/uploads/" + pdfName), StandardCharsets.UTF_8));
        assertArrayEquals(photo, get("https://chat-server.example/chatapp/uploads/" + history.getJSONObject(0).getString("messagetext")));

        // The oversized PDF gives a toast and adds no row.
        pickPdf(chat, "big.pdf");
        assertEquals(chat.getString(R.string.select_file_less_size), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(chat).size());

        // the picked PDF is gone before it is read: its upload fails and the message stays pending
        menu(chat.findViewById(R.id.selectImages), "PDF Document");
        shadowOf(chat).receiveResult(TestSupport.nextIntent(chat), Activity.RESULT_OK,
                new Intent().putExtra("selected_path", new File(storage, "gone.pdf").getPath()));
        // The test waits until notification 100 is no longer posted, then finds a fourth row with
        // no sent marker.
        waitFor(() -> shadowOf(chat.getSystemService(NotificationManager.class)).getNotification(100) == null);
        assertEquals(4, rows(chat).size());
        assertFalse(rows(chat).get(3).contains("\u2713"));
    }

    @Test
    public void historyMenuLoadsTheConversationFromTheServer() throws Exception {
        // Three messages exist only on the server and are never pushed, so the opened chat starts
        // empty.
        api("sendMessage", "userId", bobId, "frnduserid", annId, "msg", "one", "timestamp", "1500000000001");
        api("sendMessage", "userId", annId, "frnduserid", bobId, "msg", "two", "timestamp", "1500000000002");
        api("sendMessage", "userId", bobId, "frnduserid", annId, "msg", "three", "timestamp", "1500000000003");
        MessagingActivity chat = openChat(loggedIn(ann));
        assertEquals(0, rows(chat).size());

        // The history item downloads the conversation, in time order, into the rows and the local
        // database.
        menu(header(chat, R.id.message_list_header_option), "Chat History");
        waitFor(() -> rows(chat).size() == 3);
        assertTrue(rows(chat).get(0).startsWith("one\n"));
        assertTrue(rows(chat).get(1).startsWith("two\n"));
        assertTrue(rows(chat).get(2).startsWith("three\n"));
        assertEquals(3, DataBaseInterfaceImpl.getInstance(chat).getMessageList(annId, bobId, 1, 100).size());

        // loaded again, and the chat opened again, it still shows each message once
        menu(header(chat, R.id.message_list_header_option), "Chat History");
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // A freshly opened chat reads the local database and still shows three rows.
        assertEquals(3, rows(launch(MessagingActivity.class, null)).size());
    }

    @Test
    public void longPressSelectsMessagesToDeleteShareAndForward() throws Exception {
        MessagingActivity chat = openChat(loggedIn(ann));
        sendText(chat, "keep");
        sendText(chat, "drop one");
        sendText(chat, "drop two");
        waitFor(() -> rows(chat).size() == 3 && rows(chat).stream().allMatch(r -> r.contains("\u2713")));
        ListView list = (ListView) chat.findViewById(R.id.list_message);

        // A long press on row 1 starts selection, a tap adds row 2, so two rows are checked.
        longPress(list, 1);
        shadowOf(list).performItemClick(2);
        assertEquals(2, list.getCheckedItemCount());
        // Delete from the action mode asks for confirmation, then removes both from the list and
        // the database.
        actionMode(list).getMenu().performIdentifierAction(R.id.delete, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(chat).size() == 1);
        assertTrue(rows(chat).get(0).startsWith("keep\n"));
        List<MessageInfo> stored = DataBaseInterfaceImpl.getInstance(chat).getMessageList(annId, bobId, 1, 100);
        assertEquals(1, stored.size());
        assertEquals("keep", stored.get(0).getmMessageText());
        // The reopened chat shows only the kept message.
        assertEquals(1, rows(launch(MessagingActivity.class, null)).size()); // the chat opened again

        longPress(list, 0);
        actionMode(list).getMenu().performIdentifierAction(R.id.share, 0);
        // Share starts a chooser whose wrapped intent carries the message text.
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("keep", shared.getStringExtra(Intent.EXTRA_TEXT));

        longPress(list, 0);
        // Forward opens ShareForwardActivity and puts the message into InformationStorage for it.
        actionMode(list).getMenu().performIdentifierAction(R.id.forward, 0);
        assertEquals(ShareForwardActivity.class.getName(), TestSupport.nextScreen(chat));
        assertEquals("keep", InformationStorage.getInstance().getmForwardMessage().get("message"));
    }

    @Test
    public void friendsMessageAppearsInOpenChat() throws Exception {
        MessagingActivity chat = openChat(loggedIn(ann));
        // The text is sent HTML-encoded, as the app encodes it, and must show in the open chat
        // decoded.
        api("sendMessage", "userId", bobId, "frnduserid", annId, "msg", EmojiHandler.encodeHtml("Are you there? \uD83D\uDE42"), "timestamp", "1500000000009");
        deliverPushes();
        waitFor(() -> rows(chat).size() == 1);
        assertTrue(rows(chat).get(0).startsWith("Are you there? \uD83D\uDE42\n"));
    }

    @Test
    public void receivedPhotoIsDownloadedOnTapAndThenOpens() throws Exception {
        MessagingActivity chat = openChat(loggedIn(ann));
        byte[] photo = "bob's photo".getBytes(StandardCharsets.UTF_8);
        // bob uploads a photo as type "1" straight to the server, as a chat message to ann.
        JSONObject up = multipart("https://chat.example/app/UploadMediaFile.php", "file", "IMG_bob.jpg", photo,
                "userId", bobId, "frnduserid", annId, "type", "1", "timestamp", "1500000000100");
        assertEquals("Image Upload Successfully", up.getString("message"));
        deliverPushes();
        ListView list = (ListView) chat.findViewById(R.id.list_message);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        View download = row.findViewById(R.id.message_download);
        // A received photo not yet on the device shows a download button.
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();
        Intent start;
        // Other services may have been started first, so the loop skips them until the
        // DownloadService request.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(DownloadService.class.getName()));
        // Robolectric does not run started services by itself, so the service is built and started
        // here.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Lang BridgeApp/Lang BridgeApp Downloads/IMG_bob.jpg");
        // The wait ends when the file has the full photo length and the row has hidden its
        // download button.
        waitFor(() -> saved.length() == photo.length && list.getChildAt(0).findViewById(R.id.message_download).getVisibility() != View.VISIBLE);
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));

        // Tapping the media then opens the saved file with ACTION_VIEW.
        list.getChildAt(0).findViewById(R.id.message_media).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
    }

    // ------------------------------------------------------------------------------ helpers

    /** Taps bob's row in the friend list; the chat it opens. */
    private static MessagingActivity openChat(FriendListActivity friendList) {
        MessagingActivity chat = openRow(friendList, "Bob Tester", MessagingActivity.class);
        waitFor(() -> true);
        return chat;
    }

    /** What each chat row shows. */
    private static List<String> rows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list_message);
        List<String> out = new ArrayList<>();
        // Each row is built fresh through the adapter with no recycled view, so rows not laid out
        // on screen are read too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // texts gives the row's text with the message first and then a newline, which the
            // assertions on rows rely on.
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Attachment menu, PDF document, then the named file in PdfFileListActivity. */
    private static void pickPdf(MessagingActivity chat, String name) {
        menu(chat.findViewById(R.id.selectImages), "PDF Document");
        // The PDF item must start PdfFileListActivity, which is launched here with that same
        // request.
        Intent request = shadowOf(chat).getNextStartedActivity();
        assertEquals(PdfFileListActivity.class.getName(), request.getComponent().getClassName());
        PdfFileListActivity pdfs = turn(launch(PdfFileListActivity.class, request));
        ListView files = (ListView) pdfs.findViewById(R.id.list_all_pdf_files);
        // Every row whose text begins with the file name is clicked; that row picks the file and
        // sets the result.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (texts(files.getAdapter().getView(i, null, files)).startsWith(name + "\n")) {
                shadowOf(files).performItemClick(i);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(pdfs).getResultCode());
        // The list's result is delivered back to the chat as if the list had finished.
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, shadowOf(pdfs).getResultIntent());
    }

    /** Presses the row long enough for a long press, as a finger does. */
    private static void longPress(ListView list, int position) {
        // The main looper is idled first so the list is laid out and its rows have positions.
        shadowOf(Looper.getMainLooper()).idle();
        // Child views are counted from the first visible position, so the adapter position is
        // shifted by it.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twice the long-press timeout passes between down and up, so the long-press callback
        // fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
