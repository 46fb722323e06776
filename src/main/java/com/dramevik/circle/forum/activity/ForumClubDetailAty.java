/*
 * Shows the detail screen of one forum circle: it takes the circle from the launching intent, then
 * posts two requests whose replies come back to onResponse under their request codes. The 4097
 * reply fills up to three pinned-thread rows and builds one city tab per navigation entry, each a
 * ClubFragment in a ViewPager. The 4099 reply replaces the circle and rebinds the header. The
 * circle field is state shared by every handler and dialog, and onEvent2 turns outside events into
 * reloads. Posting, joining, chatting and opening the info page each check first for a logged-in
 * uid and open the login screen without one.
 */
package com.dramevik.circle.forum.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.common.core.Logger2;
import com.common.ui.BaseAppCompatActivity;
import com.netease.nim.uikit.session.helper.ChatNoSpeak;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.dramevik.chat.login.ImLoginHelper;
import com.dramevik.chat.session.SessionHelper;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.home.ClubFragment;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.CityModel;
import com.dramevik.circle.forum.model.ForumModel;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.adapter.FragmentTabsAdapter;
import com.dramevik.circle.truckfriends.util.AppBarStateChangeListener;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛 - 车系论坛详情
 */
public class ForumClubDetailAty extends BaseAppCompatActivity {

    /**
     * Read by every click handler and dialog; it is first taken from the intent, then replaced by
     * each 4099 reply whose data is not empty.
     */
    private InterestCircleBean circle;
    /**
     * Hidden for the circle's owner in initView, then shown or hidden again by the rule in
     * bindCircleInfo each time circle info arrives.
     */
    private View serviceView;
    private ImageView logoView;
    private View applyLayout;
    private View joinedText;
    private TextView nameText;
    private TextView postCountText;
    private TextView memberCountText;
    private View circleInfoView;
    /**
     * Tab titles in the same order as fragments; the tab view provider reads it by page position,
     * so it must be filled before the strip asks for views.
     */
    private String[] cityNames;
    /**
     * Stays null until a 4097 reply brings at least one navigation entry; onResponse uses that
     * null to choose between building the tabs and refreshing them, and the app bar listener does
     * nothing while it is null.
     */
    List<android.support.v4.app.Fragment> fragments;
    private FragmentTabsAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    AppBarLayout appBarLayout;
    private ViewPager viewPager;

    @Override
    public void initLayout() {
        setTranslucentStatus();
        ActivityHelper.setStatusBarTransparent(getWindow(), true);
        setContentView(R.layout.forum_aty_club_detail);

        // The extra is keyed by this class's simple name, so a launcher must store the circle
        // under that same key.
        circle = (InterestCircleBean) getIntent().getSerializableExtra(ForumClubDetailAty.class.getSimpleName());

        // A missing circle, name or id ends the screen before any view work; initView itself only
        // checks that circle is not null.
        if (circle == null || circle.getName() == null || circle.getId() == null) {
            ActivityHelper.showToast("数据错误");
            finish();
            return;
        }
        StatisticsUtils.onEvent(this, "车型论坛-" + circle.getName());
        // The stat tag puts "c" before the id, so id 12 becomes "c12".
        StatsTracker.sendAppStat(this, "进入车型论坛页面", "enter", "2", "c" + circle.getId());

    }

