package com.telvanix.main;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app as its launcher does (README: mvn test -Dtest=StartApp): SpalshActivity, then the
 * screen it opens, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity screen = TestSupport.launch(SpalshActivity.class, null);
        print(screen);
        String next = TestSupport.nextScreen(screen);
        print(TestSupport.launch(Class.forName(next).asSubclass(Activity.class), null));
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(TestSupport.texts(screen.getWindow().getDecorView()));
    }
}
