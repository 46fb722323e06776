package com.dramevik.circle.truckfriends;

import android.app.Activity;
import android.content.Intent;

import com.dramevik.circle.truckfriends.recordvideo.activity.LocalVideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner.class)
public class TfProbe {
    void tryOpen(Class<? extends Activity> type, String... extras) {
        Intent intent = new Intent(TfSupport.context(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        try {
            Activity a = TfSupport.open(intent);
            TfSupport.run(1500);
            System.out.println("PROBE OK " + type.getSimpleName() + " :: " + TfSupport.texts(a.getWindow().getDecorView()).replace('\n', '|'));
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + type.getSimpleName() + " " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void explore() throws Exception {
        String uid = TfSupport.signIn("probeA");
        String aid = DynamicJobsTest.post("probe dynamic");
        tryOpen(CircleRecommendActivity.class);
        tryOpen(CircleSearchActivity.class);
        tryOpen(CirclePopPersonActivity.class, "type", "1");
        tryOpen(CircleNewsMessageActivity.class);
        tryOpen(CircleConcernFanActivity.class, "type", "1", "aid", uid);
        tryOpen(CircleLikedMoreActivity.class, "aid", aid);
        tryOpen(CircleUserInfoActivity.class, "uid", uid);
        tryOpen(CircleTopicDeatialAty.class, "type", "1", "aid", "9001");
        tryOpen(CircleSingleTopicActivity.class, "type", "1", "aid", "9001");
        tryOpen(CircleAllTopicListActivity.class);
        tryOpen(CircleCollectAty.class);
        tryOpen(LocalVideoListActivity.class, "videoSize", "20");
    }
}
