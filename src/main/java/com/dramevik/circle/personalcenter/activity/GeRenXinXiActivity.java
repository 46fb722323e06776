/*
 * Shows the user's profile screen, fills it from intent extras, and lets the user change gender,
 * birthday, location, nickname, bio and avatar. onCreate binds views and reads uid and oauth in
 * initViews, fills the labels in initData, then wires the click handlers in initListeners. Gender
 * is posted straight from its dialog, with the reply handled by the handler field; location comes
 * back through shared preferences in onRestart; nickname and bio come back through
 * onActivityResult. A GIF avatar is uploaded as the picked file, while any other image first goes
 * through the system crop screen, whose output file is decoded, compressed and uploaded as bytes.
 * After an upload succeeds, a second request stores the returned key in the profile.
 */
package com.dramevik.circle.personalcenter.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.config2.BitmapUtils;
import com.dramevik.circle.config2.StorageUtils;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.BirthdayPickerDialog;
import com.common.core.PhotoPaths;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.StringUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UploadHelper;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.view.CropImageView;
import com.dramevik.circle.view.SizedDialog;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class GeRenXinXiActivity extends Activity {

    /**
     * Created again by each avatar upload (uploadGifAvatar and the crop result in
     * onActivityResult) and dismissed from the upload callbacks, so a callback always closes
     * whichever dialog was created most recently.
     */
    SizedDialog loadingDialog;
    // 头部标题
    private TextView titleView;
    // 返回按钮
    private ImageView backButton;
    /**
     * Loaded from the avatar extra in initData, and replaced with the uploaded image once the
     * server accepts a new avatar.
     */
    private ImageView avatarView;
    // 注册时间
    private TextView registerTimeView;
    // 上次发帖时间
    private TextView lastPostTimeView;
    // 用户名
    private TextView userNameView;
    /**
     * Its current text is passed to showGenderDialog, which uses it to highlight the current
     * option, and each option writes its own label back here.
     */
    private TextView genderView;
    private TextView locationView;
    // 上次登录时间
    private TextView lastLoginTimeView;
    /**
     * Handed to BirthdayPickerDialog.showDatePickerDialog when the birthday row is tapped.
     */
    private TextView birthdayView;
    /**
     * Shows the placeholder text when the bio is empty, otherwise the bio itself.
     */
    private TextView bioView;
    /**
     * Tapping this row opens the avatar source dialog.
     */
    private LinearLayout avatarLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout bioLayout;

    /**
     * Read from the intent extras in initViews and sent with the gender request and to the
     * birthday dialog; the avatar requests take the uid from UserUtil instead.
     */
    private String uid;
    private String oauth;

    /**
     * initData turns a missing bio into an empty string, and this value prefills the bio screen; a
     * bio returned in onActivityResult is stored as received.
     */
    private String userBio = "";
    // The area id saved in the preferences when the location picker was last opened; null until then.
    private String areaIdBeforePick;
    /**
     * cropOutputPath, cropOutputFile and cropOutputUri are always assigned together by
     * createCropOutputUri and keep their values until the next crop, so a crop result is read from
     * the file chosen when that crop was started.
     */
    private String cropOutputPath;
    private File cropOutputFile;
    private Uri cropOutputUri;
    /**
     * Kept in a field so the upload response callback, which runs later, can show the exact bitmap
     * that was compressed and uploaded.
     */
    private Bitmap cropBitmap;

    // 用户名称
    private TextView nikeNameView;

    private RelativeLayout nikeNameLayout;

    /**
     * Public request code matched in onActivityResult for the nickname result.
     */
    public static final int REQUEST_NICK_NAME = 1;

    /**
     * Request code used when starting the bio screen; a matching result updates the bio label.
     */
    static final int REQUEST_USER_BIO = 0;


    /**
     * initViews must run first because initData and initListeners both use the fields and views it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise the
        // call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gerenxinxi);
        PushAgent.getInstance(this).onAppStart();
        initViews();
        initData();
        initListeners();

        // Reports a page-entry statistic for this screen with fixed arguments.
        StatsTracker.sendAppStat(this, "个人信息", "enter", "4", "1");
    }


    /**
     * The intent must carry extras: getExtras() returns null when there are none, and the first
     * getString call would then throw.
     */
    public void initViews() {
        uid = getIntent().getExtras().getString("uid");
        oauth = getIntent().getExtras().getString("oauth");
        titleView = (TextView) findViewById(R.id.tv_main_title);
        titleView.setText("个人信息");
        backButton = (ImageView) findViewById(R.id.iv_go_back);
        backButton.setVisibility(View.VISIBLE);
        registerTimeView = (TextView) findViewById(R.id.gerenxinxizhuceshijian);

        lastPostTimeView = (TextView) findViewById(R.id.gerenxinxishangcifatieshijian);
        userNameView = (TextView) findViewById(R.id.gerenxinxiyonghuming);
        genderView = (TextView) findViewById(R.id.gerenxinxixingbie);
        locationView = (TextView) findViewById(R.id.gerenxinxijuzhudi);
        avatarLayout = (LinearLayout) findViewById(R.id.gerenxinxitouxianglayout);
        avatarView = (ImageView) findViewById(R.id.gerenxinxitouxiang);
        genderLayout = (RelativeLayout) findViewById(R.id.gerenxinxixingbielayout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.gerenxinxishengrilayout);
        locationLayout = (RelativeLayout) findViewById(R.id.gerenxinxijuzhudilayout);
        bioLayout = (RelativeLayout) findViewById(R.id.rl_bio);
        birthdayView = (TextView) findViewById(R.id.gerenxinxishengri);
        lastLoginTimeView = (TextView) findViewById(R.id.gerenxinxizuihoudenglushijian);


        bioView = (TextView) findViewById(R.id.tv_bio);

        cropImageLayout = (LinearLayout) findViewById(R.id.lay_crop_image);
        // The crop layout starts hidden.
        cropImageLayout.setVisibility(View.GONE);
        cropImageView = (CropImageView) findViewById(R.id.iv_crop_image);
        cropSaveView = (TextView) findViewById(R.id.tv_crop_image_save);

        nikeNameLayout = (RelativeLayout) findViewById(R.id.nike_name_layout);
        nikeNameView = (TextView) findViewById(R.id.tv_nike_name);
    }

    /**
     * Fills every label from the intent extras, using an empty string as the default for each
     * missing key.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void initData() {



        // The avatar is loaded only for a non-blank URL extra; Glide uses the application context
        // and shows the default header image while loading and on error.
        if (!AppUtils.isBlank(getIntent().getExtras().getString("gerenxinxiyonghutouxiang", ""))) {
            Glide.with(SampleApplicationLike.app_application).load(Uri.parse(getIntent().getExtras().getString("gerenxinxiyonghutouxiang"))).placeholder(R.mipmap.friends_message_header).error(R.mipmap.friends_message_header).centerCrop().into(avatarView);
        }
        // 上次登录时间
        lastLoginTimeView.setText(getIntent().getExtras().getString("gerenxinxizuihoudenglushijian", ""));
        // 注册时间
        registerTimeView.setText(getIntent().getExtras().getString("gerenxinxizhuceshijian", ""));
        // 上次发帖时间
        lastPostTimeView.setText(getIntent().getExtras().getString("gerenxinxizuihoufatieshijian", ""));
        // The two name labels fall back on each other: with nikeName "" and a username "abc" both
        // show "abc"; with nikeName "Bob" and username "" both show "Bob".
        String nikeName = getIntent().getExtras().getString("nikeName", "");
        Logger2.info("Tag", "nikeName:" + nikeName);
        Logger2.info("Tag", "userName:" + getIntent().getExtras().getString("gerenxinxiyonghuming", ""));


        if(TextUtils.isEmpty(nikeName)) {
            nikeNameView.setText(getIntent().getExtras().getString("gerenxinxiyonghuming", ""));
        } else {
            nikeNameView.setText(nikeName);
        }

        String userName = getIntent().getExtras().getString("gerenxinxiyonghuming", "");
        if (TextUtils.isEmpty(userName)) {
            userNameView.setText(nikeName);
        } else {
            userNameView.setText(userName);
        }

        genderView.setText(getIntent().getExtras().getString("gerenxinxixingbie", ""));
        locationView.setText(getIntent().getExtras().getString("gerenxinxijuzhudi", ""));
        String birthday = getIntent().getExtras().getString("gerenxinxishengri", "");
        birthdayView.setText(birthday);
        // An empty bio is kept as "" so later code can pass it on, while the label shows the
        // placeholder text.
        userBio = getIntent().getExtras().getString("user_bio", "");
        if (TextUtils.isEmpty(userBio)) {
            userBio = "";
            bioView.setText("暂未设置");
        } else {
            bioView.setText(userBio);
        }
    }

    /**
     * Each row opens its own editor; only the bio row starts a screen for a result in this method.
     */
    public void initListeners() {
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current area id before the picker opens, so onRestart can tell whether
                // the picker saved a different area.
                areaIdBeforePick = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE).getString("areaid", "");
                Intent intent = new Intent(GeRenXinXiActivity.this, ShengFenXuanZeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("diqurukou", "gerenzhongxindiqu");
                intent.putExtras(bundle);
                // Started without a request code, so this screen gets no result from it and relies
                // on onRestart instead.
                startActivity(intent);
            }
        });
        // 为生日布局设置点击事件监听器
        birthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the uid, oauth and birthday label; this screen does nothing
                // further with the chosen date.
                BirthdayPickerDialog dialog = new BirthdayPickerDialog(GeRenXinXiActivity.this, "", uid, oauth);
                dialog.showDatePickerDialog(birthdayView);
            }
        });
        // 为性别布局设置点击监听器
        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gender = genderView.getText().toString();
                // The current label decides which option the dialog highlights.
                showGenderDialog(gender);
            }
        });
        //为头像布局设置点击监听器
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }
        });
        //为返回按钮设置点击事件监听器
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nikeNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name returned under REQUEST_NICK_NAME is applied in onActivityResult.
                ModifyNikeNameActivity.start(GeRenXinXiActivity.this);
            }
        });

        bioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GeRenXinXiActivity.this, UserSignatureActivity.class);
                Bundle bundle = new Bundle();
                // The current bio is passed under the same key that onActivityResult reads back
                // from the result.
                bundle.putString("user_bio", userBio);
                intent.putExtras(bundle);
                // The result arrives in onActivityResult with REQUEST_USER_BIO.
                startActivityForResult(intent, REQUEST_USER_BIO);
            }
        });
    }

    /**
     * 显示性别选择对话框
     */
    private void showGenderDialog(String str) {
        // Builds a three-option dialog whose choice is posted to the server right away.
        View view = getLayoutInflater().inflate(R.layout.dialog_xingbiexuanze, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView nan = (TextView) view.findViewById(R.id.xingbienan);
        TextView nv = (TextView) view.findViewById(R.id.xingbienv);
        TextView baomi = (TextView) view.findViewById(R.id.xingbiebaomi);

        // The option that matches the current label is drawn in the accent colour and the others
        // in grey; any other text, such as an empty label, leaves all three in their layout
        // colours.
        if (str.equals("男")) {
            nan.setTextColor(Color.parseColor("#1571E5"));
            nv.setTextColor(Color.parseColor("#999999"));
            baomi.setTextColor(Color.parseColor("#999999"));
        } else if (str.equals("女")) {
            nv.setTextColor(Color.parseColor("#1571E5"));
            nan.setTextColor(Color.parseColor("#999999"));
            baomi.setTextColor(Color.parseColor("#999999"));
        } else if (str.equals("保密")) {
            baomi.setTextColor(Color.parseColor("#1571E5"));
            nv.setTextColor(Color.parseColor("#999999"));
            nan.setTextColor(Color.parseColor("#999999"));
        }

        // One params object is shared by the three option listeners; each one sets gendernew
        // before posting, so the last tap's value is the one sent.
        final RequestParams params = new RequestParams();
        params.put("type", "user");
        params.put("action", "ChangeUserInfo");
        params.put("uid", uid);
        params.put("oauth", oauth);
        params.put("operation", "gender");
        // The label changes at once, before the reply; the handler only shows a toast and does not
        // change the label back.
        nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderView.setText("");
                genderView.setText("男");
                dialog.dismiss();
                // The three options send "1", "2" and "0" in the same order as the labels "男", "女"
                // and "保密".
                params.put("gendernew", "1");
                HttpHelper.postWithContextCopy(GeRenXinXiActivity.this, "https://bbs-api.forum.example/interface/app/index.php", params, handler);
            }
        });
        nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderView.setText("");
                genderView.setText("女");
                dialog.dismiss();
                params.put("gendernew", "2");
                HttpHelper.postWithContextCopy(GeRenXinXiActivity.this, "https://bbs-api.forum.example/interface/app/index.php", params, handler);
            }
        });
        baomi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderView.setText("");
                genderView.setText("保密");
                dialog.dismiss();
                params.put("gendernew", "0");
                HttpHelper.postWithContextCopy(GeRenXinXiActivity.this, "https://bbs-api.forum.example/interface/app/index.php", params, handler);
            }
        });
        // The dialog window wraps its content and closes on an outside touch.
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(dialogParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 显示头像选择对话框
     */
    private void showAvatarDialog() {
        // Shows a full-width dialog at the bottom of the screen with camera, gallery and cancel
        // actions; each action also closes the dialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_touxiangxuanze, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView paizhao = (TextView) view.findViewById(R.id.paizhaoanniu);
        TextView xiangce = (TextView) view.findViewById(R.id.congxiangcexuanzeanniu);
        TextView cancel = (TextView) view.findViewById(R.id.quxiaoanniu);
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured photo is read back from AppUtils.photoFile in onActivityResult
                // under AppUtils.REQUEST_TAKE_PHOTO.
                AppUtils.takePhoto(GeRenXinXiActivity.this);
                dialog.dismiss();
            }
        });

        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before KitKat a GET_CONTENT chooser is used, otherwise ACTION_PICK on external
                // images; both return under request code 19.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
                    startActivityForResult(wrapperIntent, 19);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), 19);
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Uploads the picked file unchanged under a .gif key, so it skips cropping and is not
     * re-encoded here, then updates the profile the same way uploadCroppedAvatar does.
     */
    private void uploadGifAvatar(final String filePath) {
        // 显示Loading
        loadingDialog = new SizedDialog(GeRenXinXiActivity.this, R.layout.zidingyidialog, R.style.Theme_dialog);
        // Cancelable, so the user can close it even if no callback ever arrives.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        StringBuffer keyBuilder = new StringBuffer();
        // Key layout is data/avatar/new/<StringUtils.takeLast(uid, 2)>/<PhotoPaths
        // name>_big.gif. Here the uid is read from UserUtil, not from the intent extras.
        keyBuilder
                .append("data")
                .append("/")
                .append("avatar")
                .append("/")
                .append("new")
                .append("/")
                .append(StringUtils.takeLast(UserUtil.getUid(GeRenXinXiActivity.this), 2))
                .append("/").append(PhotoPaths.generateFileName()).append("_big.gif");
        Logger2.error("devTag", "filePath:" + keyBuilder.toString());
        final String picPath = keyBuilder.toString();
        // Called from onActivityResult on the UI thread, so runOnUiThread runs this Runnable
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fetches an upload token and uploads the file under picPath; the callback
                // receives the stored key, or an empty value on failure.
                UploadHelper.fetchTokenAndUploadFile(GeRenXinXiActivity.this,
                        "face-forum-example", "FORUM.EXAMPLE",
                        "https://circle-api.forum.example/?c=qiNiuToken&m=getQiNiuToken",
                        picPath, filePath,
                        ApiUrls.imageCdnHost,
                        new UploadHelper.UploadCallback() {
                            @Override
                            public void onResult(String qiniuKey) {
                                Logger2.error("devTag", " user header 上传图片 ： " + qiniuKey);
                                // An empty key means the upload failed; the loading dialog closes
                                // and the profile is left unchanged.
                                if (TextUtils.isEmpty(qiniuKey)) {
                                    loadingDialog.dismiss();
                                    ToastUtils.showMessage(GeRenXinXiActivity.this, "上传图片失败！");
                                    return;
                                }
                                // Second request records the uploaded key as the new avatar;
                                // unlike the gender request it sends no oauth value.
                                RequestParams params = new RequestParams();
                                params.put("type", "user");
                                params.put("action", "ChangeUserInfo");
                                params.put("uid", UserUtil.getUid(GeRenXinXiActivity.this));
                                params.put("operation", "avatar");
                                params.put("newavatar", qiniuKey);
                                Logger2.error("devTag", "  头像 params 0： " + params.toString());
                                HttpHelper.postWithCallbackLogged(GeRenXinXiActivity.this
                                        , "https://bbs-api.forum.example/interface/app/index.php"
                                        , params
                                        , new HttpHelper.StringCallback() {
                                    @Override
                                    public void onResponse(String result) {
                                        loadingDialog.dismiss();
                                        Logger2.error("devTag", "  头像 ： " + result);
                                        // An empty body or the literal "-1" counts as failure
                                        // before any JSON parsing.
                                        if (TextUtils.isEmpty(result) || "-1".equals(result)) {
                                            ToastUtils.showNotice(getApplicationContext(), "头像更新失败!");
                                            return;
                                        }
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // Only status "0" counts as success; any other status,
                                            // or a body that is not JSON, shows the failure
                                            // notice.
                                            if (JsonUtils.optString(jsonObject, "status").equals("0")) {
                                                // Shows the local file rather than downloading the
                                                // new image.
                                                ImageLoader.loadUrl(avatarView,filePath);
                                                // Stores the response's data field as the user's
                                                // avatar.
                                                UserUtil.saveAvatar(GeRenXinXiActivity.this, JsonUtils.optString(jsonObject, "data"));
                                                // Evicts the old avatar URL from Fresco's cache so
                                                // screens that show it load it again instead of
                                                // using the cached image.
                                                if (!AppUtils.isBlank(getIntent().getExtras().getString("gerenxinxiyonghutouxiang"))) {
                                                    Fresco.getImagePipeline().evictFromCache(Uri.parse(getIntent().getExtras().getString("gerenxinxiyonghutouxiang")));
                                                }
                                                // Other parts of the app are told about the change
                                                // through a personal_header_change broadcast and
                                                // EventDispatcher event 4128 with no arguments.
                                                Intent personalInfoIntent = new Intent("personal_header_change");
                                                sendBroadcast(personalInfoIntent);
                                                EventDispatcher.notifyListeners(4128, new Object[0]);
                                            } else {
                                                ToastUtils.showNotice(getApplicationContext(), "头像更新失败!");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            ToastUtils.showNotice(getApplicationContext(), "头像更新失败!");
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Decoding and compressing run on a new thread, and the upload and all view updates are posted
     * back to the UI thread. When cropOutputPath is blank or the file is gone, nothing is sent and
     * the loading dialog from onActivityResult stays until the user cancels it. A file that cannot
     * be decoded closes the dialog with the upload-failed message.
     */
    private void uploadCroppedAvatar() {
        // Decoding and JPEG compression of a full crop can be slow, so they run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isBlank(cropOutputPath) && cropOutputFile.exists()) {
                    // decodeSampledFile returns null when the file cannot be decoded, and that
                    // case is handled next.
                    cropBitmap = BitmapUtils.decodeSampledFile(cropOutputPath, 700, 2000);
                    if (cropBitmap == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                ToastUtils.showMessage(GeRenXinXiActivity.this, "上传图片失败！");
                            }
                        });
                        return;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 85; the whole encoded image is held in memory as the upload
                    // body.
                    cropBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    final byte[] content = baos.toByteArray();
                    StringBuffer keyBuilder = new StringBuffer();
                    keyBuilder
                            .append("data")
                            .append("/")
                            .append("avatar")
                            .append("/")
                            .append("new")
                            .append("/")
                            .append(StringUtils.takeLast(UserUtil.getUid(GeRenXinXiActivity.this), 2))
                            .append("/").append(PhotoPaths.generateFileName()).append("_big.jpg");
                    Logger2.error("devTag", "filePath:" + keyBuilder.toString());
                    final String picPath = keyBuilder.toString();
                    // The upload call and its callbacks, which touch views and dialogs, are
                    // started from the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uploads the compressed bytes rather than the crop file on disk.
                            UploadHelper.fetchTokenAndUploadBytes(GeRenXinXiActivity.this, "face-forum-example",
                                    "FORUM.EXAMPLE", "https://circle-api.forum.example/?c=qiNiuToken&m=getQiNiuToken",
                                    picPath, content,
                                    ApiUrls.imageCdnHost,
                                    new UploadHelper.UploadCallback() {
                                        @Override
                                        public void onResult(String qiniuKey) {
                                            Logger2.error("devTag", " user header 上传图片 ： " + qiniuKey);
                                            if (TextUtils.isEmpty(qiniuKey)) {
                                                loadingDialog.dismiss();
                                                ToastUtils.showMessage(GeRenXinXiActivity.this, "上传图片失败！");
                                                return;
                                            }
                                            RequestParams params = new RequestParams();
                                            params.put("type", "user");
                                            params.put("action", "ChangeUserInfo");
                                            params.put("uid", UserUtil.getUid(GeRenXinXiActivity.this));
                                            params.put("operation", "avatar");
                                            params.put("newavatar", qiniuKey);
                                            Logger2.error("devTag", "  头像 params ： " + params.toString());
                                            HttpHelper.postWithCallbackLogged(GeRenXinXiActivity.this
                                                    , "https://bbs-api.forum.example/interface/app/index.php"
                                                    , params
                                                    , new HttpHelper.StringCallback() {
                                                @Override
                                                public void onResponse(String result) {
                                                    loadingDialog.dismiss();
                                                    Logger2.error("devTag", "  头像 ： " + result);
                                                    if (TextUtils.isEmpty(result) || "-1".equals(result)) {
                                                        ToastUtils.showNotice(getApplicationContext(), "头像更新失败!");
                                                        return;
                                                    }
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        if (JsonUtils.optString(jsonObject, "status").equals("0")) {
                                                            // Shows the decoded crop that was uploaded instead
                                                            // of loading it back from the server.
                                                            avatarView.setImageBitmap(cropBitmap);
                                                            UserUtil.saveAvatar(GeRenXinXiActivity.this, JsonUtils.optString(jsonObject, "data"));
                                                            if (!AppUtils.isBlank(getIntent().getExtras().getString("gerenxinxiyonghutouxiang"))) {
                                                                Fresco.getImagePipeline().evictFromCache(Uri.parse(getIntent().getExtras().getString("gerenxinxiyonghutouxiang")));
                                                            }

                                                            Intent personalInfoIntent = new Intent("personal_header_change");
                                                            sendBroadcast(personalInfoIntent);
                                                            EventDispatcher.notifyListeners(4128, new Object[0]);
                                                        } else {
                                                            ToastUtils.showNotice(getApplicationContext(), "头像更新失败!");
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        ToastUtils.showNotice(getApplicationContext(), "头像更新失败!");
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                    });
                }


            }
        }).start();

    }

    /**
     * 剪切裁剪图片
     */
    private void startCrop(Uri uri) {
        // Opens the system crop screen for a square crop; its result returns under request code 20
        // and is written to the file that createCropOutputUri prepares.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // createCropOutputUri also sets the crop fields that case 20 and uploadCroppedAvatar read
        // later, so it must run here before the crop screen starts.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropOutputUri(uri));
        intent.putExtra("crop", "true");
        //设置裁剪框的长宽比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置输出图片的大小
        intent.putExtra("outputX", AppUtils.getScreenWidth());
        intent.putExtra("outputY", AppUtils.getScreenWidth());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 20);
    }

    private LinearLayout cropImageLayout;
    private CropImageView cropImageView;
    private TextView cropSaveView;


    /**
     * Builds the crop output path in the cache directory from a timestamp and the source image's
     * extension.
     */
    private Uri createCropOutputUri(Uri uri) {
        // Without mounted external storage a toast is shown, null is returned and the crop fields
        // keep their previous values.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File cacheDir = new File(StorageUtils.CACHE_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Second precision, so two crops started within the same second get the same file
            // name.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            // Tries a direct file path first and then the activity-based lookup for content URIs.
            String fileName = StorageUtils.uriToFilePath(uri);
            if (AppUtils.isBlank(fileName)) {
                fileName = StorageUtils.getPathFromActivityUri(this, uri);
            }
            // A source such as "photo.png" gives "osc_crop_<timestamp>.png"; a name with no
            // extension falls back to "jpg".
            String suffix = StorageUtils.getFileExtension(fileName);
            if (AppUtils.isBlank(suffix)) {
                suffix = "jpg";
            }
            cropOutputPath = StorageUtils.CACHE_DIR + "osc_crop_" + timestamp + "." + suffix;
            cropOutputFile = new File(cropOutputPath);
            cropOutputUri = Uri.fromFile(cropOutputFile);
            return cropOutputUri;
        } else {
            Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
            return null;
        }
    }


    @Override
    protected void onRestart() {
        // The location picker is started without a result code, so the label is refreshed from
        // these preferences when the screen restarts after the picker saved another area; any
        // other restart keeps the label from the intent. Missing values default to a single
        // space; for example, with only province "A" saved the label is "A" followed by spaces.
        super.onRestart();
        SharedPreferences preferences = getSharedPreferences(AppUtils.PREFS_NAME, MODE_PRIVATE);
        String province = preferences.getString("province", " ");
        String city = preferences.getString("city", " ");
        String area = preferences.getString("area", " ");
        // areaIdBeforePick is never cleared, so after one change every later restart compares
        // against the same old id and rewrites the label from the preferences again.
        if (areaIdBeforePick != null && !areaIdBeforePick.equals(preferences.getString("areaid", ""))) {
            locationView.setText(province + " " + city + " " + area + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and StatService.onPause are paired in onResume and onPause for page
        // statistics.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, picker or crop leaves the screen
     * unchanged. The codes 19, 20 and AppUtils.REQUEST_TAKE_PHOTO (10002) must stay distinct from REQUEST_NICK_NAME (1)
     * and REQUEST_USER_BIO (0).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AppUtils.REQUEST_TAKE_PHOTO:
                    // The camera path depends on AppUtils.photoFile, which AppUtils.takePhoto
                    // sets; a missing file shows a retry notice.
                    if (AppUtils.photoFile != null && AppUtils.photoFile.exists()) {
                        // Asks the media scanner to index the new photo so it appears in the
                        // gallery.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(AppUtils.photoFile);
                        intent.setData(uri);
                        sendBroadcast(intent);
                        // GIF photos are uploaded as taken, and any other type goes through the
                        // crop screen first.
                        String type = BitmapUtils.getImageType(AppUtils.photoFile.getAbsolutePath());
                        if (TextUtils.equals("gif", type)) {
                            uploadGifAvatar(AppUtils.photoFile.getAbsolutePath());
                        } else {
                            if (uri != null) {
                                startCrop(uri);
                            }
                        }
                    } else {
                        ToastUtils.showNotice(this, "获取照片失败，请重试");
                    }
                    break;
                case 19:
                    if (data != null && data.getData() != null) {
                        // The resolved file path is used only for the type check and a GIF upload;
                        // the crop receives the original content URI.
                        String realPathFromUri = BitmapUtils.getRealPathFromUri(data.getData(), this);
                        String type = BitmapUtils.getImageType(realPathFromUri);
                        if (TextUtils.equals("gif", type)) {
                            uploadGifAvatar(realPathFromUri);
                        } else {
                            startCrop(data.getData());
                        }
                    }
                    break;
                case 20:
                    // The loading dialog opens before the validity check. It is closed only by the
                    // upload callbacks, by uploadCroppedAvatar when the crop cannot be decoded, or
                    // by the user, since it is cancelable.
                    loadingDialog = new SizedDialog(GeRenXinXiActivity.this, R.layout.zidingyidialog, R.style.Theme_dialog);
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                    // Only a crop file that passes the image check is uploaded.
                    if (BitmapUtils.isValidImage(cropOutputPath)) {
                        uploadCroppedAvatar();
                    }
                    break;
                case REQUEST_NICK_NAME:
                    if (data != null) {
                        String newNike = data.getStringExtra("nikeName");
                        // An empty or missing name leaves the label as it was.
                        if (!TextUtils.isEmpty(newNike)) {
                            nikeNameView.setText(newNike);
                        }
                    }
                    break;
                case REQUEST_USER_BIO:
                    if (data != null) {
                        Bundle dataBundle = data.getExtras();
                        if (dataBundle != null) {
                            // Replaces the stored bio with the returned value and shows it as it
                            // is.
                            userBio = dataBundle.getString("user_bio");
                            bioView.setText(userBio);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Created as a field during construction on the UI thread, so it handles messages on the main
     * looper; it serves only the gender requests.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A message with what 0 shows the failure toast without reading obj.
                case 0:
                    Toast.makeText(GeRenXinXiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    String result = (String) msg.obj;
                    Logger2.info("Tag", "修改性别：" + result);

                    // An empty reply shows no toast; a reply without valid JSON or without a
                    // status field only prints a stack trace.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String status = jsonObject.getString("status");
                            // Only status "0" counts as success; any other status shows the
                            // failure toast.
                            if (status.equals("0")) {
                                Toast.makeText(GeRenXinXiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GeRenXinXiActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
}
