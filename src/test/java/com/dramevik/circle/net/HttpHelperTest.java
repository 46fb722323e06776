/*
 * Checks HttpHelper's Handler forms and callback forms against the stub server. The focus-map URL
 * serves as a path that answers, and MISSING as one that fails. Each answer is stored in an
 * AtomicReference, and await polls it while idling the main looper, failing after ten seconds
 * without an answer. The Handler wrapper copies each Message, because the looper recycles the
 * original after handleMessage returns.
 */
package com.dramevik.circle.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dramevik.stub.server.StubServer;
import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * HttpHelper's two kinds of answer: Handlers get what 1 and the body, or what 0 when the request
 * fails, with the caller's arg1 both times; callbacks get the body, or "-1" when it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /**
     * A path under apiHost that the stub server has no page for, so requests to it take
     * HttpHelper's failure branch.
     */
    private static final String MISSING = ApiUrls.apiHost + "/NoSuchPage/app/Nothing.aspx";

    private Context context;

    @Before
    public void startServer() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Package-private and static so other tests in the package can reuse it. It returns the first
     * non-null value; an interrupt restores the thread's flag and polling continues until the
     * deadline.
     */
    static <T> T await(AtomicReference<T> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull("no answer in time", result.get());
        return result.get();
    }

    /**
     * new Handler() binds to the test thread's looper, which is the main looper that await idles.
     * copyFrom keeps what, arg1 and obj, which stay readable after the original Message is
     * recycled.
     */
    private static Handler into(final AtomicReference<Message> result) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Message copy = new Message();
                copy.copyFrom(msg);
                result.set(copy);
            }
        };
    }

    @Test
    public void handlerFormsCarryTheBodyOrTheFailureWithTheCallersArg() {
        AtomicReference<Message> ok = new AtomicReference<Message>();
        // The 7 passed here must come back as arg1 of the success message.
        HttpHelper.getForMessageWithArgs(context, ApiUrls.articleFocusMapUrl + "version=10002&apptype=android", into(ok), 7, 0);
        Message answer = await(ok);
        assertEquals(1, answer.what);
        assertEquals(7, answer.arg1);
        // The body must contain the success field spelled "isSucess", exactly as the server writes
        // it. The body is the assertion message.
        assertTrue((String) answer.obj, ((String) answer.obj).contains("\"isSucess\":\"1\""));

        AtomicReference<Message> failed = new AtomicReference<Message>();
        HttpHelper.postForMessageWithArg(context, MISSING, new RequestParams("a", "1"), into(failed), 3);
        answer = await(failed);
        assertEquals(0, answer.what);
        assertEquals(3, answer.arg1);
        // On failure the message has what 0, the caller's arg1 3, and no body.
        assertNull(answer.obj);
    }

    @Test
    public void callbackFormsGetTheBodyOrMinusOne() {
        final AtomicReference<String> ok = new AtomicReference<String>();
        HttpHelper.getForCallback(context, ApiUrls.articleFocusMapUrl + "version=10002&apptype=android", new HttpHelper.StringCallback() {
            @Override
            public void onComplete(String result) {
                ok.set(result);
            }
        });
        assertTrue(await(ok).startsWith("{"));

        final AtomicReference<String> failed = new AtomicReference<String>();
        HttpHelper.sendCallbackRequest(context, MISSING, new RequestParams(), new HttpHelper.ResponseCallback() {
            @Override
            public void onResponse(String result) {
                failed.set(result);
            }
        });
        // The callback form reports failure as the string "-1" rather than null, so await returns
        // instead of timing out.
        assertEquals("-1", await(failed));
    }
}
