package com.dramevik.circle.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.common.core.EventDispatcher;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Steps of the account tests: the server stand-in (whose log is read for the phone codes it
 * delivers), signing up through the log-in screen's register page, and waiting on the looper.
 */
public final class SignUp {

    private static int phones = (int) (System.nanoTime() % 100000);

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    /**
     * Drops from the app's listeners (EventDispatcher's static map) the screens that earlier test
     * classes left open or that never leave it (NewsFragment): no screen is open when a test
     * starts, and such screens would answer this test's events (sign-in, follow, forward) with
     * requests of their own.
     */
    public static void forgetLeftScreens() throws Exception {
        java.lang.reflect.Field field = EventDispatcher.class.getDeclaredField("listeners");
        field.setAccessible(true);
        for (Object listener : new java.util.ArrayList<Object>(((java.util.Map<?, ?>) field.get(null)).keySet())) {
            if (listener instanceof Activity || listener instanceof android.support.v4.app.Fragment
                    || listener instanceof android.app.Fragment) {
                EventDispatcher.removeListener((EventDispatcher.EventListener) listener);
            }
        }
    }

    /** Starts the stand-in and reads its log from now on; earlier classes' screens stop listening. */
    public SignUp start() throws Exception {
        forgetLeftScreens();
        StubServer.start();
        out = System.out;
        System.setOut(new PrintStream(log, true, "UTF-8"));
        return this;
    }

    public void stop() throws UnsupportedEncodingException {
        System.setOut(out);
        out.print(log.toString("UTF-8"));
    }

    public static String newPhone() {
        return "137" + String.format("%08d", phones++);
    }

    /** Registers tel with password on the register page; the user is signed in after it. */
    public void register(String tel, String password) {
        Activity register = openRegister();
        type(register, R.id.register_tel_et, tel);
        tapEnabled(register, R.id.register_get_code_tv, "获取验证码");
        String code = awaitCode(tel);
        type(register, R.id.register_code_et, code);
        type(register, R.id.register_pwd_et, password);
        tapEnabled(register, R.id.register_tv, "注册");
        await(register::isFinishing);
    }

    public static Activity openLogin() {
        // As the personal centre opens it (jump tag "0": back where it was once signed in).
        LoginActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), "0");
        return open(LoginActivity.class);
    }

    public static Activity openRegister() {
        Activity login = openLogin();
        tap(login, "注册");
        return open(RegisterActivity.class);
    }

    /** Touches the word shown on the screen. */
    public static void tap(Activity screen, String word) {
        Tap.text(screen.getWindow().getDecorView(), word);
    }

    /** Touches the button of that id by its word; a user gets something only from an enabled one. */
    public static void tapEnabled(Activity screen, int id, String word) {
        assertTrue(word + " is not enabled", screen.findViewById(id).isEnabled());
        tap(screen, word);
    }

    /** Builds the screen that the app started last, which must be of the given type. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The last code the stand-in delivered to tel. */
    public String awaitCode(String tel) {
        Pattern sent = Pattern.compile("code for " + tel + ": (\\d{4})");
        final String[] code = new String[1];
        await(() -> {
            try {
                Matcher m = sent.matcher(log.toString("UTF-8"));
                while (m.find()) {
                    code[0] = m.group(1);
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The looper's clock moves on too, for posted delays and animation frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
