/*
 * Composes and publishes a feed post from typed text plus images, a recorded video, or a forwarded
 * item described by intent extras. onCreate binds the views and asks the server whether video
 * posting is enabled. It then reads the extras, offers any stored draft, and starts a one-shot
 * location fix that reverse geocoding refines. On commit, selectedImages and videoPath pick the
 * post type: images upload one at a time through chained callbacks that collect the returned ids,
 * while a video uploads after a token fetch, and each successful chain ends in publishPost. Media,
 * location and draft state live in fields shared by the listeners, onActivityResult and the
 * dialogs, and PhotoBuffer's static lists are cleared when a post succeeds or the back flow ends.
 */
package com.dramevik.circle.truckfriends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.loopj.android.http.RequestParams;
import com.bradazo.PhotoPickerActivity;
import com.bradazo.PhotoPreviewActivity;
import com.bradazo.model.ImageInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.utils.AsyncRun;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.EmojiData;
import com.dramevik.circle.config2.PhotoBuffer;
import com.dramevik.circle.fragment.SmileyGridFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.recordvideo.activity.VideoPreviewActivity;
import com.dramevik.circle.truckfriends.recordvideo.activity.VideoRecordActivity;
import com.dramevik.circle.utils.DateUtils;
import com.common.core.PhotoPaths;
import com.dramevik.circle.utils.KeyboardHeightWatcher;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UploadTokenHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.view.NoSlidingGridView;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the reverse-geocode listener so results from geoCoder arrive in
 * onGetReverseGeoCodeResult. It also implements the smiley listener, so taps on any
 * SmileyGridFragment page come back to onSmileySelected and edit contentEdit.
 */
public class CirclePostActivity extends FragmentActivity implements OnGetGeoCoderResultListener, SmileyGridFragment.OnExpressionSelectedListener {

    private TextView cancelButton, commitButton, topicTitleView;
    private EditText contentEdit;
    private RelativeLayout videoLayout, locationLayout;
    private LinearLayout mediaLayout, expressionControlLayout, expressionLayout, expressionDotLayout, forwardLayout;
    private ImageView videoThumb, addImageButton, addVideoButton, expressionToggle, forwardImage, forwardVideoIcon;
    private TextView locationText, forwardTitle;
    private ViewPager expressionPager;

    /**
     * postId decides between a plain post and a topic post, and a non-empty topicTitle is prefixed
     * to the content in publishPost. The five location strings are filled by LocationReceiver or
     * by the location screen's result. They start empty, so publishPost sends empty values when no
     * fix arrived.
     */
    private String postId = "", province = "", city = "", topicTitle = "", address = "", latitude = "", longitude = "";
    /**
     * videoPath is set by the recorder result or a restored draft, and an empty or null value
     * means no video is attached. videoSize comes from the server config and is handed to the
     * recorder. videoUploadToken is sent to the token helper and reset to "" after a failed
     * upload.
     */
    private String videoPath, videoImagePath, videoUploadToken = "", videoHost = "", videoSize;
    private Handler handler = new Handler();
    InputMethodManager inputMethodManager;
    SharedPreferences prefs;
    /**
     * A non-empty source switches the screen into forwarding mode. The remaining source fields are
     * only sent to the server in that mode, and sourceType and sourceImageTypeId default to "1"
     * and "0" when the extras lack them.
     */
    private String source = "", sourceId, sourceImg, sourceTitle, sourceType, sourceImageTypeId, sourceUrl, sourceShareSlot;  // 转发相关的信息
    /**
     * postType is chosen at commit time as 0 for text, 1 for images and 2 for video, and it is
     * only read after a successful publish to pick the statistics event. videoWidth and
     * videoHeight start at a 4:3 ratio and are replaced by the thumbnail's decoded bounds.
     */
    private int postType = 0, videoWidth = 4, videoHeight = 3;
    /**
     * Created as non-cancelable in initLoadingDialog. It is shown before any network work, and
     * each failure branch and the publish response dismiss it.
     */
    SizedDialog loadingDialog;

