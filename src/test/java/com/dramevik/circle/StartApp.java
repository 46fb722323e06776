package com.dramevik.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.dramevik.circle.launch.LaunchActivity;
import com.dramevik.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the start (README: the start command): builds LaunchActivity as the manifest
 * declares it, lets the main looper run, prints what each screen shows and follows the app on
 * from screen to screen until MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        print(activity);
        while (!(activity instanceof MainActivity)) {
            Intent next = awaitStartedActivity(15000);
            if (next == null) {
                throw new AssertionError(activity.getClass().getSimpleName() + " opened no screen");
            }
            activity = open(next);
            print(activity);
            if (!(activity instanceof MainActivity)) {
                // The guide goes on to the main screen through its skip text, tapped.
                View skip = activity.findViewById(R.id.guide_skip_tv);
                if (skip != null) {
                    Tap.view(skip);
                }
            }
        }
        runLooperFor(6000);
        print(activity);
    }

    /**
     * Runs the main looper, its clock moving on with the real time, until the app starts another
     * screen, or the time runs out.
     */
    static Intent awaitStartedActivity(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Lets the main looper run while answers of the servers come in. */
    static void runLooperFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void print(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collectTexts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
