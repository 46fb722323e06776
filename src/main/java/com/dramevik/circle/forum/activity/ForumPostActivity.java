/*
 * Lets a signed-in user compose a forum thread with a title, content, emoji, photos, a recorded
 * video and one link, then publishes it. initData reads the intent extras and builds the emoji
 * pager and the fixed post parameters before any click can submit. Publishing validates the text,
 * then chains asynchronous steps: an optional video upload (token fetch, then a Qiniu upload),
 * optional one-by-one image uploads, and finally postForm, whose reply reaches messageHandler.
 * selectedImages, mediaList, videoPath and postParams are shared by these steps and by the media
 * grid adapter. The draft title and content are stored through UserUtil when the page is left.
 */
package com.dramevik.circle.forum.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.common.core.EventDispatcher;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bradazo.PhotoPickerActivity;
import com.bradazo.PhotoPreviewActivity;
import com.bradazo.model.ImageInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dramevik.circle.R;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.EmojiData;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.fragment.SmileyGridFragment;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.recordvideo.activity.VideoPreviewActivity;
import com.dramevik.circle.truckfriends.recordvideo.activity.VideoRecordActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DateUtils;
import com.common.core.PhotoPaths;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.NoSlidingGridView;
import com.dramevik.circle.view.SizedDialog;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 发帖页面
 *
 */
public class ForumPostActivity extends BaseFragmentActivity implements SmileyGridFragment.OnExpressionSelectedListener {

    @Bind(R.id.forum_post_cancel_tv)
    protected TextView cancelTv;
    @Bind(R.id.forum_post_title_tv)
    protected TextView titleTv;
    @Bind(R.id.forum_post_publish_tv)
    protected TextView publishTv;
    @Bind(R.id.forum_post_title_et)
    protected EditText titleEt;
    @Bind(R.id.forum_post_content_et)
    protected EditText contentEt;
    @Bind(R.id.forum_post_link_layout)
    protected RelativeLayout linkLayout;
    @Bind(R.id.forum_post_link_title_tv)
    protected TextView linkTitleTv;
    @Bind(R.id.forum_post_link_delete_iv)
    protected ImageView linkDeleteIv;
    @Bind(R.id.forum_post_media_gv)
    protected NoSlidingGridView mediaGv;
    @Bind(R.id.forum_post_emoji_iv)
    protected ImageView emojiIv;
    @Bind(R.id.forum_post_photo_iv)
    protected ImageView photoIv;
    @Bind(R.id.forum_post_camera_iv)
    protected ImageView cameraIv;
    @Bind(R.id.forum_post_video_iv)
    protected ImageView videoIv;
    @Bind(R.id.forum_post_link_iv)
    protected ImageView linkIv;
    @Bind(R.id.forum_post_emoji_layout)
    protected LinearLayout emojiLayout;
    @Bind(R.id.forum_post_emoji_vp)
    protected ViewPager emojiVp;
    @Bind(R.id.forum_post_emoji_icon_layout)
    protected LinearLayout emojiIconLayout;

    /**
     * Created in initLayout. It is used only to delay showing the emoji panel and to cancel that
     * pending show.
     */
    protected Handler uiHandler;
    private String forumId;
    private String forumName;
    private String userId;
    private String clubId;
    private String circleId;
    /**
     * Set from the link picker's result. Both are reset to empty strings when the link is deleted,
     * and an empty linkUrl is what allows a new link to be added.
     */
    private String linkUrl, linkTitle;
    private SizedDialog loadingDialog;
    private InputMethodManager inputMethodManager;
    private MediaAdapter mediaAdapter;
    private List<Fragment> fragments;
    private ImageView[] indicatorDots;
    /**
     * Photos chosen by the picker, preview or camera, in upload order. The video cover and the add
     * tile are never stored here.
     */
    private List<ImageInfo> selectedImages;
    /**
     * Items backing the media grid: a video cover first when one exists, then the selected photos,
     * then an add-button tile while fewer than maxImageCount photos are chosen.
     */
    private List<ImageInfo> mediaList;
    /**
     * Downsampled copies of the selected photos. They are rebuilt by resizeSelectedBitmaps on
     * every submit, and an entry can be null.
     */
    private List<Bitmap> bitmaps;
    /**
     * Collects the upload results of the images, joined with "-" in index order, for the
     * "attachment" parameter.
     */
    private StringBuffer attachment;
    /**
     * Host returned with the image upload token. When it is empty, uploadImage falls back to
     * ApiUrls.imgHost6.
     */
    private String uploadHost;
    /**
     * Created once in initPostParams and reused by every publish attempt, so the upload steps add
     * their keys to the same object that postForm sends.
     */
    private RequestParams postParams;
    /**
     * Set when publishing starts and when the server accepts the post. The difference is reported
     * as the posting duration.
     */
    private Long startTime, endTime;
    /**
     * Decides where a successful post without circleId navigates. fetchJoinedForums can change it
     * after start-up.
     */
    private boolean joined = false;//是否加入了子版块
    /**
     * Limit used by the camera check, the picker and the add-tile rule in refreshMediaList.
     */
    private int maxImageCount = 9;
    /**
     * Permissions needed before the video recorder is opened. checkPermissions requests only those
     * not yet granted.
     */
    private String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Permissions asked for in the last request. onRequestPermissionsResult compares its result
     * count against this list.
     */
    private List<String> pendingPermissions = new ArrayList<>();
    /**
     * Local files of the recorded video and its cover image. They are null or empty when there is
     * no video, and an empty videoPath sends submitPost down the image-only path.
     */
    private String videoPath;
    private String videoImagePath;
    /**
     * Value from the server's video_size field, passed to the recorder as an extra. It stays null
     * until fetchVideoSize succeeds.
     */
    private String videoSize;
    /**
     * Pixel size of the video cover, read in onActivityResult. The 4 by 3 defaults make
     * buildVideoPreviewUrl produce a preview height of 3 * 480 / 4 = 360.
     */
    private int videoWidth = 4;
    private int videoHeight = 3;


