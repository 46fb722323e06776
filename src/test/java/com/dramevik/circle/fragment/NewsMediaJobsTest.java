/*
 * Robolectric tests that drive the app's headline screens against a StubServer started before each
 * test, then check what the screens show, which intents they start, which broadcasts they send and
 * what the server's store holds afterwards. A test builds an activity, waits on a condition
 * through the shared await helper, taps views by their text or directly, and then reads the next
 * started intent from the application shadow. Robolectric does not launch that screen itself, so
 * the test opens it by hand with the intent. Several tests change shared state (store rows, the
 * cached "ad" and "newschannel" entries, the active network info) and put it back in finally
 * blocks so later tests see the original data. count, keepFeedAd and hits are not private, so
 * other tests can reuse them.
 */
package com.dramevik.circle.fragment;

import static com.dramevik.circle.fragment.NewsJobsTest.await;
import static com.dramevik.circle.fragment.NewsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.bean.AudioBean;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.TopicEntity;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.AtlasRecommendActivity;
import com.dramevik.circle.headlines.activity.HeadLinesTypeActivity;
import com.dramevik.circle.headlines.activity.NewsCollectionActivity;
import com.dramevik.circle.headlines.activity.NewsMoreActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The headline channels against the server stand-in: a video (with its like) and an atlas opened
 * from their rows, the recommended atlases, choosing a video type in the type panel, the channel
 * screen (NewsCollectionActivity: video, news, audio, atlas and guide pages) with playing a radio
 * row, and the 更多 screen and the feed's native menu entries.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsMediaJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test finds the server's data rows (atlas ids 3000 to
        // 3002, the news, audio and guide rows) that its assertions count on.
        StubServer.start();
    }

    /**
     * Builds the activity with the given intent, takes it through setup (create, start, resume and
     * visible) and returns the live instance. The type parameter spares callers a cast.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Consumes the oldest intent the application has started and not yet handed out, so two calls
     * return two different intents. It returns null when none is pending. Tests that only need to
     * know whether a screen was started use peekNextStartedActivity instead, because it leaves the
     * intent in place.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The items of the kind in the first list or grid under the view. */
    static int count(View view, Class<?> kind) {
        // When the view is an AdapterView with an adapter, its adapter items are counted, not its
        // child views, so rows scrolled out of sight still count. For example, an adapter holding
        // three AtlasBean items and one ADEntity gives 3 for AtlasBean. The search stops at that
        // view, even when the count is 0.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            int n = 0;
            for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
                n += kind.isInstance(((AdapterView<?>) view).getAdapter().getItem(i)) ? 1 : 0;
            }
            return n;
        }
        // For a ViewGroup without an adapter, including an AdapterView whose adapter is still
        // null, the search goes depth-first through the children. It returns the first non-zero
        // count, so a list with no matches does not hide a later sibling list that has some. A
        // plain view ends the loop at once and gives 0.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int n = count(((ViewGroup) view).getChildAt(i), kind);
            if (n > 0) {
                return n;
            }
        }
        return 0;
    }

    @Test
    public void tappingAVideoRowOfTheFeedShowsTheVideoWithItsCounts() throws Exception {
        NewsJobsTest.quiet(); // the feed's first refresh is dropped within 2 s of the last tap (ClickThrottle)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lv_list);
        // The condition asks for an index above zero, so a VideoBean found only at row 0 keeps the
        // wait going.
        await("the feed", () -> NewsJobsTest.indexOf(list.getAdapter(), VideoBean.class) > 0);
        NewsJobsTest.quiet();
        int row = NewsJobsTest.indexOf(list.getAdapter(), VideoBean.class);
        VideoBean video = (VideoBean) list.getAdapter().getItem(row);
        View card = NewsJobsTest.row(list, row);
        // Rows whose subType is "2" are opened by tapping their title, and the others by their
        // play icon. Both paths must start an intent whose videoId is the row's id.
        if ("2".equals(video.getSubType())) {
            Tap.text(card, video.getVideoTitle());
        } else {
            Tap.view(card.findViewById(R.id.video_play_iv));
        }
        Intent intent = next();
        assertEquals(video.getVideoId(), intent.getStringExtra("videoId"));

        final VideoDetailsActivity screen = open(VideoDetailsActivity.class, intent);
        final TextView likes = (TextView) screen.findViewById(R.id.video_details_like_tv);
        // The like count only counts as shown once it is visible and not empty. After that, it
        // must match the praise count of the row that was tapped.
        await("the video's counts", () -> likes.getVisibility() == View.VISIBLE && likes.getText().length() > 0);
        assertEquals(video.getPraiseCount(), likes.getText().toString());

        // A like is counted by the server once; a second one is refused on the device.
        final String liked = String.valueOf(Integer.parseInt(video.getPraiseCount()) + 1);
        // The like control is reached through its own text, which is the current count.
        Tap.text(screen.getWindow().getDecorView(), video.getPraiseCount());
        await("the like", () -> liked.equals(likes.getText().toString()));
        // The control now shows the new count. Tapping it a second time must not change the count
        // and must produce the already-liked toast.
        Tap.text(screen.getWindow().getDecorView(), liked);
        assertEquals("您已点赞过", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A second screen built from the same intent loads its counts afresh. It must show the
        // raised count, which proves the server kept the first like.
        final TextView again = (TextView) open(VideoDetailsActivity.class, intent).findViewById(R.id.video_details_like_tv);
        await("the counted like", () -> liked.equals(again.getText().toString()));
    }

    @Test
    public void anAtlasShowsItsPicturesAndItsRecommendedAtlases() throws Exception {
        final View atlases = page(openChannels("图片"), AtlasListFragment.class);
        // The atlas page of the channel screen must list the three atlas rows of the server's
        // data.
        await("the atlases", () -> count(atlases, AtlasBean.class) == 3);
        ListView rows = (ListView) atlases.findViewById(R.id.atlas_lv);
        NewsJobsTest.quiet();
        // The picture count lies over the picture: a touch on it reaches the picture.
        View first = NewsJobsTest.row(rows, 0);
        Tap.text(first, ((TextView) first.findViewById(R.id.atlas_image_map_tv_imgTotal)).getText().toString());
        Intent intent = next();
        // The first row is atlas 3000. Its details screen shows six pictures and the caption of
        // the first one.
        assertEquals("3000", intent.getStringExtra("atlasId"));
        AtlasDetailsActivity atlas = open(AtlasDetailsActivity.class, intent);
        final TextView pages = (TextView) atlas.findViewById(R.id.atlas_details_page_count_tv);
        await("the pictures", () -> "6".equals(pages.getText().toString()));
        assertEquals("展会现场（1）", ((TextView) atlas.findViewById(R.id.atlas_details_tv)).getText().toString());

        // The recommend screen is started directly with the atlas id rather than through a tap.
        intent = new Intent(RuntimeEnvironment.getApplication(), AtlasRecommendActivity.class);
        intent.putExtra("atlasId", "3000");
        AtlasRecommendActivity more = open(AtlasRecommendActivity.class, intent);
        final GridView grid = (GridView) more.findViewById(R.id.atlas_recommend_gridview);
        // Two other atlases fill the grid. The atlas whose id is in the intent is not among them.
        await("the other atlases", () -> grid.getAdapter().getCount() == 2);
        // The atlas of the same type comes first; tapping it opens it in place of this screen.
        Tap.text(grid, "图集：车队风采");
        assertEquals("3002", next().getStringExtra("atlasId"));
        // Opening the tapped atlas must finish this screen instead of stacking on it.
        assertTrue(more.isFinishing());
    }

    /**
     * ViewName picks the tab that opens first, and ViewType is passed empty. The fragments are
     * looked up afterwards with page.
     */
    private static NewsCollectionActivity openChannels(String name) throws Exception {
        NewsJobsTest.quiet(); // the video page's first refresh is dropped within 2 s of the last tap (ClickThrottle)
        return Robolectric.buildActivity(NewsCollectionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsCollectionActivity.class).putExtra("ViewType", "").putExtra("ViewName", name)).setup().get();
    }

    /**
     * Returns the view of the first fragment of exactly this class. Subclasses do not match. The
     * fragment must have either no arguments or a ViewType argument of "1". The result is null
     * when no fragment matches or its view is not created yet.
     */
    private static View page(NewsCollectionActivity screen, Class<?> type) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && (f.getArguments() == null || "1".equals(f.getArguments().getString("ViewType")))) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void anAtlasWhosePicturesDoNotComeShowsTheRetryPanelAndRetries() throws Exception {
        // Row 3001 of the news_recommend table is fetched, and its Images field is taken out while
        // the screen first loads, so the first answer has no pictures. The removed value is kept
        // so it can be put back.
        com.alibaba.fastjson.JSONObject row = (com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("Store", "get", "news_recommend", "Id", "3001");
        Object images = row.remove("Images");
        AtlasDetailsActivity atlas;
        try {
            atlas = open(AtlasDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AtlasDetailsActivity.class)
                    .putExtra("atlasId", "3001").putExtra("typeId", "2"));
            final View retry = atlas.findViewById(R.id.ll_no_result_layout);
            await("the retry panel", () -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, atlas.findViewById(R.id.rl_has_data).getVisibility());
        } finally {
            row.put("Images", images);
        }
        Tap.text(atlas.getWindow().getDecorView(), "加载失败，点击重试");
        final TextView pages = (TextView) atlas.findViewById(R.id.atlas_details_page_count_tv);
        // After the retry the same screen shows the seven pictures of atlas 3001, and its data
        // layout, which the failure had hidden, is shown again.
        await("the pictures", () -> "7".equals(pages.getText().toString()));
        assertEquals(View.VISIBLE, atlas.findViewById(R.id.rl_has_data).getVisibility());
    }

    @Test
    public void choosingAVideoTypeInTheTypePanelReloadsTheVideoPageWithThatType() throws Exception {
        final View videos = page(openChannels("视频"), VideoListFragment.class);
        await("the videos", () -> count(videos, VideoBean.class) == 4);
        NewsJobsTest.quiet();
        // The page's type word opens the type panel. flag 2 marks video types, while the atlas
        // page's word later gives flag 1.
        Tap.text(videos, "推荐");
        Intent intent = next();
        assertEquals(2, intent.getIntExtra("flag", 0));
        HeadLinesTypeActivity panel = open(HeadLinesTypeActivity.class, intent);
        final ListView types = (ListView) panel.findViewById(R.id.headlines_type_lv);
        await("the video types", () -> types.getAdapter().getCount() == 2);
        // Choosing a type closes the panel at once. Meanwhile the still-open video page reloads
        // with only that type's two videos and shows the type's name in its label.
        Tap.text(types, "技术");
        assertTrue(panel.isFinishing());
        await("the videos of the type", () -> count(videos, VideoBean.class) == 2);
        assertEquals("技术", ((TextView) videos.findViewById(R.id.atlas_type_tv)).getText().toString());
    }

    @Test
    public void theChannelScreenFillsEachChannelFromTheServer() throws Exception {
        NewsCollectionActivity screen = openChannels("视频");
        // Page: its fragment, the kind its list holds and how many of the data file's rows it shows.
        Object[][] pages = {{"视频", VideoListFragment.class, VideoBean.class, 4}, {"新闻", ArticleListFragment.class, TopicEntity.class, 2},
                {"音频", AudioListFragment.class, AudioBean.class, 2}, {"图片", AtlasListFragment.class, AtlasBean.class, 3},
                {"导购", ShoppingGuideFragment.class, TopicEntity.class, 2}};
        // Each tab is tapped in turn, then its fragment is found and its list is counted. The
        // lambda may use page because the enhanced-for variable is effectively final. The
        // (Integer) cast unboxes the expected count for the == comparison with count's int.
        for (Object[] page : pages) {
            Tap.text(screen.findViewById(R.id.pager_tabstrip), (String) page[0]);
            final View list = page(screen, (Class<?>) page[1]);
            await(page[0] + " rows", () -> count(list, (Class<?>) page[2]) == (Integer) page[3]);
        }
    }

    @Test
    public void newsThatComeAfterAnEmptyRefreshShowInTheNewsPage() throws Exception {
        java.util.List<com.alibaba.fastjson.JSONObject> table = (java.util.List<com.alibaba.fastjson.JSONObject>)
                com.dramevik.recharge.ServicesTesting.stand("Store", "table", "news_recommend");
        // The news page's articles are taken out for its first refresh, then put back.
        java.util.List<com.alibaba.fastjson.JSONObject> news = new java.util.ArrayList<>();
        // The table is edited while holding the monitor of the Store class, so the edit cannot
        // interleave with any code that locks on that same class.
        synchronized (Class.forName("com.dramevik.stub.server.Store")) {
            // Articles of the news page are the rows with Type "0" and ViewType "1". They are
            // collected first and removed afterwards, so the list is not changed while it is being
            // streamed.
            table.stream().filter(row -> "0".equals(row.getString("Type")) && "1".equals(row.getString("ViewType"))).forEach(news::add);
            table.removeAll(news);
        }
        View page;
        final ListView list;
        try {
            page = page(openChannels("新闻"), ArticleListFragment.class);
            list = (ListView) page.findViewById(R.id.xListView);
            // An empty first answer hides the list (GONE) rather than showing it with no rows.
            await("the empty answer", () -> list.getVisibility() == View.GONE);
        } finally {
            synchronized (Class.forName("com.dramevik.stub.server.Store")) {
                // The articles go back at the end of the table, in a finally block, so even a
                // failed wait leaves the table whole. Their position among the other rows may
                // differ from before.
                table.addAll(news);
            }
        }
        NewsJobsTest.quiet(); // the pull starts a refresh once the last one has wound up
        // A drag from 10 down to 810 on the refresh layout pulls the page down, which starts a new
        // refresh. This refresh now gets the two articles.
        com.dramevik.circle.truckfriends.DynamicJobsTest.drag(page.findViewById(R.id.ten_hot_forum_refresh_layout), 10, 810);
        await("the news shown", () -> list.isShown() && count(list, TopicEntity.class) == 2);
    }

    @Test
    public void leavingTheNewsPageRightAfterLoadingMoreOfflineClosesItQuietly() throws Exception {
        NewsJobsTest.quiet();
        // The controller is kept, not just the activity, so the test can later take the screen
        // through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<NewsCollectionActivity> screen = Robolectric.buildActivity(NewsCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsCollectionActivity.class).putExtra("ViewType", "").putExtra("ViewName", "新闻")).setup();
        final ListView rows = (ListView) page(screen.get(), ArticleListFragment.class).findViewById(R.id.xListView);
        await("the news", () -> count(rows, TopicEntity.class) == 2);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) screen.get().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network info the app sees itself as offline. The saved info is put back
        // in the finally block.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // A drag from three quarters of the list's height up to one quarter is a swipe up. It
            // reaches the list's end and shows the load-more footer.
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() * 3 / 4, rows.getHeight() / 4);
            assertTrue(rows.findViewById(R.id.loading_more_layout).isShown());
            screen.pause().stop().destroy();
            // Three seconds of main-looper time let any task the offline load-more left behind run
            // after the destroy. The test passes when none of them throws.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void theNewsPagesAdRowReportsItsImpressionOnceWhileTheListIsScrolled() throws Exception {
        // The first visit is made online so the two articles are there for the offline visit that
        // follows.
        final ListView online = (ListView) page(openChannels("新闻"), ArticleListFragment.class).findViewById(R.id.xListView);
        await("the news kept for later", () -> count(online, TopicEntity.class) == 2);
        final String id = keepFeedAd();
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // The second screen opens offline, so it can only show what was kept from the first
            // visit, plus the feed ad from keepFeedAd.
            final ListView rows = (ListView) page(openChannels("新闻"), ArticleListFragment.class).findViewById(R.id.xListView);
            await("the kept news and the ad", () -> count(rows, TopicEntity.class) == 2 && count(rows, ADEntity.class) == 1);
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() * 3 / 4, rows.getHeight() / 4);
            // Scrolling the ad into view must send exactly one request to its impression address.
            await("the impression", () -> hits(id) == 1);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the offline load more ends
            // A second swipe after the first load-more has ended must not report the impression
            // again, so the count stays at 1.
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() * 3 / 4, rows.getHeight() / 4);
            NewsJobsTest.quiet();
            assertEquals(1, hits(id));
        } finally {
            shadowOf(network).setActiveNetworkInfo(connected);
            // Both the network and the ad entry are restored even on failure. The ad entry is
            // overwritten with null.
            com.common.core.CacheUtil.save(null, "ad");
        }
    }

    @Test
    public void theGuidePagesAdRowReportsItsImpressionOnceWhileTheListIsScrolled() throws Exception {
        final View page = page(openChannels("导购"), ShoppingGuideFragment.class);
        final ListView rows = (ListView) page.findViewById(R.id.lmv_list);
        await("the guides", () -> count(rows, TopicEntity.class) == 2);
        final String id = keepFeedAd(); // it comes while the page shows: the next refresh lists it
        try {
            // A downward pull on srl_refresh refreshes the guide page, and the refreshed list
            // includes the ad kept above.
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(page.findViewById(R.id.srl_refresh), 10, 810);
            await("the ad", () -> count(rows, ADEntity.class) == 1);
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() * 3 / 4, rows.getHeight() / 4);
            await("the impression", () -> hits(id) == 1);
            // back up to the top, and down to the ad again
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() / 4, rows.getHeight() * 3 / 4);
            NewsJobsTest.quiet();
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() * 3 / 4, rows.getHeight() / 4);
            NewsJobsTest.quiet();
            // Scrolling back to the top and down to the ad again leaves the count at one, so the
            // same ad row reports only once.
            assertEquals(1, hits(id));
        } finally {
            com.common.core.CacheUtil.save(null, "ad");
        }
    }

    @Test
    public void aFeedAdKeptBeforeTheNewsPageOpensShowsAmongTheNewsThatCome() throws Exception {
        keepFeedAd();
        // With the newschannel entry set to null, the page has no kept news to show first. The
        // single ad must still be placed among the two articles the server returns.
        com.common.core.CacheUtil.save(null, "newschannel"); // the page shows only the news that come
        try {
            final ListView rows = (ListView) page(openChannels("新闻"), ArticleListFragment.class).findViewById(R.id.xListView);
            await("the news", () -> count(rows, TopicEntity.class) == 2);
            assertEquals(1, count(rows, ADEntity.class));
        } finally {
            com.common.core.CacheUtil.save(null, "ad");
        }
    }

    /** The ad server's feed ad of the channel pages, kept as the app keeps it; gives the id its impression address carries. */
    public static String keepFeedAd() {
        // A nanoTime id makes each kept ad's impression address unique, so hits counts only this
        // test's requests. This holds even though earlier tests' hits stay in the stats table.
        String id = "A" + System.nanoTime();
        ADEntity ad = new ADEntity();
        ad.setAid("");
        ad.setAdTitle("冬季保养套餐");
        ad.setAdImageUrl("https://img1.media.example/ad/1.jpg");
        // The impression address carries the id in its query string, which is how hits later finds
        // the requests made for it.
        ad.setImpression(new String[]{"https://stats.host.example/events.gif?aid=" + id});
        // The single ad is wrapped in an ArrayList before being cached under "ad", where the
        // channel pages pick it up.
        com.common.core.CacheUtil.saveList(new java.util.ArrayList<>(java.util.Collections.singletonList(ad)), "ad");
        return id;
    }

    /**
     * Counts the entries, returned by the Store find call on the stats table, whose string form
     * contains the id. For example, two stored requests ending in aid=A123 give 2 for "A123". The
     * string form is used, so the id may appear in any field.
     */
    public static int hits(String id) throws Exception {
        int n = 0;
        for (Object hit : (java.util.List<?>) com.dramevik.recharge.ServicesTesting.stand("Store", "find", "stats", null)) {
            n += String.valueOf(hit).contains(id) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void anAtlasTypeChosenAfterScrollingToTheEndShowsThatTypesAtlases() throws Exception {
        final View atlases = page(openChannels("图片"), AtlasListFragment.class);
        await("the atlases", () -> count(atlases, AtlasBean.class) == 3);
        ListView rows = (ListView) atlases.findViewById(R.id.atlas_lv);
        // A swipe up to the end asks for the next page, which the server does not have.
        com.dramevik.circle.truckfriends.DynamicJobsTest.drag(rows, rows.getHeight() * 3 / 4, rows.getHeight() / 4);
        NewsJobsTest.quiet();
        Tap.text(atlases, "推荐");
        // The panel is opened from the intent the type word started. It lists the two atlas types.
        HeadLinesTypeActivity panel = open(HeadLinesTypeActivity.class, next());
        final ListView types = (ListView) panel.findViewById(R.id.headlines_type_lv);
        await("the atlas types", () -> types.getAdapter().getCount() == 2);
        Tap.text(types, "实拍");
        // Choosing the type after the failed next-page request must still replace the page's rows
        // with that type's single atlas.
        await("the atlases of the type", () -> count(atlases, AtlasBean.class) == 1);
    }

    @Test
    public void playingARowOfTheAudioPageAsksTheAudioServiceAndCountsThePlay() throws Exception {
        final View audios = page(openChannels("音频"), AudioListFragment.class);
        await("the radio rows", () -> count(audios, AudioBean.class) == 2);
        ListView list = (ListView) audios.findViewById(R.id.audio_lv);
        final AudioBean audio = (AudioBean) list.getAdapter().getItem(0);
        // The play count is read before the tap. The wait below reads the very same bean from the
        // adapter, so the answer is expected to update that bean.
        final int plays = Integer.parseInt(audio.getAudioPlayCount());
        Tap.text(list, audio.getAudioTitle());
        // The last broadcast sent carries the play command and the row's media address. Earlier
        // broadcasts from the screen are ignored.
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.dramevik.bbs.audioService.play", sent.get(sent.size() - 1).getStringExtra("playState"));
        assertEquals(audio.getAudioMediaUrl(), sent.get(sent.size() - 1).getStringExtra("audioPath"));
        // The wait ends once the server's count answer has raised the bean's play count by exactly
        // one.
        await("the play counted", () -> Integer.parseInt(audio.getAudioPlayCount()) == plays + 1);
    }

    @Test
    public void theAudioServiceOnceDestroyedNoLongerAnswersTheLists() {
        // The service is created, started (flags 0, start id 1) and destroyed before any command
        // is sent to it.
        Robolectric.buildService(com.dramevik.circle.service.AudioService.class).create().startCommand(0, 1).destroy();
        // A pause command of type "1" is broadcast on the service's action. Idling the main looper
        // delivers it to any receiver still registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dramevik.bbs.audioService")
                .putExtra("type", "1").putExtra("playState", "com.dramevik.bbs.audioService.pause"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every broadcast sent since the test began, including the test's own, is checked. None
        // may carry the audio_prepare_completed action, and the failing intent is printed as the
        // message.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertTrue(sent.toString(), !"audio_prepare_completed".equals(sent.getAction()));
        }
    }

    @Test
    public void aContinueAfterTheAudioServiceStoppedIsAnsweredWithoutACrash() {
        Robolectric.buildService(com.dramevik.circle.service.AudioService.class).create().startCommand(0, 1);
        // stop is sent before continuing, and the looper is idled after each one, so the service
        // handles them in that order.
        for (String state : new String[] {"stop", "continuing"}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dramevik.bbs.audioService")
                    .putExtra("type", "1").putExtra("playState", "com.dramevik.bbs.audioService." + state));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The service must answer the continue by broadcasting the audioContinuing flag, as the
        // last broadcast sent.
        assertEquals("audioContinuing", sent.get(sent.size() - 1).getStringExtra("flag"));
    }

    @Test
    public void aRowPlayedAgainAfterAnotherRowStartsAgainFromItsDuration() throws Exception {
        final View audios = page(openChannels("音频"), AudioListFragment.class);
        await("the radio rows", () -> count(audios, AudioBean.class) == 2);
        ListView list = (ListView) audios.findViewById(R.id.audio_lv);
        AudioBean first = (AudioBean) list.getAdapter().getItem(0);
        AudioBean second = (AudioBean) list.getAdapter().getItem(1);
        // The first row's duration is saved before any play. Starting the second row must leave
        // the first row's duration text unchanged.
        String duration = first.getAudioMediaTime();
        final int firstPlays = Integer.parseInt(first.getAudioPlayCount());
        final int secondPlays = Integer.parseInt(second.getAudioPlayCount());
        // Each play's count answer redraws the list, which drops a touch it lands in: wait for it.
        Tap.text(list, first.getAudioTitle());
        // The second tap waits for the first play's count, so the redraw that count causes cannot
        // swallow it.
        await("the first play counted", () -> Integer.parseInt(first.getAudioPlayCount()) == firstPlays + 1);
        Tap.text(list, second.getAudioTitle());
        assertEquals(duration, first.getAudioMediaTime());
        await("the second play counted", () -> Integer.parseInt(second.getAudioPlayCount()) == secondPlays + 1);
        Tap.text(list, first.getAudioTitle());
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The third tap must send the first row's media address again, so the first row plays anew
        // rather than staying on the second.
        assertEquals(first.getAudioMediaUrl(), sent.get(sent.size() - 1).getStringExtra("audioPath"));
    }

    @Test
    public void theMoreScreenShowsItsMenuGroupsAndOpensAChannel() throws Exception {
        NewsMoreActivity more = open(NewsMoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsMoreActivity.class));
        final View root = more.getWindow().getDecorView();
        // The more screen's groups arrive from the server. Its first assertion waits for one entry
        // and then checks that a second group's entry is also present.
        await("the menus", () -> texts(root).contains("附近卡友"));
        assertTrue(texts(root).contains("车商城"));

        // The feed's own menu: a native entry (OpenMode 1) opens its channel.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        // More than four cells means the feed's menu has been filled from the server and not just
        // laid out.
        await("the feed's menu", () -> menu.getAdapter() != null && menu.getAdapter().getCount() > 4);
        NewsJobsTest.quiet();
        Tap.text(menu, "图片");
        Intent intent = next();
        assertEquals(NewsCollectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("图片", intent.getStringExtra("ViewName"));
        // The atlas page's type word (its hint while no type is chosen) opens the atlas types.
        View atlases = page(open(NewsCollectionActivity.class, intent), AtlasListFragment.class);
        NewsJobsTest.quiet();
        Tap.text(atlases, "推荐");
        // flag 1 marks the atlas types, against flag 2 on the video page.
        assertEquals(1, next().getIntExtra("flag", 0));
    }

    /** The page at url as the stand-in serves it. */
    private static String served(String url) throws Exception {
        // try-with-resources closes the stream once the page has been read. The bytes are decoded
        // as UTF-8, and a failed request fails the calling test.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void theFeedsFeedbackAndShakeEntriesOpenTheirPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        // The wait needs the menu both shown and containing the last of the entries the loop taps.
        await("the feed's menu", () -> menu.isShown() && texts(menu).contains("摇一摇"));
        for (String name : new String[]{"意见反馈", "摇一摇"}) {
            NewsJobsTest.quiet();
            Tap.text(menu, name);
            Intent intent = next();
            // Both entries open the same web screen. Only the page behind the path extra tells
            // them apart, through its title.
            assertEquals(com.dramevik.circle.launch.ZhangHaoMiMaActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(served(intent.getStringExtra("path")).contains("<title>" + name + "</title>"));
        }
    }

    @Test
    public void theCommentsOfAnAtlasCardOfTheFeedAreItsThread() throws Exception {
        NewsJobsTest.quiet(); // the feed's first refresh is dropped within 2 s of the last tap (ClickThrottle)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lv_list);
        // As in the video test, the atlas row is waited for at an index above zero.
        await("the feed", () -> NewsJobsTest.indexOf(list.getAdapter(), AtlasBean.class) > 0);
        int row = NewsJobsTest.indexOf(list.getAdapter(), AtlasBean.class);
        AtlasBean atlas = (AtlasBean) list.getAdapter().getItem(row);
        // The refresh header keeps the list lowered, its foot under the tab bar, until the feed is in.
        await("the refresh's end", () -> list.getTop() == 0);
        // The comment layout is tapped only once the list is back at the top, so the row is really
        // on screen.
        Tap.view(NewsJobsTest.row(list, row).findViewById(R.id.atlas_list_comment_layout));
        Activity comments = open(com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity.class, next());
        // The web view's last loaded address is fetched again from the server. The page must be
        // the thread headed with the atlas title.
        String shown = served(shadowOf((android.webkit.WebView) comments.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(shown, shown.contains("<h1>" + atlas.getAtlasTitle() + "</h1>"));
    }

    @Test
    public void aLinkToAnotherSiteFollowedInTheCommentsOpensInTheBrowserAndTheThreadStays() throws Exception {
        NewsJobsTest.quiet(); // the feed's first refresh is dropped within 2 s of the last tap (ClickThrottle)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.lv_list);
        await("the feed", () -> NewsJobsTest.indexOf(list.getAdapter(), AtlasBean.class) > 0);
        int row = NewsJobsTest.indexOf(list.getAdapter(), AtlasBean.class);
        await("the refresh's end", () -> list.getTop() == 0);
        Tap.view(NewsJobsTest.row(list, row).findViewById(R.id.atlas_list_comment_layout));
        Activity comments = open(com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity.class, next());
        android.webkit.WebView page = (android.webkit.WebView) comments.findViewById(R.id.webview);
        // The thread's address is saved to check that following a link does not replace it.
        String thread = shadowOf(page).getLastLoadedUrl();
        // As the web view asks its client when a link in the page is tapped.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/news.html");
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/news.html", browser.getDataString());
        // The link goes out as a VIEW intent for the browser, and the web view keeps the thread as
        // its last loaded page.
        assertEquals(thread, shadowOf(page).getLastLoadedUrl());
    }

    /** Signs a new user in, opens atlas 3002 and taps 写评论: answers the comment box. */
    private static android.app.Dialog atlasCommentBoxOfANewUser() throws Exception {
        // Builds a fresh eleven-digit number. nanoTime modulo 100000000 plus 100000000 always has
        // nine digits, and dropping the leading 1 keeps eight zero-padded digits. For example,
        // 4567 becomes 100004567, then "00004567", giving 13900004567.
        String tel = "139" + String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        com.alibaba.fastjson.JSONObject user = (com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "newUser", "na" + tel, tel, "secret1");
        // The new user's uid is stored on the device, so the comment is sent as that user.
        com.dramevik.circle.utils.UserUtil.saveUid(RuntimeEnvironment.getApplication(), user.getString("uid"));
        AtlasDetailsActivity atlas = open(AtlasDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AtlasDetailsActivity.class)
                .putExtra("atlasId", "3002").putExtra("typeId", "1"));
        final TextView pages = (TextView) atlas.findViewById(R.id.atlas_details_page_count_tv);
        // 写评论 is tapped only once the page count is filled, that is once the atlas has loaded.
        await("the pictures", () -> pages.getText().length() > 0);
        Tap.text(atlas.getWindow().getDecorView(), "写评论");
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCommentOnAnAtlasIsKeptInItsThread() throws Exception {
        View dialog = atlasCommentBoxOfANewUser().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.comment_msg)).setText("车队很精神");
        com.dramevik.circle.Tap.text(dialog, "发送");
        // peek leaves the started intent in place so that next can hand it to open.
        await("the comments", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity comments = open(com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity.class, next());
        // The thread must open without the retry panel, and the served page must contain the sent
        // text.
        assertEquals(null, Tap.find(comments.getWindow().getDecorView(), "加载失败，点击重试"));
        assertTrue(served(shadowOf((android.webkit.WebView) comments.findViewById(R.id.webview)).getLastLoadedUrl()).contains("车队很精神"));
    }

    @Test
    public void aCommentFromTheBottomButtonAfterAReplyIsNotAReply() throws Exception {
        View dialog = atlasCommentBoxOfANewUser().getWindow().getDecorView();
        // A unique text lets the test find this post in the posts table.
        String first = "first" + System.nanoTime();
        ((TextView) dialog.findViewById(R.id.comment_msg)).setText(first);
        Tap.text(dialog, "发送");
        await("the comments", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity comments = open(com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity.class, next());
        android.webkit.WebView page = (android.webkit.WebView) comments.findViewById(R.id.webview);
        // The page's client is told the page has finished, as the web view would tell it after a
        // real load.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The page's 回复 on the first comment, then the box closed and 写评论 tapped.
        com.alibaba.fastjson.JSONObject post = (com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("Store", "get", "posts", "message", first);
        // The reply is sent through the same object the page's JavaScript calls. Its argument has
        // the form "reply:<pid>:<authorid>", taken from the stored first post.
        Object js = shadowOf(page).getJavascriptInterface("wangyeshanghuifu");
        java.lang.reflect.Method reply = js.getClass().getMethod("reply", String.class);
        // setAccessible lets the reflective call reach reply even when the interface class itself
        // is not public.
        reply.setAccessible(true);
        reply.invoke(js, "reply:" + post.getString("pid") + ":" + post.getString("authorid"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The reply box opened by the reply is cancelled before the bottom button opens a new box.
        Tap.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        Tap.text(comments.getWindow().getDecorView(), "写评论");
        final String second = "second" + System.nanoTime();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.comment_msg)).setText(second);
        Tap.text(dialog, "发送");
        await("the comment", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The second comment, sent from the bottom button after the cancelled reply, must be
        // stored with an empty replypid.
        assertEquals("", ((com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("Store", "get", "posts", "message", second)).getString("replypid"));
    }

    @Test
    public void aCommentSentOfflineOnAnAtlasDoesNotLeaveTheScreenBlocked() throws Exception {
        final android.app.Dialog comment = atlasCommentBoxOfANewUser();
        ((TextView) comment.findViewById(R.id.comment_msg)).setText("山里没信号");
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            Tap.text(comment.getWindow().getDecorView(), "发送");
            // The send counts as started once another dialog has replaced the comment box as the
            // latest.
            await("the waiting dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != comment);
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
        // The failed send must report the network error and leave the waiting dialog closed, so
        // the screen is not blocked.
        assertEquals("网络异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFeedsMoreCellOpensTheMoreScreenWhoseCellsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        await("the feed's menu", () -> menu.isShown() && texts(menu).contains("更多"));
        NewsJobsTest.quiet();
        Tap.text(menu, "更多");
        NewsMoreActivity more = open(NewsMoreActivity.class, next());
        final View root = more.getWindow().getDecorView();
        await("the menus", () -> texts(root).contains("底价买车"));
        // Once the icons are in, the later groups' cells still take their own touches.
        final android.widget.ImageView icon = ((ViewGroup) more.findViewById(R.id.gridViewServer)).getChildAt(0).findViewById(R.id.iv_menu_item);
        await("the icons", () -> icon.getDrawable() != null);
        Tap.text(root, "二手车");
        // The second-hand car cell passes its label as the biaoti extra. The low-price cell opens
        // its own screen.
        assertEquals("二手车", next().getStringExtra("biaoti"));
        Tap.text(root, "底价买车");
        assertEquals(com.dramevik.circle.explore.LowPriceBuyCarActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theFeedsHelpGoodsAndPartsEntriesOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        await("the feed's menu", () -> menu.isShown() && texts(menu).contains("配件商城"));
        // Each entry is a menu label paired with the screen it must open. Both web entries share
        // one screen.
        Object[][] entries = {{"求助", com.dramevik.circle.launch.ZhangHaoMiMaActivity.class}, {"最新货源",
                com.dramevik.circle.launch.ZhangHaoMiMaActivity.class}, {"配件商城", com.dramevik.circle.findcar.GoodsPayActivity.class}};
        for (Object[] entry : entries) {
            NewsJobsTest.quiet();
            Tap.text(menu, (String) entry[0]);
            Intent intent = next();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            // Every entry passes its own label as the biaoti extra.
            assertEquals(entry[0], intent.getStringExtra("biaoti"));
        }
    }

    @Test
    public void theGuidePagesCityControlListsTheCitiesAndACityPickedFiltersTheGuide() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stand-in comes up after the app has started: the network comes up, as the device tells it.
        main.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        final GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        await("the feed's menu", () -> menu.isShown() && texts(menu).contains("更多"));
        NewsJobsTest.quiet();
        Tap.text(menu, "更多");
        final View root = open(NewsMoreActivity.class, next()).getWindow().getDecorView();
        await("the menus", () -> texts(root).contains("导购"));
        Tap.text(root, "导购");
        final View guide = page(open(NewsCollectionActivity.class, next()), ShoppingGuideFragment.class);
        await("the guides", () -> count(guide, TopicEntity.class) == 2);
        NewsJobsTest.quiet();
        // Tapping a guide title opens that article, with id 1011.
        Tap.text(guide, "挂车轴荷超限处罚标准");
        assertEquals("1011", next().getStringExtra("ArticleId"));
        NewsJobsTest.quiet();
        Tap.text(guide, "选择城市");
        Activity cities = open(com.dramevik.circle.headlines.activity.AreaListActivity.class, next());
        // The province list's text is split into lines. The province must appear exactly once.
        assertEquals(1, java.util.Collections.frequency(java.util.Arrays.asList(texts(cities.findViewById(R.id.used_car_province_lv)).split("\n")), "山东"));
        Tap.text(cities.getWindow().getDecorView(), "山东");
        // A province and then a city are picked. The pick closes the list, and the guide is
        // filtered to that province's single guide and shows the city.
        Tap.text(cities.getWindow().getDecorView(), "济南");
        assertTrue(cities.isFinishing());
        await("the guides of 山东", () -> count(guide, TopicEntity.class) == 1);
        assertEquals("济南", ((TextView) guide.findViewById(R.id.tv_location_city)).getText().toString());
    }

    @Test
    public void theTypePanelMarksTheTypeChosenBefore() throws Exception {
        final View videos = page(openChannels("视频"), VideoListFragment.class);
        await("the videos", () -> count(videos, VideoBean.class) == 4);
        // On the first pass no type is chosen yet, so the panel is opened from the hint word and
        // the mark must be hidden. On the second pass the page's type word is the type chosen
        // before, and its mark must be shown with a drawable.
        for (String word : new String[]{"推荐", "技术"}) {
            NewsJobsTest.quiet();
            Tap.text(videos, word);
            HeadLinesTypeActivity panel = open(HeadLinesTypeActivity.class, next());
            final ListView types = (ListView) panel.findViewById(R.id.headlines_type_lv);
            await("the video types", () -> types.getAdapter().getCount() == 2);
            // The mark is looked up in the row that holds the type's text, which is that text
            // view's parent.
            android.widget.ImageView mark = (android.widget.ImageView) ((View) Tap.find(types, "技术").getParent()).findViewById(R.id.type_choose_iv);
            assertEquals(word.equals("技术"), mark.isShown() && mark.getDrawable() != null);
            Tap.text(types, "技术");
            await("the videos of the type", () -> count(videos, VideoBean.class) == 2);
        }
    }
}
