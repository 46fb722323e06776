package com.dramevik.circle.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dramevik.circle.R;
import com.dramevik.circle.explore.OnSaleActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.personalcenter.activity.ShakeNewActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My tools: which screen each entry opens, signed out and signed in. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent tap(MineToolsAty tools, int id) {
        tools.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void couponsAndTheEarningIndexAskASignedOutUserToSignIn() {
        AppUtils.clearUserData();
        MineToolsAty tools = Robolectric.buildActivity(MineToolsAty.class).setup().get();
        assertEquals(LoginActivity.class.getName(), tap(tools, R.id.mine_aty_tool_sale).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tap(tools, R.id.mine_aty_tool_money).getComponent().getClassName());
        assertEquals(ShakeNewActivity.class.getName(), tap(tools, R.id.mine_aty_tool_yaoYiyao).getComponent().getClassName());
    }

    @Test
    public void aSignedInUserGetsTheirCouponsAndTheirEarningIndex() {
        AppUtils.saveAuth(app, "42", "tok en");
        MineToolsAty tools = Robolectric.buildActivity(MineToolsAty.class).setup().get();
        Intent coupons = tap(tools, R.id.mine_aty_tool_sale);
        assertEquals(OnSaleActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("42", coupons.getStringExtra("uid"));

        Intent money = tap(tools, R.id.mine_aty_tool_money);
        assertEquals(ZhangHaoMiMaActivity.class.getName(), money.getComponent().getClassName());
        assertTrue(money.getStringExtra("path"), money.getStringExtra("path").endsWith("?client=3&uid=42&oauth=tok+en"));
        assertEquals("42", UserUtil.getUid(app));
    }
}
