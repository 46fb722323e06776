/*
 * Runs a reply composer that combines typed text, emoji picked from a five-page pager and up to
 * three images from a picker or the camera, then posts the reply as a form request. The three
 * setup calls in onCreate must run in order: initViews reads the saved draft and uid,
 * loadIntentData builds the shared params from them and the intent extras, and bindListeners wires
 * the buttons that later fill and send those params. On send, when PhotoBuffer holds no bitmaps
 * the text goes straight to postReply; otherwise uploadImages fetches a token and uploadImage
 * uploads each bitmap in turn, joins the results and then calls postReply. Both the success and
 * the failure of that request reach replyHandler as a JSON string, which clears the draft and the
 * static PhotoBuffer lists on status "0" and returns the new pid or url to the caller. The draft
 * text lives in SharedPreferences under "huifuneirong" and is saved on send and on back, then
 * offered again next time through dialog 100.
 */
package com.dramevik.circle.forum.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.core.ActivityHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dravovo.camerasdk.example.adapter.CommonListAdapter;
import com.dravovo.camerasdk.example.model.ImageInfo;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.EmojiData;
import com.dramevik.circle.config2.PhotoBuffer;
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
 * Receives emoji taps from the SmileyGridFragment pages through onSmileySelected.
 */
public class PostActivityXin extends FragmentActivity implements SmileyGridFragment.OnExpressionSelectedListener {
    /**
     * The five emoji pages; the pager adapter and the indicator count both read this list, so
     * adding a page here adds a dot too.
     */
    private List<Fragment> fragments;
    private ViewPager emojiPager;
    /**
     * One dot per emoji page, where the array index equals the page index used in onPageSelected.
     */
    private ImageView[] pageIndicators;
    private LinearLayout indicatorLayout;
    /**
     * Panel that holds the image grid; the picture and camera buttons show it, while the emoji
     * button and a tap on the input hide it.
     */
    private LinearLayout picSelectLayout;
    /**
     * Holds the unsent reply text under the key "huifuneirong".
     */
    SharedPreferences prefs;
    /**
     * A new instance is created before each send and dismissed by replyHandler or by the upload
     * failure paths.
     */
    SizedDialog progressDialog;
    /**
     * Draft text read once in initViews; when it is not blank, dialog 100 offers to put it back
     * into the input.
     */
    String draft;
    private LinearLayout smileLayout;

    /**
     * Grid model where real images come first and a single entry flagged isAddButton, shown as the
     * add tile, sits last while fewer than maxCount images are chosen.
     */
    public class ImageGridAdapter extends CommonListAdapter<ImageInfo> {
        private int maxCount = 3;

        public ImageGridAdapter(Context c, int maxCount) {
            super(c);
            context = c;
            this.maxCount = maxCount;
        }

        /**
         * Collects source paths of the real images in grid order and skips the add tile; returns
         * an empty list when no list is set. PhotoBuffer.paths and the preview screen both rely on
         * this order.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<String>();
            if (list != null) {
                for (ImageInfo info : list) {
                    if (!info.isAddButton)
                        paths.add(info.getSource_image());
                }
            }
            return paths;
        }

        /**
         * Inserts just before the last entry, so it expects a non-empty list whose last item is
         * the add tile. When the list then exceeds maxCount, the entry at index maxCount is
         * dropped: with maxCount 3, [a, b, +] plus c becomes [a, b, c, +] of size 4, and removing
         * index 3 leaves [a, b, c].
         */
        public void addImage(ImageInfo info) {
            list.add(list.size() - 1, info);
            if (list.size() > maxCount)
                list.remove(maxCount);
            notifyDataSetChanged();
        }

        /**
         * Removes the entry and then puts an add tile back at the end if none remains, so [a, b,
         * c] with position 0 removed becomes [b, c, +].
         */
        public void removeImage(int pos) {
            list.remove(pos);
            boolean hasAddButtton = false;
            for (ImageInfo info : list) {
                // The OR keeps the flag true once any add tile has been seen.
                hasAddButtton = info.isAddButton() || hasAddButtton;
            }
            if (!hasAddButtton) {
                ImageInfo info = new ImageInfo();
                info.setAddButton(true);
                list.add(info);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_grid_img, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.iv_gridview_imageview);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }

