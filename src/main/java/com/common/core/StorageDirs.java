/*
 * Creates the app's folder tree on external storage when the class is first used, and publishes
 * each folder as a static File. The static block and initDirs both create the root folder, and
 * initDirs then makes the voice, picture, userIcon, downloaded and cache subfolders.
 */
package com.common.core;

import android.os.Environment;

import java.io.File;

public class StorageDirs {


    public static File rootDir;
    public static File downloadDir;
    public static File voiceDir;
    public static File pictureDir;
    public static File userIconDir;
    public static File cacheDir;
    //存储卡根目录名
    private static String rootFolderName = "acmeApp";

    static {
        File rootFolder = new File(Environment.getExternalStorageDirectory(), rootFolderName);
        if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }
        rootDir = rootFolder;
        initDirs();
    }

    /**
     * Can be called again to re-create folders that were removed. Each field is assigned whether
     * or not its folder could actually be created.
     */
    public static void initDirs() {
        File rootFolder = new File(Environment.getExternalStorageDirectory(), rootFolderName);
        if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }
        rootDir = rootFolder;
        //语音
        File dir = new File(rootFolder, "voice");
        dir.mkdirs();
        voiceDir = dir;
        //图片
        dir = new File(rootFolder, "picture");
        dir.mkdirs();
        pictureDir = dir;
        //用户头像
        dir = new File(rootFolder, "userIcon");
        dir.mkdirs();
        userIconDir = dir;
        //下载的文件存放位置
        dir = new File(rootFolder, "downloaded");
        dir.mkdirs();
        downloadDir = dir;

        //缓存
        dir = new File(rootFolder, "cache");
        dir.mkdirs();
        cacheDir = dir;

    }
}
