package com.dramevik.circle.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Files on the storage card: deleting a folder and measuring one.
 */
public class FileUtils {

    public static final int SIZE_TYPE_B = 1;
    public static final int SIZE_TYPE_KB = 2;
    public static final int SIZE_TYPE_MB = 3;
    public static final int SIZE_TYPE_GB = 4;

    /** Deletes the file, or the folder with everything in it. A missing file is left alone. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The size of the file or folder at path in the unit sizeType names (SIZE_TYPE_B to
     * SIZE_TYPE_GB), rounded to two decimals, e.g. "1.25".
     */
    public static String formatDirSize(String path, int sizeType) {
        double size = sizeOf(new File(path));
        switch (sizeType) {
            case SIZE_TYPE_KB:
                size = size / 1024;
                break;
            case SIZE_TYPE_MB:
                size = size / (1024 * 1024);
                break;
            case SIZE_TYPE_GB:
                size = size / (1024 * 1024 * 1024);
                break;
            default:
                break;
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
