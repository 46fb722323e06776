/*
 * Checks with a server for a newer app version, and offers to download and install it. checkUpdate
 * posts the current version and stored location to an HTTP endpoint, and versionHandler parses the
 * JSON reply into an AppUpdateInfoEntity, which it passes to updateHandler. updateHandler shows an
 * UpdateDialog, forced for status "1" or optional for status "2". The dialog's confirm button
 * starts DownloadTask on a worker thread, which streams the package into apkFile and then signals
 * downloadHandler to launch the installer. The handlers are built with the no-argument Handler
 * constructor, so they bind to the looper of the thread that creates UpdateChecker, normally the
 * main thread.
 */
package com.dramevik.circle.utils;

import com.dramevik.chat.core.util.InstallUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.AppUpdateInfoEntity;
import com.dramevik.circle.net.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 更新检测
 *
 */
public class UpdateChecker {

    /**
     * Used for network checks, preferences, the dialog, posting progress to the UI thread and
     * starting the installer.
     */
    private Activity activity;

    /**
     * Values for downloadHandler's msg.what, which DownloadTask sets before sending.
     */
    private static final int MSG_DOWNLOAD_OK = 0;
    private static final int MSG_DOWNLOAD_FAILED = 1;

    /**
     * The one dialog currently shown. downloadHandler and the confirm button both read it, and it
     * is replaced each time updateHandler shows a dialog.
     */
    UpdateDialog updateDialog;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 版本检测
     */
    public void checkUpdate() {

        // When no network is available, nothing is sent and no dialog appears.
        if (AppUtils.isNetworkAvailable(activity)) {
            SharedPreferences shared = activity.getSharedPreferences(AppUtils.PREFS_NAME,
                    Context.MODE_PRIVATE);

            // Form fields for the version-check request, including the installed version name from
            // InstallUtil.
            RequestParams params = new RequestParams();
            params.put("action", "version");
            params.put("type", "android");
            params.put("version", InstallUtil.getCachedVersionName(activity));
            params.put("method", "versionCheck");
            params.put("", "55");
            // Longitude and latitude come from preferences that other code stores, and each
            // defaults to an empty string when it is missing.
            String longitude = shared.getString("location_api_longitude",
                    shared.getString("location_api_longitude", ""));
            params.put("lng", longitude);
            String latitude = shared.getString("location_api_latitude",
                    shared.getString("location_api_latitude", ""));
            params.put("lat", latitude);
            Logger2.error("", "getUpdateInfo params  : " + params.toString());
            // HttpHelper delivers the reply to versionHandler as a Message.
            HttpHelper.postWithContextCopy(activity, "https://bbs-api.forum-app.example/interface/app/index.php", params, versionHandler);
        }
    }

    /**
     * Returns the last two characters of the IMEI, so "123456" gives "56". A value of two
     * characters or fewer is returned as it is.
     */
    private String getImeiSuffix() {
        String imei = NetworkUtils.getImei(activity);
        Logger2.error("", " phone imei  :  " + imei);
        if (imei.length() > 2) {
            imei = imei.substring(imei.length() - 2, imei.length());
            Logger2.error("", " phone imei  :  " + imei);
        }
        return imei;
    }

    /**
     * Runs on the creating thread's looper. It acts only when msg.what is 1 and msg.obj is a
     * non-empty string; any other code is ignored.
     */
    private Handler versionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger2.error("", "" + msg.obj);

