package com.dramevik.circle.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory caches that live as long as the process; clearing them (as the guide screen does when
 * it resets the cached data) drops every entry.
 */
public class CacheStore {

    public static final Map<String, Object> primaryCache = new ConcurrentHashMap<String, Object>();
    public static final Map<String, Object> secondaryCache = new ConcurrentHashMap<String, Object>();
}
