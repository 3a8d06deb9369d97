package com.telvanix.main;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        print(TestSupport.follow(screen));
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.print(TestSupport.texts(screen.getWindow().getDecorView()));
    }
}
