/*
 * Drives the personal area's tools screen under Robolectric. Each test taps an entry by its
 * visible text and reads the Intent that the application's shadow recorded, which shows which
 * screen the entry opens and with which extras. The stored user is set with AppUtils.saveAuth or
 * cleared with AppUtils.clearUserData before the screen is built, so each test starts from a known
 * signed-in or signed-out state. Tests that load data start StubServer first. The offline test
 * sets the ConnectivityManager's active network to null and restores it in a finally block, so
 * later code runs online again.
 */
package com.dramevik.circle.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.explore.OnSaleActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.login.SignUp;
import com.dramevik.circle.personalcenter.activity.ShakeNewActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.recruitment.FindJobIntentAty;
import com.dramevik.recruitment.RecruitAty;
import com.dramevik.recruitment.RecruitHomeAty;
import com.dramevik.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My tools: which screen each entry opens, signed out and signed in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * The application whose shadow records every started activity; tap pops the latest one from
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps the view showing word, then pops the next recorded activity start, so each Intent is
     * read only once. If the tap started nothing the result is null, and the caller's
     * getComponent() then fails the test with a NullPointerException.
     */
    private Intent tap(Activity screen, String word) {
        SignUp.tap(screen, word);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void couponsAndTheEarningIndexAskASignedOutUserToSignIn() {
        // Clears the stored uid and token so both gated entries take their signed-out branch; the
        // shake entry is expected to open either way.
        AppUtils.clearUserData();
        MineToolsAty tools = Robolectric.buildActivity(MineToolsAty.class).setup().get();
        assertEquals(LoginActivity.class.getName(), tap(tools, "优惠券").getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tap(tools, "赚钱指数").getComponent().getClassName());
        assertEquals(ShakeNewActivity.class.getName(), tap(tools, "摇一摇").getComponent().getClassName());
    }

    @Test
    public void aSignedInUserGetsTheirCouponsAndTheirEarningIndex() {
        // Uid "42" with a token that contains a space; the space makes the token's encoding
        // visible in the earning-index path below.
        AppUtils.saveAuth(app, "42", "tok en");
        MineToolsAty tools = Robolectric.buildActivity(MineToolsAty.class).setup().get();
        Intent coupons = tap(tools, "优惠券");
        assertEquals(OnSaleActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupons screen gets the signed-in uid as the "uid" extra.
        assertEquals("42", coupons.getStringExtra("uid"));

        Intent money = tap(tools, "赚钱指数");
        assertEquals(ZhangHaoMiMaActivity.class.getName(), money.getComponent().getClassName());
        // The expected tail shows "tok en" form-encoded to "tok+en", after client=3 and the uid.
        // The full path is the assertion message, so a mismatch prints it.
        assertTrue(money.getStringExtra("path"), money.getStringExtra("path").endsWith("?client=3&uid=42&oauth=tok+en"));
        // saveAuth also makes UserUtil report the same uid, so both read the same store.
        assertEquals("42", UserUtil.getUid(app));
    }

    @Test
    public void theRecruitmentPopupsDriverEntryOpensTheJobWishAndItsRecruitingEntryTheJobPost() {
        StubServer.start();
        AppUtils.saveAuth(app, "42", "tok en");
        MineToolsAty tools = Robolectric.buildActivity(MineToolsAty.class).setup().get();
        Intent recruit = tap(tools, "司机招聘");
        assertEquals(RecruitHomeAty.class.getName(), recruit.getComponent().getClassName());
        // Builds the recruitment home from the Intent the tools screen started, so any extras it
        // carries reach the new screen.
        RecruitHomeAty home = Robolectric.buildActivity(RecruitHomeAty.class, recruit).setup().get();
        // The publish tap opens the popup whose entries are tapped next; its returned Intent is
        // ignored. The popup must be opened again before the second entry can be tapped.
        tap(home, "发布");
        assertEquals(FindJobIntentAty.class.getName(), tap(home, "我是司机").getComponent().getClassName());
        tap(home, "发布");
        assertEquals(RecruitAty.class.getName(), tap(home, "我要招聘").getComponent().getClassName());
    }

    @Test
    public void pullingTheCouponsDownOfflineKeepsThemShown() throws Exception {
        StubServer.start();
        String tel = SignUp.newPhone();
        // Creates a user the stub accounts service knows, named "na" plus a fresh phone number, so
        // the coupons request has a real uid to load.
        com.alibaba.fastjson.JSONObject user = (com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "newUser", "na" + tel, tel, "secret1");
        AppUtils.saveAuth(app, user.getString("uid"), "tok en");
        MineToolsAty tools = Robolectric.buildActivity(MineToolsAty.class).setup().get();
        OnSaleActivity coupons = Robolectric.buildActivity(OnSaleActivity.class, tap(tools, "优惠券")).setup().get();
        final android.widget.ListView list = coupons.findViewById(R.id.coupon_lv);
        // Waits for the first load to fill the list; shown keeps that count to compare with after
        // the offline pull.
        SignUp.await(() -> list.getAdapter().getCount() > 0);
        int shown = list.getAdapter().getCount();
        // The first refresh's header goes back up before the list is pulled again.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1500));
        // Idling the main looper for the same 1.5 seconds runs the delayed work that the clock
        // advance made due.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));

        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the pull is expected to fail with a toast instead of replacing
        // the list. The saved network info is put back in finally even if the drag throws.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // Pulls the refresh layout down with the drag helper from the truck-friends tests,
            // then idles so the refresh callbacks run.
            com.dramevik.circle.truckfriends.DynamicJobsTest.drag(coupons.findViewById(R.id.coupon_refresh_layout), 100, 600);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
        assertEquals("网络异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Same row count and rows still laid out: the failed refresh left the earlier coupons on
        // screen.
        assertEquals(shown, list.getAdapter().getCount());
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void theCouponsScreenClosesByItsBackArrow() {
        StubServer.start();
        AppUtils.saveAuth(app, "42", "tok en");
        MineToolsAty tools = Robolectric.buildActivity(MineToolsAty.class).setup().get();
        OnSaleActivity coupons = Robolectric.buildActivity(OnSaleActivity.class, tap(tools, "优惠券")).setup().get();
        Tap.view(coupons.findViewById(R.id.coupon_back_tv));
        // isFinishing becomes true once finish() has been called, which is how the back arrow's
        // effect is seen.
        assertTrue(coupons.isFinishing());
    }
}
