/*
 * Drives the forum's screens end to end under Robolectric: each test seeds threads, circles,
 * members or users through stand("Store", ...) and stand("AccountApi", ...), opens activities as
 * the app reaches them, taps views by text or id, and checks what is shown, which screen starts
 * next and what the store holds afterwards. StubServer.start() runs before every test. The helpers
 * share one pattern: await polls a condition while frame advances the main looper's clock and runs
 * the tasks due, nextStarted waits for the next started intent and open builds that activity.
 * Subjects and names carry System.nanoTime() so rows left by other tests never match.
 */
package com.dramevik.circle.forum;

import static com.dramevik.recharge.ServicesTesting.stand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bradazo.PhotoPickerActivity;
import com.bradazo.model.ImageInfo;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.bean.ForumEssenceBean;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.cache.ForumEssenceCache;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.luntan.view.ScrollListenerWebview;
import com.dramevik.circle.bbsche360.luntan.view.VerticalViewPager;
import com.dramevik.circle.bbsche360.luntan.view.WebPagerAdapter;
import com.dramevik.circle.forum.activity.CreateForumCIrcleStateAty;
import com.dramevik.circle.forum.activity.CreateForumCircleActivity;
import com.dramevik.circle.forum.activity.ForumCircleClassAty;
import com.dramevik.circle.forum.activity.ForumCircleDetailsActivity;
import com.dramevik.circle.forum.activity.ForumCircleInfoActivity;
import com.dramevik.circle.forum.activity.ForumCircleManageMemberActivity;
import com.dramevik.circle.forum.activity.ForumCircleUpdateIntroduceActivity;
import com.dramevik.circle.forum.activity.ForumCircleVerifyActivity;
import com.dramevik.circle.forum.activity.ForumClubDetailAty;
import com.dramevik.circle.forum.activity.ForumPostActivity;
import com.dramevik.circle.forum.activity.ForumReplyActivity;
import com.dramevik.circle.forum.activity.JuLeBuDetailActivity;
import com.dramevik.circle.forum.activity.PostSuccessActivity;
import com.dramevik.circle.forum.activity.SearchCircleAty;
import com.dramevik.circle.forum.activity.SendPostXinActivity;
import com.dramevik.circle.forum.home.ForumMainFragment;
import com.dramevik.circle.forum.home.HomeFragment;
import com.dramevik.circle.fragment.BbsEssenceChildFragment;
import com.dramevik.circle.fragment.NewsJobsTest;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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


    private String signIn() throws Exception {
        // Builds an 11-digit number: nanoTime modulo 100000000 plus 100000000 is always 9 digits
        // starting with 1, and dropping that 1 keeps 8 zero-padded digits; for a remainder of 42
        // this gives 100000042, then "00000042", then "13600000042".
        String tel = "136" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        // A new account is made for every call, and its uid and auth are saved as the app's
        // signed-in user, so the screens opened next act for it.
        JSONObject user = (JSONObject) stand("AccountApi", "newUser", "fu" + tel, tel, "secret1");
        UserUtil.saveUid(context, user.getString("uid"));
        UserUtil.saveAuth(context, user.getString("auth"));
        return user.getString("uid");
    }

    /**
     * Polls on the wall clock for up to 10 seconds, calling condition first so an already true
     * condition costs no frame. Each failed check runs one frame and sleeps 10 ms, so looper time
     * moves 16 ms per pass while real time moves at least 10 ms; on timeout the AssertionError
     * names what was awaited.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            frame();
            Thread.sleep(10);
        }
    }

    /** Time passes on the main looper too: one 16 ms frame, then the tasks due (animations repost themselves). */
    private static void frame() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The clock moves first so tasks posted with a delay of up to 16 ms become due in this
        // frame.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // The cap bounds one frame to 200 tasks, so tasks that keep posting themselves for the
        // current time cannot hold the loop forever.
        for (int i = 0; i < 200; i++) {
            Duration next = looper.getNextScheduledTaskTime();
            // A zero time means nothing is queued; a time past now means the rest wait for a later
            // frame. For example, with now at 1000 ms and the next task at 1005 ms, the loop stops
            // here.
            if (next.isZero() || next.toMillis() > SystemClock.uptimeMillis()) {
                break;
            }
            looper.runOneTask();
        }
    }

    private static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // A one-element array holds the intent because the lambda cannot assign a local;
        // getNextStartedActivity takes the intent off the queue, so each intent is handed out
        // once.
        await("a screen to open", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The caller picks T; if it does not match the intent's component, the cast fails where the
     * result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, as the
        // app would on opening it.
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

    /** The shown text view of that text. */
    private static TextView textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) view).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Depth first, the first WebView in child order, with no visibility check, so a hidden page
     * can be found too.
     */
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
    public void forumTabShowsTheCirclesTheUserJoinedAndACirclesThreads() throws Exception {
        // Signs in first, so the membership row below belongs to the user the screens act for.
        String uid = signIn();
        final String subject = "C" + System.nanoTime() + " 冷机不制冷";
        JSONObject thread = new JSONObject();
        // Thread in board 6 and circle 12, authored by the signed-in user; circle 12 is the one
        // the tab lists as 冷链运输.
        for (String[] kv : new String[][]{{"fid", "6"}, {"sub_fid", "12"}, {"authorid", uid}, {"author", "老张"}, {"subject", subject},
                {"message", "冷机报警"}, {"attachment", ""}, {"videoUrl", ""}, {"link", ""}, {"views", "0"}, {"digest", "0"},
                {"dateline", "2026-12-01 10:00:00"}}) {
            thread.put(kv[0], kv[1]);
        }
        // The store's add returns the row with its generated tid, which the thread screen must
        // later receive as bbs_tid.
        String tid = ((JSONObject) stand("Store", "add", "threads", "tid", thread)).getString("tid");
        JSONObject member = new JSONObject();
        member.put("sub_fid", "12");
        member.put("uid", uid);
        stand("Store", "add", "circle_members", "id", member);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        // The circle row only appears once the tab's answer has arrived, so the wait precedes the
        // tap.
        await("the joined circle", () -> Tap.find(main.getWindow().getDecorView(), "冷链运输") != null);

        Tap.text(main.getWindow().getDecorView(), "冷链运输");
        Intent circle = nextStarted();
        assertEquals(ForumCircleDetailsActivity.class.getName(), circle.getComponent().getClassName());
        final Activity details = open(circle);
        assertEquals("冷链运输", ((TextView) details.findViewById(R.id.forum_circle_title_tv)).getText().toString());
        await("the circle's thread", () -> Tap.find(details.getWindow().getDecorView(), subject) != null);
        Tap.text(details.getWindow().getDecorView(), subject);
        Intent open = nextStarted();
        assertEquals(Showthread.class.getName(), open.getComponent().getClassName());
        assertEquals(tid, open.getStringExtra("bbs_tid"));
    }

    @Test
    public void aCircleScreenOpenedWithoutItsCircleClosesWithAnErrorToast() throws Exception {
        // The app's callers always put the circle in: the screen is opened as its manifest entry allows.
        org.robolectric.android.controller.ActivityController<ForumCircleDetailsActivity> screen = Robolectric.buildActivity(ForumCircleDetailsActivity.class).setup();
        // With no circle extra the screen finishes during setup and shows its error toast.
        assertTrue(screen.get().isFinishing());
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        // The finished screen goes on to its end, which ends its event listening.
        screen.pause().stop().destroy();
    }

    @Test
    public void searchingCirclesListsTheMatchesOrSaysNoneExists() throws Exception {
        signIn();
        Activity classes = Robolectric.buildActivity(ForumCircleClassAty.class).setup().get();
        Tap.view(classes.findViewById(R.id.search_area));
        Intent search = nextStarted();
        assertEquals(SearchCircleAty.class.getName(), search.getComponent().getClassName());
        final Activity screen = open(search);
        ((EditText) screen.findViewById(R.id.top_edt)).setText("车友会");
        Tap.view(screen.findViewById(R.id.top_search));
        // Both clubs must show for the 车友会 search before the second search runs, so the later
        // empty answer is a fresh one.
        await("the matches", () -> textView(screen.getWindow().getDecorView(), "解放车友会") != null
                && textView(screen.getWindow().getDecorView(), "东风车友会") != null);

        ((EditText) screen.findViewById(R.id.top_edt)).setText("没有这个圈子");
        Tap.view(screen.findViewById(R.id.top_search));
        await("the empty answer", () -> textView(screen.getWindow().getDecorView(), "您搜索的论坛不存在哦~") != null);
        // The result list is hidden when nothing matches, not merely emptied.
        assertEquals(View.GONE, screen.findViewById(R.id.listView).getVisibility());
    }

    @Test
    public void theInterestTabListsInterestCirclesAndJoinsOne() throws Exception {
        String uid = signIn();
        final Activity classes = Robolectric.buildActivity(ForumCircleClassAty.class).setup().get();
        await("the tabs", () -> Tap.find(classes.getWindow().getDecorView(), "兴趣") != null);
        Tap.text(classes.getWindow().getDecorView(), "兴趣");
        // the interest circles in place of the recommended ones (an area circle among them)
        await("the interest circles", () -> textView(classes.getWindow().getDecorView(), "新手上路") != null
                && textView(classes.getWindow().getDecorView(), "山东卡友") == null);

        // Climbs from the name to the nearest ancestor holding the join control, that is, the row
        // of this circle; if no ancestor holds it, the parent above the root is not a View and the
        // cast fails.
        View row = textView(classes.getWindow().getDecorView(), "新手上路");
        while (row.findViewById(R.id.forum_interest_circle_join_layout) == null) {
            row = (View) row.getParent();
        }
        final TextView join = (TextView) row.findViewById(R.id.forum_interest_circle_join_tv);
        assertEquals("加入", join.getText().toString());
        Tap.view(row.findViewById(R.id.forum_interest_circle_join_layout));
        await("the join", () -> "已加入".equals(join.getText().toString()));
        // 新手上路 is circle 14; exactly one membership row shows the join was stored once.
        assertEquals(1, members("14", uid));
    }

    @Test
    public void aCirclesInfoScreenJoinsAndLeavesTheCircle() throws Exception {
        final String uid = signIn();
        // The controller is kept so the screen can be taken to destroy at the end.
        org.robolectric.android.controller.ActivityController<ForumCircleInfoActivity> screen = Robolectric.buildActivity(ForumCircleInfoActivity.class,
                new Intent(context, ForumCircleInfoActivity.class).putExtra("circleId", "14")).setup();
        final Activity info = screen.get();
        final TextView apply = (TextView) info.findViewById(R.id.forum_circle_info_apply_tv);
        await("the circle's info", () -> "加入".equals(apply.getText().toString()));
        Tap.view(info.findViewById(R.id.forum_circle_info_apply_layout));
        await("the join", () -> "删除并退出".equals(apply.getText().toString()));
        assertEquals(1, members("14", uid));

        Tap.view(info.findViewById(R.id.forum_circle_info_apply_layout));
        // Leaving asks for a confirmation first; its commit button on the latest dialog confirms.
        Tap.view(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        await("the leave", () -> "加入".equals(apply.getText().toString()));
        assertEquals(0, members("14", uid));
        // Leaving the screen ends its event listening (else a later test's circle event reaches it).
        screen.pause().stop().destroy();
    }

    @Test
    public void joinedCirclesBeyondFiveGoToASecondPageAndLongNamesAreCut() throws Exception {
        String uid = signIn();
        JSONObject circle = new JSONObject();
        circle.put("name", "新疆长途运输车队");
        circle.put("type", "INTREST");
        circle.put("logo", "");
        circle.put("uid", "");
        // The store's add sets the generated id on the object it is given, which the loop below
        // reads back with circle.getString("id").
        stand("Store", "add", "circles", "id", circle);
        // Six joined circles, which the test expects to fill one page of five plus a second page.
        for (String id : new String[]{"10", "11", "12", "13", "14", circle.getString("id")}) {
            JSONObject member = new JSONObject();
            member.put("sub_fid", id);
            member.put("uid", uid);
            stand("Store", "add", "circle_members", "id", member);
        }
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        await("two pages of circles", () -> {
            android.support.v4.view.ViewPager circles = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager);
            return circles != null && circles.getAdapter() != null && circles.getAdapter().getCount() == 2;
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.forumhome_more_area).getVisibility());
        assertNotNull(textView(main.getWindow().getDecorView(), "新手上路"));
        // The eight-character name shows as its first four characters followed by three dots.
        assertNotNull("cut to four characters", textView(main.getWindow().getDecorView(), "新疆长途..."));
    }

    @Test
    public void forumTabListsTheThreadsAndOpensOne() throws Exception {
        final String subject = "H" + System.nanoTime() + " 冬季防滑链";
        JSONObject thread = new JSONObject();
        for (String[] kv : new String[][]{{"fid", "6"}, {"sub_fid", ""}, {"authorid", "1"}, {"author", "老王"}, {"subject", subject},
                {"message", "装防滑链的经验"}, {"attachment", ""}, {"videoUrl", ""}, {"link", ""}, {"views", "0"}, {"digest", "0"},
                {"dateline", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())}}) {
            thread.put(kv[0], kv[1]);
        }
        String tid = ((JSONObject) stand("Store", "add", "threads", "tid", thread)).getString("tid");

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        await("the thread in the lists", () -> textView(main.getWindow().getDecorView(), subject) != null);
        Tap.text(main.getWindow().getDecorView(), "最新");
        // the pager slides as frames are drawn, which Robolectric leaves to the test
        final android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        await("the newest list to slide in", () -> {
            main.getWindow().getDecorView().draw(screen);
            int[] at = new int[2];
            Tap.find(main.getWindow().getDecorView(), subject).getLocationInWindow(at);
            // The thread's row starting at window x 0 means the newest page has fully slid in.
            return at[0] == 0;
        });
        Tap.text(main.getWindow().getDecorView(), subject);
        Intent open = nextStarted();
        assertEquals(Showthread.class.getName(), open.getComponent().getClassName());
        assertEquals(tid, open.getStringExtra("bbs_tid"));
    }

    @Test
    public void theForumTabsHeaderScrollsAwayAsTheHottestListIsDragged() throws Exception {
        signIn();
        final String subject = "V" + System.nanoTime() + " 轮胎气压";
        addThread(subject, "", "0");
        // The thread just added is last in the store's list; its views are raised to 999999 for
        // the hottest list.
        java.util.List<?> threads = (java.util.List<?>) stand("Store", "find", "threads", null);
        ((JSONObject) threads.get(threads.size() - 1)).put("views", "999999");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        final View hottest = main.findViewById(R.id.forum_hottest_rv);
        // The parent of the app bar layout is the tab's content, whose top returns to 0 when the
        // pull-to-refresh has settled.
        final View content = (View) main.findViewById(R.id.forum_main_app_bar_layout).getParent();
        await("the tiles and the thread, the refresh done", () -> Tap.find(main.getWindow().getDecorView(), "添加") != null
                && textView(hottest, subject) != null && content.getTop() == 0);
        dragUp(hottest);
        View shown = Tap.find(hottest, subject);
        android.graphics.Rect seen = new android.graphics.Rect();
        // After the drag the thread's row must be visible over its whole height, so a header
        // scrolled away leaves no overlap.
        assertTrue("the thread shows whole", shown != null && shown.getGlobalVisibleRect(seen) && seen.height() == shown.getHeight());
        Tap.view(shown);
        assertEquals(Showthread.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theForumTabRebuiltAfterARotationHoldsOneForumPage() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Tap.text(controller.get().getWindow().getDecorView(), "论坛");
        await("the tiles", () -> Tap.find(controller.get().getWindow().getDecorView(), "添加") != null);
        // The first tab's own requests are let finish before recreating, since their answers would
        // reach a tab that no longer exists.
        NewsJobsTest.quiet(); // the first tab's own loading ends before the rotation (its answers would reach the destroyed tab)
        final MainActivity main = controller.recreate().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        await("the tiles again", () -> Tap.find(main.getWindow().getDecorView(), "添加") != null);
        android.support.v4.app.Fragment forum = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        int pages = 0;
        // Counts only ForumMainFragment children; exactly one means the rebuilt tab did not add a
        // second forum page next to a restored one.
        for (android.support.v4.app.Fragment child : forum.getChildFragmentManager().getFragments()) {
            pages += child instanceof ForumMainFragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    /** A finger put on the shown part of view and moved 200 px up, as a user drags a list. */
    private static void dragUp(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.getGlobalVisibleRect(shown));
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        for (int i = 1; i <= 10; i++) {
            frame();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, shown.exactCenterX(), shown.exactCenterY() - 20 * i, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY() - 200, 0));
        for (int i = 0; i < 30; i++) {
            frame();
        }
    }

    @Test
    public void aBlockOpenedFromTheBlockListShowsItsLatestThreadsAndCountsAPageVisit() throws Exception {
        // A block id of its own, so the statistics row found below can only come from this test's
        // visit.
        final String fid = "B" + System.nanoTime();
        final String subject = "K" + System.nanoTime() + " 变速箱异响";
        JSONObject thread = new JSONObject();
        for (String[] kv : new String[][]{{"fid", fid}, {"sub_fid", ""}, {"authorid", "1"}, {"author", "老李"}, {"subject", subject},
                {"message", "挂挡有异响"}, {"attachment", ""}, {"videoUrl", ""}, {"link", ""}, {"views", "0"}, {"digest", "0"},
                {"dateline", "2026-12-01 10:00:00"}}) {
            thread.put(kv[0], kv[1]);
        }
        stand("Store", "add", "threads", "tid", thread);
        Bundle block = new Bundle();
        block.putString("tagid", fid);
        // These extras are the ones the block list passes; allow 0 is passed as an int and tagid
        // carries the block id.
        block.putString("chexingfenlei", "lantanbankuai");
        block.putString("title", "维修保养");
        block.putInt("allow", 0);
        final Activity screen = open(new Intent(context, JuLeBuDetailActivity.class).putExtras(block));
        await("the block's thread", () -> textView(screen.getWindow().getDecorView(), subject) != null);
        await("the visit on the page statistics", () -> {
            for (Object hit : (java.util.List<?>) stand("Store", "find", "stats", null)) {
                JSONObject row = (JSONObject) hit;
                // A visit is a stats row for /app_tj.htm whose params carry the block id as p4.
                if ("/app_tj.htm".equals(row.getString("path")) && fid.equals(row.getJSONObject("params").getString("p4"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aThreadPostedFromTheForumTabOpensAndTakesAReply() throws Exception {
        final ForumPostActivity poster = postFromTheForumTab();
        // the screen asks for the user's circles as it opens and shows the success page only once they are in
        await("the user's circles", () -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(poster, "joined"));
        String subject = "T" + System.nanoTime() + " 高速限行";
        ((EditText) poster.findViewById(R.id.forum_post_title_et)).setText(subject);
        ((EditText) poster.findViewById(R.id.forum_post_content_et)).setText("今晚京港澳高速哪段限行？");
        Tap.view(poster.findViewById(R.id.forum_post_publish_tv));
        Intent success = nextStarted();
        assertEquals(PostSuccessActivity.class.getName(), success.getComponent().getClassName());
        String tid = success.getStringExtra("tid");
        assertEquals(subject, ((JSONObject) stand("Store", "get", "threads", "tid", tid)).getString("subject"));
        // The post screen closes itself when the success page starts.
        assertTrue(poster.isFinishing());
        Tap.view(open(success).findViewById(R.id.view_post_tv));
        Intent thread = nextStarted();
        assertEquals(tid, thread.getStringExtra("bbs_tid"));

        Showthread reader = open(thread);
        // One frame lets the reader build its pages before the first WebView is looked up.
        frame();
        WebView page = firstWebView(reader.getWindow().getDecorView());
        assertNotNull(page);
        String url = shadowOf(page).getLastLoadedUrl();
        // The first page of the new thread is loaded as page 1 of viewthreadnew.php.
        assertTrue(url, url.contains("viewthreadnew.php?tid=" + tid + "&page=1"));

        Tap.view(reader.findViewById(R.id.showthread_reply_tv));
        Intent reply = nextStarted();
        assertEquals(ForumReplyActivity.class.getName(), reply.getComponent().getClassName());
        final ForumReplyActivity replier = open(reply);
        ((EditText) replier.findViewById(R.id.forum_reply_content_et)).setText("京港澳湖南段晚上施工");
        Tap.view(replier.findViewById(R.id.forum_reply_publish_tv));
        await("the reply to be sent", replier::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(replier).getResultCode());
        // The reply screen hands the new post's pid back under bbs_double_deck_reply_get_pid; the
        // store row for that pid must belong to this thread.
        String pid = shadowOf(replier).getResultIntent().getStringExtra("bbs_double_deck_reply_get_pid");
        assertEquals(tid, ((JSONObject) stand("Store", "get", "posts", "pid", pid)).getString("tid"));

        // the new floor goes back to the thread's page
        shadowOf(reader).receiveResult(reply, Activity.RESULT_OK, shadowOf(replier).getResultIntent());
        String call = shadowOf(page).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:") && call.contains("onToForumReplyBack") && call.contains(pid));
    }

    @Test
    public void aReplyNoticeOpensTheThreadAtItsPageAndAFloorsReplyButtonOpensTheReplyToIt() throws Exception {
        signIn();
        // A reply notice for page 3 of thread 5 with reply 77.
        Intent notice = new Intent(context, Showthread.class).putExtra("bbs_tid", "5").putExtra("bbs_hui", "bbs_reply")
                .putExtra("bbsPage", "3").putExtra("bbsReplyId", "77");
        Showthread reader = open(notice);
        frame();
        VerticalViewPager pager = (VerticalViewPager) reader.findViewById(R.id.showthread_pager);
        // Pages are counted from zero, so page 3 is item 2.
        assertEquals(2, pager.getCurrentItem());
        ScrollListenerWebview page = ((WebPagerAdapter) pager.getAdapter()).getWebView(2);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("tid=5&page=3") && url.endsWith("&pid=77"));
        // Page 1 is loaded as well, besides the noticed page.
        assertTrue(shadowOf(((WebPagerAdapter) pager.getAdapter()).getWebView(0)).getLastLoadedUrl().contains("tid=5&page=1"));

        // Sends the page's onToForumReply call with its JSON as the web page would; the reply
        // screen must receive the floor's pid, replypid and author, plus the thread's tid.
        page.dispatchFromPage("onToForumReply", "{\"pid\":\"77\",\"replypid\":\"78\",\"author\":\"老王\"}", "");
        Intent reply = nextStarted();
        assertEquals(ForumReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("77", reply.getStringExtra("pid"));
        assertEquals("78", reply.getStringExtra("replypid"));
        assertEquals("老王", reply.getStringExtra("author"));
        assertEquals("5", reply.getStringExtra("tid"));
    }

    @Test
    public void aThreadsPageLookedAtBeforeItIsBuiltShowsItsFloors() throws Exception {
        Showthread reader = open(new Intent(context, Showthread.class).putExtra("bbs_tid", "5").putExtra("bbs_hui", "bbs_reply")
                .putExtra("bbsPage", "3"));
        frame();
        WebPagerAdapter pages = (WebPagerAdapter) ((VerticalViewPager) reader.findViewById(R.id.showthread_pager)).getAdapter();
        // Peeking page 0 before it has been shown must already load its URL, which getWebView then
        // reports.
        pages.peekWebView(0);
        String url = shadowOf(pages.getWebView(0)).getLastLoadedUrl();
        assertTrue(url, url != null && url.contains("tid=5&page=1"));
    }

    @Test
    public void creatingACircleFromTheForumTabAsksLevelFourAndChecksTheForm() throws Exception {
        String uid = signIn();
        JSONObject member = new JSONObject();
        member.put("sub_fid", "11");
        member.put("uid", uid);
        // One joined circle, so the forum tab shows its circles with the 添加 tile.
        stand("Store", "add", "circle_members", "id", member);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        await("the circles", () -> textView(main.getWindow().getDecorView(), "添加") != null);
        Tap.text(main.getWindow().getDecorView(), "添加");
        Intent classes = nextStarted();
        assertEquals(ForumCircleClassAty.class.getName(), classes.getComponent().getClassName());
        Activity classScreen = open(classes);

        Tap.view(classScreen.findViewById(R.id.top_create));
        // Users below level 4 get this toast and no dialog.
        assertEquals("4级以上用户才可以创建哦~", ShadowToast.getTextOfLatestToast());
        // Level 4 is saved locally, so the second tap passes the check without a server answer.
        UserUtil.saveUserLevel(context, 4);
        Tap.view(classScreen.findViewById(R.id.top_create));
        await("the create dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.paizhaoanniu) != null);
        Tap.view(ShadowDialog.getLatestDialog().findViewById(R.id.paizhaoanniu));
        Intent create = nextStarted();
        assertEquals(CreateForumCircleActivity.class.getName(), create.getComponent().getClassName());

        Activity form = open(create);
        ((EditText) form.findViewById(R.id.create_forum_circle_name_et)).setText("冷藏车司机");
        ((EditText) form.findViewById(R.id.create_forum_circle_reason_et)).setText("跑冷链的交流");
        // the number is checked as it is typed, and submitting stays off until it is right
        ((EditText) form.findViewById(R.id.create_forum_circle_tel_et)).setText("23800138000");
        // A number starting with 2 is rejected while typed, which keeps the submit area
        // unclickable.
        assertTrue(!form.findViewById(R.id.create_forum_circle_layout).isClickable());
        ((EditText) form.findViewById(R.id.create_forum_circle_tel_et)).setText("13800138000");
        Tap.text(form.getWindow().getDecorView(), "提交");
        // With a valid number but no logo picked, submitting stops at the picture check.
        assertEquals("请选择图片进行上传！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApplicationUnderReviewShowsItsStateInsteadOfTheForm() throws Exception {
        String uid = signIn();
        UserUtil.saveUserLevel(context, 4);
        JSONObject apply = new JSONObject();
        // An application of this user with status UNPASS, which the dialog and the verify screen
        // show as under review.
        for (String[] kv : new String[][]{{"name", "冷藏车司机"}, {"uid", uid}, {"type", "INTREST"}, {"logo", ""}, {"reason", "跑冷链的交流"},
                {"mobile", "13800138000"}, {"unique_sign", "A1"}, {"status", "UNPASS"}, {"create_at", "1765000000"}}) {
            apply.put(kv[0], kv[1]);
        }
        stand("Store", "add", "circle_applies", "id", apply);

        Activity classes = Robolectric.buildActivity(ForumCircleClassAty.class).setup().get();
        Tap.text(classes.getWindow().getDecorView(), "创建");
        await("the create dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.paizhaoanniu) != null);
        TextView createCircle = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.paizhaoanniu);
        // The create entry carries the 审核中 mark and leads to the state screen instead of the form.
        assertTrue(createCircle.getText().toString(), createCircle.getText().toString().contains("(审核中)"));
        Tap.view(createCircle);
        assertEquals(CreateForumCIrcleStateAty.class.getName(), nextStarted().getComponent().getClassName());

        final Activity verify = Robolectric.buildActivity(ForumCircleVerifyActivity.class).setup().get();
        await("the application's state", () -> Tap.find(verify.getWindow().getDecorView(), "审核中") != null);
        assertNotNull("the applicant shows", Tap.find(verify.getWindow().getDecorView(), "冷藏车司机"));
        assertNotNull(Tap.find(verify.getWindow().getDecorView(), "13800138000"));
    }

    @Test
    public void photosPickedForAPostFillTheMediaGridWithAnAddTile() throws Exception {
        signIn();
        ForumPostActivity poster = postScreen();
        Tap.view(poster.findViewById(R.id.forum_post_photo_iv));
        Intent picker = shadowOf(poster).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());

        java.util.ArrayList<ImageInfo> picked = new java.util.ArrayList<ImageInfo>();
        picked.add(new ImageInfo("/sdcard/DCIM/a.jpg", "a.jpg", 1, false));
        picked.add(new ImageInfo("/sdcard/DCIM/b.jpg", "b.jpg", 2, false));
        shadowOf(poster).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
        android.widget.GridView grid = (android.widget.GridView) poster.findViewById(R.id.forum_post_media_gv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Two photos plus the add tile make three cells.
        assertEquals(3, grid.getAdapter().getCount());

        // Appends seven more to the same list, nine in all, which is sent again in full.
        for (int i = 3; i <= 9; i++) {
            picked.add(new ImageInfo("/sdcard/DCIM/" + i + ".jpg", i + ".jpg", i, false));
        }
        shadowOf(poster).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
        // At nine photos the add tile is left out, so the count stays 9.
        assertEquals("nine photos leave no add tile", 9, grid.getAdapter().getCount());
    }

    @Test
    public void aPictureThatCannotBeReadEndsThePostWithTheUploadFailedMessage() throws Exception {
        signIn();
        ForumPostActivity poster = postScreen();
        Tap.view(poster.findViewById(R.id.forum_post_photo_iv));
        Intent picker = shadowOf(poster).getNextStartedActivityForResult().intent;
        java.io.File file = new java.io.File(poster.getCacheDir(), "broken.jpg");
        // The file holds text, not image data.
        java.nio.file.Files.write(file.toPath(), "not a picture".getBytes());
        java.util.ArrayList<ImageInfo> picked = new java.util.ArrayList<ImageInfo>();
        picked.add(new ImageInfo(file.getPath(), "broken.jpg", 1, false));
        shadowOf(poster).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
        ((EditText) poster.findViewById(R.id.forum_post_title_et)).setText("高速限行今晚");
        ((EditText) poster.findViewById(R.id.forum_post_content_et)).setText("哪段限行？");
        // Set after the pick has been received, so from the publish on Robolectric's BitmapFactory
        // no longer decodes data it cannot read and the upload fails.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        Tap.view(poster.findViewById(R.id.forum_post_publish_tv));
        // The failure closes the loading dialog before its toast is checked.
        await("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传图片失败！", ShadowToast.getTextOfLatestToast());
    }

    /** A circle of the user's own in the stand-in, with its members. */
    private static InterestCircleBean ownCircle(String owner, String... members) throws Exception {
        JSONObject row = new JSONObject();
        row.put("name", "O" + System.nanoTime() % 100000);
        row.put("type", "INTREST");
        row.put("uid", owner);
        row.put("logo", "https://img1.media.example/circle/12.png");
        row.put("introduction", "冷链运输交流");
        stand("Store", "add", "circles", "id", row);
        for (String uid : members) {
            JSONObject member = new JSONObject();
            member.put("sub_fid", row.getString("id"));
            member.put("uid", uid);
            member.put("time", "2026-12-01 10:00:00");
            stand("Store", "add", "circle_members", "id", member);
        }
        InterestCircleBean circle = new InterestCircleBean();
        circle.setId(row.getString("id"));
        circle.setUid(owner);
        circle.setName(row.getString("name"));
        circle.setLogo(row.getString("logo"));
        circle.setIntroduction(row.getString("introduction"));
        circle.setMembers(members.length);
        return circle;
    }

    @Test
    public void theOwnerEditsTheIntroductionAndABlankOneIsRefused() throws Exception {
        InterestCircleBean circle = ownCircle(signIn());
        // A bare activity to start from, since the edit screen is opened for a result through its
        // static start.
        Activity info = Robolectric.buildActivity(Activity.class).setup().get();
        ForumCircleUpdateIntroduceActivity.start(info, circle);
        final Activity edit = open(shadowOf(info).getNextStartedActivityForResult().intent);
        EditText text = (EditText) edit.findViewById(R.id.forum_circle_update_introduce_et);

        // Tapping the edit area shows the text field and the submit button.
        Tap.view(edit.findViewById(R.id.forum_circle_update_introduce_edit_layout));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.forum_circle_update_introduce_submit_layout).getVisibility());
        // Blank input is refused with a toast and the screen stays.
        text.setText("   ");
        Tap.view(edit.findViewById(R.id.forum_circle_update_introduce_submit_layout));
        assertEquals("简介不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());

        // Runs of spaces become one and the ends are trimmed: " 跑  冷链   的司机 " is both returned and
        // stored as "跑 冷链 的司机".
        text.setText(" 跑  冷链   的司机 ");
        Tap.view(edit.findViewById(R.id.forum_circle_update_introduce_submit_layout));
        await("the update", edit::isFinishing);
        assertEquals("跑 冷链 的司机", shadowOf(edit).getResultIntent().getStringExtra("introduce"));
        assertEquals("跑 冷链 的司机", ((JSONObject) stand("Store", "get", "circles", "id", circle.getId())).getString("introduction"));
    }

    @Test
    public void theOwnerRemovesAMemberButNotHimself() throws Exception {
        // The second member is made without signing in, so the signIn below leaves the owner as
        // the current user.
        String other = ((JSONObject) stand("AccountApi", "newUser", "mate" + System.nanoTime() % 100000, "135" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1), "secret1")).getString("uid");
        String owner = signIn();
        InterestCircleBean circle = ownCircle(owner, owner, other);
        Activity info = Robolectric.buildActivity(Activity.class).setup().get();
        ForumCircleManageMemberActivity.start(info, circle);
        final Activity manage = open(shadowOf(info).getNextStartedActivityForResult().intent);
        final String ownerName = (String) stand("AccountApi", "nameOf", owner);
        final String otherName = (String) stand("AccountApi", "nameOf", other);
        await("the members", () -> textView(manage.getWindow().getDecorView(), otherName) != null);

        // Manage mode is turned on first; deleting with nothing checked gives a toast.
        Tap.view(manage.findViewById(R.id.forum_circle_manage_member_manage_Tv));
        Tap.view(manage.findViewById(R.id.forum_circle_manage_member_delete_tv));
        assertEquals("请选择要删除的成员！", ShadowToast.getTextOfLatestToast());
        // A frame passes between toasts so each toast read below is the new one.
        frame();
        Tap.view(checkOf(textView(manage.getWindow().getDecorView(), ownerName)));
        assertEquals("不能删除自己！", ShadowToast.getTextOfLatestToast());
        frame();
        Tap.view(checkOf(textView(manage.getWindow().getDecorView(), otherName)));
        Tap.view(manage.findViewById(R.id.forum_circle_manage_member_delete_tv));
        await("the removal", manage::isFinishing);
        assertEquals(0, members(circle.getId(), other));
        // Only the other member's row is gone; the owner's own row stays.
        assertEquals(1, members(circle.getId(), owner));
    }

    /**
     * Walks up from the member's name to the row holding that member's check mark and returns the
     * mark.
     */
    private static View checkOf(View name) {
        View row = name;
        while (row.findViewById(R.id.forum_circle_member_manage_check_iv) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.forum_circle_member_manage_check_iv);
    }

    /** The web pages' post screen for board 6, opened with the extras its callers give. */
    private Activity webPoster() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("fid", "6");
        // Board 6 with no club, as the web pages' callers open it.
        extras.putString("fname", "发帖");
        extras.putString("newclubid", "");
        return open(new Intent(context, SendPostXinActivity.class).putExtras(extras));
    }

    @Test
    public void theWebPagesPostScreenRefusesALongTitleAndPostsTheThread() throws Exception {
        signIn();
        Activity poster = webPoster();
        EditText title = (EditText) poster.findViewById(R.id.title);
        ((EditText) poster.findViewById(R.id.message)).setText("车队招人，跑新疆线");
        // 31 characters, one over the limit, refused with an alert dialog.
        title.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        Tap.view(poster.findViewById(R.id.fasong));
        assertEquals("标题不能超过30个字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        final String subject = "S" + System.nanoTime() + " 车队招人";
        title.setText(subject);
        Tap.view(poster.findViewById(R.id.fasong));
        Intent next = nextStarted();
        // The screen that opens next may be the thread itself, which carries bbs_tid, or another
        // screen carrying tid; either gives the new thread's id.
        String tid = next.getStringExtra(Showthread.class.getName().equals(next.getComponent().getClassName()) ? "bbs_tid" : "tid");
        assertEquals(subject, ((JSONObject) stand("Store", "get", "threads", "tid", tid)).getString("subject"));
        assertTrue(poster.isFinishing());
    }

    @Test
    public void aPostNeedsATitleOfFourCharactersAndAContent() throws Exception {
        signIn();
        ForumPostActivity poster = postScreen();
        EditText title = (EditText) poster.findViewById(R.id.forum_post_title_et);
        EditText content = (EditText) poster.findViewById(R.id.forum_post_content_et);
        // The thread count before any tap, to show that refused posts add nothing.
        int threads = threadCount();

        // Checks run in order: empty title first, then a title under 4 characters (限行 has 2), then
        // blank content.
        Tap.view(poster.findViewById(R.id.forum_post_publish_tv));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("限行");
        content.setText("哪段限行？");
        Tap.view(poster.findViewById(R.id.forum_post_publish_tv));
        assertEquals("标题不能少于4个字", ShadowToast.getTextOfLatestToast());
        title.setText("高速限行");
        content.setText("  ");
        Tap.view(poster.findViewById(R.id.forum_post_publish_tv));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // 50 frames, about 800 ms of looper time, give any request sent by mistake time to reach
        // the store before the count is compared.
        for (int i = 0; i < 50; i++) {
            frame();
        }
        assertEquals(threads, threadCount());
        assertTrue(!poster.isFinishing());
    }

    @Test
    public void signedOutPublishingOrReplyingOpensTheLogin() throws Exception {
        // An empty uid counts as signed out for both the post screen and the thread reader.
        UserUtil.saveUid(context, "");
        ForumPostActivity poster = postScreen();
        ((EditText) poster.findViewById(R.id.forum_post_title_et)).setText("高速限行今晚");
        ((EditText) poster.findViewById(R.id.forum_post_content_et)).setText("哪段限行？");
        Tap.view(poster.findViewById(R.id.forum_post_publish_tv));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Intent thread = new Intent(context, Showthread.class).putExtra("bbs_tid", "1");
        Showthread reader = open(thread);
        Tap.view(reader.findViewById(R.id.showthread_reply_tv));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Opens the reply screen on a thread the server does not hold. */
    private ForumReplyActivity replyToAMissingThread() throws Exception {
        // Thread 999999 is not in the store, so a reply to it is refused by the server.
        Intent reply = new Intent(context, ForumReplyActivity.class).putExtra("tid", "999999").putExtra("pid", "")
                .putExtra("replypid", "").putExtra("author", "");
        return open(reply);
    }

    @Test
    public void aReplyWithoutTextIsNotSentAndAFailedReplyKeepsTheScreen() throws Exception {
        signIn();
        final ForumReplyActivity replier = replyToAMissingThread();
        // With neither text nor pictures the publish button starts disabled.
        assertTrue("nothing to send, publishing is off", !replier.findViewById(R.id.forum_reply_publish_tv).isEnabled());

        // a thread the server does not hold: its message is shown and publishing is enabled again
        ((EditText) replier.findViewById(R.id.forum_reply_content_et)).setText("有人知道吗");
        Tap.view(replier.findViewById(R.id.forum_reply_publish_tv));
        // The server's message is shown as a toast, the screen stays open and publishing is
        // enabled again for a retry.
        await("the server's answer", () -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!replier.isFinishing());
        assertTrue(replier.findViewById(R.id.forum_reply_publish_tv).isEnabled());
    }

    @Test
    public void photosPickedForAReplyWithoutTextTurnPublishingOn() throws Exception {
        signIn();
        final ForumReplyActivity replier = replyToAMissingThread();
        Tap.view(replier.findViewById(R.id.forum_reply_photo_iv));
        Intent picker = shadowOf(replier).getNextStartedActivityForResult().intent;
        java.util.ArrayList<ImageInfo> picked = new java.util.ArrayList<ImageInfo>();
        picked.add(new ImageInfo("/sdcard/DCIM/a.jpg", "a.jpg", 1, false));
        shadowOf(replier).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
        // One picture alone, without text, is enough to enable publishing.
        assertTrue(replier.findViewById(R.id.forum_reply_publish_tv).isEnabled());
    }

    /**
     * Counts every membership row for the circle and uid, duplicates included, so a join stored
     * twice makes an assertion of 1 fail.
     */
    private static int members(String circle, String uid) throws Exception {
        int n = 0;
        for (Object row : (java.util.List<?>) stand("Store", "find", "circle_members", null)) {
            if (circle.equals(((JSONObject) row).getString("sub_fid")) && uid.equals(((JSONObject) row).getString("uid"))) {
                n++;
            }
        }
        return n;
    }

    private static int threadCount() throws Exception {
        return ((java.util.List<?>) stand("Store", "find", "threads", null)).size();
    }

    private ForumPostActivity postScreen() throws Exception {
        Bundle extras = new Bundle();
        // The extras the post screen is opened with: board 6, no club or circle, and joined false.
        extras.putCharSequence("fname", "发帖");
        extras.putCharSequence("fid", "6");
        extras.putCharSequence("newclubid", "");
        extras.putCharSequence("circleId", "");
        extras.putBoolean("joined", false);
        return open(new Intent(context, ForumPostActivity.class).putExtras(extras));
    }

    /** A thread of the circle sub_fid (digest "1" for an editors' pick) posted now. */
    private static void addThread(String subject, String subFid, String digest) throws Exception {
        JSONObject thread = new JSONObject();
        for (String[] kv : new String[][]{{"fid", "6"}, {"sub_fid", subFid}, {"authorid", "1"}, {"author", "老赵"}, {"subject", subject},
                {"message", subject}, {"attachment", ""}, {"videoUrl", ""}, {"link", ""}, {"views", "0"}, {"digest", digest},
                {"dateline", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())}}) {
            thread.put(kv[0], kv[1]);
        }
        stand("Store", "add", "threads", "tid", thread);
    }

    /** Opens the forum tab of the main screen and taps its tile; gives the screen it opens. */
    private static Activity forumTile(String tile) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        await("the tiles", () -> Tap.find(main.getWindow().getDecorView(), tile) != null);
        Tap.text(main.getWindow().getDecorView(), tile);
        return open(nextStarted());
    }

    @Test
    public void theForumTabsRecommendAndTenHotTilesListTheirThreads() throws Exception {
        final String picked = "P" + System.nanoTime() + " 精华：冬季保养";
        final String hot = "Q" + System.nanoTime() + " 今天哪里堵车";
        // The editors' pick has digest 1 and the hot thread 0; only the pick appears under 推荐, and
        // the hot one under 十大热帖.
        addThread(picked, "", "1");
        addThread(hot, "", "0");
        final Activity lists = forumTile("推荐");
        await("the recommended thread", () -> textView(lists.getWindow().getDecorView(), picked) != null);
        assertTrue(textView(lists.getWindow().getDecorView(), hot) == null);
        Tap.text(lists.getWindow().getDecorView(), "十大热帖");
        await("today's hot thread", () -> textView(lists.getWindow().getDecorView(), hot) != null);
    }

    @Test
    public void theTenHotListShowsTheKeptBannerAdAndReportsIt() throws Exception {
        final String hot = "T" + System.nanoTime() + " 夜间行车";
        addThread(hot, "", "0");
        final Activity lists = forumTile("十大热帖");
        await("today's hot thread", () -> textView(lists.getWindow().getDecorView(), hot) != null);
        // The ad is kept while the list is already shown, so it appears only after the pull below.
        final String id = com.dramevik.circle.fragment.NewsMediaJobsTest.keepFeedAd(); // it comes while the list shows: a pull lists it
        try {
            NewsJobsTest.quiet();
            // Pulls down from y 10 to y 810 to refresh the list.
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(lists.findViewById(R.id.ten_hot_post_refresh_layout), 10, 810);
            // Exactly one impression is reported for the shown banner.
            await("the banner shown", () -> com.dramevik.circle.fragment.NewsMediaJobsTest.hits(id) == 1);
        } finally {
            // Both the kept ad and the list's kept copy are removed even on failure, so later
            // tests see neither.
            com.common.core.CacheUtil.save(null, "ad");
            com.dramevik.circle.cache.TenHotPostCache.getInstance(context).clearAll();
        }
    }

    @Test
    public void theTenHotListOpenedOfflineRetriesFromItsNotice() throws Exception {
        final String hot = "R" + System.nanoTime() + " 高速封路";
        addThread(hot, "", "0");
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see no connection; the real value is put back in the
        // finally before the retry tap.
        shadowOf(network).setActiveNetworkInfo(null);
        final Activity lists;
        try {
            lists = forumTile("十大热帖");
            await("the notice", () -> textView(lists.getWindow().getDecorView(), "网络异常，点击重试") != null);
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
        Tap.text(lists.getWindow().getDecorView(), "网络异常，点击重试");
        await("today's hot thread", () -> textView(lists.getWindow().getDecorView(), hot) != null);
    }

    @Test
    public void leavingTheTenHotListRightAfterLoadingMoreOfflineClosesItQuietly() throws Exception {
        final String hot = "S" + System.nanoTime() + " 服务区加油";
        addThread(hot, "", "0");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        await("the tiles", () -> Tap.find(main.getWindow().getDecorView(), "十大热帖") != null);
        Tap.text(main.getWindow().getDecorView(), "十大热帖");
        org.robolectric.android.controller.ActivityController<com.dramevik.circle.forum.activity.ForumRecommendAty> screen =
                Robolectric.buildActivity(com.dramevik.circle.forum.activity.ForumRecommendAty.class, nextStarted()).setup();
        await("today's hot thread", () -> textView(screen.get().getWindow().getDecorView(), hot) != null);
        android.widget.ListView rows = (android.widget.ListView) screen.get().findViewById(R.id.ten_hot_post_lv);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // each drag starts on the first row shown, so the list takes it as a scroll, until the
            // list's end (other tests' hot threads of today too) has shown
            await("loading more", () -> {
                // Drags from just above the first row's bottom edge to the top, one drag per poll,
                // until the loading-more footer shows.
                com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getChildAt(0).getBottom() - 1, 0);
                return rows.findViewById(R.id.loading_more_layout).isShown();
            });
            // Destroys the screen while the offline load-more is pending, then runs 3 seconds of
            // looper time so its answer arrives after the end; the test passes if nothing fails on
            // the way.
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
            // the list's kept copy would show in place of the offline notice of a later test
            com.dramevik.circle.cache.TenHotPostCache.getInstance(context).clearAll();
        }
    }

    @Test
    public void aClubOfTheCarModelForumShowsItsTabsAndOnlyItsThreads() throws Exception {
        final String ours = "J" + System.nanoTime() + " 解放J6换胎";
        final String theirs = "D" + System.nanoTime() + " 东风天龙换胎";
        // Threads in circles 10 and 11; only circle 10's thread may show in 解放车友会.
        addThread(ours, "10", "0");
        addThread(theirs, "11", "0");
        final Activity clubs = forumTile("车型论坛");
        await("the car model forums", () -> Tap.find(clubs.getWindow().getDecorView(), "解放车友会") != null);
        Tap.text(clubs.getWindow().getDecorView(), "解放车友会");
        final Activity club = open(nextStarted());
        await("the club's tabs and thread", () -> Tap.find(club.getWindow().getDecorView(), "精华") != null
                && textView(club.getWindow().getDecorView(), ours) != null);
        assertTrue(textView(club.getWindow().getDecorView(), theirs) == null);
    }

    @Test
    public void theBoardsPanelListsTheBoardsAndOpensOne() throws Exception {
        // No screen of the app opens the boards panel (ForumBolckActivity); it is opened as such.
        final Activity boards = Robolectric.buildActivity(com.dramevik.circle.forum.activity.ForumBolckActivity.class).setup().get();
        await("the boards", () -> Tap.find(boards.getWindow().getDecorView(), "维修保养") != null);
        assertNotNull(textView(boards.getWindow().getDecorView(), "技术交流"));
        Tap.text(boards.getWindow().getDecorView(), "维修保养");
        Intent board = nextStarted();
        assertEquals(JuLeBuDetailActivity.class.getName(), board.getComponent().getClassName());
        // 维修保养 is opened as block 2.
        assertEquals("2", board.getStringExtra("tagid"));
    }

    @Test
    public void theAreaCircleFormsCityListGivesTheTappedCityToTheForm() throws Exception {
        Activity form = open(new Intent(context, com.dramevik.circle.forum.activity.CreateForumAreaAty.class));
        Tap.text(form.getWindow().getDecorView(), "选择城市");
        final Activity cities = open(nextStarted());
        await("the cities", () -> Tap.find(cities.getWindow().getDecorView(), "济南") != null);
        assertNotNull(Tap.find(cities.getWindow().getDecorView(), "山东"));
        Tap.text(cities.getWindow().getDecorView(), "济南");
        assertTrue(cities.isFinishing());
        // The tapped city is written into the form's name field and the city list closes.
        assertTrue(((TextView) form.findViewById(R.id.tv_name)).length() > 0);
    }

    @Test
    public void aCityFoundBySearchGoesBackToTheAreaFormBeingFilled() throws Exception {
        signIn();
        UserUtil.saveUserLevel(context, 4);
        Activity classes = forumTile("添加");
        Tap.text(classes.getWindow().getDecorView(), "创建");
        await("the create dialog", () -> ShadowDialog.getLatestDialog() != null
                && Tap.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "创建地区论坛") != null);
        Tap.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "创建地区论坛");
        Activity form = open(nextStarted());
        Tap.text(form.getWindow().getDecorView(), "选择城市");
        final Activity cities = open(nextStarted());
        await("the cities", () -> ((android.widget.ListView) cities.findViewById(R.id.listView)).getCount() > 0);
        Tap.text(cities.getWindow().getDecorView(), "搜索");
        final Activity search = open(nextStarted());
        ((EditText) search.findViewById(R.id.top_edt)).setText("济南");
        Tap.text(search.getWindow().getDecorView(), "取消");
        // The city is tapped in the result list after the cancel, and the search, the city list
        // and the form's return must all happen without starting a new form.
        Tap.text(search.findViewById(R.id.listView), "济南");
        assertTrue(search.isFinishing() && cities.isFinishing() && !form.isFinishing());
        assertTrue("no new blank form", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        assertTrue(((TextView) form.findViewById(R.id.tv_name)).length() > 0);
    }

    @Test
    public void aPhotoTakenInThePickerIsPostedWithTheThread() throws Exception {
        signIn();
        Activity poster = webPoster();
        final android.widget.GridView grid = (android.widget.GridView) poster.findViewById(R.id.tupiangridview);
        Tap.view(poster.findViewById(R.id.pic));
        // The add tile's image is loaded by Glide from the app's resources, which it can't open
        // under Robolectric: the picker is opened as that tile opens it.
        assertTrue(grid.isShown());
        ((SendPostXinActivity) poster).openPicker(poster, null);
        Intent asked = shadowOf(poster).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.dravovo.camerasdk.PhotoPickActivity.class, asked).setup().get();
        Tap.text(picker.getWindow().getDecorView(), "拍摄照片");
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        java.io.File photo = com.dramevik.circle.utils.AppUtils.photoFile; // the camera app writes the photo there
        photo.getParentFile().mkdirs();
        // The camera's work is done by writing an 8 by 8 JPEG to the file the app named for the
        // photo before reporting success.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        // The picker's own result is passed on to the post screen as its request's answer.
        shadowOf(poster).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The photo's tile plus the add tile make two cells.
        await("the photo's tile", () -> grid.getAdapter().getCount() == 2);
        assertEquals(photo.getAbsolutePath(), ((com.dravovo.camerasdk.example.model.ImageInfo) grid.getAdapter().getItem(0)).getSource_image());
        final String subject = "S" + System.nanoTime() + " 雪地胎";
        ((TextView) poster.findViewById(R.id.title)).setText(subject);
        int before = threadCount();
        Tap.text(poster.getWindow().getDecorView(), "发送");
        await("the thread", () -> threadCount() == before + 1);
        // The new thread is the row at the old count's index, that is, the one appended by the
        // post.
        JSONObject posted = (JSONObject) ((java.util.List<?>) stand("Store", "find", "threads", null)).get(before);
        assertEquals(subject, posted.getString("subject"));
        String attachment = posted.getString("attachment");
        // The upload key is the attachment from bbs/ on: "…/bbs/a.jpg" gives "bbs/a.jpg"; without
        // /bbs/, indexOf gives -1 and the whole string is used.
        assertNotNull(stand("Store", "get", "uploads", "key", attachment.substring(attachment.indexOf("/bbs/") + 1)));
    }

    @Test
    public void aReplyToTheUsersThreadShowsAmongItsNoticesAndOpensTheThreadAtIt() throws Exception {
        String uid = signIn();
        String subject = "N" + System.nanoTime() + " 求推荐轮胎";
        addThread(subject, "", "0");
        JSONObject thread = null;
        // The last row with that subject is kept; the subject carries nanoTime, so there is one.
        for (Object row : (java.util.List<?>) stand("Store", "find", "threads", null)) {
            if (subject.equals(((JSONObject) row).getString("subject"))) {
                thread = (JSONObject) row;
            }
        }
        thread.put("authorid", uid);
        JSONObject reply = new JSONObject();
        reply.put("tid", thread.getString("tid"));
        // Appending 0 gives a uid that differs from the user's, so the reply is someone else's.
        reply.put("authorid", uid + "0");
        reply.put("author", "老赵");
        reply.put("message", "试试全钢的");
        reply.put("dateline", thread.getString("dateline"));
        stand("Store", "add", "posts", "pid", reply);
        // Nothing in the app opens the notices screen: it is opened as its manifest entry allows.
        final Activity notices = Robolectric.buildActivity(com.dramevik.circle.personalcenter.activity.LunTanTongZhiActivity.class).setup().get();
        final String shown = "点击查看  老赵 回复了您的帖子 " + subject;
        await("the notice", () -> textView(notices.getWindow().getDecorView(), shown) != null);
        Tap.text(notices.getWindow().getDecorView(), shown);
        Intent thread2 = nextStarted();
        assertEquals(Showthread.class.getName(), thread2.getComponent().getClassName());
        // The notice opens the thread with the reply's pid as bbsReplyId.
        assertEquals(reply.getString("pid"), thread2.getStringExtra("bbsReplyId"));
    }

    @Test
    public void theCameraOpensAfterThePickerIsLeftWithNothingChosen() throws Exception {
        signIn();
        Activity poster = webPoster();
        final android.widget.GridView grid = (android.widget.GridView) poster.findViewById(R.id.tupiangridview);
        Tap.view(poster.findViewById(R.id.pic));
        ((SendPostXinActivity) poster).openPicker(poster, null);
        Intent asked = shadowOf(poster).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(com.dravovo.camerasdk.PhotoPickActivity.class, asked).setup().get();
        // Leaving the picker with nothing chosen still returns its result to the post screen.
        Tap.text(picker.getWindow().getDecorView(), "完成");
        shadowOf(poster).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Tap.view(poster.findViewById(R.id.camera));
        Intent camera = shadowOf(poster).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture with no data adds nothing, so only the add tile remains.
        shadowOf(poster).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals("the add tile stays", 1, grid.getAdapter().getCount());
    }

    @Test
    public void aCarModelForumRowOpensItsClub() throws Exception {
        signIn();
        final Activity classes = Robolectric.buildActivity(ForumCircleClassAty.class).setup().get();
        await("the tabs", () -> Tap.find(classes.getWindow().getDecorView(), "车型") != null);
        Tap.text(classes.getWindow().getDecorView(), "车型");
        await("the car model forums", () -> Tap.find(classes.getWindow().getDecorView(), "解放车友会") != null);
        Tap.text(classes.getWindow().getDecorView(), "解放车友会");
        Intent club = nextStarted();
        assertEquals(ForumClubDetailAty.class.getName(), club.getComponent().getClassName());
        // The club's bean is passed as a serializable extra keyed by the screen's simple class
        // name.
        assertEquals("解放车友会", ((InterestCircleBean) club.getSerializableExtra(ForumClubDetailAty.class.getSimpleName())).getName());
    }

    @Test
    public void theForumTabsMessageIconOpensTheMessages() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        // The message icon is the first child of the message area.
        Tap.view(((ViewGroup) main.findViewById(R.id.forum_message_layout)).getChildAt(0));
        assertEquals(com.dramevik.circle.headlines.activity.NewsMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theOwnersCircleTileInTheSecondRowShowsWholeAndOpensTheCircle() throws Exception {
        String uid = signIn();
        ((JSONObject) stand("Store", "get", "circles", "id", ownCircle(uid, uid).getId())).put("name", "我的车队");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        await("the own circle", () -> Tap.find(main.getWindow().getDecorView(), "我的车队") != null);
        View label = Tap.find(main.getWindow().getDecorView(), "我的车队");
        android.graphics.Rect shown = new android.graphics.Rect();
        // The label must be visible over its whole height in the second row.
        assertTrue(label.getGlobalVisibleRect(shown) && shown.height() == label.getHeight());
        android.widget.ImageView mark = ((View) label.getParent()).findViewById(R.id.forum_item_circle_imgCreate);
        assertTrue(mark.isShown() && mark.getDrawable() != null);
        Tap.view(label);
        assertEquals(ForumCircleDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theCreateFormsLogoPickersShowAndOfferThePhotoChoice() throws Exception {
        signIn();
        UserUtil.saveUserLevel(context, 4);
        Activity classes = forumTile("添加");
        for (String form : new String[]{"创建兴趣小组", "创建地区论坛"}) {
            Tap.text(classes.getWindow().getDecorView(), "创建");
            await("the create dialog", () -> ShadowDialog.getLatestDialog() != null
                    && Tap.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form) != null);
            Tap.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form);
            Activity screen = open(nextStarted());
            // The interest form's logo and the area form's logo have different ids; the name's
            // ending tells which form is open.
            Tap.view(screen.findViewById(form.endsWith("小组") ? R.id.create_forum_circle_iv : R.id.forum_img_logo_top));
            Tap.text("从相册选择");
            // Choosing the album starts the picker with request code 19 on both forms.
            assertEquals(19, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        }
    }

    /** Opens the post screen as the forum tab's post button does. */
    private ForumPostActivity postFromTheForumTab() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tap.text(main.getWindow().getDecorView(), "论坛");
        // One frame lets the tab lay out its post button before it is tapped.
        frame();
        Tap.view(main.findViewById(R.id.iv_add_post));
        // The first tap shows the post choices, the second picks the forum post.
        Tap.view(main.findViewById(R.id.iv_add_post_bbs));
        return open(nextStarted());
    }

    @Test
    public void thePostScreenOpensWithTheEmojiPanelHiddenAndItsIconShowsIt() throws Exception {
        ForumPostActivity poster = postFromTheForumTab();
        final View panel = poster.findViewById(R.id.forum_post_emoji_layout);
        assertTrue(!panel.isShown());
        Tap.view(poster.findViewById(R.id.forum_post_photo_iv));
        Intent picker = shadowOf(poster).getNextStartedActivityForResult().intent;
        java.util.ArrayList<ImageInfo> picked = new java.util.ArrayList<ImageInfo>();
        picked.add(new ImageInfo("/sdcard/DCIM/a.jpg", "a.jpg", 1, false));
        picked.add(new ImageInfo("/sdcard/DCIM/b.jpg", "b.jpg", 2, false));
        shadowOf(poster).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
        final android.widget.GridView grid = (android.widget.GridView) poster.findViewById(R.id.forum_post_media_gv);
        // Three cells, two photos and the add tile, all in one row.
        await("the photos in one row", () -> grid.getChildCount() == 3 && grid.getChildAt(2).getTop() == grid.getChildAt(0).getTop());
        Tap.view(poster.findViewById(R.id.forum_post_emoji_iv));
        await("the emoji panel", () -> panel.isShown() && panel.getHeight() > 0);
        android.widget.GridView smileys = (android.widget.GridView) poster.findViewById(R.id.forum_post_emoji_vp).findViewById(R.id.gridview);
        // The last visible position 20 means 21 cells on the first page, the last being the delete
        // key, which must be shown with a height.
        assertTrue("the delete cell shows", smileys.getLastVisiblePosition() == 20 && smileys.getChildAt(smileys.getChildCount() - 1).isShown() && smileys.getChildAt(smileys.getChildCount() - 1).getHeight() > 0);
        EditText content = (EditText) poster.findViewById(R.id.forum_post_content_et);
        Tap.view(smileys.getChildAt(0));
        assertEquals(com.dramevik.circle.config2.EmojiData.page0Emojis[0], content.getText().toString());
        Tap.view(smileys.getChildAt(smileys.getChildCount() - 1));
        // The delete key removes the whole emoji, leaving the field empty.
        assertEquals("", content.getText().toString());
    }

    @Test
    public void theEmojiDeleteKeyTakesOneCharacterTypedAfterAnEmoji() throws Exception {
        ForumPostActivity poster = postFromTheForumTab();
        final View panel = poster.findViewById(R.id.forum_post_emoji_layout);
        Tap.view(poster.findViewById(R.id.forum_post_emoji_iv));
        await("the emoji panel", () -> panel.isShown() && panel.getHeight() > 0);
        android.widget.GridView smileys = (android.widget.GridView) poster.findViewById(R.id.forum_post_emoji_vp).findViewById(R.id.gridview);
        EditText content = (EditText) poster.findViewById(R.id.forum_post_content_et);
        Tap.view(smileys.getChildAt(0));
        content.append("好的");
        Tap.view(smileys.getChildAt(smileys.getChildCount() - 1));
        // After the emoji and 好的, delete takes only the last character 的.
        assertEquals(com.dramevik.circle.config2.EmojiData.page0Emojis[0] + "好", content.getText().toString());
    }

    @Test
    public void aChosenPictureOpensItsPreviewAndItsDeleteMarkRemovesIt() throws Exception {
        ForumPostActivity poster = postFromTheForumTab();
        Tap.view(poster.findViewById(R.id.forum_post_photo_iv));
        Intent picker = shadowOf(poster).getNextStartedActivityForResult().intent;
        java.util.ArrayList<ImageInfo> picked = new java.util.ArrayList<ImageInfo>();
        picked.add(new ImageInfo("/sdcard/DCIM/a.jpg", "a.jpg", 1, false));
        shadowOf(poster).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", picked));
        final android.widget.GridView grid = (android.widget.GridView) poster.findViewById(R.id.forum_post_media_gv);
        // The picture's tile plus the add tile.
        await("the picture's tile", () -> grid.getChildCount() == 2);
        Tap.view(grid.getChildAt(0).findViewById(R.id.forum_post_media_iv));
        assertEquals(com.bradazo.PhotoPreviewActivity.class.getName(), shadowOf(poster).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Tap.view(grid.getChildAt(0).findViewById(R.id.forum_post_media_delete_iv));
        // Removing the only picture hides the grid.
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aNewMemberWithNoCirclesGetsTheFixedTilesAndAddsCircles() throws Exception {
        signIn();
        // A newly signed-in user with no memberships still gets the 添加 tile, which opens the
        // circle classes.
        assertEquals(ForumCircleClassAty.class.getName(), forumTile("添加").getClass().getName());
    }

    @Test
    public void theLinkScreenOfAPostClosesByItsCross() throws Exception {
        signIn();
        ForumPostActivity poster = postScreen();
        Tap.view(poster.findViewById(R.id.forum_post_link_iv));
        Activity link = open(shadowOf(poster).getNextStartedActivityForResult().intent);
        Tap.view(link.findViewById(R.id.forum_post_link_close_iv));
        assertTrue(link.isFinishing());
    }

    /** The essence page's first tab (no screen places it, so it is hosted alone) opens when all its cached rows are of the kind the list leaves out. */
    @Test
    public void anEssenceTabWhoseCachedRowsAreAllLeftOutOpens() throws Exception {
        ForumEssenceBean row = new ForumEssenceBean();
        // A type "2" row for tab "0"; the test expects the list to leave such rows out, so every
        // kept row is dropped.
        row.setType("2");
        row.setTab("0");
        ForumEssenceCache.getInstance(context).save(row);
        assertTrue(firstEssenceTab().getView().isShown());
    }

    private static BbsEssenceChildFragment firstEssenceTab() {
        BbsEssenceChildFragment tab = new BbsEssenceChildFragment();
        Bundle args = new Bundle();
        // essence_id "0" makes this the first tab, whose cached rows are stored with tab "0".
        args.putString("essence_id", "0");
        tab.setArguments(args);
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The essence page's first tab, hosted alone as above, opened with its kept rows and the ad put among them. */
    @Test
    public void anEssenceTabsAdReportsItsImpressionOnceWhileItsKeptRowsAreScrolled() throws Exception {
        // Fifteen kept rows of type 1, enough for the list to scroll past the ad placed among
        // them.
        for (int i = 0; i < 15; i++) {
            ForumEssenceBean row = new ForumEssenceBean();
            row.setType("1");
            row.setTab("0");
            row.setImgSrc("");
            row.setTitle("精华" + i);
            ForumEssenceCache.getInstance(context).save(row);
        }
        final String id = com.dramevik.circle.fragment.NewsMediaJobsTest.keepFeedAd();
        try {
            final android.widget.ListView rows = (android.widget.ListView) firstEssenceTab().getView().findViewById(R.id.lv_list);
            await("the ad scrolled past", () -> {
                // Each drag moves from three quarters to one quarter of the list's height, half a
                // list per poll, until the first visible row is past 7.
                com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() * 3 / 4, rows.getHeight() / 4);
                return rows.getFirstVisiblePosition() > 7;
            });
            await("the impression", () -> com.dramevik.circle.fragment.NewsMediaJobsTest.hits(id) > 0);
            await("the top again", () -> {
                com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() / 4, rows.getHeight() * 3 / 4);
                return rows.getFirstVisiblePosition() == 0;
            });
            NewsJobsTest.quiet();
            // After scrolling back up and letting the pending requests end, the impression count
            // is still 1, so scrolling back did not report it again.
            assertEquals(1, com.dramevik.circle.fragment.NewsMediaJobsTest.hits(id));
        } finally {
            com.common.core.CacheUtil.save(null, "ad");
            // The kept ad and this tab's rows are removed even on failure.
            ForumEssenceCache.getInstance(context).deleteByField("tab", "0");
        }
    }
}
