/*
 * Checks RefreshLayout's refresh cycle by driving its frame-posted animation on the paused main
 * looper. The layout is built in code around a ListView, measured and laid out at 480x800 by hand,
 * then started twice and completed once, with frames run after each step.
 */
package com.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** RefreshLayout opens its header, reports one refresh, and goes back to rest when told it is done. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

    /** The animation posts itself frame after frame: lets time pass one 16 ms frame a task. */
    private static void frames(int count) {
        // Stops early once no task is scheduled (a zero next time); otherwise each round moves the
        // clock 16 ms and runs one task.
        for (int i = 0; i < count && !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void startRefreshReportsOnceAndCompleteResets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshLayout layout = new RefreshLayout(activity);
        layout.addView(new ListView(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final AtomicInteger refreshes = new AtomicInteger();
        layout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes.incrementAndGet();
            }
        });
        activity.setContentView(layout);
        // Measured and laid out by hand, so the layout has a size before the animation starts.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        layout.startRefresh();
        frames(100);
        assertEquals(1, refreshes.get());
        assertEquals(State.LOADING, layout.getState());

        // A second start while loading must not call the listener again.
        layout.startRefresh();
        frames(100);
        assertEquals("no second refresh while loading", 1, refreshes.get());

        layout.refreshComplete();
        // More frames here than after starting, to let the return to rest finish.
        frames(200);
        assertEquals(State.RESET, layout.getState());
        assertEquals(1, refreshes.get());
    }
}
