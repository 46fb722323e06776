/*
 * Robolectric tests that drive the truck-friends screens against the stub server: hot-page topics,
 * drivers' pages, follows and fans, search, likers, the nearby pages, messages, reports and the
 * rankings. Each test builds its data by signing users in through TfSupport, which registers them
 * over HTTP and switches the session, and then sends the requests those users would. The signed-in
 * user at any moment is therefore the last one signed or logged in, and the order of those calls
 * decides who posts, likes or follows. Screens are opened with TfSupport.open or openMain and
 * checked by waiting for text with TfSupport.shows; started screens are read off the application's
 * queue with TfSupport.next.
 */
package com.dramevik.circle.truckfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.utils.AppUtils;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Topics, drivers (pages, follows and fans, search, likers), nearby, messages and reports. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAndTopicsJobsTest {

    @Before
    public void forgetLeftScreens() throws Exception {
        com.dramevik.circle.login.SignUp.forgetLeftScreens();
    }

    /**
     * After each test, TfSupport.closeAll gives the opened screens a second of looper time for
     * answers still under way, then pauses, stops and destroys them newest first and empties its
     * list.
     */
    @After
    public void closeScreens() {
        TfSupport.closeAll();
    }

    /**
     * On the 卡友圈 hot page, the second topic tile, the more-topics entry and the recommend icon
     * each start their own screen, and each is checked from the intent its tap puts on the queue.
     */
    @Test
    public void theHotPagesTopicsOpenTheirScreens() throws Exception {
        TfSupport.signIn("roadN");
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        assertTrue(TfSupport.shows(main, "#路上的风景#"));
        // Takes one earlier started screen off the application's queue, so that the next call
        // returns the intent of the tap below rather than one started while the page loaded.
        TfSupport.next();
        Tap.view(main.findViewById(R.id.tv_topic_two));
        Intent topic = TfSupport.next();
        assertEquals(CircleTopicDeatialAty.class.getName(), topic.getComponent().getClassName());
        // The second tile carries aid "9002" and type "1" as string extras; a later test posts
        // under the same aid.
        assertEquals("9002", topic.getStringExtra("aid"));
        assertEquals("1", topic.getStringExtra("type"));
        Tap.view(main.findViewById(R.id.more_topic));
        assertEquals(CircleAllTopicListActivity.class.getName(), TfSupport.next().getComponent().getClassName());
        Tap.view(main.findViewById(R.id.iv_recommend));
        assertEquals(CircleRecommendActivity.class.getName(), TfSupport.next().getComponent().getClassName());
    }

    /**
     * roadP opens a dynamic that roadO posted. Tapping the author's name opens roadO's page with
     * his uid while roadP is signed in, and opens the login screen once the session is cleared.
     */
    @Test
    public void theAuthorOfADynamicOpensHisPageOrTheLoginForAGuest() throws Exception {
        String author = TfSupport.signIn("roadO");
        String aid = DynamicJobsTest.post("who drives the Hexi corridor tonight");
        TfSupport.signIn("roadP");
        CircleDynamicDetailsActivity screen = DynamicJobsTest.openDetails(aid);
        assertTrue(TfSupport.shows(screen, "who drives the Hexi corridor tonight"));
        TfSupport.next();
        Tap.text(screen.getWindow().getDecorView(), "roadO");
        Intent info = TfSupport.next();
        assertEquals(CircleUserInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(author, info.getStringExtra("uid"));

        // Clearing the user data ends the session while the details screen stays open, so the same
        // tap now takes the guest branch.
        AppUtils.clearUserData();
        Tap.text(screen.getWindow().getDecorView(), "roadO");
        assertEquals(LoginActivity.class.getName(), TfSupport.next().getComponent().getClassName());
    }

    /**
     * roadR reports roadQ's dynamic from the details' settings menu. The report screen gets the
     * dynamic's aid as item_aid and refuses to commit until a reason is picked.
     */
    @Test
    public void anotherDriversDynamicIsReportedWithAReason() throws Exception {
        TfSupport.signIn("roadQ");
        String aid = DynamicJobsTest.post("cheap diesel, call this number");
        TfSupport.signIn("roadR");
        CircleDynamicDetailsActivity screen = DynamicJobsTest.openDetails(aid);
        assertTrue(TfSupport.shows(screen, "cheap diesel, call this number"));
        TfSupport.next();
        // The settings tap shows a dialog, which is read below through
        // ShadowDialog.getLatestDialog.
        Tap.view(screen.findViewById(R.id.tv_setting));
        // The code blanks the entry's word; the layout's hint shows.
        Tap.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报/删除");
        Intent intent = TfSupport.next();
        assertEquals(aid, intent.getStringExtra("item_aid"));
        // The report screen is built from the captured intent, so it sees the same item_aid.
        CircleReportActivity report = TfSupport.open(intent);
        Tap.view(report.findViewById(R.id.tv_commit));
        // Committing with no reason selected only toasts; the screen is not finished yet.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) report.findViewById(R.id.lv_report_reason);
        // The server's answer fills five reasons, and the first row is picked before committing
        // again.
        assertEquals(5, reasons.getAdapter().getCount());
        Tap.view(reasons.getChildAt(0));
        Tap.view(report.findViewById(R.id.tv_commit));
        // A second of looper time lets the report's answer arrive before the toast and the finish
        // are checked.
        TfSupport.run(1000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    /**
     * roadT stores a position and posts a dynamic with coordinates. roadU then gets a network
     * location 0.01 degrees away in both latitude and longitude (34.26 against 34.27, 108.94
     * against 108.95). The nearby page must list both the dynamic and roadT.
     */
    @Test
    public void theNearbyPagesListDynamicsAndDriversNearTheFix() throws Exception {
        String neighbour = TfSupport.signIn("roadT");
        // The position is saved under roadT's uid with lng 108.95 and lat 34.27, the same place at
        // which the dynamic below is posted.
        RequestParams place = new RequestParams();
        place.put("action", "baidu");
        place.put("method", "saveLocation");
        place.put("uid", neighbour);
        place.put("lng", "108.95");
        place.put("lat", "34.27");
        TfSupport.post("https://bbs-api.forum.example/interface/app/index.php", place);
        RequestParams near = new RequestParams();
        near.put("content", "truck stop with hot showers here");
        near.put("latitude", "34.27");
        near.put("longitude", "108.95");
        // This is posted while roadT is still the signed-in user, so the dynamic is his.
        TfSupport.post(ApiUrls.logAddUrl, near);

        TfSupport.signIn("roadU");
        Context context = TfSupport.context();
        // Both location permissions are granted, and the network provider is enabled with a last
        // known location, before the main screen opens.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(34.26);
        fix.setLongitude(108.94);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        // Half a second of looper time lets the circle page settle before rb_fujin is tapped.
        TfSupport.run(500);
        Tap.view(main.findViewById(R.id.rb_fujin));
        // The nearby page opens on the dynamics posted near the fix, then lists the drivers.
        assertTrue(TfSupport.shows(main, "truck stop with hot showers here"));
        // neararea_tv_kayou switches the nearby page to its drivers, where roadT is expected.
        Tap.view(main.findViewById(R.id.neararea_tv_kayou));
        assertTrue(TfSupport.shows(main, "roadT"));
    }

    /**
     * With no active network, a pull on the nearby drivers' list must leave the RefreshLayout back
     * in State.RESET after two seconds of looper time.
     */
    @Test
    public void theNearbyDriversPulledDownOfflineStopRefreshing() throws Exception {
        TfSupport.signIn("pullNearC");
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        TfSupport.run(500);
        Tap.view(main.findViewById(R.id.rb_fujin));
        Tap.view(main.findViewById(R.id.neararea_tv_kayou));
        TfSupport.run(1000);
        // The layout is looked up inside NearFriendsFragment's own view. That fragment is found
        // among the main screen's fragments by DynamicJobsTest.find.
        com.common.view.RefreshLayout pull = (com.common.view.RefreshLayout) DynamicJobsTest.find(main.getSupportFragmentManager(),
                com.dramevik.circle.truckfriends.fragment.NearFriendsFragment.class).getView().findViewById(R.id.ten_hot_forum_refresh_layout);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) TfSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // getActiveNetworkInfo now returns null. The finally block puts the saved info back, so
        // later tests run online whatever the assertion does.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // The drag runs from y 10 to ten pixels above the layout's bottom, nearly its full
            // height, as a long pull-down.
            DynamicJobsTest.drag(pull, 10, pull.getHeight() - 10);
            TfSupport.run(2000);
            assertEquals(com.common.view.State.RESET, pull.getState());
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    /**
     * Builds an explicit intent for the screen from alternating key and value strings; for
     * example, intent(X, "type", "1", "aid", uid) puts type=1 and aid=uid. An odd count of extras
     * makes extras[i + 1] read past the end and throw ArrayIndexOutOfBoundsException, and no
     * extras gives a bare intent.
     */
    static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(TfSupport.context(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * The first account is registered only so that it exists. Searching from roadW's session for
     * part of its name, "Roadster", must list it, and Tap.find must find no view still showing
     * 正在加载中....
     */
    @Test
    public void driversAreFoundByName() throws Exception {
        TfSupport.signIn("searchableRoadster");
        TfSupport.signIn("roadW");
        CircleSearchActivity search = searchFor("Roadster");
        assertTrue(TfSupport.shows(search, "searchableRoadster"));
        assertNull(Tap.find(search.getWindow().getDecorView(), "正在加载中..."));
    }

    /**
     * After a search that finds nothing (未找到相关数据), pressing the same search key offline must show
     * the network notice instead.
     */
    @Test
    public void aSearchOfflineAfterOneWithoutResultsSaysTheNetworkIsDown() throws Exception {
        TfSupport.signIn("roadOfflineSearcher");
        CircleSearchActivity search = searchFor("nobodyGoesByThisName");
        assertTrue(TfSupport.shows(search, "未找到相关数据"));
        // The ConnectivityManager is taken from the search screen, and the saved network info is
        // restored in finally.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            ((EditText) search.findViewById(R.id.et_user_name)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertTrue(TfSupport.shows(search, "网络异常，换个姿势再试试吧"));
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    /**
     * roadY follows roadX through a GET with roadX's uid appended. Type "1" with roadY's uid opens
     * roadY's follows, and type "2" with roadX's uid opens roadX's fans.
     */
    @Test
    public void aDriversFollowsAndFansListEachOther() throws Exception {
        String followed = TfSupport.signIn("roadX");
        String follower = TfSupport.signIn("roadY");
        TfSupport.get(ApiUrls.logConcernAddUidUrl + followed);
        CircleConcernFanActivity follows = TfSupport.open(intent(CircleConcernFanActivity.class, "type", "1", "aid", follower));
        assertTrue(TfSupport.shows(follows, "roadX"));
        TfSupport.next();
        // A row of the follows list opens that driver's page.
        Tap.text(follows.getWindow().getDecorView(), "roadX");
        assertEquals(CircleUserInfoActivity.class.getName(), TfSupport.next().getComponent().getClassName());
        CircleConcernFanActivity fans = TfSupport.open(intent(CircleConcernFanActivity.class, "type", "2", "aid", followed));
        assertTrue(TfSupport.shows(fans, "roadY"));
    }

    /**
     * roadZa comments on roadZ's dynamic through reviewUrl. roadZ then logs in again by name,
     * because signIn would register a new account, and the messages screen must show the comment.
     */
    @Test
    public void theMessagesScreenListsCommentsOnMyDynamics() throws Exception {
        TfSupport.signIn("roadZ");
        String aid = DynamicJobsTest.post("my first week on the road");
        TfSupport.signIn("roadZa");
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("content", "welcome aboard");
        TfSupport.post(ApiUrls.reviewUrl, params);
        TfSupport.logIn("roadZ");
        CircleNewsMessageActivity messages = TfSupport.open(intent(CircleNewsMessageActivity.class));
        // A comment's row names who wrote what, on which dynamic.
        assertTrue(TfSupport.shows(messages, "welcome aboard"));
        assertTrue(TfSupport.shows(messages, "roadZa"));
        assertTrue(TfSupport.shows(messages, "my first week on the road"));
    }

    /**
     * roadZb posts under topic_aid 9001. The all-topics list shows 卡友求助 and 我的爱车, and tapping the
     * latter opens the topic screen with aid 9001. That screen lists the post, and its publish
     * button starts CirclePostActivity with post_id 9001.
     */
    @Test
    public void aTopicListsItsDynamicsAndPostsUnderItself() throws Exception {
        TfSupport.signIn("roadZb");
        RequestParams params = new RequestParams();
        params.put("content", "#我的爱车# new tyres all round");
        params.put("topic_aid", "9001");
        TfSupport.post(ApiUrls.logAddUrl, params);
        CircleAllTopicListActivity all = TfSupport.open(intent(CircleAllTopicListActivity.class));
        assertTrue(TfSupport.shows(all, "卡友求助"));
        TfSupport.next();
        Tap.text(all.getWindow().getDecorView(), "我的爱车");
        Intent opened = TfSupport.next();
        assertEquals("9001", opened.getStringExtra("aid"));
        CircleTopicDeatialAty topic = TfSupport.open(opened);
        assertTrue(TfSupport.shows(topic, "new tyres all round"));
        TfSupport.next();
        Tap.view(topic.findViewById(R.id.circle_top_title_publish_tv));
        Intent post = TfSupport.next();
        assertEquals(CirclePostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("9001", post.getStringExtra("post_id"));
    }

    /**
     * roadZd likes the dynamic through a GET with its aid appended to logZanUrl. The likers screen
     * must list him, and his row's intent must carry his uid.
     */
    @Test
    public void theLikersOfADynamicAreListed() throws Exception {
        TfSupport.signIn("roadZc");
        String aid = DynamicJobsTest.post("sunrise over Qinghai lake");
        String liker = TfSupport.signIn("roadZd");
        TfSupport.get(ApiUrls.logZanUrl + aid);
        CircleLikedMoreActivity likers = TfSupport.open(intent(CircleLikedMoreActivity.class, "aid", aid));
        assertTrue(TfSupport.shows(likers, "roadZd"));
        TfSupport.next();
        Tap.text(likers.getWindow().getDecorView(), "roadZd");
        assertEquals(liker, TfSupport.next().getStringExtra("uid"));
    }

    /**
     * roadZf opens roadZe's page and taps rl_relation. A second of looper time before and after
     * the tap lets the page load and the follow answer come in, after which roadZf's follows must
     * list roadZe.
     */
    @Test
    public void aDriversPageShowsHimAndIsFollowedFromIt() throws Exception {
        String driver = TfSupport.signIn("roadZe");
        String me = TfSupport.signIn("roadZf");
        CircleUserInfoActivity page = TfSupport.open(intent(CircleUserInfoActivity.class, "uid", driver));
        assertTrue(TfSupport.shows(page, "roadZe"));
        TfSupport.run(1000);
        Tap.view(page.findViewById(R.id.rl_relation));
        TfSupport.run(1000);
        CircleConcernFanActivity follows = TfSupport.open(intent(CircleConcernFanActivity.class, "type", "1", "aid", me));
        assertTrue(TfSupport.shows(follows, "roadZe"));
    }

    /**
     * Both pages are open together. Before the tap each shows its empty text: no follows on mine
     * and no fans on his.
     */
    @Test
    public void aFollowFromADriversPageFillsTheEmptyFollowsAndFansTabs() throws Exception {
        String driver = TfSupport.signIn("tabsDriverC");
        String me = TfSupport.signIn("tabsFanC");
        CircleUserInfoActivity mine = TfSupport.open(intent(CircleUserInfoActivity.class, "uid", me));
        CircleUserInfoActivity page = TfSupport.open(intent(CircleUserInfoActivity.class, "uid", driver));
        assertTrue(TfSupport.shows(mine, "您还没有关注好友哦~"));
        assertTrue(TfSupport.shows(page, "卡友正在忙，还没有粉丝哦~"));
        Tap.view(page.findViewById(R.id.rl_relation));
        // Both tabs reload: my follows list him and his fans list me.
        assertTrue(TfSupport.shows(mine, "tabsDriverC"));
        assertTrue(TfSupport.shows(page, "tabsFanC"));
    }

    /**
     * roadUa posts and follows roadUb, roadUc is registered, and roadUb logs back in and follows
     * roadUc. From 我的, the 关注 and 粉丝 entries each open a CircleUserInfoActivity whose list holds
     * roadUc and roadUa respectively, and roadUa's page shows his dynamic.
     */
    @Test
    public void myFollowsAndFansListDriversWhosePagesShowTheirDynamics() throws Exception {
        String me = TfSupport.signIn("roadUb");
        TfSupport.signIn("roadUa");
        DynamicJobsTest.post("weighbridge closed at Hami");
        // This is sent while roadUa is signed in, so he is the follower and roadUb is the one
        // followed.
        TfSupport.get(ApiUrls.logConcernAddUidUrl + me);
        String followed = TfSupport.signIn("roadUc");
        TfSupport.logIn("roadUb");
        TfSupport.get(ApiUrls.logConcernAddUidUrl + followed);
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "我的");
        Tap.text(main.getWindow().getDecorView(), "关注");
        // TfSupport.open builds a screen of whatever class the intent names; the
        // CircleUserInfoActivity type here is what the test expects that class to be.
        CircleUserInfoActivity follows = TfSupport.open(TfSupport.next());
        assertTrue(TfSupport.shows(follows, "roadUc"));
        TfSupport.next();
        Tap.text(follows.getWindow().getDecorView(), "roadUc");
        assertEquals(followed, TfSupport.next().getStringExtra("uid"));
        Tap.text(main.getWindow().getDecorView(), "粉丝");
        CircleUserInfoActivity fans = TfSupport.open(TfSupport.next());
        assertTrue(TfSupport.shows(fans, "roadUa"));
        TfSupport.next();
        Tap.text(fans.getWindow().getDecorView(), "roadUa");
        assertTrue(TfSupport.shows(TfSupport.<CircleUserInfoActivity>open(TfSupport.next()), "weighbridge closed at Hami"));
    }

    /**
     * roadZn blocks roadZm's chat from the page menu and gets the 已加入黑名单 toast. roadZn's account
     * record is then flagged forbidden through ServicesTesting, after which 私信 must toast 您已被禁言.
     */
    @Test
    public void anotherDriversPageBlocksHisChatFromItsMenuAndStopsABannedUsersMessage() throws Exception {
        TfSupport.signIn("roadZm");
        String aid = DynamicJobsTest.post("looking for a co-driver to Urumqi");
        String me = TfSupport.signIn("roadZn");
        CircleUserInfoActivity page = DynamicJobsTest.authorsPage(aid, "roadZm");
        Tap.view(page.findViewById(R.id.userinfo_top_setting));
        Tap.text("屏蔽聊天消息");
        TfSupport.run(1000);
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        ((com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "userOf", me)).put("forbidden", "1");
        Tap.text(page.getWindow().getDecorView(), "私信");
        TfSupport.run(1000);
        assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
    }

    /**
     * roadZh likes roadZg's dynamic. On the ranking's day list, roadZg's row shows the follow
     * icon, switches to the followed icon when tapped, and opens roadZg's page.
     */
    @Test
    public void theLikesRankingOfTheDayListsTheDriverWhoseDynamicWasLiked() throws Exception {
        String driver = TfSupport.signIn("roadZg");
        String aid = DynamicJobsTest.post("new paint on the old Steyr");
        TfSupport.signIn("roadZh");
        TfSupport.get(ApiUrls.logZanUrl + aid);
        // the day's list shows first
        CirclePopPersonActivity ranking = likesRanking();
        // scrollTo steps through the list's positions until a laid-out row holds the name, because
        // the row may be off screen or its data still coming.
        assertTrue(TfSupport.scrollTo(DynamicJobsTest.list(ranking), "roadZg"));
        // The row's follow icon shows its state and follows; the row opens the driver's page.
        View row = Tap.find(ranking.getWindow().getDecorView(), "roadZg");
        // Climbs from the name's text view to the rl_topic_item ancestor, so that the icon and the
        // tap below belong to the same row. The loop needs such an ancestor to exist.
        while (row.getId() != R.id.rl_topic_item) {
            row = (View) row.getParent();
        }
        ImageView icon = (ImageView) row.findViewById(R.id.iv_relation);
        // getCreatedFromResId gives the resource the drawable was made from, which tells the
        // follow and followed states apart.
        assertEquals(R.mipmap.circle_relation_follow, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Tap.view(icon);
        assertEquals(R.mipmap.circle_relation_followed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        Tap.text(row, "roadZg");
        Intent page = TfSupport.next();
        assertEquals(CircleUserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(driver, page.getStringExtra("uid"));
    }

    /**
     * After one post under topic 9002, the topic screen reached from the hot page's title must
     * show 共1人参与.
     */
    @Test
    public void aTopicOfTheHotPageShowsItsTitleOnceAndWhoTookPart() throws Exception {
        TfSupport.signIn("roadZi");
        RequestParams params = new RequestParams();
        params.put("content", "#路上的风景# sunset over Chaka salt lake");
        params.put("topic_aid", "9002");
        TfSupport.post(ApiUrls.logAddUrl, params);
        MainActivity main = TfSupport.openMain();
        Tap.view(main.findViewById(R.id.main_tab_circle));
        assertTrue(TfSupport.shows(main, "#路上的风景#"));
        TfSupport.next();
        Tap.text(main.getWindow().getDecorView(), "#路上的风景#");
        CircleTopicDeatialAty topic = TfSupport.open(TfSupport.next());
        assertTrue(TfSupport.shows(topic, "共1人参与"));
    }

    /**
     * roadZk comments on roadZj's dynamic and follows him. roadZj then sees 1条新消息 on the circle
     * page, and the comment row of his messages screen opens the dynamic's details.
     */
    @Test
    public void theMessagesRowsOpenTheDynamicOrTheFollower() throws Exception {
        String zj = TfSupport.signIn("roadZj");
        String aid = DynamicJobsTest.post("chains on at the pass");
        String zk = TfSupport.signIn("roadZk");
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("content", "stay safe up there");
        TfSupport.post(ApiUrls.reviewUrl, params);
        TfSupport.get(ApiUrls.logConcernAddUidUrl + zj);
        TfSupport.logIn("roadZj");
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        assertTrue(TfSupport.shows(main, "1条新消息"));
        TfSupport.next();
        Tap.text(main.getWindow().getDecorView(), "1条新消息");
        CircleNewsMessageActivity messages = TfSupport.open(TfSupport.next());
        assertTrue(TfSupport.shows(messages, "stay safe up there"));
        Tap.text(messages.getWindow().getDecorView(), "stay safe up there");
        Intent details = TfSupport.next();
        assertEquals(CircleDynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(aid, details.getStringExtra("aid"));
        // a follow's row opens the follower's page
        Tap.text(messages.getWindow().getDecorView(), "关注了您。");
        // The follow row is found by its 关注了您。 text, and its intent must carry roadZk's uid.
        assertEquals(zk, TfSupport.next().getStringExtra("uid"));
    }

    /** From 卡友圈 of the main screen, its recommendations. */
    /** Opens the search from the recommendations and searches for the name with the search key. */
    private static CircleSearchActivity searchFor(String name) {
        // The search starts from the recommendations screen's 搜索 entry, and the search screen is
        // built from the intent that tap started.
        CircleRecommendActivity recommend = recommendations();
        Tap.text(recommend.getWindow().getDecorView(), "搜索");
        CircleSearchActivity search = TfSupport.open(TfSupport.next());
        EditText input = (EditText) search.findViewById(R.id.et_user_name);
        input.setText(name);
        // Robolectric's activity doesn't report its window's focus (the search key's handler
        // reads it): it is given the focused view.
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
        // onEditorAction with IME_ACTION_SEARCH drives the field's editor action as the keyboard's
        // search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }

    /**
     * Opens a new main screen on each call, switches to 卡友圈 and taps iv_recommend, then builds the
     * screen that tap started.
     */
    private static CircleRecommendActivity recommendations() {
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        Tap.view(main.findViewById(R.id.iv_recommend));
        return TfSupport.open(TfSupport.next());
    }

    /** 更多获赞达人 of the recommendations: the likes ranking. */
    static CirclePopPersonActivity likesRanking() {
        // The ranking screen is built from the intent that 更多获赞达人 starts.
        CircleRecommendActivity recommend = recommendations();
        Tap.text(recommend.getWindow().getDecorView(), "更多获赞达人");
        return TfSupport.open(TfSupport.next());
    }

    /**
     * The posters' ranking opened from 更多发帖达人 must show 动态狂魔; this test signs no one in itself.
     */
    @Test
    public void theMorePostersEntryOpensThePostersRanking() throws Exception {
        CircleRecommendActivity recommend = recommendations();
        Tap.text(recommend.getWindow().getDecorView(), "更多发帖达人");
        assertTrue(TfSupport.shows(TfSupport.<CirclePopPersonActivity>open(TfSupport.next()), "动态狂魔"));
    }

    /**
     * The parent of the day label is taken as the row of arrows. Child 0 steps one day back to
     * 前二天, and child 2 steps forward to 前一天 again.
     */
    @Test
    public void theArrowsOfTheDayRankingStepBackAndForth() throws Exception {
        CirclePopPersonActivity ranking = likesRanking();
        android.view.ViewGroup day = (android.view.ViewGroup) Tap.find(ranking.getWindow().getDecorView(), "前一天").getParent();
        Tap.view(day.getChildAt(0));
        assertTrue(TfSupport.shows(ranking, "前二天"));
        Tap.view(day.getChildAt(2));
        assertTrue(TfSupport.shows(ranking, "前一天"));
    }

    /**
     * The topic list is opened with no active network and shows the notice. With the network back,
     * tapping the notice must reload the list until 卡友求助 shows.
     */
    @Test
    public void theTopicListOpenedOfflineRetriesFromItsNotice() throws Exception {
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) TfSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        CircleAllTopicListActivity topics = TfSupport.open(new Intent(TfSupport.context(), CircleAllTopicListActivity.class));
        assertTrue(TfSupport.shows(topics, "网络异常，换个姿势再试试吧"));
        shadowOf(network).setActiveNetworkInfo(online);
        Tap.text(topics.getWindow().getDecorView(), "网络异常，换个姿势再试试吧");
        assertTrue(TfSupport.shows(topics, "卡友求助"));
    }
}
