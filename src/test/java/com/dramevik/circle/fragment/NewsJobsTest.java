/*
 * Drives the app's news screens under Robolectric against a StubServer started before each test:
 * the first tab's feed and its cache, rows that open an article or a web page or play audio,
 * paging near the end, the collected-articles page and the mine tab. await pumps the main looper
 * until a condition holds or 10 s of wall time pass. quiet builds on await to wait out
 * ClickThrottle's 2 s gap, openFeed combines both to hand back a filled list, and row scrolls one
 * row into view. Tests that need a user call signInNew before building any screen, and many read
 * or seed the server's store through stand.
 */
package com.dramevik.circle.fragment;

import static com.dramevik.recharge.ServicesTesting.stand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.common.core.CacheUtil;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.personalcenter.activity.PersonalCollectActivity;
import com.dramevik.circle.utils.ClickThrottle;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The news jobs against the server stand-in: the feed of MainActivity's first tab (NewsFragment),
 * filled, cached, opening an article and playing a radio row from it; the article collection
 * (CollectArticleFragment in PersonalCollectActivity) and the fourth tab (PersonalCenterFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void setUp() {
        // Started before every test, so each screen built afterwards finds the server answering.
        StubServer.start();
    }

    /** Runs the main looper with the clock moving (the pull-to-refresh starts after 600 ms). */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not the looper's clock, so a condition that never holds
        // fails after about 10 real seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // idleFor moves the looper's clock 50 ms each pass, so posts delayed in app time (such
            // as the 600 ms refresh) come due. The real sleep then gives work on other threads
            // real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the feed's own refresh (600 ms after the start) has begun and
     * 2 s have passed since the app last took a tap or a refresh: it drops a tap within 2 s of
     * the last one (ClickThrottle).
     */
    public static void quiet() throws Exception {
        final long start = System.currentTimeMillis();
        // Both parts must hold: over 1 s of wall time since the call, and over 2 s since
        // ClickThrottle's static lastClickTime, read by reflection as a Long. Example: a call at
        // 10000 after a tap at 9500 returns only once the time passes 11500. The static field
        // keeps its value from test to test, so a tap in one test can hold up the next.
        await("2 s without a tap", () -> System.currentTimeMillis() - start > 1000 && System.currentTimeMillis()
                - (Long) ReflectionHelpers.getStaticField(ClickThrottle.class, "lastClickTime") > 2000);
    }

    /**
     * Returns the first position whose item is an instance of type, or -1 when there is none,
     * which includes an empty adapter.
     */
    static int indexOf(ListAdapter adapter, Class<?> type) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the main screen and waits until the first tab's list holds the server's feed. */
    private static ListView openFeed() throws Exception {
        quiet(); // the feed's first refresh is dropped within 2 s of the last tap (ClickThrottle)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lv_list);
        // Requires an AudioBean past position 0, so a list whose only audio row is first does not
        // count as loaded.
        await("the feed", () -> indexOf(list.getAdapter(), AudioBean.class) > 0);
        // Waits again because loading the feed counts as a refresh, which would make the test's
        // first tap arrive within ClickThrottle's window.
        quiet();
        return list;
    }

    /** Scrolls the list until the row shows, as a user's swipe does, and gives the row's view. */
    static View row(final ListView list, final int row) throws Exception {
        list.setSelection(row);
        await("row " + row + " on the screen", () -> row >= list.getFirstVisiblePosition() && row <= list.getLastVisiblePosition());
        // getChildAt takes the index among the visible children, so the first visible position is
        // subtracted. Example: row 12 with position 9 on top gives child 3.
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    @Test
    public void firstTabShowsTheServersFeedAndShowsItFromTheCacheAtTheNextStart() throws Exception {
        ListView list = openFeed();
        ListAdapter adapter = list.getAdapter();
        // Which article leads depends on the interest labels chosen earlier for this device.
        int row = indexOf(adapter, TopicEntity.class);
        // Relies on the feed holding an article; with none, row is -1 and getItem fails.
        TopicEntity first = (TopicEntity) adapter.getItem(row);
        assertTrue(first.getTopicTitle().length() > 0);
        assertTrue(indexOf(adapter, VideoBean.class) > 0);
        assertTrue(indexOf(adapter, AtlasBean.class) > 0);
        // The feed is stored under the key "newsRecommend". The test checks it by looking for the
        // leading title in its string form.
        assertTrue(String.valueOf(CacheUtil.get("newsRecommend")).contains(first.getTopicTitle()));

        // The next start shows the kept feed before its own refresh (600 ms later) is answered.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListAdapter cached = ((ListView) again.findViewById(R.id.lv_list)).getAdapter();
        // Read right after setup with no await, so the count and the item ids can only come from
        // the stored feed, not from an answer to the new refresh.
        assertEquals(adapter.getCount(), cached.getCount());
        assertEquals(first.getCategoryId(), ((TopicEntity) cached.getItem(row)).getCategoryId());
    }

    @Test
    public void aCompactAtlasOrVideoCardShowsOnlyItsCompactRow() throws Exception {
        ListView list = openFeed();
        int compact = 0;
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Object item = list.getAdapter().getItem(row);
            // A compact card is an AtlasBean or a VideoBean whose subType is "2". Each kind hides
            // its own collect layout and the shared image-map view.
            boolean atlas = item instanceof AtlasBean && "2".equals(((AtlasBean) item).getSubType());
            if (atlas || item instanceof VideoBean && "2".equals(((VideoBean) item).getSubType())) {
                View card = row(list, row);
                assertFalse(card.findViewById(atlas ? R.id.atlas_list_collect_layout : R.id.video_list_collect_layout).isShown());
                assertFalse(card.findViewById(R.id.atlas_image_map_iv).isShown());
                compact++;
            }
        }
        // At least two compact cards must have been found and checked.
        assertTrue(compact > 1);
    }

    @Test
    public void tappingAnArticleRowOpensTheArticle() throws Exception {
        ListView list = openFeed();
        int row = indexOf(list.getAdapter(), TopicEntity.class);
        Tap.view(row(list, row));
        // The shadow application records activity starts; getNextStartedActivity takes the oldest
        // one not yet read.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WenZhangZuiZhongYeXinActivity.class.getName(), next.getComponent().getClassName());
        String id = ((TopicEntity) list.getAdapter().getItem(row)).getCategoryId();
        assertEquals(id, next.getStringExtra("ArticleId"));
        // Example: an id of 1001 means the whole-article URL must end in "articleid=1001".
        assertTrue(next.getStringExtra("news_whole_url").endsWith("articleid=" + id));
    }

    @Test
    public void aWebMenuEntryOfTheFeedOpensItsPage() throws Exception {
        ListView list = openFeed();
        // Taps the menu entry found by its label, then expects the page's label in "biaoti" and
        // its address in "path".
        Tap.text(list, "二手车");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.dramevik.circle.launch.ZhangHaoMiMaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("二手车", next.getStringExtra("biaoti"));
        assertEquals("https://tao.m.portal.example", next.getStringExtra("path"));
    }

    @Test
    public void playingARadioRowAsksTheAudioServiceAndCountsThePlay() throws Exception {
        ListView list = openFeed();
        int row = indexOf(list.getAdapter(), AudioBean.class);
        final AudioBean audio = (AudioBean) list.getAdapter().getItem(row);
        // The play count is held as a string on the bean and is parsed before the tap, to compare
        // against later.
        final int plays = Integer.parseInt(audio.getAudioPlayCount());
        // The tap goes to the row's text showing the media length, which is what starts playback.
        Tap.text(row(list, row), audio.getAudioMediaTime());

        Intent play = null;
        // Keeps the last broadcast with the audio-service action, so an earlier one from the same
        // app run is overridden.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.dramevik.bbs.audioService".equals(sent.getAction())) {
                play = sent;
            }
        }
        assertNotNull(play);
        assertEquals("com.dramevik.bbs.audioService.play", play.getStringExtra("playState"));
        assertEquals(audio.getAudioMediaUrl(), play.getStringExtra("audioPath"));
        // Waits on the same bean object, so the count must be updated in place. Example: "41"
        // before the tap must read 42.
        await("the play counted", () -> Integer.parseInt(audio.getAudioPlayCount()) == plays + 1);
    }


    /** Signs in a new user of the stand-in, named prefix and phone; gives the uid. */
    private static String signInNew(String telPrefix, String namePrefix) throws Exception {
        // nanoTime modulo 1e8 plus 1e8 lies between 100000000 and 199999999. substring(1) drops
        // the leading 1, leaving eight digits that keep their leading zeros. Example: 12345
        // becomes "00012345", giving an 11-digit phone such as "13700012345".
        String tel = telPrefix + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        // The prefix plus the phone keeps each run's user name distinct.
        JSONObject user = (JSONObject) stand("AccountApi", "newUser", namePrefix + tel, tel, "secret1");
        // Uid and auth are saved before any activity is built, so screens built later see a
        // signed-in user.
        UserUtil.saveUid(RuntimeEnvironment.getApplication(), user.getString("uid"));
        UserUtil.saveAuth(RuntimeEnvironment.getApplication(), user.getString("auth"));
        return user.getString("uid");
    }

    /** Opens 我的收藏 and answers its 文章 page. */
    private static View collectedArticles() {
        PersonalCollectActivity screen = Robolectric.buildActivity(PersonalCollectActivity.class).setup().get();
        View page = null;
        // Keeps the last CollectArticleFragment among the attached fragments. When there is none,
        // the helper returns null.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectArticleFragment) {
                page = f.getView();
            }
        }
        return page;
    }

    @Test
    public void myCollectionsListTheCollectedArticleAndCancellingDropsIt() throws Exception {
        String uid = signInNew("137", "nu");
        // Seeds a favorites record tying this user to article 1001, before the collection screen
        // is opened.
        stand("Store", "add", "favorites", "fid", stand("Store", "obj",
                (Object) new Object[]{"uid", uid, "kind", "article", "id", "1001", "time", "1"}));

        View page = collectedArticles();
        final ListView list = (ListView) page.findViewById(R.id.xListView);
        // Uses >= 0 rather than the feed's > 0, since the collected article may sit at position 0.
        await("the collected article", () -> indexOf(list.getAdapter(), TopicEntity.class) >= 0);
        int row = indexOf(list.getAdapter(), TopicEntity.class);
        assertEquals("1001", ((TopicEntity) list.getAdapter().getItem(row)).getCategoryId());

        // A long click on the row's visible child opens the cancel dialog.
        list.getChildAt(row - list.getFirstVisiblePosition()).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idles once so the dialog is laid out before its confirm label is searched.
        shadowOf(Looper.getMainLooper()).idle();
        Tap.text(dialog.getWindow().getDecorView(), "确定");
        final View none = page.findViewById(R.id.layout_no_result);
        await("the cancelled collection", () -> none.getVisibility() == View.VISIBLE);
        // Besides the empty screen, counts the user's remaining favorites on the server and
        // expects none.
        assertEquals(0, ((java.util.List<?>) stand("Store", "find", "favorites", null)).stream()
                .filter(f -> uid.equals(((JSONObject) f).getString("uid"))).count());
    }

    @Test
    public void aRefreshOfMyCollectionsDropsAnArticleCancelledElsewhere() throws Exception {
        String uid = signInNew("137", "nr");
        // The returned record is kept so the same object can be removed from the store's table
        // later.
        Object collected = stand("Store", "add", "favorites", "fid", stand("Store", "obj",
                (Object) new Object[]{"uid", uid, "kind", "article", "id", "1001", "time", "1"}));

        View page = collectedArticles();
        final ListView list = (ListView) page.findViewById(R.id.xListView);
        await("the collected article", () -> indexOf(list.getAdapter(), TopicEntity.class) >= 0);
        // Waits out the throttle, since the page load counts as a refresh and the pull below would
        // otherwise be dropped.
        quiet();

        // The collection is cancelled on another device.
        synchronized (Class.forName("com.dramevik.stub.server.Store")) {
            ((java.util.List<?>) stand("Store", "table", "favorites")).remove(collected);
        }
        // Pulls the page's refresh layout downward to ask for the list again, as a user's pull
        // does.
        com.dramevik.circle.truckfriends.DynamicJobsTest.drag(page.findViewById(R.id.ten_hot_forum_refresh_layout), 10, 810);
        final View none = page.findViewById(R.id.layout_no_result);
        await("the emptied collection", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(-1, indexOf(list.getAdapter(), TopicEntity.class));
    }

    @Test
    public void mineTabShowsTheSignedInUser() throws Exception {
        // Builds the user inline with the same eight-digit scheme as signInNew, but with a fixed
        // name so the test can look for it.
        String tel = "138" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        final String name = "nm" + tel;
        JSONObject user = (JSONObject) stand("AccountApi", "newUser", name, tel, "secret1");
        UserUtil.saveUid(RuntimeEnvironment.getApplication(), user.getString("uid"));
        UserUtil.saveAuth(RuntimeEnvironment.getApplication(), user.getString("auth"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches tabs by tapping the tab's label; the idle lets the fragment change land before
        // main_container is read.
        Tap.text(main.getWindow().getDecorView(), "我的");
        shadowOf(Looper.getMainLooper()).idle();
        final View mine = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        // Waits because the user's name is filled in only after the fragment's own request is
        // answered.
        await("the user's name", () -> texts(mine).contains(name));
    }

    static String texts(View view) {
        // A hidden view hides its whole subtree, so none of that text is collected.
        if (!view.isShown()) {
            return "";
        }
        // Each shown TextView (which includes buttons and edit fields) adds its text and a
        // newline. Groups then add their children's text depth first, in child order.
        String out = view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() + "\n" : "";
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out += texts(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return out;
    }

    @Test
    public void anArticleOpenedFromTheFeedShowsItsCounts() throws Exception {
        ListView list = openFeed();
        int row = indexOf(list.getAdapter(), TopicEntity.class);
        String id = ((TopicEntity) list.getAdapter().getItem(row)).getCategoryId();
        // Bumps the article's counts on the server first, then reads them back, so the expected
        // strings are whatever the server now holds.
        stand("NewsApi", "count", "article", "praise", id); // other readers' like and share
        stand("NewsApi", "count", "article", "share", id);
        String likes = String.valueOf(stand("NewsApi", "counted", "article", "praise", id));
        String shares = String.valueOf(stand("NewsApi", "counted", "article", "share", id));
        // Scrolls and idles once rather than calling row, so the row's view is read straight after
        // layout.
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        com.dramevik.circle.Tap.view(list.getChildAt(row - list.getFirstVisiblePosition()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WenZhangZuiZhongYeXinActivity article = Robolectric.buildActivity(WenZhangZuiZhongYeXinActivity.class, next).setup().get();
        // The article screen must not be showing its load-failure text.
        assertEquals(null, Tap.find(article.getWindow().getDecorView(), "加载失败，点击重试"));
        final android.widget.TextView liked = article.findViewById(R.id.tv_news_last_page_like);
        // Waits until the like count is shown and not empty, since it arrives with the article's
        // data.
        await("the article's counts", () -> liked.isShown() && liked.length() > 0);
        assertEquals(likes, liked.getText().toString());
        assertEquals(shares, ((android.widget.TextView) article.findViewById(R.id.news_share_details_share_tv)).getText().toString());
        assertTrue("shared once its link is known", article.findViewById(R.id.article_details_share_layout).isEnabled());
        com.dramevik.circle.Tap.view(article.findViewById(R.id.article_details_share_layout));
        com.dramevik.circle.Tap.text("复制链接");
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) article.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied link must equal the article record's Link field on the server.
        assertEquals(((JSONObject) stand("NewsApi", "find", "article", id)).getString("Link"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theMessageIconShowsAgainAfterARefreshAndOpensTheMessages() throws Exception {
        ListView list = openFeed();
        // The message icon is looked up from the root view, as it lies outside the list.
        final View icon = list.getRootView().findViewById(R.id.news_message_iv);
        // The icon must be shown again once the feed's refresh has run.
        await("the title bar after the refresh", () -> icon.isShown());
        Tap.view(icon);
        assertEquals(com.dramevik.circle.headlines.activity.NewsMessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoCollectedFromItsCardOfTheFeedIsKeptForTheSignedInUser() throws Exception {
        String uid = signInNew("136", "nv");
        ListView list = openFeed();
        int row = 0;
        // Scans for the first full video card, whose subType is "1". This relies on the feed
        // holding one, or getItem runs past the end.
        while (!(list.getAdapter().getItem(row) instanceof VideoBean && "1".equals(((VideoBean) list.getAdapter().getItem(row)).getSubType()))) {
            row++;
        }
        String id = ((VideoBean) list.getAdapter().getItem(row)).getVideoId();
        // Taps the collect control inside that card rather than the card itself.
        Tap.view(row(list, row).findViewById(R.id.video_list_collect_layout));
        // The store must end up with a favorites record matching uid, kind "video" and this
        // video's id together.
        await("the collection", () -> ((java.util.List<?>) stand("Store", "find", "favorites", null)).stream().anyMatch(f ->
                uid.equals(((JSONObject) f).getString("uid")) && "video".equals(((JSONObject) f).getString("kind")) && id.equals(((JSONObject) f).getString("id"))));
    }

    @Test
    public void aCommentSentWithoutANetworkLeavesNoWaitingDialog() throws Exception {
        signInNew("138", "nw");
        ListView list = openFeed();
        int row = indexOf(list.getAdapter(), TopicEntity.class);
        Tap.view(row(list, row));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WenZhangZuiZhongYeXinActivity article = Robolectric.buildActivity(WenZhangZuiZhongYeXinActivity.class, next).setup().get();
        // 写评论 is turned on when the article's data has come.
        final View write = article.findViewById(R.id.comment_tv);
        // Waits for the write control to turn on before cutting the network, so only the send sees
        // no network.
        await("写评论 turned on", () -> write.isEnabled());
        // With no active network info the app sees itself offline. This is left unrestored here,
        // unlike the later test that restores it.
        shadowOf((android.net.ConnectivityManager) article.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);

        Tap.text(article.getWindow().getDecorView(), "写评论");
        // The newest dialog is the comment input opened by the tap.
        Dialog comment = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) comment.findViewById(R.id.comment_msg)).setText("好文章");
        Tap.text(comment.getWindow().getDecorView(), "发送");

        // After the send, the newest dialog must not be showing, whichever dialog that is.
        assertFalse("the waiting dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stoppingNearTheEndAgainWhileTheNextPageLoadsAsksForThatPageOnce() throws Exception {
        final ListView list = openFeed();
        // The feed fragment is found by a tag equal to its class name, to read its pageIndex by
        // reflection.
        Object feed = ((android.support.v4.app.FragmentActivity) list.getContext()).getSupportFragmentManager()
                .findFragmentByTag(NewsFragment.class.getName());
        final int rows = list.getAdapter().getCount();
        // Brings the row eight from the end into view, near enough for the list to ask for the
        // next page.
        row(list, rows - 8);
        // Each pass sends down, a 50 px move over a second and up at the same place, slow enough
        // to stop rather than fling. The second pass comes before the first answer is pumped.
        for (int stop = 0; stop < 2; stop++) { // a slow swipe that stops near the end, twice before any answer
            long t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, 100, 250, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, 100, 250, 0));
        }
        // After both stops and before any answer, pageIndex must read 2, so the second stop asked
        // for no further page.
        assertEquals(2, (int) (Integer) ReflectionHelpers.getField(feed, "pageIndex"));
        // Then the list must grow past its first count once the page arrives.
        await("the next page", () -> list.getAdapter().getCount() > rows);
    }

    @Test
    public void leavingTheMainScreenRightAfterLoadingMoreOfflineClosesItQuietly() throws Exception {
        // Waits out the throttle itself, as openFeed is skipped here to keep the activity
        // controller.
        quiet();
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView list = (ListView) main.get().findViewById(R.id.lv_list);
        await("the feed", () -> indexOf(list.getAdapter(), AudioBean.class) > 0);
        // Scrolls to the last row so that a drag asks for more.
        row(list, list.getAdapter().getCount() - 1);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) main.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so finally can restore it whatever happens.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // Drags from half the list's height up to a quarter, pulling the list onward while
            // offline.
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(list, list.getHeight() / 2, list.getHeight() / 4);
            assertTrue(list.findViewById(R.id.loading_more_layout).isShown());
            // The screen is ended while the load-more footer is still showing.
            main.pause().stop().destroy();
            // Runs three seconds of looper time after the screen is destroyed. The test passes if
            // nothing posted meanwhile throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void aRadioRowStillCountingDownWhenTheMainScreenIsRebuiltEndsWithoutACrash() throws Exception {
        // The audio service is created before the tap so the play request has a receiver.
        org.robolectric.android.controller.ServiceController<?> audio = Robolectric.buildService(com.dramevik.circle.service.AudioService.class).create();
        ListView list = openFeed();
        int row = indexOf(list.getAdapter(), AudioBean.class);
        Tap.text(row(list, row), ((AudioBean) list.getAdapter().getItem(row)).getAudioMediaTime());
        // The existing comment covers the idle. The recreate that follows drops the activity while
        // the countdown is still running.
        shadowOf(Looper.getMainLooper()).idle(); // the service's answer starts the row's countdown
        ((android.app.Activity) list.getContext()).recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6)); // past the row's length
        // Ends the service, then waits out the throttle so the next test's taps are not dropped.
        audio.destroy();
        quiet();
    }
}
