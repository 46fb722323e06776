// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): the kit's caches of IM
// users, friends and teams. Those come from the IM service, which can't be had here, so building
// the cache only marks it as built; NimUIKit.clearCache() clears that mark.
package com.netease.nim.uikit.cache;

public final class DataCacheManager {

    private static volatile boolean built;

    public static void buildDataCacheAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                built = true;
            }
        }, "DataCacheManager").start();
    }

    public static void clearDataCache() {
        built = false;
    }
}
