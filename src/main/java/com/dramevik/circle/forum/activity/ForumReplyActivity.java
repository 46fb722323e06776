/*
 * Shows a bottom-anchored panel for writing a reply to a forum post, with text, emoji and up to
 * maxCount photos, and posts it to the forum API. initView lays out the window and binds the
 * views. initData then reads the intent, builds the emoji pager and the shared form fields in
 * requestParams, and wires the listeners. The photos live in selectedImages, which the grid
 * adapter, the picker, the preview and the camera result all edit; the list often ends with an add
 * tile. Publishing either posts the text at once, or decodes the photos into bitmaps, uploads them
 * one after another and then posts the joined upload results; the handler reads the server reply
 * on the main thread and closes the page with a result intent on success.
 */
package com.dramevik.circle.forum.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.bradazo.PhotoPickerActivity;
import com.bradazo.PhotoPreviewActivity;
import com.bradazo.model.ImageInfo;
import com.dramevik.circle.R;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.EmojiData;
import com.dramevik.circle.fragment.SmileyGridFragment;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DateUtils;
import com.common.core.PhotoPaths;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.HideKeyboardEditText;
import com.dramevik.circle.view.NoSlidingGridView;
import com.dramevik.circle.view.SizedDialog;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 帖子回复
 * @name: ForumReplyActivity
 */

public class ForumReplyActivity extends BaseFragmentActivity implements SmileyGridFragment.OnExpressionSelectedListener {
    @Bind(R.id.forum_reply_photo_layout)
    protected LinearLayout photoLayout;
    @Bind(R.id.forum_reply_photo_gv)
    protected NoSlidingGridView photoGv;
    @Bind(R.id.forum_reply_emoji_iv)
    protected ImageView emojiIv;
    @Bind(R.id.forum_reply_photo_iv)
    protected ImageView photoIv;
    @Bind(R.id.forum_reply_camera_iv)
    protected ImageView cameraIv;
    @Bind(R.id.forum_reply_content_et)
    protected HideKeyboardEditText contentEt;
    @Bind(R.id.forum_reply_publish_tv)
    protected TextView publishtv;
    @Bind(R.id.forum_reply_emoji_layout)
    protected LinearLayout emojiLayout;
    @Bind(R.id.forum_reply_emoji_vp)
    protected ViewPager emojiVp;
    @Bind(R.id.forum_reply_emoji_icon_layout)
    protected LinearLayout emojiIconLayout;
    /**
     * True when maxCount is 1 or less. In that mode the grid shows no add tile, and deleting any
     * photo clears the whole selection.
     */
    private boolean singleImageMode = false;
    /**
     * Set in submitReply, in seconds since the epoch. The handler subtracts it from endTime to
     * report how long publishing took.
     */
    private Long startTime;
    private Long endTime;
    /**
     * Collects the upload results for the attachment field, and is recreated by each uploadImages
     * call.
     */
    private StringBuffer imageUrls;
    private View layoutView;
    /**
     * Set to true only by a camera result, so that onResume raises the keyboard after its delay.
     * Picker and preview results clear it and show the keyboard at once instead.
     */
    private boolean showInputOnResume = false;
    private InputMethodManager inputMethodManager;
    /**
     * The photo limit, taken from the intent extra, or 3 when the extra is absent.
     */
    private int maxCount;
    private PhotoAdapter photoAdapter;
    /**
     * The current photos in display order. In multi-image mode the list usually ends with one
     * ImageInfo whose isAddButton is true, and every consumer except the grid has to skip that
     * entry.
     */
    private List<ImageInfo> selectedImages;
    private List<Fragment> emojiFragments;
    private ImageView[] emojiIcons;
    /**
     * Decoded images for upload, filled by loadBitmaps in the order of the non-tile entries of
     * selectedImages; uploadImage reads it by index.
     */
    private List<Bitmap> bitmaps;
    /**
     * Both publish paths use this one field. It is replaced on each attempt and dismissed by the
     * upload failure paths or by the handler.
     */
    private SizedDialog loadingDialog;
    /**
     * The host returned with the upload token; when it is empty, uploads go to ApiUrls.imgHost6.
     */
    private String imageHost;
    /**
     * Built once in initData and reused, so each attempt sets posttoken, message and attachment
     * again before posting.
     */
    private RequestParams requestParams;
    private String uid;
    private String topicTitle;
    private String author;
    private String authorUid;
    private String tid;
    private String pid;
    private String replyPid;
    // 统计参数
    private String bbsDate;
    private String bbsTime;

