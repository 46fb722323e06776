/*
 * Drives the circle home screen: a three-page ViewPager (hot, newest area, nearby area) with a top
 * radio-button row, a second navigation bar whose sub-tabs swap the inner fragment of the newest
 * and nearby pages, and a header avatar or name button for the current user. Clicks on top tabs go
 * through onClick to the pager, and clicks on sub-tabs go to updateSecondNav. Every page or
 * sub-tab change ends in reportPageStats, which reads selectedNewArea and selectedNearArea, so
 * those fields must be set before the switch. createView stores the inflater that onInitView later
 * passes to initViews, and the broadcast receivers registered there refresh the header until
 * onDestroy removes them.
 */
package com.dramevik.circle.truckfriends.fragment;

import com.bumptech.glide.Glide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.core.ActivityHelper;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragment;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.entity.MyProfileEntity;
import com.dramevik.circle.forum.adapter.CirclePagerAdapter;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.truckfriends.CircleRecommendActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the top tabs and both copies of the sub-tab bar, sending each
 * click to onClick by view id.
 */
public class CircleHomeFragment extends BaseFragment implements View.OnClickListener {

    private int tabHeightPx ;

    /** 全部点亮 */
    private View circle_home_top_neartab_all, circle_home_top_newstab_all;

    /** 下面点亮 */
    private View neararea_tv_dongtai_all, neararea_tv_kayou_all, newarea_v_zuixin_all, newarea_v_shipin_all, newarea_v_guanzhu_all;

    private RadioButton rb_hot, rb_all, rb_nearby;
    /**
     * Indicator views under the three top tabs; selectTab makes exactly one of them visible.
     */
    private View title_rb_left, title_rb_center, title_rb_right;
    private ImageView iv_recommend;

    /**
     * Page and inner fragments are created in onInitView and stay null until then, which is why
     * resumeFragment checks each one for null.
     */
    private CircleHotFragment hotFragment;
    private CircleNewestFragment newestAllFragment;
    private CircleFriendsFragment newestVideoFragment;
    private FollowedDynamicFragment newestFollowFragment;
    private NearFriendsFragment nearFriendFragment;
    private NearbyCircleFragment nearDynamicsFragment;
    /**
     * Containers for pages 1 and 2; each shows one inner fragment at a time, chosen through
     * switchFragment in updateSecondNav.
     */
    private CircleTabsFragment newAreaPager, nearAreaPager;

    private ImageView iv_personal_header, iv_home_renzheng;
    private TextView tv_personal_name;

    private RadioGroup rg_top_tab;

    /**
     * The order of this list is the page index used across the class: 0 is hot, 1 is the newest
     * area and 2 is the nearby area.
     */
    private List<Fragment> fragments;

    private ViewPager vp;

    private LinearLayout circle_home_second_nav;

    /**
     * The default ids match the default inner fragments set in onInitView, and they must keep
     * matching the fragment on screen, because reportPageStats and resumeFragment pick their
     * branch from them.
     */
    private int selectedTopTab = R.id.rb_remen;
    private int selectedNewArea = R.id.newarea_v_zuixin;
    private int selectedNearArea = R.id.neararea_tv_dongtai;

    private LayoutInflater inflater;
    /**
     * A second copy of the sub-tab bar, inflated from its own layout with no parent;
     * updateSecondNav sets its button backgrounds in step with the bar inside
     * circle_home_second_nav.
     */
    private View second_nav_all;

