/*
 * Drives the personal-center tab, which shows either a login prompt or the signed-in user's
 * profile and links to related screens. On resume, loadAccount reads the uid and auth token, and
 * updateLoginState switches between the two layouts. When a uid is present, requestSignStatus and
 * requestUserInfo send requests to the forum API. The profile response fills the shared userInfo
 * entity, saves several values through UserUtil, and then hands the view update to avatarHandler.
 * A modal dialog binds a phone number in two steps: requestCaptcha sends an SMS code and starts
 * countdownHandler's per-second ticks, then requestBindMobile submits the phone and code.
 */
package com.dramevik.circle.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragment;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.FourStringEntity;
import com.dramevik.circle.entity.MyProfileEntity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.personalcenter.activity.Feed_Activity;
import com.dramevik.circle.personalcenter.activity.GeRenXinXiActivity;
import com.dramevik.circle.personalcenter.activity.XiTongSheZhiActivity;
import com.dramevik.circle.truckfriends.CircleCollectAty;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.PhoneUtils;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 **/
public class PersonalCenterFragment extends BaseFragment implements OnClickListener {
    /**
     * Private preferences opened in initViews under prefsName.
     */
    private SharedPreferences prefs;
    private String userId;
    private String oauthToken;
    /**
     * Read in initViews from UserUtil.getUid() with no context argument; the requests and click
     * handlers use userId instead.
     */
    private String loggedUid;
    /**
     * Created once in initViews and reused by every profile response, so any field a later
     * response skips keeps its earlier value.
     */
    private MyProfileEntity userInfo;
    private FourStringEntity userSession;
    private final String prefsName = "Note.sample.roiding.com";
    private RelativeLayout loginLayout;// 登录界面布局
    private TextView loginTv;// 登录按钮
    private LinearLayout infoLayout;// 个人资料布局
    private ImageView headerIv;// 用户头像
    private ImageView headerVerifyIv;
    private TextView nicknameTv;// 用户昵称
    private TextView calorieTitleTv;// 卡路里
    private TextView levelTitleTv;// 等级称号
    private TextView signTv;// 签到
    private LinearLayout fansLayout;// 粉丝布局
    private TextView fansCountTv;// 粉丝数量
    private LinearLayout followLayout;// 关注布局
    private TextView followCountTv;// 关注数量
    private TextView dongtaiCountTv;
    private ImageView bindPhoneIv;// 绑定手机号图标

    private Dialog bindDialog;
    private EditText phoneEdit;
    private TextView getCodeTv;
    private LinearLayout phoneErrorLayout;
    private TextView errorTv;
    private EditText codeEdit;
    private TextView bindConfirmTv;
    private ImageView bindTelCloseIv;
    private ScrollView bindTelScrollView;
    /**
     * Seconds left on the get-code button; requestCaptcha resets it to 60 and each MSG_TICK lowers
     * it by one.
     */
    private int countdown = 60;

    private InputMethodManager inputManager;

    private final String shareDesc = "点击查看详情";
    private final String shareTitle = "网聚卡车人的力量";
    private final String shareUrl = "http://share.example/app";

    /**
     * Sign-status constants: signStepInit is sent as the step parameter, and signStepInit and
     * signSalt are also joined with the uid to form the request token.
     */
    private final String signStepInit = "initSign";
    private final String signAction = "sign";
    private final String signSalt = "calendar";
    /**
     * Tracks whether the account has a mobile number. avatarHandler sets it from the profile, a
     * successful bind sets it to true, and the settings screen receives it as flag_has_mobile.
     */
    private boolean hasMobile = false;

    /**
     * Called from onHiddenChanged with the verify icon cached by UserUtil; when the cached URL is
     * empty it leaves headerVerifyIv's visibility unchanged.
     */
    private void loadVerifyIcon() {
        String iconUrl = UserUtil.getVerifyIcon(getActivity());
        if (!TextUtils.isEmpty(iconUrl)) {
            headerVerifyIv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(iconUrl, headerVerifyIv);
        }
    }

    /**
     * What codes for countdownHandler: MSG_TICK shows one second of the countdown, and MSG_RESET
     * restarts it from 60.
     */
    private static final int MSG_TICK = 1;
    private static final int MSG_RESET = 2;