    /* 百度定位 */
    public LocationClient locationClient;
    /**
     * Created in initLocation and unregistered from locationClient in onDestroy.
     */
    public LocationReceiver locationListener;
    /**
     * Created and given this activity as its listener in readIntentExtras, and destroyed in
     * onDestroy.
     */
    GeoCoder geoCoder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before loadVideoConfig, readIntentExtras and bindListeners, because
        // each of them dereferences the view fields it assigns. startLocating comes last so its
        // "locating" text goes into an already bound locationText.
        setContentView(R.layout.activity_circle_post);
        PushAgent.getInstance(this).onAppStart();
        initViews();
        loadVideoConfig();
        readIntentExtras();
        initLoadingDialog();
        bindListeners();
        startLocating();
    }

    // 获取视频大小
    private void loadVideoConfig() {
        if (AppUtils.isNetworkAvailable(this)) {
            // The same seconds value is sent as uptime and folded into the signature, so both
            // parameters describe one moment.
            long unix_time = System.currentTimeMillis() / 1000;
            StringBuffer stringBuffer = new StringBuffer();
            String verify = null;
            try {
                // The signature covers the Unix time in seconds plus SignUtil.SIGN_KEY. If
                // signing throws, verify stays null and is still sent.
                stringBuffer.append(unix_time).append(SignUtil.SIGN_KEY);
                verify = SignUtil.digestToHex(stringBuffer.toString());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.put("uptime", unix_time);
            params.put("verify", verify);
            HttpHelper.postForMessage(this, ApiUrls.videoManageUrl, params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only a message with what equal to 1 carries the response string in obj, and
                    // every other what value is ignored.
                    switch (msg.what) {
                        case 1: {
                            String jsonResult = (String) msg.obj;
                            Logger2.info("Tag", "result:" + jsonResult);
                            if (!TextUtils.isEmpty(jsonResult)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    if (jsonObject.getString("status").equals("1")) {
                                        videoSize = jsonObject.getString("video_size");

                                        addVideoButton.setVisibility(View.VISIBLE);
                                    } else {
                                        addVideoButton.setVisibility(View.GONE);

                                        videoLayout.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    }

    // 初始化loading控件
    private void initLoadingDialog() {
        // Because the dialog cannot be cancelled, the back key cannot hide it while uploads run;
        // only explicit dismiss calls close it.
        loadingDialog = new SizedDialog(this, R.layout.zidingyidialog,
                R.style.Theme_dialog);
        loadingDialog.setCancelable(false);
    }

    protected NoSlidingGridView imageGrid;
    private MediaGridAdapter mediaAdapter;
    /**
     * selectedImages holds the picked images in upload order. displayedImages is the grid's model:
     * an optional video tile first, then the images, then an add tile while there is room.
     * imagePaths is a snapshot of the selected paths taken just before uploading, and
     * maxImageCount caps when the add tile appears.
     */
    private List<ImageInfo> selectedImages = new ArrayList<>();
    private List<ImageInfo> displayedImages = new ArrayList<>();
    private List<String> imagePaths = new ArrayList<>();
    private int maxImageCount = 9;
    // 收集图片地址
    private void collectImagePaths() {
        imagePaths.clear();
        for (int i = 0; i < selectedImages.size(); i++) {
            if (!selectedImages.get(i).isAddButton()) {
                imagePaths.add(selectedImages.get(i).getPath());
            }
        }
    }

    /**
     * Receives the server id of each uploaded image, joined with commas. It is recreated on each
     * uploadSelectedImages call, so ids from a failed earlier attempt are not carried into a
     * retry.
     */
    private StringBuffer uploadedImageIds;

    /**
     * Fetches an upload token and host, then starts the chain at index 0 on a new thread, because
     * the non-GIF path decodes and compresses bitmaps. An empty token result dismisses the dialog,
     * re-enables commit and shows a notice. If parsing fails, the previously held token and host,
     * initially empty, are used. With no paths, nothing is requested.
     */
    public void uploadSelectedImages() {
        uploadedImageIds = new StringBuffer();
        if (imagePaths != null && imagePaths.size() > 0) {
            UploadHelper.fetchUploadToken(this, "YOUR_APP_KEY", "YOUR_APP_SECRET", "https://circle-api.example/?c=qiNiuToken&m=getQiNiuToken", new UploadHelper.UploadCallback() {
                @Override
                public void onResult(String result) {
                    if (TextUtils.isEmpty(result)) {
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                        }
                        commitButton.setClickable(true);
                        ToastUtils.showNotice(CirclePostActivity.this, "上传图片授权失败");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            imageUploadToken = jsonObject.getString("token");
                            imageHost = jsonObject.getString("host");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImage(0, imageUploadToken);
                            }
                        }).start();
                    }
                }
            });


        }
    }

    /**
     * Filled from the token response. An empty imageHost makes each upload fall back to
     * ApiUrls.imgHost7.
     */
    private String imageUploadToken = "", imageHost = "";

    /**
     * Handles one index per call. Each successful callback calls uploadImage(index + 1) until the
     * last path, so the uploads run strictly one after another. A non-final success adds its id
     * and a comma, and the final one adds its id alone before publishing. Three images therefore
     * yield a string shaped "a,b,c", and an index past the end returns without doing anything.
     */
    public void uploadImage(final int index, final String token) {
        if (imagePaths != null && imagePaths.size() > index) {
            Bitmap bitmap = null;
            Logger2.error("guoTag", "image type  0  :  " + BitmapUtils.getImageType(imagePaths.get(index)));
            // A GIF is uploaded straight from its file path without decoding, so it is not
            // re-encoded as JPEG, and its key ends in .gif.
            if (TextUtils.equals("gif", BitmapUtils.getImageType(imagePaths.get(index)))) {
                final StringBuffer keyStringBuffer = new StringBuffer();
                keyStringBuffer.append("friend").append("/").append("uploads").append("/").append(PhotoPaths.generateFileName()).append(".gif");
                // The upload is started on the main thread, even though the first call to
                // uploadImage runs on the worker thread started by uploadSelectedImages.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UploadHelper.uploadFile(CirclePostActivity.this, token, keyStringBuffer.toString(), imagePaths.get(index), TextUtils.isEmpty(imageHost) ? ApiUrls.imgHost7 : imageHost, new UploadHelper.UploadCallback() {
                            @Override
                            public void onResult(String result) {
                                Logger2.error("guoTag", "卡友圈上传图片 ： " + result);
                                // Any failure stops the chain: the later images are never
                                // attempted, the dialog is dismissed and commit becomes clickable
                                // again for a retry.
                                if (TextUtils.isEmpty(result)) { // 上传失败
                                    if (!isFinishing()) {
                                        loadingDialog.dismiss();
                                    }
                                    commitButton.setClickable(true);
                                    ToastUtils.showMessage(CirclePostActivity.this, "上传图片失败！");
                                } else { // 上传成功
                                    // 以逗号拼接 图片 id  多个情况  141434,1717272
                                    if (imagePaths.size() == index + 1) { // 证明已经全部上传完毕
                                        String content = contentEdit.getText().toString().trim();
                                        if (AppUtils.isEmpty(content)) {
                                            content = "";
                                        }
                                        uploadedImageIds.append(result);
                                        publishPost(content, uploadedImageIds.toString(), null, null);
                                    } else { // 当前图片上传成功 还有图片需要上传
                                        uploadImage(index + 1, token);
                                        uploadedImageIds.append(result).append(",");
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                // Any other image is decoded through BitmapUtils with the two limits passed here.
                // A null bitmap reports the failure on the main thread and returns, which ends the
                // chain.
                bitmap = BitmapUtils.decodeSampledFile(imagePaths.get(index), 700, 2000);
                if (bitmap == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                loadingDialog.dismiss();
                            }
                            commitButton.setClickable(true);
                            ToastUtils.showMessage(CirclePostActivity.this, "上传图片失败！");
                        }
                    });
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The decoded bitmap is re-encoded as JPEG at quality 85 into memory, and those
                // bytes are uploaded under a .jpg key of the same friend/uploads form.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                final byte[] bytes = baos.toByteArray();
                StringBuffer keyStringBuffer = new StringBuffer();
                keyStringBuffer.append("friend").append("/").append("uploads").append("/").append(PhotoPaths.generateFileName()).append(".jpg");
                final String key = keyStringBuffer.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UploadHelper.uploadBytes(CirclePostActivity.this, token, key, bytes, TextUtils.isEmpty(imageHost) ? ApiUrls.imgHost7 : imageHost, new UploadHelper.UploadCallback() {
                            @Override
                            public void onResult(String result) {
                                Logger2.error("guoTag", "卡友圈上传图片 ： " + result);
                                if (TextUtils.isEmpty(result)) { // 上传失败
                                    if (!isFinishing()) {
                                        loadingDialog.dismiss();
                                    }
                                    commitButton.setClickable(true);
                                    ToastUtils.showMessage(CirclePostActivity.this, "上传图片失败！");
                                } else { // 上传成功
                                    // 以逗号拼接 图片 id  多个情况  141434,1717272
                                    if (imagePaths.size() == index + 1) { // 证明已经全部上传完毕
                                        String content = contentEdit.getText().toString().trim();
                                        if (AppUtils.isEmpty(content)) {
                                            content = "";
                                        }
                                        uploadedImageIds.append(result);
                                        publishPost(content, uploadedImageIds.toString(), null, null);
                                    } else { // 当前图片上传成功 还有图片需要上传
                                        uploadImage(index + 1, token);
                                        uploadedImageIds.append(result).append(",");
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * getIntent().getExtras() is dereferenced directly, so this activity must be started with an
     * extras bundle. geoCoder and prefs are set up here, before startLocating and any draft
     * handling need them.
     */
    @TargetApi(12)
    public void readIntentExtras() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        prefs = getSharedPreferences(AppUtils.PREFS_NAME, 0);
        postId = getIntent().getExtras().getString("post_id", "");
        // 判断帖子id是否为空 （指定是发布问贴还是话题贴）
        if (AppUtils.isEmpty(postId)) {
            topicTitleView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("content", ""))) {
                contentEdit.setText(getIntent().getExtras().getString("content", ""));
            } else {
                contentEdit.setHint("分享你的新鲜事...");
            }
        } else {
            topicTitleView.setVisibility(View.VISIBLE);
            topicTitle = getIntent().getExtras().getString("post_topic_title", "");
            topicTitleView.setText(topicTitle);
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("content", ""))) {
                contentEdit.setText(getIntent().getExtras().getString("content", ""));
            } else {
                contentEdit.setHint("");
            }
        }

        // Forwarding extras fall back to empty strings, except sourceImageTypeId and sourceType,
        // which default to "0" and "1".
        source = getIntent().getExtras().getString("source", "");
        sourceId = getIntent().getExtras().getString("sourceId", "");
        sourceImg = getIntent().getExtras().getString("sourceImg", "");
        sourceTitle = getIntent().getExtras().getString("sourceTitle", "");
        sourceImageTypeId = getIntent().getExtras().getString("sourceImageTypeId", "0");
        sourceUrl = getIntent().getExtras().getString("sourceUrl", "");
        sourceShareSlot = getIntent().getExtras().getString("sourceShareSlot", "");
        sourceType = getIntent().getExtras().getString("sourceType", "1");
        // 判断分享数据是否存在
        if (AppUtils.isEmpty(source)) {
            forwardLayout.setVisibility(View.GONE);
        } else {
            mediaLayout.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.VISIBLE);
            forwardTitle.setText(sourceTitle);
            if (source.equals("forward_news")) {
                forwardVideoIcon.setVisibility(View.GONE);
                Glide.with(SampleApplicationLike.app_application).load(sourceImg).centerCrop().placeholder(R.mipmap.moment_article).error(R.mipmap.moment_article).into(forwardImage);
            } else if (source.equals("forward_bbs")) {
                forwardVideoIcon.setVisibility(View.GONE);
                Glide.with(SampleApplicationLike.app_application).load(sourceImg).centerCrop().placeholder(R.mipmap.moment_postings).error(R.mipmap.moment_postings).into(forwardImage);
            } else if (source.equals("forward_video")) {
                forwardVideoIcon.setVisibility(View.VISIBLE);
                Glide.with(SampleApplicationLike.app_application).load(sourceImg).centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(forwardImage);
            } else if (source.equals("forward_usedCar")) {
                forwardVideoIcon.setVisibility(View.GONE);
                Glide.with(SampleApplicationLike.app_application).load(sourceImg).centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(forwardImage);
            } else {
                forwardVideoIcon.setVisibility(View.GONE);
                Glide.with(SampleApplicationLike.app_application).load(sourceImg).centerCrop().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(forwardImage);
            }
        }
        // The adapter must exist before refreshMediaList or any onActivityResult case calls
        // notifyDataSetChanged on it.
        mediaAdapter = new MediaGridAdapter(this);
        imageGrid.setAdapter(mediaAdapter);
        // 没有分享的情况下   查看草稿箱的数据
        if (AppUtils.isEmpty(source)) {
            String json = prefs.getString("circle_post_json", "");
            if (!AppUtils.isEmpty(json)) {
                showRestoreDraftDialog("是否添加草稿箱的内容？", json);
            }
        }

        // Five smiley pages are built. Each page number passed in comes back as the page argument
        // of onSmileySelected, which picks the emoji array.
        expressionFragments = new ArrayList<Fragment>();
        // 初始化表情fragment
        SmileyGridFragment f0 = new SmileyGridFragment(0);
        SmileyGridFragment f1 = new SmileyGridFragment(1);
        SmileyGridFragment f2 = new SmileyGridFragment(2);
        SmileyGridFragment f3 = new SmileyGridFragment(3);
        SmileyGridFragment f4 = new SmileyGridFragment(4);
        expressionFragments.add(f0);
        expressionFragments.add(f1);
        expressionFragments.add(f2);
        expressionFragments.add(f3);
        expressionFragments.add(f4);
        // 初始化表情显示界面的小点点
        dotViews = new ImageView[expressionFragments.size()];
        for (int i = 0; i < dotViews.length; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(params);
            imageView.setPadding(10, 0, 10, 0);
            if (i == 0) {
                imageView.setBackgroundResource(R.mipmap.page_nowxin);
            } else {
                imageView.setBackgroundResource(R.mipmap.pagexin);
            }
            imageView.setId(i);
            dotViews[i] = imageView;
            expressionDotLayout.addView(dotViews[i]);
        }
        PostPagerAdapter adapter = new PostPagerAdapter(getSupportFragmentManager());
        expressionPager.setAdapter(adapter);
    }

    public void bindListeners() {
        // Request code 1 is matched by case 1 in onActivityResult, which copies the chosen
        // location into the fields.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkAvailable(CirclePostActivity.this)) {
                    ToastUtils.showToast(CirclePostActivity.this, "请检查您的网络");
                } else {
                    Intent intentLocation = new Intent();
                    intentLocation.setClass(CirclePostActivity.this, TruckFriendsSetLocationActivity.class);
                    startActivityForResult(intentLocation, 1);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the text field hides the smiley panel but keeps the control bar. The keyboard is
        // shown only when isActive reports false.
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expressionToggle.setImageResource(R.mipmap.unmoment_add_smile);
                expressionControlLayout.setVisibility(View.VISIBLE);
                expressionLayout.setVisibility(View.GONE);
                contentEdit.setFocusable(true);
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                if (!inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
                }
            }
        });
        // Toggles between the keyboard and the smiley panel. When the panel is visible, it is
        // hidden and the keyboard is forced up. Otherwise the keyboard is hidden and the panel
        // appears after 100 ms. The delayed runnable sets the control bar visible again, which
        // covers the case where onKeyboardHide ran first while the panel was still gone and hid
        // the bar.
        expressionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expressionLayout.getVisibility() != View.GONE && expressionLayout.getVisibility() != View.INVISIBLE) {
                    // 隐藏表情布局，显示系统键盘
                    expressionToggle.setImageResource(R.mipmap.unmoment_add_smile);
                    expressionControlLayout.setVisibility(View.VISIBLE);
                    expressionLayout.setVisibility(View.GONE);
                    contentEdit.setFocusable(true);
                    contentEdit.setFocusableInTouchMode(true);
                    contentEdit.requestFocus();
                    inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
                } else {
                    expressionToggle.setImageResource(R.mipmap.unmoment_add_keyboard);
                    expressionControlLayout.setVisibility(View.VISIBLE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    // 显示  表情的 布局
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            expressionControlLayout.setVisibility(View.VISIBLE);
                            expressionLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
        });
        // Only the selected page's dot uses the highlighted image, so dotViews must have one entry
        // per pager page.
        expressionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                dotViews[arg0].setBackgroundResource(R.mipmap.page_nowxin);
                for (int i = 0; i < dotViews.length; i++) {
                    if (arg0 != i) {
                        dotViews[i].setBackgroundResource(R.mipmap.pagexin);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Commit is disabled at once so a second tap cannot start a parallel upload. Each early
        // exit below sets it clickable again, as do the upload failure handlers and the publish
        // response.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                commitButton.setClickable(false);
                // 隐藏掉 键盘
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

                // Images take priority, then a recorded video, then plain text. Two selected
                // images plus a video path give postType 1, and no images with a video path give
                // postType 2.
                if (selectedImages.size() == 0) { // 没有添加图片
                    if (TextUtils.isEmpty(videoPath)) {
                        // 以文字类型发布
                        postType = 0;
                        String content = contentEdit.getText().toString().trim();
                        // Empty text in forwarding mode gets a default label per source, so a bare
                        // forward can still be published. With no source, empty text stays empty
                        // and is rejected below.
                        if (AppUtils.isEmpty(content)) {
                            if (source.equals("forward_news")) {
                                content = "转发文章";
                            } else if (source.equals("forward_bbs")) {
                                content = "转发帖子";
                            } else if (source.equals("forward_video")) {
                                content = "转发视频";
                            } else if (source.equals("forward_image")) {
                                content = "转发图片";
                            } else if (source.equals("forward_usedCar")) {
                                content = "转发二手车";
                            }
                        }
                        if (TextUtils.isEmpty(content)) {
                            commitButton.setClickable(true);
                            ToastUtils.showToast(CirclePostActivity.this, "内容不能为空");
                        } else {
                            if (!AppUtils.isNetworkAvailable(CirclePostActivity.this)) {
                                commitButton.setClickable(true);
                                ToastUtils.showToast(CirclePostActivity.this, "请检查您的网络");
                            } else {
                                loadingDialog.show();
                                publishPost(content, null, null, null);
                            }
                        }
                    } else {
                        // 以视频类型发布
                        postType = 2;
                        uploadVideo(videoUploadToken);
                    }
                } else {   // 添加了图片 指定为图片类型
                    postType = 1;
                    if (!AppUtils.isNetworkAvailable(CirclePostActivity.this)) {
                        commitButton.setClickable(true);
                        ToastUtils.showToast(CirclePostActivity.this, "请检查您的网络");
                    } else {
                        loadingDialog.show();
                        // 收集图片地址  知道添加了几张图片 并知道 地址   上传至七牛云  返回给你一个地址
                        collectImagePaths();
                        // 上传图片
                        uploadSelectedImages();
                    }
                }
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(CirclePostActivity.this, "卡友圈交互行为", "发动态流程", "点击添加图片");
                showPhotoSourceDialog();
            }
        });
        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(CirclePostActivity.this, "卡友圈交互行为", "发动态流程", "点击添加视频");
                // The recorder opens only after the runtime permissions and the app-op checks
                // succeed.
                requestRecordPermissions();
            }
        });
        // Tapping the attached video opens the preview with both stored paths, just as
        // openVideoPreview does.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CirclePostActivity.this, VideoPreviewActivity.class);
                intent.putExtra("videoPath", videoPath);
                intent.putExtra("videoImagePath", videoImagePath);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求权限
     */
    private void requestRecordPermissions() {
        // Collects every permission not yet granted. If none are missing, the recorder opens only
        // when the first two app-op checks both return true; the third result is only logged.
        // Missing permissions are requested with request code 0, which onRequestPermissionsResult
        // handles.
        deniedPermissions.clear();
        for (int i = 0; i < requiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(requiredPermissions[i]);
            }
        }
        if(deniedPermissions.size()==0){
            Logger2.info("FengTag","已经授权所有权限");
            boolean check = checkAppOpAllowed(26);
            boolean check1 = checkAppOpAllowed(27);
            boolean check2 = checkAppOpAllowed(60);
            Logger2.info("FengTag","cameraCheck:"+check);
            Logger2.info("FengTag","recordAudioCheck:"+check1);
            Logger2.info("FengTag","writeExternalStorageCheck:"+check2);
            if(check&&check1){
                openVideoRecorder();
            }else {
                Toast.makeText(this,"请在设置中开启授权相机和录音权限",Toast.LENGTH_SHORT).show();
            }
        }else {
            Logger2.info("FengTag","申请授权");
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 0);
        }
    }

    /**
     * Calls checkOpNoThrow(op, uid, package) on the "appops" system service through reflection,
     * passing Binder.getCallingUid(), which outside a binder call is this app's own uid.
     */
    private boolean checkAppOpAllowed(int op) {
        boolean check = false;
        try {
            Object appOps = getSystemService("appops");
            if(appOps!=null){
                Class appOpsClass = appOps.getClass();
                Class[] paramTypes = new Class[3];
                paramTypes[0] = Integer.TYPE;
                paramTypes[1] = Integer.TYPE;
                paramTypes[2] = String.class;
                Method method = appOpsClass.getMethod("checkOpNoThrow", paramTypes);
                if (method != null) {
                    Object[] args = new Object[3];
                    args[0] = op;
                    args[1] = Binder.getCallingUid();
                    args[2] = getPackageName();
                    int mode = ((Integer) method.invoke(appOps, args)).intValue();
                    // Any mode other than MODE_ALLOWED, a missing service or any reflection error
                    // yields false.
                    check = mode == AppOpsManager.MODE_ALLOWED;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return check;
    }

    /**
     * Request code 0 is matched by case 0 in onActivityResult, which reads the recorded video and
     * thumbnail paths. videoSize is null if the server config has not arrived.
     */
    private void openVideoRecorder() {
        Intent intent = new Intent(this, VideoRecordActivity.class);
        intent.putExtra("videoSize", videoSize);
        startActivityForResult(intent, 0);
    }

    /** 授权权限列表 */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /** 权限请求被拒绝的列表，需要二次申请 */
    private List<String> deniedPermissions = new ArrayList<>();
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length == deniedPermissions.size()) {
                    // granted starts from the length test, so an empty result array can never
                    // count as granted.
                    boolean granted = grantResults.length > 0;
                    for (int i = 0; i < grantResults.length; ++i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                        }
                    }
                    if (granted) {
                        Logger2.info("Tag","通过所有授权");
                        openVideoRecorder();
                    } else {
                        Logger2.info("Tag","没有通过所有授权");
                        Toast.makeText(this,"请在设置中开启授权相机和录音权限",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the decision, so the draft dialog is not covered by it.
        ActivityHelper.handleBack(this);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        String content = contentEdit.getText().toString().trim();
        // Emptiness is judged from the trimmed text, PhotoBuffer.paths, selectedImages and
        // videoPath. Anything present leads to the save-draft prompt instead of closing.
        if (AppUtils.isEmpty(content) && PhotoBuffer.paths.size() <= 0 && selectedImages.size() <= 0 && TextUtils.isEmpty(videoPath)) {  // 如果什么操作都没有做
            // When nothing was entered, the screen closes through the normal back behaviour and
            // the static photo buffers are cleared.
            super.onBackPressed();
            PhotoBuffer.bitmaps.clear();
            PhotoBuffer.paths.clear();
            if (!TextUtils.isEmpty(videoPath)) {
                File file = new File(videoPath);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        } else {
            // The trimmed text is passed along, and it becomes the draft's content if the user
            // chooses to save.
            showSaveDraftDialog("是否保存到草稿箱？", content);
        }
    }

    /**
     * Created on the first video upload and reused for later attempts from this screen.
     */
    private UploadManager uploadManager;

    /**
     * 上传视频
     */
    private void uploadVideo(String uploadToken) {
        // 获取uploadToken
        Logger2.error("guoTag", " video uploadToken");
        if (!AppUtils.isNetworkAvailable(this)) {
            commitButton.setClickable(true);
            ToastUtils.showToast(CirclePostActivity.this, "请检查您的网络");
        } else {
            loadingDialog.show();
            UploadTokenHelper.fetchUploadToken(this, uploadToken, new UploadTokenHelper.TokenCallback() {
                @Override
                public void onTokenResult(String result) {
                    Logger2.error("guoTag", " video uploadToken result");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        videoUploadToken = JsonUtils.optString(jsonObject, "token");
                        videoHost = JsonUtils.optString(jsonObject, "host");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (uploadManager == null) {
                        uploadManager = new UploadManager();
                    }
                    File data = new File(videoPath);
                    String key = buildVideoKey();
                    uploadManager.put(data, key, videoUploadToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo respInfo,
                                                     JSONObject jsonData) {
                                    // The value of the "hash" field is discarded, but if the field
                                    // is missing, getString throws. That sends control to the same
                                    // failure handling as a bad response.
                                    if (respInfo.isOK()) {
                                        try {
                                            String hash = jsonData.getString("key");
                                            jsonData.getString("hash");
                                            String content = contentEdit.getText().toString().trim();
                                            if (TextUtils.isEmpty(content)) {
                                                content = "";
                                            }
                                            publishPost(content, null, buildVideoUploadUrl(hash), buildVideoImageUploadUrl(hash));
                                        } catch (JSONException e) {
                                            AsyncRun.runInMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Clearing the token means the next attempt passes
                                                    // "" to the token helper. UI updates here are posted
                                                    // to the main thread through AsyncRun.
                                                    videoUploadToken = "";
                                                    if (!isFinishing()) {
                                                        loadingDialog.dismiss();
                                                        commitButton.setClickable(true);
                                                        Toast.makeText(CirclePostActivity.this, "上传失败，请稍候再试...", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            if (jsonData != null) {
                                                Logger2.error("guoTag", " parse "
                                                        + " jsonData :  " + jsonData.toString());
                                            }
                                        }
                                    } else {
                                        AsyncRun.runInMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                videoUploadToken = "";
                                                loadingDialog.dismiss();
                                                commitButton.setClickable(true);
                                                Toast.makeText(CirclePostActivity.this, "上传失败，请稍候再试...", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        Logger2.error("guoTag", " failed "
                                                + " respInfo :  " + respInfo.toString());
                                        if (jsonData != null) {
                                            Logger2.error("guoTag", " failed "
                                                    + " jsonData :  " + jsonData.toString());
                                        }
                                    }
                                }
                            }, null);
                }
            });
        }
    }

    /**
     * The key has the form v/<compact day>/<generated name>.mp4, so videos are grouped by upload
     * day.
     */
    public String buildVideoKey() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("v/").append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_COMPACT_DAY)).append("/").append(PhotoPaths.generateFileName()).append(".mp4");
        Logger2.error("guoTag", "video key :" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * The host and key are joined by plain concatenation, so the host must already carry any
     * separator it needs. An empty videoHost falls back to ApiUrls.imageHost.
     */
    public String buildVideoUploadUrl(String key) {
        Logger2.error("guoTag", "getVideoUploadUrl :" + videoHost + key);
        return TextUtils.isEmpty(videoHost) ? ApiUrls.imageHost +key:videoHost + key;
    }

    /**
     * The frame width is fixed at 480, and the height keeps the thumbnail's ratio through integer
     * division. The default 4:3 gives 3*480/4 = 360. A 1080x1920 thumbnail gives 1920*480/1080 =
     * 853.33, truncated to 853. The result is the video URL followed by the vframe query built
     * here.
     */
    public String buildVideoImageUploadUrl(String key) {
        int w = 480;
        int h = videoHeight * 480 / videoWidth;
        StringBuffer hBuffer = new StringBuffer();
        hBuffer.append(h).append("");
        Logger2.error("guoTag", "h  : " + hBuffer.toString());
        String hString = hBuffer.toString();
        Logger2.error("guoTag", "getVideoImageUploadUrl   :" + videoHost + key + "?vframe/jpg/offset/1/w/" + w + "/h/" + hString + "/rotate");
        return TextUtils.isEmpty(videoHost) ? ApiUrls.imageHost + key + "?vframe/jpg/offset/1/w/" + w + "/h/" + hString + "/rotate" : videoHost + key + "?vframe/jpg/offset/1/w/" + w + "/h/" + hString + "/rotate";
    }

    /**
     * Sends the post, with null for any media that is absent. Forwarding fields are added only
     * when source is set. Status "1" notifies other screens, clears the photo buffers, deletes the
     * local recording, sends the per-source events and statistics, and finishes. Another status
     * shows the server's msg, and "-1", an empty reply or bad JSON show a failure toast. Commit is
     * re-enabled at the end in every case.
     */
    private void publishPost(String content, String image_str, String videoUrl, String previewUrl) {
        RequestParams params = new RequestParams();
        if (AppUtils.isEmpty(topicTitle)) {
            params.put("content", content);
        } else {
            // The title is joined to the text with no separator. A title "T" and content "hi" send
            // "Thi".
            params.put("content", topicTitle + content);
        }
        params.put("videoUrl", videoUrl);
        params.put("previewUrl", previewUrl);
        params.put("topic_aid", postId);
        params.put("area", province);
        params.put("city", city);
        params.put("ip", NetworkUtils.getIpAddress());
        params.put("img", image_str);
        params.put("address", address);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        if (!AppUtils.isEmpty(source)) {
            params.put("source", source);
            params.put("sourceId", sourceId);
            params.put("sourceImg", sourceImg);
            params.put("sourceTitle", sourceTitle);
            params.put("sourceTypeId", sourceImageTypeId);
            params.put("sourceUrl", sourceUrl);
        }
        HttpHelper.postForCallback(this, ApiUrls.logAddUrl, params, new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String response) {
                Logger2.error("guoTag", "circle post   Data :  "+response);
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                }
                // The literal "-1" is checked first, then an empty reply. Only a parseable JSON
                // body can lead to success.
                if (response.equals("-1")) {
                    ToastUtils.showToast(CirclePostActivity.this, "上传失败，请稍候再试...");
                } else {
                    if (AppUtils.isEmpty(response)) {
                        ToastUtils.showToast(CirclePostActivity.this, "上传失败，请稍候再试...");
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("1")) {
                                Intent intent = new Intent("friends_post");
                                sendBroadcast(intent);
                                // Every successful post fires event code 8197 with no arguments.
                                // The per-source branches below fire their own codes with the
                                // argument shown.
                                EventDispatcher.notifyListeners(8197, new Object[0]);
                                PhotoBuffer.bitmaps.clear();
                                PhotoBuffer.paths.clear();
                                // Once the post is accepted, the local recording is deleted, so a
                                // later draft cannot point at it.
                                if (!TextUtils.isEmpty(videoPath)) {
                                    File file = new File(videoPath);
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                }
                                // 转发成功之后  刷新数据
                                if (source.equals("forward_news")) {
                                    EventDispatcher.notifyListeners(8193, "1");
                                    // 后台 接口统计
                                    StatsTracker.sendEventStat(CirclePostActivity.this, "资讯分享到卡友圈成功后", "act", "3", sourceId, "2", sourceShareSlot, "", "7", "1");
                                } else if (source.equals("forward_video")) {
                                    EventDispatcher.notifyListeners(8194, sourceType);
                                    // 后台 接口统计
                                    StatsTracker.sendEventStat(CirclePostActivity.this, "视频分享到卡友圈成功后", "act", "1", sourceId, "2", sourceShareSlot, "", "7", "1");
                                } else if (source.equals("forward_image")) {
                                    EventDispatcher.notifyListeners(8195, sourceType);
                                } else if (source.equals("forward_bbs")) {
                                    EventDispatcher.notifyListeners(8196, "1");
                                    // 后台 接口统计
                                    StatsTracker.sendEventStat(CirclePostActivity.this, "论坛分享到卡友圈成功后", "act", "2", sourceId, "2", sourceShareSlot, "", "7", "1");
                                } else if (source.equals("forward_usedCar")) {
                                    Logger2.info("Tag","二手车分享成功");
                                }
                                if (AppUtils.isEmpty(source)) {
                                    ToastUtils.showToast(CirclePostActivity.this, "发布成功");
                                } else {
                                    ToastUtils.showToast(CirclePostActivity.this, "转发成功");
                                }
                                // postType here is the value chosen at commit, so the event names
                                // the media kind that was actually sent.
                                if (postType == 0) {
                                    StatisticsUtils.onEvent(CirclePostActivity.this, "卡友圈交互行为", "发动态流程", "发布成功-文字");
                                } else if (postType == 1) {
                                    StatisticsUtils.onEvent(CirclePostActivity.this, "卡友圈交互行为", "发动态流程", "发布成功-图片");
                                } else if (postType == 2) {
                                    StatisticsUtils.onEvent(CirclePostActivity.this, "卡友圈交互行为", "发动态流程", "发布成功-视频");
                                }
                                finish();
                            } else {
                                ToastUtils.showToast(CirclePostActivity.this, JsonUtils.optString(jsonObject, "msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                commitButton.setClickable(true);
            }
        });
    }

    // 输入表情
    private List<Fragment> expressionFragments;
    private ImageView[] dotViews;

    /**
     * Serves the fragments prepared in readIntentExtras. Each position maps directly to its page
     * index, and the count comes from the list.
     */
    class PostPagerAdapter extends FragmentPagerAdapter {

        public PostPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return expressionFragments.get(arg0);
        }

        @Override
        public int getCount() {
            return expressionFragments.size();
        }

    }

    @Override
    public void onSmileySelected(int page, int position, boolean isDeleteBtn) {
        if (page == 0) {
            if (isDeleteBtn) {
                deleteLastExpression(contentEdit);
            } else {
                contentEdit.append(EmojiData.page0Emojis[position]);
            }
        }
        if (page == 1) {
            if (isDeleteBtn) {
                deleteLastExpression(contentEdit);
            } else {
                contentEdit.append(EmojiData.page1Emojis[position]);
            }
        }
        if (page == 2) {
            if (isDeleteBtn) {
                deleteLastExpression(contentEdit);
            } else {
                contentEdit.append(EmojiData.page2Emojis[position]);
            }
        }
        if (page == 3) {
            if (isDeleteBtn) {
                deleteLastExpression(contentEdit);
            } else {
                contentEdit.append(EmojiData.page3Emojis[position]);
            }
        }
        if (page == 4) {
            if (isDeleteBtn) {
                deleteLastExpression(contentEdit);
            } else {
                contentEdit.append(EmojiData.page4Emojis[position]);
            }
        }
    }

    public void deleteLastExpression(EditText editText) {
        // Works from the selection start, so nothing is deleted when the cursor is at position 0.
        int position = editText.getSelectionStart();
        if (position > 0) {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            String substring = text.substring(0, position);
            // When the text before the cursor ends with a complete "[...]" expression, that
            // expression is removed in one step. For example,
            // "hi[ab]" with the cursor at 6 leaves "hi".
            int index = substring.lastIndexOf("[");
            // A "[" before the cursor only counts when the first "]" after it is the last
            // character before the cursor. For "a[x]b" with the cursor at 5, the span "[x]b" has
            // "]" at 2 instead of 3, so only "b" is deleted.
            if (index != -1) {
                CharSequence tempStr = substring.subSequence(index, position);
                if (tempStr.length() > 0 && tempStr.toString().indexOf("]") == tempStr.length() - 1) {
                    editText.getEditableText().delete(index, position);
                    return;
                }
            }
            // Otherwise, only the single character just before the cursor is
            // removed. "abc" with the cursor at 3 leaves "ab".
            editText.getEditableText().delete(substring.length() - 1, position);
        }
    }

    /**
     * 捕获返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Cancelled results leave every field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The returned list fully replaces selectedImages, and the add-media row is hidden
                // once at least one image is present.
                case 101:
                    if (data != null) {
                        selectedImages.clear();
                        selectedImages.addAll((List) data.getSerializableExtra("photoPickSelectedList"));
                        refreshMediaList();
                    }
                    if (selectedImages.size() > 0) {
                        mediaLayout.setVisibility(View.GONE);
                    }
                    break;
                // Reads the file recorded in AppUtils.photoFile and appends it with index size +
                // 1. The media-scanner broadcast asks the system to index the new photo file.
                case 10002:
                    mediaLayout.setVisibility(View.GONE);
                    if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                        Logger2.info("Tag",""+AppUtils.photoFile.getParentFile());
                        ImageInfo imageInfo = new ImageInfo(AppUtils.photoFile.getAbsolutePath(), "", selectedImages.size() + 1, false);
                        selectedImages.add(imageInfo);
                        refreshMediaList();
                        Intent intentPhoto = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        // 得到文件的 uri
                        intentPhoto.setData(Uri.fromFile(AppUtils.photoFile));
                        sendBroadcast(intentPhoto);
                    } else {
                        Toast.makeText(this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The list returned under photoPreviewSelectedList replaces the selection, which
                // is how removals made in the preview take effect here.
                case 103:
                    if (data != null) {
                        selectedImages.clear();
                        Logger2.info("Tag","list.size():"+((List)data.getSerializableExtra("photoPreviewSelectedList")).size());
                        selectedImages.addAll((List) data.getSerializableExtra("photoPreviewSelectedList"));
                        Logger2.info("Tag","selectedImageList.size():"+selectedImages.size());
                        refreshMediaList();
                    }
                    break;
                // The video replaces the image grid and the add-media row. inJustDecodeBounds
                // reads only the thumbnail's dimensions without allocating pixels, and those
                // dimensions feed buildVideoImageUploadUrl.
                case 0:
                    if (data != null) {
                        videoLayout.setVisibility(View.VISIBLE);
                        mediaLayout.setVisibility(View.GONE);
                        imageGrid.setVisibility(View.GONE);
                        videoPath = data.getStringExtra("videoPath");
                        videoImagePath = data.getStringExtra("videoImagePath");
                        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoImagePath)) {
                            Logger2.info("Tag", "videoPath:" + videoPath);
                            Logger2.info("Tag", "videoImagePath:" + videoImagePath);
                            videoThumb.setImageURI(Uri.parse(videoImagePath));
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            bmpFactoryOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(videoImagePath, bmpFactoryOptions);
                            videoWidth = bmpFactoryOptions.outWidth;
                            videoHeight = bmpFactoryOptions.outHeight;
                            Logger2.error("guoTag", "videoImagePath w :" + videoWidth + ":h:" + videoHeight);
                        }
                    }
                    break;
                case 1:
                    // 返回时  地址定位
                    province = data.getExtras().getString("province");
                    city = data.getExtras().getString("city");
                    address = data.getExtras().getString("address");
                    latitude = data.getExtras().getString("latitude");
                    longitude = data.getExtras().getString("longitude");
                    refreshLocationText();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds displayedImages from selectedImages. A video entry at position 0 is kept in front,
     * and an add tile is appended while fewer than maxImageCount images are selected. Three images
     * give four cells ending in the add tile, nine images give nine cells with no add tile, and no
     * images and no video leave the grid empty and hidden.
     */
    private void refreshMediaList() {
        if (selectedImages.size() > 0) {
            if (displayedImages.size() > 0) {
                ImageInfo imageInfo = displayedImages.get(0);
                displayedImages.clear();
                // 这个地方还要检查是不是视频  如果是有一个视频 就是固定在首位的
                if (imageInfo.isVideo()) {
                    displayedImages.add(imageInfo);
                    displayedImages.addAll(selectedImages);
                    if (selectedImages.size() < maxImageCount) {
                        ImageInfo addImageInfo = new ImageInfo("", "", 0, true);
                        displayedImages.add(addImageInfo);
                    }
                } else {
                    displayedImages.addAll(selectedImages);
                    if (selectedImages.size() < maxImageCount) {
                        ImageInfo addImageInfo = new ImageInfo("", "", 0, true);
                        displayedImages.add(addImageInfo);
                    }
                }
            } else {
                displayedImages.clear();
                displayedImages.addAll(selectedImages);
                if (selectedImages.size() < maxImageCount) {
                    ImageInfo addImageInfo = new ImageInfo("", "", 0, true);
                    displayedImages.add(addImageInfo);
                }
            }
        } else {
            if (displayedImages.size() > 0) {
                ImageInfo imageInfo = displayedImages.get(0);
                displayedImages.clear();
                if (imageInfo.isVideo()) {
                    displayedImages.add(imageInfo);
                    displayedImages.addAll(selectedImages);
                    if (selectedImages.size() < maxImageCount) {
                        ImageInfo addImageInfo = new ImageInfo("", "", 0, true);
                        displayedImages.add(addImageInfo);
                    }
                }
            } else {
                displayedImages.clear();
            }
        }
        mediaAdapter.notifyDataSetChanged();
        if (displayedImages.size() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * address wins over the region, and the region wins over the "no location" text. When province
     * and city are equal, the name is shown once, otherwise both are joined with a space.
     */
    private void refreshLocationText() {
        if (AppUtils.isEmpty(address)) {
            if (AppUtils.isEmpty(province)) {
                locationText.setText("不显示位置");
            } else {
                if (province.equals(city)) {
                    locationText.setText(city);
                } else {
                    locationText.setText(province + " " + city);
                }
            }
        } else {
            locationText.setText(address);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The StatService resume and pause calls are paired across onResume and onPause, so each
        // visible period of the screen is counted.
        StatService.onResume(this); // 百度统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered and the client stopped before super.onDestroy, so no
        // location callback reaches this finished activity.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    public void initViews() {
        // Binds every view field that the rest of the class dereferences.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        topicTitleView = (TextView) findViewById(R.id.tv_topic_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.setFocusable(true);
        contentEdit.setFocusableInTouchMode(true);
        contentEdit.requestFocus();
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The color follows the raw text, so spaces alone color the button even though
                // commit trims them away.
                if (!TextUtils.isEmpty(editable.toString())) {
                    commitButton.setTextColor(getResources().getColor(R.color.dh_text_pre));
                } else {
                    commitButton.setTextColor(getResources().getColor(R.color.coloer_666666));
                }
            }
        });
        videoLayout = (RelativeLayout) findViewById(R.id.edit_video_image_layout);
        videoLayout.setVisibility(View.GONE);
        videoThumb = (ImageView) findViewById(R.id.edit_video_iv);
        mediaLayout = (LinearLayout) findViewById(R.id.edit_media_layout);
        addImageButton = (ImageView) findViewById(R.id.add_image_iv);
        addVideoButton = (ImageView) findViewById(R.id.add_video_iv);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_get_location);
        locationText = (TextView) findViewById(R.id.tv_get_location);
        expressionControlLayout = (LinearLayout) findViewById(R.id.lay_control_expression);
        expressionToggle = (ImageView) findViewById(R.id.iv_expression);
        expressionPager = (ViewPager) findViewById(R.id.vp_expression);
        expressionDotLayout = (LinearLayout) findViewById(R.id.lay_expression_dot);
        expressionLayout = (LinearLayout) findViewById(R.id.lay_expression);
        forwardLayout = (LinearLayout) findViewById(R.id.lay_app_forward);
        forwardImage = (ImageView) findViewById(R.id.iv_app_forward);
        forwardVideoIcon = (ImageView) findViewById(R.id.iv_app_forward_video);
        forwardTitle = (TextView)findViewById(R.id.tv_app_forward);
        imageGrid = (NoSlidingGridView) findViewById(R.id.gv_images);
        // A fully transparent selector removes the grid's press highlight.
        imageGrid.setSelector(new ColorDrawable(0));
        imageGrid.setVisibility(View.GONE);
        // When the keyboard appears, the smiley panel is hidden. When it hides, the control bar is
        // removed only if the panel is not showing, which keeps the bar under an open smiley
        // panel.
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // 显示输入键盘
                expressionControlLayout.setVisibility(View.VISIBLE);
                expressionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                // 隐藏了键盘
                if (expressionLayout.getVisibility() == View.GONE || expressionLayout.getVisibility() == View.INVISIBLE) {
                    expressionControlLayout.setVisibility(View.GONE);
                    expressionLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 保存到草稿箱
     */
    private void showSaveDraftDialog(String text, final String content) {
        final AlertDialog dialog = new AlertDialog.Builder(CirclePostActivity.this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        TextView cancleButton = (TextView) window.findViewById(R.id.tv_cancle);
        TextView message = (TextView) window.findViewById(R.id.tv_message);
        message.setText(text);
        TextView commitButton = (TextView) window.findViewById(R.id.tv_commit);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                PhotoBuffer.bitmaps.clear();
                PhotoBuffer.paths.clear();
                if (!TextUtils.isEmpty(videoPath)) {
                    File file = new File(videoPath);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                finish();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject info = new JSONObject();
                    info.put("content", content);
                    JSONArray jsonArray = new JSONArray();
                    // imgUrl lists PhotoBuffer.paths first, then each selected image path, and
                    // add-button entries are skipped.
                    if (PhotoBuffer.paths.size() > 0) {
                        for (int i = 0; i < PhotoBuffer.paths.size(); i++) {
                            jsonArray.put(PhotoBuffer.paths.get(i));
                        }
                    }
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (!selectedImages.get(i).isAddButton()) {
                            jsonArray.put(selectedImages.get(i).getPath());
                        }
                    }
                    info.put("imgUrl", jsonArray);
                    info.put("videoPath", videoPath);
                    if (TextUtils.isEmpty(videoPath)) {
                        info.put("videoImagePath", "");
                    } else {
                        info.put("videoImagePath", videoImagePath);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("info", info);
                    String cacheObject = jsonObject.toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("circle_post_json", cacheObject);
                    // commit writes synchronously, so the draft is stored before finish runs.
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.cancel();
                PhotoBuffer.bitmaps.clear();
                PhotoBuffer.paths.clear();
                finish();
            }
        });
    }

    /**
     * Both buttons remove circle_post_json, so a draft is offered at most once. Declining deletes
     * the draft's video file. Accepting restores the text with the cursor at its end, and when a
     * video path is present, also the video path and thumbnail.
     */
    private void showRestoreDraftDialog(String text, final String json) {
        final AlertDialog dialog = new AlertDialog.Builder(CirclePostActivity.this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        TextView cancleButton = (TextView) window.findViewById(R.id.tv_cancle);
        TextView message = (TextView) window.findViewById(R.id.tv_message);
        message.setText(text);
        TextView commitButton = (TextView) window.findViewById(R.id.tv_commit);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject infoObject = jsonObject.getJSONObject("info");
                    if (infoObject.has("videoPath")) {
                        // This local videoPath shadows the field, so only the draft's file is
                        // deleted and the current post is untouched.
                        String videoPath = infoObject.getString("videoPath");
                        if (!TextUtils.isEmpty(videoPath)) {
                            File file = new File(videoPath);
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editor.remove("circle_post_json");
                editor.commit();
                PhotoBuffer.bitmaps.clear();
                PhotoBuffer.paths.clear();
                dialog.cancel();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject infoObject = jsonObject.getJSONObject("info");
                    String content = JsonUtils.optString(infoObject, "content");
                    contentEdit.setText(content);
                    contentEdit.setSelection(contentEdit.getText().length());
                    JsonUtils.optJSONArray(infoObject, "imgUrl");
                    if (infoObject.has("videoPath")) {
                        videoPath = infoObject.getString("videoPath");
                        if (!TextUtils.isEmpty(videoPath)) {
                            mediaLayout.setVisibility(View.GONE);
                            videoLayout.setVisibility(View.VISIBLE);
                            videoImagePath = infoObject.getString("videoImagePath");
                            videoThumb.setImageURI(Uri.parse(videoImagePath));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("circle_post_json");
                editor.commit();
                dialog.cancel();
                dialog.cancel();
            }
        });
    }

    /**
     * 开始百度定位
     */
    private void startLocating() {
        // initLocation must run first because it creates locationClient.
        initLocation();
        locationClient.start();
        locationText.setText("正在定位中...");
    }

    /**
     * 初始化百度定位
     */
    public void initLocation() {
        // The client runs in battery-saving mode with bd09ll coordinates. The address flag makes
        // the callback fill the province, city and address string.
        locationClient = new LocationClient(getApplicationContext());// 初始化定位
        locationListener = new LocationReceiver();// 初始化定位回调函数
        locationClient.registerLocationListener(locationListener);// 注册定位监听
        // 设置定位配置参数
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setAddrType("all");
        locationClient.setLocOption(locationClientOption);
    }

    /**
     * 定位回调接口，有地址
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            boolean valid = false;
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {
                valid = true;
            }
            if (valid) {
                province = location.getProvince();
                city = location.getCity();
                address = location.getAddrStr();
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
                // The coordinates go through Float.valueOf, so they are narrowed to float
                // precision before the reverse geocode.
                LatLng latLng = new LatLng(Float.valueOf(location.getLatitude() + ""), Float.valueOf(location.getLongitude() + ""));
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            } else {
                province = "";
                city = "";
                address = "";
                latitude = "";
                longitude = "";
                locationText.setText("定位失败，请检查网络和权限是否正常打开");
            }
            // 停止定位
            if (locationClient != null) {
                locationClient.stop();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String msg, int loctype) {
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a null or failed result, only a toast appears, and locationText and address are left
        // as they were.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //没有检测到结果
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            //获取地理编码结果
            List<PoiInfo> poiInfos = new ArrayList<>();
            poiInfos = reverseGeoCodeResult.getPoiList();
            // The first POI name replaces the address when the list holds at least one
            // entry. Otherwise the failure text is shown, while the address from the fix is kept.
            if (poiInfos != null && poiInfos.size() > 0) {
                address = poiInfos.get(0).name;
                locationText.setText(address);
            } else {
                locationText.setText("定位失败，请检查网络和权限是否正常打开");
            }

        }
    }

    /**
     * 打开视频详情
     */
    private void openVideoPreview() {
        // Opens the preview for the attached video with the stored paths.
        Intent intent = new Intent(this, VideoPreviewActivity.class);

        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoImagePath", videoImagePath);
        startActivity(intent);
    }

    /**
     * 查看图片
     */
    private void previewPhoto(int position) {
        // position must index selectedImages, which is why the adapter subtracts one when a video
        // tile leads the grid.
        PhotoPreviewActivity.start(this, position, selectedImages);
    }

    /**
     * 选择图片选择方式
     */
    private void showPhotoSourceDialog() {
        // Delegates to createPhotoSourceDialog.
        createPhotoSourceDialog();
    }

    /**
     * 创建图片选择器
     */
    private void createPhotoSourceDialog() {
        // Shows a full-width bottom dialog with three choices. The camera choice goes through
        // AppUtils.takePhoto. The album choice opens the picker with a limit of 9 and the current
        // selection.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_touxiangxuanze, null);
        final Dialog dialog = new Dialog(CirclePostActivity.this, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView paizhao = (TextView) dialogView.findViewById(R.id.paizhaoanniu);
        TextView congxiangce = (TextView) dialogView.findViewById(R.id.congxiangcexuanzeanniu);
        TextView quxiao = (TextView) dialogView.findViewById(R.id.quxiaoanniu);
        paizhao.setText("拍照");
        paizhao.setTextColor(getResources().getColor(R.color.coloer_666666));
        congxiangce.setText("从手机相册选择");
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.takePhoto(CirclePostActivity.this);
                dialog.cancel();
            }
        });
        congxiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerActivity.start(CirclePostActivity.this, 9, true, selectedImages);
                dialog.cancel();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Renders displayedImages as square cells. The cell size is (screen width minus 39 dp in
     * pixels) / 4 with integer division. For a 1080 px screen where 39 dp converts to 117 px, that
     * is 963 / 4 = 240.
     */
    class MediaGridAdapter extends BaseAdapter {
        private Context context;
        private int itemSize;

        public MediaGridAdapter(Context context) {
            this.context = context;
            int deviceWidth = AppUtils.getScreenWidth();
            int padding = AppUtils.dpToPx(context, 39.0F);
            int itemWidth = (deviceWidth - padding) / 4;
            this.itemSize = itemWidth;
        }

        @Override
        public int getCount() {
            return displayedImages.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Views are reused through the holder, and the cell's layout size is set only when the
         * view is inflated. Click listeners are set on every bind, so each one captures the
         * current position and ImageInfo.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MediaViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_post_media, null);
                holder = new MediaViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.forum_post_media_iv);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.forum_post_media_delete_iv);
                holder.videoBadge = (ImageView) convertView.findViewById(R.id.forum_post_video_iv);
                convertView.setTag(holder);
                convertView.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            } else {
                holder = (MediaViewHolder) convertView.getTag();
            }
            final ImageInfo imageInfo = displayedImages.get(position);
            if (imageInfo != null) {
                // An empty path shows the add icon, and the delete badge is hidden for add tiles
                // only.
                if (TextUtils.isEmpty(imageInfo.getPath())) { // 路径为空时显示添加按钮图标
                    Glide.with(context).load(R.mipmap.bbs_tribune_add).placeholder(R.mipmap.bbs_tribune_add).error(R.mipmap.bbs_tribune_add).centerCrop().into(holder.imageView);
                } else { // 加载相册的图片 展示出来 并加载出来
                    File imageFile = new File(imageInfo.getPath());
                    Glide.with(context).load(imageFile).placeholder(R.mipmap.camerasdk_pic_loading).error(R.mipmap.camerasdk_pic_loading).centerCrop().into(holder.imageView);
                }
                if (imageInfo.isAddButton()) { // 添加按类型  那么就显示 隐藏掉删除按钮  带加图标的预览图
                    holder.deleteView.setVisibility(View.GONE);
                } else {// 不是添加按钮样式 ，添加按钮都去掉
                    holder.deleteView.setVisibility(View.VISIBLE);
                }
                if (imageInfo.isVideo()) {
                    holder.videoBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.videoBadge.setVisibility(View.GONE);
                }
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageInfo.isAddButton()) {
                        showPhotoSourceDialog();
                    } else if (imageInfo.isVideo()) {
                        openVideoPreview();
                    } else {
                        // When a video tile leads the grid, positions are shifted by one to index
                        // selectedImages.
                        if (displayedImages.get(0).isVideo()) {
                            previewPhoto(position - 1);
                        } else {
                            previewPhoto(position);
                        }
                    }
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped cell is removed from displayedImages first. For a video, both
                    // files are deleted and the paths are nulled. For an image, entries with the
                    // same path are removed from selectedImages and the remaining ones are
                    // renumbered. An add tile is then kept at the end, or when no images remain,
                    // the last cell is dropped. An empty grid brings back the add-media row.
                    displayedImages.remove(position);
                    if (imageInfo.isVideo()) { // 如果是视频类型
                        if (!TextUtils.isEmpty(videoPath)) {
                            File file = new File(videoPath);
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }
                        if (!TextUtils.isEmpty(videoImagePath)) {
                            File imageFile = new File(videoImagePath);
                            if (imageFile != null && imageFile.exists()) {
                                imageFile.delete();
                            }
                        }
                        videoPath = null;
                        videoImagePath = null;
                    } else { // 图片类型
                        // 再次去循环 selectedImageList 并把这个 图片移除
                        for (int i = 0; i < selectedImages.size(); i++) {
                            if (selectedImages.get(i).getPath().equals(imageInfo.getPath())) {
                                selectedImages.remove(i);
                            }
                        }
                        if (selectedImages.size() > 0) {
                            updateSelectedIndices();
                            if (!displayedImages.get(displayedImages.size() - 1).isAddButton()) {
                                ImageInfo addImageInfo = new ImageInfo("", "", 0, true);
                                displayedImages.add(addImageInfo);
                            }
                        } else { // 如果用户 只删除了一张图片 那么删除之前就需要删除掉 添加按钮
                            displayedImages.remove(displayedImages.size() - 1);
                        }
                    }
                    notifyDataSetChanged();

                    if (displayedImages.size() > 0) {
                        imageGrid.setVisibility(View.VISIBLE);
                    } else {
                        imageGrid.setVisibility(View.GONE);
                        mediaLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }

        /**
         * Selection indices are 1-based and follow list order, so they stay consecutive after a
         * deletion.
         */
        private void updateSelectedIndices() {
            for (int i = 0; i < selectedImages.size(); i++) {
                selectedImages.get(i).setSelectedIndex(i + 1);
            }
        }

        /**
         * Caches the three child views of a cell so getView does not repeat the lookups.
         */
        class MediaViewHolder {
            private ImageView imageView;
            private ImageView deleteView;
            private ImageView videoBadge;
        }
    }
}
