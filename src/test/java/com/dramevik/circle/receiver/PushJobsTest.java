/*
 * Feeds pushes straight to the app's receiver and push service under Robolectric and checks what
 * comes out. A broadcast's message opens a web page with its title and path. A push body of a kind
 * the app does not open is still posted as a notification. A reply push's notification leads to a
 * floor page, and from there to its thread. No stub server is started; each test reads its results
 * from Robolectric's shadows.
 */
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

/** Pushes from the phone makers' services and Umeng, as they reach the app's receivers and push service. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void aMeizuPushOfTheOtherKindOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // System.nanoTime makes the page differ from any earlier run's, so a match below can only
        // come from this push.
        String page = "https://app.portal.example/activity/" + System.nanoTime() + ".html";
        // The message is fields split by '#': a title, a second field, the kind other, a number
        // and the URL-encoded page. The asserts below show the title arriving as biaoti and the
        // page decoded back to its plain form as path.
        app.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.getPackageName())
                .putExtra("message", "年终活动#点击查看#other#" + System.nanoTime() + "#" + URLEncoder.encode(page, "UTF-8")));
        // The broadcast is delivered on the main looper, so the looper is idled before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ZhangHaoMiMaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("年终活动", opened.getStringExtra("biaoti"));
        assertEquals(page, opened.getStringExtra("path"));
        ZhangHaoMiMaActivity web = org.robolectric.Robolectric.buildActivity(ZhangHaoMiMaActivity.class, opened).setup().get();
        // Neither text may be found anywhere in the window of the page opened from this push.
        for (String unbound : new String[]{"查看原帖", "关闭"}) {
            org.junit.Assert.assertNull(com.dramevik.circle.Tap.find(web.getWindow().getDecorView(), unbound));
        }
        org.junit.Assert.assertFalse(web.findViewById(com.dramevik.circle.R.id.news_share).isShown());
        com.dramevik.circle.Tap.view(web.findViewById(com.dramevik.circle.R.id.iv_go_back));
        org.junit.Assert.assertTrue(web.isFinishing());
    }

    @Test
    public void aPushOfAKindTheAppDoesNotOpenIsStillShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String text = "春运路况提醒 " + System.nanoTime();
        // Body shape: body holds title and text, extra holds pushType system; only the text is
        // checked, against the newest notification.
        String body = new org.json.JSONObject().put("body", new org.json.JSONObject().put("title", "公告").put("text", text))
                .put("extra", new org.json.JSONObject().put("pushType", "system")).toString();
        com.dramevik.circle.service.UmengPushCustomService service = org.robolectric.Robolectric.buildService(
                com.dramevik.circle.service.UmengPushCustomService.class).create().get();
        // onMessage is called directly, with the service passed as its own context.
        service.onMessage(service, new Intent().putExtra("body", body));
        java.util.List<android.app.Notification> shown = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        org.junit.Assert.assertFalse(shown.isEmpty());
        // The last entry of the notification list is taken as the one this push posted.
        assertEquals(text, shadowOf(shown.get(shown.size() - 1)).getContentText().toString());
    }

    @Test
    public void aReplyPushsPageOpensItsThreadByItsViewPostWord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String tid = String.valueOf(System.nanoTime());
        String json = new org.json.JSONObject().put("pushType", "bbs_reply_double_floor").put("floor", "百页百楼")
                .put("doubledeckurl", "https://bbs.portal.example/floor?tid=" + tid).put("bbs_tid", tid).toString();
        // The reply's fields travel Base64-encoded under extra.pushJson, beside an outer pushType
        // of notice; bbs_tid is the value followed through to the thread.
        String body = new org.json.JSONObject().put("body", new org.json.JSONObject().put("title", "回复").put("text", "回复了你 " + tid))
                .put("extra", new org.json.JSONObject().put("pushType", "notice")
                        .put("pushJson", java.util.Base64.getEncoder().encodeToString(json.getBytes("UTF-8")))).toString();
        com.dramevik.circle.service.UmengPushCustomService service = org.robolectric.Robolectric.buildService(
                com.dramevik.circle.service.UmengPushCustomService.class).create().get();
        service.onMessage(service, new Intent().putExtra("body", body));
        java.util.List<android.app.Notification> shown = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The notification's content intent holds the intent that opens the floor page, so the
        // test starts that page from it as a tap on the notification would.
        Intent push = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(com.dramevik.circle.bbsche360.luntan.DoubleDeckActivity.class, push).setup().get();
        com.dramevik.circle.Tap.text(page.getWindow().getDecorView(), "查看原帖");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.dramevik.circle.bbsche360.luntan.Showthread.class.getName(), opened.getComponent().getClassName());
        // The thread opens with the tid that was carried inside the encoded pushJson.
        assertEquals(tid, opened.getStringExtra("bbs_tid"));
    }
}
