/*
 * Shows another user's profile page. initView reads the target uid from the "his_uid" extra and
 * sets up the posts and replies tabs. loadUserInfo then requests the profile, and userInfoHandler
 * fills userInfo and calls updateView. updateView draws the header and sets relationState from the
 * server's isfriend value. The follow button reads relationState to choose between follow, a
 * confirm dialog or re-follow. sendFriendRequest turns relationState into an add or delete
 * operation, and friendActionHandler reverts a follow the server rejected. relationState is the
 * one piece of state shared by the click, dialog, request and response paths.
 */
package com.dramevik.circle.personalcenter.activity;

import com.dramevik.circle.utils.AppUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.UserInfo;
import com.dramevik.circle.fragment.PostListFragment;
import com.dramevik.circle.fragment.ReplyListFragment;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.PagerSlidingTabStrip;
import com.umeng.message.PushAgent;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人信息
 */


public class HisData extends FragmentActivity implements View.OnClickListener {
    /**
     * Holds this activity once initView runs; used as the context for UserUtil.getUid.
     */
    private HisData activity;
    /**
     * The profile owner's uid, read from the "his_uid" extra with "" as fallback; it is sent with
     * every request and compared to the logged-in uid.
     */
    private String hisUid;
    private ImageView ivBack;
    private ImageView headerImage;
    private ImageView certifyIcon;  //认证
    private RelativeLayout layoutFans;
    private RelativeLayout layoutFocus;
    private TextView nameText;
    private TextView focusText;
    private TextView fansText;
    private TextView rankText;
    private TextView integralText;
    private TextView friendStatusText;
    private UserInfo userInfo;
    private LinearLayout layoutShouTai;
    private LinearLayout layoutFriendStatus;
    private ImageView friendStatusIcon;
    /**
     * Parsed from userInfo's isfriend in updateView; it is only read there to pick the icon and
     * seed relationState.
     */
    private int friendState;  //此种状态是服务器控制的
    /**
     * Stays 0 (int default) until updateView sets it. Once set, only 0, 1, 3 and 4 are assigned,
     * and sendFriendRequest picks its operation from this value.
     */
    private int relationState;  //关系状态，根据服务器控制的状态取的值
    //    已关注：        add        1
    //    未关注：        delete     0
    //    互相关注：      add        3
    //    取消互相关注：  delete     4

    /**
     * 打开他人信息页
     *
     * @param activity
     * @param uid
     */

