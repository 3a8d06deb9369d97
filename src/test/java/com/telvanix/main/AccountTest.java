/*
 * Robolectric tests that drive the account screens against a running server, using the static
 * helpers of TestSupport. Each test creates fresh users through server calls and launches an
 * activity. It then types into fields and clicks buttons, and checks four kinds of outcome: the
 * next started screen, the dialogs and toasts shown, SessionManager and local database state, and
 * the server's own record read back through api. Server replies arrive asynchronously, so results
 * are read through waitFor and dialogShown rather than right after a click. reset runs before
 * every test, so each one starts from TestSupport's reset state.
 */
package com.telvanix.main;

import static com.telvanix.main.TestSupport.PASSWORD;
import static com.telvanix.main.TestSupport.api;
import static com.telvanix.main.TestSupport.befriend;
import static com.telvanix.main.TestSupport.get;
import static com.telvanix.main.TestSupport.header;
import static com.telvanix.main.TestSupport.launch;
import static com.telvanix.main.TestSupport.logIn;
import static com.telvanix.main.TestSupport.loggedIn;
import static com.telvanix.main.TestSupport.menu;
import static com.telvanix.main.TestSupport.newUser;
import static com.telvanix.main.TestSupport.nextIntent;
import static com.telvanix.main.TestSupport.nextScreen;
import static com.telvanix.main.TestSupport.openFromMenu;
import static com.telvanix.main.TestSupport.pickImage;
import static com.telvanix.main.TestSupport.select;
import static com.telvanix.main.TestSupport.str;
import static com.telvanix.main.TestSupport.turn;
import static com.telvanix.main.TestSupport.userId;
import static com.telvanix.main.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.tools.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Logging in, signing up, forgotten password, reset after a temporary login, profile, profile
 * picture, changing the password and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Header option button of the friend list; openFromMenu and header use it to reach overflow
     * items such as My profile, Change password and Logout.
     */
    private static final int MENU = R.id.friend_list_header_option;

    @Before
    public void reset() throws Exception {
        // Runs before each test so that no user, session or dialog left by an earlier test is seen
        // by the next one.
        TestSupport.reset();
    }

    @Test
    public void logInChecksFieldsShowsWrongPasswordAndLoadsFriendsAndGroups() throws Exception {
        // newUser returns a username made from the prefix, whose e-mail is the username plus
        // "@example.org" as other tests assert; userId gives the server id used as api parameters.
        String me = newUser("login"), buddy = newUser("buddy");
        String meId = userId(me), buddyId = userId(buddy);
        befriend(buddyId, meId);
        api("create_group.php", "userId", buddyId, "frnduserid", meId, "type", "create", "name", "Study");

        LoginActivity screen = launch(LoginActivity.class, null);
        EditText username = (EditText) screen.findViewById(R.id.txt_username);
        EditText password = (EditText) screen.findViewById(R.id.txt_password);
        // Empty username: the first check fails and its message is set as the field's error.
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.err_msg_username_empty), String.valueOf(username.getError()));
        // Four characters are too few for a username, so the length error replaces the empty one.
        username.setText("abcd");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.err_msg_username_length_limit), String.valueOf(username.getError()));
        username.setText(me);
        // A valid username but a four-character password: now the password field carries the
        // length error.
        password.setText("abcd");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.err_msg_password_length_limit), String.valueOf(password.getError()));
        // None of the three refusals opened any dialog, which shows no request reached the server.
        assertNull("nothing is sent", ShadowAlertDialog.getLatestAlertDialog());

        // Six characters pass the local checks, so this one goes to the server and comes back as a
        // "title: message" result dialog.
        password.setText("wrong1");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(screen.getString(R.string.login_failed) + ": " + screen.getString(R.string.err_invalid_username_password),
                dialogShown());

        password.setText(PASSWORD);
        screen.findViewById(R.id.btn_login).performClick();
        // A correct login starts the friend list; nextScreen gives the class name of the started
        // activity.
        assertEquals(FriendListActivity.class.getName(), nextScreen(screen));
        SessionManager session = new SessionManager(screen);
        assertTrue(session.isLoggedIn());
        // The session lives in the "TelvaNix" preferences; the login must not store the password
        // there.
        assertFalse("no password is kept", screen.getSharedPreferences("TelvaNix", Context.MODE_PRIVATE).contains("password"));
        assertEquals(meId, session.getLoginUserId());
        assertEquals(me, session.getUserDetails().getUsername());
        // The session records the app's versionCode as read from the package manager.
        assertEquals(screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionCode,
                session.getUserVersion());
        // Login also filled the local database: the friend and the group, and the friend's
        // username under the friend's id.
        DataBaseInterfaceImpl db = DataBaseInterfaceImpl.getInstance(screen);
        assertEquals(2, db.getFriendGroupInfoCount());
        assertEquals(buddy, db.getFriendInfo(buddyId).getfUserame());

        // A password in another script logs in too.
        String cyr = "cyr" + Long.toString(System.nanoTime(), 36), word = "\u043f\u0430\u0440\u043e\u043b\u044c";
        // A user with a non-Latin password is created straight through the server, then logged in
        // through the screen, so the password text has to survive the app's encoding.
        api("signUpUserWithImage.php", "username", cyr, "fullname", "Cyr Tester", "emailid", cyr + "@example.org", "password", word);
        assertEquals(FriendListActivity.class.getName(), nextScreen(logIn(cyr, word)));
    }

    @Test
    public void signUpWithPictureThenLogInAndTakenUsernameShowsServerMessage() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // The sign-up button on the login screen starts RegistrationActivity.
        login.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(RegistrationActivity.class.getName(), nextScreen(login));

        // nanoTime in base 36 makes the name unique, so reruns against the same server do not
        // collide with earlier users.
        String name = "signup" + Long.toString(System.nanoTime(), 36);
        RegistrationActivity screen = signUp(name, name + "@example.org");
        // The toast carries the server's success text, and the registration screen finishes
        // itself.
        assertEquals("Registration Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(FriendListActivity.class.getName(), nextScreen(logIn(name, PASSWORD)));
        assertEquals("Sign Up Tester", new SessionManager(screen).getUserDetails().getFullname());
        // A profile image path under "profile/" proves the picked picture was uploaded with the
        // sign-up.
        assertTrue("the picture reached the server", new SessionManager(screen).getProfileImagePath().startsWith("profile/"));

        // The same username with a different e-mail is refused, and the toast shows the server's
        // message as is.
        signUp(name, "other" + name + "@example.org");
        assertEquals("Emailid and username Already Exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordAnswersKnownAndUnknownEmail() throws Exception {
        String me = newUser("forgot");
        ForgotPasswordActivity screen = turn(launch(ForgotPasswordActivity.class, null));
        // A known e-mail gives the success dialog; an unknown one gives the warning dialog, both
        // through the same helper.
        assertEquals(screen.getString(R.string.success) + ": " + screen.getString(R.string.password_sent_on_email),
                forgotPassword(screen, me + "@example.org"));
        assertEquals(screen.getString(R.string.warning) + ": " + screen.getString(R.string.err_msg_email_does_not_exist),
                forgotPassword(screen, "nobody" + me + "@example.org"));
    }

    @Test
    public void temporaryPasswordOpensResetAndTheNewPasswordLogsIn() throws Exception {
        String me = newUser("reset");
        // The reset request makes the server write a temporary password into its mail folder, read
        // on the next lines.
        forgotPassword(launch(ForgotPasswordActivity.class, null), me + "@example.org");
        // The server's "mail" is <its data directory>/mail/<email>.txt, beside its certificate.
        String temporary = new String(Files.readAllBytes(Paths.get(System.getProperty("javax.net.ssl.trustStore"))
                .resolveSibling("mail").resolve(me + "@example.org.txt")), "UTF-8").trim();

        // Logging in with the temporary password leads to the reset screen instead of the friend
        // list.
        assertEquals(ResetForgotPasswordActivity.class.getName(), nextScreen(logIn(me, temporary)));
        // nextScreen only names the started class, so the reset screen is launched here to be
        // driven.
        ResetForgotPasswordActivity screen = launch(ResetForgotPasswordActivity.class, null);
        ((EditText) screen.findViewById(R.id.edit_new_pass)).setText("fresh12");
        ((EditText) screen.findViewById(R.id.edit_confirm_new_pass)).setText("fresh12");
        // New and confirmation are equal, so the change is accepted, the friend list follows and
        // the session stays logged in.
        screen.findViewById(R.id.btn_change_pss).performClick();
        assertEquals(FriendListActivity.class.getName(), nextScreen(screen));
        assertTrue(new SessionManager(screen).isLoggedIn());

        // The new password works for a fresh login, so the server stored it.
        assertEquals(FriendListActivity.class.getName(), nextScreen(logIn(me, "fresh12")));
    }

    @Test
    public void profileIsShownThenEditedOnTheServer() throws Exception {
        String me = newUser("profile");
        // The profile screen is reached through the friend list's header menu, as a user would
        // reach it.
        ProfileActivity screen = openFromMenu(loggedIn(me), MENU, str(R.string.my_profile), ProfileActivity.class);
        EditText fullName = (EditText) screen.findViewById(R.id.full_name_profile);
        assertEquals("profile Tester", fullName.getText().toString());
        assertEquals(me + "@example.org", ((EditText) screen.findViewById(R.id.email_profile)).getText().toString());
        // Fields show the server's data but stay read-only until the edit button is pressed.
        assertFalse(fullName.isEnabled());

        // The same button first turns editing on and, pressed again, validates and saves.
        screen.findViewById(R.id.btn_edit_profile).performClick();
        assertTrue(fullName.isEnabled());
        // Digits in the full name fail the letters-only check.
        fullName.setText("R2 D2");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.btn_edit_profile).performClick();
        assertEquals(screen.getString(R.string.err_alphabates_only), String.valueOf(fullName.getError()));
        assertSame("nothing is sent", before, ShadowAlertDialog.getLatestAlertDialog());

        fullName.setText("Renamed Tester");
        ((EditText) screen.findViewById(R.id.mobile_no_profile)).setText("5550100123");
        // Choosing French must both save to the server and set the session's language key to "fr".
        select((Spinner) screen.findViewById(R.id.spinner_language_profile), "French");
        // This save passes validation and ends in the update dialog, after which the fields become
        // read-only again.
        screen.findViewById(R.id.btn_edit_profile).performClick();
        assertEquals(screen.getString(R.string.update_profile) + ": " + screen.getString(R.string.update_profile_text),
                dialogShown());
        assertEquals("Renamed Tester", fullName.getText().toString());
        assertFalse(fullName.isEnabled());
        assertEquals("fr", new SessionManager(screen).getLanguageKey());
        // A server login returns the stored user, which proves name, mobile and language reached
        // the server and were not only shown locally.
        JSONObject onServer = api("login", "username", me, "password", PASSWORD).getJSONObject("user");
        assertEquals("Renamed Tester", onServer.getString("fullname"));
        assertEquals("5550100123", onServer.getString("mobile"));
        assertEquals("French", onServer.getString("language"));
    }

    @Test
    public void pickedProfilePictureReachesTheServerAndShowsAgain() throws Exception {
        String me = newUser("picture");
        ProfileActivity screen = openFromMenu(loggedIn(me), MENU, str(R.string.my_profile), ProfileActivity.class);
        // Edit mode is entered first, then the picture tapped, which offers a choice of source.
        screen.findViewById(R.id.btn_edit_profile).performClick();
        screen.findViewById(R.id.profile_pic).performClick();
        // The positive button chooses the gallery, which starts an ACTION_PICK request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pick = nextIntent(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // The gallery's answer is fed back, and the app must crop exactly the picked URI.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = nextIntent(screen);
        assertEquals(picked, crop.getData());
        // The crop returns a 256 by 256 blue bitmap in the "data" extra, the form the app reads.
        Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload runs in the background; its end is seen through the success toast.
        waitFor(() -> screen.getString(R.string.profile_pic_change).equals(ShadowToast.getTextOfLatestToast()));

        String id = new SessionManager(screen).getLoginUserId();
        // The server path is "profile/<id>.jpg"; the same bytes are saved under external storage
        // and served back by the server.
        assertEquals("profile/" + id + ".jpg", new SessionManager(screen).getProfileImagePath());
        File saved = new File(Environment.getExternalStorageDirectory(),
                "Lang BridgeApp/Lang BridgeApp ProfileImage/" + id + ".jpg");
        assertArrayEquals(Files.readAllBytes(saved.toPath()), get("https://media.example/app/profile/" + id + ".jpg"));
        // A fresh profile screen shows the stored picture as a bitmap.
        ImageView shown = (ImageView) launch(ProfileActivity.class, null).findViewById(R.id.profile_pic);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);

        // Camera: the photo the camera wrote is the one cropped.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Robolectric resolves no activity for the capture intent unless one is registered, so a
        // camera activity is added for it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(capture, camera);
        screen.findViewById(R.id.profile_pic).performClick();
        // The negative button chooses the camera; its request carries the output URI the photo is
        // written to.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        capture = nextIntent(screen);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera returns no data intent, so the crop must use the URI the app chose in
        // EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        crop = nextIntent(screen);
        assertEquals(photo, crop.getData());

        // The crop gives back no picture: the earlier upload's success is not shown again.
        ShadowToast.reset();
        // An empty bundle has no "data" bitmap; the app must end its progress without showing any
        // toast.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        waitFor(() -> screen.findViewById(R.id.profile_progress_bar).getVisibility() != View.VISIBLE);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void changePasswordRefusesWrongOldPasswordAndTheNewOneLogsIn() throws Exception {
        String me = newUser("change");
        // The screen is reached from the header menu.
        ChangePassActivity screen = turn(openFromMenu(loggedIn(me), MENU, str(R.string.change_password), ChangePassActivity.class));
        // Pressing Change with every field empty shows a toast and sends nothing.
        screen.findViewById(R.id.btn_change_pss).performClick();
        assertEquals(screen.getString(R.string.fill_all_fields), ShadowToast.getTextOfLatestToast());

        // A wrong old password is refused by the server; the real one succeeds, and the new
        // password then logs in.
        assertEquals(screen.getString(R.string.change_password_failed) + ": " + screen.getString(R.string.change_pass_failed_text),
                changePassword(screen, "wrong12", "fresh12"));
        assertEquals(screen.getString(R.string.change_password) + ": " + screen.getString(R.string.change_pass_success_text),
                changePassword(screen, PASSWORD, "fresh12"));
        assertEquals(FriendListActivity.class.getName(), nextScreen(logIn(me, "fresh12")));
    }

    @Test
    public void logOutClearsSessionAndDatabaseAndOpensLogin() throws Exception {
        // One friend only, so the local count before logout is 1.
        String me = newUser("logout"), buddy = newUser("buddy");
        String meId = userId(me), buddyId = userId(buddy);
        befriend(buddyId, meId);
        FriendListActivity screen = loggedIn(me);
        DataBaseInterfaceImpl db = DataBaseInterfaceImpl.getInstance(screen);
        assertEquals(1, db.getFriendGroupInfoCount());

        // Logout from the header menu asks for confirmation; the positive button confirms.
        menu(header(screen, MENU), str(R.string.logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = nextIntent(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry CLEAR_TASK so that no logged-in screen stays in the back
        // stack.
        assertTrue("no logged-in screen stays behind", (login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new SessionManager(screen).isLoggedIn());
        // After logout the session reports not logged in, with "-1" as user id, and the local
        // friend data is empty.
        assertEquals("-1", new SessionManager(screen).getLoginUserId());
        assertEquals(0, db.getFriendGroupInfoCount());
        assertTrue(db.getFriendList().isEmpty());
        // The server now lists this user as offline in the friend's list, where it is the only
        // entry.
        assertEquals("offline", api("freindlist_v", "userId", buddyId, "version", "1")
                .getJSONArray("friend").getJSONObject(0).getString("status"));
    }

    // ------------------------------------------------------------------------------ helpers

    /** Types old, new and confirmation on the change-password screen and taps Change; the dialog. */
    private static String changePassword(ChangePassActivity screen, String old, String fresh) {
        ((EditText) screen.findViewById(R.id.edit_old_pass)).setText(old);
        ((EditText) screen.findViewById(R.id.edit_new_pass)).setText(fresh);
        ((EditText) screen.findViewById(R.id.edit_confirm_new_pass)).setText(fresh);
        // The result comes from the server asynchronously, so the dialog is read through
        // dialogShown.
        screen.findViewById(R.id.btn_change_pss).performClick();
        return dialogShown();
    }

    /** Fills the sign-up screen, picks a picture from the gallery and taps Sign up; the screen. */
    private static RegistrationActivity signUp(String username, String email) {
        // Each call opens a fresh registration screen, so a second sign-up starts with empty
        // fields.
        RegistrationActivity screen = launch(RegistrationActivity.class, null);
        ((EditText) screen.findViewById(R.id.txt_username)).setText(username);
        ((EditText) screen.findViewById(R.id.full_name_profile)).setText("Sign Up Tester");
        ((EditText) screen.findViewById(R.id.email_profile)).setText(email);
        ((EditText) screen.findViewById(R.id.txt_password)).setText(PASSWORD);
        // Tapping the picture and then pickImage attaches a gallery picture before signing up.
        screen.findViewById(R.id.profile_pic).performClick();
        pickImage(screen);
        // Counting toasts before the click lets the wait end on any new toast, success or refusal.
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        screen.findViewById(R.id.btn_sign_up).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > toasts);
        return screen;
    }

    /** Types the e-mail into the forgot-password screen and taps Reset; the dialog's title and text. */
    private static String forgotPassword(ForgotPasswordActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.email_id)).setText(email);
        // The answer comes back from the server as a dialog, which dialogShown waits for and
        // reads.
        screen.findViewById(R.id.reset).performClick();
        return dialogShown();
    }

    /** Waits for a result dialog (not a progress dialog), closes it; its "title: message". */
    private static String dialogShown() {
        // A one-element array lets the lambda store the dialog it found.
        AlertDialog[] d = new AlertDialog[1];
        // ProgressDialog is an AlertDialog too, so it is skipped; only a showing result dialog
        // ends the wait.
        waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(d[0] instanceof ProgressDialog) && d[0].isShowing());
        String text = shadowOf(d[0]).getTitle() + ": " + shadowOf(d[0]).getMessage();
        // Dismissing it means the next call waits for a new dialog instead of taking this one
        // again.
        d[0].dismiss();
        return text;
    }
}
