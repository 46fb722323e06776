package com.dramevik.circle.truckfriends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dramevik.circle.MainActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.stub.server.StubServer;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the truck-friends tests: the server stand-in, a signed-in user, the looper. */
final class TfSupport {

    private static int phones = (int) (System.nanoTime() % 100000);

    private TfSupport() {
    }

    static Context context() {
        StubServer.start();
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a new account on the account server (as the register screen does) and signs it in. */
    static String signIn(String name) throws Exception {
        Context context = context();
        String tel = "139" + String.format("%08d", phones++);
        // The stand-in delivers the phone code through its log (no SMS can be had); the log is
        // read whichever class loader's stand-in holds the port.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        String sent;
        try {
            sent = get(ApiUrls.phoneRegCodeUrl + "&tel=" + tel);
        } finally {
            System.setOut(out);
        }
        Matcher found = Pattern.compile("code for " + tel + ": (\\d{4})").matcher(log.toString("UTF-8"));
        if (!found.find()) {
            throw new AssertionError("no code: " + sent);
        }
        String code = found.group(1);
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        params.put("username", name);
        params.put("psw", "secret1");
        params.put("phoneCode", code);
        JSONObject info = new JSONObject(post(ApiUrls.regByPhoneUrl, params)).getJSONObject("info");
        AppUtils.onLoginSuccess(context, info.getString("uid"), info.getString("auth"));
        // The requests that the sign-in starts go first: loopj's client shares one HttpContext
        // between requests under way, so requests sent at once can swap their hosts.
        run(800);
        return info.getString("uid");
    }

    /** Signs an account in again with its name and password, as the log-in screen does. */
    static String logIn(String name) throws Exception {
        RequestParams params = new RequestParams();
        params.put("username", name);
        params.put("password", "secret1");
        params.put("referer", "ANDROIDAPP");
        JSONObject info = new JSONObject(post(ApiUrls.loginUrl, params)).getJSONObject("info");
        AppUtils.onLoginSuccess(context(), info.getString("uid"), info.getString("auth"));
        run(800);
        return info.getString("uid");
    }

    static String get(String url) {
        final AtomicReference<String> body = new AtomicReference<String>();
        HttpHelper.getForMessage(context(), url, handler(body));
        return await(body);
    }

    static String post(String url, RequestParams params) {
        final AtomicReference<String> body = new AtomicReference<String>();
        HttpHelper.postForMessage(context(), url, params, handler(body));
        return await(body);
    }

    private static Handler handler(final AtomicReference<String> body) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                body.set(msg.what == 1 ? (String) msg.obj : "failed");
            }
        };
    }

    private static String await(AtomicReference<String> body) {
        long end = System.currentTimeMillis() + 10000;
        while (body.get() == null && System.currentTimeMillis() < end) {
            idle(20);
        }
        return body.get();
    }

    /** Lets the main looper run for the given time while answers of the servers come in. */
    static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(40);
        }
        idle(0);
    }

    /**
     * Runs what is due on the main looper one task at a time, the clock going on a millisecond a
     * task, so that animations that post themselves again (RefreshLayout's scroller) come to an
     * end as they do on a device; then lets the given real time pass on the clock too.
     */
    static void idle(long sleep) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(sleep));
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the looper until the view's text holds the wanted text, at most ten seconds. */
    static boolean shows(Activity activity, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (texts(activity.getWindow().getDecorView()).contains(text)) {
                return true;
            }
            idle(40);
        }
        return false;
    }

    /**
     * Scrolls the list a row at a time, as a user does, until a row holding the text is laid out,
     * running the looper meanwhile (the rows may still be coming); at most ten seconds.
     */
    static boolean scrollTo(AbsListView list, String text) {
        long end = System.currentTimeMillis() + 10000;
        for (int position = 0; System.currentTimeMillis() < end; position++) {
            if (texts(list).contains(text)) {
                return true;
            }
            list.setSelection(position % Math.max(1, list.getCount()));
            idle(40);
        }
        return false;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            OPENED.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static MainActivity openMain() {
        return open(new Intent(context(), MainActivity.class));
    }

    /**
     * Closes the screens a test opened, so that they leave the app's listeners (EventDispatcher
     * keeps them in a static list) before the next test; first lets the answers of their
     * requests under way come in while they are still open.
     */
    static void closeAll() {
        if (!OPENED.isEmpty()) {
            run(1000);
        }
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