    /**
     * Looks up the header, pager, top tabs and both copies of the sub-tab bar, and routes their
     * clicks to onClick. The avatar and name views start hidden, and refreshUserInfo decides which
     * of them to show.
     */
    public void initViews(View view, LayoutInflater inflater) {
        tabHeightPx = ActivityHelper.dpToPx(getContext(), 45.0F);
        iv_personal_header = (ImageView) view.findViewById(R.id.iv_personal_header);
        iv_home_renzheng = (ImageView) view.findViewById(R.id.iv_home_renzheng);
        iv_personal_header.setVisibility(View.GONE);
        tv_personal_name = (TextView) view.findViewById(R.id.tv_personal_name);
        tv_personal_name.setVisibility(View.GONE);

        iv_recommend = (ImageView) view.findViewById(R.id.iv_recommend);
        vp = (ViewPager) view.findViewById(R.id.vp);
        rg_top_tab = (RadioGroup) view.findViewById(R.id.rg_top_tab);
        rb_hot = ((RadioButton) view.findViewById(R.id.rb_remen));
        rb_all = ((RadioButton) view.findViewById(R.id.rb_quanbu));
        rb_nearby = ((RadioButton) view.findViewById(R.id.rb_fujin));
        rb_hot.setOnClickListener(this);
        rb_all.setOnClickListener(this);
        rb_nearby.setOnClickListener(this);
        // The hot tab is checked to match page 0, which onInitView selects.
        rg_top_tab.check(R.id.rb_remen);

        title_rb_left = view.findViewById(R.id.rb_left);
        title_rb_center = view.findViewById(R.id.rb_center);
        title_rb_right = view.findViewById(R.id.rb_right);
        /** 3个标题光标 */

        circle_home_second_nav = (LinearLayout) view.findViewById(R.id.circle_home_second_nav);

        /** 下面2个大分类 */
        circle_home_top_neartab = circle_home_second_nav.findViewById(R.id.circle_home_top_neararea);
        // These lookups are scoped to circle_home_second_nav; the same ids also exist in the copy
        // built below, and each copy is wired separately.
        circle_home_top_newtab = circle_home_second_nav.findViewById(R.id.circle_home_top_newarea);

        /** 最新 关注 视频 */
        newtab_zuixin = circle_home_second_nav.findViewById(R.id.newarea_v_zuixin);
        newtab_shipin = circle_home_second_nav.findViewById(R.id.newarea_v_shipin);
        newtab_guanzhu = circle_home_second_nav.findViewById(R.id.newarea_v_guanzhu);

        /** 动态 卡友 */
        neartab_dongtai = circle_home_second_nav.findViewById(R.id.neararea_tv_dongtai);
        neartab_kayou = circle_home_second_nav.findViewById(R.id.neararea_tv_kayou);

        /** 监听 */
        newtab_zuixin.setOnClickListener(this);
        newtab_shipin.setOnClickListener(this);
        neartab_dongtai.setOnClickListener(this);
        newtab_guanzhu.setOnClickListener(this);
        neartab_kayou.setOnClickListener(this);

        // Bright
        second_nav_all = inflater.inflate(R.layout.circle_second_nav_quanbu, null);
        // The copy's views carry the _all suffix. One sub-tab shares its id across both copies, so
        // onClick and updateSecondNav treat a click on either copy the same way.
        circle_home_top_neartab_all = second_nav_all.findViewById(R.id.circle_home_top_neararea);
        neararea_tv_dongtai_all = second_nav_all.findViewById(R.id.neararea_tv_dongtai);
        neararea_tv_kayou_all = second_nav_all.findViewById(R.id.neararea_tv_kayou);

        neararea_tv_kayou_all.setOnClickListener(this);
        neararea_tv_dongtai_all.setOnClickListener(this);

        circle_home_top_newstab_all = second_nav_all.findViewById(R.id.circle_home_top_newarea);
        newarea_v_zuixin_all = second_nav_all.findViewById(R.id.newarea_v_zuixin);
        newarea_v_shipin_all = second_nav_all.findViewById(R.id.newarea_v_shipin);
        newarea_v_guanzhu_all = second_nav_all.findViewById(R.id.newarea_v_guanzhu);

        newarea_v_guanzhu_all.setOnClickListener(this);
        newarea_v_shipin_all.setOnClickListener(this);
        newarea_v_zuixin_all.setOnClickListener(this);
    }

    /**
     * Saves the inflater because onInitView needs it when initViews inflates the second sub-tab
     * bar.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_circle_home, null);
    }

    /**
     * Sub-tab views inside circle_home_second_nav, assigned in initViews; their counterparts in
     * second_nav_all are the _all fields.
     */
    private View circle_home_top_neartab, circle_home_top_newtab, neartab_dongtai, neartab_kayou, newtab_zuixin, newtab_shipin,
            newtab_guanzhu;

