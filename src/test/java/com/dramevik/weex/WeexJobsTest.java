/*
 * Tests, run under Robolectric, that start NetworkActivity with a title extra and an optional page
 * address and then check the screen, its container and its dialogs. One test drives an image
 * choice end to end: a broadcast, a faked picker result, then a wait for the upload to fail.
 */
package com.dramevik.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dramevik.circle.R;
import com.dramevik.recharge.ServicesTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Weex pages (NetworkActivity, as LaunchActivity opens a "weex" link): there is no Weex engine, so
 * the page reports that it cannot render and the screen stays open, empty; with no page address
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexJobsTest {

    /**
     * The title is always set, but "weex_url" is only put when given, so a null url means the
     * extra is absent rather than empty; setup() carries the activity through create, start and
     * resume.
     */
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
        // Runs the main looper's queued tasks, so any delayed finish or added view shows up before
        // the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void aChosenFileThatIsNoPictureClosesTheLoadingDialog() throws Exception {
        Activity page = page("https://weex.example/dist/index.js");
        // The test expects the page to answer this broadcast by starting an activity, which
        // getNextStartedActivity reads below.
        page.sendBroadcast(new Intent("THAW_MyBackModule_Method").putExtra("method", "onSelectImage")
                .putExtra("message", "{\"type\":\"1\"}"));
        ShadowLooper.idleMainLooper();
        // With invalid data refused, Robolectric's BitmapFactory fails to decode the text file
        // instead of making a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = new File(page.getCacheDir(), "broken.jpg");
        Files.write(file.toPath(), "not a picture".getBytes());
        // Hands back RESULT_OK with the one-path list, as a picker would.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selected_image_list", new ArrayList<String>(Arrays.asList(file.getPath()))));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog closes asynchronously, so the test polls before checking the failure toast.
        ServicesTesting.await("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传图片失败！", ServicesTesting.toast());
    }

    @Test
    public void aPageWithoutAnAddressCloses() {
        // Without "weex_url" the activity is already finishing once setup() returns.
        assertTrue(page(null).isFinishing());
    }
}
