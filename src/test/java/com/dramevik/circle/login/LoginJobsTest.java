/*
 * Drives the account screens under Robolectric against the server that SignUp starts, and checks
 * what each flow leaves in UserUtil's stored state. Each test gets its own SignUp. setUp starts
 * it, which detaches screens left open by earlier classes and begins capturing System.out;
 * tearDown restores the stream and prints what was captured. Phone numbers come from
 * SignUp.newPhone, so each test uses a number not handed out before in this run. Codes are read
 * back from the captured log with awaitCode, and every asynchronous step is waited out with await,
 * which advances the main looper until a condition holds or ten seconds pass.
 */
package com.dramevik.circle.login;

import static com.dramevik.circle.login.SignUp.await;
import static com.dramevik.circle.login.SignUp.open;
import static com.dramevik.circle.login.SignUp.openLogin;
import static com.dramevik.circle.login.SignUp.openRegister;
import static com.dramevik.circle.login.SignUp.tap;
import static com.dramevik.circle.login.SignUp.tapEnabled;
import static com.dramevik.circle.login.SignUp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dramevik.circle.R;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up, signing in (password and phone code) and a forgotten password, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * JUnit builds a new test object for each test method, so each test also gets a new SignUp
     * whose log buffer holds only that test's output.
     */
    private final SignUp server = new SignUp();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // This must run before any screen opens, because awaitCode can only find codes that were
        // printed after capture began.
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Puts the real System.out back; without it, later tests would keep writing into this
        // test's buffer.
        server.stop();
    }

    @Test
    public void registeringOnTheLoginScreensRegisterPageThenLoggingInWithIt() {
        String tel = SignUp.newPhone();
        // register ends with the user signed in, so the uid read next belongs to this account.
        server.register(tel, "secret1");
        assertTrue(UserUtil.isLoggedIn(app));
        String uid = UserUtil.getUid(app);
        assertFalse(uid.isEmpty());

        // Signs the user out locally. The uid kept above is what the log-in below must bring back.
        AppUtils.clearUserData();
        UserUtil.setLoggedIn(app, false);
        Activity login = openLogin();
        type(login, R.id.account_login_username_et, tel);
        type(login, R.id.account_login_pwd_et, "secret1");
        tapEnabled(login, R.id.account_login_layout, "登录");
        // The log-in screen finishing counts as success. A matching uid shows that the same
        // account was restored.
        await(login::isFinishing);
        assertEquals(uid, UserUtil.getUid(app));
        assertTrue(UserUtil.getAuth(app).length() > 0);
    }

    @Test
    public void aWrongPasswordOrAShortOneIsRefused() {
        String tel = SignUp.newPhone();
        server.register(tel, "secret1");
        AppUtils.clearUserData();

        Activity login = openLogin();
        type(login, R.id.account_login_username_et, tel);
        // With a five-character password the log-in button stays disabled, and tapEnabled would
        // fail on it.
        type(login, R.id.account_login_pwd_et, "12345");
        assertFalse(login.findViewById(R.id.account_login_layout).isEnabled());

        type(login, R.id.account_login_pwd_et, "secret2");
        tapEnabled(login, R.id.account_login_layout, "登录");
        // A wrong password must produce the error toast while the screen stays open and no uid is
        // stored.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", UserUtil.getUid(app));
    }

    @Test
    public void registeringWithAWrongCodeFailsAndLetsTheUserTryAgain() {
        String tel = SignUp.newPhone();
        Activity register = openRegister();
        type(register, R.id.register_tel_et, tel);
        tapEnabled(register, R.id.register_get_code_tv, "获取验证码");
        // awaitCode returns the last code logged for tel, which here is the only one.
        String code = server.awaitCode(tel);
        // The app's own answer to the code request comes after the stand-in logs the code.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Chooses a four-digit code that cannot be the real one: 1111 if the server sent 0000,
        // otherwise 0000.
        type(register, R.id.register_code_et, code.equals("0000") ? "1111" : "0000");
        type(register, R.id.register_pwd_et, "secret1");
        tapEnabled(register, R.id.register_tv, "注册");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // The register button must be enabled again after the failure, so the user can retry.
        assertTrue(register.findViewById(R.id.register_tv).isEnabled());
    }

    @Test
    public void typingPartOfTheCodeDuringTheCountdownKeepsTheCodeButtonLocked() {
        String tel = SignUp.newPhone();
        Activity register = openRegister();
        type(register, R.id.register_tel_et, tel);
        tapEnabled(register, R.id.register_get_code_tv, "获取验证码");
        server.awaitCode(tel);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Two digits typed during the countdown must not re-enable the get-code button.
        type(register, R.id.register_code_et, "12");
        assertFalse(register.findViewById(R.id.register_get_code_tv).isEnabled());
    }

    @Test
    public void loggingInWithAPhoneCode() {
        String tel = SignUp.newPhone();
        server.register(tel, "secret1");
        String uid = UserUtil.getUid(app);
        AppUtils.clearUserData();

        Activity login = openLogin();
        tap(login, "手机短信登录");
        type(login, R.id.sms_login_tel_et, tel);
        // The log already holds the code from registration. It is remembered so that the wait
        // below only ends once a newer code has been logged.
        String first = server.awaitCode(tel);
        tapEnabled(login, R.id.sms_login_get_code_tv, "获取验证码");
        await(() -> !first.equals(server.awaitCode(tel)));
        // awaitCode now returns the newest code, which is the one sent for this sign-in.
        type(login, R.id.sms_login_code_et, server.awaitCode(tel));
        tapEnabled(login, R.id.sms_login_layout, "登录");
        await(login::isFinishing);
        assertEquals(uid, UserUtil.getUid(app));
    }

    @Test
    public void aForgottenPasswordIsResetWithAPhoneCodeAndTheNewOneLogsIn() {
        String tel = SignUp.newPhone();
        server.register(tel, "secret1");
        String uid = UserUtil.getUid(app);
        AppUtils.clearUserData();

        Activity login = openLogin();
        tap(login, "忘记密码");
        // Tapping the link started ForgetPwdActivity, and open builds it from the intent that was
        // started.
        Activity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.forget_pwd_tel_et, tel);
        String first = server.awaitCode(tel);
        tapEnabled(forget, R.id.forget_pwd_get_code_tv, "获取验证码");
        // Same guard as in the phone-code test: wait until the latest logged code is no longer the
        // registration code.
        await(() -> !first.equals(server.awaitCode(tel)));
        type(forget, R.id.forget_pwd_code_et, server.awaitCode(tel));
        type(forget, R.id.forget_pwd_new_pwd_et, "newpass1");
        tapEnabled(forget, R.id.forget_pwd_finish_tv, "完成");
        await(forget::isFinishing);

        // The log-in screen is still open under the reset screen, and the new password must sign
        // in to the same account.
        type(login, R.id.account_login_username_et, tel);
        type(login, R.id.account_login_pwd_et, "newpass1");
        tapEnabled(login, R.id.account_login_layout, "登录");
        await(login::isFinishing);
        assertEquals(uid, UserUtil.getUid(app));
    }

    @Test
    public void aThirdPartySignInThatFailsLeavesTheUserSignedOut() {
        AppUtils.clearUserData();
        Activity login = openLogin();
        // Tapping 微信 must end in the failed-authorisation toast, with the user signed out and the
        // latest dialog no longer showing.
        tap(login, "微信");
        await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", UserUtil.getUid(app));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aThirdPartyIdBoundOnTheBindingPageSignsInItsNewAccount() {
        AppUtils.clearUserData();
        // As the log-in screen opens it for a WeChat id not yet bound (the sign-in SDK's stand-in never gets that far).
        BindAccountActivity.start(org.robolectric.Robolectric.buildActivity(Activity.class).setup().get(), "微信老王", "", "wx" + System.nanoTime(),
                "union1", "token1", "weixin");
        // open checks that BindAccountActivity was the activity started and builds it from that
        // intent. The nanoTime suffix gives an id that earlier runs did not bind.
        Activity bind = open(BindAccountActivity.class);
        String tel = SignUp.newPhone();
        type(bind, R.id.bind_account_tel_et, tel);
        tapEnabled(bind, R.id.bind_account_get_code_tv, "获取验证码");
        // The phone is new, so the first code logged for it is the one for this binding, and no
        // guard against an older code is needed.
        type(bind, R.id.bind_account_code_et, server.awaitCode(tel));
        tapEnabled(bind, R.id.bind_account_tv, "绑定");
        await(bind::isFinishing);
        assertFalse(UserUtil.getUid(app).isEmpty());
        // The stored way of signing in is expected to be "4" after binding a weixin account.
        assertEquals("4", app.getSharedPreferences(AppUtils.PREFS_NAME, 0).getString("login_way_code", ""));
    }
}
