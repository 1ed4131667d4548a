/*
 * Runnable example that logs in through the real launcher against a StubServer that it starts and
 * stops itself, outside ServerTestCase. It points the app at the server with the server.url
 * property, types the seed account's credentials and clicks login. It then polls until the
 * launcher queues StartMainActivity_, builds that screen from the same Intent and prints every
 * visible text.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norvanix.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;

import stubserver.StubServer;

/**
 * Start example (README): starts the stub server, launches the app's launcher MainActivity_ in
 * Robolectric, logs in with the seed account and prints what the home screen then shows.
 * Run: mvn -q test -Dtest=AppLaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchExample {

    @Test
    public void logInAndShowTheHomeScreen() throws Exception {
        StubServer server = StubServer.start(0);
        // The property is set before any activity is built, so requests made by the app can pick
        // up the stub server's address.
        System.setProperty("server.url", server.url());
        try {
            MainActivity_ launcher = Robolectric.buildActivity(MainActivity_.class).setup().get();
            ((EditText) launcher.findViewById(R.id.et_phone)).setText("13800138000");
            ((EditText) launcher.findViewById(R.id.et_password)).setText("123456");
            launcher.findViewById(R.id.bt_login).performClick();
            // The loop polls for at most 10 seconds. Each pass runs posted main-thread work and
            // sleeps 10 ms so background replies can arrive, and it stops as soon as a started
            // activity is queued.
            long end = System.currentTimeMillis() + 10000;
            while (((ShadowActivity) Shadow.extract(launcher)).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // Unlike peekNextStartedActivity, this removes the Intent from the queue. It is null
            // if the wait timed out, and the assertion below then fails on it.
            Intent home = ((ShadowActivity) Shadow.extract(launcher)).getNextStartedActivity();
            assertEquals(StartMainActivity_.class.getName(), home.getComponent().getClassName());

            StartMainActivity_ main = Robolectric.buildActivity(StartMainActivity_.class, home).setup().get();
            // Idling once more lets work posted during setup update the views before they are
            // printed.
            ShadowLooper.idleMainLooper();
            System.out.println("Home screen after logging in as 13800138000:");
            print(main.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /** Prints the text of every shown view, in layout order. */
    private static void print(View v) {
        // isShown is false when the view or any ancestor is hidden, so returning here skips the
        // whole hidden subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Checked compound buttons, such as the chosen tab, are marked with (当前).
            boolean checked = v instanceof CompoundButton && ((CompoundButton) v).isChecked();
            System.out.println("  " + ((TextView) v).getText() + (checked ? " (当前)" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
