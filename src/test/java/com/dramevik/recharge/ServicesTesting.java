package com.dramevik.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.UserUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests of the service screens (recharge, insurance, recruitment, chat, Weex) share. */
public final class ServicesTesting {

    private ServicesTesting() {
    }

    /** Calls a member of the server stand-in (its classes are package-private). */
    public static Object stand(String cls, String name, Object... args) throws Exception {
        for (Method m : Class.forName("com.dramevik.stub.server." + cls).getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(cls + "." + name);
    }

    /** A new account in the stand-in, signed in on the app; returns its uid. */
    public static String signIn(String tel) throws Exception {
        JSONObject user = (JSONObject) stand("AccountApi", "newUser", "sv" + System.nanoTime(), tel, "secret1");
        UserUtil.saveUid(RuntimeEnvironment.getApplication(), user.getString("uid"));
        UserUtil.saveAuth(RuntimeEnvironment.getApplication(), user.getString("auth"));
        UserUtil.savePhone(RuntimeEnvironment.getApplication(), tel);
        UserUtil.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        return user.getString("uid");
    }

    /** Runs the main looper (its clock moving on) until the condition holds, at most 10 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(30));
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            Thread.sleep(30);
        }
    }

    /** The text of the latest toast (ToastUtils' custom one or a plain one), or null. */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        if (ShadowToast.getLatestToast().getView() != null) {
            TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.used_car_custom_toast_tv);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static ListAdapter inner(android.widget.AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that an intent names, as the program started it. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
