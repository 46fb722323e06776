/*
 * Builds storage keys and uploads files or byte arrays through the qiniu UploadManager, reporting
 * outcomes as strings to an UploadCallback. A token is fetched by posting the upload type and a
 * hex digest of upload type plus sign key to a caller-given URL; the reply is accepted only when
 * its JSON has status true and a non-empty token. fetchUploadToken stops after that step,
 * uploadBytes and uploadFile take a token the caller already holds, and the two
 * fetchTokenAndUpload methods chain both steps. No state is shared between calls: each upload
 * creates its own UploadManager.
 */
package com.dramevik.circle.utils;

import com.common.core.PhotoPaths;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dramevik.circle.net.HttpHelper;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件
 */
public class UploadHelper {


    /**
     * 生成文件路径: 文件夹/日期/文件名+后缀
     * @param folder 服务端的文件夹
     * @param ext 服务端文件后缀
     * @return 生成的文件路径
     */
    public static  String buildFilePath(String folder,String ext) {
        // Result is folder, "/", the compact-day date, "/", a generated name and ext; e.g. folder
        // "avatar" with ext ".jpg" gives avatar/<date>/<name>.jpg. ext is appended exactly as
        // given, with no dot added.
        StringBuffer path = new StringBuffer();
        path.append(folder).append("/").append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_COMPACT_DAY)).append("/").append(PhotoPaths.generateFileName()).append(ext);
        Logger2.error("guoTag","filePath:" + path.toString());
        return path.toString();
    }

    /**
     * 生成文件路径: 文件夹/日期/日期/文件名+后缀
     * @param folder 服务端的文件夹
     * @param ext 服务端文件后缀
     * @return 生成的文件路径
     */
    public static  String buildDatedFilePath(String folder,String ext) {
        // Same as buildFilePath, but with two date segments, from FORMAT_TYPE_YEAR and
        // FORMAT_TYPE_MONTH_DAY, each followed by "/".
        StringBuffer path = new StringBuffer();
        path.append(folder).append("/").append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_YEAR)).append("/").append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_MONTH_DAY)).append("/").append(PhotoPaths.generateFileName()).append(ext);
        Logger2.error("guoTag","filePath:" + path.toString());
        return path.toString();
    }


    /**
     * 生成文件路径: 文件夹+文件名+后缀
     * @param folder 服务端的文件夹
     * @param ext 服务端文件后缀
     * @return 生成的文件路径
     */
    public static  String buildFileNamePath(String folder,String ext) {
        StringBuffer path = new StringBuffer();
        // No separator is inserted: folder "avatar/" gives avatar/<name>.jpg, while "avatar" gives
        // avatar<name>.jpg.
        path.append(folder).append(PhotoPaths.generateFileName()).append(ext);
        Logger2.error("guoTag","filePath:" + path.toString());
        return path.toString();
    }


    /**
     * 从服务端获取一个token
     * @param context Context
     * @param upload_type 上传类型
     * @param sign_key 参与签名的key
     * @param get_token_url 获取token的服务端地址
     */
    public static void fetchUploadToken(final Context context, final String upload_type, final String sign_key, final String get_token_url, final UploadCallback callback) {
        // When offline the callback receives "" at once, on the calling thread, and no request is
        // made.
        if(!AppUtils.isNetworkAvailable(context)){ //如果没有网络,就结束
            callback.onResult("");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("type",upload_type);
        try {
            // The signature input is upload_type followed directly by sign_key, e.g. type "img"
            // and key "k" digest the string "imgk".
            String signContext = upload_type + sign_key; //用来做签名的串
            // key is the request signature sent under "token"; the upload token itself comes back
            // in the server's reply.
            String key = SignUtil.digestToHex(signContext); //生成sign
            params.put("token", key);
            // new Handler() binds to the calling thread's Looper, so this method must be called on
            // a thread that has one, and the reply is handled there. what 0 is treated as failure
            // and what 1 as a response body in msg.obj; any other what value leaves the callback
            // uncalled.
            HttpHelper.postWithContextCopy(context, get_token_url, params, new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 0:
                            callback.onResult("");
                            break;
                        case 1:
                            String data = (String) msg.obj;
                            // The reply passes only if it is non-empty JSON with status true and a
                            // non-empty token; missing keys or malformed JSON throw JSONException
                            // and yield "".
                            if(!TextUtils.isEmpty(data)){
                                Logger2.info("Tag", "token received");
                                try {
                                    JSONObject object = new JSONObject(data);
                                    boolean status = object.getBoolean("status");
                                    if(status){
                                        String uploadToken = object.getString("token");
                                        if(!TextUtils.isEmpty(uploadToken)){
                                            // Passes the whole response text, not just the token,
                                            // so the caller must parse the token out again.
                                            callback.onResult(data);
                                        }else{
                                            callback.onResult("");
                                        }
                                    }else{
                                        callback.onResult("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onResult("");
                                }
                            }else{
                                callback.onResult("");
                            }
                            break;
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing digest algorithm is reported as "" like every other failure.
            callback.onResult("");
        }
    }

    /**
     * 上传图片字节流
     * @param context Context
     * @param uploadToken 上传token
     * @param saveKey 存储在七牛云的文件路径
     * @param data 图片数据
     * @param bucketPrefix 返回地址的前缀
     * @param callback 上传回调
     */
    public static void uploadBytes(final Context context,String uploadToken,String saveKey,byte[] data, final String bucketPrefix,final UploadCallback callback){
        // Same immediate "" when offline as in fetchUploadToken.
        if(!AppUtils.isNetworkAvailable(context)){ //如果没有网络,就结束
            callback.onResult("");
            return;
        }

        // A fresh UploadManager per call; put takes the bytes, the storage key, the token, the
        // completion handler and null upload options.
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(data, saveKey, uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Success needs both "key" and "hash" in the response. "hash" is only
                        // logged, but if either is missing the upload still reports "". The result
                        // is bucketPrefix plus the reported key, e.g. prefix "img/" and key
                        // "a/b.jpg" give "img/a/b.jpg".
                        if (info.isOK()) {
                            try {
                                String fileKey = res.getString("key");
                                String etag = res.getString("hash");
                                Logger2.error("Tag", "fileKey:  " + fileKey);
                                Logger2.error("Tag", "fileHash:  " + etag);

                                String upload_back = bucketPrefix + fileKey;
                                Logger2.error("Tag", "image_upload_back:  " + upload_back);
                                callback.onResult(upload_back);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onResult("");
                            }
                        } else {
                            // A failed upload, whatever its status, collapses to "" with no detail
                            // passed on.
                            callback.onResult("");
                        }
                    }
                }, null);
    }

    /**
     * 上传文件(文件路径)
     * @param context
     * @param uploadToken
     * @param saveKey 存储在七牛云的文件路径
     * @param filePath 要上传的文件的本地路径如：/storage/sdcard1/234.jpg
     * @param bucketPrefix
     * @param callback
     */
    public static void uploadFile(final Context context,String uploadToken,String saveKey,String filePath, final String bucketPrefix,final UploadCallback callback){
        // Same immediate "" when offline.
        if(!AppUtils.isNetworkAvailable(context)){ //如果没有网络,就结束
            callback.onResult("");
            return;
        }
        UploadManager uploadManager = new UploadManager();
        // Same as uploadBytes, except put reads the local file at filePath instead of an in-memory
        // array.
        uploadManager.put(filePath, saveKey, uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            try {
                                String fileKey = res.getString("key");
                                String etag = res.getString("hash");
                                Logger2.error("Tag", "fileKey:  " + fileKey);
                                Logger2.error("Tag", "fileHash:  " + etag);

                                String upload_back = bucketPrefix + fileKey;
                                Logger2.error("Tag", "image_upload_back:  " + upload_back);
                                callback.onResult(upload_back);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onResult("");
                            }
                        } else {
                            callback.onResult("");
                        }
                    }
                }, null);
    }

    /**
     *
     * @param context
     * @param upload_type 上传类型
     * @param sign_key 参与签名的key
     * @param get_token_url 获取upload_Token地址
     * @param saveKey 存储在七牛云的文件路径
     * @param data 图片数据
     * @param bucketPrefix 返回地址的前缀
     * @param callback 上传回调
     */
    public static void fetchTokenAndUploadBytes(final Context context,final String upload_type, final String sign_key, final String get_token_url, final String saveKey, final byte[] data, final String bucketPrefix,final UploadCallback callback){
        // The network is checked once, here; the later upload step is not checked again.
        if(!AppUtils.isNetworkAvailable(context)){ //如果没有网络,就结束
            callback.onResult("");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("type",upload_type);
        try {
            String signContext = upload_type + sign_key; //用来做签名的串
            // key_token is the request signature, not the upload token; the upload token is read
            // from the reply below.
            String key_token = SignUtil.digestToHex(signContext); //生成sign
            params.put("token", key_token);
            // Same Handler rules as fetchUploadToken: it must be created on a thread with a
            // Looper, and only what 0 and 1 reach the callback.
            HttpHelper.postWithContextCopy(context, get_token_url, params, new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            callback.onResult("");
                            break;
                        case 1:
                            String response = (String) msg.obj;
                            if (!TextUtils.isEmpty(response)) {
                                Logger2.info("Tag", "token received");
                                try {
                                    JSONObject object = new JSONObject(response);
                                    boolean status = object.getBoolean("status");
                                    if (status) {
                                        // Here only the token value is taken from the reply and
                                        // handed straight to the upload, instead of returning the
                                        // whole response as fetchUploadToken does.
                                        String token = object.getString("token");
                                        if (!TextUtils.isEmpty(token)) {
                                            UploadManager uploadManager = new UploadManager();
                                            uploadManager.put(data, saveKey, token,
                                                    new UpCompletionHandler() {
                                                        @Override
                                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                                            // Logs the raw key, info and response before success
                                                            // is judged, so failed uploads can be inspected.
                                                            Logger2.info("Tag", "key:" + key);
                                                            Logger2.info("Tag", "info:" + info);
                                                            Logger2.info("Tag", "response:" + res);
                                                            // Same result rule as uploadBytes: bucketPrefix plus
                                                            // the reported key, or "" when the upload fails or
                                                            // "key" or "hash" is missing.
                                                            if (info.isOK()) {
                                                                try {
                                                                    String fileKey = res.getString("key");
                                                                    String etag = res.getString("hash");
                                                                    Logger2.error("Tag", "fileKey:  " + fileKey);
                                                                    Logger2.error("Tag", "fileHash:  " + etag);

                                                                    String upload_back = bucketPrefix + fileKey;
                                                                    Logger2.error("Tag", "image_upload_back:  " + upload_back);
                                                                    callback.onResult(upload_back);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    callback.onResult("");
                                                                }
                                                            } else {
                                                                callback.onResult("");
                                                            }
                                                        }
                                                    }, null);
                                        } else {
                                            callback.onResult("");
                                        }
                                    } else {
                                        callback.onResult("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onResult("");
                                }
                            } else {
                                callback.onResult("");
                            }
                            break;
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            callback.onResult("");
        }
    }

    /**
     *
     * @param context
     * @param upload_type 上传类型
     * @param sign_key 参与签名的key
     * @param get_token_url 获取uploadToken自己的服务器地址
     * @param saveKey 存储在七牛的路径
     * @param filePath 要上传的文件的本地路径如：/storage/sdcard1/234.jpg
     * @param bucketPrefix 返回地址的前缀
     * @param callback
     */
    public static void fetchTokenAndUploadFile(final Context context,final String upload_type, final String sign_key, final String get_token_url, final String saveKey, final String filePath, final String bucketPrefix,final UploadCallback callback){
        // Same flow as fetchTokenAndUploadBytes, except the final put reads the local file at
        // filePath; offline it returns "" at once.
        if(!AppUtils.isNetworkAvailable(context)){ //如果没有网络,就结束
            callback.onResult("");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("type",upload_type);
        try {
            String signContext = upload_type + sign_key; //用来做签名的串
            String key_token = SignUtil.digestToHex(signContext); //生成sign
            // Signed the same way as the other token requests: a digest of upload_type plus
            // sign_key.
            params.put("token", key_token);
            HttpHelper.postWithContextCopy(context, get_token_url, params, new Handler(){

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 0:
                            callback.onResult("");
                            break;
                        case 1:
                            String data = (String) msg.obj;
                            if(!TextUtils.isEmpty(data)){
                                Logger2.info("Tag", "token received");
                                try {
                                    JSONObject object = new JSONObject(data);
                                    boolean status = object.getBoolean("status");
                                    if(status){
                                        String token = object.getString("token");
                                        if(!TextUtils.isEmpty(token)){
                                            UploadManager uploadManager = new UploadManager();
                                            // filePath is read only here, after the token reply
                                            // arrives, so the file must still exist at that point.
                                            uploadManager.put(filePath, saveKey, token,
                                                    new UpCompletionHandler() {
                                                        @Override
                                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                                            Logger2.info("Tag", "key:" + key);
                                                            Logger2.info("Tag", "info:" + info);
                                                            Logger2.info("Tag", "response:" + res);
                                                            // Same result rule as uploadFile: bucketPrefix plus
                                                            // the reported key on success, otherwise "".
                                                            if (info.isOK()) {
                                                                try {
                                                                    String fileKey = res.getString("key");
                                                                    String etag = res.getString("hash");
                                                                    Logger2.error("Tag", "fileKey:  " + fileKey);
                                                                    Logger2.error("Tag", "fileHash:  " + etag);

                                                                    String upload_back = bucketPrefix + fileKey;
                                                                    Logger2.error("Tag", "image_upload_back:  " + upload_back);
                                                                    callback.onResult(upload_back);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    callback.onResult("");
                                                                }
                                                            } else {
                                                                callback.onResult("");
                                                            }
                                                        }
                                                    }, null);
                                        }else{
                                            callback.onResult("");
                                        }
                                    }else{
                                        callback.onResult("");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onResult("");
                                }
                            }else{
                                // An empty reply body counts as failure, just like what 0.
                                callback.onResult("");
                            }
                            break;
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            callback.onResult("");
        }

    }



    /**
     * onResult receives "" on every failure. Otherwise it gets the JSON response text
     * (fetchUploadToken) or bucketPrefix plus the stored key (the upload methods).
     */
    public interface UploadCallback{
        void onResult(String uploadUrl);
    }
}
