package com.dramevik.circle.truckfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.net.ApiUrls;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feed, posting a dynamic and a dynamic's details (likes, comments, deletion). */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    /** Posts a dynamic as the signed-in user, as the post screen sends it; returns its aid. */
    static String post(String content) throws Exception {
        RequestParams params = new RequestParams();
        params.put("content", content);
        return new JSONObject(TfSupport.post(ApiUrls.logAddUrl, params)).getString("aid");
    }

    static JSONObject detail(String aid) throws Exception {
        return new JSONObject(TfSupport.get(ApiUrls.commentUrl + aid)).getJSONArray("log").getJSONObject(0);
    }

    static CircleDynamicDetailsActivity openDetails(String aid) {
        Intent intent = new Intent(TfSupport.context(), CircleDynamicDetailsActivity.class);
        intent.putExtra("aid", aid);
        return TfSupport.open(intent);
    }

    @Test
    public void theCircleTabShowsHotAndNewestDynamics() throws Exception {
        TfSupport.signIn("roadA");
        post("ice on the G6 near the pass");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_circle).performClick();
        assertTrue(TfSupport.shows(main, "ice on the G6 near the pass"));
        // The hot page's header holds the first two topics of the editors.
        assertTrue(TfSupport.shows(main, "##我的爱车##"));

        main.findViewById(R.id.rb_quanbu).performClick();
        TfSupport.run(1500);
        assertTrue(TfSupport.texts(main.findViewById(R.id.vp)).contains("ice on the G6 near the pass"));
    }

    @Test
    public void aTextDynamicIsPostedUnderItsTopic() throws Exception {
        TfSupport.signIn("roadB");
        Intent intent = new Intent(TfSupport.context(), CirclePostActivity.class);
        intent.putExtra("post_id", "9003");
        intent.putExtra("post_topic_title", "#卡友求助# ");
        CirclePostActivity screen = TfSupport.open(intent);
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_content)).setText("need a tyre in Lanzhou");
        screen.findViewById(R.id.tv_commit).performClick();
        TfSupport.run(1500);
        assertTrue(screen.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject newest = new JSONObject(TfSupport.get(ApiUrls.newIndexUrl + "startid=0")).getJSONArray("log").getJSONObject(0);
        assertEquals("#卡友求助# need a tyre in Lanzhou", newest.getString("content"));
        assertEquals("9003", newest.getString("topic_aid"));
    }

    @Test
    public void aDynamicIsLikedAndCommentedOnItsDetails() throws Exception {
        TfSupport.signIn("roadC");
        String aid = post("new trailer delivered");
        TfSupport.signIn("roadD");
        CircleDynamicDetailsActivity screen = openDetails(aid);
        assertTrue(TfSupport.shows(screen, "new trailer delivered"));

        screen.findViewById(R.id.lay_like).performClick();
        TfSupport.run(1000);
        assertEquals(1, detail(aid).getInt("count_zan"));
        assertEquals("yes", detail(aid).getString("zan"));

        screen.findViewById(R.id.lay_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_msg)).setText("congratulations");
        dialog.findViewById(R.id.comment_send).performClick();
        assertTrue(TfSupport.shows(screen, "congratulations"));
        assertEquals(1, detail(aid).getInt("count_comment"));
    }

    @Test
    public void theOwnerDeletesHisDynamicAndItsPageSaysSo() throws Exception {
        TfSupport.signIn("roadE");
        String aid = post("selling my old cab");
        CircleDynamicDetailsActivity screen = openDetails(aid);
        assertTrue(TfSupport.shows(screen, "selling my old cab"));
        screen.findViewById(R.id.tv_setting).performClick();
        // The owner's menu offers deletion in place of the report.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        TfSupport.run(1000);
        assertTrue(screen.isFinishing());

        CircleDynamicDetailsActivity again = openDetails(aid);
        assertTrue(TfSupport.shows(again, "此动态已被删除"));
    }
}