            switch (msg.what) {
                case 1:
                    if (!TextUtils.isEmpty((String) msg.obj)) {

                        JSONObject rootObj;
                        try {
                            rootObj = new JSONObject((String) msg.obj);
                            // An entity is built only when the top-level "status" is "0" and a
                            // "data" object is present. Otherwise, including on malformed JSON, no
                            // dialog is shown.
                            if (JsonUtils.optString(rootObj, "status").equals("0")) {
                                if (rootObj.has("data")) {
                                    JSONObject dataObj = rootObj.getJSONObject("data");

                                    AppUpdateInfoEntity appUpdateInfoEntity = new AppUpdateInfoEntity();

                                    appUpdateInfoEntity.setMsg(JsonUtils.optString(dataObj, "msg"));

                                    appUpdateInfoEntity.setTitle(JsonUtils.optString(dataObj, "title"));
                                    appUpdateInfoEntity.setStatus(JsonUtils.optString(dataObj, "status"));
                                    appUpdateInfoEntity.setSize(JsonUtils.optString(dataObj, "size"));
                                    appUpdateInfoEntity.setCurVersion(JsonUtils.optString(dataObj, "cur_version"));
                                    appUpdateInfoEntity.setPercent(JsonUtils.optString(dataObj, "percent"));
                                    appUpdateInfoEntity.setUrl(JsonUtils.optString(dataObj, "url"));
                                    // When the reply has no "is_province" field, the flag is
                                    // false, which keeps the optional prompt from showing.
                                    if (dataObj.has("is_province")) {
                                        appUpdateInfoEntity.setProvince(dataObj.getBoolean("is_province"));
                                    } else {
                                        appUpdateInfoEntity.setProvince(false);
                                    }
                                    // A pooled Message is used, and its what stays at the default,
                                    // because updateHandler looks only at obj.
                                    Message message = Message.obtain();
                                    message.obj = appUpdateInfoEntity;
                                    updateHandler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    break;
            }
        }
    };

    /**
     * Chooses the dialog from the entity's status: "1" shows a dialog with no cancel button, "2"
     * shows one only when isProvince is true, and any other status shows nothing.
     */
    final Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns early when the entity's toString is empty.
            if (TextUtils.isEmpty(msg.obj.toString()))
                return;
            AppUpdateInfoEntity appUpdateInfo = (AppUpdateInfoEntity) msg.obj;
            String status = appUpdateInfo.getStatus();
            /**
             * 1强制更新 2提示更新
             */
            if (status.equals("1")) {
                // Passing true as forced makes onCreate hide the cancel button.
                updateDialog = new UpdateDialog(activity, true, R.style.dialog_app_update, appUpdateInfo.getTitle(), appUpdateInfo.getMsg(), appUpdateInfo.getUrl());
                Window window = updateDialog.getWindow();
                window.getAttributes();
                // Places the prompt at the top of the screen; the confirm button later moves it to
                // the centre for the progress view.
                window.setGravity(Gravity.TOP | Gravity.CENTER);

                // Back presses and outside touches are both disabled, so in the forced case the
                // only way out of the dialog is to confirm.
                updateDialog.setCancelable(false);
                updateDialog.setCanceledOnTouchOutside(false);
                updateDialog.show();
            } else {
                // 提示更新仅在 isProvince 为真时弹出
                if (status.equals("2") && appUpdateInfo.isProvince()) {
                    // Optional update: the cancel button stays visible, and it is the only way to
                    // close the dialog without downloading.
                    updateDialog = new UpdateDialog(activity, false, R.style.dialog_app_update, appUpdateInfo.getTitle(), appUpdateInfo.getMsg(), appUpdateInfo.getUrl());
                    Window window = updateDialog.getWindow();
                    window.getAttributes();
                    window.setGravity(Gravity.TOP | Gravity.CENTER);

                    updateDialog.setCancelable(false);
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.show();
                }
            }
        }
    };


    /**
     * Inner, non-static class, so it reads the outer activity, updateDialog, saveDir, apkFile and
     * downloadHandler directly.
     */
    public class UpdateDialog extends Dialog {
        Context context;
        private String title, content, apkUrl;
        private boolean forced;

        TextView titleView;
        TextView contentView;
        TextView progressText;
        ImageView confirmButton, cancelButton;
        RelativeLayout noticeLayout;
        LinearLayout progressLayout;
        ProgressBar progressBar;

        /**
         * Leaves forced false and the title, content and URL null.
         */
        public UpdateDialog(Context context) {
            super(context);
            this.context = context;
        }

        public UpdateDialog(Context context, boolean forced, int theme, String title, String content, String apkUrl) {
            super(context, theme);
            this.context = context;
            this.forced = forced;
            this.title = title;
            this.content = content;
            this.apkUrl = apkUrl;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_app);

            // saveDir and apkFile are set only when external storage is mounted. Otherwise they
            // stay null, and DownloadTask's use of them throws, which it reports as a failed
            // download.
            if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
                saveDir = new File(Environment.getExternalStorageDirectory(),
                        "appStorage");
                apkFile = new File(saveDir.getPath(), "");
            }

            titleView = (TextView) findViewById(R.id.tv_title);
            noticeLayout = (RelativeLayout) findViewById(R.id.rl_update_notice);
            contentView = (TextView) findViewById(R.id.tv_content);
            confirmButton = (ImageView) findViewById(R.id.iv_commit);
            cancelButton = (ImageView) findViewById(R.id.iv_cancel);
            progressLayout = (LinearLayout) findViewById(R.id.layout_prg);
            progressText = (TextView) findViewById(R.id.tv_progress);
            progressBar = (ProgressBar) findViewById(R.id.pb_progress);

