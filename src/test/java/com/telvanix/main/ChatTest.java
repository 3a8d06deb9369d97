package com.telvanix.main;

import static com.telvanix.main.TestSupport.PASSWORD;
import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.launch;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.texts;
import static com.telvanix.main.TestSupport.userId;
import static com.telvanix.main.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.telvanix.adapter.DownloadService;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.network.InformationStorage;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

/**
 * One-to-one chat: J9 open, J10 send text, J11 send media, J12 history, J13 select and act, J16
 * receive, J39 download. "ann" uses the app; "bob" is her friend, acting through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private String ann, annId, bob, bobId;

    @Before
    public void reset() throws Exception {
        TestSupport.reset();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ann = newUser("ann");
        bob = newUser("bob");
        annId = userId(ann);
        bobId = userId(bob);
        api("addNewFriend", "userId", annId, "frnduserid", bobId);
        api("responseOfFriendReqs", "userId", bobId, "frnduserid", annId, "approve_or_deny", "1");
    }

    @Test
    public void friendRowOpensChatWithFriendsNameAndStoredMessages() throws Exception {
        FriendListActivity list = logIn(ann);
        api("sendMessage", "userId", bobId, "frnduserid", annId, "msg", "Hello ann", "timestamp", "1500000000000");
        deliverPushes();
        waitFor(() -> texts(list.findViewById(R.id.list_friends)).contains("Hello ann"));

        MessagingActivity chat = openChat(list);
        assertEquals("bob Tester", texts(chat.getSupportActionBar().getCustomView()).split("\n")[0]);
        assertTrue(rows(chat).get(0).startsWith("Hello ann\n"));
    }

    @Test
    public void textIsSentWithServersIdAndReachesFriendWithEmoji() throws Exception {
        MessagingActivity chat = openChat(logIn(ann));
        send(chat, "  first  ");
        send(chat, "second \uD83D\uDE00!");
        waitFor(() -> rows(chat).size() == 2 && rows(chat).stream().allMatch(r -> r.contains("\u2713")));
        assertTrue(rows(chat).get(0).startsWith("first\n"));
        assertTrue(rows(chat).get(1).startsWith("second \uD83D\uDE00!\n"));

        JSONArray history = api("chatMessage", "userId", bobId, "frnduserid", annId, "page", "1").getJSONArray("message_info");
        assertEquals(2, history.length());
        List<MessageInfo> stored = DataBaseInterfaceImpl.getInstance(chat).getMessageList(bobId, annId, 1, 100);
        for (int i = 0; i < 2; i++) {
            JSONObject m = history.getJSONObject(i);
            assertEquals(i == 0 ? "first" : "second \uD83D\uDE00!", EmojiHandler.decodeHtml(m.getString("messagetext")).toString());
            assertEquals(m.getString("id"), stored.get(i).getmMessageID());
            assertEquals(m.getString("timestamp"), stored.get(i).getmTimeStamp());
        }
    }

    @Test
    public void refusedTextsStayPendingAndGoOutInOrderWhenTheChatOpensAgain() throws Exception {
        FriendListActivity list = logIn(ann);
        MessagingActivity chat = openChat(list);
        api("deleteFriend", "userId", bobId, "frnduserid", annId);
        for (int i = 0; i < 5; i++) {
            send(chat, "pending " + i);
            int sent = i + 1;
            waitFor(() -> chat.getString(R.string.message_cannot_be_sent).equals(ShadowToast.getTextOfLatestToast())
                    && ShadowToast.shownToastCount() == sent);
        }
        assertFalse(String.join("", rows(chat)).contains("\u2713"));

        api("addNewFriend", "userId", annId, "frnduserid", bobId);
        api("responseOfFriendReqs", "userId", bobId, "frnduserid", annId, "approve_or_deny", "1");
        chat.getSupportActionBar().getCustomView().findViewById(R.id.message_list_header_back).performClick();
        assertEquals(FriendListActivity.class.getName(), TestSupport.nextScreen(chat));
        MessagingActivity again = openChat(launch(FriendListActivity.class, null));
        waitFor(() -> rows(again).size() == 5 && rows(again).stream().allMatch(r -> r.contains("\u2713")));
        JSONArray history = api("chatMessage", "userId", bobId, "frnduserid", annId, "page", "1").getJSONArray("message_info");
        List<MessageInfo> stored = DataBaseInterfaceImpl.getInstance(again).getMessageList(annId, bobId, 1, 100);
        for (int i = 0; i < 5; i++) {
            assertEquals("pending " + i, history.getJSONObject(i).getString("messagetext"));
            assertEquals("pending " + i, stored.get(i).getmMessageText());
        }
    }

    @Test
    public void photoVideoAndPdfReachServerAndOversizedPdfIsRefused() throws Exception {
        MessagingActivity chat = openChat(logIn(ann));
        byte[] photo = "photo bytes".getBytes(StandardCharsets.UTF_8);
        capture(chat, "Take Photo", photo);
        capture(chat, "Video", "video bytes".getBytes(StandardCharsets.UTF_8));

        File storage = Environment.getExternalStorageDirectory();
        Files.write(new File(storage, "report.pdf").toPath(), "%PDF report".getBytes(StandardCharsets.UTF_8));
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "big.pdf"), "rw")) {
            big.setLength(10485760L + 1);
        }
        pickPdf(chat, "report.pdf");
        waitFor(() -> rows(chat).size() == 3 && rows(chat).stream().allMatch(r -> r.contains("\u2713")));

        JSONArray history = api("chatMessage", "userId", bobId, "frnduserid", annId, "page", "1").getJSONArray("message_info");
        assertEquals(3, history.length());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), history.getJSONObject(i).getString("img"));
        }
        String pdfName = history.getJSONObject(2).getString("messagetext");
        assertTrue(rows(chat).get(2).startsWith(pdfName + "\n"));
        assertEquals("%PDF report", new String(get("https://chat-server.example/chatapp/uploads/" + pdfName), StandardCharsets.UTF_8));
        assertArrayEquals(photo, get("https://chat-server.example/chatapp/uploads/" + history.getJSONObject(0).getString("messagetext")));

        pickPdf(chat, "big.pdf");
        assertEquals(chat.getString(R.string.select_file_less_size), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(chat).size());
    }

    @Test
    public void historyMenuLoadsTheConversationFromTheServer() throws Exception {
        api("sendMessage", "userId", bobId, "frnduserid", annId, "msg", "one", "timestamp", "1500000000001");
        api("sendMessage", "userId", annId, "frnduserid", bobId, "msg", "two", "timestamp", "1500000000002");
        api("sendMessage", "userId", bobId, "frnduserid", annId, "msg", "three", "timestamp", "1500000000003");
        MessagingActivity chat = openChat(logIn(ann));
        assertEquals(0, rows(chat).size());

        chat.getSupportActionBar().getCustomView().findViewById(R.id.message_list_header_option).performClick();
        choose("Chat History");
        waitFor(() -> rows(chat).size() == 3);
        assertTrue(rows(chat).get(0).startsWith("one\n"));
        assertTrue(rows(chat).get(1).startsWith("two\n"));
        assertTrue(rows(chat).get(2).startsWith("three\n"));
        assertEquals(3, DataBaseInterfaceImpl.getInstance(chat).getMessageList(annId, bobId, 1, 100).size());
    }

    @Test
    public void longPressSelectsMessagesToDeleteShareAndForward() throws Exception {
        MessagingActivity chat = openChat(logIn(ann));
        send(chat, "keep");
        send(chat, "drop one");
        send(chat, "drop two");
        waitFor(() -> rows(chat).size() == 3 && rows(chat).stream().allMatch(r -> r.contains("\u2713")));
        ListView list = (ListView) chat.findViewById(R.id.list_message);

        longPress(list, 1);
        shadowOf(list).performItemClick(2);
        assertEquals(2, list.getCheckedItemCount());
        actionMode(list).getMenu().performIdentifierAction(R.id.delete, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(chat).size() == 1);
        assertTrue(rows(chat).get(0).startsWith("keep\n"));
        List<MessageInfo> stored = DataBaseInterfaceImpl.getInstance(chat).getMessageList(annId, bobId, 1, 100);
        assertEquals(1, stored.size());
        assertEquals("keep", stored.get(0).getmMessageText());

        longPress(list, 0);
        actionMode(list).getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("keep", shared.getStringExtra(Intent.EXTRA_TEXT));

        longPress(list, 0);
        actionMode(list).getMenu().performIdentifierAction(R.id.forward, 0);
        assertEquals(ShareForwardActivity.class.getName(), TestSupport.nextScreen(chat));
        assertEquals("keep", InformationStorage.getInstance().getmForwardMessage().get("message"));
    }

    @Test
    public void friendsMessageAppearsInOpenChat() throws Exception {
        MessagingActivity chat = openChat(logIn(ann));
        api("sendMessage", "userId", bobId, "frnduserid", annId, "msg", EmojiHandler.encodeHtml("Are you there? \uD83D\uDE42"), "timestamp", "1500000000009");
        deliverPushes();
        waitFor(() -> rows(chat).size() == 1);
        assertTrue(rows(chat).get(0).startsWith("Are you there? \uD83D\uDE42\n"));
    }

    @Test
    public void receivedPhotoIsDownloadedOnTapAndThenOpens() throws Exception {
        MessagingActivity chat = openChat(logIn(ann));
        byte[] photo = "bob's photo".getBytes(StandardCharsets.UTF_8);
        JSONObject up = upload(bobId, annId, "IMG_bob.jpg", photo);
        assertEquals("Image Upload Successfully", up.getString("message"));
        deliverPushes();
        ListView list = (ListView) chat.findViewById(R.id.list_message);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        View download = row.findViewById(R.id.message_download);
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(DownloadService.class.getName()));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Lang BridgeApp/Lang BridgeApp Downloads/IMG_bob.jpg");
        waitFor(() -> saved.length() == photo.length && list.getChildAt(0).findViewById(R.id.message_download).getVisibility() != View.VISIBLE);
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));

        list.getChildAt(0).findViewById(R.id.message_media).performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(saved), view.getData());
    }

    // ------------------------------------------------------------------------------ helpers

    /**
     * The device's media store, as far as the camera intents need it: Android hands a file:// output
     * of a camera intent to it to scan (MediaStore.scanFile); this one answers with the file itself,
     * so the camera writes the file the app named.
     */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs the user in through LoginActivity; the friend list it opens. */
    private static FriendListActivity logIn(String username) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.txt_username)).setText(username);
        ((EditText) login.findViewById(R.id.txt_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(FriendListActivity.class.getName(), TestSupport.nextScreen(login));
        return launch(FriendListActivity.class, null);
    }

    /** Taps bob's row in the friend list; the chat it opens. */
    private static MessagingActivity openChat(FriendListActivity friendList) {
        ListView friends = (ListView) friendList.findViewById(R.id.list_friends);
        int[] bobRow = {-1};
        waitFor(() -> {
            for (int i = 0; friends.getAdapter() != null && i < friends.getAdapter().getCount(); i++) {
                if (texts(friends.getAdapter().getView(i, null, friends)).contains("Bob Tester")) {
                    bobRow[0] = i;
                }
            }
            return bobRow[0] >= 0;
        });
        shadowOf(friends).performItemClick(bobRow[0]);
        Intent next = shadowOf(friendList).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), next.getComponent().getClassName());
        MessagingActivity chat = launch(MessagingActivity.class, next);
        waitFor(() -> true);
        return chat;
    }

    /** What each chat row shows. */
    private static List<String> rows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list_message);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static void send(MessagingActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message)).setText(text);
        chat.findViewById(R.id.sendMessageButton).performClick();
    }

    /** Picks the item with this title in the popup menu shown last. */
    private static void choose(String title) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle()))) {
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
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Attachment menu, then the camera app writes the file it was given. */
    private static void capture(MessagingActivity chat, String menuTitle, byte[] content) throws Exception {
        chat.findViewById(R.id.selectImages).performClick();
        choose(menuTitle);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(output.getPath()).toPath(), content);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Attachment menu, PDF document, then the named file in PdfFileListActivity. */
    private static void pickPdf(MessagingActivity chat, String name) {
        chat.findViewById(R.id.selectImages).performClick();
        choose("PDF Document");
        Intent request = shadowOf(chat).getNextStartedActivity();
        assertEquals(PdfFileListActivity.class.getName(), request.getComponent().getClassName());
        PdfFileListActivity pdfs = launch(PdfFileListActivity.class, request);
        ListView files = (ListView) pdfs.findViewById(R.id.list_all_pdf_files);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (texts(files.getAdapter().getView(i, null, files)).startsWith(name + "\n")) {
                shadowOf(files).performItemClick(i);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(pdfs).getResultCode());
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, shadowOf(pdfs).getResultIntent());
    }

    /** Presses the row long enough for a long press, as a finger does. */
    private static void longPress(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private static ActionMode actionMode(AbsListView list) throws Exception {
        Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(list);
    }

    /** Delivers the pushes the server queued for this device, as GCM does. */
    private static void deliverPushes() throws Exception {
        String regId = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
        JSONArray pushes = new JSONObject(new String(get("https://messenger.example/gcm/" + regId), StandardCharsets.UTF_8))
                .getJSONArray("pushes");
        assertTrue(pushes.length() > 0);
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject extras = pushes.getJSONObject(i);
            Intent receive = new Intent(GCMBaseIntentService.RECEIVE);
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                receive.putExtra(key, extras.getString(key));
            }
            Robolectric.buildService(GCMIntentService.class, receive).create().startCommand(0, i + 1);
        }
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Bob's device uploading a chat photo for ann (UploadMediaFile.php). */
    private static JSONObject upload(String from, String to, String fileName, byte[] data) throws Exception {
        String b = "chattestboundary";
        HttpURLConnection c = (HttpURLConnection) new URL("https://chat.example/app/UploadMediaFile.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        StringBuilder head = new StringBuilder();
        String[] fields = {"userId", from, "frnduserid", to, "type", "1", "timestamp", "1500000000100"};
        for (int i = 0; i < fields.length; i += 2) {
            head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                    .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(fileName).append("\"\r\n\r\n");
        try (OutputStream out = c.getOutputStream()) {
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }
}
