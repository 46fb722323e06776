/*
 * Collects a name, reason, mobile number and logo image for a new interest-group application,
 * uploads the logo through the Qiniu SDK and posts the application to the forum server. Three text
 * watchers keep nameValid, reasonValid and phoneValid in step with the fields and make the submit
 * layout clickable only when all three hold. The logo runs from camera or gallery to the system
 * crop activity, which writes to a cache file chosen by createCropOutputUri; a token request and
 * then the Qiniu upload follow, and the upload stores the returned key in logoKey. Pressing submit
 * before logoKey is set sets waitingUpload and restarts the token request, so the upload callback
 * calls submitApply itself while the loading dialog stays open. A successful apply finishes this
 * screen, and also the verify screen when fromFlag is "verify".
 */
package com.dramevik.circle.forum.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.StorageUtils;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.PhoneUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.SizedDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建论坛圈子
 */

public class CreateForumCircleActivity extends BaseFragmentActivity {
    private ImageView logoIv;
    private TextView tipTv;
    private EditText nameEt;
    private EditText reasonEt;
    private EditText telEt;
    private LinearLayout submitLayout;
    /**
     * Storage key returned by the upload; empty until an upload completes, and once set it lets
     * submit go straight to submitApply without uploading again.
     */
    private String logoKey = "";
    /**
     * imageUri, imagePath and imageFile all name the same crop output file and are set together in
     * createCropOutputUri, before the crop has run.
     */
    private Uri imageUri;
    private String imagePath;
    private File imageFile;
    /**
     * One dialog covers validation, token request, upload and apply; every failure branch of those
     * steps dismisses it.
     */
    private SizedDialog loadingDialog;
    /**
     * True only while a submit press is waiting for the upload to finish; the upload callback
     * reads it to decide whether to keep the dialog open and chain into submitApply.
     */
    private boolean waitingUpload = false;
    /**
     * Each flag is written only by its own field's watcher; the submit layout is enabled only from
     * a watcher that sees all three true.
     */
    private boolean nameValid;
    private boolean reasonValid;
    private boolean phoneValid;
    private String fromFlag = "add";//提交申请成功后，如果是从审核页进来的，则关闭之前的页面
    private TextView createTitleTv;
    private View nameHintView;
    private View reasonHintView;
    private View phoneHintView;

