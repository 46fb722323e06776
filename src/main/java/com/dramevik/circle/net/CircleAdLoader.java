/*
 * Requests one ad for a slot over an asynchronous POST and records the outcome in a persisted list
 * of circle ads. loadCircleAd builds form parameters from the caller's values plus device, network
 * and app-version values read at call time, then sends them. Most paths of the response handler
 * end in updateAdCache; the exceptions are a JSON error and an unrecognised failure code.
 * updateAdCache reads the current list from SampleApplicationLike.adHelper, swaps out the entry
 * for the given slot and saves the whole list. The slot written is chosen by slotId, not by the
 * requested aid, so the two need not match.
 */
package com.dramevik.circle.net;

import com.dramevik.chat.core.util.DeviceUtil;
import android.content.Context;
import android.text.TextUtils;

import com.common.core.CacheUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.CircleAdEntity;
import com.dramevik.circle.utils.AdJsonParser;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.Logger2;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子广告加载器
 */
public class CircleAdLoader {
    /**
     * 加载卡友圈广告
     *
     * @param context    上下文
     * @param aid        请求的广告位id
     * @param mnc        请求参数mnc
     * @param adName     请求参数adnm
     * @param ip         IP
     * @param lct        请求参数lct
     * @param lt         请求参数lt
     * @param ct         请求参数ct
     * @param extData    额外信息
     * @param bn         请求参数bn
     * @param mcc        请求参数mcc
     * @param sz         请求参数sz
     * @param rs         请求参数rs
     * @param mac        mac地址
     * @param dpr        请求参数dpr
     * @param slotId     缓存中要更新的广告位id
     */
    public static void loadCircleAd(Context context, String aid, String mnc, String adName, String ip, String lct, String lt,
                         String ct, String extData, String bn, String mcc, String sz, String rs, String mac, String dpr,
                         final String slotId) {
        // Without a context or network the method returns before any request, so no callback runs
        // and the cache keeps whatever it held.
        if (context == null || !NetworkUtils.isNetworkAvailable(context)) return;
        // A null or empty aid also returns early and leaves the cache untouched.
        if (TextUtils.isEmpty(aid)) return;
        // Most values go in exactly as the caller passed them; net, netp, apvc, apvn, mn, osv and
        // imei are read here, while ver and os are fixed.
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("net", NetworkUtils.getNetworkType(context));
        params.put("netp", NetworkUtils.getNetworkProvider(context));
        params.put("mnc", mnc);
        params.put("adnm", adName);
        params.put("apvc", InstallUtil.getVersionCode(context));
        params.put("apvn", InstallUtil.getCachedVersionName(context));
        params.put("ip", ip);
        params.put("lct", lct);
        params.put("lt", lt);
        params.put("ct", ct);
        params.put("ver", "1");
        params.put("extdata", extData);
        params.put("bn", bn);
        params.put("mn", DeviceUtil.getModel());
        params.put("os", "Android");
        params.put("osv", DeviceUtil.getOsVersion());
        params.put("mcc", mcc);
        params.put("sz", sz);
        params.put("rs", rs);
        params.put("mac", mac);
        params.put("imei", NetworkUtils.getImei(context));
        params.put("imei_enc", "");
        params.put("dpr", dpr);
        // The post is asynchronous: this method returns at once and the handler runs later, using
        // the final slotId captured here to choose which cached entry to replace.
        HttpHelper.getClient().post(context, "https://afpapi.alimama.com/api", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                // Only status 200 is parsed; any other status reaching onSuccess clears the slot,
                // as onFailure does.
                if (status == 200) {
                    // The body is decoded with the platform default charset.
                    String result = new String(body);
                    Logger2.info("Tag", "卡友圈广告result:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // getString throws JSONException when status is absent; the catch
                            // below then leaves the cache as it was.
                            String stas = object.getString("status");
                            if ("ok".equals(stas)) {
                                // The whole ad array goes to the parser, and the single entity it
                                // returns replaces this slot's cached entry.
                                CircleAdEntity entity = AdJsonParser.parseCircleAdEntity(object.getJSONArray("ad").toString());
                                updateAdCache(entity, slotId);
                            } else if ("failure".equals(stas)) {
                                // Errcodes 204 and 500 both clear the slot. Any other errcode, or
                                // a status other than ok or failure, leaves the cache unchanged.
                                String errcode = object.getString("errcode");
                                if ("204".equals(errcode)) {
                                    updateAdCache(null, slotId);
                                } else if ("500".equals(errcode)) {
                                    updateAdCache(null, slotId);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, so the slot's previously cached ad
                            // stays in place.
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body counts as no ad and removes the slot's entry.
                        updateAdCache(null, slotId);
                    }
                } else {
                    updateAdCache(null, slotId);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                // A transport or HTTP-error failure removes the slot's entry rather than keeping
                // the old one.
                updateAdCache(null, slotId);
            }
        });
    }

    /**
     * 更新广告缓存
     *
     * @param entity 广告实体
     * @param slotId 广告位id
     */
    private static void updateAdCache(CircleAdEntity entity, String slotId) {
        // Entries are tied to slots by their aid value, not by position in the list.
        List<CircleAdEntity> caches = SampleApplicationLike.adHelper.getCircleAds();
        // With no list cached yet, a new list holding just the entity is saved. If the entity is
        // also null, null itself is saved. slotId is not checked on this path.
        if (caches == null){
            if (entity != null){
                caches = new ArrayList<>();
                caches.add(entity);
            }
            CacheUtil.save(caches, "cirlceAd");
            return;
        }
        // Eight slot ids are handled, each by an identical branch. Each branch finds the last
        // entry whose aid equals slotId and removes it after the loop ends, because removing
        // inside the for-each would throw ConcurrentModificationException. It then appends the new
        // entity and saves. Example: cache [X aid 106104765, Y aid 106116379], slotId 106104765
        // and new entity Z give [Y, Z]; a null entity gives [Y].
        if ("106104765".equals(slotId)) {
            if (caches.size() > 0) {
                CircleAdEntity oldEntity = null;
                // If several entries share this aid, only the last one is removed and the earlier
                // ones remain.
                for (CircleAdEntity cacheEntity : caches) {
                    if ("106104765".equals(cacheEntity.getAid())) {
                        oldEntity = cacheEntity;
                    }
                }
                if (oldEntity != null) {
                    caches.remove(oldEntity);
                }
            }
            if (entity != null) {
                // The new entry is appended at the end, so refreshing a slot moves its ad after
                // all the others.
                caches.add(entity);
            }
            // The whole list is written back, not just this entry, under the key cirlceAd spelled
            // as here.
            CacheUtil.save(caches, "cirlceAd");
        } else if ("106116379".equals(slotId)) {
            if (caches.size() > 0) {
                CircleAdEntity oldEntity = null;
                for (CircleAdEntity cacheEntity : caches) {
                    if ("106116379".equals(cacheEntity.getAid())) {
                        oldEntity = cacheEntity;
                    }
                }
                if (oldEntity != null) {
                    caches.remove(oldEntity);
                }
            }
            if (entity != null) {
                caches.add(entity);
            }
            CacheUtil.save(caches, "cirlceAd");
        } else if ("106120304".equals(slotId)) {
            if (caches.size() > 0) {
                CircleAdEntity oldEntity = null;
                for (CircleAdEntity cacheEntity : caches) {
                    if ("106120304".equals(cacheEntity.getAid())) {
                        oldEntity = cacheEntity;
                    }
                }
                if (oldEntity != null) {
                    caches.remove(oldEntity);
                }
            }
            if (entity != null) {
                caches.add(entity);
            }
            CacheUtil.save(caches, "cirlceAd");
        } else if ("106104815".equals(slotId)) {
            if (caches.size() > 0) {
                CircleAdEntity oldEntity = null;
                for (CircleAdEntity cacheEntity : caches) {
                    if ("106104815".equals(cacheEntity.getAid())) {
                        oldEntity = cacheEntity;
                    }
                }
                if (oldEntity != null) {
                    caches.remove(oldEntity);
                }
            }
            if (entity != null) {
                caches.add(entity);
            }
            CacheUtil.save(caches, "cirlceAd");
        } else if ("106328674".equals(slotId)) {
            if (caches.size() > 0) {
                CircleAdEntity oldEntity = null;
                for (CircleAdEntity cacheEntity : caches) {
                    if ("106328674".equals(cacheEntity.getAid())) {
                        oldEntity = cacheEntity;
                    }
                }
                if (oldEntity != null) {
                    caches.remove(oldEntity);
                }
            }
            if (entity != null) {
                caches.add(entity);
            }
            CacheUtil.save(caches, "cirlceAd");
        } else if ("106124125".equals(slotId)) {
            if (caches.size() > 0) {
                CircleAdEntity oldEntity = null;
                for (CircleAdEntity cacheEntity : caches) {
                    if ("106124125".equals(cacheEntity.getAid())) {
                        oldEntity = cacheEntity;
                    }
                }
                if (oldEntity != null) {
                    caches.remove(oldEntity);
                }
            }
            if (entity != null) {
                caches.add(entity);
            }
            CacheUtil.save(caches, "cirlceAd");
        } else if ("106114457".equals(slotId)) {
            if (caches.size() > 0) {
                CircleAdEntity oldEntity = null;
                for (CircleAdEntity cacheEntity : caches) {
                    if ("106114457".equals(cacheEntity.getAid())) {
                        oldEntity = cacheEntity;
                    }
                }
                if (oldEntity != null) {
                    caches.remove(oldEntity);
                }
            }
            if (entity != null) {
                caches.add(entity);
            }
            CacheUtil.save(caches, "cirlceAd");
        } else if ("106102900".equals(slotId)) {
            if (caches.size() > 0) {
                CircleAdEntity oldEntity = null;
                for (CircleAdEntity cacheEntity : caches) {
                    if ("106102900".equals(cacheEntity.getAid())) {
                        oldEntity = cacheEntity;
                    }
                }
                if (oldEntity != null) {
                    caches.remove(oldEntity);
                }
            }
            if (entity != null) {
                caches.add(entity);
            }
            // The save happens even when nothing was removed or added, rewriting the unchanged
            // list.
            CacheUtil.save(caches, "cirlceAd");
        }
    }
}