    @Override
    public void initView() {
        // Inflated by hand and kept in layoutView, because showKeyboard passes this view to the
        // input method manager.
        layoutView = LayoutInflater.from(this).inflate(R.layout.activity_forum_reply, null);
        setContentView(layoutView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        // Anchoring the window at the bottom with full width and wrap-content height makes the
        // page sit as a panel over the lower part of the screen.
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(lp);
        // Binding must come after setContentView, because the binder looks the ten views up in the
        // activity's content.
        ButterKnife.bind(this);
        // Pairs with the exit animation set in finish.
        overridePendingTransition(R.anim.anim_form_down_to_up, 0);
    }

    @Override
    public void initData() {
        // The order matters. readIntentExtras sets author, uid, tid, pid and selectedImages, and
        // initEmojiPager, initRequestParams and the text watcher all read them; running it later
        // would leave those steps with unset values.
        readIntentExtras();
        initEmojiPager();
        initRequestParams();
        bindListeners();
    }

    // 设置表单参数
    private void initRequestParams() {
        // Holds the fixed fields of the reply form plus the ids read from the intent. The fields
        // that change per attempt are added in submitReply and uploadImage.
        requestParams = new RequestParams();
        requestParams.put("action", "post");
        requestParams.put("ismob", "1");
        requestParams.put("type", "terminal");
        requestParams.put("method", "doubledeckreply");
        requestParams.put("uid", uid);
        requestParams.put("tid", tid);
        requestParams.put("pid", pid);
        requestParams.put("replypid", replyPid);
        requestParams.put("getpid", "1");
    }

    private void bindListeners() {
        // All five views share this activity's onClick, which tells them apart by view id.
        emojiIv.setOnClickListener(this);
        photoIv.setOnClickListener(this);
        cameraIv.setOnClickListener(this);
        contentEt.setOnClickListener(this);
        publishtv.setOnClickListener(this);
        // 返回时关闭页面
        contentEt.setBackListener(new HideKeyboardEditText.OnBackListener() {
            @Override
            public void back(TextView t) {
                finish();
            }
        });
        // 监听edittext输入框输入的值
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Publish stays available with empty text while any photo is selected, so an
                // image-only reply can be sent. With neither text nor photos the button greys out.
                if (s.toString().length() > 0 || selectedImages.size() > 0) {
                    setPublishEnabled(true);
                } else {
                    setPublishEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 设置表情
    private void initEmojiPager() {
        // The hint needs author, which readIntentExtras has already set. The button starts
        // disabled until text or a photo appears.
        contentEt.setHint("回复：" + author);
        setPublishEnabled(false);
        emojiFragments = new ArrayList<>();
        // Five pages are built with indexes 0 to 4, the same page numbers that onSmileySelected
        // maps to EmojiData arrays, so adding a page needs a branch there too.
        SmileyGridFragment page1 = new SmileyGridFragment(0);
        SmileyGridFragment page2 = new SmileyGridFragment(1);
        SmileyGridFragment page3 = new SmileyGridFragment(2);
        SmileyGridFragment page4 = new SmileyGridFragment(3);
        SmileyGridFragment page5 = new SmileyGridFragment(4);
        emojiFragments.add(page1);
        emojiFragments.add(page2);
        emojiFragments.add(page3);
        emojiFragments.add(page4);
        emojiFragments.add(page5);
        // 表情分页icon
        emojiIcons = new ImageView[emojiFragments.size()];
        for (int i = 0; i < emojiIcons.length; i++) {
            emojiIcons[i] = new ImageView(this.getApplicationContext());
            // These sizes are raw pixels, since LayoutParams and setMargins take pixel values
            // rather than dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(10, 0, 10, 0);
            emojiIcons[i].setLayoutParams(params);
            emojiIcons[i].setPadding(10, 0, 10, 0);
            if (i == 0) {
                emojiIcons[i].setBackgroundResource(R.mipmap.page_nowxin);
            } else {
                emojiIcons[i].setBackgroundResource(R.mipmap.pagexin);
            }
            emojiIcons[i].setId(i);
            emojiIconLayout.addView(emojiIcons[i]);
        }
        emojiVp.setAdapter(new EmojiPagerAdapter(getSupportFragmentManager()));
        emojiVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 选中状态
                emojiIcons[position].setBackgroundResource(R.mipmap.page_nowxin);
                // 非选中状态
                for (int i = 0; i < emojiIcons.length; i++) {
                    if (position != i) {
                        emojiIcons[i].setBackgroundResource(R.mipmap.pagexin);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void readIntentExtras() {
        Intent bbsReplyIntent = getIntent();
        Bundle bbsReplyExtras = bbsReplyIntent.getExtras();
        Logger2.info("Tag", bbsReplyExtras.toString());
        topicTitle = bbsReplyExtras.getString("huitiezhongbiaoti", "");
        author = bbsReplyExtras.getString("author", "");
        authorUid = bbsReplyExtras.getString("authorUid", "");// 此uid仅仅用来做统计参数
        tid = bbsReplyExtras.getString("tid", "");
        pid = bbsReplyExtras.getString("pid", "");
        replyPid = bbsReplyExtras.getString("replypid", "");
        bbsDate = bbsReplyExtras.getString("bbsDate", "");// 统计参数
        bbsTime = bbsReplyExtras.getString("bbsTime", "");
        // Any value above 1, such as the default 3, gives multi-image mode with an add tile; 1 or
        // less gives single-image mode.
        maxCount = bbsReplyExtras.getInt("maxCount", 3);
        if (maxCount > 1) {
            singleImageMode = false;
        } else {
            singleImageMode = true;
        }
        uid = UserUtil.getUid(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both lists are created here, before the adapter that reads selectedImages is attached to
        // the grid.
        selectedImages = new ArrayList<>();
        bitmaps = new ArrayList<>();
        photoAdapter = new PhotoAdapter(this);
        photoGv.setAdapter(photoAdapter);
    }

    @Override
    public void onSmileySelected(int page, int position, boolean isDelete) {
        // Each page index picks its own EmojiData array, indexed by the cell position. A delete
        // cell on any page removes one token through deleteEmoji, and page numbers outside 0 to 4
        // are ignored.
        if (page == 0) {
            if (isDelete) {
                deleteEmoji(contentEt);
            } else {
                contentEt.append(EmojiData.page0Emojis[position]);
            }
        }
        if (page == 1) {
            if (isDelete) {
                deleteEmoji(contentEt);
            } else {
                contentEt.append(EmojiData.page1Emojis[position]);
            }
        }
        if (page == 2) {
            if (isDelete) {
                deleteEmoji(contentEt);
            } else {
                contentEt.append(EmojiData.page2Emojis[position]);
            }
        }
        if (page == 3) {
            if (isDelete) {
                deleteEmoji(contentEt);
            } else {
                contentEt.append(EmojiData.page3Emojis[position]);
            }
        }
        if (page == 4) {
            if (isDelete) {
                deleteEmoji(contentEt);
            } else {
                contentEt.append(EmojiData.page4Emojis[position]);
            }
        }
    }

    /**
     * Removes the token before the cursor. Text from the last "[" up to the cursor is treated as
     * one emoji code when it ends with "]". Otherwise only one character goes. Example: "hi[abc]" with the cursor at 7
     * deletes "[abc]" and leaves "hi". Nothing happens at cursor position 0.
     */
    public void deleteEmoji(EditText mEditText) {
        int startPosition, endPosition;
        endPosition = mEditText.getSelectionStart();
        if (endPosition > 0) {
            String substring = mEditText.getText().toString();
            if (TextUtils.isEmpty(substring)) {
                return;
            }
            // Only the text before the cursor is considered, so nothing after the cursor is ever
            // deleted.
            substring = substring.substring(0, endPosition);
            int start = substring.lastIndexOf("[");
            if (start == -1 || !substring.endsWith("]")) {
                // When there is no "[" or the text does not end in "]", only the character just
                // before the cursor goes; for example, "hi!" with the cursor at 3 leaves "hi".
                startPosition = substring.length() - 1;
                mEditText.getEditableText().delete(startPosition, endPosition);
            } else {
                // Otherwise the span from the last "[" up to the cursor goes; for "a[x]b[y]" with
                // the cursor at the end, that is "[y]".
                startPosition = start;
                String deleteString = substring.subSequence(startPosition, endPosition).toString();
                if (deleteString.length() > 0) {
                    mEditText.getEditableText().delete(startPosition, endPosition);
                } else {
                    startPosition = substring.length() - 1;
                    mEditText.getEditableText().delete(startPosition, endPosition);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 表情
            case R.id.forum_reply_emoji_iv: {
                // The keyboard is hidden first so that it and the emoji panel never show together.
                // Each tap toggles the panel.
                hideKeyboard();
                if (emojiLayout.getVisibility() == View.GONE || emojiLayout.getVisibility() == View.INVISIBLE) {
                    showEmojiPanel();
                } else {
                    hideEmojiPanel();
                }
                break;
            }
            // 相册
            case R.id.forum_reply_photo_iv: {
                hideEmojiPanel();
                hideKeyboard();
                pickPhotos();
                break;
            }
            // 拍照
            case R.id.forum_reply_camera_iv: {
                // The limit is checked before the camera opens. Single-image mode counts every
                // entry, while multi-image mode counts only real photos. With maxCount 3, the list
                // [a, b, add tile] counts 2 and the camera opens, but [a, b, c] counts 3 and shows
                // the limit toast.
                if (singleImageMode) {
                    if (selectedImages.size() >= maxCount) {
                        Toast.makeText(this, R.string.camerasdk_msg_amount_limit, Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    List<ImageInfo> tempList = new ArrayList<>();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (!selectedImages.get(i).isAddButton()) {
                            tempList.add(selectedImages.get(i));
                        }
                    }
                    if (tempList.size() >= maxCount) {
                        Toast.makeText(this, R.string.camerasdk_msg_amount_limit, Toast
                                .LENGTH_SHORT).show();
                        return;
                    }
                }
                hideEmojiPanel();
                hideKeyboard();
                AppUtils.takePhoto(this);
                break;
            }
            // 内容编辑
            case R.id.forum_reply_content_et: {
                // Tapping the text field closes the emoji panel so the keyboard can take its
                // place.
                hideEmojiPanel();
                break;
            }
            // 回复发表
            case R.id.forum_reply_publish_tv: {
                Logger2.info("Tag", "回复发送");
                hideEmojiPanel();
                hideKeyboard();
                submitReply();
                break;
            }
        }
    }

    private void submitReply() {
        // The timestamp, in seconds, is taken before any validation, so the reported duration
        // covers the uploads and the server round trip.
        startTime = System.currentTimeMillis() / 1000L;
        // With photos selected, the empty-text check is skipped, so a reply may consist of photos
        // only.
        if (selectedImages.size() > 0) {
            // When offline, nothing is sent and the button stays usable for another try.
            if (NetworkUtils.isNetworkUnavailable(ForumReplyActivity.this)) {
                setPublishEnabled(true);
            } else {
                // 设置发表按钮不可用
                setPublishEnabled(false);
                // loadBitmaps must run first, because uploadImages and uploadImage read the
                // bitmaps it fills.
                loadBitmaps();
                uploadImages();
            }
        } else {
            // The text is trimmed, so whitespace-only input counts as empty.
            final String content = contentEt.getText().toString().trim();
            if (content.isEmpty()) {
                ToastUtils.showNotice(this, "内容不能为空");
                StatisticsUtils.onEvent(this, "回帖失败", "内容不能为空");
            } else {
                setPublishEnabled(false);
                try {
                    // posttoken is a hex digest of uid, a fixed string and the trimmed text, so it
                    // changes with the message content.
                    requestParams.put("posttoken", SignUtil.digestToHex(uid + "POST_TOKEN_SALT" +
                            content));
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // The message field carries the URL-encoded text, and attachment is empty because
                // no photos were uploaded.
                String urlencodeContent = URLEncoder.encode(content);
                requestParams.put("message", urlencodeContent);
                requestParams.put("attachment", "");
                if (NetworkUtils.isNetworkUnavailable(ForumReplyActivity.this)) {
                    setPublishEnabled(true);
                } else {
                    // 显示进度
                    loadingDialog = new SizedDialog(this, R.layout
                            .zidingyidialog, R.style.Theme_dialog);
                    // The dialog cannot be cancelled, so the user waits until the handler
                    // dismisses it after the server answers or the request fails.
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    postReply("https://bbs-api.forum.example/interface/app/index.php", requestParams);
                }
            }
        }
    }

    // 上传图片
    public void uploadImages() {
        // A new buffer for each attempt, so results from an earlier failed attempt are not carried
        // over.
        imageUrls = new StringBuffer();
        // 显示进度
        loadingDialog = new SizedDialog(this, R.layout
                .zidingyidialog, R.style.Theme_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        if (bitmaps != null && bitmaps.size() > 0) {
            Logger2.error("guoTag", "图片选择： " + bitmaps.size());
            // Fetches an upload token first; the uploads start only after this callback returns
            // data.
            UploadHelper.fetchUploadToken(this, "bbsimage", "FORUM.EXAMPLE",
                    "https://circle-api.forum.example/?c=qiNiuToken&m=getQiNiuToken",
                    new UploadHelper.UploadCallback() {
                        @Override
                        public void onResult(String data) {
                            // An empty response means there is no token: close the dialog and
                            // allow another try.
                            if (TextUtils.isEmpty(data)) {
                                setPublishEnabled(true);
                                loadingDialog.dismiss();
                                ToastUtils.showNotice(ForumReplyActivity.this, "上传图片授权失败");
                            } else {
                                String bucket = "";
                                try {
                                    JSONObject bucketObj = new JSONObject(data);
                                    bucket = bucketObj.getString("token");
                                    imageHost = bucketObj.getString("host");//用于图片上传，若为空，使用默认前缀
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                final String uploadToken = bucket;
                                // The first upload starts on a new thread, so compressing the
                                // first bitmap does not block the main thread.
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

    /**
     * 连续调用此方法,进行多张图片上传
     *
     * @param index       当前上传的图片下标
     * @param uploadToken 图片上传授权
     */
    public void uploadImage(final int index, final String uploadToken) {
        // This forms a recursive chain. Each call uploads bitmaps[index], and its success callback
        // starts index + 1, until the last upload posts the reply. An index at or past the list
        // size does nothing.
        if (bitmaps != null && bitmaps.size() > index) {
            // A picture that could not be decoded ends the chain as a failed upload does.
            if (bitmaps.get(index) == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        setPublishEnabled(true);
                        ToastUtils.showMessage(ForumReplyActivity.this, "上传图片失败！");
                    }
                });
                return;
            }
            // 处理图片上传
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 85. The bytes are produced here, on the calling
            // thread, before the upload is handed to the main thread.
            bitmaps.get(index).compress(Bitmap.CompressFormat.JPEG, 85, baos);
            final byte[] bitmapData = baos.toByteArray();
            //图片上传key
            StringBuffer keyBuffer = new StringBuffer();
            // The key combines DateUtils fields with PhotoPaths.generateFileName() so that several
            // images uploaded in the same moment do not share a name.
            keyBuffer.append("bbs").append("/").append("month_").append(DateUtils.formatByType
                    (DateUtils.FORMAT_TYPE_SHORT_YEAR)).append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_MONTH)).append("/")
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_YEAR)).append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_MONTH_DAY)).append
                            (DateUtils.formatByType(DateUtils.FORMAT_TYPE_COMPACT_TIME)).append(PhotoPaths.generateFileName()).append(".jpg");
            final String fileName = keyBuffer.toString();
            // The upload call is made on the main thread, and its callback touches views and the
            // dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadHelper.uploadBytes(ForumReplyActivity.this, uploadToken, fileName,
                            bitmapData, TextUtils.isEmpty(imageHost) ? ApiUrls.imgHost6 : imageHost, new UploadHelper
                                    .UploadCallback() {
                                @Override
                                public void onResult(String data) {
                                    // Any empty result stops the chain. The results gathered so
                                    // far stay in imageUrls until the next attempt recreates it.
                                    if (TextUtils.isEmpty(data)) {
                                        loadingDialog.dismiss();
                                        setPublishEnabled(true);
                                        ToastUtils.showMessage(ForumReplyActivity.this, "上传图片失败！");
                                        return;
                                    } else {
                                        // The last image is the one where index + 1 equals the
                                        // list size, for example index 2 of three bitmaps.
                                        if (bitmaps.size() == index + 1) {// 图片上传完成
                                            // Earlier results are appended with a trailing "-" and
                                            // this last one without, so attachment ends up as a
                                            // "-"-separated list of the upload results.
                                            imageUrls.append(data);
                                            String content = contentEt.getText().toString()
                                                    .trim();
                                            if (content.isEmpty()) {
                                                content = "";
                                            }
                                            try {
                                                // Uses the same token and encoding as the text-only
                                                // path, but attachment carries the upload results.
                                                requestParams.put("posttoken", SignUtil
                                                        .digestToHex(uid + "POST_TOKEN_SALT"
                                                                + content));
                                            } catch (NoSuchAlgorithmException e) {
                                                e.printStackTrace();
                                            }
                                            String urlencodeContent = URLEncoder.encode(content);
                                            requestParams.put("message", urlencodeContent);
                                            requestParams.put("attachment", imageUrls
                                                    .toString());
                                            postReply("https://bbs-api.forum.example/interface/app/index.php",
                                                    requestParams);
                                        } else {
                                            uploadImage(index + 1, uploadToken);
                                            imageUrls.append(data).append("-");
                                        }
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * @param url    回复地址
     * @param params 回复参数
     */
    public void postReply(String url, RequestParams params) {
        Logger2.error("guoTag", "uploadSubmit param : " + params.toString());
        // Both outcomes are turned into a JSON string and sent to handler, which processes it on
        // the main thread.
        HttpHelper.getClient().post(url, params, new
                AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Logger2.info("Tag", "回帖：" + new String(bytes));
                Message message = Message.obtain();
                message.obj = new String(bytes);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure builds a local JSON with status "1" and a message, so the handler
                // takes its error branch: it re-enables publish and shows that message.
                Message message = Message.obtain();
                JSONObject failureObj = new JSONObject();
                try {
                    failureObj.put("status", "1");
                    failureObj.put("msg", "回帖失败！");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                message.obj = String.valueOf(failureObj);
                handler.sendMessage(message);
                throwable.printStackTrace();
            }
        });
    }

    private void loadBitmaps() {
        if (bitmaps != null) {
            // Cleared first so a retry does not upload the previous attempt's images again.
            bitmaps.clear();
        }
        for (int i = 0; i < selectedImages.size(); i++) {
            // The add tile has no file and is skipped, so bitmaps holds one entry per real photo,
            // in the same order.
            if (!selectedImages.get(i).isAddButton()) {
                Bitmap bitmap = BitmapUtils.decodeSampledFile(selectedImages.get(i).getPath(), 700, 2000);
                bitmaps.add(bitmap);
            }
        }
    }

    private void setPublishEnabled(boolean enable) {
        if (enable) {
            publishtv.setBackgroundResource(R.drawable.shape_bg_1571e5_4);
            publishtv.setTextColor(getResources().getColor(R.color.light));
        } else {
            publishtv.setBackgroundResource(R.drawable.shape_rectangle_ccc_fff_4);
            publishtv.setTextColor(getResources().getColor(R.color.color_split_line_cccccc));
        }
        // Besides the look, focusable and enabled are switched too. A disabled button ignores
        // taps, which prevents a second submit while a post is in flight.
        publishtv.setFocusable(enable);
        publishtv.setEnabled(enable);
    }

    private void showEmojiPanel() {
        // The icon swaps to a keyboard picture while the panel is open, and hideEmojiPanel puts
        // the emoji selector back.
        emojiIv.setBackground(getResources().getDrawable(R.mipmap.bbs_tribune_keyboard));
        emojiLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmojiPanel() {
        emojiIv.setBackground(getResources().getDrawable(R.drawable.selector_forum_post_emoji));
        emojiLayout.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        // Hide is called only when the input method is active. The decor view's window token
        // covers whichever view has focus.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        // showSoftInput targets layoutView, and toggleSoftInput then flips the keyboard state.
        inputMethodManager.showSoftInput(layoutView, 0);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 200 ms after resuming. onActivityResult has already run by then, so a camera result
        // that set showInputOnResume brings the keyboard back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showInputOnResume) {
                    showKeyboard();
                }
            }
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker, camera or preview leaves the selection
        // untouched.
        if (resultCode == RESULT_OK) {
            // Results 101 and 103 each carry a full replacement list in their extras, while the
            // camera result appends one file.
            switch (requestCode) {
                // 图片选取返回
                case 101: {
                    if (data != null) {
                        // The returned list replaces the selection entirely, and refreshPhotoList
                        // then adds the tile back if there is room.
                        selectedImages.clear();
                        selectedImages.addAll((List<ImageInfo>) data.getSerializableExtra
                                ("photoPickSelectedList"));
                        refreshPhotoList();
                    }
                    showInputOnResume = false;
                    showKeyboard();
                    break;
                }
                case AppUtils.REQUEST_TAKE_PHOTO: {
                    // Set before the file check, so the keyboard returns in onResume even when the
                    // photo is missing.
                    showInputOnResume = true;
                    // 摄像头拍摄照片
                    if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                        Logger2.info("Tag", AppUtils.photoFile.getParentFile() + "");
                        // The trailing add tile is removed so the new photo goes last, and
                        // refreshPhotoList adds a tile again if the list is under the limit. For
                        // example, [a, add tile] with maxCount 3 becomes [a, b, add tile].
                        if (selectedImages.size() > 0) {
                            // 去除最后一项：增加按钮
                            if (selectedImages.get(selectedImages.size() - 1).isAddButton()) {
                                selectedImages.remove(selectedImages.size() - 1);
                            }
                        }
                        // selectedIndex is the new position counting from 1; for example, it is 2
                        // when one photo is already in the list.
                        ImageInfo thisPhoto = new ImageInfo(AppUtils.photoFile.getAbsolutePath(),
                                "", selectedImages.size() + 1, false);
                        selectedImages.add(thisPhoto);
                        refreshPhotoList();
                        // 通知图库更新组件(实现实时加载相册)
                        Intent mediaScanIntent = new Intent(Intent
                                .ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(Uri.fromFile(AppUtils.photoFile));
                        sendBroadcast(mediaScanIntent);
                    } else {
                        Toast.makeText(this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 103: {
                    Logger2.info("Tag", "查看大图返回");
                    if (data != null) {
                        selectedImages.clear();
                        selectedImages.addAll((List<ImageInfo>) data.getSerializableExtra
                                ("photoPreviewSelectedList"));
                        refreshPhotoList();
                    }
                    showInputOnResume = false;
                    showKeyboard();
                    break;
                }
            }
        }
    }

    // 刷新图片列表
    private void refreshPhotoList() {
        // Adds the add tile only in multi-image mode and only below maxCount. With maxCount 3, two
        // photos become [a, b, add tile], while three photos stay as they are. Callers must pass
        // in a list without a tile, or a second tile would be added.
        if (selectedImages.size() > 0) {
            // 添加图片增加按钮
            if (!singleImageMode) {
                if (selectedImages.size() < maxCount) {
                    ImageInfo add = new ImageInfo("", "", 0, true);
                    selectedImages.add(add);
                }
            }
            photoAdapter.notifyDataSetChanged();
            photoLayout.setVisibility(View.VISIBLE);
            // Any photo enables publish, even when the text is empty.
            setPublishEnabled(true);
        } else {
            photoLayout.setVisibility(View.GONE);
        }
    }

    private void previewPhoto(int selectedPreviewIndex) {
        // Works on a copy so selectedImages keeps its tile. The preview gets only real photos, and
        // the grid positions still match because the tile is always last.
        List<ImageInfo> copy = new ArrayList<>();
        copy.addAll(selectedImages);
        // 去除增加按钮
        if (copy.size() > 0) {
            for (int i = 0; i < copy.size(); i++) {
                if (copy.get(i).isAddButton()) {
                    copy.remove(i);
                }
            }
        }
        PhotoPreviewActivity.start(this, selectedPreviewIndex, copy);
    }

    private void pickPhotos() {
        List<ImageInfo> copy = new ArrayList<>();
        copy.addAll(selectedImages);
        // 去除增加按钮
        if (copy.size() > 0) {
            for (int i = 0; i < copy.size(); i++) {
                if (copy.get(i).isAddButton()) {
                    copy.remove(i);
                }
            }
        }
        // The picker gets the limit and the current real photos, without the tile.
        PhotoPickerActivity.start(this, maxCount, true, copy);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts selectedImages itself, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class PhotoAdapter extends BaseAdapter {
        private boolean enabled = true;
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return selectedImages.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .item_forum_image, parent, false);
                holder = new ViewHolder();
                holder.photoView = (ImageView) convertView.findViewById(R.id.forum_post_iv);
                holder.deleteView = (ImageView) convertView.findViewById(R.id
                        .forum_post_delete_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ImageInfo info = selectedImages.get(position);
            if (info != null) {
                // The add tile shows a fixed add picture and hides the delete badge; a real photo
                // loads from its file path and shows the badge.
                if (info.isAddButton()) {
                    Glide.with(context)
                            .load(Integer.valueOf(R.mipmap.bbs_tribune_add))
                            .placeholder(R.mipmap.camerasdk_pic_loading)
                            .error(R.mipmap.camerasdk_pic_loading)
                            .centerCrop()
                            .into(holder.photoView);
                    holder.deleteView.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(info.getPath())) {
                        File image = new File(info.getPath());
                        Glide.with(context).load(image).placeholder(R.mipmap.camerasdk_pic_loading).error(R.mipmap
                                .camerasdk_pic_loading).centerCrop().into(holder.photoView);
                    }
                    holder.deleteView.setVisibility(View.VISIBLE);
                }

                holder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tile opens the picker, and tapping a photo opens the preview
                        // at its position.
                        if (info.isAddButton()) {
                            Logger2.info("Tag", "添加图片");
                            pickPhotos();
                        } else {
                            Logger2.info("Tag", "查看大图");
                            previewPhoto(position);
                        }
                    }
                });
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.info("Tag", "删除图片");
                        // Single-image mode drops the whole selection at once.
                        if (singleImageMode) {
                            selectedImages.clear();
                            photoLayout.setVisibility(View.GONE);
                        } else {
                            selectedImages.remove(position);
                            // When only the add tile is left after the removal, the strip is
                            // cleared and hidden.
                            if (selectedImages.size() == 1 && selectedImages.get(0).isAddButton()) {
                                selectedImages.clear();
                                photoLayout.setVisibility(View.GONE);
                            } else {
                                // reIndex always ends the list with a tile. For example, removing
                                // one of three photos at maxCount 3 gives [a, b, add tile].
                                reIndex();
                                photoLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Strips the tile, renumbers selectedIndex from 1 in list order, and appends one fresh
         * tile at the end.
         */
        private void reIndex() {
            List<ImageInfo> redo = new ArrayList<>();
            redo.addAll(selectedImages);
            // 去除增加按钮
            if (redo.size() > 0) {
                for (int i = 0; i < redo.size(); i++) {
                    if (redo.get(i).isAddButton()) {
                        redo.remove(i);
                    }
                }
            }
            // 重新编号
            for (int i = 0; i < redo.size(); i++) {
                redo.get(i).setSelectedIndex(i + 1);
            }
            selectedImages.clear();
            selectedImages.addAll(redo);
            ImageInfo add = new ImageInfo("", "", 0, true);
            selectedImages.add(add);
        }

        class ViewHolder {
            private ImageView photoView;
            private ImageView deleteView;
        }
    }

    /**
     * Serves the five fragments from emojiFragments, so the pager's page index is the same as the
     * index in that list.
     */
    class EmojiPagerAdapter extends FragmentPagerAdapter {
        public EmojiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return emojiFragments.get(position);
        }

        @Override
        public int getCount() {
            return emojiFragments.size();
        }
    }

    /**
     * Created by the field initializer while the activity is constructed on the main thread, so
     * the messages from postReply are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed only while the activity is not finishing.
            if (!ForumReplyActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }
            String result = (String) msg.obj;
            Logger2.error("guoTag", "replyPostHandler result : " + result);

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Status "0" means success. Any other status, including the local "1" produced
                    // by a network failure, re-enables publish and shows the msg field.
                    if ("0".equals(JsonUtils.optString(json, "status"))) {
                        // 统计
                        ForumReplyActivity.this.endTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.onEventDuration(ForumReplyActivity.this,
                                "论坛",
                                Long.valueOf(ForumReplyActivity.this.endTime - ForumReplyActivity.this.startTime),
                                "发表内容");
                        // The selection and the decoded images are dropped once the server accepts
                        // the reply.
                        selectedImages.clear();
                        bitmaps.clear();
                        StatisticsUtils.onEvent(ForumReplyActivity.this,
                                "回复帖子",
                                bbsDate + "|" + bbsTime + "|" + topicTitle + "|" + tid,
                                authorUid,
                                2,
                                authorUid);
                        // 统计结束
                        if (json.has("data")) {
                            JSONObject data = json.getJSONObject("data");
                            if (data.has("pid")) {
                                String pid = JsonUtils.optString(data, "pid");
                                String threadpid = JsonUtils.optString(data, "threadpid");
                                Bundle bundle = new Bundle();
                                bundle.putString("bbs_double_deck_reply_get_pid", pid);
                                bundle.putString("bbs_double_deck_reply_get_threadpid", threadpid);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                ForumReplyActivity.this.setResult(Activity.RESULT_OK, intent);
                                ForumReplyActivity.this.finish();
                            } else if (data.has("url")) {
                                String url = JsonUtils.optString(data, "url");
                                Bundle bundle = new Bundle();
                                bundle.putString("bbs_double_deck_reply_get_url", url);
                                Intent intent = new Intent();
                                intent.putExtras(bundle);
                                ForumReplyActivity.this.setResult(Activity.RESULT_OK, intent);
                                ForumReplyActivity.this.finish();
                            }
                        }
                    } else {
                        ForumReplyActivity.this.setPublishEnabled(true);
                        String error = JsonUtils.optString(json, "msg");
                        ToastUtils.showNotice(ForumReplyActivity.this, error);
                        StatisticsUtils.onEvent(ForumReplyActivity.this, "回帖失败", error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void finish() {
        // Every call to finish, from the back listener or after a successful reply, plays the exit
        // animation that pairs with the enter animation in initView.
        super.finish();
        overridePendingTransition(0, R.anim.anim_from_up_to_down);
    }
}
