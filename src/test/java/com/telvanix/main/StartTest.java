/*
 * Checks how the app starts. The splash screen opens language selection when no login session is
 * stored, and the friend list once one is. On the language screen, the chosen language is saved in
 * the session and Start opens login. Each test first clears the database and storage singletons
 * that would otherwise carry over between tests.
 */
package com.telvanix.main;

import static com.telvanix.main.TestSupport.launch;
import static com.telvanix.main.TestSupport.nextScreen;
import static com.telvanix.main.TestSupport.select;
import static com.telvanix.main.TestSupport.turn;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.telvanix.datamodels.UserInfo;
import com.telvanix.tools.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening the app and choosing its language. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void reset() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void splashOpensLanguageSelectWhenLoggedOutAndFriendListWhenLoggedIn() {
        assertEquals(LanguageSelectActivity.class.getName(), nextScreen(launch(SpalshActivity.class, null)));

        // A session made from an empty UserInfo already counts as logged in for the splash screen.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(new UserInfo());
        assertEquals(FriendListActivity.class.getName(), nextScreen(launch(SpalshActivity.class, null)));
    }

    @Test
    public void chosenLanguageIsKeptAndStartOpensLogin() {
        // turn runs onConfigurationChanged and idles the looper, then returns the same
        // controller's activity.
        LanguageSelectActivity screen = turn(launch(LanguageSelectActivity.class, null));
        select((Spinner) screen.findViewById(R.id.language_start), "French");
        // A condition that is always true makes waitFor idle the main looper once, moving its
        // clock 100 ms. This lets the spinner's selection callback store the language before the
        // session is read.
        TestSupport.waitFor(() -> true);
        SessionManager session = new SessionManager(screen);
        assertEquals("French", session.getLanguage());
        assertEquals("fr", session.getLanguageKey());

        screen.findViewById(R.id.btn_start_app).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(screen));
    }
}
