package com.dramevik.circle.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dramevik.circle.launch.ZhangHaoMiMaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Pushes from the phone makers' services, as their broadcasts reach the app's receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void aMeizuPushOfTheOtherKindOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = "https://app.portal.example/activity/" + System.nanoTime() + ".html";
        app.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "年终活动#点击查看#other#" + System.nanoTime() + "#" + URLEncoder.encode(page, "UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ZhangHaoMiMaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("年终活动", opened.getStringExtra("biaoti"));
        assertEquals(page, opened.getStringExtra("path"));
        ZhangHaoMiMaActivity web = org.robolectric.Robolectric.buildActivity(ZhangHaoMiMaActivity.class, opened).setup().get();
        for (String unbound : new String[]{"查看原帖", "关闭"}) {
            org.junit.Assert.assertNull(com.dramevik.circle.Tap.find(web.getWindow().getDecorView(), unbound));
        }
        org.junit.Assert.assertFalse(web.findViewById(com.dramevik.circle.R.id.news_share).isShown());
        com.dramevik.circle.Tap.view(web.findViewById(com.dramevik.circle.R.id.iv_go_back));
        org.junit.Assert.assertTrue(web.isFinishing());
    }

    @Test
    public void aReplyPushsPageOpensItsThreadByItsViewPostWord() {
        Application app = RuntimeEnvironment.getApplication();
        android.os.Bundle push = new android.os.Bundle();
        for (String[] kv : new String[][]{{"web_title", "百页百楼"}, {"web_url", "https://bbs.portal.example/floor?tid=42"}, {"bbs_tid", "42"}, {"from_umeng", "umeng"}}) {
            push.putString(kv[0], kv[1]);
        }
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(com.dramevik.circle.bbsche360.luntan.DoubleDeckActivity.class,
                new Intent(app, com.dramevik.circle.bbsche360.luntan.DoubleDeckActivity.class).putExtras(push)).setup().get();
        com.dramevik.circle.Tap.text(page.getWindow().getDecorView(), "查看原帖");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.dramevik.circle.bbsche360.luntan.Showthread.class.getName(), opened.getComponent().getClassName());
    }
}