    @Override
    public void initView() {
        if (circle == null) {
            return;
        }
        findViewAndClick(R.id.forum_detail_back);
        serviceView = findViewAndClick(R.id.forum_detail_service);
        // The owner never gets the contact button here; bindCircleInfo recomputes its visibility
        // once info arrives.
        if (TextUtils.equals(circle.getUid(), UserUtil.getUid())) {
            serviceView.setVisibility(View.GONE);
        }
        findViewAndClick(R.id.iv_add_post);
        setText(R.id.forum_detail_title, circle.getName());

        appBarLayout = (AppBarLayout) findView(R.id.layout_appbar);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (ViewPager) findView(R.id.view_pager);
        // Each tab view is inflated on demand and labelled from cityNames at index i, so it
        // depends on setupTabs having filled that array.
        tabStrip.setProvider(new PagerSlidingTabStrip.TabViewProvider() {
            @Override
            public View getTabView(int i) {
                View customTabView = getLayoutInflater().inflate(R.layout.user_item_nav, null);
                TextView tv = (TextView) customTabView.findViewById(R.id.content);
                customTabView.findViewById(R.id.title).setVisibility(View.GONE);
                tv.setText(cityNames[i]);
                return customTabView;
            }
        });

        // Tabs and pager stay hidden until setupTabs receives a non-empty city list, and stay
        // hidden if the navigation list is empty.
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        circleInfoView = findView(R.id.areaToplist);

        // Pull-to-refresh is enabled on the current page's fragment only while the app bar is
        // fully expanded; in any other state it is disabled and its setDispathFocus flag is
        // cleared.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (viewPager == null || fragments == null)
                    return;
                int index = viewPager.getCurrentItem();
                // The cast relies on setupTabs having put only ClubFragment instances into
                // fragments.
                ClubFragment fragment = (ClubFragment) fragments.get(index);
                //如果列表滚动不在顶端  就不是刷新状态   不允许刷新
                if (state == State.EXPANDED) {
                    if (fragment.refreshLayout != null)
                        fragment.refreshLayout.setEnabled(true);
                } else {
                    if (fragment.refreshLayout != null) {
                        fragment.refreshLayout.setEnabled(false);
                        fragment.refreshLayout.setDispathFocus(false);
                    }
                }
            }
        });
        findViewAndClick(R.id.forum_interest_circle_info_apply_tv);
        findViewAndClick(R.id.layout_circle_info);

        // Both requests go out together and their replies may come back in either order;
        // onResponse handles each one independently by its code.
        loadClubType();
        loadClubInfo();
    }

    /**
     * Only this request shows the loading indicator itself; onResponse handles its reply under
     * 4097.
     */
    private void loadClubType() {
        showLoading();
        post(4097, "https://circle-api.forum.example/?c=subForum&m=getClubType",
                "sub_fid", circle.getId(), "uid", UserUtil.getUid());
    }

    /**
     * Callers show the loading indicator themselves; the reply arrives in onResponse as 4100.
     */
    private void joinClub() {
        post(4100, "https://circle-api.forum.example/?c=subForum&m=join",
                "uid", UserUtil.getUid(), "sub_fid", circle.getId());
    }

    /**
     * The reply, code 4099, replaces circle and rebinds the header.
     */
    private void loadClubInfo() {
        post(4099, "https://circle-api.forum.example/?c=subForum&m=info",
                "uid", UserUtil.getUid(), "sub_fid", circle.getId());
    }


    View topLayout1;
    View topLayout2;
    View topLayout3;

    /**
     * Fills at most three pinned rows, since the switch has cases only for indexes 0 to 2; a list
     * of two shows rows one and two and leaves row three hidden. The row views are looked up once,
     * on the first call.
     */
    private void showTopList(List<ForumModel> topModelList) {
        if (topLayout1 == null) {
            topLayout1 = circleInfoView.findViewById(R.id.forum_item_detail_top_layout1);//置顶
            topLayout2 = circleInfoView.findViewById(R.id.forum_item_detail_top_layout2);//置顶
            topLayout3 = circleInfoView.findViewById(R.id.forum_item_detail_top_layout3);//置顶
        }

        if (topModelList == null || topModelList.size() == 0) {
            topLayout1.setVisibility(View.GONE);
            topLayout2.setVisibility(View.GONE);
            topLayout3.setVisibility(View.GONE);
        } else {
            // All rows are hidden first so that rows from an earlier, longer list do not remain
            // after a refresh.
            topLayout1.setVisibility(View.GONE);
            topLayout2.setVisibility(View.GONE);
            topLayout3.setVisibility(View.GONE);
            for (int i = 0; i < topModelList.size(); i++) {
                switch (i) {
                    case 0:
                        topLayout1.setVisibility(View.VISIBLE);
                        // The ForumModel stored as the row's tag is what onClick reads to open the
                        // thread.
                        topLayout1.setTag(topModelList.get(i));
                        topLayout1.setOnClickListener(this);
                        TextView topTv1 = (TextView) circleInfoView.findViewById(R.id.forum_item_detail_top_tv1);
                        topTv1.setText(topModelList.get(i).getSubject());
                        break;
                    case 1:
                        topLayout2.setVisibility(View.VISIBLE);
                        topLayout2.setTag(topModelList.get(i));
                        topLayout2.setOnClickListener(this);
                        TextView topTv2 = (TextView) circleInfoView.findViewById(R.id.forum_item_detail_top_tv2);
                        topTv2.setText(topModelList.get(i).getSubject());
                        break;
                    case 2:
                        topLayout3.setVisibility(View.VISIBLE);
                        topLayout3.setTag(topModelList.get(i));
                        topLayout3.setOnClickListener(this);
                        TextView topTv3 = (TextView) circleInfoView.findViewById(R.id.forum_item_detail_top_tv3);
                        topTv3.setText(topModelList.get(i).getSubject());
                        break;
                }
            }
        }
    }

    private void setupTabs(List<CityModel> cityModelList) {

        // A null or empty list returns before anything changes, leaving fragments null so that the
        // next 4097 reply tries to build the tabs again.
        if (cityModelList == null || cityModelList.size() == 0)
            return;
        tabStrip.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        fragments = new ArrayList<>();
        cityNames = new String[cityModelList.size()];
        for (int i = 0; i < cityModelList.size(); i++) {
            ClubFragment clubFragment = new ClubFragment();
            // Each fragment is given the circle together with its own city id.
            clubFragment.setCircle(circle, cityModelList.get(i).getId());
            fragments.add(clubFragment);
            cityNames[i] = cityModelList.get(i).getCity();
        }

        pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), fragments, cityNames);

        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every city page alive, so switching tabs does not
        // recreate the fragments.
        viewPager.setOffscreenPageLimit(cityModelList.size());
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_post:
                StatisticsUtils.onEvent(this, "点击发帖按钮", "圈子列表页");
                // Posting needs a login and then membership; members go straight to the post
                // screen, everyone else gets the join dialog.
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    LoginActivity.start(this, "1");
                } else if (circle.isJoin()) {
                    ForumNavigator.openPostActivity(this, circle.getId(), true);
                } else {
                    showJoinDialog();
                }
                break;
            case R.id.forum_detail_back:
                finish();
                break;
            case R.id.forum_detail_service:
                showContactDialog();
                break;
            case R.id.forum_item_detail_top_layout1: {
                // 打开帖子
                ForumModel thread = (ForumModel) v.getTag();
                ForumNavigator.openThread(this, thread.getTid(), thread.getSub_fid());

            }
            break;
            case R.id.forum_item_detail_top_layout2: {
                // 打开帖子
                ForumModel thread = (ForumModel) v.getTag();
                ForumNavigator.openThread(this, thread.getTid(), thread.getSub_fid());
            }
            break;
            case R.id.forum_item_detail_top_layout3: {
                // 打开帖子
                ForumModel thread = (ForumModel) v.getTag();
                ForumNavigator.openThread(this, thread.getTid(), thread.getSub_fid());
            }
            break;

            case R.id.layout_circle_info:
                // 跳转到圈子信息页面
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    LoginActivity.start(this, "1");
                } else if (TextUtils.equals(circle.getType(), "AREA")) {
                    ForumAreaInfoActivity.start(this, circle.getId());
                } else {
                    ForumCircleInfoActivity.start(this, circle.getId());
                }
                break;


            case R.id.forum_interest_circle_info_apply_tv:
                // A logged-in user sends the join request directly, without a dialog; the reply is
                // handled under 4100.
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    LoginActivity.start(this, "1");
                } else {
                    showLoading();
                    joinClub();
                }
                break;
        }
    }

    private void showJoinDialog() {
        // The dialog's window gets a shared layout with cancel, message and commit views, and
        // their texts are overwritten here.
        final AlertDialog d = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
        d.show();
        Window w = d.getWindow();
        w.setContentView(R.layout.dialog_logout);
        TextView cancleTv = (TextView) w.findViewById(R.id.tv_cancle);
        TextView messageTv = (TextView) w.findViewById(R.id.tv_message);
        TextView commitTv = (TextView) w.findViewById(R.id.tv_commit);
        messageTv.setText("加入该论坛后才可发帖哦～");
        cancleTv.setText("取消");
        commitTv.setText("加入");
        //取消
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        //加入
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and sends the join request; the 4100 reply updates
                // the membership state and the header.
                d.cancel();
                joinClub();
                showLoading();
            }
        });
    }

    /**
     * Binds the header views from the current circle. It runs after each 4099 reply with data and
     * after a successful join.
     */
    private void bindCircleInfo() {
        if (circle == null || circle.getName() == null || circle.getId() == null) {
            ActivityHelper.showToast("数据错误_");
            finish();
        }

        // This replaces the service button visibility set in initView each time club info arrives.
        // The button shows when an enterprise phone is present and the user does not own the circle.
        if (TextUtils.isEmpty(circle.getEnterprisePhone())
                || TextUtils.equals(circle.getUid(), UserUtil.getUid())) {
            serviceView.setVisibility(View.GONE);
        } else {
            serviceView.setVisibility(View.VISIBLE);
        }
        // The header views are looked up once, on the first call, using nameText being null as the
        // signal.
        if (nameText == null) {
            nameText = (TextView) circleInfoView.findViewById(R.id.forum_interest_circle_info_name_tv);
            postCountText = (TextView) circleInfoView.findViewById(R.id.forum_interest_circle_info_post_count_tv);
            memberCountText = (TextView) circleInfoView.findViewById(R.id.forum_interest_circle_info_member_count_tv);
            applyLayout = circleInfoView.findViewById(R.id.forum_interest_circle_info_apply_layout);
            joinedText = circleInfoView.findViewById(R.id.forum_interest_circle_info_joined_tv);
            logoView = (ImageView) circleInfoView.findViewById(R.id.forum_interest_circle_info_iv);
        }
        nameText.setText(circle.getName());
        // Thread and member counts go through ActivityHelper.formatCount before being shown.
        postCountText.setText(ActivityHelper.formatCount(circle.getThreads()));
        memberCountText.setText(ActivityHelper.formatCount(circle.getMembers()));
        ImageLoader.loadWithBlurPlaceholder(circle.getLogo(), logoView, R.mipmap.default_avatar);
        // Membership chooses between the apply button and the joined label, so after a successful
        // join the button is replaced by the label.
        if (circle.isJoin()) {
            applyLayout.setVisibility(View.GONE);
            joinedText.setVisibility(View.VISIBLE);
        } else {
            applyLayout.setVisibility(View.VISIBLE);
            joinedText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent2(int type, Object... params) {
        // Each case reloads data in response to an event from elsewhere in the app.
        switch (type) {
            case 4128:
                loadClubInfo();
                // The info reload runs asynchronously, so the owner check here uses the circle
                // that is held until its reply comes back.
                if (TextUtils.equals(circle.getUid(), UserUtil.getUid())) {
                    serviceView.setVisibility(View.GONE);
                }
                break;
            case 4130:
                loadClubType();
                // falls through to also reload the club info
            case 4131:
                loadClubInfo();
                break;
            case 4132:
                loadClubType();
                break;
            case 4137:
                loadClubInfo();
                break;
        }
    }

    @Override
    public void onResponse(int whatHttp, JSONObject obj) {
        super.onResponse(whatHttp, obj);
        switch (whatHttp) {
            case 4099:
                try {
                    // Empty data leaves both the circle and the header as they are.
                    if (!TextUtils.isEmpty(obj.getString("data"))) {
                        circle = JSON.parseObject(obj.getString("data"), InterestCircleBean.class);
                        bindCircleInfo();
                        Logger2.logMessage(obj.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4097:
                try {
                    // getJSONObject and getJSONArray throw when their key is missing; because the
                    // pinned list is shown first, a reply without navigation still updates the
                    // pinned rows but builds no tabs.
                    JSONObject dataJson = obj.getJSONObject("data");
                    String topListStr = dataJson.optString("topList");
                    // An empty topList string becomes null, which hides all pinned rows.
                    List<ForumModel> topList = TextUtils.isEmpty(topListStr)
                            ? null : JSON.parseArray(topListStr, ForumModel.class);
                    showTopList(topList);
                    JSONArray navArray = dataJson.getJSONArray("navigation");
                    List<CityModel> cityList = new ArrayList<CityModel>();
                    for (int i = 0; i < navArray.length(); i++) {
                        JSONObject cityObj = navArray.getJSONObject(i);
                        // Each navigation entry is an object whose first key is the city id and
                        // whose value is the name; {"5":"Shanghai"} gives id "5" and city
                        // "Shanghai". Any further keys in the entry are ignored.
                        String id = cityObj.keys().next();
                        String name = cityObj.getString(id);
                        CityModel cityModel = new CityModel();
                        cityModel.setId(id);
                        cityModel.setCity(name);
                        cityList.add(cityModel);
                    }
                    // Only the first reply that has cities builds the tabs. Later replies do not
                    // apply the new city list; they reset the strip's scroll offset to 0 and
                    // refresh only the first fragment.
                    if (fragments == null) {
                        setupTabs(cityList);
                    } else {
                        tabStrip.setScrollOffset(0);
                        ClubFragment f = (ClubFragment) fragments.get(0);
                        f.onRefresh();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4100:
                // A missing status counts as false, and the server's msg is shown instead.
                boolean success = obj.optBoolean("status");
                if (success) {
                    ActivityHelper.showToast("加入成功");
                    // Membership is set locally before rebinding, so the header switches to the
                    // joined label without waiting for another info request.
                    circle.setJoin(true);
                    EventDispatcher.notifyListeners(4131, 1);
                    bindCircleInfo();
                    StatisticsUtils.onEvent(this, "加入车型论坛", circle.getName());
                    // This extra stat is sent only when UserLevelUtil.hasCheckedFlag is set.
                    if (UserLevelUtil.hasCheckedFlag) {
                        StatsTracker.buildAppStatGifUrl("推荐进来点击加入", "click", "2", "2", "c" + circle.getId());
                    }
                } else {
                    ActivityHelper.showToast(obj.optString("msg"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-width dialog anchored to the bottom of the screen, offering phone contact,
     * chat contact and cancel.
     */
    private void showContactDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_touxiangxuanze, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView phone = (TextView) view.findViewById(R.id.paizhaoanniu);
        TextView chat = (TextView) view.findViewById(R.id.congxiangcexuanzeanniu);
        TextView cancle = (TextView) view.findViewById(R.id.quxiaoanniu);
        phone.setText("电话咨询");
        chat.setText("聊天咨询");
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Dials the enterprise phone number held by the current circle.
                ActivityHelper.dialPhone(ForumClubDetailAty.this, circle.getEnterprisePhone());
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the dialog stays open and the login screen opens with "0",
                // where the other login paths here pass "1".
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    LoginActivity.start(ForumClubDetailAty.this, "0");
                    return;
                }

                dialog.cancel();
                // Forbidden users get a toast with ChatNoSpeak.forbiddenReason and no chat session
                // is opened.
                AppUtils.checkUserForbidden(getApplicationContext(), new HttpHelper.BooleanCallback() {
                    @Override
                    public void onResult(boolean forbidden) {
                        if (forbidden) {
                            Toast.makeText(getApplicationContext(), ChatNoSpeak.forbiddenReason, Toast.LENGTH_SHORT).show();
                        } else {
                            // When the IM client is already logged in, a one-to-one session with
                            // the circle's owner opens at once; otherwise the user info is loaded
                            // first and the session opens only when the handler receives what
                            // equal to 1, and any other message does nothing.
                            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                                SessionHelper.startP2PSessionFrom(ForumClubDetailAty.this, circle.getUid(),
                                        circle.getAdminNickName());
                            } else {
                                ImLoginHelper.loadUserInfo(ForumClubDetailAty.this, UserUtil.getUid(ForumClubDetailAty.this), new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        switch (msg.what) {
                                            case 1:
                                                SessionHelper.startP2PSessionFrom(ForumClubDetailAty.this, circle.getUid(),
                                                        circle.getAdminNickName());
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and takes no other action.
                dialog.cancel();
            }
        });
    }


}
