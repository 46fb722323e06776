package com.dramevik.circle.ads;

import com.common.core.CacheUtil;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.CircleAdEntity;

import java.util.ArrayList;
import java.util.List;

public class AdCache {

    private static AdCache instance = null;

    private AdCache() {
    }

    public static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    /**
     * Never returns null. It returns a copy of the cached list, so adding to it or clearing it
     * leaves the cache unchanged until the list is saved back.
     */
    public List<ADEntity> getAds() {
        List<ADEntity> result = (List<ADEntity>) CacheUtil.get("ad");
        if (result == null)
            result = new ArrayList<ADEntity>();
        return new ArrayList<ADEntity>(result);
    }

    public List<CircleAdEntity> getCircleAds() {
        // Reads the key "cirlceAd" exactly as spelled here. The entry must be stored under that
        // same key.
        List<CircleAdEntity> result = (List<CircleAdEntity>) CacheUtil.get("cirlceAd");
        if (result == null)
            result = new ArrayList<CircleAdEntity>();
        return result;
    }
}
