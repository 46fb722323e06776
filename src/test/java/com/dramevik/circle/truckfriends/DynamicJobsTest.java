/*
 * Exercises the truck friends' circle under Robolectric. It covers the feed's hot, newest and
 * followed pages; the post screen (text, topic, emoji panel, draft, forward, location, video); a
 * dynamic's details (likes, comments, menu, gallery, deletion); and the location and local video
 * screens. Data is made through TfSupport calls against the ApiUrls addresses, then screens are
 * opened and driven by taps, drags and activity results. The server's answers are read back with
 * detail or the newest page. KnownPlaces is a Geocoder shadow whose answer standAt puts in a
 * static field, and Videos is a content provider registered under the media store's authority.
 */
package com.dramevik.circle.truckfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.truckfriends.fragment.CircleHotFragment;
import com.dramevik.circle.truckfriends.fragment.FollowedDynamicFragment;
import com.dramevik.circle.truckfriends.recordvideo.activity.LocalVideoListActivity;
import com.dramevik.circle.truckfriends.recordvideo.activity.VideoRecordActivity;
import com.dramevik.circle.net.ApiUrls;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The feed, posting a dynamic (text, forward, location, video) and its details (likes, comments,
 * deletion, gallery). Rows that lie under a list's header are scrolled to, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicJobsTest {

    @Before
    public void forgetLeftScreens() throws Exception {
        com.dramevik.circle.login.SignUp.forgetLeftScreens();
    }

    @After
    public void closeScreens() {
        TfSupport.closeAll();
    }

    /** Posts a dynamic as the signed-in user, as the post screen sends it; returns its aid. */
    static String post(String content) throws Exception {
        // Sends only a content field to logAddUrl and reads the new dynamic's id from the answer's
        // aid; an answer without aid makes getString throw a JSONException and so fails the test.
        RequestParams params = new RequestParams();
        params.put("content", content);
        return new JSONObject(TfSupport.post(ApiUrls.logAddUrl, params)).getString("aid");
    }

    static JSONObject detail(String aid) throws Exception {
        // The dynamic's id is appended to commentUrl, and the first element of the answer's log
        // array is the dynamic. The tests read its counters (count_zan, count_comment) and flags
        // (zan, concern) from it; an empty log array throws.
        return new JSONObject(TfSupport.get(ApiUrls.commentUrl + aid)).getJSONArray("log").getJSONObject(0);
    }

    static CircleDynamicDetailsActivity openDetails(String aid) {
        Intent intent = new Intent(TfSupport.context(), CircleDynamicDetailsActivity.class);
        // The details screen is keyed by the aid extra alone.
        intent.putExtra("aid", aid);
        return TfSupport.open(intent);
    }

    /** Opens the main screen's 卡友圈 tab and, from the row that holds these words, the dynamic's details. */
    static CircleDynamicDetailsActivity fromTheFeed(String words) {
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        assertTrue(TfSupport.scrollTo(hotList(main), words));
        // This next() takes whatever start was already queued, so the next() after the tap returns
        // the intent the tap started, which open then builds.
        TfSupport.next();
        Tap.text(main.getWindow().getDecorView(), words);
        return TfSupport.open(TfSupport.next());
    }

    static AbsListView hotList(MainActivity main) {
        // find searches the whole fragment tree, since the hot fragment may sit in a child
        // fragment manager; the list inside it has the id lv_list.
        return (AbsListView) find(main.getSupportFragmentManager(), CircleHotFragment.class).getView().findViewById(R.id.lv_list);
    }

    static AbsListView list(Activity screen) {
        // Used for the details and ranking screens, whose lists both carry the id lv_list.
        return (AbsListView) screen.findViewById(R.id.lv_list);
    }

    @Test
    public void theCircleTabShowsHotAndNewestDynamics() throws Exception {
        // The post is made first, so the feed has a row to find when the main screen loads.
        TfSupport.signIn("roadA");
        post("ice on the G6 near the pass");
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        // The hot page's header holds the first two topics of the editors; the rows lie under it.
        assertTrue(TfSupport.shows(main, "#我的爱车#"));
        assertTrue(TfSupport.scrollTo(hotList(main), "ice on the G6 near the pass"));

        // rb_quanbu switches to the newest page; the 1.5 s run lets its load finish before the
        // view pager's texts are read.
        Tap.view(main.findViewById(R.id.rb_quanbu));
        TfSupport.run(1500);
        assertTrue(TfSupport.texts(main.findViewById(R.id.vp)).contains("ice on the G6 near the pass"));
    }

    @Test
    public void aTextDynamicIsPostedUnderItsTopic() throws Exception {
        TfSupport.signIn("roadB");
        Intent intent = new Intent(TfSupport.context(), CirclePostActivity.class);
        // post_id becomes the dynamic's topic_aid, and post_topic_title is put before the typed
        // words: "#卡友求助# " plus "need a tyre in Lanzhou" gives the content checked below.
        intent.putExtra("post_id", "9003");
        intent.putExtra("post_topic_title", "#卡友求助# ");
        CirclePostActivity screen = TfSupport.open(intent);
        // The first submit has an empty box, so it only raises the toast checked next.
        Tap.view(screen.findViewById(R.id.tv_commit));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_content)).setText("need a tyre in Lanzhou");
        Tap.view(screen.findViewById(R.id.tv_commit));
        TfSupport.run(1500);
        assertTrue(screen.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // startid=0 asks for the newest page from its start, so element 0 of log is the dynamic
        // just posted.
        JSONObject newest = new JSONObject(TfSupport.get(ApiUrls.newIndexUrl + "startid=0")).getJSONArray("log").getJSONObject(0);
        assertEquals("#卡友求助# need a tyre in Lanzhou", newest.getString("content"));
        assertEquals("9003", newest.getString("topic_aid"));
    }

    @Test
    public void theSmileyOfThePostScreenShowsTheEmojiPanelAndTheKeyboardIconHidesIt() throws Exception {
        TfSupport.signIn("roadSm");
        CirclePostActivity screen = TfSupport.open(new Intent(TfSupport.context(), CirclePostActivity.class).putExtra("post_id", "9003"));
        View panel = screen.findViewById(R.id.vp_expression);
        assertFalse(panel.isShown());
        Tap.view(screen.findViewById(R.id.iv_expression));
        TfSupport.run(300);
        // isShown alone would pass for a panel of zero height, so its laid-out height is checked
        // too.
        assertTrue(panel.isShown() && panel.getHeight() > 0);
        Tap.view(screen.findViewById(R.id.iv_expression));
        TfSupport.run(300);
        assertFalse(panel.isShown());
    }

    @Test
    public void theEmojiPanelRebuiltAfterARotationShowsTheSecondPagesOwnSmileys() throws Exception {
        TfSupport.signIn("roadSn");
        org.robolectric.android.controller.ActivityController<CirclePostActivity> controller = org.robolectric.Robolectric.buildActivity(CirclePostActivity.class,
                new Intent(TfSupport.context(), CirclePostActivity.class).putExtra("post_id", "9003")).setup();
        // The panel is opened before the rotation, so the recreate happens with it showing.
        Tap.view(controller.get().findViewById(R.id.iv_expression));
        TfSupport.run(300);
        // recreate destroys and rebuilds the activity through the controller, so every view must
        // be fetched again from the new instance.
        CirclePostActivity screen = controller.recreate().get();
        ViewPager pages = (ViewPager) screen.findViewById(R.id.vp_expression);
        // The rebuilt screen opens with the panel closed; the user opens it again.
        Tap.view(screen.findViewById(R.id.iv_expression));
        TfSupport.run(300);
        // A swipe to the left turns to the second page.
        pages.beginFakeDrag();
        // Dragging 60% of the page width to the left moves the pager toward page 1; endFakeDrag
        // then lets it settle there.
        pages.fakeDragBy(-pages.getWidth() * 0.6f);
        pages.endFakeDrag();
        // Page 1 sits at an x offset of one page width, so the loop pumps the scroller until
        // scrollX equals the width, for at most 100 rounds of 20 ms, about 2 s.
        for (int i = 0; i < 100 && pages.getScrollX() != pages.getWidth(); i++) {
            pages.computeScroll();
            TfSupport.idle(20);
        }
        assertEquals(1, pages.getCurrentItem());
        // The tag has the form android:switcher:<pager id>:<position>, so position 1 finds the
        // second page's fragment and its grid.
        android.widget.GridView smileys = (android.widget.GridView) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_expression + ":1").getView().findViewById(R.id.gridview);
        Tap.view(smileys.getChildAt(0));
        // The first smiley of page 1 must be page1Emojis[0]; a rebuilt panel showing another
        // page's smileys would fail here.
        assertEquals(com.dramevik.circle.config2.EmojiData.page1Emojis[0], ((EditText) screen.findViewById(R.id.et_content)).getText().toString());
        // This activity was built through its own controller rather than TfSupport.open, so the
        // test ends its lifecycle itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void aDynamicIsLikedAndCommentedOnItsDetails() throws Exception {
        TfSupport.signIn("roadC");
        // roadC posts and roadD opens the dynamic, so the likes and the comment come from someone
        // other than its author.
        String aid = post("new trailer delivered");
        TfSupport.signIn("roadD");
        CircleDynamicDetailsActivity screen = openDetails(aid);
        assertTrue(TfSupport.shows(screen, "new trailer delivered"));

        Tap.view(screen.findViewById(R.id.lay_like));
        TfSupport.run(1000);
        // The counter lives on the server, so detail is read after each tap; the 1 s run lets the
        // like request finish first.
        assertEquals(1, detail(aid).getInt("count_zan"));
        assertEquals("yes", detail(aid).getString("zan"));
        // A second tap takes the like back.
        Tap.view(screen.findViewById(R.id.lay_like));
        TfSupport.run(1000);
        assertEquals(0, detail(aid).getInt("count_zan"));
        // A third tap likes the dynamic again, so count_zan goes 1, then 0, then 1, and the last
        // assertion expects 1.
        Tap.view(screen.findViewById(R.id.lay_like));
        TfSupport.run(1000);

        Tap.text(screen.getWindow().getDecorView(), "评论");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Tap.view(dialog.findViewById(R.id.comment_send));
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The empty send leaves the send button off, so the user opens the box again.
        dialog.onBackPressed();
        Tap.text(screen.getWindow().getDecorView(), "评论");
        // getLatestDialog is read again because the second tap on 评论 opens a new dialog.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_msg)).setText("congratulations");
        Tap.view(dialog.findViewById(R.id.comment_send));
        // Finding the comment in the details list shows it reached the screen; the server counts
        // then confirm it.
        assertTrue(TfSupport.scrollTo(list(screen), "congratulations"));
        assertEquals(1, detail(aid).getInt("count_comment"));
        assertEquals(1, detail(aid).getInt("count_zan"));
    }

    @Test
    public void aGuestWhoTapsLikeIsSentToTheLoginScreen() throws Exception {
        TfSupport.signIn("roadI");
        String aid = post("anyone for dumplings in Baoji");
        // clearUserData drops the signed-in user after posting, so the details are opened as a
        // guest.
        com.dramevik.circle.utils.AppUtils.clearUserData();
        CircleDynamicDetailsActivity screen = openDetails(aid);
        assertTrue(TfSupport.shows(screen, "anyone for dumplings in Baoji"));
        // Drains any queued start, so the intent read after the tap is the one the like button
        // started.
        TfSupport.next();
        Tap.view(screen.findViewById(R.id.lay_like));
        Intent login = TfSupport.next();
        assertEquals(com.dramevik.circle.login.LoginActivity.class.getName(), login.getComponent().getClassName());
        TfSupport.run(500);
        // The half-second run gives any like request time to land; a count still at 0 shows none
        // was counted.
        assertEquals(0, detail(aid).getInt("count_zan"));
    }

    @Test
    public void thePhotosOfADynamicOpenInItsGalleryAndBackClosesIt() throws Exception {
        TfSupport.signIn("roadJ");
        RequestParams params = new RequestParams();
        params.put("content", "two views of the Qilian mountains");
        // img carries two comma-separated image paths, so the dynamic has two photos and image_2
        // is the second.
        params.put("img", "circle/qilian1.jpg,circle/qilian2.jpg");
        String aid = new JSONObject(TfSupport.post(ApiUrls.logAddUrl, params)).getString("aid");
        CircleDynamicDetailsActivity screen = openDetails(aid);
        assertTrue(TfSupport.shows(screen, "two views of the Qilian mountains"));
        View gallery = screen.findViewById(R.id.img_big_area);
        assertEquals(View.GONE, gallery.getVisibility());
        Tap.view(screen.findViewById(R.id.image_2));
        // The gallery zooms in and out with animators, which the looper's clock drives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Tapping the second photo opens the gallery at index 1, which the user sees as 2/2.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.image_viewPager)).getCurrentItem());
        assertEquals("2/2", ((TextView) screen.findViewById(R.id.tv_gallery_index)).getText().toString());
        // Back closes the gallery (its controls go at once, the area when the zoom-out ends), not
        // the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_gallery_index).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void theOwnerDeletesHisDynamicAndItsPageSaysSo() throws Exception {
        TfSupport.signIn("roadE");
        String aid = post("selling my old cab");
        CircleDynamicDetailsActivity screen = openDetails(aid);
        assertTrue(TfSupport.shows(screen, "selling my old cab"));
        Tap.view(screen.findViewById(R.id.tv_setting));
        // The owner's menu offers deletion in place of the report.
        // The code blanks the entry's word; the layout's hint shows.
        Tap.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报/删除");
        // A short idle lets the confirm dialog come up before its tv_commit is looked up in the
        // newest dialog.
        TfSupport.idle(40);
        Tap.view(ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit));
        TfSupport.run(1000);
        // After the deletion the details screen closes itself; opening the same aid again shows
        // the deleted note instead of the content.
        assertTrue(screen.isFinishing());

        CircleDynamicDetailsActivity again = openDetails(aid);
        assertTrue(TfSupport.shows(again, "此动态已被删除"));
    }

    @Test
    public void theFollowedPageHoldsOnlyDynamicsOfFollowedDrivers() throws Exception {
        TfSupport.signIn("roadF");
        // roadF's dynamic is the one to be followed, roadG's the one that must stay off the
        // followed page, and roadH is the follower.
        String aid = post("convoy leaving Xi'an at six");
        TfSupport.signIn("roadG");
        post("nobody follows me yet");
        TfSupport.signIn("roadH");
        CircleUserInfoActivity page = authorsPage(aid, "roadF");
        Tap.view(page.findViewById(R.id.rl_relation));
        TfSupport.run(1000);
        // concern on roadH's reading of the detail turns to yes, which confirms the relation tap
        // reached the server.
        assertEquals("yes", detail(aid).getString("concern"));

        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        TfSupport.run(500);
        Tap.view(main.findViewById(R.id.rb_quanbu));
        // rb_quanbu opens the newest page, and newarea_v_guanzhu then switches it to the followed
        // list.
        Tap.view(main.findViewById(R.id.newarea_v_guanzhu));
        assertTrue(TfSupport.shows(main, "convoy leaving Xi'an at six"));
        // Only the followed fragment's own view is searched, so texts elsewhere on the main screen
        // cannot satisfy the check.
        String followed = TfSupport.texts(find(main.getSupportFragmentManager(), FollowedDynamicFragment.class).getView());
        assertTrue(followed.contains("convoy leaving Xi'an at six"));
        assertFalse(followed.contains("nobody follows me yet"));
    }

    @Test
    public void theFollowedPagesEmptyWordGoesWhenItsRowsCome() throws Exception {
        // signIn returns the new user's uid, which the follow request below needs.
        String driver = TfSupport.signIn("roadFe");
        post("weighbridge closed at Hami");
        TfSupport.signIn("roadFf");
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        TfSupport.run(500);
        Tap.view(main.findViewById(R.id.rb_quanbu));
        Tap.view(main.findViewById(R.id.newarea_v_guanzhu));
        String empty = "你都懒到没朋友啦，赶快去关注好友吧";
        // roadFf follows nobody yet, so the followed page opens on its empty word.
        assertTrue(TfSupport.shows(main, empty));
        // The follow goes straight to the server, so the page does not learn of it by itself.
        TfSupport.get(ApiUrls.logConcernAddUidUrl + driver);
        // Posting tells the followed page to load again (and shows the newest page).
        Intent intent = new Intent(TfSupport.context(), CirclePostActivity.class);
        intent.putExtra("post_id", "");
        CirclePostActivity screen = TfSupport.open(intent);
        ((EditText) screen.findViewById(R.id.et_content)).setText("on my way to Hami");
        Tap.view(screen.findViewById(R.id.tv_commit));
        TfSupport.run(1500);
        // The followed tab is tapped again after the post, to show the page that was told to
        // reload.
        Tap.view(main.findViewById(R.id.newarea_v_guanzhu));
        assertTrue(TfSupport.shows(main, "weighbridge closed at Hami"));
        // Tap.find gives null when no view shows the text, so this checks that the empty word is
        // gone from the whole window.
        assertEquals(null, Tap.find(main.getWindow().getDecorView(), empty));
    }

    @Test
    public void aCommentOnMyDynamicShowsAsANewMessageOnTheHotPage() throws Exception {
        TfSupport.signIn("roadK");
        String aid = post("lost a mirror on the S20");
        TfSupport.signIn("roadL");
        // roadL comments on roadK's dynamic straight through reviewUrl; roadK then logs in again
        // to see the comment as new.
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("content", "saw it at km 32");
        TfSupport.post(ApiUrls.reviewUrl, params);
        TfSupport.logIn("roadK");

        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        // The hot page shows the unread count as a banner, and 1 matches the single comment.
        assertTrue(TfSupport.shows(main, "1条新消息"));
        TfSupport.next();
        Tap.text(main.getWindow().getDecorView(), "1条新消息");
        assertEquals(CircleNewsMessageActivity.class.getName(), TfSupport.next().getComponent().getClassName());
        // Opening the messages hides the banner on the main screen.
        assertEquals(View.GONE, main.findViewById(R.id.rl_new_message).getVisibility());
    }

    @Test
    public void draggingTheFollowedPageLoadsTheNextDynamicsOnce() throws Exception {
        // Thirteen dynamics by one driver make the followed list load a further page before all of
        // them are held.
        String driver = TfSupport.signIn("roadqa");
        for (int i = 1; i <= 13; i++) {
            post("leg " + i + " of the long haul");
        }
        TfSupport.signIn("roadqb");
        TfSupport.get(ApiUrls.logConcernAddUidUrl + driver);
        // A finger puts a device's window in touch mode; touches handed to the views here do not.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        TfSupport.run(500);
        Tap.view(main.findViewById(R.id.rb_quanbu));
        Tap.view(main.findViewById(R.id.newarea_v_guanzhu));
        AbsListView followed = (AbsListView) find(main.getSupportFragmentManager(), FollowedDynamicFragment.class).getView().findViewById(R.id.lv_list);
        // Waits up to 250 rounds of 40 ms, 10 s in all, for the first page to fill; getCount
        // includes the header and footer rows the HeaderViewListAdapter wraps around the data.
        for (int i = 0; i < 250 && followed.getCount() < 11; i++) {
            TfSupport.idle(40);
        }
        // The page opens at its first row, the newest followed dynamic.
        assertTrue(TfSupport.texts(followed).contains("leg 13 of the long haul"));
        // The user drags the list up; its end comes near and the next page loads.
        drag(followed, followed.getHeight() - 10, 10);
        TfSupport.run(1000);
        // Once the list has scrolled and the next page has loaded, the newest row is off screen.
        assertFalse(TfSupport.texts(followed).contains("leg 13 of the long haul"));
        // Dragging it down brings the earlier rows back, up to the first.
        for (int i = 0; i < 10 && !TfSupport.texts(followed).contains("leg 13 of the long haul"); i++) {
            drag(followed, 10, followed.getHeight() - 10);
            TfSupport.run(300);
        }
        assertTrue(TfSupport.texts(followed).contains("leg 13 of the long haul"));
        assertTrue(TfSupport.scrollTo(followed, "leg 1 of the long haul"));
        // The wrapped adapter counts data rows only, so 13 means both pages arrived and no row
        // came twice.
        assertEquals(13, ((android.widget.HeaderViewListAdapter) followed.getAdapter()).getWrappedAdapter().getCount());
    }

    /** A finger's drag over the list from y to toY, a move every 30 px. */
    public static void drag(View list, int y, int toY) {
        // Event times use uptimeMillis, the clock MotionEvent times are measured on.
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Steps of 30 px run in the drag's direction: from y 10 to toY 100 the moves fall at 40
        // and 70, then the up event lands on 100.
        int step = toY > y ? 30 : -30;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The loop stops before passing toY, so the last move can fall short of it; the up event
        // is always placed on toY itself.
        for (y += step; step > 0 ? y < toY : y > toY; y += step) {
            // Each event is 10 ms after the one before, so the list sees a steady drag rather than
            // a jump.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void aDynamicCollectedFromItsMenuIsListedInMyCollections() throws Exception {
        // roadca posts and roadcb collects, so the dynamic found in the collections belongs to
        // another driver.
        TfSupport.signIn("roadca");
        post("spare tarp at the Yulin yard");
        TfSupport.signIn("roadcb");
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        assertTrue(TfSupport.scrollTo(hotList(main), "spare tarp at the Yulin yard"));
        // Drains the starts queued so far; the next() after the row tap then gives the details
        // intent, and the one after 我的收藏 gives the collections screen's.
        TfSupport.next();
        Tap.text(main.getWindow().getDecorView(), "spare tarp at the Yulin yard");
        CircleDynamicDetailsActivity screen = TfSupport.open(TfSupport.next());
        assertTrue(TfSupport.shows(screen, "spare tarp at the Yulin yard"));
        Tap.view(screen.findViewById(R.id.tv_setting));
        Tap.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏/取消收藏");
        // The run lets the collect request finish before the collections page is loaded from the
        // server.
        TfSupport.run(1000);
        Tap.text(main.getWindow().getDecorView(), "我的");
        Tap.text(main.getWindow().getDecorView(), "我的收藏");
        assertTrue(TfSupport.shows(TfSupport.open(TfSupport.next()), "spare tarp at the Yulin yard"));
    }

    @Test
    public void theMoreIconOfAnotherDriversRowOffersToFollowReportAndCollect() throws Exception {
        TfSupport.signIn("roadma");
        post("chains needed past Wushaoling");
        TfSupport.signIn("roadmb");
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        assertTrue(TfSupport.scrollTo(hotList(main), "chains needed past Wushaoling"));
        View row = Tap.find(main.getWindow().getDecorView(), "chains needed past Wushaoling");
        // Climbs from the text view through its parents until one holds the row's more icon, so
        // the tap hits this row's icon and not another row's.
        while (row.findViewById(R.id.truck_friends_circle_admin_setting_iv) == null) {
            row = (View) row.getParent();
        }
        Tap.view(row.findViewById(R.id.truck_friends_circle_admin_setting_iv));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The menu is the newest dialog, and each of its three entries is looked up in it by text.
        assertNotNull(Tap.find(menu, "关注/取消关注"));
        assertNotNull(Tap.find(menu, "举报/删除"));
        assertNotNull(Tap.find(menu, "收藏/取消收藏"));
    }

    @Test
    public void theLikesRankingShowsAOneWayFollowByItsIcon() throws Exception {
        String driver = TfSupport.signIn("roadrk");
        String aid = post("fresh tyres all round");
        TfSupport.signIn("roadrl");
        // roadrl likes and follows roadrk straight through the server while roadrk follows nobody,
        // which makes the follow one-way.
        TfSupport.get(ApiUrls.logZanUrl + aid);
        TfSupport.get(ApiUrls.logConcernAddUidUrl + driver);
        CirclePopPersonActivity ranking = PeopleAndTopicsJobsTest.likesRanking();
        assertTrue(TfSupport.scrollTo(list(ranking), "roadrk"));
        View row = Tap.find(ranking.getWindow().getDecorView(), "roadrk");
        // Climbs to the ranking row, rl_topic_item, so iv_relation is read from roadrk's own row.
        while (row.getId() != R.id.rl_topic_item) {
            row = (View) row.getParent();
        }
        android.widget.ImageView icon = (android.widget.ImageView) row.findViewById(R.id.iv_relation);
        // getCreatedFromResId tells which resource the icon was made from, so the check names the
        // followed mipmap instead of comparing bitmaps.
        assertEquals(R.mipmap.circle_relation_followed, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The device's geocoder, which knows the place of the fix. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        /**
         * Set by standAt and returned by every Geocoder under this shadow; being static, it keeps
         * the last places set until standAt runs again.
         */
        static List<Address> places;

        @Implementation
        protected static boolean isPresent() {
            // Reporting the geocoder as present lets code that checks Geocoder.isPresent go on to
            // ask it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The point and maxResults are ignored: every lookup returns the list standAt put in
            // places, or null if standAt never ran.
            return places;
        }
    }

    @Test
    @Config(shadows = KnownPlaces.class)
    public void theLocationChosenOnItsScreenGoesWithTheDynamic() throws Exception {
        TfSupport.signIn("roadM");
        // standAt grants the location permissions, sets a network fix at 34.26, 108.94 and makes
        // the geocoder answer with the 钟楼 place in 西安市.
        Context context = standAt(34.26, 108.94, "陕西省", "西安市", "钟楼", "陕西省西安市莲湖区钟楼");

        Intent intent = new Intent(context, CirclePostActivity.class);
        intent.putExtra("post_id", "");
        CirclePostActivity post = TfSupport.open(intent);
        Tap.view(post.findViewById(R.id.rl_get_location));
        // The location screen is started for a result, so its intent is taken from the post
        // screen's started-for-result queue and opened by hand.
        Intent started = shadowOf(post).getNextStartedActivityForResult().intent;
        TruckFriendsSetLocationActivity where = TfSupport.open(started);
        // The area and the city from standAt show joined by a space: 陕西省 and 西安市 give 陕西省 西安市.
        assertTrue(TfSupport.shows(where, "陕西省 西安市"));
        assertTrue(TfSupport.shows(where, "钟楼"));
        Tap.view(where.findViewById(R.id.tv_show_location));
        assertTrue(where.isFinishing());
        // The result is handed to the post screen by hand, together with the same request intent,
        // through the shadow's receiveResult.
        shadowOf(post).receiveResult(started, Activity.RESULT_OK, shadowOf(where).getResultIntent());

        ((EditText) post.findViewById(R.id.et_content)).setText("parked by the bell tower");
        Tap.view(post.findViewById(R.id.tv_commit));
        TfSupport.run(1500);
        JSONObject newest = new JSONObject(TfSupport.get(ApiUrls.newIndexUrl + "startid=0")).getJSONArray("log").getJSONObject(0);
        assertEquals("parked by the bell tower", newest.getString("content"));
        assertEquals("西安市", newest.getString("city"));
        // city comes from the geocoder's locality and latitude from the fix, sent as the string
        // 34.26.
        assertEquals("34.26", newest.getString("latitude"));
    }

    @Test
    public void withoutAFixTheLocationScreenSaysSoAndCanLeaveThePlaceOut() {
        // No fix or geocoder answer is set in this test, so the location screen has nothing to
        // show but its failure word.
        TruckFriendsSetLocationActivity where = TfSupport.open(
                new Intent(TfSupport.context(), TruckFriendsSetLocationActivity.class));
        assertTrue(TfSupport.shows(where, "定位失败，请检查网络和权限是否正常打开"));
        Tap.view(where.findViewById(R.id.tv_not_location));
        // Leaving the place out still returns a result, with city as an empty string rather than
        // absent.
        assertEquals("", shadowOf(where).getResultIntent().getStringExtra("city"));
        assertTrue(where.isFinishing());
    }

    @Test
    public void theVideoButtonAsksForTheCameraThenOpensTheRecorderWhoseVideoTakesThePhotosPlace() throws Exception {
        TfSupport.signIn("roadS");
        Intent intent = new Intent(TfSupport.context(), CirclePostActivity.class);
        intent.putExtra("post_id", "");
        CirclePostActivity post = TfSupport.open(intent);
        // The three permissions the video button is expected to ask for, in the order the grant
        // results below follow.
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Tap.view(post.findViewById(R.id.add_video_iv));
        // The system's permission screen opens first.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(post).getNextStartedActivityForResult().intent.getAction());
        // Request code 0 with RECORD_AUDIO denied: one refusal among the three brings the toast
        // and no recorder.
        post.onRequestPermissionsResult(0, wanted, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("请在设置中开启授权相机和录音权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(post).getNextStartedActivityForResult());

        // Granting all three up front lets the second tap go straight to the recorder, with no
        // permission screen.
        shadowOf((Application) TfSupport.context()).grantPermissions(wanted);
        Tap.view(post.findViewById(R.id.add_video_iv));
        Intent recorder = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(VideoRecordActivity.class.getName(), recorder.getComponent().getClassName());
        Intent video = new Intent();
        video.putExtra("videoPath", "/sdcard/record/trip.mp4");
        video.putExtra("videoImagePath", "/sdcard/record/trip.jpg");
        // The recorder's result carries the video's path and its still image; receiving it swaps
        // the photo area for the video area.
        shadowOf(post).receiveResult(recorder, Activity.RESULT_OK, video);
        assertEquals(View.VISIBLE, post.findViewById(R.id.edit_video_image_layout).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.edit_media_layout).getVisibility());
    }

    @Test
    public void photosPickedWithoutWordsAreKeptAsADraftWhenLeaving() throws Exception {
        TfSupport.signIn("roadDr");
        CirclePostActivity post = TfSupport.open(new Intent(TfSupport.context(), CirclePostActivity.class).putExtra("post_id", ""));
        Tap.view(post.findViewById(R.id.add_image_iv));
        // Choosing the album entry in the photo source dialog starts the picker for a result.
        Tap.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
        java.util.ArrayList<com.bradazo.model.ImageInfo> chosen = new java.util.ArrayList<com.bradazo.model.ImageInfo>();
        chosen.add(new com.bradazo.model.ImageInfo("/sdcard/DCIM/pass.jpg", "pass.jpg", 1, false));
        // The picker's answer is a list of ImageInfo under photoPickSelectedList, here one photo
        // at /sdcard/DCIM/pass.jpg.
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photoPickSelectedList", chosen));

        // No words were typed but a photo was picked, so cancel asks about a draft instead of
        // closing.
        Tap.view(post.findViewById(R.id.tv_cancel));
        assertFalse(post.isFinishing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("是否保存到草稿箱？", ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        Tap.view(prompt.findViewById(R.id.tv_commit));
        assertTrue(post.isFinishing());
        String draft = post.getSharedPreferences(com.dramevik.circle.utils.AppUtils.PREFS_NAME, 0).getString("circle_post_json", "");
        String images = new JSONObject(draft).getJSONObject("info").getJSONArray("imgUrl").toString();
        // The replace turns escaped slashes back into plain ones, so the check holds whether or
        // not the JSON writer escaped them; images doubles as the failure message.
        assertTrue(images, images.replace("\\/", "/").contains("\"/sdcard/DCIM/pass.jpg\""));
    }

    @Test
    public void aForwardedVideoWithoutWordsGetsItsDefaultCaption() throws Exception {
        TfSupport.signIn("roadV");
        // As the headlines' video list opens the post screen to forward a video.
        Intent intent = new Intent(TfSupport.context(), CirclePostActivity.class);
        intent.putExtra("post_id", "");
        // source forward_video, together with sourceId and sourceTitle, makes the post a forward;
        // with the box left empty, the content posted is the default caption checked below.
        intent.putExtra("source", "forward_video");
        intent.putExtra("sourceId", "31415");
        intent.putExtra("sourceImg", "");
        intent.putExtra("sourceTitle", "Crossing the Tianshan in winter");
        intent.putExtra("sourceShareSlot", "0");
        intent.putExtra("sourceType", "2");
        CirclePostActivity screen = TfSupport.open(intent);
        // Unlike a plain post, a forward may be submitted with no words.
        Tap.view(screen.findViewById(R.id.tv_commit));
        TfSupport.run(1500);
        assertTrue(screen.isFinishing());
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        JSONObject newest = new JSONObject(TfSupport.get(ApiUrls.newIndexUrl + "startid=0")).getJSONArray("log").getJSONObject(0);
        assertEquals("转发视频", newest.getString("content"));
        assertEquals("31415", newest.getString("sourceId"));
    }

    @Test
    public void aPhotoOnlyDynamicOpensFromItsRowInTheFeedAndItsAuthorFromHisName() throws Exception {
        String author = TfSupport.signIn("roadPh");
        RequestParams params = new RequestParams();
        // The content is empty, so the row has no words to tap; the test taps the row's time
        // instead.
        params.put("content", "");
        params.put("img", "circle/qilian1.jpg");
        String aid = new JSONObject(TfSupport.post(ApiUrls.logAddUrl, params)).getString("aid");
        MainActivity main = TfSupport.openMain();
        Tap.text(main.getWindow().getDecorView(), "卡友圈");
        assertTrue(TfSupport.scrollTo(hotList(main), "roadPh"));
        View row = Tap.find(main.getWindow().getDecorView(), "roadPh");
        // Climbs to the row, lay_item, so its time and name are looked up inside this row only.
        while (row.getId() != R.id.lay_item) {
            row = (View) row.getParent();
        }
        // Drains queued starts, so each next() after a tap reads the intent that tap started.
        TfSupport.next();
        Tap.text(row, ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        Intent details = TfSupport.next();
        assertEquals(CircleDynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(aid, details.getStringExtra("aid"));
        Tap.text(row, "roadPh");
        Intent page = TfSupport.next();
        assertEquals(CircleUserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(author, page.getStringExtra("uid"));
    }

    @Test
    public void theAuthorOfACommentTapsItsDeleteAndIsAskedToConfirm() throws Exception {
        TfSupport.signIn("roadDc");
        // roadDc posts and then comments on his own dynamic, so the comment's delete word is shown
        // to its author.
        String aid = post("which lane for the toll");
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("content", "the left one, sorry");
        TfSupport.post(ApiUrls.reviewUrl, params);
        CircleDynamicDetailsActivity screen = fromTheFeed("which lane for the toll");
        // The comment is scrolled into view before its delete word can be tapped.
        assertTrue(TfSupport.scrollTo(list(screen), "the left one, sorry"));
        Tap.text(screen.getWindow().getDecorView(), "删除");
        assertEquals("确定要删除吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    /** Opens the dynamic's details and, by tapping its author's name there, the author's page. */
    static CircleUserInfoActivity authorsPage(String aid, String author) {
        CircleDynamicDetailsActivity screen = openDetails(aid);
        assertTrue(TfSupport.shows(screen, author));
        // The next() before the tap drains queued starts, so the one after it returns the intent
        // the name tap started; the 1 s run then lets the page load.
        TfSupport.next();
        Tap.text(screen.getWindow().getDecorView(), author);
        CircleUserInfoActivity page = TfSupport.open(TfSupport.next());
        TfSupport.run(1000);
        return page;
    }

    static Fragment find(FragmentManager manager, Class<?> type) {
        // Depth-first: each fragment is tested before its child fragments, and the first match in
        // the manager's order wins; a tree with no match gives null.
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theWritersCommentsShowAsCommentsAndHeDeletesOne() throws Exception {
        TfSupport.signIn("roadW1");
        String aid = post("chains needed on the Erlang pass");
        TfSupport.signIn("roadW2");
        // roadW2 writes both comments on roadW1's dynamic straight through reviewUrl.
        for (String words : new String[]{"fitted mine at the foot", "took them off at the top"}) {
            RequestParams params = new RequestParams();
            params.put("aid", aid);
            params.put("content", words);
            TfSupport.post(ApiUrls.reviewUrl, params);
        }
        CircleDynamicDetailsActivity screen = fromTheFeed("chains needed on the Erlang pass");
        // Both read as comments on the dynamic, not as replies ("name: words").
        assertTrue(TfSupport.scrollTo(list(screen), "took them off at the top"));
        assertNotNull(Tap.find(screen.getWindow().getDecorView(), "took them off at the top"));
        assertTrue(TfSupport.scrollTo(list(screen), "fitted mine at the foot"));
        View row = Tap.find(screen.getWindow().getDecorView(), "fitted mine at the foot");
        assertNotNull(row);
        // Climbs to the list's own child, the comment row, so 删除 is tapped in this comment's row
        // and not in the other one's.
        while (!(row.getParent() instanceof android.widget.AbsListView)) {
            row = (View) row.getParent();
        }
        Tap.text(row, "删除");
        // The confirm dialog is the newest dialog; tapping 确定 in it sends the deletion.
        Tap.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        TfSupport.run(1000);
        assertEquals(1, detail(aid).getInt("count_comment"));
        assertTrue(TfSupport.scrollTo(list(screen), "took them off at the top"));
        // The other comment is scrolled into view first, so the deleted one's absence cannot be
        // put down to scrolling alone.
        assertEquals(null, Tap.find(screen.getWindow().getDecorView(), "fitted mine at the foot"));
    }

    @Test
    @Config(shadows = KnownPlaces.class)
    public void aPlaceIsChosenByTappingItsRowOnTheLocationScreen() {
        // The location screen lists the place by its address line; tapping that line returns the
        // feature name 春熙路 as address.
        Context context = standAt(30.66, 104.06, "四川省", "成都市", "春熙路", "四川省成都市锦江区春熙路");
        CirclePostActivity post = TfSupport.open(new Intent(context, CirclePostActivity.class).putExtra("post_id", ""));
        Tap.view(post.findViewById(R.id.rl_get_location));
        TruckFriendsSetLocationActivity where = TfSupport.open(shadowOf(post).getNextStartedActivityForResult().intent);
        assertTrue(TfSupport.shows(where, "四川省成都市锦江区春熙路"));
        Tap.text(where.getWindow().getDecorView(), "四川省成都市锦江区春熙路");
        assertTrue(where.isFinishing());
        assertEquals("春熙路", shadowOf(where).getResultIntent().getStringExtra("address"));
    }

    /** Puts the phone at the given point, where the geocoder knows one place; gives the context. */
    private static Context standAt(double latitude, double longitude, String area, String city, String feature, String line) {
        // Grants both location permissions, enables the network provider and sets the fix as its
        // last known location, all through the shadow LocationManager.
        Context context = TfSupport.context();
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setAdminArea(area);
        place.setLocality(city);
        place.setFeatureName(feature);
        place.setAddressLine(0, line);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        // Only tests run with @Config(shadows = KnownPlaces.class) see this place; in any other
        // test the static list is set but never read.
        KnownPlaces.places = Collections.singletonList(place);
        return context;
    }

    @Test
    public void theLocalVideoListClosesByItsCancel() throws Exception {
        Activity videos = TfSupport.open(new Intent(TfSupport.context(), LocalVideoListActivity.class).putExtra("videoSize", "30"));
        Tap.text(videos.getWindow().getDecorView(), "取消");
        assertTrue(videos.isFinishing());
    }

    @Test
    public void theLocalVideoListPassesOverAVideoFileWithoutExtension() throws Exception {
        // Storage is marked mounted and the provider is registered under the media store's
        // authority, so the video list's query reaches Videos.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.Robolectric.buildContentProvider(Videos.class).create(android.provider.MediaStore.AUTHORITY);
        Activity videos = TfSupport.open(new Intent(TfSupport.context(), LocalVideoListActivity.class).putExtra("videoSize", "30"));
        TfSupport.run(1000);
        // The list is read and the loading dialog goes; the clip is left out.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The only clip's file has no extension, so nothing is listed and the grid stays hidden.
        assertEquals(View.GONE, videos.findViewById(R.id.local_video_gv).getVisibility());
    }

    /** The device's video store: one clip of 5 s whose file has no extension. */
    public static class Videos extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The four values fill the projection's columns by position, so the row fits only a
            // four-column projection in matching order; 5000 is the 5 s length and
            // /sdcard/DCIM/clip the file without extension.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[]{"clip", 1024L, 5000L, "/sdcard/DCIM/clip"});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // Only query serves the list; the other operations answer null or 0.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theRecordedVideosPreviewClosesByItsBackArrow() throws Exception {
        TfSupport.signIn("roadZz");
        CirclePostActivity post = TfSupport.open(new Intent(TfSupport.context(), CirclePostActivity.class).putExtra("post_id", ""));
        shadowOf((Application) TfSupport.context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permissions were granted first, so this tap starts the recorder at once.
        Tap.view(post.findViewById(R.id.add_video_iv));
        Intent recorder = shadowOf(post).getNextStartedActivityForResult().intent;
        java.io.File frame = new java.io.File(TfSupport.context().getCacheDir(), "pass.png");
        // The still image points at a real file: the placeholder PNG is copied into the cache dir,
        // replacing any copy left from an earlier run.
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/data/placeholder.png"), frame.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(post).receiveResult(recorder, Activity.RESULT_OK, new Intent()
                .putExtra("videoPath", "/sdcard/record/pass.mp4").putExtra("videoImagePath", frame.getPath()));
        TfSupport.run(300);
        Tap.view(post.findViewById(R.id.edit_video_iv));
        // edit_video_iv starts the preview with a plain start, so its intent comes from next().
        Activity preview = TfSupport.open(TfSupport.next());
        Tap.view(preview.findViewById(R.id.video_preview_back_iv));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aLongCommentOnTheDetailsOpensInFullByItsToggle() throws Exception {
        TfSupport.signIn("roadZy");
        String aid = post("which way round the jam at Zhengzhou");
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        // Six lines of comment, more than the four that the collapsed comment shows.
        params.put("content", "take the ring road\nthen the G4\nthen the S87\nthen the G30\nthen the G107\nand you are out");
        TfSupport.post(ApiUrls.reviewUrl, params);
        CircleDynamicDetailsActivity screen = openDetails(aid);
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.lv_list);
        assertTrue(TfSupport.shows(screen, "which way round the jam at Zhengzhou"));
        // Selecting the last item scrolls the comment row into the list's view.
        list.setSelection(list.getCount() - 1);
        assertTrue(TfSupport.shows(screen, "take the ring road"));
        TextView comment = (TextView) screen.findViewById(R.id.tv_comment_content);
        assertEquals(4, comment.getMaxLines());
        Tap.text(screen.getWindow().getDecorView(), "展开/收起");
        // The view is looked up again after the toggle, since the list may have rebuilt its rows.
        comment = (TextView) screen.findViewById(R.id.tv_comment_content);
        assertEquals(Integer.MAX_VALUE, comment.getMaxLines());
    }
}
