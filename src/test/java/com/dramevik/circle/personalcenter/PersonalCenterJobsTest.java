package com.dramevik.circle.personalcenter;

import static com.dramevik.circle.login.SignUp.await;
import static com.dramevik.circle.login.SignUp.open;
import static com.dramevik.circle.login.SignUp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.core.CacheUtil;

import com.dramevik.circle.R;
import com.dramevik.circle.login.SignUp;
import com.dramevik.circle.personalcenter.activity.ChangeNewPhoneNumberActivity;
import com.dramevik.circle.personalcenter.activity.Feed_Activity;
import com.dramevik.circle.personalcenter.activity.ChangePhoneNumberActivity;
import com.dramevik.circle.personalcenter.activity.ChangePhoneNumberSuccessActivity;
import com.dramevik.circle.personalcenter.activity.GeRenXinXiActivity;
import com.dramevik.circle.personalcenter.activity.InterestCustomizedActivity;
import com.dramevik.circle.personalcenter.activity.ShengFenXuanZeActivity;
import com.dramevik.circle.personalcenter.activity.ShiJiXuanZeActivity;
import com.dramevik.circle.personalcenter.activity.XianJiXuanZeActivity;
import com.dramevik.circle.personalcenter.activity.ModifyNikeNameActivity;
import com.dramevik.circle.personalcenter.activity.UserSignatureActivity;
import com.dramevik.circle.personalcenter.activity.XiTongSheZhiActivity;
import com.dramevik.circle.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's screens: profile edits, settings (sign-out, change of phone number). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

    private final SignUp server = new SignUp();
    private Application app;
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
        intent.putExtra("flag_has_mobile", true);
        return Robolectric.buildActivity(XiTongSheZhiActivity.class, intent).setup().get();
    }

    @Test
    public void theGenderPickedOnTheProfileIsSent() {
        GeRenXinXiActivity profile = openProfile();
        profile.findViewById(R.id.gerenxinxixingbielayout).performClick();
        Dialog genders = ShadowDialog.getLatestDialog();
        genders.findViewById(R.id.xingbienv).performClick();
        assertFalse(genders.isShowing());
        assertEquals("女", ((TextView) profile.findViewById(R.id.gerenxinxixingbie)).getText().toString());
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", profileField("gender"));
    }

    @Test
    public void aNewNicknameIsSavedAndShownOnTheProfile() {
        GeRenXinXiActivity profile = openProfile();
        profile.findViewById(R.id.nike_name_layout).performClick();
        Intent asked = shadowOf(profile).peekNextStartedActivityForResult().intent;
        ModifyNikeNameActivity nickname = open(ModifyNikeNameActivity.class);
        type(nickname, R.id.modify_nike_name_et, "老司机");
        nickname.findViewById(R.id.save_nike_name_tv).performClick();
        await(nickname::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nickname).getResultCode());
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, shadowOf(nickname).getResultIntent());
        assertEquals("老司机", ((TextView) profile.findViewById(R.id.tv_nike_name)).getText().toString());
        assertEquals("老司机", profileField("nikename"));
    }

    @Test
    public void aSignatureIsSavedAndShownOnTheProfile() {
        GeRenXinXiActivity profile = openProfile();
        assertEquals("暂未设置", ((TextView) profile.findViewById(R.id.tv_bio)).getText().toString());
        profile.findViewById(R.id.rl_bio).performClick();
        Intent asked = shadowOf(profile).peekNextStartedActivityForResult().intent;
        UserSignatureActivity signature = open(UserSignatureActivity.class);
        type(signature, R.id.edt_user_signature, "一路平安");
        signature.findViewById(R.id.tv_commit).performClick();
        await(signature::isFinishing);
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        assertEquals("一路平安", ((TextView) profile.findViewById(R.id.tv_bio)).getText().toString());
    }

    @Test
    public void signingOutInTheSettingsForgetsTheUser() {
        assertTrue(UserUtil.isLoggedIn(app));
        XiTongSheZhiActivity settings = openSettings();
        settings.findViewById(R.id.tuichu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        await(() -> !UserUtil.isLoggedIn(app));
        assertEquals("", UserUtil.getUid(app));
        assertEquals("", UserUtil.getAuth(app));
    }

    @Test
    public void theUsersPhoneNumberIsChangedWithACodeSentToTheNewOne() {
        XiTongSheZhiActivity settings = openSettings();
        settings.findViewById(R.id.rl_change_phone_number).performClick();
        ChangePhoneNumberActivity old = open(ChangePhoneNumberActivity.class);
        type(old, R.id.et_phone_number, tel);
        old.findViewById(R.id.tv_commit).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        ChangeNewPhoneNumberActivity change = open(ChangeNewPhoneNumberActivity.class);
        String newTel = SignUp.newPhone();
        type(change, R.id.et_phone_number, tel);
        change.findViewById(R.id.tv_get_auth_code).performClick();
        assertEquals("新手机号与原绑定手机号一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_phone_number, newTel);
        await(() -> true); // ButterKnife lets a second tap through on the next frame only
        change.findViewById(R.id.tv_get_auth_code).performClick();
        confirmInDialog();
        type(change, R.id.et_auth_code, server.awaitCode(newTel));
        await(() -> true);
        change.findViewById(R.id.tv_commit).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        open(ChangePhoneNumberSuccessActivity.class);
    }

    @Test
    public void readingInterestsChosenInTheSettingsAreSentAndShownChosenNextTime() {
        XiTongSheZhiActivity settings = openSettings();
        settings.findViewById(R.id.read_interest_layout).performClick();
        InterestCustomizedActivity interests = open(InterestCustomizedActivity.class);
        GridView labels = interests.findViewById(R.id.interest_customized_gv);
        await(() -> labels.getAdapter() != null && labels.getAdapter().getCount() > 1);
        labels.performItemClick(null, 1, 1);
        interests.findViewById(R.id.start_experience_tv).performClick();
        await(interests::isFinishing);
        String chosen = (String) CacheUtil.get("UserInterestCustomized");
        assertFalse(chosen.isEmpty());

        settings.findViewById(R.id.read_interest_layout).performClick();
        InterestCustomizedActivity again = open(InterestCustomizedActivity.class);
        GridView shown = again.findViewById(R.id.interest_customized_gv);
        await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 1);
        assertTrue(again.findViewById(R.id.start_experience_tv).isEnabled());
        assertEquals(chosen, CacheUtil.get("UserInterestCustomized"));
    }

    @Test
    public void aRegionPickedProvinceCityCountyIsSentForTheProfile() {
        GeRenXinXiActivity profile = openProfile();
        profile.findViewById(R.id.gerenxinxijuzhudilayout).performClick();
        ShengFenXuanZeActivity provinces = open(ShengFenXuanZeActivity.class);
        pickFirst(provinces, R.id.address_lv);
        ShiJiXuanZeActivity cities = open(ShiJiXuanZeActivity.class);
        pickFirst(cities, R.id.address_lv);
        XianJiXuanZeActivity counties = open(XianJiXuanZeActivity.class);
        pickFirst(counties, R.id.address_lv);
        await(counties::isFinishing);
        await(() -> !profileField("from").trim().isEmpty());
    }

    /** A field of the signed-in user's profile as the forum API serves it. */
    private String profileField(String name) {
        try {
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

    /** Taps the confirm button of the dialog shown last that has one. */
    private static void confirmInDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View confirm = shown.get(i).getWindow().findViewById(R.id.tv_commit);
            if (confirm != null && shown.get(i).isShowing()) {
                confirm.performClick();
                return;
            }
        }
        throw new AssertionError("no dialog to confirm");
    }

    private static void pickFirst(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int row = list.getHeaderViewsCount();
        // Each row handles its own tap.
        list.getAdapter().getView(row, null, list).performClick();
    }

    @Test
    public void feedbackIsSentUnlessEmpty() {
        Feed_Activity feedback = Robolectric.buildActivity(Feed_Activity.class).setup().get();
        feedback.findViewById(R.id.luntanfatietubiao).performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.message, "列表加载慢");
        feedback.findViewById(R.id.luntanfatietubiao).performClick();
        await(feedback::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheEmptiesTheAppsFolderAndCache() throws Exception {
        java.io.File saved = new java.io.File(com.dramevik.circle.config2.StorageUtils.APP_DIR, "picture.jpg");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        com.dramevik.circle.utils.SharedPrefsCache.putCache(app, "luntanbankuai", "[]");
        XiTongSheZhiActivity settings = openSettings();
        com.dramevik.circle.Tap.text(settings.getWindow().getDecorView(), "清除缓存");
        com.dramevik.circle.Tap.text("确定");
        await(() -> !saved.exists() && com.dramevik.circle.utils.SharedPrefsCache.getCache(app, "luntanbankuai").isEmpty());
        assertEquals("0.0MB", ((TextView) settings.findViewById(R.id.pic_cache_count_tv)).getText().toString());
    }
}