    /**
     * Runs the get-code countdown on the thread that created the fragment, so its ticks can update
     * the dialog's button directly.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            // Each tick shows the current count and then schedules the next one a second later.
            // From 60, the button reads 60S down to 1S; countdown then reaches 0, and the next
            // tick restores the label and enables the button.
            case MSG_TICK:
                Logger2.info("Tag", "timeCount:" + countdown);
                // End of the countdown: no further tick is queued after this branch returns, so
                // the loop stops here.
                if (countdown <= 0) {
                    getCodeTv.setText("获取验证码");
                    setCodeButtonEnabled(true);
                    removeMessages(countdown);
                    return;
                }
                getCodeTv.setText(countdown + "S");
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                break;

            // Disables the button and restarts the count at 60 by sending a tick right away.
            case MSG_RESET:
                setCodeButtonEnabled(false);
                countdown = 60;
                sendEmptyMessage(MSG_TICK);
                break;
            }
        }

    };

    /**
     * Applies a freshly parsed profile to the views. requestUserInfo sends what 0 here once
     * userInfo has been filled, so every view update happens on this handler's thread.
     */
    private Handler avatarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 0:
                // Loads the avatar into headerIv cropped to a circle, and uses the default avatar
                // both while it loads and if loading fails.
                com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(Uri.parse(userInfo.getHeadPic()))
                        .placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar)
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(com.bumptech.glide.Glide.get(getContext()).getBitmapPool())}).crossFade().into(headerIv);

                // The remark field holds the verifyIconUrl from the identity object; the icon is
                // hidden when that URL is empty.
                if (!TextUtils.isEmpty(userInfo.getRemark())) {
                    headerVerifyIv.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(userInfo.getRemark(), headerVerifyIv);
                } else {
                    headerVerifyIv.setVisibility(View.GONE);
                }

                // Only a non-empty nickname is shown and cached; an empty one shows the fixed
                // fallback name instead.
                if (TextUtils.isEmpty(userInfo.getNickname())) {
                    nicknameTv.setText("无名卡友");
                } else {
                    nicknameTv.setText(userInfo.getNickname());
                    UserUtil.saveNickname(getActivity(), userInfo.getNickname());
                }
                calorieTitleTv.setText(userInfo.getCalorie() + "卡路里");
                // Builds the level line from level and title, with the shenfen text and a dot in
                // front when it is present. For example, level 3 with title T gives Lv3T, and with
                // shenfen S gives S·Lv3T.
                if (TextUtils.isEmpty(userInfo.getShenfen())) {
                    levelTitleTv.setText("Lv" + userInfo.getUserLevel() + userInfo.getTitle());
                } else {
                    levelTitleTv.setText(userInfo.getShenfen() + "·Lv" + userInfo.getUserLevel() + userInfo.getTitle());
                }

                // The fans, follow and dongtai counts are passed through
                // ActivityHelper.formatCount before display.
                fansCountTv.setText(ActivityHelper.formatCount(userInfo.getFans()));
                followCountTv.setText(ActivityHelper.formatCount(userInfo.getFriends()));
                dongtaiCountTv.setText(ActivityHelper.formatCount(userInfo.getDongtaiCount()));
                // An empty mobile shows the bind-phone icon and clears hasMobile; a non-empty one
                // hides the icon.
                if (TextUtils.isEmpty(userInfo.getMobile())) {
                    bindPhoneIv.setVisibility(View.VISIBLE);
                    hasMobile = false;
                } else {
                    hasMobile = true;
                    bindPhoneIv.setVisibility(View.GONE);
                }

                break;
            default:
                break;
            }

        }
    };

    /**
     * Inflates the tab layout with no parent view.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_personal_center, null);
    }

    /**
     * Looks up every view that later code uses, so it must run before bindClickListeners and
     * before any request callback touches these fields.
     */
    @Override
    public void initViews(View fragmentRootView) {
        loggedUid = UserUtil.getUid();
        userInfo = new MyProfileEntity();
        loginLayout = (RelativeLayout) fragmentRootView.findViewById(R.id.personal_login_layout);
        loginTv = (TextView) fragmentRootView.findViewById(R.id.personal_login_tv);
        infoLayout = (LinearLayout) fragmentRootView.findViewById(R.id.personal_information_layout);
        headerIv = (ImageView) fragmentRootView.findViewById(R.id.personal_header_iv);
        headerVerifyIv = (ImageView) fragmentRootView.findViewById(R.id.personal_header_iv_renzheng);
        nicknameTv = (TextView) fragmentRootView.findViewById(R.id.personal_nickname_tv);
        calorieTitleTv = (TextView) fragmentRootView.findViewById(R.id.personal_calorie_title_tv);
        levelTitleTv = (TextView) fragmentRootView.findViewById(R.id.personal_level_title_tv);
        signTv = (TextView) fragmentRootView.findViewById(R.id.tv_sign);
        fragmentRootView.findViewById(R.id.personal_dongtai_layout).setOnClickListener(this);
        fansLayout = (LinearLayout) fragmentRootView.findViewById(R.id.personal_fans_layout);
        fansCountTv = (TextView) fragmentRootView.findViewById(R.id.personal_fans_count_tv);
        followLayout = (LinearLayout) fragmentRootView.findViewById(R.id.personal_follow_layout);
        followCountTv = (TextView) fragmentRootView.findViewById(R.id.personal_follow_count_tv);
        dongtaiCountTv = (TextView)fragmentRootView.findViewById(R.id.personal_dongtai_count_tv);
        bindPhoneIv = (ImageView) fragmentRootView.findViewById(R.id.bind_telephone_number_iv);
        // The preferences file is private to the app, and inputManager is used later to hide the
        // keyboard when the bind dialog closes.
        prefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (prefs.getBoolean("is_first_goods_open_" + InstallUtil.getCachedVersionName(getActivity()), true)) {

        }
        // Listeners are attached last, after all the view fields they need have been assigned.
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the code countdown, so its ticks do not touch this destroyed fragment.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reloads the account on every resume, so a login or logout in another screen shows up when
     * the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("Tag", "personal----onResume------");
        loadAccount();
        updateLoginState();
        // Network refreshes run only while the fragment is visible; a logged-out user gets the
        // bind icon hidden.
        if (isVisible()) {
            if (!TextUtils.isEmpty(userId)) {
                userSession = new FourStringEntity();
                requestSignStatus();
                refreshUserData();
            } else {
                bindPhoneIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single entry point for refreshing the profile, used by onResume and onHiddenChanged.
     */
    private void refreshUserData() {
        requestUserInfo();
    }

    /**
     * Sends nothing when the network is unavailable. Otherwise it posts the UserInfo action for
     * userId and parses the reply into userInfo.
     */
    private void requestUserInfo() {
        if (AppUtils.isNetworkAvailable(getActivity())) {

            RequestParams params = new RequestParams();
            params.put("type", "user");
            params.put("action", "UserInfo");
            params.put("exituid", userId);
            HttpHelper.postWithCallbackLogged(getActivity(), "https://bbs-api.forum.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                @Override
                public void onResponse(String content) {
                    // A reply of "-1" or a blank reply is dropped, and the profile views keep
                    // their current content.
                    if ("-1".equals(content) || AppUtils.isBlank(content)) {
                        return;
                    }

                    try {
                        com.common.core.Logger2.logMessage("https://bbs-api.forum.example/interface/app/index.php" + "获取个人信息：" + content);
                        JSONObject jsonObj = new JSONObject(content);
                        // Only a status of "0" is treated as success; any other status returns
                        // without touching userInfo.
                        if (null == jsonObj || !"0".equals(JsonUtils.optString(jsonObj, "status"))) {
                            return;
                        }

                        if (jsonObj.has("data")) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            if (null == data) {
                                return;
                            }
                            // Copies the string fields one by one; keys read with optString do not
                            // throw when missing.
                            userInfo.setUserName(JsonUtils.optString(data, "username"));
                            userInfo.setHeadPic(JsonUtils.optString(data, "headpic"));
                            userInfo.setNickname(JsonUtils.optString(data, "nikename"));
                            userInfo.setGender(JsonUtils.optString(data, "gender"));
                            userInfo.setFrom(JsonUtils.optString(data, "from"));
                            userInfo.setLastTime(JsonUtils.optString(data, "lasttime"));
                            userInfo.setPosts(JsonUtils.optString(data, "posts"));
                            userInfo.setEssencePosts(JsonUtils.optString(data, "essenceposts"));
                            userInfo.setRegisterTime(JsonUtils.optString(data, "registertime"));
                            userInfo.setIntegral(JsonUtils.optString(data, "integral"));
                            userInfo.setOil(JsonUtils.optString(data, "oil"));
                            userInfo.setNewPm(JsonUtils.optString(data, "newpm"));
                            userInfo.setFriends(JsonUtils.optString(data, "friends"));
                            userInfo.setFans(JsonUtils.optString(data, "fans"));
                            userInfo.setVersion(JsonUtils.optString(data, "version"));
                            userInfo.setNewSystemNewPm(JsonUtils.optInt(data, "newsystemnewpm"));
                            userInfo.setRank(JsonUtils.optString(data, "rank"));
                            userInfo.setBirthday(JsonUtils.optString(data, "birthday"));
                            userInfo.setLastLogin(JsonUtils.optString(data, "lastlogin"));
                            userInfo.setWork(JsonUtils.optString(data, "work"));
                            userInfo.setWorkId(JsonUtils.optString(data, "workid"));
                            userInfo.setCarImg(JsonUtils.optString(data, "carimg"));
                            userInfo.setNewNotice(JsonUtils.optString(data, "newnotice"));
                            userInfo.setSumlog(JsonUtils.optString(data, "sumlog"));
                            userInfo.setShenfen(JsonUtils.optString(data, "shenfen"));
                            userInfo.setJoinCount(JsonUtils.optString(data, "joincount"));
                            userInfo.setBio(JsonUtils.optString(data, "bio"));
                            // 获取用户勋章列表
                            JSONArray medalIds = new JSONArray();
                            // Collects the non-empty medalid values into a JSON array string. For
                            // example, medals [{medalid:7},{medalid:""}] gives ["7"]. When no id
                            // is found, setMedalIds is not called and the earlier value stays.
                            JSONArray medals = data.optJSONArray("medals");
                            if (null != medals && medals.length() > 0) {
                                for (int i = 0; i < medals.length(); i++) {
                                    JSONObject medal = medals.getJSONObject(i);
                                    String medalId = medal.optString("medalid");
                                    if (!TextUtils.isEmpty(medalId)) {
                                        medalIds.put(medalId);
                                    }
                                }
                            }
                            if (medalIds.length() > 0) {
                                userInfo.setMedalIds(medalIds.toString());
                            }
                            // 获取用户等级与称号
                            JSONObject userLevel = data.optJSONObject("score");
                            // Level and title are set only when a score object is present.
                            if (null != userLevel) {
                                userInfo.setUserLevel(userLevel.optInt("level"));
                                userInfo.setTitle(userLevel.optString("title"));
                            }

                            // The identity object supplies the color, the verify icon URL, the
                            // verification status stored in score, and the alert notice stored in
                            // avatarUrl.
                            JSONObject indentity = data.optJSONObject("indentity");
                            if (null != indentity) {
                                userInfo.setCertification(indentity.optString("color"));
                                userInfo.setRemark(indentity.optString("verifyIconUrl"));

                                // verifystatus and alertnotice are read with getInt and getString
                                // only after has() confirms the key, so they throw only on a wrong
                                // type, which the JSONException catch absorbs.
                                if (indentity.has("verifystatus")) {
                                    userInfo.setScore(indentity.getInt("verifystatus"));
                                }

                                if (indentity.has("alertnotice")) {
                                    userInfo.setAvatarUrl(indentity.getString("alertnotice"));
                                }
                            }
                            // A blank extcredits8 is stored as "0", so the calorie text and the +5
                            // after a successful bind start from a number.
                            if (AppUtils.isBlank(JsonUtils.optString(data, "extcredits8"))) {
                                userInfo.setCalorie("0");
                            } else
                                userInfo.setCalorie(data.getString("extcredits8"));

                            userInfo.setMobile(JsonUtils.optString(data, "mobile"));

                            // Caches the profile through UserUtil. The account counts as verified
                            // only when verifystatus equals 1.
                            UserUtil.saveNickname(getActivity(), JsonUtils.optString(data, "nikename"));
                            UserUtil.saveAvatar(getActivity(), JsonUtils.optString(data, "headpic"));
                            UserUtil.saveGender(getActivity(), JsonUtils.optString(data, "gender"));
                            UserUtil.saveVerifyIcon(getActivity(), userInfo.getRemark());
                            UserUtil.saveUserLevel(getActivity(), userInfo.getUserLevel());
                            UserUtil.saveIsVerified(getActivity(), userInfo.getScore() == 1);
                            UserUtil.saveAvatarUrl(getActivity(), userInfo.getAvatarUrl());

                            // Notifies EventDispatcher listeners under two event ids, with no
                            // arguments, once the profile is cached.
                            EventDispatcher.notifyListeners(4128, new Object[0]);
                            EventDispatcher.notifyListeners(4116, new Object[0]);

                            // The view update comes last, after all userInfo fields and caches
                            // have been written.
                            avatarHandler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * An empty userId shows the login prompt and hides the profile block; otherwise the profile
     * block is shown.
     */
    private void updateLoginState() {
        if (TextUtils.isEmpty(userId)) {
            loginLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化登陆、头像、关注、粉丝、绑定手机号监听事件
     */
    private void bindClickListeners() {
        // The dongtai layout's listener is set in initViews, and the four entries below are
        // registered through findViewAndClick; every id is handled in onClick.
        loginTv.setOnClickListener(this);
        headerIv.setOnClickListener(this);
        signTv.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        bindPhoneIv.setOnClickListener(this);
        findViewAndClick(R.id.mine_area_collect);
        findViewAndClick(R.id.mine_area_KaLuLi);
        findViewAndClick(R.id.mine_area_back);
        findViewAndClick(R.id.mine_area_setting);
    }

    /**
     * Dispatches each registered view by id. Several branches check the network, the login state,
     * or both, before opening a screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.personal_login_tv:// 登录按钮
            LoginActivity.start(getActivity(), "0");
            break;
        case R.id.personal_header_iv:
            StatisticsUtils.onEvent(getActivity(), "查看个人信息", "查看个人信息", userId, 2, userId);
            StatisticsUtils.onEvent(getActivity(), "我的-个人信息");
            // Passes the uid, auth token and cached profile fields to the personal-info screen as
            // extras. Values that userInfo has not received yet are passed as whatever the entity
            // currently holds.
            Intent intent = new Intent(getActivity(), GeRenXinXiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", userId);
            bundle.putString("oauth", oauthToken);
            bundle.putString("gerenxinxiyonghutouxiang", userInfo.getHeadPic());
            bundle.putString("gerenxinxiyonghuming", userInfo.getUserName());
            bundle.putString("gerenxinxixingbie", userInfo.getGender());
            bundle.putString("gerenxinxishengri", userInfo.getBirthday());
            bundle.putString("gerenxinxijuzhudi", userInfo.getFrom());
            bundle.putString("gerenxinxizhuceshijian", userInfo.getRegisterTime());
            bundle.putString("gerenxinxizuihoudenglushijian", userInfo.getLastLogin());
            bundle.putString("gerenxinxizuihoufatieshijian", userInfo.getLastTime());
            bundle.putString("nikeName",userInfo.getNickname());
            bundle.putString("user_bio",userInfo.getBio());
            intent.putExtras(bundle);
            startActivity(intent);
            break;

        case R.id.mine_area_KaLuLi:// 卡路里商城，继续执行签到分支
            StatisticsUtils.onEvent(getActivity(), "我的-卡路里商城");
        // Reached both from the sign text and from the calorie-mall entry. With the network up and
        // a uid present, both open the same web page with the mall title.
        case R.id.tv_sign:
            // The network check comes first, so an offline user who is logged out gets the network
            // notice rather than the login screen.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            } else if (AppUtils.isBlank(userId)) {
                LoginActivity.start(getActivity(), "0");
            }else {
                	Intent intent1 = new Intent(getActivity(), ZhangHaoMiMaActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("path","https://bbs-api.forum.example/weixin/space.php?from=kyq");
				bundle1.putString("biaoti","卡路里商城");
				intent1.putExtras(bundle1);
				startActivity(intent1);
            }
            break;

        // The dongtai, follow and fans entries all call openUserInfo and differ only in the static
        // pendingCount they set first: 0, 1 and 2 respectively.
        case R.id.personal_dongtai_layout:// 动态布局
            StatisticsUtils.onEvent(getActivity(), "我的-动态");
            UserLevelUtil.pendingCount = 0;
            UserLevelUtil.openUserInfo(getActivity(), userId);
            break;
        case R.id.personal_follow_layout:// 跳转我的关注界面
            StatisticsUtils.onEvent(getActivity(), "我的-关注");
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            } else {
                UserLevelUtil.pendingCount = 1;
                UserLevelUtil.openUserInfo(getActivity(), userId);
            }
            break;
        case R.id.personal_fans_layout:// 跳到我的粉丝界面
            StatisticsUtils.onEvent(getActivity(), "我的-粉丝");
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            } else {
                UserLevelUtil.pendingCount = 2;
                UserLevelUtil.openUserInfo(getActivity(), userId);
            }
            break;
        case R.id.mine_area_collect:
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showNotice(getActivity(), getActivity().getResources().getString(R.string.network_err));
            } else {
                // Checks the login state by calling UserUtil.getUid() again rather than reading
                // the userId field.
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    LoginActivity.start(getContext(), "0");
                } else {
                    startActivity(new Intent(getActivity(), CircleCollectAty.class));
                }
            }
            break;
        case R.id.mine_area_back:
            startActivity(new Intent(getActivity(), Feed_Activity.class));
            break;
        case R.id.mine_area_setting:
            StatisticsUtils.onEvent(getActivity(), "我的-设置");
            StatsTracker.sendAppStat(getActivity(), "我的-设置", "enter", "4", "8");
            // Passes hasMobile to the settings screen under flag_has_mobile.
            Intent intentSet = new Intent(getActivity(), XiTongSheZhiActivity.class);
            Bundle bundleSet = new Bundle();
            bundleSet.putBoolean("flag_has_mobile", hasMobile);
            intentSet.putExtras(bundleSet);
            startActivity(intentSet);
            break;
        case R.id.bind_telephone_number_iv:
            showBindPhoneDialog();
            break;

        }
    }

    /**
     * 显示绑定手机号对话框
     */
    private void showBindPhoneDialog() {
        // 加载Dialog布局
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bind_telephone_number, null);

        // Each call inflates a new dialog and replaces these fields, so the countdown and both
        // requests always work with the most recently opened dialog.
        bindTelScrollView = (ScrollView) dialogView.findViewById(R.id.bind_tel_number_scroll_view);
        bindTelCloseIv = (ImageView) dialogView.findViewById(R.id.bind_tel_number_close_iv);
        phoneEdit = (EditText) dialogView.findViewById(R.id.input_tel_number_et);
        getCodeTv = (TextView) dialogView.findViewById(R.id.get_verification_code_tv);
        phoneErrorLayout = (LinearLayout) dialogView.findViewById(R.id.input_tel_number_error_layout);
        errorTv = (TextView) dialogView.findViewById(R.id.error_tv);
        codeEdit = (EditText) dialogView.findViewById(R.id.input_verification_code_et);
        bindConfirmTv = (TextView) dialogView.findViewById(R.id.get_calorie_tv);

        // The dialog fills the screen and ignores outside touches; it closes only through the
        // close icon or a successful bind.
        bindDialog = new Dialog(getActivity(), R.style.bindTelNumberStyle);
        bindDialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        WindowManager.LayoutParams layoutParams = bindDialog.getWindow().getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.FILL_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.FILL_PARENT;
        bindDialog.onWindowAttributesChanged(layoutParams);
        bindDialog.setCanceledOnTouchOutside(false);
        bindDialog.show();

        // Dismisses the dialog if it is showing, then hides the keyboard using the dialog view's
        // window token.
        bindTelCloseIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bindDialog.isShowing()) {
                    bindDialog.dismiss();
                }

                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                }
            }
        });

        // Validates the trimmed phone number with PhoneUtils. A bad number shows the error row and
        // keeps the button enabled; a good one disables the button before the request, so repeated
        // taps send only one request.
        getCodeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || !PhoneUtils.isMobileNumber(phone)) {
                    errorTv.setText("请输入正确的手机号码");
                    phoneErrorLayout.setVisibility(View.VISIBLE);
                    setCodeButtonEnabled(true);
                } else {
                    phoneErrorLayout.setVisibility(View.INVISIBLE);
                    setCodeButtonEnabled(false);
                    requestCaptcha();
                }
            }
        });

        // Checks the phone first, then that the code is non-empty, then the network, and sends the
        // bind request only when all three pass.
        bindConfirmTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phone) || !PhoneUtils.isMobileNumber(phone)) {
                    errorTv.setText("请输入正确的手机号码");
                    phoneErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(code)) {
                        phoneErrorLayout.setVisibility(View.INVISIBLE);
                        ToastUtils.showAlert(getActivity(), "验证码不能为空！");
                    } else {
                        phoneErrorLayout.setVisibility(View.INVISIBLE);
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.showAlert(getActivity(), "网络异常，请稍后重试！");
                        } else {
                            requestBindMobile();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the phone and code from the dialog fields at send time and posts them with userId. The
     * Handler receives what 0 on failure and what 1 with the reply string.
     */
    private void requestBindMobile() {
        RequestParams params = new RequestParams();
        params.put("action", "member");
        params.put("method", "bindMobile");
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("captcha", codeEdit.getText().toString().trim());
        params.put("uid", userId);

        HttpHelper.postWithContextCopy(getActivity(), "https://bbs-api.forum.example/interface/app/index.php", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                case 0:
                    ToastUtils.showAlert(getActivity(), "绑定手机号失败，请重试！");
                    break;
                case 1:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            String status = resultObj.getString("status");
                            // On status "0" it marks the account as having a mobile, closes the
                            // dialog and keyboard, hides the bind icon, and adds 5 to the
                            // displayed calorie count. For example, "12" becomes 17卡路里.
                            if ("0".equals(status)) {
                                Logger2.info("Tag", "绑定成功！");
                                hasMobile = true;
                                bindDialog.dismiss();
                                if (inputManager.isActive()) {
                                    inputManager.hideSoftInputFromWindow(bindConfirmTv.getWindowToken(), 0);
                                }

                                ToastUtils.showBindMobileToast(getActivity());
                                bindPhoneIv.setVisibility(View.GONE);
                                int cla = Integer.parseInt(userInfo.getCalorie()) + 5;
                                calorieTitleTv.setText(String.valueOf(cla) + "卡路里");
                                userInfo.setCalorie(String.valueOf(cla));

                            } else if ("1".equals(status)) {
                                // On status "1" the server's data text is shown as the error
                                // message.
                                String data = resultObj.getString("data");
                                ToastUtils.showAlert(getActivity(), data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showAlert(getActivity(), "绑定手机号失败，请重试！");
                    }
                    break;
                }
            }
        });
    }

    /**
     * Sets clickable, enabled and the background together, so the button's look always matches
     * whether it accepts taps.
     */
    private void setCodeButtonEnabled(boolean isEnabled) {
        getCodeTv.setClickable(isEnabled);
        getCodeTv.setEnabled(isEnabled);
        if (isEnabled) {
            getCodeTv.setBackgroundResource(R.drawable.shape_bind_tel_number_get_code_click);
        } else {
            getCodeTv.setBackgroundResource(R.drawable.shape_bind_tel_number_get_code_not_click);
        }
    }

    /**
     * Sends the SMS code request for the dialog's phone with sendtype 2, the app version, the
     * platform tag and the device IP. Every failure path enables the button again so the user can
     * retry.
     */
    private void requestCaptcha() {
        Logger2.info("Tag", "发送验证码");
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            setCodeButtonEnabled(true);
            ToastUtils.showAlert(getActivity(), "网络异常，请稍后重试！");
        } else {
            RequestParams params = new RequestParams();
            params.put("action", "sms");
            params.put("method", "sendCaptcha");
            params.put("mobile", phoneEdit.getText().toString().trim());
            params.put("sendtype", "2");
            params.put("version", InstallUtil.getCachedVersionName(getActivity()));
            params.put("apptype", "and");
            params.put("ip", NetworkUtils.getIpAddress());
            // The reply comes back as a Message: what 0 means the request failed, and what 1
            // carries the reply string in obj.
            HttpHelper.postWithContextCopy(getActivity(), "https://bbs-api.forum.example/interface/app/index.php", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                    case 0:
                        setCodeButtonEnabled(true);
                        ToastUtils.showAlert(getActivity(), "获取验证码失败，请重试！");
                        break;
                    case 1:
                        String content = (String) msg.obj;
                        Logger2.info("Tag", "获取验证码返回");
                        if (!TextUtils.isEmpty(content)) {
                            phoneErrorLayout.setVisibility(View.INVISIBLE);
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String status = jsonObject.getString("status");
                                // On success the button stays disabled while the 60-second
                                // countdown runs.
                                if ("0".equals(status)) {
                                    // 仅校验返回中含验证码，不写入日志
                                    jsonObject.getJSONObject("data").getString("captcha");
                                    Logger2.info("Tag", "验证码已发送");
                                    setCodeButtonEnabled(false);
                                    countdown = 60;
                                    // Pending ticks are removed before the first new one is sent,
                                    // so a second countdown cannot run alongside an earlier one.
                                    countdownHandler.removeMessages(MSG_TICK);
                                    countdownHandler.sendEmptyMessage(MSG_TICK);

                                    if (countdown <= 0) {
                                        countdownHandler.sendEmptyMessage(MSG_RESET);
                                    }

                                } else if ("1".equals(status)) {
                                    // On status "1" the server's data text is shown in the error
                                    // row and the button is enabled again.
                                    String data = jsonObject.getString("data");
                                    setCodeButtonEnabled(true);
                                    errorTv.setText(data);
                                    phoneErrorLayout.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty reply is handled the same way as a failed request.
                            setCodeButtonEnabled(true);
                            ToastUtils.showAlert(getActivity(), "获取验证码失败，请重试！");
                        }
                        break;
                    }
                }
            });
        }
    }

    /**
     * Builds a share sheet anchored to the bottom of the screen that dismisses on outside touch.
     * Every platform button shares the same web link, title, description and launcher-icon
     * thumbnail.
     */
    private void showShareDialog() {

        /* 加载Dialog布局 */
        final View dialogContentView = getActivity().getLayoutInflater().inflate(R.layout.activity_zidingyifenxiangui, null);

        /* 给Dialog设置样式 */
        final Dialog fenxiangDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle1);
        fenxiangDialog.setContentView(dialogContentView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = fenxiangDialog.getWindow(); // 得到Dialog窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = LinearLayout.LayoutParams.FILL_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        fenxiangDialog.onWindowAttributesChanged(wl);
        fenxiangDialog.setCanceledOnTouchOutside(true);
        fenxiangDialog.show();

        LinearLayout weixin = (LinearLayout) dialogContentView.findViewById(R.id.weixinbutton);
        LinearLayout qq = (LinearLayout) dialogContentView.findViewById(R.id.qqbutton);
        LinearLayout xinlang = (LinearLayout) dialogContentView.findViewById(R.id.xinlangbutton);
        LinearLayout pengyouquan = (LinearLayout) dialogContentView.findViewById(R.id.pengyouquanbutton);
        LinearLayout qqkongjianbutton = (LinearLayout) dialogContentView.findViewById(R.id.qqkongjianbutton);

        LinearLayout fuzhilianjie = (LinearLayout) dialogContentView.findViewById(R.id.fuzhilianjie);
        ImageView quxiao = (ImageView) dialogContentView.findViewById(R.id.quxiao);
        TextView fenxiangdao = (TextView) dialogContentView.findViewById(R.id.fenxiangdao);
        fenxiangdao.setText("分享到");

        // The launcher icon is decoded once per dialog and used as the thumbnail for all
        // platforms.
        Bitmap image = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
        final UMImage thumbImage = new UMImage(getActivity(), image);

        // The platform buttons first dismiss the sheet, then share through ShareAction, and differ
        // only in the SHARE_MEDIA target; results arrive in shareListener.
        weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fenxiangDialog.dismiss();
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setThumb(thumbImage);  //缩略图
                web.setDescription(shareDesc);//描述
                new ShareAction(getActivity()).withText(shareDesc)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener)
                    .share();
            }
        });

        qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fenxiangDialog.dismiss();
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setThumb(thumbImage);  //缩略图
                web.setDescription(shareDesc);//描述
                new ShareAction(getActivity()).withText(shareDesc)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(shareListener)
                    .share();
            }
        });

        xinlang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fenxiangDialog.dismiss();
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setThumb(thumbImage);  //缩略图
                web.setDescription(shareDesc);//描述
                new ShareAction(getActivity()).withText(shareDesc)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(shareListener)
                    .share();
            }
        });

        pengyouquan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fenxiangDialog.dismiss();
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setThumb(thumbImage);  //缩略图
                web.setDescription(shareDesc);//描述
                new ShareAction(getActivity()).withText(shareDesc)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .share();
            }
        });

        qqkongjianbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fenxiangDialog.dismiss();
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);//标题
                web.setThumb(thumbImage);  //缩略图
                web.setDescription(shareDesc);//描述
                new ShareAction(getActivity()).withText(shareDesc)
                    .withMedia(web)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(shareListener)
                    .share();
            }
        });

        // The copy-link row is set invisible, although its listener is still attached below.
        fuzhilianjie.setVisibility(View.INVISIBLE);

        fuzhilianjie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fenxiangDialog.dismiss();
                // Above API level HONEYCOMB the link goes in as a ClipData with the share title as
                // its label; otherwise only the link text is set.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    //复制
                    ClipboardManager c = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    c.setPrimaryClip(ClipData.newPlainText(shareTitle, shareUrl));

                } else {
                    //复制
                    android.text.ClipboardManager c = (android.text.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                    c.setText(shareUrl);

                }
                Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT).show();

            }
        });
        // The cancel icon only closes the sheet.
        quxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fenxiangDialog.dismiss();
            }
        });

    }

    /**
     * Reports the share outcome with a short toast for success, failure and cancel; the start of a
     * share does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * When no one is logged in, the header is reset to the circular default avatar, so a
     * logged-out tab does not keep showing the previous user's picture.
     */
    @Override
    public void onStop() {
        if (AppUtils.isBlank(userId)) {
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(Integer.valueOf(R.mipmap.default_avatar))
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(com.bumptech.glide.Glide.get(getContext()).getBitmapPool())}).crossFade().into(headerIv);
        }

        super.onStop();
    }

    /**
     * Asks the server whether today's sign-in is done and labels signTv to match. If the digest
     * algorithm is unavailable, the exception is caught and no request is sent.
     */
    private void requestSignStatus() {
        try {
            // The token is the hex digest of uid + signSalt + signStepInit, trimmed; for uid 123
            // the input is 123calendarinitSign.
            String token = SignUtil.digestToHex(new StringBuffer(userId + signSalt + signStepInit).toString().trim());
            if (AppUtils.isNetworkAvailable(getActivity())) {
                RequestParams params = new RequestParams();
                params.put("action", "member");
                params.put("method", "sign");
                params.put("uid", userId);
                params.put("step", signStepInit);
                params.put("token", token);
                HttpHelper.getWithParamsCallback(getActivity(), "https://bbs-api.forum.example/interface/app/index.php", params, new HttpHelper.StringCallback() {
                    @Override
                    public void onResponse(String content) {
                        // As with the profile request, a reply of "-1" or a blank reply leaves the
                        // label unchanged.
                        if ("-1".equals(content) || AppUtils.isBlank(content)) {
                            return;
                        }

                        try {
                            JSONObject resultObj = new JSONObject(content);
                            String status = resultObj.getString("status");
                            // A signed value of "0" shows the sign label and "1" shows the signed
                            // label; any other value leaves the text as it is.
                            if ("0".equals(status)) {
                                JSONObject data = resultObj.getJSONObject("data");
                                String signed = data.getString("signed");
                                if ("0".equals(signed)) {
                                    signTv.setText("签到");
                                } else if ("1".equals(signed)) {
                                    signTv.setText(" 已签到");
                                }
                            } else {
                                // Any status other than "0" falls back to the sign label.
                                signTv.setText("签到");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the uid and auth token from UserUtil; both the login layout and all the requests
     * depend on these two fields.
     */
    private void loadAccount() {
        userId = UserUtil.getUid(getActivity());
        oauthToken = UserUtil.getAuth(getActivity());
    }

    /**
     * Runs when the tab is shown or hidden without a resume. Unlike onResume, it neither switches
     * the layouts nor refreshes the sign status.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible it reloads the account and refreshes the profile if a uid is
        // present.
        if (!hidden) {
            loadAccount();
            if (!TextUtils.isEmpty(userId)) {
                refreshUserData();
            }
            // Shows the cached verify icon right away; the profile refresh replaces it later when
            // its reply arrives.
            loadVerifyIcon();
        }
    }
}
