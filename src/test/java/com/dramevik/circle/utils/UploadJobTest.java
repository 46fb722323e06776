/*
 * Runs the upload path against the stub server. UploadHelper first returns a JSON object holding a
 * token and a host. Its upload step then sends bytes under a key and reports host plus key, and
 * that address is opened to read the bytes back. Each result comes through a callback into an
 * AtomicReference, and await runs the main looper until one is set. A failed upload reports an
 * empty string. The last test only waits for the first tab's picture view to hold a Glide bitmap.
 */
package com.dramevik.circle.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.login.SignUp;
import com.dramevik.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A picture goes up as the forum's post screen sends it: a token from the app's server, then the
 * storage SDK's upload of the bytes under the key, whose address comes back and serves them; the
 * pictures that the first tab shows from the editors' data load.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    /**
     * Polls for up to ten seconds, idling the main looper on each round so callbacks posted there
     * can run, and sleeping 20 ms between rounds. If time runs out it returns null, and the
     * caller's parse or assertEquals then fails.
     */
    private static String await(AtomicReference<String> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        return result.get();
    }

    @Test
    public void aPictureIsUploadedUnderItsKeyWithTheTokenOfTheAppsServer() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<String> answer = new AtomicReference<String>();
        UploadHelper.fetchUploadToken(app, "bbsimage", "YOUR_TOKEN_SALT", "https://circle-api.forum.example/?c=qiNiuToken&m=getQiNiuToken",
                new UploadHelper.UploadCallback() {
                    @Override
                    public void onResult(String uploadUrl) {
                        answer.set(uploadUrl);
                    }
                });
        // The token callback delivers a JSON object, not an address; it carries the token and the
        // host used for the upload below.
        JSONObject token = new JSONObject(await(answer));
        String host = token.getString("host");
        // System.nanoTime makes the key different on each run, so it cannot match a key uploaded
        // earlier.
        String key = "bbs/month_" + System.nanoTime() + ".jpg";
        final AtomicReference<String> address = new AtomicReference<String>();
        UploadHelper.uploadBytes(app, token.getString("token"), key, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, host,
                new UploadHelper.UploadCallback() {
                    @Override
                    public void onResult(String uploadUrl) {
                        address.set(uploadUrl);
                    }
                });
        assertTrue(host.length() > 0);
        // The reported address is exactly the host followed by the key, with no separator added
        // between them.
        assertEquals(host + key, await(address));
        // The address serves the bytes that went up.
        try (InputStream in = new URL(address.get()).openStream()) {
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void anEmptyPictureFailsToUploadAndReportsNoAddress() {
        StubServer.start();
        final AtomicReference<String> address = new AtomicReference<String>();
        // A single call chains the token request and the upload. With zero bytes the upload fails,
        // yet the callback still runs with an empty string rather than null, so await returns it.
        UploadHelper.fetchTokenAndUploadBytes(RuntimeEnvironment.getApplication(), "bbsimage", "YOUR_TOKEN_SALT",
                "https://circle-api.forum.example/?c=qiNiuToken&m=getQiNiuToken", "bbs/empty_" + System.nanoTime() + ".jpg",
                new byte[0], "https://img1.media.example/", new UploadHelper.UploadCallback() {
                    @Override
                    public void onResult(String uploadUrl) {
                        address.set(uploadUrl);
                    }
                });
        assertEquals("", await(address));
    }

    @Test
    public void theFirstTabShowsTheDataPictures() {
        StubServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This passes only once the focus-map view exists and its drawable has become a
        // GlideBitmapDrawable, which means the image has finished loading.
        SignUp.await(() -> main.findViewById(R.id.focus_map_ad_iv) != null
                && ((ImageView) main.findViewById(R.id.focus_map_ad_iv)).getDrawable() instanceof GlideBitmapDrawable);
    }
}
