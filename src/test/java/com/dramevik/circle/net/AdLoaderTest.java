/*
 * Sends slot requests through AdLoader.requestAd to the stub server. The test then reads the
 * outcome either from the list held by SampleApplicationLike.adHelper or from an EventDispatcher
 * broadcast. setUp empties the "ad" cache before each test, so any list a test sees comes only
 * from its own seeding and request. Answers arrive asynchronously, so until polls the main looper
 * for up to ten seconds before asserting.
 */
package com.dramevik.circle.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.common.core.CacheUtil;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** AdLoader asks the ad server for a slot's ad and keeps it in AdCache, one ad a slot. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private Context context;

    @Before
    public void setUp() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        // Saving null under "ad" empties the cached ads, so a test never sees ads left by an
        // earlier one.
        CacheUtil.save(null, "ad");
    }

    /**
     * Idles the main looper and sleeps 20 ms between checks so that replies posted from background
     * threads are delivered. After 10000 ms it checks once more and fails the test if the
     * condition is still false.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.call());
    }

    private static void request(Context context, String aid, int position) {
        // Every optional argument is null; only the slot id and the position, the last parameter,
        // vary between tests.
        AdLoader.requestAd(context, aid, null, null, null, null, null, null, null, null, null, null, null, null, null, position);
    }

    /**
     * An entity holding just an aid, enough for the cache to tell one slot's ad from another's.
     */
    private static ADEntity ad(String aid) {
        ADEntity entity = new ADEntity();
        entity.setAid(aid);
        return entity;
    }

    private static List<String> cachedAids() {
        // The aids of adHelper's current ads in list order; the slot test compares the list's size
        // and first element.
        List<String> aids = new ArrayList<String>();
        for (ADEntity entity : SampleApplicationLike.adHelper.getAds()) {
            aids.add(entity.getAid());
        }
        return aids;
    }

    @Test
    public void theAdOfACachedSlotIsKept() throws Exception {
        request(context, "100896825", 0);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SampleApplicationLike.adHelper.getAds().isEmpty();
            }
        });
        ADEntity cached = SampleApplicationLike.adHelper.getAds().get(0);
        assertEquals("100896825", cached.getAid());
        assertEquals("论坛推荐：冬季保养套餐", cached.getAdTitle());
        assertEquals("https://img1.media.example/ad/100896825.jpg", cached.getAdImageUrl());
    }

    @Test
    public void aSlotWithoutAnAdDropsOnlyThatSlotsOldAd() throws Exception {
        // Seeds two slots' ads, then requests the first slot, which has no ad on the server. Only
        // that slot's entry should go, leaving one aid, 100300724.
        List<ADEntity> old = new ArrayList<ADEntity>();
        old.add(ad("100308342"));
        old.add(ad("100300724"));
        CacheUtil.saveList(old, "ad");

        request(context, "100308342", 1);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cachedAids().size() == 1;
            }
        });
        assertEquals("100300724", cachedAids().get(0));
    }

    @Test
    public void theForumsAdOpensItsPage() throws Exception {
        // The forum tab's ad is broadcast (event 12294, "bbs") and no screen of the source takes
        // it in, so nothing shows it to tap: it opens here as a tapped ad row opens it.
        final ADEntity[] ad = new ADEntity[1];
        // Keeps the ADEntity carried by tag 12294 and writes back the old value for any other tag,
        // so unrelated events leave it unchanged.
        com.common.core.EventDispatcher.EventListener forum = (tag, values) -> ad[0] = tag == 12294 ? (ADEntity) values[0] : ad[0];
        com.common.core.EventDispatcher.addListener(forum);
        request(context, "100896825", 22);
        until(() -> ad[0] != null);
        // Opens the broadcast ad from a bare activity with "bbs". The started Intent must target
        // ZhangHaoMiMaActivity with the ad's page URL as "path".
        com.dramevik.circle.utils.AdNavigator.openAd(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), ad[0], "bbs");
        android.content.Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.dramevik.circle.launch.ZhangHaoMiMaActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://mall.m.portal.example/item/1", page.getStringExtra("path"));
    }
}
