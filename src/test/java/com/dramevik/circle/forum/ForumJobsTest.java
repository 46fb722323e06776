package com.dramevik.circle.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.forum.activity.ForumPostActivity;
import com.dramevik.circle.forum.activity.ForumReplyActivity;
import com.dramevik.circle.forum.activity.PostSuccessActivity;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** The forum's jobs, driven as the program joins them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    private Context context;

    @Before
    public void setUp() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    // ---- the stand-in, the signed-in user, the looper ----

    private static Object stand(String cls, String name, Object... args) throws Exception {
        for (Method m : Class.forName("com.dramevik.stub.server." + cls).getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(cls + "." + name);
    }

    private String signIn() throws Exception {
        String tel = "136" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        JSONObject user = (JSONObject) stand("AccountApi", "newUser", "fu" + tel, tel, "secret1");
        UserUtil.saveUid(context, user.getString("uid"));
        UserUtil.saveAuth(context, user.getString("auth"));
        return user.getString("uid");
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // time passes on the main looper too (delayed posts, animations)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
            Thread.sleep(40);
        }
    }

    private static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        await("a screen to open", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = firstWebView(((ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    // ---- the jobs ----

    @Test
    public void forumTabShowsTheCirclesTheUserJoined() throws Exception {
        String uid = signIn();
        JSONObject member = new JSONObject();
        member.put("sub_fid", "10");
        member.put("uid", uid);
        stand("Store", "add", "circle_members", "id", member);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_forum).performClick();
        await("the joined circle", () -> texts(main.getWindow().getDecorView()).contains("解放车友会"));
    }

    @Test
    public void aThreadPostedFromTheForumTabOpensAndTakesAReply() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_forum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_add_post_bbs).performClick();
        Intent post = nextStarted();
        assertEquals(ForumPostActivity.class.getName(), post.getComponent().getClassName());

        ForumPostActivity poster = open(post);
        String subject = "T" + System.nanoTime() + " 高速限行";
        ((EditText) poster.findViewById(R.id.forum_post_title_et)).setText(subject);
        ((EditText) poster.findViewById(R.id.forum_post_content_et)).setText("今晚京港澳高速哪段限行？");
        poster.findViewById(R.id.forum_post_publish_tv).performClick();
        Intent success = nextStarted();
        assertEquals(PostSuccessActivity.class.getName(), success.getComponent().getClassName());
        String tid = success.getStringExtra("tid");
        assertEquals(subject, ((JSONObject) stand("Store", "get", "threads", "tid", tid)).getString("subject"));
        assertTrue(poster.isFinishing());
        open(success).findViewById(R.id.view_post_tv).performClick();
        Intent thread = nextStarted();
        assertEquals(tid, thread.getStringExtra("bbs_tid"));

        Showthread reader = open(thread);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = firstWebView(reader.getWindow().getDecorView());
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("viewthreadnew.php?tid=" + tid + "&page=1"));

        reader.findViewById(R.id.showthread_reply_tv).performClick();
        Intent reply = nextStarted();
        assertEquals(ForumReplyActivity.class.getName(), reply.getComponent().getClassName());
        final ForumReplyActivity replier = open(reply);
        ((EditText) replier.findViewById(R.id.forum_reply_content_et)).setText("京港澳湖南段晚上施工");
        replier.findViewById(R.id.forum_reply_publish_tv).performClick();
        await("the reply to be sent", replier::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(replier).getResultCode());
        String pid = shadowOf(replier).getResultIntent().getStringExtra("bbs_double_deck_reply_get_pid");
        assertEquals(tid, ((JSONObject) stand("Store", "get", "posts", "pid", pid)).getString("tid"));
    }
}
