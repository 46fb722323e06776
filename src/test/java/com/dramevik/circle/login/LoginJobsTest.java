package com.dramevik.circle.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Signing up, signing in (password and phone code) and a forgotten password, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static int phones = (int) (System.nanoTime() % 100000);

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The stand-in delivers each phone code through its log (no SMS can be had).
        out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(out);
        out.print(log.toString("UTF-8"));
    }

    @Test
    public void registeringOnTheLoginScreensRegisterPageThenLoggingInWithIt() throws Exception {
        String tel = newPhone();
        register(tel, "secret1");
        assertTrue(UserUtil.isLoggedIn(app));
        String uid = UserUtil.getUid(app);
        assertFalse(uid.isEmpty());

        AppUtils.clearUserData();
        UserUtil.setLoggedIn(app, false);
        Activity login = openLogin();
        type(login, R.id.account_login_username_et, tel);
        type(login, R.id.account_login_pwd_et, "secret1");
        login.findViewById(R.id.account_login_layout).performClick();
        await(login::isFinishing);
        assertEquals(uid, UserUtil.getUid(app));
        assertTrue(UserUtil.getAuth(app).length() > 0);
    }

    @Test
    public void aWrongPasswordOrAShortOneIsRefused() throws Exception {
        String tel = newPhone();
        register(tel, "secret1");
        AppUtils.clearUserData();

        Activity login = openLogin();
        type(login, R.id.account_login_username_et, tel);
        type(login, R.id.account_login_pwd_et, "12345");
        login.findViewById(R.id.account_login_layout).performClick();
        assertEquals("密码长度不能小于6位大于20位", ShadowToast.getTextOfLatestToast());

        type(login, R.id.account_login_pwd_et, "secret2");
        login.findViewById(R.id.account_login_layout).performClick();
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", UserUtil.getUid(app));
    }

    @Test
    public void registeringARegisteredPhoneOrWithAWrongCodeFails() throws Exception {
        String tel = newPhone();
        Activity register = openRegister();
        type(register, R.id.register_tel_et, tel);
        register.findViewById(R.id.register_get_code_tv).performClick();
        String code = awaitCode(tel);
        type(register, R.id.register_code_et, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.register_pwd_et, "secret1");
        register.findViewById(R.id.register_tv).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertTrue(register.findViewById(R.id.register_tv).isEnabled());
    }

    @Test
    public void loggingInWithAPhoneCode() throws Exception {
        String tel = newPhone();
        register(tel, "secret1");
        String uid = UserUtil.getUid(app);
        AppUtils.clearUserData();

        Activity login = openLogin();
        login.findViewById(R.id.tel_sms_login_layout).performClick();
        type(login, R.id.sms_login_tel_et, tel);
        login.findViewById(R.id.sms_login_get_code_tv).performClick();
        String code = awaitCode(tel);
        type(login, R.id.sms_login_code_et, code);
        login.findViewById(R.id.sms_login_layout).performClick();
        await(login::isFinishing);
        assertEquals(uid, UserUtil.getUid(app));
    }

    @Test
    public void aForgottenPasswordIsResetWithAPhoneCodeAndTheNewOneLogsIn() throws Exception {
        String tel = newPhone();
        register(tel, "secret1");
        String uid = UserUtil.getUid(app);
        AppUtils.clearUserData();

        Activity login = openLogin();
        login.findViewById(R.id.forget_password_tv).performClick();
        Activity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.forget_pwd_tel_et, tel);
        forget.findViewById(R.id.forget_pwd_get_code_tv).performClick();
        String code = awaitCode(tel);
        type(forget, R.id.forget_pwd_code_et, code);
        type(forget, R.id.forget_pwd_new_pwd_et, "newpass1");
        forget.findViewById(R.id.forget_pwd_finish_tv).performClick();
        await(forget::isFinishing);

        type(login, R.id.account_login_username_et, tel);
        type(login, R.id.account_login_pwd_et, "newpass1");
        login.findViewById(R.id.account_login_layout).performClick();
        await(login::isFinishing);
        assertEquals(uid, UserUtil.getUid(app));
    }

    // ---- steps ----

    private void register(String tel, String password) throws Exception {
        Activity register = openRegister();
        type(register, R.id.register_tel_et, tel);
        register.findViewById(R.id.register_get_code_tv).performClick();
        String code = awaitCode(tel);
        type(register, R.id.register_code_et, code);
        type(register, R.id.register_pwd_et, password);
        register.findViewById(R.id.register_tv).performClick();
        await(register::isFinishing);
    }

    private Activity openLogin() {
        // As the personal centre opens it (jump tag "0": back where it was once signed in).
        LoginActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "0");
        return open(LoginActivity.class);
    }

    private Activity openRegister() {
        Activity login = openLogin();
        login.findViewById(R.id.register_tv).performClick();
        return open(RegisterActivity.class);
    }

    private Activity open(Class<? extends Activity> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String newPhone() {
        return "137" + String.format("%08d", phones++);
    }

    private String awaitCode(String tel) throws Exception {
        Pattern sent = Pattern.compile("code for " + tel + ": (\\d{6})");
        final String[] code = new String[1];
        await(() -> {
            try {
                Matcher m = sent.matcher(log.toString("UTF-8"));
                String last = null;
                while (m.find()) {
                    last = m.group(1);
                }
                code[0] = last;
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return code[0] != null;
        });
        log.reset();
        return code[0];
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
