package com.dramevik.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dramevik.circle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Weex pages (NetworkActivity, as LaunchActivity opens a "weex" link): there is no Weex engine, so
 * the page reports that it cannot render and the screen stays open, empty; with no page address
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexJobsTest {

    private static Activity page(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkActivity.class);
        Bundle extras = new Bundle();
        extras.putString("weex_title", "活动");
        if (url != null) {
            extras.putString("weex_url", url);
        }
        intent.putExtras(extras);
        return Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
    }

    @Test
    public void aPageThatCannotRenderLeavesTheScreenOpenAndEmpty() {
        Activity page = page("https://weex.example/dist/index.js");
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void aPageWithoutAnAddressCloses() {
        assertTrue(page(null).isFinishing());
    }
}
