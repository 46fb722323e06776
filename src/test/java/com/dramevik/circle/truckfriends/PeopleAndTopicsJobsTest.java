package com.dramevik.circle.truckfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Topics, users and reports as the feed and a dynamic's details open them. */
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner.class)
public class PeopleAndTopicsJobsTest {

    @After
    public void closeScreens() {
        TfSupport.closeAll();
    }


    @Test
    public void theHotPagesTopicsOpenTheirScreens() throws Exception {
        TfSupport.signIn("roadN");
        MainActivity main = TfSupport.openMain();
        main.findViewById(R.id.main_tab_circle).performClick();
        assertTrue(TfSupport.shows(main, "##路上的风景##"));
        TfSupport.next();
        main.findViewById(R.id.tv_topic_two).performClick();
        Intent topic = TfSupport.next();
        assertEquals(CircleTopicDeatialAty.class.getName(), topic.getComponent().getClassName());
        assertEquals("9002", topic.getStringExtra("aid"));
        assertEquals("1", topic.getStringExtra("type"));
        main.findViewById(R.id.more_topic).performClick();
        assertEquals(CircleAllTopicListActivity.class.getName(), TfSupport.next().getComponent().getClassName());
        main.findViewById(R.id.iv_recommend).performClick();
        assertEquals(CircleRecommendActivity.class.getName(), TfSupport.next().getComponent().getClassName());
    }

    @Test
    public void theAuthorOfADynamicOpensHisPageOrTheLoginForAGuest() throws Exception {
        String author = TfSupport.signIn("roadO");
        String aid = DynamicJobsTest.post("who drives the Hexi corridor tonight");
        TfSupport.signIn("roadP");
        CircleDynamicDetailsActivity screen = DynamicJobsTest.openDetails(aid);
        assertTrue(TfSupport.shows(screen, "who drives the Hexi corridor tonight"));
        TfSupport.next();
        screen.findViewById(R.id.rl_user_info).performClick();
        Intent info = TfSupport.next();
        assertEquals(CircleUserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(author, info.getStringExtra("uid"));

        AppUtils.clearUserData();
        screen.findViewById(R.id.rl_user_info).performClick();
        assertEquals(LoginActivity.class.getName(), TfSupport.next().getComponent().getClassName());
    }

    @Test
    public void anotherDriversDynamicIsReportedWithAReason() throws Exception {
        TfSupport.signIn("roadQ");
        String aid = DynamicJobsTest.post("cheap diesel, call this number");
        TfSupport.signIn("roadR");
        CircleDynamicDetailsActivity screen = DynamicJobsTest.openDetails(aid);
        assertTrue(TfSupport.shows(screen, "cheap diesel, call this number"));
        TfSupport.next();
        screen.findViewById(R.id.tv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Intent intent = TfSupport.next();
        assertEquals(aid, intent.getStringExtra("item_aid"));
        CircleReportActivity report = TfSupport.open(intent);
        report.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) report.findViewById(R.id.lv_report_reason);
        assertEquals(5, reasons.getAdapter().getCount());
    }
}