    @Override
    public void initLayout() {
        // ButterKnife.bind must follow setContentView, because the @Bind views are looked up in
        // that layout.
        setContentView(R.layout.activity_forum_post);
        ButterKnife.bind(this);
        uiHandler = new Handler();
    }

    /**
     * The order here matters. readIntentExtras sets forumName, the ids, the lists, the adapter and
     * inputMethodManager. initEmojiPager uses forumName, initPostParams copies the ids into
     * postParams, and the touch listeners use inputMethodManager.
     */
    @Override
    public void initData() {
        readIntentExtras();
        initEmojiPager();
        showDraftDialog();
        bindClickListeners();
        initPostParams();
        initLoadingDialog();
        bindTouchListeners();
    }

    /**
     * Offers the saved draft only when a stored title or content is non-empty. "Cancel" wipes both
     * stored values, and "yes" copies them into the two fields. Either way the dialog closes.
     */
    private void showDraftDialog() {
        if (!TextUtils.isEmpty(UserUtil.getDraftTitle(this))
                || !TextUtils.isEmpty((UserUtil.getDraftContent(this)))) {
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
            dialog.show();
            // The dialog can be closed only with its buttons, so the user must either restore or
            // discard the draft.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_tip_ios);
            TextView contentTv = (TextView) window.findViewById(R.id.ios_tip_content_tv);
            TextView cancelTv = (TextView) window.findViewById(R.id.ios_tip_cancel_tv);
            TextView yesTv = (TextView) window.findViewById(R.id.ios_tip_yes_tv);
            contentTv.setText("是否添加草稿箱里面的内容?");
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserUtil.saveDraftTitle(ForumPostActivity.this, "");
                    UserUtil.saveDraftContent(ForumPostActivity.this, "");
                    dialog.dismiss();
                }
            });
            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleEt.setText(UserUtil.getDraftTitle(ForumPostActivity.this));
                    contentEt.setText(UserUtil.getDraftContent(ForumPostActivity.this));
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Blocking progress dialog shown while publishing. It cannot be cancelled, so each failure
     * branch of the upload chain dismisses it explicitly.
     */
    private void initLoadingDialog() {
        loadingDialog = new SizedDialog(this, R.layout.zidingyidialog, R.style.Theme_dialog);
        loadingDialog.setCancelable(false);
    }

    /**
     * Fixed fields of every post request. The uid, subject, message, token, link, video and
     * attachment keys are added per attempt in submitPost and the upload callbacks.
     */
    private void initPostParams() {
        postParams = new RequestParams();
        postParams.put("action", "post");
        postParams.put("ismob", "1");
        postParams.put("type", "terminal");
        postParams.put("method", "topic");
        postParams.put("tagid", clubId);
        postParams.put("sub_fid", circleId);
        postParams.put("fid", forumId);
    }

    /**
     * One switch in onClick handles every listener registered here, so each view id needs a case
     * there.
     */
    private void bindClickListeners() {
        cancelTv.setOnClickListener(this);
        publishTv.setOnClickListener(this);
        linkDeleteIv.setOnClickListener(this);
        emojiIv.setOnClickListener(this);
        photoIv.setOnClickListener(this);
        cameraIv.setOnClickListener(this);
        videoIv.setOnClickListener(this);
        linkIv.setOnClickListener(this);
    }

    /**
     * Sets the page title, focuses the title field and builds five emoji pages with one indicator
     * dot per page. Dot 0 starts highlighted.
     */
    private void initEmojiPager() {
        titleTv.setText(forumName);
        titleEt.setFocusable(true);
        titleEt.requestFocus();
        fragments = new ArrayList<>();
        // Five pages, numbered 0 to 4. onSmileySelected handles exactly these page numbers.
        for (int i = 0; i < 5; i++) {
            fragments.add(new SmileyGridFragment(i));
        }
        indicatorDots = new ImageView[fragments.size()];
        for (int i = 0; i < indicatorDots.length; i++) {
            indicatorDots[i] = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(10, 0, 10, 0);
            indicatorDots[i].setLayoutParams(params);
            indicatorDots[i].setPadding(10, 0, 10, 0);
            if (i == 0) {
                indicatorDots[i].setBackgroundResource(R.mipmap.page_nowxin);
            } else {
                indicatorDots[i].setBackgroundResource(R.mipmap.pagexin);
            }
            // The dots get ids 0 to 4. These are ordinary view ids, not the layout ids matched in
            // onClick.
            indicatorDots[i].setId(i);
            emojiIconLayout.addView(indicatorDots[i]);
        }
        emojiVp.setAdapter(new EmojiPagerAdapter(getSupportFragmentManager()));
        emojiVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Highlights the dot at position and resets every other dot. For example, moving to
            // page 2 lights dot 2 and dims dots 0, 1, 3 and 4.
            @Override
            public void onPageSelected(int position) {
                indicatorDots[position].setBackgroundResource(R.mipmap.page_nowxin);
                for (int i = 0; i < indicatorDots.length; i++) {
                    if (position != i) {
                        indicatorDots[i].setBackgroundResource(R.mipmap.pagexin);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads fname, fid, newclubid, circleId (empty by default) and joined from the extras, and
     * creates the media lists and grid adapter. It then starts the background lookups. The
     * membership lookup runs only when the caller did not already report joined.
     */
    private void readIntentExtras() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        forumName = getIntent().getExtras().getString("fname");
        forumId = getIntent().getExtras().getString("fid");
        clubId = getIntent().getExtras().getString("newclubid");
        circleId = getIntent().getExtras().getString("circleId", "");
        joined = getIntent().getExtras().getBoolean("joined");
        selectedImages = new ArrayList<>();
        mediaList = new ArrayList<>();
        bitmaps = new ArrayList<>();
        mediaAdapter = new MediaAdapter(this);
        mediaGv.setAdapter(mediaAdapter);
        if (!joined) {
            fetchJoinedForums();
        }
        fetchVideoSize();
    }

    /**
     * userId is refreshed on every resume, so a user who signs in through LoginActivity and
     * returns can publish without reopening the page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userId = UserUtil.getUid(this);
    }

    /**
     * 获取录制视频大小
     */
    private void fetchVideoSize() {
        if (AppUtils.isNetworkAvailable(this)) {
            // uptime is in seconds, and verify digests that same value with SignUtil.SIGN_KEY, so
            // both must come from this one timestamp.
            final long timeStamp = System.currentTimeMillis() / 1000;
            String verify = null;
            try {
                verify = SignUtil.digestToHex(timeStamp + SignUtil.SIGN_KEY);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.put("uptime", timeStamp);
            params.put("verify", verify);
            HttpHelper.postForMessage(this, ApiUrls.videoManageUrl, params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what 1 carries the response body. Only a response whose "status" string
                    // equals "1" sets videoSize, and parse errors are only printed.
                    switch (msg.what) {
                        case 1:
                            String result = (String) msg.obj;
                            Logger2.info("Tag", "result:" + result);
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getString("status").equals("1")) {
                                        videoSize = jsonObject.getString("video_size");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 获取用户加入的子版块
     */
    private void fetchJoinedForums() {
        if (!AppUtils.isNetworkAvailable(this)) {
            Logger2.info("Tag", "网络不稳定");
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", UserUtil.getUid(this));
            HttpHelper.postWithContextRetry(this, "https://circle-api.forum.example/?c=subForum&m=listJoined", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            String result = (String) msg.obj;
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getBoolean("status")) {
                                        if (jsonObject.get("data") instanceof JSONArray) {
                                            joined = true;
                                        } else {
                                            joined = false;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Tapping either text field hides the emoji panel and asks for the soft keyboard when none is
     * active. Returning false lets the EditText still handle the touch for focus and cursor
     * placement.
     */
    private void bindTouchListeners() {
        titleEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                if (!inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(titleEt, InputMethodManager.SHOW_FORCED);
                }
                return false;
            }
        });
        contentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                if (!inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(contentEt, InputMethodManager.SHOW_FORCED);
                }
                return false;
            }
        });
    }

    /**
     * Handles every toolbar and header click bound in bindClickListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving through cancel stores the trimmed title and content as the draft before
            // closing.
            case R.id.forum_post_cancel_tv:
                hideKeyboard();
                saveDraft(titleEt.getText().toString().trim(), contentEt.getText().toString().trim());
                finish();
                break;
            case R.id.forum_post_publish_tv:
                hideEmojiPanel();
                hideKeyboard();
                // userId comes from onResume. When it is empty the login screen opens instead of
                // publishing.
                if (TextUtils.isEmpty(userId)) {
                    LoginActivity.start(this, "0");
                } else {
                    submitPost();
                }
                break;
            case R.id.forum_post_link_delete_iv:
                linkLayout.setVisibility(View.GONE);
                linkUrl = "";
                linkTitle = "";
                break;
            case R.id.forum_post_emoji_iv:
                // Toggles the panel. When it is hidden, the keyboard is closed first and the panel
                // appears after the delay in showEmojiPanel.
                if (emojiLayout.getVisibility() == View.GONE || emojiLayout.getVisibility() == View.INVISIBLE) {
                    hideKeyboard();
                    showEmojiPanel();
                } else {
                    hideEmojiPanel();
                }
                break;
            case R.id.forum_post_photo_iv:
                hideEmojiPanel();
                hideKeyboard();
                openPhotoPicker();
                break;
            case R.id.forum_post_camera_iv:
                // The camera adds to selectedImages directly, so it enforces maxImageCount itself.
                // With 9 photos chosen, only the limit message appears.
                if (selectedImages.size() >= maxImageCount) {
                    Toast.makeText(this, R.string.camerasdk_msg_amount_limit, Toast.LENGTH_SHORT).show();
                } else {
                    hideEmojiPanel();
                    hideKeyboard();
                    AppUtils.takePhoto(this);
                }
                break;
            case R.id.forum_post_video_iv:
                hideEmojiPanel();
                hideKeyboard();
                // A video cover is always at index 0 of mediaList, so checking the first item
                // shows whether a video already exists. In that case the tip dialog appears with
                // its default text instead of the recorder.
                if (mediaList.size() > 0) {
                    if (mediaList.get(0).isVideo()) {
                        showVideoTipDialog((String) null);
                    } else {
                        checkPermissions();
                    }
                } else {
                    checkPermissions();
                }
                break;
            case R.id.forum_post_link_iv:
                // Only one link is kept. While linkUrl is set, the link button shows the tip
                // dialog with that message instead.
                if (TextUtils.isEmpty(linkUrl)) {
                    hideEmojiPanel();
                    hideKeyboard();
                    ForumPostLinkActivity.start(this);
                } else {
                    showVideoTipDialog("同时只能添加1个链接\n请删除后重新添加");
                }
                break;
        }
    }

    //提交帖子
    private void submitPost() {
        // Each rejection below dismisses the loading dialog it just showed. Titles are checked by
        // trimmed length, so "abc" (3 characters) is refused and "abcd" passes.
        loadingDialog.show();
        startTime = System.currentTimeMillis();
        postParams.put("uid", userId);
        String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            loadingDialog.dismiss();
            ToastUtils.showAlert(ForumPostActivity.this, "标题不能为空");
            StatisticsUtils.onEvent(ForumPostActivity.this, "发帖失败", "标题不能为空");
        } else if (title.length() < 4) {
            loadingDialog.dismiss();
            ToastUtils.showAlert(ForumPostActivity.this, "标题不能少于4个字");
        } else {
            // Subject and message are sent URL-encoded with the one-argument URLEncoder.encode.
            postParams.put("subject", URLEncoder.encode(title));
            String content = contentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                loadingDialog.dismiss();
                ToastUtils.showAlert(ForumPostActivity.this, "内容不能为空");
                StatisticsUtils.onEvent(ForumPostActivity.this, "发帖失败", "内容不能为空");
            } else {
                postParams.put("message", URLEncoder.encode(content));
                try {
                    // posttoken is a digest of the uid, a fixed string and the raw trimmed title,
                    // not the encoded subject.
                    postParams.put("posttoken", SignUtil.digestToHex(userId + "YOUR_POST_TOKEN_SALT" + title));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // postParams is reused across attempts, so link and media keys are cleared first and
                // each put replaces the value from an earlier try.
                postParams.remove("link");
                postParams.remove("linkTitle");
                postParams.remove("videoUrl");
                postParams.remove("videoPreview");
                postParams.remove("attachment");
                attachment = null;
                postParams.put("link", linkUrl);
                postParams.put("linkTitle", linkTitle);
                // Without a video, the video keys are filled from the current fields and the flow
                // goes straight to the image uploads, or to postForm when no photo is selected.
                // With a video, uploadVideo continues the chain and later sets the video keys
                // itself.
                if (TextUtils.isEmpty(videoPath)) {//说明无视频
                    postParams.put("videoUrl", videoPath);
                    postParams.put("videoPreview", videoImagePath);
                    if (selectedImages.size() > 0) {
                        resizeSelectedBitmaps();
                        uploadImages();
                    } else {
                        postParams.put("attachment", attachment);
                        postForm("https://bbs-api.forum.example/interface/app/index.php", postParams);
                    }
                } else {
                    uploadVideo();
                }
            }
        }
    }

    /**
     * 上传视频到七牛
     */
    private void uploadVideo() {
        if (!AppUtils.isNetworkAvailable(ForumPostActivity.this)) {
            loadingDialog.dismiss();
            ToastUtils.showNotice(ForumPostActivity.this, "无法连接网络，请检查网络");
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "bbs-360che-com");
            params.put("source", "video");
            try {
                params.put("token", SignUtil.digestToHex("bbs-360che-com" + "YOUR_TOKEN_SALT"));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            HttpHelper.postWithContextCopy(this, "https://circle-api.forum.example/?c=qiNiuToken&m=getQiNiuToken", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            String result = (String) msg.obj;
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.getBoolean("status")) {
                                        String token = jsonObject.getString("token");
                                        String host = jsonObject.getString("host");
                                        if (!TextUtils.isEmpty(token)) {
                                            // host may be empty. buildVideoUrl and
                                            // buildVideoPreviewUrl then fall back to
                                            // ApiUrls.cdnHost.
                                            uploadVideoToQiniu(token, host);
                                        } else {
                                            loadingDialog.dismiss();
                                            ToastUtils.showMessage(ForumPostActivity.this, "上传视频失败！");
                                        }
                                    } else {
                                        loadingDialog.dismiss();
                                        ToastUtils.showMessage(ForumPostActivity.this, "上传视频失败！");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadingDialog.dismiss();
                                    ToastUtils.showMessage(ForumPostActivity.this, "上传视频失败！");
                                }
                            }
                            break;
                        case 0:
                            loadingDialog.dismiss();
                            ToastUtils.showMessage(ForumPostActivity.this, "上传视频失败！");
                            break;
                    }
                }
            });
        }
    }

    /**
     * Uploads the file at videoPath under a key built by UploadHelper.buildFilePath. On success it
     * stores the video and preview URLs in postParams, then continues exactly like the no-video
     * branch of submitPost.
     */
    private void uploadVideoToQiniu(String token, final String host) {
        if (!AppUtils.isNetworkAvailable(ForumPostActivity.this)) {
            loadingDialog.dismiss();
            ToastUtils.showNotice(ForumPostActivity.this, "无法连接网络，请检查网络");
        } else {
            String filePath = UploadHelper.buildFilePath("bbsVideo", ".mp4");
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(new File(videoPath), filePath, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        try {
                            // The URLs use the key reported back in the response, not the locally
                            // built filePath.
                            String fileKey = response.getString("key");
                            Logger2.info("Tag", "fileKey:" + "  " + fileKey);
                            postParams.put("videoUrl", buildVideoUrl(host, fileKey));
                            postParams.put("videoPreview", buildVideoPreviewUrl(host, fileKey));
                            if (selectedImages.size() > 0) {
                                resizeSelectedBitmaps();
                                uploadImages();
                            } else {
                                postParams.put("attachment", attachment);
                                postForm("https://bbs-api.forum.example/interface/app/index.php", postParams);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadingDialog.dismiss();
                        ToastUtils.showMessage(ForumPostActivity.this, "上传视频失败！");
                    }
                }
            }, null);
        }
    }

    /**
     * Joins host and key. An empty host means the key is appended to ApiUrls.cdnHost instead.
     */
    public String buildVideoUrl(String host, String key) {
        if (TextUtils.isEmpty(host)) {
            return ApiUrls.cdnHost + key;
        }
        return host + key;
    }

    public String buildVideoPreviewUrl(String host, String key) {
        // 按封面宽高比算出宽 480 时的预览高度
        String h = "" + videoHeight * 480 / videoWidth;
        Logger2.error("guoTag", "h  : " + h);
        if (TextUtils.isEmpty(host)) {
            // The query string asks the media host for a frame of the video with the computed size
            // as the preview image.
            return ApiUrls.cdnHost + key + "?vframe/jpg/offset/1/w/480/h/" + h + "/rotate";
        }
        return host + key + "?vframe/jpg/offset/1/w/480/h/" + h + "/rotate";
    }

    /**
     * 上传图片
     */
    public void uploadImages() {
        if (!AppUtils.isNetworkAvailable(ForumPostActivity.this)) {
            loadingDialog.dismiss();
            ToastUtils.showNotice(ForumPostActivity.this, "无法连接网络，请检查网络");
        } else {
            attachment = new StringBuffer();
            if (bitmaps != null && bitmaps.size() > 0) {
                UploadHelper.fetchUploadToken(ForumPostActivity.this, "bbsimage", "YOUR_TOKEN_SALT", "https://circle-api.forum.example/?c=qiNiuToken&m=getQiNiuToken", new UploadHelper.UploadCallback() {
                    @Override
                    public void onResult(String result) {
                        if (TextUtils.isEmpty(result)) {
                            loadingDialog.dismiss();
                            ToastUtils.showNotice(ForumPostActivity.this, "上传图片授权失败");
                        } else {
                            String token = "";
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                token = jsonObject.getString("token");
                                uploadHost = jsonObject.getString("host");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            final String uploadToken = token;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    uploadImage(0, uploadToken);
                                }
                            }).start();
                        }
                    }
                });
            }
        }
    }

    /**
     * 上传图片
     *
     * @param i     图片下标
     * @param token token
     */
    public void uploadImage(final int i, final String token) {
        if (!AppUtils.isNetworkAvailable(ForumPostActivity.this)) {
            loadingDialog.dismiss();
            ToastUtils.showNotice(ForumPostActivity.this, "无法连接网络，请检查网络");
        } else {
            if (bitmaps != null && bitmaps.size() > i) {
                // A picture that could not be decoded ends the chain as a failed upload does.
                if (bitmaps.get(i) == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtils.showMessage(ForumPostActivity.this, "上传图片失败！");
                        }
                    });
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Each bitmap is re-encoded as JPEG at quality 85 before upload.
                bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 85, baos);
                final byte[] imgBytes = baos.toByteArray();
                StringBuffer key = new StringBuffer();
                // The key is "bbs/month_" plus the DateUtils year and month parts, then the date
                // and time parts, then a name from PhotoPaths.generateFileName and ".jpg".
                key.append("bbs").append("/")
                        .append("month_").append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_YEAR)).append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_MONTH)).append("/")
                        .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_YEAR)).append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_MONTH_DAY)).append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_COMPACT_TIME))
                        .append(PhotoPaths.generateFileName()).append(".jpg");
                final String fileName = key.toString();
                // The upload call is made on the UI thread. The first index reaches here from the
                // worker thread started in uploadImages.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UploadHelper.uploadBytes(ForumPostActivity.this, token, fileName, imgBytes,
                                TextUtils.isEmpty(uploadHost) ? ApiUrls.imgHost6 : uploadHost, new UploadHelper.UploadCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        if (TextUtils.isEmpty(result)) {
                                            loadingDialog.dismiss();
                                            ToastUtils.showMessage(ForumPostActivity.this, "上传图片失败！");
                                        } else {
                                            // For three images the attachment becomes "r0-r1-r2":
                                            // each earlier result is followed by "-", and the last
                                            // one is not.
                                            if (bitmaps.size() == i + 1) {
                                                attachment.append(result);
                                                Logger2.info("Tag", "uploadImagePath:" + String.valueOf(attachment));
                                                postParams.put("attachment", attachment.toString());
                                                postForm("https://bbs-api.forum.example/interface/app/index.php", postParams);
                                            } else {
                                                uploadImage(i + 1, token);
                                                attachment.append(result).append("-");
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
     * 发送请求
     *
     * @param url    地址
     * @param params 参数
     */
    public void postForm(String url, RequestParams params) {
        if (!AppUtils.isNetworkAvailable(ForumPostActivity.this)) {
            loadingDialog.dismiss();
            ToastUtils.showNotice(ForumPostActivity.this, "无法连接网络，请检查网络");
        } else {
            Logger2.info("Tag", "param:" + params.toString());
            HttpHelper.getClient().post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.i("Tag", "发帖：" + new String(bytes));
                    Message closeLoadingDialog = Message.obtain();
                    closeLoadingDialog.obj = new String(bytes);
                    messageHandler.sendMessage(closeLoadingDialog);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Message closeLoadingDialog = Message.obtain();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "1");
                        jsonObject.put("data", "发帖失败！");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    closeLoadingDialog.obj = String.valueOf(jsonObject);
                    messageHandler.sendMessage(closeLoadingDialog);
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * 对选中图片进行压缩处理
     */
    private void resizeSelectedBitmaps() {
        bitmaps.clear();
        for (int i = 0; i < selectedImages.size(); i++) {
            if (!selectedImages.get(i).isAddButton()) {
                Bitmap bitmap = BitmapUtils.decodeSampledFile(selectedImages.get(i).getPath(), 700, 2000);
                bitmaps.add(bitmap);
            }
        }
    }

    /**
     * Receives every publish result from postForm. A "status" of "0" counts as success, and its
     * "data" is the new thread id used for statistics and navigation. Any other status shows
     * "data" as a toast. An empty result or invalid JSON only closes the loading dialog.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            String result = (String) msg.obj;
            Logger2.info("Tag", "发帖 1：" + result);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("0".equals(jsonObject.getString("status"))) {
                        ToastUtils.show(ForumPostActivity.this, "发帖成功");
                        String detailsId = jsonObject.getString("data");
                        endTime = System.currentTimeMillis();
                        //发帖成功，统计发帖时长
                        StatisticsUtils.onEventDuration(ForumPostActivity.this, "论坛", endTime - startTime, "发表内容");
                        StatisticsUtils.onEvent(ForumPostActivity.this, "发布新帖", DateUtils.getToday() + "|" + DateUtils.getCurrentTime() + "|" + titleEt.getText().toString().trim() + "|" + detailsId, userId, 2, userId);
                        //发送通知
                        EventDispatcher.notifyListeners(4130);
                        // Without circleId, a joined user sees PostSuccessActivity and others open
                        // the thread directly. With circleId, the thread opens within that circle.
                        if (TextUtils.isEmpty(circleId)) {
                            if (joined) {
                                PostSuccessActivity.start(ForumPostActivity.this, detailsId);
                            } else {
                                ForumNavigator.openThread(ForumPostActivity.this, detailsId, null);
                            }
                        } else {
                            ForumNavigator.openThread(ForumPostActivity.this, detailsId, circleId);
                        }
                        // A successful post clears the stored draft before finishing, so the next
                        // visit offers no draft dialog.
                        saveDraft("", "");
                        finish();
                    } else {
                        String data = jsonObject.getString("data");
                        Toast.makeText(ForumPostActivity.this, data, Toast.LENGTH_SHORT).show();
                        StatisticsUtils.onEvent(ForumPostActivity.this, "发帖失败", data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 显示视频提示
     */
    private void showVideoTipDialog(String content) {
        final AlertDialog dialog = new AlertDialog.Builder(ForumPostActivity.this, R.style.Theme_dialog).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_forum_post_video_tip);
        TextView contentTv = (TextView) window.findViewById(R.id.forum_post_tip_tv);
        if (content != null) {
            TextView tipTv = (TextView) window.findViewById(R.id.content);
            tipTv.setText(content);
        }
        contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        pendingPermissions.clear();
        for (int i = 0; i < requiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(ForumPostActivity.this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(requiredPermissions[i]);
            }
        }
        if (pendingPermissions.size() == 0) {
            Logger2.info("Tag", "已经授权所有权限");
            openVideoRecorder();
        } else {
            Logger2.info("Tag", "申请授权");
            ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 0);
        }
    }

    /**
     * Request code 0 is handled by the first case of onActivityResult, which reads videoPath and
     * videoImagePath.
     */
    private void openVideoRecorder() {
        Intent intent = new Intent(ForumPostActivity.this, VideoRecordActivity.class);
        intent.putExtra("videoSize", videoSize);
        startActivityForResult(intent, 0);
    }

    /**
     * Makes the emoji panel visible. showEmojiPanel posts it and hideEmojiPanel cancels it.
     */
    private Runnable hideEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            emojiLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The 100 ms delay lets the keyboard, closed just before this call, go away before the panel
     * appears. The emoji button switches to the keyboard icon meanwhile.
     */
    private void showEmojiPanel() {
        uiHandler.postDelayed(hideEmojiRunnable,100);
        emojiIv.setBackgroundResource(R.mipmap.bbs_tribune_keyboard);
    }

    /**
     * Removing the pending runnable keeps a show that is still waiting from reopening the panel
     * after it was hidden.
     */
    private void hideEmojiPanel() {
        emojiIv.setBackgroundResource(R.drawable.selector_forum_post_emoji);
        uiHandler.removeCallbacks(hideEmojiRunnable);
        if (emojiLayout != null) {
            emojiLayout.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private void openPhotoPicker() {
        // Passes the current selection so the picker starts from it and respects maxImageCount.
        PhotoPickerActivity.start(ForumPostActivity.this, maxImageCount, true, selectedImages);
    }

    /**
     * index counts within selectedImages only, so callers subtract one when a video cover sits
     * first in the grid.
     */
    private void openPhotoPreview(int index) {
        PhotoPreviewActivity.start(ForumPostActivity.this, index, selectedImages);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //录制视频
                case 0:
                    if (data != null) {
                        videoPath = data.getStringExtra("videoPath");
                        videoImagePath = data.getStringExtra("videoImagePath");
                        // The cover is added only when both paths came back.
                        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoImagePath)) {
                            Logger2.info("Tag", "videoPath:" + videoPath);
                            Logger2.info("Tag", "videoImagePath:" + videoImagePath);
                            //添加封面到media
                            addVideoToMedia();
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds reads only the cover's width and height without
                            // loading pixels. buildVideoPreviewUrl later uses them for the preview
                            // height.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(videoImagePath, options);
                            videoWidth = options.outWidth;
                            videoHeight = options.outHeight;
                            Logger2.error("guoTag", "videoImagePath w :" + videoWidth + ":h:" + videoHeight);

                        }
                    }
                    break;
                case 101:
                    if (data != null) {
                        // A result carrying photoPickSelectedList replaces the whole selection,
                        // not appending to it, and then the grid is rebuilt.
                        selectedImages.clear();
                        selectedImages.addAll((List<ImageInfo>) data.getSerializableExtra("photoPickSelectedList"));
                        refreshMediaList();
                    }
                    break;
                case 103:
                    if (data != null) {
                        // A result carrying photoPreviewSelectedList replaces the whole selection
                        // in the same way, so photos removed in the preview disappear here too.
                        selectedImages.clear();
                        Logger2.info("Tag", "list.size():" + ((List<ImageInfo>) data.getSerializableExtra("photoPreviewSelectedList")).size());
                        selectedImages.addAll((List<ImageInfo>) data.getSerializableExtra("photoPreviewSelectedList"));
                        Logger2.info("Tag", "selectedImageList.size():" + selectedImages.size());
                        refreshMediaList();
                    }
                    break;
                case ForumPostLinkActivity.REQUEST_CODE://选取link
                    if (data != null) {
                        linkUrl = data.getStringExtra("link");
                        linkTitle = data.getStringExtra("linkTitle");
                        // An empty link in the result hides the link row, while the link fields
                        // still take the returned values.
                        if (!TextUtils.isEmpty(linkUrl)) {
                            linkLayout.setVisibility(View.VISIBLE);
                            linkTitleTv.setText(linkTitle);
                        } else {
                            linkLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case AppUtils.REQUEST_TAKE_PHOTO:
                    // The captured file becomes the next photo, with index size + 1. The
                    // media-scanner broadcast makes the file visible to other apps such as the
                    // gallery.
                    if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                        Logger2.info("Tag", "" + AppUtils.photoFile.getParentFile());
                        ImageInfo imagePagerItem = new ImageInfo(AppUtils.photoFile.getAbsolutePath(), "", selectedImages.size() + 1,false);
                        selectedImages.add(imagePagerItem);
                        refreshMediaList();
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(AppUtils.photoFile);
                        intent.setData(uri);
                        ForumPostActivity.this.sendBroadcast(intent);
                    } else {
                        Toast.makeText(ForumPostActivity.this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Places the cover at index 0 of mediaList when photos are already listed, and otherwise
     * appends it to the list. This keeps the rule that a video is always first. No add tile is
     * created for a video alone.
     */
    private void addVideoToMedia() {
        ImageInfo videoImage = new ImageInfo(videoImagePath, "", 0,false);
        videoImage.setVideo(true);
        if (selectedImages.size() > 0) {
            mediaList.add(0, videoImage);
        } else {
            mediaList.add(videoImage);
        }
        mediaAdapter.notifyDataSetChanged();
        if (mediaList.size() > 0) {
            mediaGv.setVisibility(View.VISIBLE);
        } else {
            mediaGv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                // The result counts only when it matches the size of the last request. An empty
                // grantResults, as from a cancelled request, leaves granted false.
                if (grantResults.length == pendingPermissions.size()) {
                    boolean granted = grantResults.length > 0;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                        }
                    }
                    if (granted) {
                        Logger2.info("Tag", "通过所有授权");
                        openVideoRecorder();
                    } else {
                        Logger2.info("Tag", "没有通过所有授权");
                        Toast.makeText(ForumPostActivity.this, "请在设置中开启授权相机和录音权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Rebuilds mediaList from selectedImages while keeping an existing video cover first. An add
     * tile is appended while fewer than maxImageCount photos are chosen. For example, a video plus
     * 3 photos gives 5 tiles, and 9 photos with no video give 9 tiles. With no photos and no video
     * the list ends empty. With no photos but a video it holds the cover and an add tile.
     */
    private void refreshMediaList() {
        if (selectedImages.size() > 0) {
            if (mediaList.size() > 0) {
                ImageInfo videoImage = mediaList.get(0);
                mediaList.clear();
                if (videoImage.isVideo()) {
                    mediaList.add(videoImage);
                    mediaList.addAll(selectedImages);
                    if (selectedImages.size() < maxImageCount) {
                        ImageInfo addButtonImage = new ImageInfo("", "", 0,true);
                        mediaList.add(addButtonImage);
                    }
                } else {
                    mediaList.addAll(selectedImages);
                    if (selectedImages.size() < maxImageCount) {
                        ImageInfo addButtonImage = new ImageInfo("", "", 0,true);
                        mediaList.add(addButtonImage);
                    }
                }
            } else {
                mediaList.clear();
                mediaList.addAll(selectedImages);
                if (selectedImages.size() < maxImageCount) {
                    ImageInfo addButtonImage = new ImageInfo("", "", 0,true);
                    mediaList.add(addButtonImage);
                }
            }
        } else {
            if (mediaList.size() > 0) {
                // With no photos left, only a leading video cover survives. Anything else, such as
                // a stale add tile, is dropped by the clear.
                ImageInfo videoImage = mediaList.get(0);
                mediaList.clear();
                if (videoImage.isVideo()) {
                    mediaList.add(videoImage);
                    mediaList.addAll(selectedImages);
                    if (selectedImages.size() < maxImageCount) {
                        ImageInfo addButtonImage = new ImageInfo("", "", 0,true);
                        mediaList.add(addButtonImage);
                    }
                }
            } else {
                mediaList.clear();
            }
        }
        mediaAdapter.notifyDataSetChanged();
        if (mediaList.size() > 0) {
            mediaGv.setVisibility(View.VISIBLE);
        } else {
            mediaGv.setVisibility(View.GONE);
        }
    }

    /**
     * 点击表情的回调
     */
    @Override
    public void onSmileySelected(int page, int index, boolean isDelete) {
        // page must be 0 to 4, matching the five fragments from initEmojiPager and
        // EmojiData.page0Emojis..4. Emoji are always appended to the end of the content field,
        // never the title.
        if (page == 0) {
            if (isDelete) {
                deleteEmojiBeforeCursor(contentEt);
            } else {
                contentEt.append(EmojiData.page0Emojis[index]);
            }
        }
        if (page == 1) {
            if (isDelete) {
                deleteEmojiBeforeCursor(contentEt);
            } else {
                contentEt.append(EmojiData.page1Emojis[index]);
            }
        }
        if (page == 2) {
            if (isDelete) {
                deleteEmojiBeforeCursor(contentEt);
            } else {
                contentEt.append(EmojiData.page2Emojis[index]);
            }
        }
        if (page == 3) {
            if (isDelete) {
                deleteEmojiBeforeCursor(contentEt);
            } else {
                contentEt.append(EmojiData.page3Emojis[index]);
            }
        }
        if (page == 4) {
            if (isDelete) {
                deleteEmojiBeforeCursor(contentEt);
            } else {
                contentEt.append(EmojiData.page4Emojis[index]);
            }
        }
    }

    /**
     * 删除单个表情
     */
    public void deleteEmojiBeforeCursor(EditText mEditText) {
        // When the text before the cursor ends with "]", deletes from the last "[" up to the
        // cursor, so a bracketed code goes in one step. "ab[cd]" with the cursor at 6 leaves "ab".
        // A cursor at 0 does nothing.
        int selectionStart = mEditText.getSelectionStart();
        if (selectionStart > 0) {
            String body = mEditText.getText().toString();
            if (!TextUtils.isEmpty(body)) {
                body = body.substring(0, selectionStart);
                int tmpPosition = body.lastIndexOf("[");
                if (tmpPosition != -1 && body.endsWith("]")) {
                    CharSequence tmp = body.subSequence(tmpPosition, selectionStart);
                    int length = tmp.length();
                    if (length > 0) {
                        mEditText.getEditableText().delete(tmpPosition, selectionStart);
                        return;
                    }
                }
                // body was cut at the cursor, so otherwise this removes exactly one character.
                mEditText.getEditableText().delete(body.length() - 1, selectionStart);
            }
        }
    }

    /**
     * The draft is saved after super.onBackPressed; the text fields can still be read at that
     * point.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveDraft(titleEt.getText().toString().trim(), contentEt.getText().toString().trim());
        finish();
    }

    private void saveDraft(String title, String content) {
        UserUtil.saveDraftTitle(this, title);
        UserUtil.saveDraftContent(this, content);
    }

    /**
     * Serves the five emoji fragments built in initEmojiPager. Page count and order follow that
     * list.
     */
    class EmojiPagerAdapter extends FragmentPagerAdapter {

        public EmojiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Grid adapter over mediaList. Its click handlers open the picker, the video preview or the
     * photo preview, and its delete handlers change mediaList, selectedImages and the video fields
     * directly.
     */
    class MediaAdapter extends BaseAdapter {

        private Context context;
        private int itemSize;

        public MediaAdapter(Context context) {
            this.context = context;
            // Square tile size: a quarter of the screen width after 39 dp of spacing. If dpToPx
            // returns 117 on a 1080-pixel-wide screen, tiles are (1080 - 117) / 4 = 240 pixels.
            itemSize = (AppUtils.getScreenWidth() - AppUtils.dpToPx(context, 39)) / 4;
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mediaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            MediaHolder holder;
            // Views are reused through MediaHolder. Layout params are set only when a view is
            // first inflated.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_forum_post_media, null);
                holder = new MediaHolder();
                holder.mediaIv = (ImageView) view.findViewById(R.id.forum_post_media_iv);
                holder.deleteIv = (ImageView) view.findViewById(R.id.forum_post_media_delete_iv);
                holder.videoTagIv = (ImageView) view.findViewById(R.id.forum_post_video_iv);
                view.setTag(holder);
                view.setLayoutParams(new FrameLayout.LayoutParams(itemSize, itemSize));
            } else {
                holder = (MediaHolder) view.getTag();
            }
            final ImageInfo info = mediaList.get(position);
            if (info != null) {
                // An empty path marks the add tile, which always shows the add icon. Other entries
                // load their file with Glide.
                if (TextUtils.isEmpty(info.getPath())) {
                    Glide.with(context).load(Integer.valueOf(R.mipmap.bbs_tribune_add)).placeholder(R.mipmap.bbs_tribune_add).error(R.mipmap.bbs_tribune_add).centerCrop().into(holder.mediaIv);
                } else {
                    File file = new File(info.getPath());
                    Glide.with(context).load(file).placeholder(R.mipmap.camerasdk_pic_loading).error(R.mipmap.camerasdk_pic_loading).centerCrop().into(holder.mediaIv);
                }
                if (info.isAddButton()) {
                    holder.deleteIv.setVisibility(View.GONE);
                } else {
                    holder.deleteIv.setVisibility(View.VISIBLE);
                }
                if (info.isVideo()) {
                    holder.videoTagIv.setVisibility(View.VISIBLE);
                } else {
                    holder.videoTagIv.setVisibility(View.GONE);
                }
            }
            // position and info are captured per bind, so each listener acts on the item shown at
            // that moment.
            holder.mediaIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isAddButton()) {
                        openPhotoPicker();
                    } else if (info.isVideo()) {
                        openVideoPreview();
                    } else {
                        // When a video cover is first, photo positions are shifted by one. With
                        // [video, p1, p2], tapping p2 at position 2 previews index 1.
                        if (mediaList.get(0).isVideo()) {
                            openPhotoPreview(position - 1);
                        } else {
                            openPhotoPreview(position);
                        }
                    }
                }
            });
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile is removed by position before the backing data is updated.
                    mediaList.remove(position);
                    // Deleting the video removes its local video and cover files and clears both
                    // paths, so the next publish takes the no-video branch.
                    if (info.isVideo()) {
                        if (!TextUtils.isEmpty(videoPath)) {
                            File videoFile = new File(videoPath);
                            if (videoFile != null && videoFile.exists()) {
                                videoFile.delete();
                            }
                        }
                        if (!TextUtils.isEmpty(videoImagePath)) {
                            File videoImageFile = new File(videoImagePath);
                            if (videoImageFile != null && videoImageFile.exists()) {
                                videoImageFile.delete();
                            }
                        }
                        videoPath = null;
                        videoImagePath = null;
                    } else {
                        // Every selected entry with the same path as the deleted tile is removed
                        // from selectedImages.
                        for (int i = 0; i < selectedImages.size(); i++) {
                            if (selectedImages.get(i).getPath().equals(info.getPath())) {
                                selectedImages.remove(i);
                            }
                        }
                        // While photos remain, they are renumbered and an add tile is ensured at
                        // the end. When none remain, the last tile, the add tile, is dropped. For
                        // example, [video, p1, add] with p1 deleted becomes [video].
                        if (selectedImages.size() > 0) {
                            updateSelectedIndexes();
                            if (!mediaList.get(mediaList.size() - 1).isAddButton()) {
                                ImageInfo addButtonImage = new ImageInfo("", "", 0,true);
                                mediaList.add(addButtonImage);
                            }
                        } else {
                            mediaList.remove(mediaList.size() - 1);
                        }
                    }
                    notifyDataSetChanged();
                    if (mediaList.size() > 0) {
                        mediaGv.setVisibility(View.VISIBLE);
                    } else {
                        mediaGv.setVisibility(View.GONE);
                    }
                }
            });
            return view;
        }

        /**
         * 更新已选中图片的index
         */
        private void updateSelectedIndexes() {
            for (int i = 0; i < selectedImages.size(); i++) {
                selectedImages.get(i).setSelectedIndex(i + 1);
            }
        }

        class MediaHolder {
            private ImageView mediaIv;
            private ImageView deleteIv;
            private ImageView videoTagIv;
        }
    }

    /**
     * Opens the preview with both local paths. These are the same values onActivityResult stored.
     */
    private void openVideoPreview() {
        Intent intent = new Intent(ForumPostActivity.this, VideoPreviewActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoImagePath", videoImagePath);
        startActivity(intent);
    }
}
