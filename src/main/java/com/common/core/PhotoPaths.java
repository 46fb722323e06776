/*
 * Builds file paths inside the StorageDirs folders. Picture names come from generateFileName,
 * while getTempPicturePath always returns the same fixed name.
 */
package com.common.core;

import java.util.Date;

public class PhotoPaths {
    private static String filenameSalt = "sampleuser";

    public static String getPictureFilePath() {
        return StorageDirs.pictureDir.getAbsolutePath() + "/" + generateFileName() + ".jpg";
    }

    public static String getTempPicturePath() {
        return StorageDirs.pictureDir.getAbsolutePath() + "/" + "avd" + ".jpg";
    }

    public static String getCacheDirPath(){
        return StorageDirs.cacheDir.getAbsolutePath() + "/";
    }


    public static String generateFileName() {
        // Hashes the salt joined with the current epoch milliseconds through Md5Util.hash.
        return Md5Util.hash(filenameSalt + new Date().getTime());
    }
}