    @Override
    public void onInitView(View view) {

        // initViews must run first, because refreshUserInfo and bindClickListeners use the views
        // it assigns.
        initViews(view, inflater);
        refreshUserInfo();

        fragments = new ArrayList<Fragment>();

        // 定义列表
        hotFragment = new CircleHotFragment();
        newestAllFragment = new CircleNewestFragment();
        newestVideoFragment = new CircleFriendsFragment();
        // The video sub-tab reuses CircleFriendsFragment, pointed at the video index URL.
        newestVideoFragment.setListParams(ApiUrls.videoIndexUrl, false);
        newestFollowFragment = new FollowedDynamicFragment();
        nearFriendFragment = new NearFriendsFragment();
        nearDynamicsFragment = new NearbyCircleFragment();
        newAreaPager = new CircleTabsFragment();
        nearAreaPager = new CircleTabsFragment();

        // 把各个页面加入到容器中
        fragments.add(hotFragment);
        // These defaults agree with the initial selectedNewArea and selectedNearArea values, so
        // the first stats and refresh calls pick the right fragment.
        newAreaPager.setDefaultFragment(newestAllFragment);
        nearAreaPager.setDefaultFragment(nearDynamicsFragment);
        fragments.add(newAreaPager);
        fragments.add(nearAreaPager);

        // 适配器
        vp.setAdapter(new CirclePagerAdapter(getChildFragmentManager(), fragments));
        // A limit equal to the page count (3) keeps every page's fragment alive, so no page is
        // destroyed and recreated when the user moves between them.
        vp.setOffscreenPageLimit(fragments.size());
        // Page 0 has no sub-tabs, so the second bar starts hidden; onPageSelected shows it for
        // pages 1 and 2.
        circle_home_second_nav.setVisibility(View.GONE);
        vp.setCurrentItem(0);
        // The page listener is added only in bindClickListeners below, so this first page view is
        // reported directly.
        reportPageStats(0);
        bindClickListeners();
        // The receivers are registered once here and removed in onDestroy.
        registerReceivers();
    }

    /**
     * Chooses which header widget to show from whether a uid is stored. A blank uid shows the name
     * text, whose click opens login. Otherwise the avatar is shown, the aid is fetched and the
     * picture is loaded. The login and post receivers call this again.
     */
    public void refreshUserInfo() {
        if(AppUtils.isBlank(UserUtil.getUid(getActivity()))){
            tv_personal_name.setVisibility(View.VISIBLE);
            iv_personal_header.setVisibility(View.GONE);

        }else{
            tv_personal_name.setVisibility(View.GONE);
            iv_personal_header.setVisibility(View.VISIBLE);

            loadUserAid();
            loadAvatar(getActivity(), UserUtil.getUid(getActivity()), iv_personal_header);
        }
        refreshVerifyIcon();
    }