    /**
     * fromFlag becomes the "fromFlag" extra. Pass "verify" to have the verify page closed after a
     * successful apply.
     */
    public static void start(Context context, String fromFlag) {
        Intent intent = new Intent(context, CreateForumCircleActivity.class);
        intent.putExtra("fromFlag",fromFlag);
        context.startActivity(intent);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_create_forum_circle);
    }

    @Override
    public void initViews() {
        findViewAndClick(R.id.forum_circle_title_back_iv);
        createTitleTv = (TextView) findView(R.id.forum_tv_creat_local);
        logoIv = (ImageView) findViewAndClick(R.id.create_forum_circle_iv);
        tipTv = (TextView) findView(R.id.create_forum_circle_tip_tv);
        nameEt = (EditText) findView(R.id.create_forum_circle_name_et);
        reasonEt = (EditText) findView(R.id.create_forum_circle_reason_et);
        telEt = (EditText) findView(R.id.create_forum_circle_tel_et);
        submitLayout = (LinearLayout) findViewAndClick(R.id.create_forum_circle_layout);
        createTitleTv.setText("创建兴趣小组");
        // Submit starts disabled; the watchers below are what enable it.
        submitLayout.setClickable(false);
        submitLayout.setFocusable(false);

        // Overwrites the default with the extra, so it is null when the extra is absent; the later
        // "verify".equals check then just comes out false.
        fromFlag = getIntent().getStringExtra("fromFlag");

        // Cancelable, so the user can close it while a request is still running; the network
        // callbacks still run and dismiss it again.
        loadingDialog = new SizedDialog(this, R.layout.zidingyidialog, R.style.Theme_dialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        nameHintView = findView(R.id.forumTvName);
        phoneHintView = findView(R.id.forumTvPhone);
        reasonHintView = findView(R.id.forumTvReason);

        addTextWatchers();
    }

    /**
     * Wires validation and hint behaviour onto the three inputs; must run after the views are
     * found in initViews.
     */
    private void addTextWatchers() {
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit over the whole text: for example "ab c" sets
                // nameValid true, then finds the space, clears it and disables submit, while "abc"
                // stays valid and enables submit if reason and phone are already valid.
                if (s.toString().length() > 0) {
                    nameValid = true;
                    //判断是否有空格
                    char[] chars = s.toString().toCharArray();
                    // On a space the watcher clears nameValid, disables the button and returns.
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == ' ') {
                            ToastUtils.showNotice(CreateForumCircleActivity.this, "兴趣小组不能有空格");
                            nameValid = false;
                            submitLayout.setBackgroundResource(R.drawable.shape_create_forum_circle_5);
                            submitLayout.setClickable(false);
                            submitLayout.setFocusable(false);
                            return;
                        }
                    }
                    // Enabling only checks the other two flags here; if they are not both true,
                    // the button state is left as it was.
                    if (reasonValid && phoneValid) {
                        submitLayout.setBackgroundResource(R.drawable.common_blue_round);
                        submitLayout.setClickable(true);
                        submitLayout.setFocusable(true);
                    }
                } else {
                    nameValid = false;
                    submitLayout.setBackgroundResource(R.drawable.shape_create_forum_circle_5);
                    submitLayout.setClickable(false);
                    submitLayout.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        reasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rules as the name watcher: non-empty and space-free makes reasonValid true,
                // any space or empty text clears it and disables submit.
                if (s.toString().length() > 0) {
                    reasonValid = true;
                    //判断是否有空格
                    char[] chars = s.toString().toCharArray();
                    // On a space the watcher clears reasonValid, disables the button and returns.
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == ' ') {
                            ToastUtils.showNotice(CreateForumCircleActivity.this, "申请理由不能有空格");
                            reasonValid = false;
                            submitLayout.setBackgroundResource(R.drawable.shape_create_forum_circle_5);
                            submitLayout.setClickable(false);
                            submitLayout.setFocusable(false);
                            return;
                        }
                    }
                    if (nameValid && phoneValid) {
                        submitLayout.setBackgroundResource(R.drawable.common_blue_round);
                        submitLayout.setClickable(true);
                        submitLayout.setFocusable(true);
                    }
                } else {
                    reasonValid = false;
                    submitLayout.setBackgroundResource(R.drawable.shape_create_forum_circle_5);
                    submitLayout.setClickable(false);
                    submitLayout.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        telEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A space here only raises a notice; validity is decided by the length and number
                // check below, where a space makes the text fail either the 11-character test or
                // PhoneUtils.isMobileNumber.
                if (s.toString().length() > 0) {
                    //判断是否有空格
                    char[] chars = s.toString().toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == ' ') {
                            ToastUtils.showNotice(CreateForumCircleActivity.this, "手机号不能有空格");
                        }
                    }
                }
                // Only a text of exactly 11 characters is checked as a mobile number; 10 or 12
                // characters fall to the else branch and clear phoneValid. The check runs on the
                // trimmed field text, not on s.
                if (s.toString().length() == 11) {
                    if (!PhoneUtils.isMobileNumber(telEt.getText().toString().trim())) {
                        ToastUtils.showMessage(CreateForumCircleActivity.this, "请输入正确的手机号！");
                        phoneValid = false;
                        submitLayout.setBackgroundResource(R.drawable.shape_create_forum_circle_5);
                        submitLayout.setClickable(false);
                        submitLayout.setFocusable(false);
                    } else {
                        phoneValid = true;
                        if (nameValid && reasonValid) {
                            submitLayout.setBackgroundResource(R.drawable.common_blue_round);
                            submitLayout.setClickable(true);
                            submitLayout.setFocusable(true);
                        }
                    }
                } else {
                    phoneValid = false;
                    submitLayout.setBackgroundResource(R.drawable.shape_create_forum_circle_5);
                    submitLayout.setClickable(false);
                    submitLayout.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On gaining focus, shows the focused field's hint and hides the hints of the other fields
        // only if they are empty, so hints of filled fields stay visible; losing focus changes
        // nothing.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    switch (v.getId()){
                        case R.id.create_forum_circle_name_et:
                            nameHintView.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(telEt.getText().toString())){
                                phoneHintView.setVisibility(View.INVISIBLE);
                            }
                            if (TextUtils.isEmpty(reasonEt.getText().toString())){
                                reasonHintView.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case R.id.create_forum_circle_tel_et:
                            phoneHintView.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(reasonEt.getText().toString())){
                                reasonHintView.setVisibility(View.INVISIBLE);
                            }
                            if (TextUtils.isEmpty(nameEt.getText().toString())){
                                nameHintView.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case R.id.create_forum_circle_reason_et:
                            reasonHintView.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(telEt.getText().toString())){
                                phoneHintView.setVisibility(View.INVISIBLE);
                            }
                            if (TextUtils.isEmpty(nameEt.getText().toString())){
                                nameHintView.setVisibility(View.INVISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        nameEt.setOnFocusChangeListener(onFocusChangeListener);
        reasonEt.setOnFocusChangeListener(onFocusChangeListener);
        telEt.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forum_circle_title_back_iv:
                finish();
                break;
            case R.id.create_forum_circle_iv:
                showAvatarChooser();
                break;
            case R.id.create_forum_circle_layout:
                // The dialog is shown before the checks so each early return must dismiss it; on
                // the upload or apply path it stays up until a network callback closes it.
                loadingDialog.show();
                // Checks run in this order: phone, reason, network, image chosen; the name is not
                // rechecked here and relies on the watcher-driven button state.
                if (!PhoneUtils.isMobileNumber(telEt.getText().toString().trim())) {
                    ToastUtils.showMessage(this, "请输入正确的手机号！");
                    loadingDialog.dismiss();
                    return;
                }
                if (TextUtils.isEmpty(reasonEt.getText().toString().trim())) {
                    ToastUtils.showMessage(this, "申请理由不能为空！");
                    loadingDialog.dismiss();
                    return;
                }
                if (!AppUtils.isNetworkAvailable(this)) {
                    ToastUtils.showAlert(this, "请检查您的网络！");
                    loadingDialog.dismiss();
                    return;
                }
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtils.showAlert(this, "请选择图片进行上传！");
                    loadingDialog.dismiss();
                    return;
                }
                // No key yet means no upload has succeeded; waitingUpload makes the coming upload
                // callback call submitApply instead of stopping after the image is stored.
                if (TextUtils.isEmpty(logoKey)) {
                    //上传头像
                    waitingUpload = true;
                    requestQiniuToken();
                } else {
                    //上传信息
                    submitApply();
                }
                break;
        }
    }

    /**
     * Posts the trimmed field values with the current user's uid and the uploaded logoKey; the
     * handler receives msg.what 0 on a request failure and 1 with the response string in msg.obj.
     */
    private void submitApply() {
        //参数
        RequestParams params = new RequestParams();
        params.put("uid", UserUtil.getUid(CreateForumCircleActivity.this));
        params.put("name", nameEt.getText().toString().trim());
        params.put("logo", logoKey);
        params.put("reason", reasonEt.getText().toString().trim());
        params.put("mobile", telEt.getText().toString().trim());
        Logger2.info("Tag", "params:" + params.toString());
        HttpHelper.postWithContextCopy(CreateForumCircleActivity.this, "https://circle-api.forum.example/?c=subForum&m=apply", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {


                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Resets the chain flag so a later successful upload does not trigger an
                        // apply nobody is waiting for.
                        if (waitingUpload) {
                            waitingUpload = false;
                        }
                        loadingDialog.dismiss();
                        ToastUtils.showAlert(CreateForumCircleActivity.this, "创建失败！");
                        break;
                    case 1:

                        String result = (String) msg.obj;

                        Logger2.info("Tag", "创建圈子：" + result);
                        // An empty response string takes no branch, so no toast is shown here.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject resultObject = new JSONObject(result);
                                // "status" true means the application was accepted: a statistics
                                // event is logged, then the screens close.
                                if (resultObject.getBoolean("status")) {
                                    StatisticsUtils.onEvent(CreateForumCircleActivity.this, "创建兴趣小组或地区论坛","申请创建","创建兴趣小组");
                                    ToastUtils.showMessage(CreateForumCircleActivity.this, "申请创建成功！");
                                    // Closes the verify page through its static reference only
                                    // when this screen was opened from it and it still exists.
                                    if ("verify".equals(fromFlag) && ForumCircleVerifyActivity.currentActivity != null){
                                        ForumCircleVerifyActivity.currentActivity.finish();
                                    }
                                    finish();
                                } else {
                                    if (null != CreateForumCircleActivity.this && !CreateForumCircleActivity.this.isFinishing()) {
                                        loadingDialog.dismiss();
                                    }
                                    if (waitingUpload) {
                                        waitingUpload = false;
                                    }
                                    // On rejection the server's own "msg" text is shown to the
                                    // user, and the screen stays open so the fields can be changed
                                    // and resubmitted.
                                    String msgT = resultObject.getString("msg");
                                    ToastUtils.showMessage(CreateForumCircleActivity.this, msgT);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                waitingUpload = false;
                                ToastUtils.showAlert(CreateForumCircleActivity.this, "创建失败！");
                            }
                        }

                        break;
                }
            }
        });
    }



    /**
     * Shows a full-width dialog anchored at the screen bottom with take-photo, pick-from-gallery
     * and cancel actions; each action dismisses it.
     */
    private void showAvatarChooser() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_touxiangxuanze, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView takePicButton = (TextView) layout.findViewById(R.id.paizhaoanniu);
        TextView pickPicButton = (TextView) layout.findViewById(R.id.congxiangcexuanzeanniu);
        TextView cancelPopButton = (TextView) layout.findViewById(R.id.quxiaoanniu);

        takePicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppUtils.takePhoto(CreateForumCircleActivity.this);
                dialog.dismiss();
            }
        });

        pickPicButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Before KitKat the chooser uses ACTION_GET_CONTENT for any image; from KitKat on
                // it uses ACTION_PICK on the external images collection. Both use request code 19,
                // which onActivityResult matches for gallery results.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    CreateForumCircleActivity.this.startActivityForResult(Intent.createChooser(
                            intent, "选择图片"),
                            19);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    CreateForumCircleActivity.this.startActivityForResult(Intent.createChooser(
                            intent, "选择图片"),
                            19);
                }
                dialog.dismiss();
            }
        });

        cancelPopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled camera, gallery or crop result is dropped here, leaving the previous image
        // state unchanged.
        if (resultCode != RESULT_OK)
            return;

        // The camera writes to AppUtils.photoFile; the media scanner broadcast registers that file
        // with the gallery before it is sent on to cropping.
        if (requestCode == AppUtils.REQUEST_TAKE_PHOTO) {
            if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                Intent scanningIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri photoTakenUri = Uri.fromFile(AppUtils.photoFile);
                scanningIntent.setData(photoTakenUri);
                sendBroadcast(scanningIntent);
                if (photoTakenUri != null) {
                    cropImage(photoTakenUri);
                }
            } else
                ToastUtils.showNotice(this, "获取照片失败，请重试");
        } else if (requestCode == 19) {
            // Gallery results carry the chosen image as data's URI, which goes to the same crop
            // step as a camera photo.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null)
                    cropImage(uri);
            }
        } else if (requestCode == 20) {
            // The dialog covers the upload that showCroppedImage starts, and is closed by that
            // upload's handlers, or by showCroppedImage when the crop cannot be decoded.
            if (BitmapUtils.isValidImage(imagePath)) {
                loadingDialog.show();
                showCroppedImage();
            }
        }
    }

    /**
     * Runs after a successful crop: decodes the cropped file to confirm it is readable, shows it
     * as a circular logo, and starts the upload.
     */
    private void showCroppedImage() {
        if (!AppUtils.isBlank(imagePath)) {
            if (imageFile.exists()) {
                // 显示缩略图
                Bitmap cropped = BitmapUtils.decodeSampledFile(imagePath, 700,
                        2000);
                // A file that cannot be decoded ends the flow here, with the dialog closed and
                // logoKey unchanged.
                if (cropped == null) {
                    loadingDialog.dismiss();
                    ToastUtils.showMessage(this, "上传头像失败！");
                    return;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                cropped.compress(Bitmap.CompressFormat.JPEG, 85, baos);

                // Loads the crop output through its file URI with a circle crop into the logo
                // view; the placeholder image covers loading and errors.
                Glide.with(SampleApplicationLike.app_application).load(imageUri)
                        .placeholder(R.mipmap.bbs_tribune_none).error(R.mipmap.bbs_tribune_none)
                        .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).crossFade().into(logoIv);


                //开始上传
                requestQiniuToken();
            }
        }
    }

    /**
     * 1、请求七牛token
     */
    private void requestQiniuToken() {
        // Step one of the upload: asks the server for an upload token, sending type "bbsimage" and
        // a hex digest from SignUtil as its own request token.
        if (!AppUtils.isNetworkAvailable(this)) {
            loadingDialog.dismiss();
            ToastUtils.showMessage(this, "上传头像失败,请检查您的网络！");
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "bbsimage");
            try {
                params.put("token", SignUtil.digestToHex("bbsimageYOUR_UPLOAD_TOKEN_SALT"));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            HttpHelper.postWithContextCopy(CreateForumCircleActivity.this, "https://circle-api.forum.example/?c=qiNiuToken&m=getQiNiuToken", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            loadingDialog.dismiss();
                            ToastUtils.showMessage(CreateForumCircleActivity.this, "上传头像失败！");
                            break;
                        case 1:
                            String result = (String) msg.obj;
                            if (!TextUtils.isEmpty(result)) {
                                Logger2.info("Tag", "token response received");
                                try {
                                    JSONObject resultObject = new JSONObject(
                                            result);
                                    // A true status with a non-empty token moves to the upload; a
                                    // false status or an unparsable response goes through
                                    // onUploadFailed, which also clears waitingUpload.
                                    if (resultObject.getBoolean("status")) {
                                        String token = resultObject
                                                .getString("token");
                                        if (!TextUtils.isEmpty(token)) {
                                            uploadToQiniu(token);
                                        } else {
                                            loadingDialog.dismiss();
                                            ToastUtils.showMessage(CreateForumCircleActivity.this, "上传头像失败！");
                                        }
                                    } else {
                                        onUploadFailed();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onUploadFailed();
                                }
                            }

                            break;
                    }
                }
            });
        }
    }

    /**
     * 2、上传图片到七牛云
     * @param token 上传token
     */
    private void uploadToQiniu(String token) {
        // Step two: uploads imageFile under a key built by UploadHelper with the "forumCircle"
        // prefix and ".jpg" suffix; the key the service returns in the response is what is stored,
        // not the local one.
        if (!AppUtils.isNetworkAvailable(this)) {
            loadingDialog.dismiss();
            ToastUtils.showMessage(this, "上传头像失败！");
        } else {
            String key = UploadHelper.buildFilePath(
                    "forumCircle", ".jpg");
            UploadManager uploadManager = new UploadManager();
            // The last argument passes no extra upload options; the completion handler receives
            // the result status and the response JSON.
            uploadManager.put(imageFile, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject response) {
                            if (info.isOK()) {
                                // When a submit is waiting the dialog stays open, because
                                // submitApply reuses it and its handler dismisses it.
                                if (!waitingUpload) {
                                    loadingDialog.dismiss();
                                }
                                try {
                                    String logokey = response.getString("key");
                                    logoKey = logokey;
                                    // The flag is cleared before submitApply so a repeat callback
                                    // cannot send the application twice.
                                    if (waitingUpload) {
                                        waitingUpload = false;
                                        submitApply();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                onUploadFailed();
                            }

                        }
                    }, null);
        }
    }

    /**
     * Shared failure path for the token response and the upload: closes the dialog and cancels any
     * pending submit, so the next submit press starts the upload again.
     */
    private void onUploadFailed() {
        loadingDialog.dismiss();
        waitingUpload = false;
        ToastUtils.showMessage(this, "上传头像失败！");
    }

    /**
     * Starts the system crop action on the image with a 1:1 aspect ratio, writing to the cache
     * file from createCropOutputUri; the result returns with request code 20.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        Uri outputUri = createCropOutputUri(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Both output sides are the screen width, so on a screen 1080 pixels wide the crop is
        // asked for a 1080 by 1080 image.
        intent.putExtra("outputX", AppUtils.getScreenWidth());
        intent.putExtra("outputY", AppUtils.getScreenWidth());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 20);
    }

    /**
     * Chooses the cache file the crop writes to and sets imagePath, imageFile and imageUri to it;
     * returns null, with a toast and those fields unchanged, when external storage is not mounted.
     */
    private Uri createCropOutputUri(Uri srcUri) {
        Uri destUri = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File destDir = new File(StorageUtils.CACHE_DIR);
            if (!destDir.exists())
                destDir.mkdirs();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = sdf.format(new Date());
            String srcUriPath = StorageUtils.uriToFilePath(srcUri);
            // When the URI does not map to a path directly, the path is resolved through this
            // activity's content resolver instead.
            if (AppUtils.isBlank(srcUriPath))
                srcUriPath = StorageUtils.getPathFromActivityUri(this, srcUri);

            String srcFileExtension = StorageUtils
                    .getFileExtension(srcUriPath);
            // The name is "osc_crop_", a yyyyMMddHHmmss timestamp and the source's extension, so a
            // source ending in ".png" gives osc_crop_ plus the 14-digit timestamp plus ".png"; a
            // blank extension falls back to "jpg".
            String pictureName = "osc_crop_"
                    + timeStamp
                    + "."
                    + (AppUtils.isBlank(srcFileExtension) ? "jpg"
                    : srcFileExtension);
            // The same path backs the file existence check in showCroppedImage, the Glide load and
            // the upload, so all three see the crop output.
            imagePath = StorageUtils.CACHE_DIR + pictureName;
            Logger2.info("Tag", "图片路径：" + imagePath);
            imageFile = new File(imagePath);
            imageUri = Uri.fromFile(imageFile);
            destUri = imageUri;
        } else {
            Toast.makeText(this,
                    "无法保存上传的头像，请检查SD卡是否挂载",
                    Toast.LENGTH_SHORT).show();
        }
        return destUri;
    }
}
