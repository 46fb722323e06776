/*
 * Tests how the app starts: from LaunchActivity through the guide to the main screen's first tab,
 * a rebuilt main screen, and the splash and launch screens shown a second time after an earlier
 * one was skipped. Started screens are picked up with StartApp.awaitStartedActivity, which runs
 * the main looper until an intent appears or the time runs out, and are opened with StartApp.open.
 */
package com.dramevik.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dramevik.circle.fragment.NewsFragment;
import com.dramevik.circle.launch.FristActivity;
import com.dramevik.circle.launch.GuideActivity;
import com.dramevik.circle.launch.LaunchActivity;
import com.dramevik.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchGoesThroughTheGuideToTheMainScreensFirstTab() {
        // The runner built the app's own application class, which also set
        // SampleApplicationLike.app_application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);
        assertNotNull(SampleApplicationLike.app_application);

        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Waits up to 10 s of real time for the launch screen to open the guide.
        Intent guide = StartApp.awaitStartedActivity(10000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        Activity guideScreen = StartApp.open(guide);
        Tap.text(guideScreen.getWindow().getDecorView(), "跳过");
        Intent main = StartApp.awaitStartedActivity(2000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainScreen = (MainActivity) StartApp.open(main);
        // The first tab's fragment must be in the container and visible.
        Fragment first = mainScreen.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(first instanceof NewsFragment);
        assertTrue(first.isVisible());
    }

    @Test
    public void theMainScreenRebuiltAfterARotationShowsItsFirstTabOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Rebuilds the activity as after a rotation, with fragments restored from saved state.
        controller.recreate();

        int shown = 0;
        // Counts the visible NewsFragment instances among all the manager's fragments: one means
        // none was added twice.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment && fragment.isVisible()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void theSplashMovesOnByItselfAfterAnEarlierOneWasSkipped() {
        StubServer.start();
        Activity splash = Robolectric.buildActivity(FristActivity.class).setup().get();
        Tap.text(splash.getWindow().getDecorView(), "跳过");
        assertEquals(LaunchActivity.class.getName(), StartApp.awaitStartedActivity(2000).getComponent().getClassName());

        // A second splash, not tapped this time, must open LaunchActivity by itself within 10 s.
        Robolectric.buildActivity(FristActivity.class).setup();
        Intent next = StartApp.awaitStartedActivity(10000);
        assertNotNull("the splash shown again opened no screen", next);
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theLaunchScreenMovesOnByItselfAfterAnEarlierOneWasSkipped() {
        StubServer.start();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Tap.text(launch.getWindow().getDecorView(), "跳过");
        assertEquals(GuideActivity.class.getName(), StartApp.awaitStartedActivity(2000).getComponent().getClassName());

        // A second launch screen, not tapped, must open the guide by itself within 10 s.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent next = StartApp.awaitStartedActivity(10000);
        assertNotNull("the launch screen shown again opened no screen", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