            titleView.setText(title);
            contentView.setText(content);
            // Forced updates hide the cancel button, so the user can only confirm.
            if (forced) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }

            // Swaps the notice for the progress layout, re-centres the window and downloads on a
            // new thread, so network I/O stays off the UI thread.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    Window window = updateDialog.getWindow();
                    window.getAttributes();
                    window.setGravity(Gravity.CENTER);
                    new Thread(new DownloadTask()).start();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        /**
         * Streams fileUrl into file and returns the total number of bytes written, reporting the
         * percentage to the progress views after each read. It throws on a 404 status or any I/O
         * error.
         */
        public long downloadFile(String fileUrl, File file) throws Exception {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;

            long currentSize = 0;
            try {
                URL url = new URL(fileUrl);
                // The https branch casts to HttpsURLConnection; both branches then use the shared
                // HttpURLConnection settings.
                if (url.getProtocol().toLowerCase().equals("https")) {
                    Logger2.error("", " https ");
                    conn = (HttpsURLConnection) url.openConnection();
                } else {
                    Logger2.error("", " http  ");
                    conn = (HttpURLConnection) url.openConnection();
                }
                conn.setRequestProperty("User-Agent", "PacificHttpClient");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                int contentLength = conn.getContentLength();
                // Only 404 is rejected here; other error codes surface when getInputStream throws.
                if (conn.getResponseCode() == 404) {
                    throw new Exception("fail!");
                }
                is = conn.getInputStream();
                // Passing false truncates any earlier file instead of appending to it.
                fos = new FileOutputStream(file, false);

                byte[] buffer = new byte[4096];
                int len = 0;
                long fileCurrentSize = 0;

                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);

                    fileCurrentSize += len;
                    // The percentage is computed against the Content-Length header; for example,
                    // 2048 of 8192 bytes gives "25%" and a progress value of 25.
                    final String progress = ((int) (fileCurrentSize * 100 / contentLength)) + "%";
                    final int percent = (int) (fileCurrentSize * 100 / contentLength);

                    // The views can only be touched on the UI thread, so each update is posted
                    // there with copies of the values computed for that read.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(percent);
                            progressText.setText(progress);
                        }
                    });

                }
                // The total is only assigned after the loop finishes, so an exception during
                // reading skips the return and goes to the caller's catch.
                currentSize = fileCurrentSize;


            } finally {
                // Releases the connection and both streams, whether the download succeeded or
                // threw.
                if (conn != null)
                    conn.disconnect();
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            }
            return currentSize;
        }

        /**
         * Runs on the worker thread started by the confirm button and reports its outcome to
         * downloadHandler with one Message.
         */
        class DownloadTask implements Runnable {
            /**
             * The message is obtained when the task is constructed, and its what starts as
             * MSG_DOWNLOAD_OK.
             */
            Message downloadMsg = downloadHandler.obtainMessage();

            @Override
            public void run() {
                downloadMsg.what = MSG_DOWNLOAD_OK;

                try {
                    // Creates the directory and an empty target file before the download, which
                    // then overwrites that file.
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    if (!apkFile.exists()) {
                        apkFile.createNewFile();
                    }

                    if (!TextUtils.isEmpty(apkUrl)) {
                        long downloadSize = downloadFile(apkUrl, apkFile);
                        // Success is sent only for a non-empty URL and a positive byte count. An
                        // empty URL or a zero-byte body sends nothing, so the dialog stays on the
                        // progress view.
                        if (downloadSize > 0) {
                            downloadHandler.sendMessage(downloadMsg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, from file setup or the download, is reported as
                    // MSG_DOWNLOAD_FAILED.
                    downloadMsg.what = MSG_DOWNLOAD_FAILED;
                    downloadHandler.sendMessage(downloadMsg);
                }
            }

        }

    }

    /**
     * Set in UpdateDialog.onCreate, then read by DownloadTask when writing the file and by
     * downloadHandler when launching the installer.
     */
    private File saveDir = null;
    private File apkFile = null;


    /**
     * Runs on the creating thread's looper and receives the single result message from
     * DownloadTask.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_OK:
                    // Opens the downloaded file with the package-archive MIME type, so the system
                    // package installer handles it.
                    Uri uri = Uri.fromFile(apkFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Starts the installer in a new task, then closes the dialog.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(installIntent);
                    if (updateDialog != null)
                        updateDialog.dismiss();
                    break;

                case MSG_DOWNLOAD_FAILED:
                    if (updateDialog != null)
                        updateDialog.dismiss();
                    // On failure the dialog is closed and a notice toast is shown.
                    ToastUtils.showNotice(activity, "");
                default:
                    break;
            }
        }
    };


}