            // With no list set, the tile shows the add icon and opens the picker with nothing
            // preselected.
            if (list == null) {
                Glide.with(SampleApplicationLike.app_application).load(R.mipmap.post_add_photo).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePicker(PostActivityXin.this, null);
                    }
                });
            } else {
                final ImageInfo info = list.get(position);
                if (info != null) {
                    if (!info.isAddButton()) {
                        File file = new File(info.getSource_image());
                        // Real images load from their file path, cropped to fill the cell.
                        Glide.with(SampleApplicationLike.app_application).load(file).centerCrop().into(holder.imageView);
                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Because the add tile always sits last, the grid position of a
                                // real image equals its index in getSelectedPaths, so the preview
                                // opens on the tapped picture.
                                openImagePreview(PostActivityXin.this, getSelectedPaths(), position);
                            }
                        });
                    } else {
                        Glide.with(SampleApplicationLike.app_application).load(R.mipmap.post_add_photo).into(holder.imageView);
                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Gathers the current selection the same way getSelectedPaths
                                // does, so the picker opens with these paths already chosen.
                                ArrayList<String> paths = new ArrayList<String>();
                                for (ImageInfo info : list) {
                                    if (!info.isAddButton()) {
                                        paths.add(info.getSource_image());
                                    }
                                }
                                openImagePicker(PostActivityXin.this, paths);
                            }
                        });
                    }
                }
            }
            return view;
        }

        class ViewHolder {
            public ImageView imageView;
        }
    }

    /**
     * Epoch seconds taken at send and at a successful reply; their difference is reported as the
     * posting duration.
     */
    private Long startTime;
    private Long endTime;
    /**
     * This value and the two below come from the launching intent and are only passed on in the
     * reply statistics event.
     */
    private String authorUid;
    private String bbsDate;
    private String bbsTime;
    String threadTitle;
    ImageView picButton;
    ImageView smileButton;
    ImageView cameraButton;
    TextView sendButton;
    EditText messageInput;
    InputMethodManager inputMethodManager;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_postxin);

        initViews();
        loadIntentData();
        bindListeners();

    }

    public void initViews() {
        inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Forces the soft keyboard open as the screen appears.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        prefs = PostActivityXin.this.getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        // uid has to be set before loadIntentData copies it into params.
        uid = UserUtil.getUid(this);
        // An empty default keeps the draft dialog from showing when nothing was saved.
        draft = prefs.getString("huifuneirong", "");

        messageInput = (EditText) findViewById(R.id.message);
        // Touch focus stays off until onResume turns it back on and requests focus.
        messageInput.setFocusableInTouchMode(false);
        picButton = (ImageView) findViewById(R.id.pic);

        emojiPager = (ViewPager) findViewById(R.id.viewpager1);
        indicatorLayout = (LinearLayout) findViewById(R.id.iconLayout);
        smileLayout = (LinearLayout) findViewById(R.id.biaoqingxuanze);
        picSelectLayout = (LinearLayout) findViewById(R.id.xuanqutupianzhangshu);
        imageGrid = (GridView) findViewById(R.id.tupiangridview);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // maxImageCount is declared further down, but field initializers run before onCreate, so
        // the adapter gets 3 here.
        imageAdapter = new ImageGridAdapter(this, maxImageCount);
        imageGrid.setAdapter(imageAdapter);
        backLayout = (LinearLayout) findViewById(R.id.lay_back);
        cameraButton = (ImageView) findViewById(R.id.camera);
        smileButton = (ImageView) findViewById(R.id.smile);
        sendButton = (TextView) findViewById(R.id.fasong);

        // Page numbers 0 to 4 given to the fragments match the index branches in onSmileySelected
        // and the page arrays of EmojiData.
        fragments = new ArrayList<>();
        SmileyGridFragment pageFragment1 = new SmileyGridFragment(0);
        SmileyGridFragment pageFragment2 = new SmileyGridFragment(1);
        SmileyGridFragment pageFragment3 = new SmileyGridFragment(2);
        SmileyGridFragment pageFragment4 = new SmileyGridFragment(3);
        SmileyGridFragment pageFragment5 = new SmileyGridFragment(4);
        fragments.add(pageFragment1);
        fragments.add(pageFragment2);
        fragments.add(pageFragment3);
        fragments.add(pageFragment4);
        fragments.add(pageFragment5);

        pageIndicators = new ImageView[fragments.size()];
        for (int i = 0; i < pageIndicators.length; i++) {
            pageIndicators[i] = new ImageView(getApplicationContext());
            // Each dot is 15 by 15 pixels with 10 pixels of margin on each side; these are raw
            // pixel values.
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(15, 15);
            margin.setMargins(10, 0, 10, 0);
            pageIndicators[i].setLayoutParams(margin);
            // 设置每个圆点的左右内边距
            pageIndicators[i].setPadding(10, 0, 10, 0);
            // The pager opens on page 0, so the first dot starts out highlighted.
            if (i == 0) {
                pageIndicators[i].setBackgroundResource(R.mipmap.page_nowxin);
            } else {
                pageIndicators[i].setBackgroundResource(R.mipmap.pagexin);
            }
            pageIndicators[i].setId(i);
            indicatorLayout.addView(pageIndicators[i]);
        }
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(getSupportFragmentManager());
        emojiPager.setAdapter(adapter);
    }

    private int maxImageCount = 3;
    private boolean showCamera = true;
    private boolean singleSelectMode = false;


    /**
     * Requires the launching intent to carry extras, since getExtras is used without a null check;
     * any missing key falls back to an empty string.
     */
    public void loadIntentData() {
        Bundle extras = getIntent().getExtras();
        threadId = extras.getString("tid", "");
        threadTitle = extras.getString("huitiezhongbiaoti", "");
        authorUid = extras.getString("authorUid", "");
        bbsDate = extras.getString("bbsDate", "");
        bbsTime = extras.getString("bbsTime", "");
        postId = extras.getString("pid", "");
        replyPid = extras.getString("replypid", "");
        Logger2.info("Tag", extras.toString());
        // A saved draft that is not blank triggers dialog 100 so the user can choose to restore or
        // discard it.
        if (!AppUtils.isBlank(draft)) {

            showDialog(100);
        }
        // Built once and reused for every send attempt; posttoken, message and attachment are
        // written again on each attempt, replacing the earlier values.
        params = new RequestParams();
        params.put("action", "post");
        params.put("ismob", "1");
        params.put("type", "terminal");
        params.put("method", "doubledeckreply");
        params.put("uid", uid);
        params.put("tid", threadId);
        params.put("pid", postId);
        params.put("replypid", replyPid);
        params.put("getpid", "1");
    }

    /**
     * Wires send, back, picture, camera, input and emoji taps, plus page changes that move the dot
     * highlight.
     */
    public void bindListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // Seconds, compared with endTime in replyHandler.
                startTime = System.currentTimeMillis() / 1000;
                // The route is chosen by the decoded bitmaps in PhotoBuffer, not by the grid: with
                // no bitmaps the message text must not be empty, while with bitmaps an empty text
                // is allowed.
                if (PhotoBuffer.bitmaps.size() == 0) {
                    String message = messageInput.getText().toString().trim();
                    if (message.isEmpty()) {
                        // Dialog 2 is the empty-content notice built in onCreateDialog.
                        showDialog(2);
                    } else {
                        // Disabled so a second tap cannot send twice; replyHandler enables it
                        // again, and so does the offline branch.
                        sendButton.setEnabled(false);
                        try {
                            // The token is a hex digest of uid, a fixed string and the trimmed
                            // message; if the algorithm is missing, posttoken keeps whatever value
                            // it had before.
                            params.put("posttoken", SignUtil.digestToHex(uid + "YOUR_POST_TOKEN_SALT" + message));
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        // The single-argument encode uses the platform default charset.
                        String encodedMessage = URLEncoder.encode(message);
                        params.put("message", encodedMessage);
                        // Clears any attachment list left in params by an earlier image send.
                        params.put("attachment", "");

                        // With no network the button is simply enabled again and no request is
                        // made.
                        if (!NetworkUtils.isNetworkAvailable(PostActivityXin.this)) {
                            sendButton.setEnabled(true);
                        } else {
                            progressDialog = new SizedDialog(PostActivityXin.this, R.layout.zidingyidialog, R.style.Theme_dialog);
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // Saving the text before the request means a failed post still leaves
                            // it as the draft; replyHandler clears it only on success.
                            SharedPreferences.Editor editor = prefs.edit();
                            if (!AppUtils.isBlank(messageInput.getText().toString().trim().toString())) {
                                editor.putString("huifuneirong", messageInput.getText().toString().trim().toString());
                                editor.commit();
                            }
                            postReply("https://bbs-api.board.example/interface/app/index.php", params);
                        }
                    }
                } else {
                    // The image route is chosen because PhotoBuffer holds bitmaps, whatever the
                    // grid shows.
                    sendButton.setEnabled(false);
                    if (!NetworkUtils.isNetworkAvailable(PostActivityXin.this)) {
                        sendButton.setEnabled(true);
                    } else {
                        uploadImages();
                    }
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Toggles the image panel and always hides the emoji panel and resets its icon.
        picButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smileLayout.setVisibility(View.GONE);
                smileButton.setImageResource(R.mipmap.post_expression_normal);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // An INVISIBLE panel is treated the same as GONE, so the first tap always shows
                // it.
                if (picSelectLayout.getVisibility() == View.GONE || picSelectLayout.getVisibility() == View.INVISIBLE) {
                    picSelectLayout.setVisibility(View.VISIBLE);
                } else {
                    picSelectLayout.setVisibility(View.GONE);
                }
            }
        });

        // Removes the add tile from selectedImages and starts the camera only while fewer than 3
        // real images exist; onActivityResult then appends the photo to this stripped list.
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smileButton.setImageResource(R.mipmap.post_expression_normal);
                picButton.setImageResource(R.mipmap.post_iamge_normal);
                if (selectedImages != null) {
                    ImageInfo info;
                    ArrayList<ImageInfo> images = new ArrayList<>();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        info = selectedImages.get(i);
                        if (!info.isAddButton) {
                            images.add(info);
                        }
                    }
                    selectedImages = images;
                    // The limit here is the literal 3; it matches maxImageCount only while that
                    // field stays 3.
                    if (selectedImages.size() < 3) {
                        AppUtils.takePhoto(PostActivityXin.this);
                    } else {
                        Toast toast = Toast.makeText(PostActivityXin.this, "最多上传3张", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else if (selectedImages == null) {
                    // The first camera use creates the list, so the photo result has a list to
                    // append to.
                    selectedImages = new ArrayList<>();
                    AppUtils.takePhoto(PostActivityXin.this);
                }

                smileLayout.setVisibility(View.GONE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // Shows the image panel so the returned photo is visible, but never hides it.
                if (picSelectLayout.getVisibility() == View.GONE || picSelectLayout.getVisibility() == View.INVISIBLE) {
                    picSelectLayout.setVisibility(View.VISIBLE);
                }


            }

        });

        // Tapping the input hides both panels and forces the keyboard open when the manager
        // reports it inactive.
        messageInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smileLayout.setVisibility(View.GONE);
                picSelectLayout.setVisibility(View.GONE);
                if (!inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(messageInput, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        smileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                picSelectLayout.setVisibility(View.GONE);
                picButton.setImageResource(R.mipmap.post_iamge_normal);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // When the emoji panel opens, the button switches to the keyboard icon; when it
                // closes, the button shows the emoji icon again.
                if (smileLayout.getVisibility() == View.GONE || smileLayout.getVisibility() == View.INVISIBLE) {
                    smileButton.setImageResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    smileLayout.setVisibility(View.VISIBLE);
                } else {
                    smileButton.setImageResource(R.mipmap.post_expression_normal);
                    smileLayout.setVisibility(View.GONE);
                }
            }
        });
        // On each page change, marks the selected page's dot and resets all the others.
        emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // 不同页面时候,底下指示器背景切换
                pageIndicators[arg0].setBackgroundResource(R.mipmap.page_nowxin);
                for (int i = 0; i < pageIndicators.length; i++) {
                    if (arg0 != i) {
                        pageIndicators[i].setBackgroundResource(R.mipmap.pagexin);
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
    }

    /**
     * Upload results joined with "-", started fresh by each uploadImages call.
     */
    private StringBuffer attachments;
    /**
     * Created as a field of the activity, so it is bound to the main looper and handleMessage can
     * touch views; postReply sends both outcomes here as a JSON string.
     */
    private Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every shown call to postReply is preceded by creating progressDialog, so it is set
            // by the time a message arrives.
            progressDialog.dismiss();
            sendButton.setEnabled(true);

            String result = (String) msg.obj;
            Logger2.error("replyTag", "replyPostHandler result : " + result);

            // An empty body only dismisses the dialog and enables the button again.
            if (!TextUtils.isEmpty(result)) {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String status = JsonUtils.optString(jsonObj, "status");
                    // "0" means success. Any other status shows the server's "msg". The failure
                    // object built in postReply carries "data" but no "msg", so "data" is shown.
                    if ("0".equals(status)) {
                        endTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.onEventDuration(PostActivityXin.this, "论坛", endTime - startTime, "发表内容");
                        SharedPreferences.Editor editor = prefs.edit();
                        // Success clears the draft so dialog 100 does not offer this reply again.
                        editor.putString("huifuneirong", "");
                        editor.commit();
                        // Empties the static buffers so the next composer starts without images.
                        PhotoBuffer.bitmaps.clear();
                        PhotoBuffer.paths.clear();
                        StatisticsUtils.onEvent(PostActivityXin.this, "回复帖子", bbsDate + "|" + bbsTime + "|" + threadTitle + "|" + threadId, authorUid, 2, authorUid);
                        // If data holds neither pid nor url, no result is set and the screen stays
                        // open.
                        if (jsonObj.has("data")) {
                            JSONObject dataJson = jsonObj.getJSONObject("data");
                            if (dataJson.has("pid")) {
                                //返回新回复的楼层pid
                                String pid = JsonUtils.optString(dataJson, "pid");
                                String threadpid = JsonUtils.optString(dataJson, "threadpid");
                                Bundle pidBackBundle = new Bundle();
                                pidBackBundle.putString("bbs_double_deck_reply_get_pid", pid);
                                pidBackBundle.putString("bbs_double_deck_reply_get_threadpid", threadpid);
                                Intent pidBackIntent = new Intent();
                                pidBackIntent.putExtras(pidBackBundle);
                                // The caller reads the new pid and threadpid from these extra
                                // keys.
                                setResult(RESULT_OK, pidBackIntent);
                                finish();
                            } else if (dataJson.has("url")) {
                                //返回对应url
                                String url = JsonUtils.optString(dataJson, "url");
                                Bundle urlBackBundle = new Bundle();
                                urlBackBundle.putString("bbs_double_deck_reply_get_url", url);
                                Intent urlBackIntent = new Intent();
                                urlBackIntent.putExtras(urlBackBundle);
                                setResult(RESULT_OK, urlBackIntent);
                                finish();
                            }
                        }
                    } else {
                        String message = JsonUtils.optString(jsonObj, "msg");
                        if (TextUtils.isEmpty(message)) {
                            message = JsonUtils.optString(jsonObj, "data");
                        }
                        ToastUtils.showNotice(PostActivityXin.this, message);
                        StatisticsUtils.onEvent(PostActivityXin.this, "回帖失败", message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Message text used by dialog id 14; postLimit below fills the text of dialog id 13.
     */
    String errorMessage;

    private String postId;
    private String replyPid;
    private String threadId;
    String uid;
    String postLimit;
    private RequestParams params;
    private GridView imageGrid;


    /**
     * Shows the progress dialog, then asks for an upload token under the "bbsimage" scope and,
     * once one arrives, starts the upload chain at index 0 on a new thread.
     */
    public void uploadImages() {
        attachments = new StringBuffer();
        progressDialog = new SizedDialog(PostActivityXin.this, R.layout.zidingyidialog, R.style.Theme_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (PhotoBuffer.bitmaps != null && PhotoBuffer.bitmaps.size() > 0) {
            UploadHelper.fetchUploadToken(this, "bbsimage", "BOARD.EXAMPLE", "https://circle-api.board.example/?c=qiNiuToken&m=getQiNiuToken", new UploadHelper.UploadCallback() {
                @Override
                public void onResult(final String token) {
                    // An empty token ends the send: the dialog closes, the button is enabled again
                    // and a notice is shown.
                    if (TextUtils.isEmpty(token)) {
                        sendButton.setEnabled(true);
                        progressDialog.dismiss();
                        ToastUtils.showNotice(PostActivityXin.this, "上传图片授权失败");
                    } else {
                        // Runs the first step off the main thread because that step compresses a
                        // bitmap to JPEG.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The callback string is JSON, and its "token" field is the value
                                // passed down the chain.
                                uploadImage(0, com.alibaba.fastjson.JSON.parseObject(token).getString("token"));
                            }
                        }).start();
                    }
                }
            });
        }
    }

    /**
     * Uploads the bitmap at index and, on success, either calls itself for index + 1 or, for the
     * last bitmap, builds and posts the reply; each step sets up its upload on the main thread
     * with runOnUiThread. An index at or past the bitmap count does nothing.
     */
    public void uploadImage(final int index, final String token) {
        if (PhotoBuffer.bitmaps != null && PhotoBuffer.bitmaps.size() > index) {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            Bitmap bytondArr = PhotoBuffer.bitmaps.get(index);
            // A picture that could not be decoded ends the chain as a failed upload does.
            if (bytondArr == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        sendButton.setEnabled(true);
                        ToastUtils.showMessage(PostActivityXin.this, "上传图片失败！");
                    }
                });
                return;
            }
            // Compresses at JPEG quality 85 into memory; the bytes are what gets uploaded.
            bytondArr.compress(Bitmap.CompressFormat.JPEG, 85, bStream);
            final byte[] bytes = bStream.toByteArray();
            StringBuffer newFileName = new StringBuffer();
            // Object key is "bbs/month_" followed by the short year and short month, then "/",
            // then the short year, month-day, compact time, a generated name and ".jpg".
            newFileName.append("bbs")
                    .append("/")
                    .append("month_")
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_YEAR)).append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_MONTH))
                    .append("/")
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_YEAR))
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_MONTH_DAY))
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_COMPACT_TIME)).append(PhotoPaths.generateFileName()).append(".jpg");
            final String fileName = newFileName.toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uploads the bytes under fileName to imgHost6; an empty result means the
                    // upload failed.
                    UploadHelper.uploadBytes(PostActivityXin.this, token, fileName, bytes, ApiUrls.imgHost6, new UploadHelper.UploadCallback() {
                        @Override
                        public void onResult(String result) {
                            if (TextUtils.isEmpty(result)) {
                                progressDialog.dismiss();
                                sendButton.setEnabled(true);
                                ToastUtils.showMessage(PostActivityXin.this, "上传图片失败！");
                            } else {
                                // The last bitmap is the one where size equals index + 1; its
                                // result is appended with no separator, while earlier results get
                                // a trailing "-", so results r0, r1 and r2 arriving in order give
                                // "r0-r1-r2".
                                if (PhotoBuffer.bitmaps.size() == index + 1) {
                                    attachments.append(result);

                                    String message = messageInput.getText().toString().trim();

                                    // An empty message is allowed here because the reply carries
                                    // images.
                                    if (message.isEmpty()) {
                                        message = "";
                                    }
                                    try {
                                        params.put("posttoken", SignUtil.digestToHex(uid + "YOUR_POST_TOKEN_SALT" + message));
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    }
                                    String encodedMessage = URLEncoder.encode(message);
                                    params.put("message", encodedMessage);
                                    // All joined upload results go out in a single field.
                                    params.put("attachment", attachments.toString());


                                    // Same draft save as the text-only route, so a failed post can
                                    // be recovered.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    if (!AppUtils.isBlank(messageInput.getText().toString().trim().toString())) {
                                        editor.putString("huifuneirong", messageInput.getText().toString().trim().toString());
                                        editor.commit();
                                    }
                                    postReply("https://bbs-api.board.example/interface/app/index.php", params);
                                } else {
                                    uploadImage(index + 1, token);
                                    attachments.append(result).append("-");
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts params with the shared HttpHelper client; both outcomes are turned into a string and
     * handed to replyHandler, so all response handling happens in one place.
     */
    public void postReply(String uploadUrl, RequestParams params) {
        Logger2.error("replyTag", "uploadSubmit param : " + params.toString());
        HttpHelper.getClient().post(uploadUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The body is decoded with the platform default charset.
                Log.i("Tag", "回帖：" + new String(bytes));
                Message msg = Message.obtain();
                msg.obj = new String(bytes);
                replyHandler.sendMessage(msg);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                Message msg = Message.obtain();

                // A failure is turned into a body with status "1", so the handler's error branch
                // shows its "data" text.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "1");
                    jsonObject.put("data", "回帖失败！");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                msg.obj = String.valueOf(jsonObject);

                replyHandler.sendMessage(msg);
                throwable.printStackTrace();

            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("系统提示");

        // Any id not listed below keeps this default text.
        String msg = "登录已过期，请重新登录！";
        switch (id) {
            case 0:
                msg = "标题不能为空！";
                StatisticsUtils.onEvent(this, "回帖失败", "标题不能为空");
                break;
            case 2:
                msg = "内容不能为空！";
                StatisticsUtils.onEvent(this, "回帖失败", "内容不能为空");
                break;
            case 3:
                msg = "标题不能超过30个字";
                StatisticsUtils.onEvent(this, "回帖失败", "标题不能超过30个字");
                break;
            case 4:
                msg = "登录已过期，请重新登录！";
                StatisticsUtils.onEvent(this, "回帖失败", "登录已过期");
                break;
            case 5:
                msg = "禁言用户,不能发帖,解禁后请重新登录";
                StatisticsUtils.onEvent(this, "回帖失败", "禁言用户,不能发帖");
                break;
            case 6:
                msg = "标题不能为空！";
                StatisticsUtils.onEvent(this, "回帖失败", "标题不能为空");
                break;
            case 7:
                msg = "标题不能超过30个字";
                StatisticsUtils.onEvent(this, "回帖失败", "标题不能超过30个字");
                break;
            case 9:
                msg = "发送失败，请重新登录";
                StatisticsUtils.onEvent(this, "回帖失败", "需重新登录");
                break;
            case 12:
                msg = "对不起，您两次发表间隔少于15秒，请不要灌水！";
                StatisticsUtils.onEvent(this, "回帖失败", "两次发表间隔少于15秒");
                break;
            case 13:
                msg = "对不起，您每小时只能发" + postLimit + "帖子";
                StatisticsUtils.onEvent(this, "回帖失败", "每小时只能发" + postLimit + "帖子");
                break;
            case 14:
                msg = errorMessage;
                StatisticsUtils.onEvent(this, "回帖失败", errorMessage);
                break;
            case 100:
                msg = "是否添加草稿箱里面的内容?";
                break;
            default:
                break;
        }
        builder.setMessage(msg);
        if (id == 100) {
            // The neutral button copies the saved draft into the input.
            builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    messageInput.setText(draft);
                }
            });
            // The positive button discards the draft and empties the static image buffers.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("huifuneirong", "");
                    editor.commit();
                    PhotoBuffer.bitmaps.clear();
                    PhotoBuffer.paths.clear();
                }
            });
        } else {
            // Every other id gets a single button that only closes the dialog.
            builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
        }
        return builder.create();
    }

    private ImageGridAdapter imageAdapter;

    @Override
    public void onSmileySelected(int index, int position, boolean isDelBtn) {
        if (index == 0) {
            if (isDelBtn) {
                deleteLastEmoji(messageInput);
            } else {
                messageInput.append(EmojiData.page0Emojis[position]);
            }
        }
        if (index == 1) {
            if (isDelBtn) {
                deleteLastEmoji(messageInput);
            } else {
                messageInput.append(EmojiData.page1Emojis[position]);
            }
        }
        if (index == 2) {
            if (isDelBtn) {
                deleteLastEmoji(messageInput);
            } else {
                messageInput.append(EmojiData.page2Emojis[position]);
            }
        }
        if (index == 3) {
            if (isDelBtn) {
                deleteLastEmoji(messageInput);
            } else {
                messageInput.append(EmojiData.page3Emojis[position]);
            }
        }
        if (index == 4) {
            if (isDelBtn) {
                deleteLastEmoji(messageInput);
            } else {
                messageInput.append(EmojiData.page4Emojis[position]);
            }
        }
    }

    /**
     * When the text before the cursor ends in a bracketed emoji, deletes from its "[" up to the
     * cursor, so it goes as one unit. Otherwise one char goes. E.g. "ok[x]" with cursor at 5 deletes 2 to 5, leaving
     * "ok". "abc" with cursor at 3 leaves "ab". Nothing happens at cursor 0.
     */
    public void deleteLastEmoji(EditText editText) {
        int sequence = editText.getSelectionStart();
        if (sequence > 0) {
            String text = editText.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // Only the text before the cursor is checked; text after it stays untouched.
                String newText = text.substring(0, sequence);
                int start = newText.lastIndexOf("[");
                // The first "]" after the last "[" must be the final character: for "[a]]" with
                // the cursor at 4, start is 0 but indexOf returns 2, not 3, so just one character
                // is deleted.
                if (start != -1 && newText.endsWith("]") && newText.indexOf("]", start) == sequence - 1) {
                    editText.getEditableText().delete(start, sequence);
                } else {
                    editText.getEditableText().delete(newText.length() - 1, sequence);
                }
            }
        }
    }

    /**
     * Current selection that backs the grid, with an add tile at the end while fewer than
     * maxImageCount real images are present.
     */
    private ArrayList<ImageInfo> selectedImages;

    /**
     * Opens the camera SDK preview with request code 300; its result is handled in
     * handlePickResult.
     */
    public void openImagePreview(Activity act, ArrayList<String> paths, int currentPos) {
        Intent intent = new Intent();
        ComponentName com = new ComponentName(act.getApplication(), "com.dravovo.camerasdk.PreviewActivity");
        intent.setComponent(com);
        intent.putExtra("selected_image_list", paths);
        intent.putExtra("position", currentPos);
        act.startActivityForResult(intent, 300);
    }

    /**
     * Opens the camera SDK picker with request code 200, sending the camera flag, the maximum
     * count and the single-select flag; a null path list becomes an empty one. The result comes
     * back to this activity, since startActivityForResult is called here and not on act.
     */
    public void openImagePicker(Activity act, ArrayList<String> paths) {
        Intent intent = new Intent();
        ComponentName com = new ComponentName(act.getApplication(), "com.dravovo.camerasdk.PhotoPickActivity");
        intent.setComponent(com);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxImageCount);
        intent.putExtra("select_mode_single", singleSelectMode);
        if (paths == null)
            paths = new ArrayList<String>();
        intent.putExtra("selected_image_list", paths);
        startActivityForResult(intent, 200);
    }

    /**
     * Serves the prebuilt fragments list, so each page is created once in initViews.
     */
    class EmojiPagerAdapter extends FragmentPagerAdapter {

        public EmojiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:// 图片选择器
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        restoreSelectedImages(bundle);
                    }
                    break;
                case AppUtils.REQUEST_TAKE_PHOTO://拍照
                    // AppUtils.photoFile is the file the camera was asked to write into by
                    // takePhoto.
                    if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                        ImageInfo info = new ImageInfo();
                        info.setSource_image(AppUtils.photoFile.getAbsolutePath());
                        // The camera listener has already set selectedImages and removed its add
                        // tile, so the photo goes after the existing images.
                        selectedImages.add(info);
                        // An add tile is added only while there is room: two images plus this
                        // photo make 3, so no tile is added.
                        if (selectedImages.size() < maxImageCount) {
                            info = new ImageInfo();
                            info.setAddButton(true);
                            selectedImages.add(info);
                        }
                        //发送广播更新图库
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(AppUtils.photoFile);
                        intent.setData(uri);
                        sendBroadcast(intent);
                        imageAdapter.setList(selectedImages);
                        try {
                            // Rebuilds both static buffers from the grid order, decoding each path
                            // with arguments 700 and 2000, so PhotoBuffer.bitmaps lines up with
                            // the grid.
                            PhotoBuffer.paths.clear();
                            PhotoBuffer.bitmaps.clear();
                            PhotoBuffer.paths = imageAdapter.getSelectedPaths();
                            for (int i = 0; i < PhotoBuffer.paths.size(); i++) {
                                Bitmap bitmap = BitmapUtils.decodeSampledFile(PhotoBuffer.paths.get(i), 700, 2000);
                                PhotoBuffer.bitmaps.add(bitmap);
                            }
                        } catch (OutOfMemoryError e) {
                        }
                    } else {
                        Toast.makeText(this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 300://点击图片选择器里面图片
                    if (data != null) {
                        handlePickResult(data);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        messageInput.setFocusableInTouchMode(true);
        messageInput.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
    }

    /**
     * Replaces the whole selection with the preview's "list_result_image" paths, adds the add tile
     * when below the limit, and rebuilds PhotoBuffer as the photo case does.
     */
    private void handlePickResult(Intent data) {
        if (data != null) {
            selectedImages = new ArrayList<ImageInfo>();
            ArrayList<String> paths = data.getStringArrayListExtra("list_result_image");
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setSource_image(paths.get(i));
                    selectedImages.add(info);
                }
            }
            if (selectedImages.size() < maxImageCount) {
                ImageInfo info = new ImageInfo();
                info.setAddButton(true);
                selectedImages.add(info);
            }
            imageAdapter.setList(selectedImages);
            try {
                PhotoBuffer.paths.clear();
                PhotoBuffer.bitmaps.clear();
                PhotoBuffer.paths = imageAdapter.getSelectedPaths();
                for (int i = 0; i < PhotoBuffer.paths.size(); i++) {
                    Bitmap bitmap = BitmapUtils.decodeSampledFile(PhotoBuffer.paths.get(i), 700, 2000);
                    PhotoBuffer.bitmaps.add(bitmap);
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }

    /**
     * Same rebuild as handlePickResult, but reads the picker's paths from the serializable
     * "selected_image_list" extra.
     */
    private void restoreSelectedImages(Bundle bundle) {
        if (bundle != null) {
            selectedImages = new ArrayList<ImageInfo>();
            ArrayList paths = (ArrayList) bundle.getSerializable("selected_image_list");
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setSource_image((String) paths.get(i));
                    selectedImages.add(info);
                }
            }
            if (selectedImages.size() < maxImageCount) {
                ImageInfo info = new ImageInfo();
                info.setAddButton(true);
                selectedImages.add(info);
            }
            imageAdapter.setList(selectedImages);
            try {
                PhotoBuffer.paths.clear();
                PhotoBuffer.bitmaps.clear();
                PhotoBuffer.paths = imageAdapter.getSelectedPaths();
                for (int i = 0; i < PhotoBuffer.paths.size(); i++) {
                    Bitmap bitmap = BitmapUtils.decodeSampledFile(PhotoBuffer.paths.get(i), 700, 2000);
                    PhotoBuffer.bitmaps.add(bitmap);
                }
            } catch (OutOfMemoryError e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityHelper.removeActivity(this);
        // Leaving saves any non-blank text as the draft, so dialog 100 offers it next time; the
        // image buffers are cleared in every case.
        SharedPreferences.Editor editor = prefs.edit();
        if (!AppUtils.isBlank(messageInput.getText().toString().trim())) {
            editor.putString("huifuneirong", messageInput.getText().toString().trim());
            editor.commit();
        }
        PhotoBuffer.bitmaps.clear();
        PhotoBuffer.paths.clear();
        this.finish();
    }
}
