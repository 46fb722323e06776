/*
 * Lets the user compose a forum post with a title, body text, emoji codes and up to three images,
 * and submit it to the forum server. Both text fields are saved as drafts in SharedPreferences on
 * leaving or submitting, and dialog 100 offers to restore them on the next launch. Picked or
 * photographed images go into selectedImages for the grid, and their decoded bitmaps go into
 * PhotoBuffer's static lists. A submit with no bitmaps posts at once through postTopic. Otherwise
 * uploadImages gets a token and uploadImage uploads the bitmaps one by one before postTopic runs.
 * Either way the reply reaches handler, which clears the draft and opens the new thread.
 */
package com.dramevik.circle.forum.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.common.core.EventDispatcher;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dravovo.camerasdk.example.adapter.BaseListAdapter;
import com.dravovo.camerasdk.example.model.ImageInfo;
import com.dramevik.circle.R;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.EmojiData;
import com.dramevik.circle.config2.PhotoBuffer;
import com.dramevik.circle.fragment.SmileyGridFragment;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.DateUtils;
import com.common.core.PhotoPaths;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.message.PushAgent;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the smiley grid's selection listener, so a selected emoji arrives in onSmileySelected
 * as a page index and a position on that page.
 */
public class SendPostXinActivity extends FragmentActivity implements SmileyGridFragment.OnExpressionSelectedListener {

    /**
     * The preferences file that holds the draft under the keys "fatiebiaoti" and "fatieneirong",
     * which are read in initViews, written on leave or submit, and cleared on success or when the
     * draft is declined.
     */
    private String prefsName = AppUtils.PREFS_NAME;
    private LinearLayout backLayout;
    private EditText titleEdit, contentEdit;
    InputMethodManager inputMethodManager;
    private TextView forumTitleView;
    SharedPreferences prefs;
    /**
     * Filled only when submit is tapped; after the checks, contentText holds the URL-encoded body,
     * while titleText keeps the raw title that goes into the post token.
     */
    private String titleText = "", contentText;
    private LinearLayout imagePanel;
    private LinearLayout emojiPanel;
    private ImageView picButton, smileButton, cameraButton;
    private GridView imageGrid;

    private ViewPager emojiPager;
    private List<Fragment> emojiFragments;
    private ImageView[] pageDots;
    private LinearLayout dotsLayout;
    /**
     * A new instance is made for each send and shown non-cancelable; handler or an upload failure
     * path dismisses it.
     */
    SizedDialog progressDialog;
    private String forumName;

    private String forumId;
    private String userId;
    /**
     * Rebuilt on every onResume with the fixed action fields; a submit adds fid, subject, message,
     * posttoken and attachment to the same object, so values from an earlier attempt stay until
     * the next onResume.
     */
    private RequestParams postParams;
    private TextView submitButton;
    /**
     * Read once in initViews; the neutral button of dialog 100 copies them into the two edit
     * fields.
     */
    private String draftTitle, draftContent;


    /** 可选框数量 **/
    private int maxImageCount = 3;

