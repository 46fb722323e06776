/*
 * Runs Explore's nearby-friends list, its map, friend search and the parts-shop web page under
 * Robolectric, against a SignUp server started before and stopped after each test. Users are made
 * through server.register, and standAt places the device at a chosen latitude and longitude
 * through the shadow LocationManager before each FuJinKaYouActivity is built. Tests then wait with
 * SignUp.await for the list to fill or show its empty layout, and check rows, toasts and the
 * intents the screens start.
 */
package com.dramevik.circle.explore;

import static com.dramevik.circle.login.SignUp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.findcar.GoodsPayActivity;
import com.dramevik.circle.login.SignUp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Explore's jobs (nearby truck friends) and the parts shop opened from the headlines. */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {

    /**
     * One server per test instance; it is started in setUp and stopped in tearDown, so no test
     * sees another's server running.
     */
    private final SignUp server = new SignUp();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front so the nearby screen can read the last
        // known fix that standAt sets.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Sets a network-provider fix stamped with the current time and enables that provider; each
     * nearby screen built afterwards reads this fix until standAt is called again.
     */
    private void standAt(double lat, double lng) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    @Test
    public void nearbyFriendsListsAUserWhoOpenedItCloseBy() {
        // The first user opens the list (empty, or other tests' users far off), and the position is reported.
        String first = SignUp.newPhone();
        server.register(first, "secret1");
        standAt(39.9000, 116.4000);
        // The first user opens the list once so that user's position is reported; the wait accepts
        // either outcome, because other tests' users may already be stored.
        FuJinKaYouActivity alone = Robolectric.buildActivity(FuJinKaYouActivity.class).setup().get();
        await(() -> alone.findViewById(R.id.layout_no_find_data).isShown()
                || ((ListView) alone.findViewById(R.id.xListView)).getAdapter().getCount() > headers(alone));

        // A second user a little way off finds the first one, nearest first.
        server.register(SignUp.newPhone(), "secret1");
        // About 0.01 degree north and east of the first fix, roughly 1.1 km by 0.85 km at this
        // latitude, so the first user is the closest one.
        standAt(39.9100, 116.4100);
        FuJinKaYouActivity near = Robolectric.buildActivity(FuJinKaYouActivity.class).setup().get();
        ListView list = near.findViewById(R.id.xListView);
        await(() -> list.getAdapter().getCount() > headers(near));
        ListAdapter rows = list.getAdapter();
        // Rows start after the header views, so the first real row's index equals the header
        // count.
        int firstRow = ((ListView) list).getHeaderViewsCount();
        TextView name = rows.getView(firstRow, null, list).findViewById(R.id.tv_name);
        assertEquals(first, name.getText().toString());
    }

    /**
     * An adapter wrapped with headers and footers counts them too; the waits compare against this
     * sum so that only real rows make the count larger.
     */
    private static int headers(FuJinKaYouActivity screen) {
        ListView list = screen.findViewById(R.id.xListView);
        return list.getHeaderViewsCount() + list.getFooterViewsCount();
    }

    @Test
    public void thePartsShopOpensTheShopsPageWithItsTitle() {
        // As the headlines' 配件商城 entry opens it.
        Intent intent = new Intent(app, GoodsPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", "https://wap.koudaitong.com/v2/showcase/homepage?alias=slne1m77");
        bundle.putString("biaoti", "配件商城");
        intent.putExtras(bundle);
        GoodsPayActivity shop = Robolectric.buildActivity(GoodsPayActivity.class, intent).setup().get();
        assertEquals("配件商城", ((TextView) shop.findViewById(R.id.tv_main_title)).getText().toString());
        // Neither the close nor the share control is shown on the shop page.
        org.junit.Assert.assertFalse(shop.findViewById(R.id.tv_close).isShown() || shop.findViewById(R.id.news_share).isShown());
        WebView page = shop.findViewById(R.id.bridge_web_view);
        assertEquals("https://wap.koudaitong.com/v2/showcase/homepage?alias=slne1m77",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    /**
     * The user registered last is searched for second; the test expects that search to give no
     * rows, so the screen leaves out the searcher.
     */
    @Test
    public void searchingFriendsByNameFindsOtherUsersOnly() {
        String other = SignUp.newPhone();
        server.register(other, "secret1");
        String me = SignUp.newPhone();
        server.register(me, "secret1");
        SouSuoHaoYouActivity search = Robolectric.buildActivity(SouSuoHaoYouActivity.class).setup().get();
        ListView results = search.findViewById(R.id.xListView);

        ((TextView) search.findViewById(R.id.tianjiahaoyouyonghuming)).setText(other);
        SignUp.tap(search, "搜索");
        await(results::isShown);
        assertEquals(1, results.getAdapter().getCount());
        TextView name = results.getAdapter().getView(0, null, results).findViewById(R.id.tv_name);
        assertEquals(other, name.getText().toString());

        ((TextView) search.findViewById(R.id.tianjiahaoyouyonghuming)).setText(me);
        SignUp.tap(search, "搜索");
        await(() -> search.findViewById(R.id.layout_no_result).isShown());
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void aBannedUserIsStoppedBeforeChattingWithANearbyFriend() throws Exception {
        server.register(SignUp.newPhone(), "secret1");
        standAt(39.9200, 116.4200);
        // A first user is made visible nearby from this fix before the banned user opens the list
        // at the same place.
        Robolectric.buildActivity(FuJinKaYouActivity.class).setup();
        String me = SignUp.newPhone();
        server.register(me, "secret1");
        ((com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "userOf",
                com.dramevik.circle.utils.UserUtil.getUid(app))).put("forbidden", "1");
        FuJinKaYouActivity near = Robolectric.buildActivity(FuJinKaYouActivity.class).setup().get();
        ListView list = near.findViewById(R.id.xListView);
        await(() -> list.getAdapter().getCount() > headers(near));
        com.dramevik.circle.Tap.text(list, "手台");
        await(() -> "您已被禁言".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The toast appears and no chat screen is started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aNearbyFriendsNameOpensTheirPage() {
        String first = SignUp.newPhone();
        server.register(first, "secret1");
        // The uid read right after register is the first user's; the later assertion needs it to
        // match the page's extra.
        String firstUid = com.dramevik.circle.utils.UserUtil.getUid(app);
        standAt(39.9300, 116.4300);
        FuJinKaYouActivity alone = Robolectric.buildActivity(FuJinKaYouActivity.class).setup().get();
        await(() -> alone.findViewById(R.id.layout_no_find_data).isShown()
                || ((ListView) alone.findViewById(R.id.xListView)).getAdapter().getCount() > headers(alone));
        server.register(SignUp.newPhone(), "secret1");
        // No new standAt, so the second user shares the first one's position and the first user
        // appears in the list.
        FuJinKaYouActivity near = Robolectric.buildActivity(FuJinKaYouActivity.class).setup().get();
        ListView list = near.findViewById(R.id.xListView);
        await(() -> com.dramevik.circle.Tap.find(list, first) != null);
        com.dramevik.circle.Tap.text(list, first);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(com.dramevik.circle.truckfriends.CircleUserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(firstUid, page.getStringExtra("uid"));
    }

    @Test
    public void theNearbyMapClosesByItsBackArrow() {
        server.register(SignUp.newPhone(), "secret1");
        standAt(39.9300, 116.4300);
        Robolectric.buildActivity(FuJinKaYouActivity.class).setup();
        server.register(SignUp.newPhone(), "secret1");
        FuJinKaYouActivity near = Robolectric.buildActivity(FuJinKaYouActivity.class).setup().get();
        await(() -> near.findViewById(R.id.iv_friends_map).isShown());
        com.dramevik.circle.Tap.text(near.getWindow().getDecorView(), "地图");
        // The map screen is built from the intent the tap started, so it gets the same extras the
        // app gives it.
        android.app.Activity map = Robolectric.buildActivity(FuJinKaYouDiTuXianShiActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        com.dramevik.circle.Tap.view(map.findViewById(R.id.iv_go_back));
        assertTrue(map.isFinishing());
    }
}
