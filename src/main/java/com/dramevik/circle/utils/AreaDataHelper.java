/*
 * Keeps one process-wide list of cities and one list of provinces, built from a server area list.
 * init must run first: it creates both lists, registers for network changes, parses any cached
 * response at once and then requests a fresh one. Cached text and each network reply both pass
 * through parseAreaJson, which clears and refills the same two list objects, so callers holding
 * them see new data. If nothing has loaded yet, a later connectivity change triggers one more
 * fetch.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dramevik.circle.entity.CityHavePidEntity;
import com.dramevik.circle.entity.ProvinceDetailEntity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.NetBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaDataHelper implements NetBroadcastReceiver.NetworkChangeListener {

    private static final String TAG = "AreaDataHelper";
    /**
     * Built once when the class loads, from ApiUrls.clueListUrl with type 4 appended.
     */
    private static String AREA_URL = ApiUrls.clueListUrl + "?type=4";

    /**
     * Filled in response order, one entry per element of the data array, so a city is listed as
     * often as the server sends it.
     */
    private List<CityHavePidEntity> cities;
    /**
     * Province entries are deduplicated only as far as ProvinceDetailEntity.equals treats two
     * entries as equal.
     */
    private List<ProvinceDetailEntity> provinceGroups;//省列表

    private Context context;
    /**
     * True only after a parse, of cache or network text, reached the end of a non-empty data
     * array; onNetworkChanged uses it to decide whether to fetch again.
     */
    private boolean dataLoaded = false; //地区数据是否加载成功，默认未加载成功

    private AreaDataHelper() {
    }

    @Override
    public void onNetworkChanged() {
        // A successful cache parse also sets dataLoaded, so a device that starts with cached data
        // does not refetch here even if the first request failed.
        if (NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_NONE && !dataLoaded) {
            //当网络可用，之前没有获取到数据，再尝试重新获取一次数据
            fetchAreas(context);
        }
    }

    /**
     * The holder class makes the JVM create the instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AreaDataHelper INSTANCE = new AreaDataHelper();
    }

    public static AreaDataHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Calling init again replaces both lists with new empty ones and adds this helper to
     * NetBroadcastReceiver.listeners once more.
     */
    public void init(Context context) {
        cities = new ArrayList<>();
        provinceGroups = new ArrayList<>();
        this.context = context;
        NetBroadcastReceiver.listeners.add(this);
        loadCachedAreas(context);
    }

    private void loadCachedAreas(Context ctx) {
        String areaCache = SharedPrefsCache.getLongTermCache(ctx, TAG);
        if (!TextUtils.isEmpty(areaCache)) {
            parseAreaJson(ctx, areaCache, false);
        }
        // Fetches even when the cache parsed, so the server copy replaces the cached one once it
        // arrives.
        fetchAreas(ctx);
    }

    private void fetchAreas(final Context ctx) {
        HttpHelper.getWithCallbackContext(ctx, AREA_URL, new HttpHelper.StringCallback() {
            @Override
            public void onResult(String result) {
                // An empty reply or "-1" counts as no reply and leaves the lists and the cache as
                // they were.
                if (!TextUtils.isEmpty(result) && !"-1".equals(result)) {
                    parseAreaJson(ctx, result, true);
                }
            }
        });
    }

    /**
     * checkStatus is true only for network replies and decides whether the raw text is written to
     * the long-term cache.
     */
    private void parseAreaJson(Context ctx, String result, boolean checkStatus) {
        try {
            JSONObject resultObj = new JSONObject(result);
            String status = resultObj.getString("status");
            // Any status other than "1" returns without touching the lists, so the previous data
            // stays in place.
            if ("1".equals(status)) {

                cities.clear();
                provinceGroups.clear();
                // Reset before parsing so that a JSONException partway through leaves dataLoaded
                // false, with the lists holding only the entries read so far.
                dataLoaded = false;

                if (checkStatus) {
                    SharedPrefsCache.putLongTermCache(ctx, TAG, result);
                }

                JSONArray jsonArray = resultObj.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CityHavePidEntity city = new CityHavePidEntity();
                        ProvinceDetailEntity provinceDetail = new ProvinceDetailEntity();
                        JSONObject tempObj = jsonArray.getJSONObject(i);

                        //----------------------- 城市数据 -----------------------
                        city.setCityId(tempObj.getString("cityId"));
                        city.setCity(tempObj.getString("cityName"));
                        String provinceId = tempObj.getString("provinceId");
                        city.setPid(provinceId);
                        String provinceName = tempObj.getString("provinceName");
                        city.setPName(provinceName);
                        cities.add(city);

                        //----------------------- 省列表数据 -----------------------
                        provinceDetail.setProvinceId(provinceId);
                        provinceDetail.setProvince(provinceName);
                        String provincePinyin = CharacterParser.getInstance().getPinyin(provinceName);
                        // The tag is the first pinyin letter in upper case, e.g. pinyin
                        // "guangdong" gives "G"; a non-letter gives "#", and empty or one-letter
                        // pinyin leaves the tag unset.
                        if (!TextUtils.isEmpty(provincePinyin) && provincePinyin.length() > 1) {
                            String regionTag = provincePinyin.substring(0, 1).toUpperCase();
                            if (regionTag.matches("[A-Z]")) {
                                provinceDetail.setRegionTag(regionTag.toUpperCase());
                            } else {
                                provinceDetail.setRegionTag("#");
                            }
                        }
                        // This province name always gets tag "C", overriding the pinyin step.
                        if ("重庆".equals(provinceDetail.getProvince())) {
                            provinceDetail.setRegionTag("C");
                        }
                        if (!provinceGroups.contains(provinceDetail)) {
                            provinceGroups.add(provinceDetail);
                        }
                    }
                    // An empty data array leaves both lists empty and dataLoaded false.
                    dataLoaded = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, null before init.
     */
    public List<CityHavePidEntity> getCities() {
        return cities;
    }

    public List<ProvinceDetailEntity> getProvinceGroups() {
        return provinceGroups;
    }

    public boolean hasCachedData() {
        return !TextUtils.isEmpty(SharedPrefsCache.getLongTermCache(context, TAG));
    }
}