    private ImageGridAdapter imageAdapter;
    /**
     * clubId is sent as "tagid"; errorMessage is the text that dialog 14 shows and reports.
     */
    private String clubId,errorMessage;
    /**
     * This flag and singleSelectMode are passed unchanged as extras to the picker activity.
     */
    private boolean showCamera = true;
    private boolean singleSelectMode = false;
    /**
     * Backs the image grid: real images in order, plus at most one add-button placeholder entry,
     * which the builders in this class put last. It stays null until the first pick or camera tap.
     */
    private ArrayList<ImageInfo> selectedImages;
    /**
     * Collects the upload responses during one image upload chain; uploadImages resets it before
     * each chain.
     */
    private StringBuffer attachmentIds;
    /**
     * startTime is taken when submit passes the login check and endTime on success; their
     * difference is reported as the posting duration.
     */
    private Long startTime, endTime;
    /**
     * Sent as "sub_fid"; when non-empty it also picks the navigation target after a successful
     * post.
     */
    private String circleId;
    /**
     * Starts from the "joined" intent extra and may be changed by checkJoinedForums; after success
     * it picks between the success screen and the thread screen.
     */
    private boolean joined = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatie);

        // Starts the push agent for this screen before any view work.
        PushAgent.getInstance(this).onAppStart();

        // Must run before the join check below, because it loads "joined" from the intent extras
        // that decide whether the server is asked.
        initViews();

        // The server is queried only when the caller did not already say the user has joined.
        if (!joined) {
            checkJoinedForums();
        }
    }

    /**
     * Asks the server for the user's joined sub-forums and stores the answer in joined. A reply
     * with status true and a JSON array under "data" sets it true, and any other "data" sets it
     * false. A false status, an empty body, a parse error or no network leaves it unchanged.
     */
    private void checkJoinedForums() {
        if (!AppUtils.isNetworkAvailable(this)) {
            Logger2.info("Tag","网络不稳定");
        } else {
            final RequestParams params = new RequestParams();
            params.put("uid", UserUtil.getUid(this));
            // The anonymous Handler is built while onCreate runs, so handleMessage runs on the
            // main thread and can write joined without further synchronization.
            HttpHelper.postWithContextRetry(this, "https://circle-api.forum-app.example/?c=subForum&m=listJoined", params, new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only message code 1 carries a body; every other code is ignored.
                    switch (msg.what) {
                        case 1:
                            String string = (String) msg.obj;
                            if (!TextUtils.isEmpty(string)) {

                                try {
                                    JSONObject obj_json = new JSONObject(string);

                                    if (obj_json.getBoolean("status")) {
                                        if (obj_json.get("data") instanceof JSONArray) {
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
     * Reads the draft and the intent extras, binds the views, builds the five emoji pages with
     * their page dots, and wires every click handler. It is public but is called from onCreate
     * before any listener can fire.
     */
    public void initViews() {

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        draftTitle = prefs.getString("fatiebiaoti", "");
        draftContent = prefs.getString("fatieneirong", "");
        userId = UserUtil.getUid(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleEdit = (EditText) this.findViewById(R.id.title);
        titleEdit.setFocusable(true);
        titleEdit.requestFocus();
        forumTitleView = (TextView) this.findViewById(R.id.posttitle);
        contentEdit = (EditText) this.findViewById(R.id.message);
        emojiPager = (ViewPager) this.findViewById(R.id.viewpager1);
        dotsLayout = (LinearLayout) this.findViewById(R.id.iconLayout);
        emojiPanel = (LinearLayout) this.findViewById(R.id.biaoqingxuanze);
        imagePanel = (LinearLayout) this.findViewById(R.id.xuanqutupianzhangshu);
        picButton = (ImageView) findViewById(R.id.pic);

        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // "fname", "fid" and "newclubid" have no defaults and may come back null.
        forumName = this.getIntent().getExtras().getString("fname");
        forumTitleView.setText(forumName);
        forumId = this.getIntent().getExtras().getString("fid");

        clubId = this.getIntent().getExtras().getString("newclubid");
        // "circleId" defaults to "", so the TextUtils.isEmpty test in handler works when the extra
        // is absent.
        circleId = this.getIntent().getExtras().getString("circleId", "");
        // A missing "joined" extra gives false, which makes onCreate query the server.
        joined = this.getIntent().getExtras().getBoolean("joined");
        Logger2.info("Tag","circleId:"+circleId);

        // The restore prompt appears when either the saved title or the saved content is
        // non-blank; onCreateDialog builds it for id 100.
        if (!AppUtils.isBlank(draftTitle) || !AppUtils.isBlank(draftContent)) {
            showDialog(100);
        }

        imageGrid = (GridView) findViewById(R.id.tupiangridview);

        // A transparent selector keeps the grid from drawing a highlight over the tapped
        // thumbnail.
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter starts with no list, so getView shows a single add-button cell until a
        // result supplies selectedImages.
        imageAdapter = new ImageGridAdapter(this, maxImageCount);
        imageGrid.setAdapter(imageAdapter);
        // 表情分页
        emojiFragments = new ArrayList<Fragment>();
        // The constructor argument is the page index, 0 to 4, which comes back as grpPos in
        // onSmileySelected and picks the matching EmojiData array.
        SmileyGridFragment smiley1 = new SmileyGridFragment(0);
        SmileyGridFragment smiley2 = new SmileyGridFragment(1);
        SmileyGridFragment smiley3 = new SmileyGridFragment(2);
        SmileyGridFragment smiley4 = new SmileyGridFragment(3);
        SmileyGridFragment smiley5 = new SmileyGridFragment(4);
        emojiFragments.add(smiley1);
        emojiFragments.add(smiley2);
        emojiFragments.add(smiley3);
        emojiFragments.add(smiley4);
        emojiFragments.add(smiley5);
        // One dot per emoji page; the dot at index i matches pager page i, so onPageSelected can
        // index this array by position.
        pageDots = new ImageView[emojiFragments.size()];
        for (int i = 0; i < pageDots.length; i++) {
            pageDots[i] = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams sizes are in pixels, so each dot is 15 by 15 pixels with 10 pixels of
            // margin on each side whatever the screen density.
            lp.width = 15;
            lp.height = 15;
            lp.setMargins(10, 0, 10, 0);
            pageDots[i].setLayoutParams(lp);

            pageDots[i].setPadding(10, 0, 10, 0);// 默认选中第一页
            if (i == 0) {
                pageDots[i].setBackgroundResource(R.mipmap.page_nowxin);
            } else {
                pageDots[i].setBackgroundResource(R.mipmap.pagexin);
            }
            // The ids 0 to 4 equal the dot's page index.
            pageDots[i].setId(i);
            dotsLayout.addView(pageDots[i]);
        }
        // The adapter reads emojiFragments, so the list must be filled before this line.
        emojiPager.setAdapter(new SectionsPagerAdapter(
                getSupportFragmentManager()));

        emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Marks the selected page's dot as current and resets every other dot; for example,
            // selecting page 2 of 5 resets dots 0, 1, 3 and 4.
            @Override
            public void onPageSelected(int position) {
                pageDots[position].setBackgroundResource(R.mipmap.page_nowxin);
                for (int i = 0; i < pageDots.length; i++) {
                    if (position != i) {
                        pageDots[i].setBackgroundResource(R.mipmap.pagexin);
                    }
                }

            }

        });
        // The on-screen back control saves the draft, clears the shared photo buffers and closes
        // the screen, doing the same steps as the hardware Back key in onKeyDown.
        backLayout = (LinearLayout) findViewById(R.id.lay_back);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(SendPostXinActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
                SharedPreferences.Editor editor = prefs.edit();
                // Only non-blank trimmed text is written, so a field left blank keeps whatever
                // value an earlier visit saved under its key.
                if (!AppUtils.isBlank(contentEdit.getText().toString().trim().toString())) {
                    editor.putString("fatieneirong", contentEdit.getText().toString().trim().toString());
                    editor.commit();
                }
                if (!AppUtils.isBlank(titleEdit.getText().toString().trim().toString())) {
                    editor.putString("fatiebiaoti", titleEdit.getText().toString().trim().toString());
                    editor.commit();
                }
                // PhotoBuffer is static, so it is cleared here; otherwise the next post screen
                // would start with these bitmaps and take the image submit branch.
                PhotoBuffer.bitmaps.clear();
                PhotoBuffer.paths.clear();
                finish();
            }

        });


        // Toggles the image panel and closes the emoji panel. smileButton is assigned later in
        // initViews, but it is set before any tap can reach this listener.
        picButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                emojiPanel.setVisibility(View.GONE);
                smileButton.setImageResource(R.mipmap.post_expression_normal);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                }
                // INVISIBLE counts as closed, so a single tap always shows a panel that is not
                // visible.
                if (imagePanel.getVisibility() == View.GONE || imagePanel.getVisibility() == View.INVISIBLE) {
                    imagePanel.setVisibility(View.VISIBLE);
                    picButton.setImageResource(R.mipmap.post_image_press);
                } else {
                    imagePanel.setVisibility(View.GONE);
                    picButton.setImageResource(R.mipmap.post_iamge_normal);
                }
            }
        });

        // Opens the camera only while fewer than three real images are listed, then shows the
        // image panel so the result can appear in the grid.
        cameraButton = (ImageView) findViewById(R.id.camera);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                smileButton.setImageResource(R.mipmap.post_expression_normal);
                picButton.setImageResource(R.mipmap.post_iamge_normal);
                // The add-button placeholder is left out of a new list before counting so that only
                // real images count against the limit of 3, and the grid keeps its add button if the
                // camera is cancelled.
                if (selectedImages != null) {
                    ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (!selectedImages.get(i).isAddButton) {
                            images.add(selectedImages.get(i));
                        }
                    }
                    selectedImages = images;
                    // A photo is taken only while fewer than 3 real images are listed, so the new one
                    // keeps the total at 3 or fewer.
                    if (selectedImages.size() < 3) {
                        AppUtils.takePhoto(SendPostXinActivity.this);
                    } else {
                        Toast.makeText(SendPostXinActivity.this, "最多上传3张", Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedImages == null) {
                    // The first camera use creates an empty list, so the photo result in
                    // onActivityResult has a list to add to.
                    selectedImages = new ArrayList<ImageInfo>();
                    AppUtils.takePhoto(SendPostXinActivity.this);
                }

                // Runs even when the limit toast was shown, so the panel opens and the three
                // current thumbnails stay visible.
                emojiPanel.setVisibility(View.GONE);
                smileButton.setImageResource(R.mipmap.post_expression_normal);
                picButton.setImageResource(R.mipmap.post_iamge_normal);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(SendPostXinActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
                if (imagePanel.getVisibility() == View.GONE || imagePanel.getVisibility() == View.INVISIBLE) {
                    imagePanel.setVisibility(View.VISIBLE);
                }
            }
        });


        // Tapping either text field closes both panels and asks for the soft keyboard when the
        // input method reports itself inactive.
        titleEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imagePanel.setVisibility(View.GONE);
                emojiPanel.setVisibility(View.GONE);
                if (!inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(titleEdit, InputMethodManager.SHOW_FORCED);
                }
            }
        });
        contentEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                emojiPanel.setVisibility(View.GONE);
                imagePanel.setVisibility(View.GONE);
                if (!inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
                }

            }
        });
        // Toggles the emoji panel. While the panel is open the button shows the keyboard icon, and
        // tapping it again closes the panel and restores the emoji icon.
        smileButton = (ImageView) this.findViewById(R.id.smile);
        smileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                imagePanel.setVisibility(View.GONE);
                picButton.setImageResource(R.mipmap.post_iamge_normal);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(SendPostXinActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
                if (emojiPanel.getVisibility() == View.GONE || emojiPanel.getVisibility() == View.INVISIBLE) {
                    // The icon changes to the keyboard image while emojis are showing.
                    smileButton.setImageResource(R.mipmap.chatting_setmode_keyboard_btn_normal);
                    emojiPanel.setVisibility(View.VISIBLE);
                } else {
                    smileButton.setImageResource(R.mipmap.post_expression_normal);
                    emojiPanel.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Sends the form to the given URL and passes the reply text to handler as Message.obj. A
     * failed request becomes a made-up reply with status "1" and a failure text under "data", so
     * handler uses its normal failure path: it re-enables submit and shows the text.
     */
    public void postTopic(String url, RequestParams params) {
        HttpHelper.getClient().post(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // The decoded copy is only logged; the Message gets its own copy, decoded
                        // with the platform's default charset.
                        String str = new String(responseBody);
                        Log.i("Tag", "发帖：" + str);
                        Message message = Message.obtain();

                        message.obj = new String(responseBody);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable e) {

                        // Message.what stays 0 because handler reads only obj.
                        Message message = Message.obtain();
                        JSONObject obj_json = new JSONObject();
                        try {
                            obj_json.put("status", "1");
                            obj_json.put("data", "发帖失败！");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // String.valueOf gives the JSON text that handler parses again; any status
                        // other than "0" counts as a failure there.
                        message.obj = String.valueOf(obj_json);
                        handler.sendMessage(message);
                        e.printStackTrace();
                    }
                });

    }

    /**
     * Each of the five pages maps grpPos 0 to 4 to EmojiData.page0Emojis through page4Emojis. A
     * delete cell on any page removes the unit before the cursor, and any other cell appends its
     * code at the end of the body, not at the cursor. For example, grpPos 2 with pos 5 appends
     * page2Emojis[5]. A grpPos outside 0 to 4 changes nothing.
     */
    @Override
    public void onSmileySelected(int grpPos, int pos, boolean isDelBtn) {
        if (grpPos == 0) {
            if (isDelBtn) {
                deleteEmoji(contentEdit);
            } else {
                contentEdit.append(EmojiData.page0Emojis[pos]);
            }
        }
        if (grpPos == 1) {
            if (isDelBtn) {
                deleteEmoji(contentEdit);
            } else {
                contentEdit.append(EmojiData.page1Emojis[pos]);
            }
        }
        if (grpPos == 2) {
            if (isDelBtn) {
                deleteEmoji(contentEdit);
            } else {
                contentEdit.append(EmojiData.page2Emojis[pos]);
            }
        }
        if (grpPos == 3) {
            if (isDelBtn) {
                deleteEmoji(contentEdit);
            } else {
                contentEdit.append(EmojiData.page3Emojis[pos]);
            }
        }
        if (grpPos == 4) {
            if (isDelBtn) {
                deleteEmoji(contentEdit);
            } else {
                contentEdit.append(EmojiData.page4Emojis[pos]);
            }
        }
    }

    /**
     * Serves the five emoji fragments to emojiPager by index, and its page count is the size of
     * emojiFragments.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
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
     * When the text before the cursor ends with "]", deletes from the last "[" up to the cursor, so
     * an emoji code is removed as one unit. Otherwise one character is removed. With "hi[smile]"
     * and the cursor at 9, "[" is at 2, so characters 2 to 9 go.
     */
    public void deleteEmoji(EditText editText) {
        // getSelectionStart gives -1 when there is no cursor, so the check below also skips that
        // case, as well as a cursor at 0.
        int selectionStart = editText.getSelectionStart();
        if (selectionStart > 0) {
            String body = editText.getText().toString();
            if (!TextUtils.isEmpty(body)) {
                String tempStr = body.substring(0, selectionStart);
                int i = tempStr.lastIndexOf("[");
                // Any text before the cursor that ends in "]" and has an earlier "[" is removed
                // back to that "[", even if it was typed by hand; "a]" without any "[" loses only
                // the "]".
                if (i != -1 && tempStr.endsWith("]")) {
                    editText.getEditableText().delete(i, selectionStart);
                } else {
                    // tempStr has selectionStart characters, so this deletes exactly the one
                    // character before the cursor.
                    editText.getEditableText().delete(tempStr.length() - 1, selectionStart);
                }
            }
        }
    }

    /**
     * Returns "" for null and returns the same string for any other input.
     */
    public String emptyIfNull(String txt) {
        String result = null;
        if (txt == null) {
            result = "";
        } else {
            for (int i = txt.length() - 1; i >= 0; i--) {
                txt.charAt(i);
            }
            result = txt;
        }
        return result;
    }

    /**
     * Dialogs built through showDialog. Each id picks a message, and most ids also log a
     * failed-post statistics event when the dialog is built. The submit handler uses 0 for an
     * empty title, 3 for a title over 30 characters and 2 for empty content, and initViews uses
     * 100 for the draft prompt.
     */
    protected Dialog onCreateDialog(int id) {
        String msg;
        switch (id) {
            case 0:
                msg = "标题不能为空！";
                StatisticsUtils.onEvent(this, "发帖失败", "标题不能为空");
                break;
            case 2:
                msg = "内容不能为空！";
                StatisticsUtils.onEvent(this, "发帖失败", "内容不能为空");
                break;
            case 3:
                msg = "标题不能超过30个字";
                StatisticsUtils.onEvent(this, "发帖失败", "标题不能超过30个字");
                break;
            case 4:
                msg = "登录已过期，请重新登录！";
                StatisticsUtils.onEvent(this, "发帖失败", "登录已过期");
                break;
            case 5:
                msg = "禁言用户,不能发帖,解禁后重新登录";
                StatisticsUtils.onEvent(this, "发帖失败", "禁言用户,不能发帖");
                break;
            case 6:
                msg = "标题不能为空！";
                StatisticsUtils.onEvent(this, "发帖失败", "标题不能为空");
                break;
            case 7:
                msg = "标题不能超过30个字";
                StatisticsUtils.onEvent(this, "发帖失败", "标题不能超过30个字");
                break;
            case 9:
                msg = "发送失败，请重新登录";
                break;
            case 11:
                msg = "网络连接失败，请检查网络，已将内容保存到草稿箱！";
                StatisticsUtils.onEvent(this, "发帖失败", "网络连接失败");
                break;
            case 12:
                msg = "对不起，您两次发表间隔少于15秒，请不要灌水！";
                StatisticsUtils.onEvent(this, "发帖失败", "两次发表间隔少于15秒");
                break;
            case 14:
                // Shows whatever errorMessage holds when the dialog is built.
                msg = errorMessage;
                StatisticsUtils.onEvent(this, "发帖失败", errorMessage);
                break;
            case 100:
                msg = "是否添加草稿箱里面的内容?";
                break;
            // Any id without a case gets the same message as id 4.
            default:
                msg = "登录已过期，请重新登录！";
                break;

        }
        // Only id 100 gets two buttons. The neutral one copies the saved draft into the fields,
        // leaving the stored draft in place until a post succeeds or is declined. The positive one
        // wipes both draft keys and the photo buffers. Every other id gets one button that only
        // closes the dialog.
        return id == 100 ? new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage(msg)
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Fills the fields from the values read in initViews, not from the
                        // preferences at this moment.
                        contentEdit.setText(draftContent);

                        titleEdit.setText(draftTitle);
                    }

                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Both keys are set to "" in one commit, so the prompt does not appear on
                        // the next launch.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("fatieneirong", "");
                        editor.putString("fatiebiaoti", "");
                        editor.commit();
                        PhotoBuffer.bitmaps.clear();
                        PhotoBuffer.paths.clear();

                    }

                })
                .create() : new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage(msg)
                .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }

                })
                .create();

    }

    /**
     * The hardware Back key saves the non-blank text as a draft, clears PhotoBuffer and finishes,
     * returning true so the key is consumed. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferences.Editor editor = prefs.edit();
            if (!AppUtils.isBlank(contentEdit.getText().toString().trim().toString())) {

                editor.putString("fatieneirong", contentEdit.getText().toString().trim().toString());
                editor.commit();
            }
            if (!AppUtils.isBlank(titleEdit.getText().toString().trim().toString())) {
                editor.putString("fatiebiaoti", titleEdit.getText().toString().trim().toString());
                editor.commit();
            }
            PhotoBuffer.bitmaps.clear();
            PhotoBuffer.paths.clear();
            // finish runs after the commits, so the draft is already written when the screen
            // closes.
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Rebuilds the form and the submit listener each time the screen returns, so a login finished
     * in LoginActivity is picked up through the fresh userId.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Reading the uid again here is what lets a user sent to login from submit post on return
        // without reopening the screen.
        userId = UserUtil.getUid(this);
        // A new RequestParams drops fields such as subject or attachment left from an earlier
        // attempt.
        postParams = new RequestParams();
        postParams.put("action", "post");
        postParams.put("ismob", "1");
        postParams.put("type", "terminal");
        postParams.put("method", "topic");
        postParams.put("uid", userId);
        // The club id goes out as "tagid" and circleId as "sub_fid"; either may be null or ""
        // depending on the intent extras.
        postParams.put("tagid", clubId);
        postParams.put("sub_fid", circleId);
        submitButton = (TextView) findViewById(R.id.fasong);
        // Submit runs one of two flows. With no decoded bitmaps it checks the title and content
        // and posts at once. With bitmaps it checks the title only, allows empty content, and
        // uploads the images first. Both flows disable the button until handler or a failure path
        // enables it again.
        submitButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(SendPostXinActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                }
                // A blank uid sends the user to login instead of posting; nothing is validated or
                // sent.
                if (AppUtils.isBlank(userId)) {
                    LoginActivity.start(SendPostXinActivity.this, "0", new String[0]);
                } else {
                    // Taken before validation, so the reported duration counts from this tap, even
                    // if earlier taps failed validation.
                    startTime = System.currentTimeMillis();
                    postParams.put("fid", forumId);
                    // PhotoBuffer.bitmaps, not selectedImages, picks the flow, so a pick whose
                    // decoding failed entirely takes the text-only flow.
                    if (PhotoBuffer.bitmaps.size() == 0) {
                        titleText = titleEdit.getText().toString().trim();
                        contentText = contentEdit.getText().toString().trim();
                        // The checks run in order: empty title, then title length, then empty
                        // body. A 31-character title with an empty body shows only dialog 3;
                        // length counts UTF-16 units.
                        if ("".equals(titleText)) {
                            showDialog(0);
                        } else if (titleText.length() > 30) {
                            showDialog(3);
                        } else if (contentText.isEmpty()) {
                            showDialog(2);
                        } else {
                            // Disabled before sending to block a second submit; handler, or the
                            // no-network branch below, enables it again.
                            submitButton.setEnabled(false);
                            // The one-argument URLEncoder.encode uses the platform default
                            // charset; the encoded form is what goes into subject and message.
                            String encodedTitle = java.net.URLEncoder.encode(titleText);
                            postParams.put("subject", encodedTitle);
                            contentText = java.net.URLEncoder.encode(contentText);
                            postParams.put("message", contentText);
                            postParams.put("attachment", "");
                            try {
                                // The token is the hex digest of the uid, a fixed string and the
                                // raw, unencoded title. If the digest algorithm is missing,
                                // posttoken is left out, or keeps its value from an earlier
                                // attempt in this postParams.
                                postParams.put("posttoken", SignUtil.digestToHex(userId + "YOUR_POST_TOKEN_SALT" + titleText));
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            // With no network the button is enabled again and nothing is sent,
                            // with no message to the user.
                            if (!NetworkUtils.isNetworkAvailable(SendPostXinActivity.this)) {
                                submitButton.setEnabled(true);
                            } else {
                                // A non-cancelable progress dialog stays until handler dismisses
                                // it, because postTopic always ends in a handler message.
                                progressDialog = new SizedDialog(SendPostXinActivity.this, R.layout.zidingyidialog, R.style.Theme_dialog);
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                // The text is saved as a draft before sending, so a failed post
                                // keeps it; a successful one clears it in handler.
                                SharedPreferences.Editor editor = prefs.edit();
                                if (!AppUtils.isBlank(contentEdit.getText().toString().trim().toString())) {
                                    editor.putString("fatieneirong", contentEdit.getText().toString().trim().toString());
                                    editor.commit();
                                }
                                if (!AppUtils.isBlank(titleEdit.getText().toString().trim().toString())) {
                                    editor.putString("fatiebiaoti", titleEdit.getText().toString().trim().toString());
                                    editor.commit();
                                }
                                postTopic("https://bbs-api.forum-app.example/interface/app/index.php", postParams);
                            }
                        }
                    } else {
                        // The image flow checks only the title; an empty body is sent as an empty
                        // string.
                        titleText = titleEdit.getText().toString().trim();
                        contentText = contentEdit.getText().toString().trim();
                        if ("".equals(titleText)) {
                            showDialog(0);
                        } else if (titleText.length() > 30) {
                            showDialog(3);
                        } else {
                            submitButton.setEnabled(false);
                            // This leaves an empty body as "", which then encodes to "".
                            if (contentText.isEmpty()) {
                                contentText = "";
                            }
                            String encodedTitle = java.net.URLEncoder.encode(titleText);
                            postParams.put("subject", encodedTitle);
                            contentText = java.net.URLEncoder.encode(contentText);
                            postParams.put("message", contentText);
                            try {
                                postParams.put("posttoken", SignUtil.digestToHex(userId + "YOUR_POST_TOKEN_SALT" + titleText));
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            if (!NetworkUtils.isNetworkAvailable(SendPostXinActivity.this)) {
                                submitButton.setEnabled(true);
                            } else {
                                // uploadImages shows its own progress dialog; the post is sent
                                // only after the last image's upload response arrives.
                                uploadImages();

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Grid adapter over ImageInfo entries held in the inherited list. Real images show as
     * centre-cropped thumbnails that open the preview, and the placeholder entry shows the add
     * icon and opens the picker.
     */
    public class ImageGridAdapter extends BaseListAdapter<ImageInfo> {

        /**
         * Set from the constructor argument; addImage uses it to cap the list length.
         */
        private int maxCount = 3;

        public ImageGridAdapter(Context context, int maxCount) {
            super(context);
            this.context = context;
            this.maxCount = maxCount;
        }

        /**
         * Builds a new list of the source paths of every real image, in grid order, skipping the
         * placeholder; it is empty when no list is set.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<String>();
            if (this.list != null) {
                for (ImageInfo sm : this.list) {
                    if (!sm.isAddButton) {
                        paths.add(sm.getSource_image());
                    }
                }
            }
            return paths;
        }

        /**
         * 添加图片
         *
         * @param image
         */
        public void addImage(ImageInfo image) {
            // 插入到列表底部，加入按钮的下方
            this.list.add(this.list.size() - 1, image);

            // The new image is inserted before the last entry, which is taken to be the
            // placeholder. If that makes the list longer than maxCount, the entry at index
            // maxCount is dropped. With maxCount 3, [a, b, +] becomes [a, b, c, +], and dropping
            // index 3 leaves [a, b, c] with no add button.
            if (this.list.size() > this.maxCount) {
                this.list.remove(this.maxCount);
            }

            this.notifyDataSetChanged();
        }

        /**
         * 移除图片
         *
         * @param index 位置
         */
        public void removeImage(int index) {
            // After a removal the placeholder is put back at the end when none is left. For
            // example, removing index 0 from [a, b, c] gives [b, c, +].
            this.list.remove(index);
            boolean hasAddButton = false;
            for (ImageInfo info : this.list) {
                if (info.isAddButton()) {
                    hasAddButton = true;
                }
            }
            // The loop sets this flag when any entry is a placeholder, so at most one placeholder
            // is added here.
            if (!hasAddButton) {
                ImageInfo addBtnImage = new ImageInfo();
                addBtnImage.setAddButton(true);
                this.list.add(addBtnImage);
            }
            this.notifyDataSetChanged();
        }

        class ViewHolder {
            public ImageView image;
        }

        /**
         * Reuses convertView with a ViewHolder, so the click listener must be set again on every
         * call, because a recycled cell may have shown a different kind of entry.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {

                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_img, null);

                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv_gridview_imageview);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // With no list yet, the cell shows the add icon and opens the picker with nothing
            // preselected.
            if (this.list == null) {
                Glide.with(getApplicationContext()).load(R.mipmap.post_add_photo).into(holder.image);
                /**
                 * 加号按钮点击事件
                 */
                holder.image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openPicker(SendPostXinActivity.this, null);
                    }
                });


            } else {
                // A null entry leaves the recycled cell with its previous image and listener.
                final ImageInfo image = this.list.get(position);
                if (image != null) {

                    /**
                     * 判断是图片还是加号
                     */

                    if (!image.isAddButton()) {

                        // Because the placeholder is kept last, a real image's grid position
                        // equals its index in getSelectedPaths, and that index is the position the
                        // preview receives.
                        File file = new File(image.getSource_image());
                        Glide.with(getApplicationContext()).load(file).centerCrop().into(holder.image);
                        holder.image.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openPreview(SendPostXinActivity.this, getSelectedPaths(), position);
                            }
                        });
                    } else {
                        // The add cell passes the current real paths to the picker, so they open
                        // already selected.
                        Glide.with(getApplicationContext()).load(R.mipmap.post_add_photo).into(holder.image);

                        holder.image.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Collects the same paths as getSelectedPaths, reading the
                                // adapter's list when the tap happens.
                                ArrayList<String> paths = new ArrayList<String>();
                                for (ImageInfo sm : list) {
                                    if (!sm.isAddButton()) {
                                        paths.add(sm.getSource_image());
                                    }
                                }

                                openPicker(SendPostXinActivity.this, paths);
                            }
                        });

                    }
                }
            }
            return convertView;
        }
    }



    /**
     * Starts the preview activity by class name with request code 300; its result goes to
     * handlePickResult, which reads "list_result_image".
     */
    public void openPreview(Activity activity, ArrayList<String> currentPaths, int currentPosition) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.dravovo.camerasdk.PreviewActivity");
        intent.putExtra("selected_image_list", currentPaths);
        intent.putExtra("position", currentPosition);
        activity.startActivityForResult(intent, 300);
    }

    /**
     * 打开选择者
     *
     * @param activity
     */
    public void openPicker(Activity activity, ArrayList<String> currentPaths) {
        // Starts the picker by class name with request code 200; its result goes to restoreImages,
        // which reads "selected_image_list" from the result extras.
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.dravovo.camerasdk.PhotoPickActivity");
        intent.putExtra("show_camera", this.showCamera);
        intent.putExtra("max_select_count", this.maxImageCount);
        intent.putExtra("select_mode_single", this.singleSelectMode);
        // A null path list becomes an empty list, so the picker always receives the extra.
        intent.putExtra("selected_image_list", currentPaths == null ? new ArrayList<String>() : currentPaths);
        startActivityForResult(intent, 200);
    }

    /**
     * Rebuilds selectedImages from the preview's returned paths and shows them in the grid, then
     * rebuilds PhotoBuffer from the grid's real paths, decoding each one. The placeholder is added
     * only below the limit: 2 returned paths give 2 entries plus the placeholder, and 3 give 3
     * entries and no add cell.
     */
    private void handlePickResult(Intent data) {
        if (data != null) {
            selectedImages = new ArrayList<ImageInfo>();
            // A missing extra leaves the list empty apart from the placeholder, so the grid shows
            // only the add cell.
            ArrayList<String> result = data.getStringArrayListExtra("list_result_image");

            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setSource_image(result.get(i));
                    selectedImages.add(info);
                }
            }// 如果选择返回的集合有剩余空间，并且总图片数量没有到达一定值，添加按钮
            // An empty result also gets the placeholder, since 0 is under the limit.
            if ((this.selectedImages.size() < this.maxImageCount)) {
                ImageInfo addBtnImage = new ImageInfo();
                addBtnImage.setAddButton(true);
                this.selectedImages.add(addBtnImage);
            }

            imageAdapter.setList(this.selectedImages);

            // Decoding stops at the first OutOfMemoryError, leaving fewer bitmaps than paths; the
            // upload chain counts bitmaps, so only the decoded images are uploaded.
            try {
                PhotoBuffer.paths.clear();
                PhotoBuffer.bitmaps.clear();
                PhotoBuffer.paths = imageAdapter.getSelectedPaths();
                // PhotoBuffer.paths now points at the list from getSelectedPaths, and bitmaps is
                // filled at the same indices.
                for (int p = 0; p < PhotoBuffer.paths.size(); p++) {
                    // Each file is decoded with the bounds 700 and 2000 passed to
                    // BitmapUtils.decodeSampledFile. A null result stays in the list and later
                    // stops the upload chain.
                    Bitmap bitmap = BitmapUtils.decodeSampledFile(PhotoBuffer.paths.get(p), 700, 2000);
                    PhotoBuffer.bitmaps.add(bitmap);
                }
            } catch (OutOfMemoryError e) {

            }

        }
    }

    /**
     * Sends each result to its handler by request code. Request 200 is the picker, 300 is the
     * preview and AppUtils.REQUEST_TAKE_PHOTO is the camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped, so cancelling the picker, preview or camera
        // leaves the grid and the buffers unchanged.
        if (RESULT_OK != resultCode) {

            return;
        }

        switch (requestCode) {
            // The picker's extras are passed on as a Bundle; restoreImages builds the list from
            // them.
            case 200:
                // 从相册返回的数据
                if (data != null) {
                    restoreImages(data.getExtras());
                }
                break;
            // The preview's result goes through handlePickResult.
            case 300:
                if (data != null) {
                    handlePickResult(data);
                }
                break;
            case AppUtils.REQUEST_TAKE_PHOTO:
                // The camera result uses the file AppUtils chose for the photo; it counts only
                // when that file exists. Otherwise a failure toast is shown.
                if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                    ImageInfo info = new ImageInfo();
                    info.setSource_image(AppUtils.photoFile.getAbsolutePath());
                    // selectedImages was set in the camera click handler, which also removed the
                    // old placeholder, so the photo goes after the real images.
                    selectedImages.add(info);
                    // The placeholder returns only below the limit. With 2 images before the photo
                    // the list reaches 3 and the grid has no add cell, while with 1 before it, the
                    // list becomes two images plus the placeholder.
                    if ((selectedImages.size() < maxImageCount)) {
                        ImageInfo addBtnImage = new ImageInfo();
                        addBtnImage.setAddButton(true);
                        selectedImages.add(addBtnImage);
                    }
                    // The media scanner broadcast makes the new photo file appear in the device's
                    // media library.
                    Intent backIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(AppUtils.photoFile);
                    backIntent.setData(uri);
                    sendBroadcast(backIntent);

                    // The PhotoBuffer rebuild below repeats the one in handlePickResult, including
                    // the silent stop on OutOfMemoryError.
                    imageAdapter.setList(selectedImages);
                    try {
                        //清空原始数据
                        PhotoBuffer.paths.clear();
                        PhotoBuffer.bitmaps.clear();
                        //添加数据
                        PhotoBuffer.paths = imageAdapter.getSelectedPaths();
                        for (int i = 0; i < PhotoBuffer.paths.size(); i++) {
                            Bitmap bitmap = BitmapUtils.decodeSampledFile(PhotoBuffer.paths.get(i), 700, 2000);
                            PhotoBuffer.bitmaps.add(bitmap);
                        }
                    } catch (OutOfMemoryError e) {

                    }
                } else {
                    Toast.makeText(SendPostXinActivity.this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 加载图片数据
     *
     * @param savedInstanceState
     */
    private void restoreImages(Bundle savedInstanceState) {
        // 刷新界面
        if (savedInstanceState != null) {
            // The Bundle here is the picker's result extras, not saved state; selectedImages is
            // replaced completely.
            selectedImages = new ArrayList<ImageInfo>();
            // The picker returns its paths as a serialized ArrayList under "selected_image_list";
            // if it is missing, only the placeholder is added.
            ArrayList<String> result = (ArrayList<String>) savedInstanceState.getSerializable("selected_image_list");

            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    ImageInfo info = new ImageInfo();

                    info.setSource_image(result.get(i));

                    selectedImages.add(info);
                }
            }
            // 如果选择返回的集合有剩余空间，并且总图片数量没有到达一定值，添加按钮
            if ((this.selectedImages.size() < this.maxImageCount)) {
                // As in handlePickResult, the add cell is kept only while fewer than maxImageCount
                // images are listed.
                ImageInfo addBtnImage = new ImageInfo();

                addBtnImage.setAddButton(true);

                this.selectedImages.add(addBtnImage);

            }
            // The grid and PhotoBuffer are rebuilt with the same steps as the preview path, so
            // both kinds of result leave the same state.
            imageAdapter.setList(this.selectedImages);
            try {
                //清空原始数据
                PhotoBuffer.paths.clear();
                PhotoBuffer.bitmaps.clear();
                //添加数据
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
     * After the default back handling, the soft keyboard is hidden if the input method is active.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(SendPostXinActivity.this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Resets the attachment list, shows a progress dialog and asks for an upload token. An empty
     * token ends the attempt with the button enabled again. A valid one starts uploadImage at
     * index 0 on a new thread. The submit image flow calls this only when PhotoBuffer.bitmaps is
     * non-empty.
     */
    public void uploadImages() {
        // A new buffer for each attempt keeps ids from an earlier failed chain out of this post's
        // attachment value.
        attachmentIds = new StringBuffer();
        progressDialog = new SizedDialog(SendPostXinActivity.this, R.layout.zidingyidialog, R.style.Theme_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (PhotoBuffer.bitmaps != null && PhotoBuffer.bitmaps.size() > 0) {
            UploadHelper.fetchUploadToken(SendPostXinActivity.this, "bbsimage", "FORUM-APP.EXAMPLE", "https://circle-api.forum-app.example/?c=qiNiuToken&m=getQiNiuToken",
                    new UploadHelper.UploadCallback() {
                        @Override
                        public void onResult(final String token) {
                            // On an empty token the progress dialog is dismissed and submit
                            // enabled again, and no upload starts.
                            if (TextUtils.isEmpty(token)) {
                                submitButton.setEnabled(true);
                                progressDialog.dismiss();
                                ToastUtils.showNotice(SendPostXinActivity.this, "上传图片授权失败");
                            } else {
                                // A new thread starts the first upload, so the first JPEG
                                // compression runs off the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The token reply is parsed as JSON with fastjson, and
                                        // only its "token" field is used for the uploads.
                                        uploadImage(0, com.alibaba.fastjson.JSON.parseObject(token).getString("token"));
                                    }
                                }).start();
                            }
                        }
                    });

        }
    }

    /**
     * Uploads the bitmap at nowPosition and, on success, starts the next index. The chain ends at
     * the last bitmap, which sets "attachment" and calls postTopic. An empty response or a null
     * bitmap ends the chain with the dialog dismissed and submit enabled again. An index past the
     * end does nothing.
     */
    public void uploadImage(final int nowPosition, final String token) {
        //当存在的时候
        if (PhotoBuffer.bitmaps != null && PhotoBuffer.bitmaps.size() > nowPosition) {
            // A picture that could not be decoded ends the chain as a failed upload does.
            if (PhotoBuffer.bitmaps.get(nowPosition) == null) {
                SendPostXinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        submitButton.setEnabled(true);
                        ToastUtils.showMessage(SendPostXinActivity.this, "上传图片失败！");
                    }
                });
                return;
            }
            //创建一个btyearraystream 数组输出流
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //压缩Bitmap到 btyearrastream
            PhotoBuffer.bitmaps.get(nowPosition).compress(Bitmap.CompressFormat.JPEG, 85, baos);
            // Each bitmap is compressed to JPEG at quality 85 in memory, and these bytes are the
            // upload body.
            final byte[] uploadBytes = baos.toByteArray();

            StringBuffer key = new StringBuffer();

            // The storage key is "bbs/month_", then year and month, then "/", then year, month-day
            // and time, a generated file name and ".jpg". The generated name keeps keys from the
            // same instant apart.
            key.append("bbs").append("/")
                    .append("month_")
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_YEAR))
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_MONTH))
                    .append("/").append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_SHORT_YEAR))
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_MONTH_DAY))
                    .append(DateUtils.formatByType(DateUtils.FORMAT_TYPE_COMPACT_TIME))
                    .append(PhotoPaths.generateFileName())
                    .append(".jpg");

            // The key is copied into a final local so the UI-thread runnable below can use it.
            final String newKey = key.toString();

            // The upload call is made on the main thread, so its callback can touch the dialog,
            // the button and postParams directly.
            SendPostXinActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UploadHelper.uploadBytes(SendPostXinActivity.this, token, newKey, uploadBytes, ApiUrls.imgHost6, new UploadHelper.UploadCallback() {
                        @Override
                        public void onResult(String response) {
                            // Any empty response fails the whole post, even if earlier images were
                            // already uploaded.
                            if (TextUtils.isEmpty(response)) {
                                progressDialog.dismiss();
                                submitButton.setEnabled(true);
                                ToastUtils.showMessage(SendPostXinActivity.this, "上传图片失败！");
                            } else if (PhotoBuffer.bitmaps.size() == nowPosition + 1) {
                                attachmentIds.append(response);
                                postParams.put("attachment", attachmentIds.toString());
                                // If the network is gone at the end, the dialog is dismissed and
                                // the button enabled again without posting; the uploaded ids are
                                // not kept, because the next attempt resets attachmentIds.
                                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    if (!AppUtils.isBlank(contentEdit.getText().toString().trim().toString())) {
                                        editor.putString("fatieneirong", contentEdit.getText().toString().trim().toString());
                                        editor.commit();
                                    }
                                    if (!AppUtils.isBlank(titleEdit.getText().toString().trim().toString())) {
                                        editor.putString("fatiebiaoti", titleEdit.getText().toString().trim().toString());
                                        editor.commit();
                                    }

                                    postTopic("https://bbs-api.forum-app.example/interface/app/index.php", postParams);
                                } else {
                                    progressDialog.dismiss();
                                    submitButton.setEnabled(true);
                                }
                            } else {
                                // Continues the chain with the same token, which was fetched once
                                // for the whole post.
                                uploadImage(nowPosition + 1, token);
                                attachmentIds.append(response).append("-");
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Receives every post reply from postTopic. Status "0" is success; getString also accepts a
     * numeric 0. Success clears the draft and the photo buffers, reports statistics, notifies
     * listeners, opens the new thread's screen and finishes. Any other status, bad JSON or an
     * empty body enables submit again so the user can retry.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every path that calls postTopic first shows progressDialog, so it exists when a
            // reply arrives.
            progressDialog.dismiss();
            String string = (String) msg.obj;
            Logger2.info("Tag", "发帖：" + string);

            if (!TextUtils.isEmpty(string)) {
                JSONObject obj_json = null;
                try {
                    obj_json = new JSONObject(string);

                    // The server's "data" holds the new thread id on success and the error text on
                    // failure.
                    if ("0".equals(obj_json.getString("status"))) {
                        ToastUtils.show(SendPostXinActivity.this, "发帖成功");
                        String tid = obj_json.getString("data");
                        // The duration is measured from the submit tap that passed the login
                        // check, so it includes the image upload time.
                        endTime = System.currentTimeMillis();
                        StatisticsUtils.onEventDuration(SendPostXinActivity.this, "论坛", endTime - startTime, "发表内容");
                        // Both draft keys are emptied, so the next launch does not offer to
                        // restore this post.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("fatieneirong", "");
                        editor.putString("fatiebiaoti", "");
                        editor.commit();
                        PhotoBuffer.bitmaps.clear();
                        PhotoBuffer.paths.clear();
                        String title = titleEdit.getText().toString().trim();
                        String content = contentEdit.getText().toString().trim();
                        if (content.length() > 200) {
                            content = content.substring(0, 200);
                        }
                        // The event label joins today's date, the current time, the title and the
                        // thread id with "|".
                        StatisticsUtils.onEvent(SendPostXinActivity.this, "发布新帖", DateUtils.getToday() + "|" + DateUtils.getCurrentTime() + "|" + title + "|" + tid, userId, 2, userId);

                        // Notifies the app-wide event listeners of event 4130 with no arguments.
                        EventDispatcher.notifyListeners(4130, new Object[0]);

                        // With no circleId, joined picks the screen: PostSuccessActivity if true,
                        // otherwise the thread without a circle. With a circleId, the thread opens
                        // within that circle.
                        if (TextUtils.isEmpty(circleId)) {
                            if (joined) {
                                PostSuccessActivity.start(SendPostXinActivity.this, tid);
                            } else {
                                ForumNavigator.openThread(SendPostXinActivity.this, tid, null);
                            }
                        } else {
                            ForumNavigator.openThread(SendPostXinActivity.this, tid, circleId);
                        }

                        // finish runs after navigation starts, so the new screen replaces this
                        // one.
                        finish();
                    } else {
                        // Enabled again before the error toast so the user can retry; the stored
                        // draft still holds the text saved before sending.
                        submitButton.setEnabled(true);
                        String errorMsg = obj_json.getString("data");

                        Toast.makeText(SendPostXinActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                        StatisticsUtils.onEvent(SendPostXinActivity.this, "发帖失败", errorMsg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON only enables submit again, with no message to
                    // the user.
                    submitButton.setEnabled(true);
                }
            } else {
                // An empty reply body also only enables submit again.
                submitButton.setEnabled(true);
            }
        }
    };
}
