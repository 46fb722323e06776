/*
 * Shows one user's profile page and the actions on it. initData reads the target uid from the
 * intent, builds the views and three tab fragments, then loadUserInfo posts a profile request. Its
 * reply, routed by request code through onResponse, fills the header, the tab counts and the
 * relation icon. Follow, unfollow and chat-block actions post further requests whose replies
 * update the shared fields relationDirection and chatBlockStatus, which the tap handlers and the
 * settings dialog read back. Events received in onEvent2 open a full-screen image gallery, reveal
 * the bottom bar or reload the profile.
 */
package com.dramevik.circle.truckfriends;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseAppCompatActivity;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.session.helper.ChatNoSpeak;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.dramevik.chat.login.ImLoginHelper;
import com.dramevik.chat.session.SessionHelper;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.model.ForumUserinfoModel;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.adapter.FragmentTabsAdapter;
import com.dramevik.circle.truckfriends.fragment.FollowerListFragment;
import com.dramevik.circle.truckfriends.fragment.FollowingFragment;
import com.dramevik.circle.truckfriends.fragment.UserDynamicListFragment;
import com.dramevik.circle.truckfriends.util.AppBarStateChangeListener;
import com.dramevik.circle.truckfriends.util.BigImageViewer;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.PagerSlidingTabStrip;
import com.dramevik.circle.view.ViewPagerFixed;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleUserInfoActivity extends BaseAppCompatActivity {

    /**
     * Uid of the profile being shown, taken from the "uid" intent extra; myUid is the signed-in
     * user's uid and is sent with every circle API request.
     */
    private String targetUid;
    private String myUid;
    /**
     * Set to true in loadUserInfo when both uids match; while true the follow/chat bottom bar is
     * never shown and the settings button stays hidden.
     */
    private boolean isSelf;

    private View topBackView;
    /**
     * These gallery views are handed to BigImageViewer.show when a gallery event arrives;
     * bigAreaView's visibility also decides whether Back closes the gallery or the page.
     */
    private View mainLaunchView;
    private View bigAreaView;
    private TextView backView;
    private TextView saveView;
    private TextView galleryIndexView;
    private ViewPagerFixed imageViewPager;
    /**
     * Set only by event 4117; together with a visible bigAreaView it makes onBackPressed close the
     * gallery instead of leaving.
     */
    private BigImageViewer galleryHelper;
    private View bottomArea;

    private ImageView portraitView;
    private ImageView genderView;
    private TextView nameView;
    private TextView summaryView;
    private TextView signatureView;
    private ImageView relationIcon;

    private ImageView settingView;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private FragmentTabsAdapter pagerAdapter;
    /**
     * Tab titles in pager order; the tab provider pairs titles[i] with counts[i], so both arrays
     * must stay in the fragment order used in initFragments.
     */
    private String[] titles = {"动态", "关注", "粉丝"};
    /**
     * Indexes 0 to 2 are overwritten from the profile reply (sumlog, userConcernCount,
     * userFansCount); before that reply every tab shows 0.
     */
    private Integer[] counts = {0, 0, 0, 0};
    /**
     * Stays null until a successful profile reply; toggleConcern refuses to act while it is null,
     * and any value other than 0, 1 or 3 makes it do nothing.
     */
    private String relationDirection;// 0=没有关系，1=我关注他，3=我和他互相关注
    /**
     * Stays null until the block-status reply (request 4100) arrives; while null the block button
     * in the settings dialog neither changes its label nor sends a request.
     */
    private String chatBlockStatus;// 0=未屏蔽，1=已屏蔽

    private View lineTop;

    @Override
    public void initLayout() {
        setTranslucentStatus();
        setContentView(R.layout.activity_circle_user_info);
    }

    @Override
    public void initData() {
        // A missing extra only shows a toast and finishes, so no views are bound; the statistics
        // event above is still logged with a null uid.
        targetUid = getIntent().getStringExtra("uid");
        StatisticsUtils.onEvent(this, "查看个人信息", "查看个人信息", targetUid, 2, targetUid);
        myUid = UserUtil.getUid(getApplicationContext());
        if (targetUid == null) {
            ToastUtils.showToast(getApplicationContext(), "数据参数不全");
            finish();
        } else {
            initViews();
            // The tabs stay hidden until a profile reply with status "ok" makes them visible again
            // in onResponse.
            tabStrip.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            loadUserInfo(true);
        }
    }

    // 加载用户信息
    private void loadUserInfo(boolean showLoadingIndicator) {
        // Only the first load shows the loading indicator; reloads triggered by events pass false.
        if (showLoadingIndicator) showLoading();
        // Offline, no request is sent and the settings button is hidden, so the page keeps its
        // empty layout until a reload event arrives.
        if (!AppUtils.isNetworkAvailable(this)) {
            ActivityHelper.showToast("请检查网络设置");
            settingView.setVisibility(View.GONE);
        } else {
            // Both branches post with request code 4097, so onResponse handles the own-profile and
            // other-profile replies the same way; only the other-profile URL adds exituid with the
            // target uid.
            if (TextUtils.equals(targetUid, myUid)) {
                // 如果是自己的
                isSelf = true;
                post(4097, "https://circle-api.example/index.php?c=index&uid=" + myUid, new String[0]);
                settingView.setVisibility(View.GONE);
            } else {
                post(4097, "https://circle-api.example/index.php?c=index&uid=" + myUid + "&exituid=" + targetUid,
                        new String[0]);
                settingView.setVisibility(View.VISIBLE);
                // Block status is fetched only for other users, so on one's own profile
                // chatBlockStatus stays null.
                checkBadRelation();
            }
        }
    }

    AppBarLayout appBarLayout;
    /**
     * Filled from the 4097 reply; openChat needs it for the session uid and nickname, and silently
     * does nothing while it is null.
     */
    ForumUserinfoModel userInfo;
    private Toolbar toolbar;

    private void initViews() {
        // 图片浏览视图相关
        mainLaunchView = findViewById(R.id.main_lunch_view);
        bigAreaView = findView(R.id.img_big_area);
        saveView = (TextView) findView(R.id.tv_save);
        lineTop = findView(R.id.line_top);
        backView = (TextView) findView(R.id.tv_back);
        galleryIndexView = (TextView) findView(R.id.tv_gallery_index);
        imageViewPager = (ViewPagerFixed) findView(R.id.image_viewPager);

        // 用户信息相关
        topBackView = findViewAndClick(R.id.userinfo_top_back);
        settingView = (ImageView) findViewAndClick(R.id.userinfo_top_setting);
        // Hidden until loadUserInfo decides whether the page is someone else's profile.
        settingView.setVisibility(View.GONE);
        bottomArea = findView(R.id.userinfo_bottom_area);

        // initData calls this before loadUserInfo assigns isSelf, so here isSelf still holds its
        // default false and these views are bound.
        if (!isSelf) {
            findViewAndClick(R.id.rl_relation);
            findViewAndClick(R.id.rl_chat);
            relationIcon = (ImageView) findView(R.id.iv_relation);
        }

        nameView = (TextView) findView(R.id.tv_name);
        summaryView = (TextView) findView(R.id.tv_summary);
        signatureView = (TextView) findView(R.id.tv_user_signature);
        portraitView = (ImageView) findView(R.id.iv_portrait);
        genderView = (ImageView) findView(R.id.iv_gender);

        appBarLayout = (AppBarLayout) findView(R.id.layout_appbar);
        toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // tab
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Each tab view is inflated on demand from titles[i] and counts[i]; counts are read only
        // when a tab view is built, which is why onResponse calls refreshTabs after updating them.
        tabStrip.setProvider(new PagerSlidingTabStrip.TabViewProvider() {
            @Override
            public View getTabView(int i) {
                View view = getLayoutInflater().inflate(R.layout.user_item_nav, null);
                TextView titleView = (TextView) view.findViewById(R.id.title);
                titleView.setText(titles[i]);
                TextView contentView = (TextView) view.findViewById(R.id.content);
                contentView.setText(ActivityHelper.formatCount(counts[i]));
                return view;
            }
        });
        // Add listener
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    topBackView.setVisibility(View.VISIBLE);
                    lineTop.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    setBackgroundCompat(settingView, R.mipmap.unmoment_home_handle_white);
                } else if (state == State.COLLAPSED) {
                    topBackView.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    lineTop.setVisibility(View.VISIBLE);
                    setBackgroundCompat(settingView, R.mipmap.unmoment_home_handle_gre);
                } else {
                    topBackView.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.GONE);
                    lineTop.setVisibility(View.GONE);
                }
            }
        });
        findViewAndClick(R.id.back_toolbar);
        initFragments();
    }

    /**
     * Fragment order (posts, following, followers) must match titles and counts; all three receive
     * the target uid rather than myUid.
     */
    private void initFragments() {
        // init fragments
        List<Fragment> fragments = new ArrayList<Fragment>();

        UserDynamicListFragment dynamicListFragment = new UserDynamicListFragment();
        dynamicListFragment.setUid(targetUid);
        fragments.add(dynamicListFragment);

        FollowingFragment followingFragment = new FollowingFragment();
        followingFragment.setExitUid(targetUid);
        fragments.add(followingFragment);

        FollowerListFragment followerListFragment = new FollowerListFragment();
        followerListFragment.setUserId(targetUid);
        fragments.add(followerListFragment);
        // init adapter
        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The limit of 5 is above the three pages, so every fragment stays alive while switching
        // tabs and is not rebuilt.
        viewPager.setOffscreenPageLimit(5);
        tabStrip.setViewPager(viewPager);
        // UserLevelUtil.pendingCount is a static value set elsewhere that selects the starting
        // tab, for example 2 opens the follower tab. It is reset to 0 so the next opening starts
        // on the first tab.
        viewPager.setCurrentItem(UserLevelUtil.pendingCount);// 设置当前项
        tabStrip.setScrollOffset(UserLevelUtil.pendingCount);// 设置偏移量
        UserLevelUtil.pendingCount = 0;// 重新设置为0
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any video still playing in the fragments once the page is no longer visible.
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Three different back controls share one case and all simply finish the page.
        switch (v.getId()) {
            case R.id.back_toolbar:
            case R.id.userinfo_top_back:
            case R.id.back:
                finish();
                break;
            case R.id.userinfo_top_setting:
                showAvatarDialog();
                break;
            case R.id.rl_relation:
                toggleConcern();
                break;
            case R.id.rl_chat:
                // The forbidden check runs asynchronously; a forbidden user only sees
                // ChatNoSpeak.forbiddenReason and no chat is opened.
                AppUtils.checkUserForbidden(getApplicationContext(), new HttpHelper.BooleanCallback() {
                    @Override
                    public void onResult(boolean forbidded) {
                        if (forbidded) {
                            Toast.makeText(getApplicationContext(), ChatNoSpeak.forbiddenReason, Toast.LENGTH_SHORT).show();
                        } else {
                            // When the IM client is already logged in the chat opens directly;
                            // otherwise a login is attempted first, and the chat opens only if the
                            // handler gets what == 1. Any other result is ignored without a
                            // message.
                            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                openChat();
                            } else {
                                ImLoginHelper.loadUserInfo(CircleUserInfoActivity.this, UserUtil.getUid(CircleUserInfoActivity.this), new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        switch (msg.what) {
                                            case 1:
                                                openChat();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Fetches the signed-in user's own identity record (exituid is myUid, not the target) and
     * prompts for verification. With a non-empty alertnotice, verifystatus 0 or 3 opens the dialog
     * and 2 shows a toast; any other status, or an empty notice, shows nothing.
     */
    private void requestUserInfo() {
        RequestParams params = new RequestParams();
        params.put("type", "user");
        params.put("action", "UserInfo");
        params.put("exituid", myUid);
        params.put("version", InstallUtil.getCachedVersionName(this));

        // Replies arrive on the handler with what 1 for a body and 0 for a failed request; this
        // API marks success with status "0", unlike the circle API's "ok".
        HttpHelper.postWithContextCopy(this, "https://bbs-api.example/interface/app/index.php", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        String result = (String) msg.obj;
                        Logger2.debug("Tag", "个人result：" + result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if ("0".equals(status)) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // These defaults mean a reply without an indentity object
                                    // leaves alertnotice empty, so nothing is shown.
                                    int ischeck = 0;
                                    String alertnotice = "";
                                    if (data.has("indentity")) {
                                        JSONObject indentity = data.getJSONObject("indentity");
                                        if (indentity.has("verifystatus"))
                                            ischeck = indentity.getInt("verifystatus");
                                        if (indentity.has("alertnotice"))
                                            alertnotice = indentity.getString("alertnotice");
                                    }
                                    if (!TextUtils.isEmpty(alertnotice)) {
                                        if (ischeck == 0) {// 未验证
                                            showVerifyDialog(ischeck, alertnotice);
                                        } else if (ischeck == 2) {// 审核中
                                            ToastUtils.showText(CircleUserInfoActivity.this, alertnotice);
                                        } else if (ischeck == 3) {// 未通过
                                            showVerifyDialog(ischeck, alertnotice);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 0:
                        Logger2.debug("Tag", "个人信息数据请求失败");
                        break;
                }
            }
        });
    }

    /**
     * Only a user whose cached verify status is 1 can open a one-to-one chat; anyone else triggers
     * requestUserInfo, which may show the verification prompt instead.
     */
    private void openChat() {
        if (UserUtil.getVerifyStatus(this) == 1) {
            if (userInfo != null)
                SessionHelper.startP2PSessionFrom(CircleUserInfoActivity.this, userInfo.getUid(), userInfo.getNickname());
        } else {
            requestUserInfo();
        }
    }

    /**
     * Reuses the logout dialog layout: tv_cancle dismisses, tv_message shows the server notice,
     * and tv_commit opens the identity verification web page. Status 0 and 3 set different button
     * texts; other values keep the layout's own text.
     */
    private void showVerifyDialog(final int ischeck, String alertnotice) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_cancle);
        TextView tvGo = (TextView) window.findViewById(R.id.tv_message);
        tvGo.setText(alertnotice);
        TextView tvCommit = (TextView) window.findViewById(R.id.tv_commit);
        if (ischeck == 0) {// 未认证
            tvCommit.setText("立即认证");
        } else if (ischeck == 3) {// 认证失败
            tvCommit.setText("重新认证");
        }
        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                ZhangHaoMiMaActivity.startCommonWeb(CircleUserInfoActivity.this, "身份认证", ApiUrls.verifyIdentityUrl, "0");
            }
        });
    }

    /**
     * Direction "0" follows immediately via request 4098 with a loading indicator, while "1" and
     * "3" ask for confirmation first. Only "3" logs the unfollow statistics event, and it does so
     * before the dialog is answered.
     */
    private void toggleConcern() {
        if (relationDirection == null) {
            ToastUtils.showText(getApplicationContext(), "数据加载未完成");
        } else {
            if (TextUtils.equals(relationDirection, "0")) {
                StatisticsUtils.onEvent(CircleUserInfoActivity.this, "关注行为", "关注", targetUid, 2, targetUid);
                // 关注他
                showLoading();
                post(4098, "https://circle-api.example/index.php?c=homeFriend&m=addConcern&fuid=" + targetUid
                        + "&uid=" + myUid, new String[0]);
            }
            if (TextUtils.equals(relationDirection, "1")) {
                showCancelConcernDialog();
            }
            if (TextUtils.equals(relationDirection, "3")) {
                // 取消关注
                StatisticsUtils.onEvent(CircleUserInfoActivity.this, "关注行为", "取消关注", targetUid, 2, targetUid);
                showCancelConcernDialog();
            }
        }
    }

    private void checkBadRelation() {
        // The three block-list calls post to the same endpoint with different method names; their
        // distinct request codes 4100 to 4102 let onResponse tell the replies apart.
        post(4100, "https://bbs-api.example/interface/app/index.php?", "action", "Netease", "method", "ishaveBadRelation", "uid", UserUtil.getUid(), "targetUid", targetUid, "rtype", "1");
    }

    private void addToBadRelation() {
        post(4101, "https://bbs-api.example/interface/app/index.php?", "action", "Netease", "method", "addToBadRelation", "uid", UserUtil.getUid(), "targetUid", targetUid, "rtype", "1");
    }

    private void removeFromBadRelation() {
        post(4102, "https://bbs-api.example/interface/app/index.php?", "action", "Netease", "method", "deleteBadRelation", "uid", UserUtil.getUid(), "targetUid", targetUid, "rtype", "1");
    }

    @Override
    public void onBackPressed() {
        // While the gallery overlay is open, Back closes it instead of leaving; both conditions
        // are needed because galleryHelper keeps its last value after closing.
        if (bigAreaView.getVisibility() == View.VISIBLE && galleryHelper != null) {
            galleryHelper.close();
        } else {
            fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent2(int evtCode, Object... data) {
        switch (evtCode) {
            case 4117:
                // Gallery events that arrive while the page is not resumed are dropped; data[0]
                // must be a BigImageViewer or the cast fails.
                if (!resumed) return;
                galleryHelper = (BigImageViewer) data[0];
                galleryHelper.show(this, imageViewPager, backView, saveView, galleryIndexView, mainLaunchView, bigAreaView);
                showContentViews();
                break;
            case 4120:
                // The bottom bar is only restored for other users' profiles, since one's own
                // profile never shows it.
                if (!isSelf) {
                    bottomArea.setVisibility(View.VISIBLE);
                }
                break;
            case 4130:
                // Codes 4130, 4131, 8197 and 4137 all reload the profile without the loading
                // indicator. This activity fires 4137 itself after follow or unfollow, so its own
                // counts refresh too.
                loadUserInfo(false);
                break;
            case 4131:
            case 8197:
                loadUserInfo(false);
                break;
            case 4137:
                loadUserInfo(false);
                break;
        }
    }

    /**
     * Shows the full-screen gallery controls and hides the bottom bar so it does not overlap the
     * gallery.
     */
    private void showContentViews() {
        saveView.setVisibility(View.VISIBLE);
        galleryIndexView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        bigAreaView.setVisibility(View.VISIBLE);
        bottomArea.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(int requestCode, JSONObject response) {
        super.onResponse(requestCode, response);
        switch (requestCode) {
            case 4097:
                // Any status other than "ok" leaves the tabs hidden and all views untouched.
                if (TextUtils.equals(response.optString("status"), "ok")) {
                    tabStrip.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    // The "info" object is parsed twice: once by fastjson into the model for
                    // display, and again below with org.json for the counts, which the model is
                    // not used for.
                    userInfo = JSON.parseObject(response.optString("info"), ForumUserinfoModel.class);
                    if (TextUtils.isEmpty(userInfo.getShenfen())) {
                        // The summary reads "Lv" + level + title + "·" + calories, with the
                        // identity prefix added when present. For example, identity "A", level 3,
                        // title "X" and 120 calories gives "A·Lv3X·120卡路里".
                        summaryView.setText("Lv" + userInfo.getLevel() + userInfo.getTitle() + "·" + userInfo.getCalorie() + "卡路里");
                    } else {
                        summaryView.setText(userInfo.getShenfen() + "·" + "Lv" + userInfo.getLevel() + userInfo.getTitle() + "·" + userInfo.getCalorie() + "卡路里");
                    }
                    if (TextUtils.isEmpty(userInfo.getBio())) {
                        signatureView.setText("个性签名：没有留下任何文字");
                    } else {
                        signatureView.setText("个性签名：" + userInfo.getBio());
                    }
                    nameView.setText(userInfo.getNickname());
                    ImageLoader.loadWithBlurPlaceholder(userInfo.getAvatar(), portraitView, R.mipmap.default_avatar);
                    // The verification icon is shown in the gender view only when a URL is
                    // present; nothing here hides it again on a later reload.
                    if (!TextUtils.isEmpty(userInfo.getVerifyIconUrl())) {
                        ImageLoader.loadImage(userInfo.getVerifyIconUrl(), genderView);
                        genderView.setVisibility(View.VISIBLE);
                    }
                    try {
                        JSONObject infoData = response.getJSONObject("info");
                        counts[0] = infoData.optInt("sumlog");
                        counts[1] = infoData.optInt("userConcernCount");
                        counts[2] = infoData.optInt("userFansCount");
                        tabStrip.refreshTabs();
                        // relationDirection is stored for every reply, but the icon changes only
                        // for 0, 1 or 3; any other value keeps the previous icon.
                        if (!isSelf) {
                            bottomArea.setVisibility(View.VISIBLE);
                            relationDirection = infoData.optString("direction");
                            if (TextUtils.equals(relationDirection, "0")) {
                                relationIcon.setImageResource(R.mipmap.moment_add_);
                            }
                            if (TextUtils.equals(relationDirection, "1")) {
                                relationIcon.setImageResource(R.mipmap.moment_friends_);
                            }
                            if (TextUtils.equals(relationDirection, "3")) {
                                relationIcon.setImageResource(R.mipmap.moment_each_);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4098:
                // After a follow, the server's direction decides the new state: "3" means the
                // follow is now mutual, and anything else becomes "1". Without an info object the
                // local state stays "0", and only the 4137 reload corrects it.
                if (TextUtils.equals("ok", response.optString("status"))) {
                    ToastUtils.showToast(getApplicationContext(), "关注成功");
                    EventDispatcher.notifyListeners(4137);
                    JSONObject infoObj = response.optJSONObject("info");
                    if (infoObj != null) {
                        relationIcon.setBackgroundDrawable(null);
                        if (infoObj.optString("direction").equals("3")) {
                            relationDirection = "3";
                            relationIcon.setImageResource(R.mipmap.moment_each_);
                        } else {
                            relationDirection = "1";
                            relationIcon.setImageResource(R.mipmap.moment_friends_);
                        }
                    }
                }
                break;
            case 4099:
                // A successful unfollow resets the state to "0" locally, then broadcasts 4137 so
                // this page and any other listeners reload.
                if (TextUtils.equals("ok", response.optString("status"))) {
                    ToastUtils.showToast(getApplicationContext(), "取消关注成功");
                    relationIcon.setBackgroundDrawable(null);
                    relationDirection = "0";
                    relationIcon.setImageResource(R.mipmap.moment_add_);
                    EventDispatcher.notifyListeners(4137);
                }
                break;
            case 4100:
                // The block-status reply uses "0" for success; the stored "ishave" value is
                // expected to be "0" or "1", which is all the settings dialog checks for.
                if (TextUtils.equals("0", response.optString("status"))) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        chatBlockStatus = data.optString("ishave");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 4101:
                // A successful block or unblock updates chatBlockStatus locally without
                // refetching, and shows the server's message; any failure shows a fixed "修改失败"
                // text instead.
                if (TextUtils.equals("0", response.optString("status"))) {
                    chatBlockStatus = "1";
                    ActivityHelper.showToast(response.optString("msg"));
                } else {
                    ActivityHelper.showToast("修改失败");
                }
                break;
            case 4102:
                if (TextUtils.equals("0", response.optString("status"))) {
                    chatBlockStatus = "0";
                    ActivityHelper.showToast(response.optString("msg"));
                } else {
                    ActivityHelper.showToast("修改失败");
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(int requestCode) {
        // Only a failed profile request is handled, by hiding the settings button; failures of the
        // other requests are ignored here.
        switch (requestCode) {
            case 4097:
                settingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Confirmation for unfollowing; only the confirm button sends request 4099, and its reply
     * resets the relation in onResponse.
     */
    private void showCancelConcernDialog() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_cancle);
        TextView tvGo = (TextView) window.findViewById(R.id.tv_message);
        tvGo.setText("确定要取消关注吗？");

        TextView tvCommit = (TextView) window.findViewById(R.id.tv_commit);

        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                post(4099, "https://circle-api.example/index.php?c=homeFriend&m=cancelConcern&fuid=" + targetUid
                        + "&uid=" + myUid, new String[0]);
                showLoading();
            }
        });

    }

    /**
     * Opens a full-width bottom sheet that can be dismissed by touching outside. Its three buttons
     * follow or unfollow, block or unblock chat, and cancel.
     */
    private void showAvatarDialog() {
        final View dialogWindow = getLayoutInflater().inflate(R.layout.dialog_touxiangxuanze, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogWindow, vl);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView btnConcern = (TextView) dialogWindow.findViewById(R.id.paizhaoanniu);
        TextView btnChat = (TextView) dialogWindow.findViewById(R.id.congxiangcexuanzeanniu);
        TextView btnCancel = (TextView) dialogWindow.findViewById(R.id.quxiaoanniu);

        // With relationDirection still null, the follow button keeps the layout's default text.
        if (TextUtils.equals(relationDirection, "0")) {
            btnConcern.setText("加关注");
        }
        if (TextUtils.equals(relationDirection, "1")) {
            btnConcern.setText("取消关注");
            btnConcern.setTextColor(getResources().getColor(R.color.color_circle_cancel_the_attention));
        }
        if (TextUtils.equals(relationDirection, "3")) {
            btnConcern.setText("取消关注");
            btnConcern.setTextColor(getResources().getColor(R.color.color_circle_cancel_the_attention));
        }
        btnConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For directions "1" and "3" this opens a second confirmation dialog, while the
                // sheet itself is closed right after.
                toggleConcern();
                dialog.cancel();
            }
        });

        // While chatBlockStatus is null, the block button keeps its layout text and tapping it
        // only closes the sheet.
        if (TextUtils.equals(chatBlockStatus, "1"))
            btnChat.setText("取消屏蔽聊天消息");
        else if (TextUtils.equals(chatBlockStatus, "0"))
            btnChat.setText("屏蔽聊天消息");
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(chatBlockStatus, "1")) {
                    // showLoading runs before the request so the indicator covers the 4101 or 4102
                    // round trip.
                    showLoading();
                    removeFromBadRelation();
                } else if (TextUtils.equals(chatBlockStatus, "0")) {
                    showLoading();
                    addToBadRelation();
                }
                dialog.cancel();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    // 分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