    /**
     * Shows the verify badge only when a badge URL is stored and a uid is present, so a logged-out
     * user sees no badge even if a URL remains stored. The null check covers calls from onEvent2
     * that come before initViews has run.
     */
    private void refreshVerifyIcon() {
        String verify_icon = UserUtil.getVerifyIcon(getActivity());
        if (iv_home_renzheng != null) {
            if (!TextUtils.isEmpty(verify_icon) && !AppUtils.isBlank(UserUtil.getUid(SampleApplicationLike.app_application))) {
                iv_home_renzheng.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(verify_icon, iv_home_renzheng);
            } else {
                iv_home_renzheng.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the record for the current uid, appended to logListByUidUrl, and stores its "aid"
     * field. A "-1" or blank body is ignored, and a JSON error is only printed, so in those cases
     * the stored aid stays as it was; the avatar click depends on that stored value.
     */
    public void loadUserAid() {
        HttpHelper.getForCallback(getActivity(), ApiUrls.logListByUidUrl + UserUtil.getUid(getActivity()), new HttpHelper.StringCallback() {
            @Override
            public void onResponse(String resultString) {
                if (resultString.equals("-1") || AppUtils.isBlank(resultString)) {
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        UserUtil.saveAid(SampleApplicationLike.applicationContext, JsonUtils.optString(jsonObject, "aid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sub-tab cases store the new selection before calling updateSecondNav, because
     * updateSecondNav calls reportPageStats, which reads the selection fields. Top-tab cases only
     * move the pager and leave the bar, indicators and stats to onPageSelected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newarea_v_zuixin:// 最新 - 全部
                // 下面 ##选中 装饰
                selectedNewArea = v.getId();

                updateSecondNav(v.getId(), true);

                break;
            case R.id.newarea_v_shipin:// 视频
                // 下面 ##选中 装饰
                selectedNewArea = v.getId();

                updateSecondNav(v.getId(), true);

                break;
            case R.id.newarea_v_guanzhu:// 关注
                // 下面 ##选中 装饰
                selectedNewArea = v.getId();

                updateSecondNav(v.getId(), true);

                break;

            case R.id.neararea_tv_dongtai:// 附近 - 动态
                // 下面 ##选中 装饰
                selectedNearArea = v.getId();

                updateSecondNav(v.getId(), true);

                break;
            case R.id.neararea_tv_kayou:// 附近 - 卡友
                // 下面 ##选中 装饰
                selectedNearArea = v.getId();

                updateSecondNav(v.getId(), true);

                break;

            case R.id.rb_remen:// 选中热门
                selectedTopTab = v.getId();

                vp.setCurrentItem(0);

                break;
            case R.id.rb_quanbu:// 选中全部
                vp.setCurrentItem(1);
                break;
            case R.id.rb_fujin:// 选中附近
                vp.setCurrentItem(2);

                break;
            default:
                break;
        }

    }

    /**
     * Logs a page view and an app stat for the page at position, and stores the simple class name
     * of the list fragment now shown in UserLevelUtil.cachedName. Pages 1 and 2 use the sub-tab
     * selection to pick the label: position 1 with selectedNewArea on the video tab reports the
     * newest-video label and CircleFriendsFragment. A position other than 0 to 2, or an unknown
     * selection id, reports nothing.
     */
    private void reportPageStats(int position) {

        if (position == 0) {
            StatisticsUtils.onPageView(getActivity(), "卡友圈-热门");
            StatsTracker.sendAppStat(getActivity(), "卡友圈-热门", "enter", "5", "0");
            com.common.core.Logger2.logMessage("友圈-热门");
            UserLevelUtil.cachedName = CircleHotFragment.class.getSimpleName();
        }
        if (position == 1) {
            switch (selectedNewArea) {
                case R.id.newarea_v_zuixin:
                    StatisticsUtils.onPageView(getActivity(), "卡友圈-最新-全部");
                    StatsTracker.sendAppStat(getActivity(), "卡友圈-最新-全部", "enter", "5", "1", "0");
                    UserLevelUtil.cachedName = CircleNewestFragment.class.getSimpleName();
                    break;
                case R.id.newarea_v_shipin:
                    StatisticsUtils.onPageView(getActivity(), "卡友圈-最新-视频");
                    StatsTracker.sendAppStat(getActivity(), "卡友圈-最新-视频", "enter", "5", "1", "1");
                    UserLevelUtil.cachedName = CircleFriendsFragment.class.getSimpleName();
                    break;
                case R.id.newarea_v_guanzhu:
                    StatisticsUtils.onPageView(getActivity(), "卡友圈-最新-关注");
                    StatsTracker.sendAppStat(getActivity(), "卡友圈-最新-关注", "enter", "5", "1", "2");
                    UserLevelUtil.cachedName = FollowedDynamicFragment.class.getSimpleName();
                    break;
            }
        }
        if (position == 2) {
            switch (selectedNearArea) {
                case R.id.neararea_tv_dongtai:
                    StatisticsUtils.onPageView(getActivity(), "卡友圈-附近-动态");
                    StatsTracker.sendAppStat(getActivity(), "卡友圈-附近-动态", "enter", "5", "2", "0");
                    com.common.core.Logger2.logMessage("卡友圈-附近-动态");
                    UserLevelUtil.cachedName = NearbyCircleFragment.class.getSimpleName();
                    break;
                case R.id.neararea_tv_kayou:
                    StatisticsUtils.onPageView(getActivity(), "卡友圈-附近-卡友");
                    StatsTracker.sendAppStat(getActivity(), "卡友圈-附近-卡友", "enter", "5", "2", "1");
                    com.common.core.Logger2.logMessage("卡友圈-附近-卡友");
                    UserLevelUtil.cachedName = NearFriendsFragment.class.getSimpleName();
                    break;
            }
        }

    }

    /**
     * Runs for the current page on event 12312. The hot page is reloaded, while the other pages
     * get onRefreshComplete or stopRefresh on the inner fragment that the selection fields point
     * to. Each fragment is null-checked, since the event may arrive before onInitView creates
     * them.
     */
    private void resumeFragment(int position) {
        if (position == 0 && hotFragment != null) {
            hotFragment.onReload();
        }
        if (position == 1) {
            switch (selectedNewArea) {
                case R.id.newarea_v_zuixin:
                    if (newestAllFragment != null) {
                        newestAllFragment.onRefreshComplete();
                    }
                    break;
                case R.id.newarea_v_shipin:
                    if (newestVideoFragment != null) {
                        newestVideoFragment.onRefreshComplete();
                    }
                    break;
                case R.id.newarea_v_guanzhu:
                    if (newestFollowFragment != null) {
                        newestFollowFragment.stopRefresh();
                    }
                    break;
            }
        }
        if (position == 2) {
            switch (selectedNearArea) {
                case R.id.neararea_tv_dongtai:
                    if (nearDynamicsFragment != null) {
                        nearDynamicsFragment.stopRefresh();
                    }
                    break;
                case R.id.neararea_tv_kayou:
                    if (nearFriendFragment != null) {
                        nearFriendFragment.stopRefresh();
                    }
                    break;
            }
        }
    }

    /**
     * Highlights the chosen sub-tab by giving it the _pre image and its siblings the _nor image,
     * in both copies of the bar. With anim true it also moves the pager to that sub-tab's page,
     * swaps the page's inner fragment and reports stats; with anim false only the images change.
     */
    private void updateSecondNav(int id, boolean anim) {
        switch (id) {
            case R.id.newarea_v_zuixin:
                newarea_v_guanzhu_all.setBackgroundDrawable(null);
                newarea_v_guanzhu_all.setBackgroundResource(R.mipmap.unmoment_home_all_follow_nor);

                newarea_v_shipin_all.setBackgroundDrawable(null);
                newarea_v_shipin_all.setBackgroundResource(R.mipmap.unmoment_home_all_video_nor);

                newarea_v_zuixin_all.setBackgroundDrawable(null);
                newarea_v_zuixin_all.setBackgroundResource(R.mipmap.unmoment_home_all_newest_pre);

                newtab_guanzhu.setBackgroundDrawable(null);
                newtab_guanzhu.setBackgroundResource(R.mipmap.unmoment_home_all_follow_nor);

                newtab_shipin.setBackgroundDrawable(null);
                newtab_shipin.setBackgroundResource(R.mipmap.unmoment_home_all_video_nor);

                newtab_zuixin.setBackgroundDrawable(null);
                newtab_zuixin.setBackgroundResource(R.mipmap.unmoment_home_all_newest_pre);
                // 选中 最新
                if (anim) {
                    // If the pager is already on page 1, ViewPager dispatches no page change, so
                    // the reportPageStats call below is what records the new sub-tab; when the
                    // page does change, onPageSelected reports as well.
                    vp.setCurrentItem(1);
                    newAreaPager.switchFragment(this.newestAllFragment);
                    reportPageStats(1);
                }
                break;


            case R.id.newarea_v_shipin:
                newarea_v_guanzhu_all.setBackgroundDrawable(null);
                newarea_v_guanzhu_all.setBackgroundResource(R.mipmap.unmoment_home_all_follow_nor);

                newarea_v_shipin_all.setBackgroundDrawable(null);
                newarea_v_shipin_all.setBackgroundResource(R.mipmap.unmoment_home_all_video_pre);

                newarea_v_zuixin_all.setBackgroundDrawable(null);
                newarea_v_zuixin_all.setBackgroundResource(R.mipmap.unmoment_home_all_newest_nor);

                newtab_guanzhu.setBackgroundDrawable(null);
                newtab_guanzhu.setBackgroundResource(R.mipmap.unmoment_home_all_follow_nor);

                newtab_shipin.setBackgroundDrawable(null);
                newtab_shipin.setBackgroundResource(R.mipmap.unmoment_home_all_video_pre);

                newtab_zuixin.setBackgroundDrawable(null);
                newtab_zuixin.setBackgroundResource(R.mipmap.unmoment_home_all_newest_nor);


                // 选中 最新
                if (anim) {
                    vp.setCurrentItem(1);
                    newAreaPager.switchFragment(this.newestVideoFragment);
                    reportPageStats(1);
                }
                break;

            case R.id.newarea_v_guanzhu:
                newarea_v_guanzhu_all.setBackgroundDrawable(null);
                newarea_v_guanzhu_all.setBackgroundResource(R.mipmap.unmoment_home_all_follow_pre);

                newarea_v_shipin_all.setBackgroundDrawable(null);
                newarea_v_shipin_all.setBackgroundResource(R.mipmap.unmoment_home_all_video_nor);

                newarea_v_zuixin_all.setBackgroundDrawable(null);
                newarea_v_zuixin_all.setBackgroundResource(R.mipmap.unmoment_home_all_newest_nor);

                newtab_guanzhu.setBackgroundDrawable(null);
                newtab_guanzhu.setBackgroundResource(R.mipmap.unmoment_home_all_follow_pre);

                newtab_shipin.setBackgroundDrawable(null);
                newtab_shipin.setBackgroundResource(R.mipmap.unmoment_home_all_video_nor);

                newtab_zuixin.setBackgroundDrawable(null);
                newtab_zuixin.setBackgroundResource(R.mipmap.unmoment_home_all_newest_nor);


                // 选中 最新
                if (anim) {
                    vp.setCurrentItem(1);
                    newAreaPager.switchFragment(this.newestFollowFragment);
                    reportPageStats(1);
                }
                break;


            // The nearby area has two sub-tabs, so these cases touch only the dynamics and friends
            // buttons.
            case R.id.neararea_tv_dongtai:
                neararea_tv_dongtai_all.setBackgroundDrawable(null);
                neararea_tv_dongtai_all.setBackgroundResource(R.mipmap.unmoment_home_near_dynamics_pre);

                neararea_tv_kayou_all.setBackgroundDrawable(null);
                neararea_tv_kayou_all.setBackgroundResource(R.mipmap.unmoment_home_near_friend_nor);

                neartab_dongtai.setBackgroundDrawable(null);
                neartab_dongtai.setBackgroundResource(R.mipmap.unmoment_home_near_dynamics_pre);

                neartab_kayou.setBackgroundDrawable(null);
                neartab_kayou.setBackgroundResource(R.mipmap.unmoment_home_near_friend_nor);


                // 选中 附近
                if (anim) {
                    vp.setCurrentItem(2);
                    nearAreaPager.switchFragment(this.nearDynamicsFragment);
                    reportPageStats(2);
                }
                break;
            case R.id.neararea_tv_kayou:


                neararea_tv_dongtai_all.setBackgroundDrawable(null);
                neararea_tv_dongtai_all.setBackgroundResource(R.mipmap.unmoment_home_near_dynamics_nor);

                neararea_tv_kayou_all.setBackgroundDrawable(null);
                neararea_tv_kayou_all.setBackgroundResource(R.mipmap.unmoment_home_near_friend_pre);

                neartab_dongtai.setBackgroundDrawable(null);
                neartab_dongtai.setBackgroundResource(R.mipmap.unmoment_home_near_dynamics_nor);

                neartab_kayou.setBackgroundDrawable(null);
                neartab_kayou.setBackgroundResource(R.mipmap.unmoment_home_near_friend_pre);

                // 选中 附近
                if (anim) {
                    vp.setCurrentItem(2);
                    nearAreaPager.switchFragment(this.nearFriendFragment);
                    reportPageStats(2);
                }
                break;

            default:
                break;

        }

    }

    /**
     * Binds the recommend, header and pager listeners, and the receivers call it again.
     * setOnClickListener replaces the earlier click listeners. The pager listeners are cleared
     * first so that a rebind does not add a second page listener, which would report each page
     * twice.
     */
    public void bindClickListeners() {
        iv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any playing video before leaving for another screen; the header clicks and
                // page changes do the same.
                fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
                StatsTracker.sendAppStat(getActivity(), "+", "enter", "5", "4");

                Intent intent = new Intent(getActivity(), CircleRecommendActivity.class);
                getActivity().startActivity(intent);
            }
        });

        iv_personal_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
                StatsTracker.sendAppStat(getActivity(), "个人中心", "enter", "5", "3");
                // With no stored aid, this click only requests it; opening the profile takes a
                // later click, once loadUserAid has saved the aid.
                if(AppUtils.isBlank(UserUtil.getAid(getActivity()))){
                    loadUserAid();
                }else{
                    UserLevelUtil.openUserInfo(getActivity(), UserUtil.getUid());
                }
            }
        });
        tv_personal_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
                StatsTracker.sendAppStat(getActivity(), "个人中心", "enter", "5", "3");
                // The name text is shown only when no uid is stored, and this check makes its
                // click open login only in that state.
                if(AppUtils.isBlank(UserUtil.getUid(getActivity()))){
                    LoginActivity.start(getActivity(), "0", new String[0]);
                }

            }
        });

