/*
 * Sends the app's own requests through HttpHelper, AdLoader and CollectionManager to the stub
 * server, then parses the answers with the app's own code. Each answer is stored in an
 * AtomicReference that await polls while idling the main looper for up to ten seconds. The label
 * test posts a choice and then reads it back through CollectionManager, which writes its result
 * into CacheUtil instead of calling back. So the test polls the cache, after first clearing it.
 */
package com.dramevik.circle.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.common.core.CacheUtil;
import com.common.core.EventDispatcher;
import com.dramevik.circle.bean.FocusMapBean;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.utils.CollectionManager;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.stub.server.StubServer;
import com.loopj.android.http.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's own requests (HttpHelper, AdLoader, CollectionManager), sent to the hosts named in the
 * code, are answered by the server stand-in from its data files and from what the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

    private Context context;

    @Before
    public void startServer() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    private static void await(AtomicReference<?> result) {
        // Waits only until the reference is set, not for any condition. The handlers below set
        // "failed" on failure, so await returns either way and the assertions tell the two apart.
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
    }

    @Test
    public void focusMapsOfTheFirstTabComeFromTheEditorsData() {
        final AtomicReference<String> body = new AtomicReference<String>();
        HttpHelper.getForMessage(context, ApiUrls.articleFocusMapUrl + "version=10002&apptype=android", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 carries the body. Any other what stores "failed", which ends the wait at
                // once and then fails in the parser or the assertions.
                body.set(msg.what == 1 ? (String) msg.obj : "failed");
            }
        });
        await(body);
        // ForumJsonParser turns the body into the tab's focus maps; the server's data gives three,
        // checked by count and by the first title.
        List<FocusMapBean> maps = ForumJsonParser.parseFocusMaps(body.get(), context);
        assertEquals(3, maps.size());
        assertEquals("新款牵引车上市：动力更强油耗更低", maps.get(0).getTitle());
    }

    @Test
    public void theForumSlotsAdIsParsedByTheAppsAdLoader() {
        final AtomicReference<ADEntity> ad = new AtomicReference<ADEntity>();
        EventDispatcher.EventListener listener = new EventDispatcher.EventListener() {
            @Override
            public void onEvent2(int eventTag, Object... values) {
                // Only tag 12294 with "bbs" as the second value is taken; broadcasts for other
                // slots or tags are ignored.
                if (eventTag == 12294 && "bbs".equals(values[1])) {
                    ad.set((ADEntity) values[0]);
                }
            }
        };
        EventDispatcher.addListener(listener);
        // Position 22 is the slot whose ad comes back as the "bbs" broadcast.
        AdLoader.requestAd(context, "100896825", null, null, null, null, null, null, null, null, null, null, null, null, null, 22);
        await(ad);
        // Removed after the wait so that the listener does not outlive this test.
        EventDispatcher.removeListener(listener);
        assertEquals("100896825", ad.get().getAid());
        assertEquals("论坛推荐：冬季保养套餐", ad.get().getAdTitle());
    }

    @Test
    public void interestLabelsTheAppChoseComeBackToIt() {
        final AtomicReference<String> saved = new AtomicReference<String>();
        RequestParams params = new RequestParams();
        params.put("DeviceNum", NetworkUtils.getDeviceId(context));
        params.put("Uid", UserUtil.getUid(context));
        // The parameter names are the ones the server reads, including "LableIds"; "2,5" is sent
        // here and expected back below.
        params.put("LableIds", "2,5");
        HttpHelper.postWithContext(context, ApiUrls.labelCheckUrl, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                saved.set(msg.what == 1 ? (String) msg.obj : "failed");
            }
        });
        await(saved);
        // A body containing status "0" is the server's acknowledgement that the labels were saved.
        assertTrue(saved.get(), saved.get().contains("\"status\":\"0\""));

        // The label list is asked for with the device's id: the labels checked are the ones sent.
        CacheUtil.save(null, "UserInterestCustomized");
        // The cache entry was cleared just above, so the loop cannot end on a stale value. It
        // polls the cache because syncInterestLabels takes no callback.
        final AtomicReference<Object> labels = new AtomicReference<Object>();
        long end = System.currentTimeMillis() + 10000;
        // Started before the loop, which then idles the looper so the reply can be handled and
        // stored.
        CollectionManager.syncInterestLabels(context);
        while (labels.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            labels.set(CacheUtil.get("UserInterestCustomized"));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertEquals("2,5", labels.get());
    }
}
