/*
 * Reads a whole file from the app's assets and returns it as UTF-8 text, or an empty string if
 * opening, reading or decoding throws.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import cz.msebera.android.httpclient.util.EncodingUtils;

/**
 * Asset读取
 */
public class AssetReader {

    /**
     * 读取asset路径下文本文件
     *
     * @param context
     * @param fileName 文件名
     * @return 文件内容，读取失败时为空串
     */
    public static String readAssetText(Context context,String fileName) {
        Log.i("Tag","1");
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8.
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