    public static void start(final Activity activity, final String uid) {
        // The uid goes under "his_uid", the key initView reads back.
        Intent intent = new Intent(activity, HisData.class);
        Bundle bundle = new Bundle();
        bundle.putString("his_uid", uid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Handles responses to sendFriendRequest. A what of 1 carries the response body as a String in
     * obj; any other value besides 0 is ignored.
     */
    private Handler friendActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A what of 0 shows a toast and undoes a pending follow from 0.
                case 0:
                    Toast.makeText(HisData.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    revertFollow();
                    break;
                case 1:
                    // The cast assumes obj is a String; the body is parsed as JSON with a
                    // top-level "status".
                    String string = (String) msg.obj;
                    Logger2.log("Tag", "关注：" + string);
                    try {
                        JSONObject object = null;
                        object = new JSONObject(string);
                        String status = object.getString("status");
                        // Status "0" is the silent path. Only status "1" with data 4, 5 or 0
                        // produces a message. Any status other than "0" undoes a pending follow
                        // from 0; unparseable JSON is dropped and the button is not changed.
                        if (!status.equals("0")) {
                            revertFollow();
                            if (status.equals("1")) {
                                String data = object.getString("data");
                                if (data.equals("4")) {
                                    Toast.makeText(HisData.this, "没有该用户", Toast.LENGTH_SHORT).show();
                                } else if (data.equals("5")) {
                                    Toast.makeText(HisData.this, "禁言用户", Toast.LENGTH_SHORT).show();
                                } else if (data.equals("0")) {
                                    Toast.makeText(HisData.this, "操作失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the profile response from loadUserInfo. It acts only on what 1 with a non-empty body
     * and status "0"; any other status or an empty body leaves the page as it was.
     */
    private Handler userInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String string = (String) msg.obj;
                    Logger2.log("Tag", "他人主页：" + string);
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            JSONObject object = new JSONObject(string);
                            String status = object.getString("status");
                            if (status.equals("0")) {
                                // getString throws JSONException on any missing key. Setters
                                // before the missing key have already run, but updateView is
                                // skipped, so the screen does not change.
                                JSONObject data = object.getJSONObject("data");
                                userInfo.setRank(data.getString("rank")); // 用户等级
                                userInfo.setBirthday(data.getString("birthday")); // 生日
                                userInfo.setLastLogin(data.getString("lastlogin")); // 最后登录
                                userInfo.setWork(data.getString("work")); // 职业
                                userInfo.setWorkId(data.getString("workid")); // 职业id
                                userInfo.setCarImg(data.getString("carimg")); // 爱车
                                userInfo.setHeadPic(data.getString("headpic")); // 头像
                                userInfo.setNickname(data.getString("nikename")); // 昵称
                                userInfo.setGender(data.getString("gender")); // 性别
                                userInfo.setFrom(data.getString("from")); // 来自
                                userInfo.setLastTime(data.getString("lasttime")); // 最后活跃
                                userInfo.setPosts(data.getString("posts")); // 帖子数
                                userInfo.setRegisterTime(data.getString("registertime")); // 注册
                                userInfo.setIntegral(data.getString("integral")); // 积分
                                userInfo.setOil(data.getString("oil")); // 油
                                userInfo.setVersion(data.getString("version")); // 版本
                                userInfo.setNewPm(data.getString("newpm"));
                                userInfo.setNewSystemPm(data.getString("newsystemnewpm"));
                                userInfo.setEssencePosts(data.getString("essenceposts")); // 精华
                                userInfo.setFriends(data.getString("friends")); // 关注
                                userInfo.setFans(data.getString("fans")); // 粉丝
                                userInfo.setExtCredits8(data.getString("extcredits8")); // extcredits8
                                userInfo.setIsFriend(data.getString("isfriend")); // 关注关系（1已关注、0未关注、3互相关注）
                                userInfo.setWeFans(data.getString("wefans")); // 是否互为粉丝
                                // Collects only non-empty medalid values into a JSON array string.
                                // For example, [{"medalid":"12"},{"medalid":""}] gives ["12"];
                                // with no ids, medals stays unset.
                                JSONArray array = new JSONArray();
                                JSONArray medal_array = data.optJSONArray("medals");
                                if (medal_array != null && medal_array.length() > 0) {
                                    for (int i = 0; i < medal_array.length(); i++) {
                                        JSONObject medalObj = medal_array
                                                .getJSONObject(i);
                                        String medalId = medalObj
                                                .optString("medalid");
                                        if (!TextUtils.isEmpty(medalId)) {
                                            array.put(medalId);
                                        }
                                    }
                                }
                                if (array.length() > 0) {
                                    userInfo.setMedals(array.toString());
                                }

                                // score and indentity (spelled as the server sends it) are
                                // optional; if absent, level and identity color keep their
                                // UserInfo defaults.
                                JSONObject libiObject = data.optJSONObject("score");
                                if (libiObject != null) {
                                    userInfo.setLevel(libiObject.optInt("level"));

                                }
                                JSONObject identityObj = data.optJSONObject("indentity");
                                if (identityObj != null) {
                                    userInfo.setIdentityColor(identityObj
                                            .optString("color"));

                                }
                                updateView();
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
    };


    /**
     * Restores the unfollowed button when a follow from 0 was not recorded.
     */
    private void revertFollow() {
        // Acts only on state 1, the optimistic value set when following from 0. A failed unfollow
        // or a failed 4-to-3 re-follow is not rolled back here, so the button keeps its new look.
        if (relationState == 1) {
            relationState = 0;
            friendStatusIcon.setImageResource(R.mipmap.his_data_add_friend);
            friendStatusText.setText("关注");
        }
    }

    /**
     * 更新 UI
     */
    private void updateView() {
        //设置用户名字
        if ("false".equals(userInfo.getNickname())) {
            nameText.setText("无名卡友");
        } else {
            nameText.setText(userInfo.getNickname());
        }

        //加载用户头像
        Glide.with(getApplicationContext())
                .load(userInfo.getHeadPic())
                .error(R.mipmap.default_avatar)
                .placeholder(R.mipmap.default_avatar)
                .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                .centerCrop()
                .into(headerImage);
        //判断是否显示认证图标
        if (userInfo.getBadgeResource() > 0) {
            certifyIcon.setVisibility(View.VISIBLE);
            certifyIcon.setImageResource(userInfo.getBadgeResource());
        } else {
            certifyIcon.setVisibility(View.GONE);
        }

        integralText.setText(userInfo.getIntegral());
        rankText.setText(userInfo.getRank());
        fansText.setText(userInfo.getFans());
        focusText.setText(userInfo.getFriends());


        //判断点击自己与他人的条件，并关注关系
        if (!AppUtils.isEmpty(UserUtil.getUid(activity)) && UserUtil.getUid(activity).equals(hisUid)) {
            Logger2.log("Tag", "相等");
            layoutShouTai.setVisibility(View.GONE);
            layoutFriendStatus.setVisibility(View.GONE);
        } else {
            Logger2.log("Tag", "不相等");
            layoutShouTai.setVisibility(View.VISIBLE);
            layoutFriendStatus.setVisibility(View.VISIBLE);
            // isfriend must be a numeric string. Values other than 0, 1 and 3 leave the icon, text
            // and relationState unchanged.
            friendState = Integer.parseInt(userInfo.getIsFriend());
            if (friendState == 1) {
                friendStatusIcon.setImageResource(R.mipmap.his_data_has_friend);
                friendStatusText.setText("已关注");
                relationState = 1;
            }
            if (friendState == 0) {
                friendStatusIcon.setImageResource(R.mipmap.his_data_add_friend);
                friendStatusText.setText("关注");
                relationState = 0;
            }
            if (friendState == 3) {
                friendStatusIcon.setImageResource(R.mipmap.his_data_huxiang);
                friendStatusText.setText("互相关注");
                relationState = 3;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout_his_data);
        PushAgent.getInstance(this).onAppStart();
        initView();
        loadUserInfo();
        bindListeners();
    }


    /**
     * 网络请求 加载他人信息详情
     */
    private void loadUserInfo() {
        // When offline, no request is made and no message is shown; the header keeps its layout
        // defaults.
        if (NetworkUtils.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams();
            // Here exituid is the viewed user and newbuddyid is the logged-in user, the reverse of
            // sendFriendRequest.
            params.put("type", "user");
            params.put("action", "UserInfo");
            params.put("exituid", hisUid);
            params.put("newbuddyid", UserUtil.getUid(activity));
            HttpHelper.request(this, "https://bbs-api.forum.example/interface/app/index.php", params,
                    userInfoHandler);
        }
    }


    /**
     * getIntent().getExtras() must not be null, since "his_uid" is read from it directly. The
     * pager adapter is set up here with hisUid, so both tabs list this user's content.
     */
    public void initView() {
        activity = this;
        Bundle b = getIntent().getExtras();
        hisUid = b.getString("his_uid", "");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        headerImage = (ImageView) findViewById(R.id.iv_personal_header); //他人头像
        certifyIcon = (ImageView) findViewById(R.id.iv_renzheng); //认证
        layoutFans = (RelativeLayout) findViewById(R.id.layout_fans); //粉丝
        layoutFocus = (RelativeLayout) findViewById(R.id.layout_focus); //关注
        nameText = (TextView) findViewById(R.id.tv_personal_name); //名字
        focusText = (TextView) findViewById(R.id.tv_focus); //关注
        fansText = (TextView) findViewById(R.id.tv_fans); //粉丝
        integralText = (TextView) findViewById(R.id.tv_integral); //积分
        rankText = (TextView) findViewById(R.id.tv_rank); //等级
        layoutShouTai = (LinearLayout) findViewById(R.id.lay_shou_tai);
        layoutFriendStatus = (LinearLayout) findViewById(R.id.lay_friend_status); //好友关注状态
        friendStatusIcon = (ImageView) findViewById(R.id.iv_friend_status); //关注的状态的图片
        friendStatusText = (TextView) findViewById(R.id.tv_friend_status); //关注的状态文字
        userInfo = new UserInfo();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip); //postlist 和replylist
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new HisPagerAdapter(getSupportFragmentManager(), hisUid));
        tabStrip.setViewPager(viewPager);
    }

    public void bindListeners() {
        ivBack.setOnClickListener(this);
        layoutFans.setOnClickListener(this);
        layoutFocus.setOnClickListener(this);
        layoutFriendStatus.setOnClickListener(this);
        layoutShouTai.setOnClickListener(this);
        headerImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_personal_header:
                // Passes the currently loaded userInfo fields to the details screen; before the
                // profile loads, these are whatever UserInfo holds by default.
                StatisticsUtils.onEvent("查看个人信息", "查看个人信息", hisUid, 2, hisUid);
                Intent intent = new Intent(this, TaDeXiangXiXinXiActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gerenxinxishengri", userInfo.getBirthday());
                bundle.putString("gerenxinxizuihoudenglushijian", userInfo.getLastLogin());
                bundle.putString("gerenxinxiyonghuming", userInfo.getNickname());
                bundle.putString("gerenxinxiyonghutouxiang", userInfo.getHeadPic());
                bundle.putString("gerenxinxixingbie", userInfo.getGender());
                bundle.putString("gerenxinxijuzhudi", userInfo.getFrom());
                bundle.putString("gerenxinxizhuceshijian", userInfo.getRegisterTime());
                bundle.putString("gerenxinxizuihoufatieshijian", userInfo.getLastPostTime());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.lay_shou_tai:
                // Only checks whether the current user is forbidden and shows a toast if so; a
                // false result does nothing.
                AppUtils.checkUserForbidden(HisData.this, new HttpHelper.BooleanCallback() {
                    @Override
                    public void onResult(boolean isForbidden) {
                        if (isForbidden) {
                            Toast.makeText(HisData.this, "您已被永久禁言", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.lay_friend_status:
                // relationState is changed before sendFriendRequest because that method picks add
                // or delete from it. 0 to 1 and 4 to 3 follow at once, while 1 and 3 ask first.
                // Offline, a follow from 0 is not started; the other changes still show but send
                // no request.
                if (relationState == 0) {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        relationState = 1;
                        StatisticsUtils.onEvent("关注行为", "关注", hisUid, 2, hisUid);
                        friendStatusIcon.setImageResource(R.mipmap.his_data_has_friend);
                        friendStatusText.setText("已关注");
                        sendFriendRequest();
                    } else {
                        Toast.makeText(HisData.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (relationState == 1) {
                    showUnfollowDialog(relationState);
                } else if (relationState == 3) {
                    showUnfollowDialog(relationState);
                } else if (relationState == 4) {
                    relationState = 3;
                    StatisticsUtils.onEvent("关注行为", "关注", hisUid, 2, hisUid);
                    friendStatusIcon.setImageResource(R.mipmap.his_data_huxiang);
                    friendStatusText.setText("相互关注");
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        sendFriendRequest();
                    }
                }

                break;
            case R.id.layout_fans: {
                // Both list screens get the viewed uid; the relationship value "his_fans" or
                // "his_focus" tells them which list to show.
                Intent intent1 = new Intent(this, GuanZhuFenSiActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("uid", hisUid);
                bundle1.putString("relationship", "his_fans");
                intent1.putExtras(bundle1);
                startActivity(intent1);
            }
            break;
            case R.id.layout_focus: {
                Intent intent1 = new Intent(this, GuanZhuFenSiActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("uid", hisUid);
                bundle1.putString("relationship", "his_focus");
                intent1.putExtras(bundle1);
                startActivity(intent1);
            }
            break;

            default:
                break;
        }
    }

    /**
     * 显示取消关注确认框
     *
     * @param friendStatus
     */
    private void showUnfollowDialog(final int friendStatus) {
        // show() is called before the window's content is replaced, because AlertDialog installs
        // its own layout when first shown. Setting a custom view earlier would be overwritten.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_logout);
        TextView cancelView = (TextView) window.findViewById(R.id.tv_cancle);
        TextView messageView = (TextView) window.findViewById(R.id.tv_message);
        messageView.setText("确定要取消关注吗？");
        TextView commitView = (TextView) window.findViewById(R.id.tv_commit);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        commitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unfollow maps 1 to 0 and 3 to 4, so sendFriendRequest sends delete in both
                // cases. The state and icon change even when offline, though no request is sent
                // then.
                if (friendStatus == 1) {
                    relationState = 0;
                } else if (friendStatus == 3) {
                    relationState = 4;
                }
                StatisticsUtils.onEvent("关注行为", "取消关注", hisUid, 2, hisUid);
                friendStatusIcon.setImageResource(R.mipmap.his_data_add_friend);
                friendStatusText.setText("关注");
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    sendFriendRequest();
                }
                dialog.cancel();
            }
        });

    }


    /**
     * Reads relationState, so callers must set it first: 0 and 4 send delete, 1 and 3 send add,
     * and any other value sends no operation. exituid is the logged-in user and newbuddyid is the
     * viewed user. The reply goes to friendActionHandler.
     */
    private void sendFriendRequest() {
        RequestParams params = new RequestParams();
        params.put("action", "AddFriend");
        params.put("exituid", UserUtil.getUid(activity)); // 自己的id
        if (relationState == 0) {
            params.put("operation", "delete");
            Logger2.log("Tag", "operation:delete");
        } else if (relationState == 1) {
            params.put("operation", "add");
            Logger2.log("Tag", "operation:add");
        } else if (relationState == 3) {
            params.put("operation", "add");
            Logger2.log("Tag", "operation:add");
        } else if (relationState == 4) {
            params.put("operation", "delete");
            Logger2.log("Tag", "operation:delete");
        }
        params.put("newbuddyid", hisUid);
        Logger2.log("Tag", "action:AddFriend");
        Logger2.log("Tag", "exituid:" + UserUtil.getUid(activity));
        Logger2.log("Tag", "newbuddid:" + hisUid);
        HttpHelper.request(this, "https://bbs-api.forum.example/interface/app/index.php", params,
                friendActionHandler);
    }


    //------------------------------------------------------------------------------------------------------------------------------


    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;

    /**
     * Keeps up to two pages on each side of the current one alive in the pager.
     */
    protected void setOffscreenPageLimit() {
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Tab count comes from the title array's length, and getItem builds pages only for positions 0
     * (posts) and 1 (replies). The fragment fields keep the most recently created instance of
     * each.
     */
    class HisPagerAdapter extends FragmentPagerAdapter {
        ReplyListFragment replyListFragment;
        PostListFragment postListFragment;
        String[] tabTitles = HisData.this.getResources().getStringArray(R.array.personal_viewpage_his_post_arrays);
        String uid = "";

        public HisPagerAdapter(FragmentManager fm, String uid) {
            super(fm);
            this.uid = uid;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh bundle per call gives each fragment its own "uid" argument.
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            switch (position) {
                case 0:
                    postListFragment = new PostListFragment();
                    postListFragment.setArguments(bundle);
                    return postListFragment;
                case 1:
                    replyListFragment = new ReplyListFragment();
                    replyListFragment.setArguments(bundle);
                    return replyListFragment;
                default:
                    break;
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Baidu page statistics need onResume and onPause as a pair.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
