/*
 * Keeps values by string key in a static map and, when the value is Serializable, also in a file
 * under files/cache_objects named by the MD5 of the key. get checks the map first and otherwise
 * reads the file and puts the result back in the map, so a value saved before a restart is found
 * again. The public methods that touch the map and files are synchronized on the class, so both
 * change together; the save and read aliases only forward.
 */
package com.common.core;

import android.content.Context;

import com.dramevik.circle.SampleApplicationLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对象缓存：保存在内存中，可序列化的对象同时写到应用的files/cache_objects目录，下次启动仍可读取
 */
public class CacheUtil {

    private static final String DIR_NAME = "cache_objects";

    private static final Map<String, Object> memory = new HashMap<String, Object>();

    /**
     * Hashing gives a fixed 32-character file name whatever characters the key has; before the
     * application context exists this returns null and the value lives in memory only.
     */
    private static File cacheFile(String key) {
        Context context = SampleApplicationLike.app_application;
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, Md5Util.md5(key));
    }

    /**
     * Stores obj under key, replacing what was there. A null obj removes the entry.
     */
    public static synchronized void save(Object obj, String key) {
        if (obj == null) {
            deleteObject(key);
            return;
        }
        memory.put(key, obj);
        File file = cacheFile(key);
        // A value that can't be written still has its old file deleted, so a restart doesn't bring
        // back an earlier value.
        if (file == null || !(obj instanceof Serializable)) {
            if (file != null) {
                file.delete();
            }
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
            // A value that fails to serialize, such as one with a non-serializable field, stays in
            // memory but leaves no half-written file.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void saveList(List<?> list, String key) {
        save(list, key);
    }

    public static void saveObject(Object obj, String key) {
        save(obj, key);
    }

    public static void saveCache(Object obj, String key) {
        save(obj, key);
    }

    /**
     * The value saved under key, or null when there is none or the stored file can't be read.
     */
    public static synchronized Object get(String key) {
        if (memory.containsKey(key)) {
            return memory.get(key);
        }
        File file = cacheFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            Object obj = in.readObject();
            // Later gets return this same instance, so changes a caller makes to it are seen by
            // other callers until the next save.
            memory.put(key, obj);
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static Object read(String key) {
        return get(key);
    }

    public static Object readObject(String key) {
        return get(key);
    }

    public static synchronized void deleteObject(String key) {
        memory.remove(key);
        File file = cacheFile(key);
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
