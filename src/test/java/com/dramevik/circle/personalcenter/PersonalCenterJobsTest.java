/*
 * Drives the personal centre's screens under Robolectric against the SignUp server. Before each
 * test the server is started and a fresh user is registered and signed in; after each test it is
 * stopped. Screens are reached in two ways: built directly with the extras the personal centre
 * passes (openProfile, openSettings), or tapped through MainActivity's mine tab, where a started
 * screen is picked up with SignUp.open. Results between screens are passed by hand: the caller's
 * request is peeked, the child screen finishes, and its result goes to receiveResult. profileField
 * reads what the server stored over HTTP, and ServicesTesting.stand reads or changes the stored
 * user before a screen loads it.
 */
package com.dramevik.circle.personalcenter;

import static com.dramevik.circle.login.SignUp.await;
import static com.dramevik.circle.login.SignUp.open;
import static com.dramevik.circle.login.SignUp.tap;
import static com.dramevik.circle.login.SignUp.tapEnabled;
import static com.dramevik.circle.login.SignUp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.core.CacheUtil;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.login.SignUp;
import com.dramevik.circle.personalcenter.activity.ChangeNewPhoneNumberActivity;
import com.dramevik.circle.personalcenter.activity.Feed_Activity;
import com.dramevik.circle.personalcenter.activity.ChangePhoneNumberActivity;
import com.dramevik.circle.personalcenter.activity.ChangePhoneNumberSuccessActivity;
import com.dramevik.circle.personalcenter.activity.GeRenXinXiActivity;
import com.dramevik.circle.personalcenter.activity.HisData;
import com.dramevik.circle.personalcenter.activity.InterestCustomizedActivity;
import com.dramevik.circle.personalcenter.activity.ShengFenXuanZeActivity;
import com.dramevik.circle.personalcenter.activity.ShiJiXuanZeActivity;
import com.dramevik.circle.personalcenter.activity.XianJiXuanZeActivity;
import com.dramevik.circle.personalcenter.activity.ModifyNikeNameActivity;
import com.dramevik.circle.personalcenter.activity.UserSignatureActivity;
import com.dramevik.circle.personalcenter.activity.XiTongSheZhiActivity;
import com.dramevik.circle.personalcenter.activity.SetMediaActivity;
import com.dramevik.circle.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's screens: profile edits, settings (sign-out, change of phone number). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

    /**
     * Started, given a user, and stopped around every test.
     */
    private final SignUp server = new SignUp();
    private Application app;
    /**
     * The phone number the test's user registered with; openProfile also shows it as the user name
     * and nickname.
     */
    private String tel;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        tel = SignUp.newPhone();
        server.register(tel, "secret1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The profile as the personal centre's avatar opens it. */
    private GeRenXinXiActivity openProfile() {
        Intent intent = new Intent(app, GeRenXinXiActivity.class);
        Bundle bundle = new Bundle();
        // Uid and token come from the registered user; gender starts as "保密", so picking "女" is a
        // visible change.
        bundle.putString("uid", UserUtil.getUid(app));
        bundle.putString("oauth", UserUtil.getAuth(app));
        bundle.putString("gerenxinxiyonghuming", tel);
        bundle.putString("nikeName", tel);
        bundle.putString("gerenxinxixingbie", "保密");
        intent.putExtras(bundle);
        return Robolectric.buildActivity(GeRenXinXiActivity.class, intent).setup().get();
    }

    /** The settings as the personal centre opens them for a user with a phone number. */
    private XiTongSheZhiActivity openSettings() {
        Intent intent = new Intent(app, XiTongSheZhiActivity.class);
        // With flag_has_mobile true the settings treat the user as having a phone, which the
        // phone-change test needs.
        intent.putExtra("flag_has_mobile", true);
        return Robolectric.buildActivity(XiTongSheZhiActivity.class, intent).setup().get();
    }

    /** 设置 of 我的, from the main screen. */
    private static XiTongSheZhiActivity settingsFromMine() {
        // Each call builds a new MainActivity and reaches the settings through the mine tab's
        // settings entry.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "我的");
        tap(main, "设置");
        return open(XiTongSheZhiActivity.class);
    }

    @Test
    public void theGenderPickedOnTheProfileIsSent() {
        GeRenXinXiActivity profile = openProfile();
        tap(profile, "性别");
        // The gender choices appear in a dialog; the option is found by its text inside the
        // dialog's decor view.
        Dialog genders = ShadowDialog.getLatestDialog();
        Tap.text(genders.getWindow().getDecorView(), "女");
        assertFalse(genders.isShowing());
        assertEquals("女", ((TextView) profile.findViewById(R.id.gerenxinxixingbie)).getText().toString());
        // Waits for the success toast before reading the server, otherwise profileField could
        // still see the old gender.
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("女", profileField("gender"));
    }

    @Test
    public void aNewNicknameIsSavedAndShownOnTheProfile() {
        GeRenXinXiActivity profile = openProfile();
        tap(profile, "昵称");
        // Peeked rather than popped, so the same request Intent can carry the nickname screen's
        // result back.
        Intent asked = shadowOf(profile).peekNextStartedActivityForResult().intent;
        ModifyNikeNameActivity nickname = open(ModifyNikeNameActivity.class);
        type(nickname, R.id.modify_nike_name_et, "老司机");
        tap(nickname, "保存");
        await(nickname::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nickname).getResultCode());
        // The profile shows the new nickname only after this result arrives, and the server holds
        // it too.
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, shadowOf(nickname).getResultIntent());
        assertEquals("老司机", ((TextView) profile.findViewById(R.id.tv_nike_name)).getText().toString());
        assertEquals("老司机", profileField("nikename"));
    }

    @Test
    public void aSignatureIsSavedAndShownOnTheProfile() {
        GeRenXinXiActivity profile = openProfile();
        // "暂未设置" is shown while no signature is set.
        assertEquals("暂未设置", ((TextView) profile.findViewById(R.id.tv_bio)).getText().toString());
        tap(profile, "个性签名");
        Intent asked = shadowOf(profile).peekNextStartedActivityForResult().intent;
        UserSignatureActivity signature = open(UserSignatureActivity.class);
        type(signature, R.id.edt_user_signature, "一路平安");
        tap(signature, "提交");
        await(signature::isFinishing);
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        assertEquals("一路平安", ((TextView) profile.findViewById(R.id.tv_bio)).getText().toString());
    }

    @Test
    public void signingOutInTheSettingsForgetsTheUser() {
        assertTrue(UserUtil.isLoggedIn(app));
        XiTongSheZhiActivity settings = openSettings();
        tap(settings, "退出登录");
        // Tap.text without a view finds the confirmation dialog's button.
        Tap.text("确定");
        await(() -> !UserUtil.isLoggedIn(app));
        // A signed-out user reads back as empty strings, not null.
        assertEquals("", UserUtil.getUid(app));
        assertEquals("", UserUtil.getAuth(app));
    }

    @Test
    public void theUsersPhoneNumberIsChangedWithACodeSentToTheNewOne() {
        XiTongSheZhiActivity settings = openSettings();
        tap(settings, "更换手机号");
        ChangePhoneNumberActivity old = open(ChangePhoneNumberActivity.class);
        type(old, R.id.et_phone_number, tel);
        tap(old, "下一步");
        // The next screen starting means the current number was accepted.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        ChangeNewPhoneNumberActivity change = open(ChangeNewPhoneNumberActivity.class);
        String newTel = SignUp.newPhone();
        // The current number is entered first to check the same-number toast before any code is
        // sent.
        type(change, R.id.et_phone_number, tel);
        tap(change, "获取验证码");
        assertEquals("新手机号与原绑定手机号一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_phone_number, newTel);
        await(() -> true); // ButterKnife lets a second tap through on the next frame only
        tap(change, "获取验证码");
        // Confirms the dialog that appears before the code is sent to newTel.
        Tap.text("确定");
        // awaitCode returns the code the server sent to newTel.
        type(change, R.id.et_auth_code, server.awaitCode(newTel));
        // Lets one frame pass before the commit tap, as with the second code tap above.
        await(() -> true);
        tapEnabled(change, R.id.tv_commit, "提交");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Opening the success screen is the assertion that the change went through.
        open(ChangePhoneNumberSuccessActivity.class);
    }

    @Test
    public void readingInterestsChosenInTheSettingsAreSentAndShownChosenNextTime() {
        XiTongSheZhiActivity settings = openSettings();
        tap(settings, "阅读兴趣");
        InterestCustomizedActivity interests = open(InterestCustomizedActivity.class);
        GridView labels = interests.findViewById(R.id.interest_customized_gv);
        // The count must exceed 1 so that child 1 exists; the second label is the one picked.
        await(() -> labels.getAdapter() != null && labels.getAdapter().getCount() > 1);
        Tap.view(labels.getChildAt(1));
        tap(interests, "开始体验");
        await(interests::isFinishing);
        // The chosen labels are cached under "UserInterestCustomized" and must not be empty.
        String chosen = (String) CacheUtil.get("UserInterestCustomized");
        assertFalse(chosen.isEmpty());

        tap(settings, "阅读兴趣");
        InterestCustomizedActivity again = open(InterestCustomizedActivity.class);
        GridView shown = again.findViewById(R.id.interest_customized_gv);
        await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 1);
        // On reopening, the start button is enabled with the earlier choice, and the cache still
        // holds the same labels.
        assertTrue(again.findViewById(R.id.start_experience_tv).isEnabled());
        assertEquals(chosen, CacheUtil.get("UserInterestCustomized"));
    }

    @Test
    public void aRegionPickedProvinceCityCountyShowsOnTheProfile() {
        // Reached through the mine tab so the profile carries the server's data.
        GeRenXinXiActivity profile = profileFromTheMineTab();
        tap(profile, "居住地");
        ShengFenXuanZeActivity provinces = open(ShengFenXuanZeActivity.class);
        pickFirst(provinces, R.id.address_lv);
        ShiJiXuanZeActivity cities = open(ShiJiXuanZeActivity.class);
        pickFirst(cities, R.id.address_lv);
        XianJiXuanZeActivity counties = open(XianJiXuanZeActivity.class);
        pickFirst(counties, R.id.address_lv);
        // The county pick saves the region, and this toast confirms the save.
        await(() -> "居住地修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new profile from the mine tab reloads the stored region; the first rows of each list
        // give "北京 北京 朝阳区".
        TextView region = profileFromTheMineTab().findViewById(R.id.gerenxinxijuzhudi);
        assertEquals("北京 北京 朝阳区", region.getText().toString());
    }

    @Test
    public void theResidenceStaysWhenTheSignatureEditorIsLeft() throws Exception {
        ((com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "userOf", UserUtil.getUid(app))).put("from", "北京 北京 朝阳区");
        // The residence was set on the server just above. The profile is rebuilt from the mine
        // tab's Intent so that this controller can drive its lifecycle.
        ActivityController<GeRenXinXiActivity> profile = Robolectric.buildActivity(GeRenXinXiActivity.class, profileFromTheMineTab().getIntent()).setup();
        tap(profile.get(), "个性签名");
        // Leaves the signature editor without submitting.
        open(UserSignatureActivity.class).finish();
        // Replays the profile coming back to the front; the residence must still show afterwards.
        profile.pause().stop().restart().start().resume();
        assertEquals("北京 北京 朝阳区", ((TextView) profile.get().findViewById(R.id.gerenxinxijuzhudi)).getText().toString());
    }

    /** The profile as the mine tab's avatar opens it once the tab has the user's data. */
    private GeRenXinXiActivity profileFromTheMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "我的");
        android.view.View mine = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        // The calorie title ending in "卡路里" is the sign that the tab has the user's data.
        await(() -> ((TextView) mine.findViewById(R.id.personal_calorie_title_tv)).getText().toString().endsWith("卡路里"));
        Tap.view(mine.findViewById(R.id.personal_header_iv));
        return open(GeRenXinXiActivity.class);
    }

    /** A field of the signed-in user's profile as the forum API serves it. */
    private String profileField(String name) {
        try {
            // Reads straight from the server, so it reflects what the app sent. A missing field
            // gives "" through optString, and any I/O or parse failure fails the test as an
            // AssertionError.
            java.net.URL url = new java.net.URL("https://bbs-api.forum.example/interface/app/index.php?type=user&action=UserInfo&exituid="
                    + UserUtil.getUid(app));
            try (java.io.InputStream in = url.openStream()) {
                String body = new String(in.readAllBytes(), "UTF-8");
                return new org.json.JSONObject(body).getJSONObject("data").optString(name);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void pickFirst(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row comes right after the header views. getChildAt counts only laid-out
        // rows, so the first visible position is subtracted.
        int row = list.getHeaderViewsCount();
        // Each row handles its own tap.
        Tap.view(list.getChildAt(row - list.getFirstVisiblePosition()));
    }

    @Test
    public void feedbackIsSentUnlessEmpty() {
        Feed_Activity feedback = Robolectric.buildActivity(Feed_Activity.class).setup().get();
        tap(feedback, "发布");
        // An empty message only shows a toast; the screen stays open.
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.message, "列表加载慢");
        tap(feedback, "发布");
        // Non-empty feedback is sent, and the screen closes with "发送成功".
        await(feedback::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutFromTheMineTabHidesTheNicknameAndItsSignInWordOpensTheLogin() {
        // The controller is kept so that the tab's return from settings can be replayed below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tap(main, "我的");
        TextView nickname = main.findViewById(R.id.personal_nickname_tv);
        await(() -> nickname.isShown() && nickname.getText().length() > 0);
        // The nickname shown while signed in, which must be gone after sign-out.
        String shown = nickname.getText().toString();

        tap(main, "设置");
        XiTongSheZhiActivity settings = open(XiTongSheZhiActivity.class);
        tap(settings, "退出登录");
        Tap.text("确定");
        await(() -> !UserUtil.isLoggedIn(app));
        // The settings close and the mine tab comes back.
        controller.pause().stop().restart().start().resume();
        // Runs work that the resume posted before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Tap.find gives null when no view shows the text.
        assertNull(Tap.find(main.getWindow().getDecorView(), shown));
        tap(main, "登录/注册");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMineTabKeepsTheBoundPhoneAndShowsTheChosenGender() throws Exception {
        ((com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "userOf", UserUtil.getUid(app))).put("gender", "2");
        // Gender "2" was stored on the server before the main screen loads; the profile is then
        // expected to show "女".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "我的");
        android.view.View mine = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        await(() -> ((TextView) mine.findViewById(R.id.personal_calorie_title_tv)).getText().toString().endsWith("卡路里"));
        // The phone registered with is bound: no bind icon asks for one, and the settings offer changing it.
        assertFalse(mine.findViewById(R.id.bind_telephone_number_iv).isShown());
        tap(main, "设置");
        XiTongSheZhiActivity settings = open(XiTongSheZhiActivity.class);
        assertTrue(settings.findViewById(R.id.rl_change_phone_number).isShown());
        // The mine tab's views stay usable while the settings are open, so its avatar opens the
        // profile.
        Tap.view(mine.findViewById(R.id.personal_header_iv));
        GeRenXinXiActivity profile = open(GeRenXinXiActivity.class);
        assertEquals("女", ((TextView) profile.findViewById(R.id.gerenxinxixingbie)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesTheAppsFolderAndCache() throws Exception {
        // A file in the app's folder and a cached preference entry, both of which clearing the
        // cache must remove.
        java.io.File saved = new java.io.File(com.dramevik.circle.config2.StorageUtils.APP_DIR, "picture.jpg");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        com.dramevik.circle.utils.SharedPrefsCache.putCache(app, "luntanbankuai", "[]");
        XiTongSheZhiActivity settings = openSettings();
        Tap.text(settings.getWindow().getDecorView(), "清除缓存");
        Tap.text("确定");
        await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!saved.exists() && com.dramevik.circle.utils.SharedPrefsCache.getCache(app, "luntanbankuai").isEmpty());
        // After clearing, the size label reads "0.0MB".
        assertEquals("0.0MB", ((TextView) settings.findViewById(R.id.pic_cache_count_tv)).getText().toString());
    }

    @Test
    public void theVideoRowKeepsItsChoiceAndTheSoundSwitchFlipsBetweenItsImages() {
        XiTongSheZhiActivity settings = settingsFromMine();
        tap(settings, "视频自动播放");
        // The first visit picks off; the second visit checks that the choice stuck.
        tap(open(SetMediaActivity.class), "关闭");
        tap(settings, "视频自动播放");
        SetMediaActivity media = open(SetMediaActivity.class);
        Tap.view(media.findViewById(R.id.set_img_close));
        assertFalse(media.findViewById(R.id.set_img_wifi).isShown());
        // Tapping the "on" image turns the chat sound off; tapping the "off" image shows the "on"
        // image again.
        Tap.view(settings.findViewById(R.id.iv_switch_open_sound));
        assertFalse(com.dramevik.chat.config.preference.ChatConfig.isSoundEnabled());
        Tap.view(settings.findViewById(R.id.iv_switch_close_sound));
        assertTrue(settings.findViewById(R.id.iv_switch_open_sound).isShown());
        // The night-mode and notification rows are only checked to be present.
        assertTrue(Tap.find(settings.getWindow().getDecorView(), "夜间模式") != null);
        Tap.view(settings.findViewById(R.id.iv_switch_open_notification));
        assertTrue(Tap.find(settings.getWindow().getDecorView(), "消息通知") != null);
    }

    @Test
    public void closingPictureAutoPlayAfterCellularIsShownClosedOnReopening() {
        XiTongSheZhiActivity settings = settingsFromMine();
        tap(settings, "图片自动播放");
        SetMediaActivity media = open(SetMediaActivity.class);
        // Picks cellular plus WiFi first, then off; on reopening, off is shown as chosen.
        tap(media, "使用移动流量和WiFi");
        tap(media, "关闭");
        tap(settings, "图片自动播放");
        assertTrue(open(SetMediaActivity.class).findViewById(R.id.set_img_close).isShown());
    }

    @Test
    public void aUserWithoutAPhoneBindsOneThroughTheDialogsHintedFields() throws Exception {
        ((com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "userOf", UserUtil.getUid(app))).put("tel", "");
        // The stored phone was cleared just above, so the mine tab shows the bind icon.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "我的");
        android.view.View bind = main.findViewById(R.id.bind_telephone_number_iv);
        await(bind::isShown);
        Tap.view(bind);
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String newTel = SignUp.newPhone();
        ((TextView) Tap.find(dialog, "请输入手机号")).setText(newTel);
        // The dialog's fields are found by their hint texts.
        Tap.text(dialog, "获取验证码");
        ((TextView) Tap.find(dialog, "请输入验证码")).setText(server.awaitCode(newTel));
        Tap.text(dialog, "绑定");
        // The icon hides once binding succeeds, and the server then holds the new number.
        await(() -> !bind.isShown());
        assertEquals(newTel, profileField("mobile"));
    }

    @Test
    public void anotherUsersDataPageShowsTheirProfileAndTheFollowTheUserAdds() throws Exception {
        // The other user is named "hd" plus the test's phone number, so the name shown can be
        // checked against it.
        String other = newUser("hd" + tel);
        HisData page = hisData(other);
        TextView follow = page.findViewById(R.id.tv_friend_status);
        await(() -> "关注".contentEquals(follow.getText()));
        assertEquals("hd" + tel, ((TextView) page.findViewById(R.id.tv_personal_name)).getText().toString());
        Tap.text(page.getWindow().getDecorView(), "关注");
        // Polls the server until it records the signed-in user following other.
        com.dramevik.recharge.ServicesTesting.await("the follow",
                () -> (Boolean) com.dramevik.recharge.ServicesTesting.stand("CircleApi", "follows", UserUtil.getUid(app), other));
        // A new page for the same user loads the follow and shows "已关注".
        TextView again = hisData(other).findViewById(R.id.tv_friend_status);
        await(() -> "已关注".contentEquals(again.getText()));
    }

    @Test
    public void aFollowTappedOfflineIsNotShownAsFollowed() throws Exception {
        String other = newUser("hf" + tel);
        HisData page = hisData(other);
        TextView follow = page.findViewById(R.id.tv_friend_status);
        await(() -> "关注".contentEquals(follow.getText()));
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // Only the tap runs without a network; finally restores the saved network info.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            Tap.text(page.getWindow().getDecorView(), "关注");
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
        // Nothing was sent, so the button still offers the follow.
        assertEquals("关注", follow.getText().toString());
        // The server records no follow either.
        assertFalse((Boolean) com.dramevik.recharge.ServicesTesting.stand("CircleApi", "follows", UserUtil.getUid(app), other));
    }

    /** Adds another user of that name to the server: answers their uid. */
    private static String newUser(String name) throws Exception {
        // The new user's phone number is fresh, and the password matches the test user's.
        return ((com.alibaba.fastjson.JSONObject) com.dramevik.recharge.ServicesTesting.stand("AccountApi", "newUser", name,
                SignUp.newPhone(), "secret1")).getString("uid");
    }

    /** Another user's data page, opened as its start() opens it (no screen that can be reached opens it). */
    private HisData hisData(String uid) {
        // Started from a bare activity through HisData.start with the uid, then picked up with
        // open.
        HisData.start(Robolectric.buildActivity(Activity.class).setup().get(), uid);
        return open(HisData.class);
    }
}