        vp.clearOnPageChangeListeners();
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();
                circle_home_top_neartab_all.setVisibility(View.GONE);
                circle_home_top_newstab_all.setVisibility(View.GONE);
                circle_home_top_newtab.setVisibility(View.GONE);
                circle_home_top_neartab.setVisibility(View.GONE);
                switch (arg0) {
                    case 0:
                        rb_hot.setChecked(true);
                        circle_home_second_nav.setVisibility(View.GONE);
                        selectTab(title_rb_left, rb_hot);
                        break;
                    case 1:
                        circle_home_second_nav.setVisibility(View.VISIBLE);
                        circle_home_top_newstab_all.setVisibility(View.VISIBLE);
                        circle_home_top_newtab.setVisibility(View.VISIBLE);

                        rb_all.setChecked(true);
                        selectTab(title_rb_center, rb_all);
                        break;
                    case 2:
                        circle_home_second_nav.setVisibility(View.VISIBLE);
                        circle_home_top_neartab_all.setVisibility(View.VISIBLE);
                        circle_home_top_neartab.setVisibility(View.VISIBLE);

                        rb_nearby.setChecked(true);
                        selectTab(title_rb_right, rb_nearby);
                        break;
                    default:
                        break;
                }
                reportPageStats(arg0);
            }
        });

    }

    /**
     * Shows only the indicator v and enlarges rb to 18, while the other top buttons go back to 16,
     * so exactly one tab is emphasized.
     */
    private void selectTab(View v, RadioButton rb) {
        title_rb_center.setVisibility(View.INVISIBLE);
        title_rb_left.setVisibility(View.INVISIBLE);
        title_rb_right.setVisibility(View.INVISIBLE);
        v.setVisibility(View.VISIBLE);
        rb_nearby.setTextSize(16);
        rb_all.setTextSize(16);
        rb_hot.setTextSize(16);
        rb.setTextSize(18);
    }

    /**
     * Uses the stored avatar URL when there is one. Otherwise it posts a UserInfo request for uid
     * and, if the profile parses, loads its head picture and stores it, so later calls take the
     * stored path. Both paths crop the image to a circle and fall back to default_avatar on error,
     * while a "-1" or blank response leaves the view unchanged.
     */
    public void loadAvatar(final Context context, String uid, final ImageView avatarView) {
        final String avatar = UserUtil.getAvatar(context);
        Logger2.error("devTag", "登录成功后 头像 1： " + avatar);
        if (!TextUtils.isEmpty(avatar)) {
            // Glide is bound to the application rather than to this fragment, so the load is not
            // tied to the fragment's lifecycle.
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(avatar).crossFade().centerCrop()
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .error(R.mipmap.default_avatar).into(avatarView);
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "user");
            params.put("action", "UserInfo");
            params.put("exituid", uid);
            HttpHelper.postForCallback(context, "https://bbs-api.circle.example/interface/app/index.php", params, new HttpHelper.StringCallback() {

                @Override
                public void onResponse(String resultString) {
                    if (resultString.equals("-1") || AppUtils.isBlank(resultString)) {
                        return;
                    } else {
                        MyProfileEntity userProfile = ForumJsonParser.parseUserProfile(resultString);
                        if (userProfile != null) {
                            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(userProfile.getHeadPic())
                                    .placeholder(R.mipmap.default_avatar).crossFade().centerCrop()
                                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                                    .error(R.mipmap.default_avatar).into(avatarView);
                            UserUtil.saveAvatar(context, userProfile.getHeadPic());
                        }
                    }
                }
            });
        }

    }

    /**
     * Reloads the header avatar when a personal_header_change broadcast arrives, but only if the
     * view has been set up.
     */
    private BroadcastReceiver headerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("personal_header_change")) {
                if (iv_personal_header != null) {
                    loadAvatarAndSave(getActivity(), UserUtil.getUid(getActivity()), iv_personal_header);
                }
            }
        }

    };

    /**
     * Registers each receiver with its own one-action filter. From API 33 the
     * RECEIVER_NOT_EXPORTED overload is used, so only broadcasts from this app are delivered;
     * older versions fall back to the two-argument call, which has no such flag.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("friends_post");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(friendsPostReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(friendsPostReceiver, filter);
        }

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("personal_login");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(loginReceiver, filter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(loginReceiver, filter2);
        }

        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("personal_header_change");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(headerReceiver, filter3, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(headerReceiver, filter3);
        }
    }

    /**
     * Refreshes the header and rebinds its listeners after a friends_post broadcast; loginReceiver
     * does the same for personal_login.
     */
    private BroadcastReceiver friendsPostReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("friends_post")) {
                refreshUserInfo();
                bindClickListeners();
            }
        }

    };

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("personal_login")) {
                refreshUserInfo();
                bindClickListeners();
            }
        }

    };

    /**
     * Follows the same two paths as loadAvatar, but shows no placeholder while loading, and the
     * network path also stores the nickname.
     */
    public void loadAvatarAndSave(final Context context, String uid, final ImageView avatarView) {
        final String avatar = UserUtil.getAvatar(context);
        if (!TextUtils.isEmpty(avatar)) {
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(avatar).crossFade().centerCrop()
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .error(R.mipmap.default_avatar).into(avatarView);
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "user");
            params.put("action", "UserInfo");
            params.put("exituid", uid);
            HttpHelper.postForCallback(context, "https://bbs-api.circle.example/interface/app/index.php", params, new HttpHelper.StringCallback() {

                @Override
                public void onResponse(String resultString) {
                    if (resultString.equals("-1") || AppUtils.isBlank(resultString)) {
                        return;
                    } else {
                        MyProfileEntity userProfile = ForumJsonParser.parseUserProfile(resultString);
                        if (userProfile != null) {
                            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(userProfile.getHeadPic()).crossFade().centerCrop()
                                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(context).getBitmapPool()))
                                    .error(R.mipmap.default_avatar).into(avatarView);
                            UserUtil.saveAvatar(context, userProfile.getHeadPic());
                            UserUtil.saveNickname(context, userProfile.getNickname());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onEvent2(int sign, Object... s) {
        switch (sign) {
            case 4116:// refresh the verify badge
                refreshVerifyIcon();
                break;
            case 8197:// switch to newest - all
                selectedNewArea = R.id.newarea_v_zuixin;
                updateSecondNav(R.id.newarea_v_zuixin, true);
                break;
            case 12312:// refresh the page currently shown
                if (vp != null) {
                    resumeFragment(vp.getCurrentItem());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && vp != null) {
            reportPageStats(vp.getCurrentItem());
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceivers; all three receivers are removed through getActivity(), the
        // context used to register them.
        super.onDestroy();
        BroadcastHelper.unregisterReceiver(getActivity(), friendsPostReceiver);
        BroadcastHelper.unregisterReceiver(getActivity(), loginReceiver);
        BroadcastHelper.unregisterReceiver(getActivity(), headerReceiver);
    }
}
