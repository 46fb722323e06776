/*
 * Hosts a forum category screen: a left-hand list of five labels decides which of five list
 * fragments fills the content area. A create button leads to a bottom dialog for starting an
 * interest group or an area forum. Tapping a label stores its position in selectedIndex. switchTab
 * then builds that tab's fragment if needed, swaps it in through switchFragment, sends a stats
 * event and redraws the list so the adapter highlights the new row. The create path checks login
 * and user level, then posts request 4097, and onResponse turns the returned records into the
 * dialog, whose buttons open either a creation screen or a status screen.
 */
package com.dramevik.circle.forum.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.core.ActivityHelper;
import com.common.core.Logger2;
import com.common.ui.BaseFragment;
import com.common.ui.BaseFragmentActivity;
import com.common.ui.BaseListAdapter;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.MineForumCircleBean;
import com.dramevik.circle.forum.home.AreaCircleFragment;
import com.dramevik.circle.forum.home.CircleListFragment;
import com.dramevik.circle.forum.home.ClubListFragment;
import com.dramevik.circle.forum.home.InterestCircleFragment;
import com.dramevik.circle.forum.home.RecommendFragment;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**论坛分类**/
public class ForumCircleClassAty extends BaseFragmentActivity{
    /**
     * Obtained in initView before any switchTab call; switchFragment depends on it being set.
     */
    FragmentManager fragmentManager;
    /**推荐论坛**/
    private BaseFragment recommendFragment;
    /**兴趣论坛**/
    private BaseFragment communityFragment;
    /**地区论坛**/
    private BaseFragment areaFragment;
    /** 主题帖 **/
    private BaseFragment topicFragment;
    /**车型论坛**/
    private BaseFragment carFragment;
    /**
     * The fragment currently shown; it stays null until the first switch, which tells
     * switchFragment to add without hiding anything.
     */
    private BaseFragment currentFragment;
    /** 已添加到fragment 的类型*/
    private List<String> addedFragmentTags = new ArrayList<>();
    /**选中的下标**/
    private int selectedIndex;
    private ListView listView;
    /**
     * Adapter for the left list; switchTab calls notifyDataSetChanged on it so each row re-reads
     * selectedIndex.
     */
    BaseListAdapter<String> navAdapter;
    @Override
    public void initContentView() {
        setContentView(R.layout.forum_aty_circle_class);
    }

    @Override
    public void initView() {
        findViewAndClick(R.id.top_back);
        findViewAndClick(R.id.top_create);
        findViewAndClick(R.id.search_area);
        recommendFragment = new RecommendFragment();
        fragmentManager = getSupportFragmentManager();
        // Optional launch extra that chooses the first tab.
        String type = getIntent().getStringExtra("type");
        initNavList();
        // No type opens the recommend tab at index 0, and "CLUB" opens index 4, the
        // ClubListFragment tab. Any other non-empty value switches nothing here, so the content
        // area stays empty until a row is tapped.
        if (TextUtils.isEmpty(type)) {
            selectedIndex = 0;
            switchTab(selectedIndex);
        } else {
            if (TextUtils.equals("CLUB", type)) {
                selectedIndex = 4;
                switchTab(selectedIndex);
            }
        }
    }

    /**初始化左侧的导航条**/
    private void initNavList() {
        listView = findView(R.id.listView);
        // Row order fixes the indices switchTab uses: 0 recommend, 1 interest, 2 area, 3 topic, 4
        // car model.
        List<String> list = new ArrayList<>();
        list.add("推荐");
        list.add("兴趣");
        list.add("地区");
        list.add("主题");
        list.add("车型");

        navAdapter = new BaseListAdapter<String>(ForumCircleClassAty.this, list, R.layout.forum_item_forum_nav) {
            @Override
            public void convert(ViewHolder holder, String s) {
                int position = holder.getPosition();

                // Only the row whose position matches selectedIndex gets a white background,
                // accent text and a visible index marker. Other rows get a grey background, and
                // the marker is INVISIBLE so the row keeps its layout space.
                if (position == selectedIndex){
                    holder.setTextView(R.id.theme_tv_name,s)
                            .setTextColor(getResources().getColor(R.color.color_forum_circle_tv));
                    holder.getView(R.id.tv_index).setVisibility(View.VISIBLE);
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    holder.setTextView(R.id.theme_tv_name,s).setTextColor(getResources().getColor(R.color.coloer_333333));
                    holder.getView(R.id.tv_index).setVisibility(View.INVISIBLE);
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.color_forum_grey));
                }
                // Rows 3 and 4 (topic and car model) also show the logo image; GONE on the other
                // rows removes its space.
                if (position == 3 || position == 4) {
                    holder.getView(R.id.theme_im_logo).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.theme_im_logo).setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(navAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before switching because the adapter's convert reads
                // selectedIndex when switchTab refreshes the list.
                selectedIndex = position;
                switchTab(selectedIndex);

            }
        });
    }

    /**
     * Maps a list position to its fragment. Fragments 1 to 4 are created on first use and the
     * stored instance is reused afterwards, so switchFragment can show it again instead of adding
     * a duplicate. The recommend fragment is made up front in initView. An index outside 0 to 4
     * switches nothing but still refreshes the list.
     */
    private void switchTab(int index) {
        switch (index) {
            case 0:
                switchFragment(recommendFragment);
                StatsTracker.sendAppStat(SampleApplicationLike.applicationContext,"进入推荐论坛列表页","enter","2","y5");
                // Sets a static flag in UserLevelUtil only when the recommend tab is entered.
                UserLevelUtil.hasCheckedFlag = true;
                break;
            case 1:
                if (communityFragment == null) {
                    communityFragment = new InterestCircleFragment();
                }
                switchFragment(communityFragment);
                StatsTracker.sendAppStat(SampleApplicationLike.applicationContext,"进入兴趣论坛列表页","enter","2","y6");
                break;
            case 2:
                if (areaFragment == null) {
                    areaFragment = new AreaCircleFragment();
                }
                switchFragment(areaFragment);
                StatsTracker.sendAppStat(SampleApplicationLike.applicationContext,"进入地区论坛列表页","enter","2","y7");
                break;
            case 3:
                if (topicFragment == null) {
                    topicFragment = new CircleListFragment();
                }
                switchFragment(topicFragment);
                StatsTracker.sendAppStat(SampleApplicationLike.applicationContext,"进入主题论坛列表页","enter","2","y8");
                break;
            case 4:
                if (carFragment == null) {
                    carFragment = new ClubListFragment();
                }
                switchFragment(carFragment);
                StatsTracker.sendAppStat(SampleApplicationLike.applicationContext,"进入车型论坛列表页","enter","2","y9");
                break;
        }
        // Runs after every switch so the highlight follows selectedIndex. Tapping the current row
        // also reaches this line, even though switchFragment returns early.
        navAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_create:
                StatisticsUtils.onEvent(this, "创建兴趣小组或地区论坛", "点击创建按钮");
                // A user with no uid is sent to login and no request is made.
                if (TextUtils.isEmpty(UserUtil.getUid())) {
                    LoginActivity.start(this, "0");
                    return;
                }
                // The level must be above 3, so 4 or more; a level-3 user gets the toast instead.
                if (UserUtil.getUserLevel(this) > 3) {
                    showLoading();
                    requestMineCircles();
                } else {
                    ToastUtils.showMessage(this, "4级以上用户才可以创建哦~");
                }
                break;
            case R.id.search_area://搜索栏
                startActivity(new Intent(this, SearchCircleAty.class));
                break;
        }

    }

    /** 请求我创建的社区 */
    private void requestMineCircles() {
        // Request code 4097 is the code onResponse checks before building the create dialog.
        post(4097, "https://circle-api.example/?c=subForum&m=mine", "uid", UserUtil.getUid(), "type", "ALL");
    }


    /**切换fragment**/
    private void switchFragment(BaseFragment fragment) {
        // A transaction is begun on every call, even when the same fragment is already current and
        // nothing gets committed.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first switch only adds the fragment. Later switches hide the current one, then
        // either show the target if its class name was already recorded or add it under that name.
        // For example, recommend → interest → recommend adds InterestCircleFragment on the second
        // step and only shows RecommendFragment again on the third.
        if (currentFragment == null) {
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved, at the cost of the change possibly not being restored.
            fragmentTransaction.add(R.id.fragmetn_area, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            addedFragmentTags.add(fragment.getClass().getName());
        } else {
            // Selecting the tab already shown leaves the transaction uncommitted and
            // currentFragment unchanged.
            if (currentFragment.equals(fragment)) return;
            // Tags are class names, and each tab uses a different fragment class, so one tag
            // identifies one tab's single instance.
            if (addedFragmentTags.contains(fragment.getClass().getName())) {
                fragmentTransaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(currentFragment).add(R.id.fragmetn_area, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
                addedFragmentTags.add(fragment.getClass().getName());
            }
        }
        // Recorded only after a commit, so the next call knows which fragment to hide.
        this.currentFragment = fragment;
    }

    @Override
    public void onResponse(int requestCode, JSONObject response) {
        super.onResponse(requestCode, response);
        switch (requestCode) {
            case 4097:
                Logger2.logMessage(response.toString());
                // A false or missing status produces no dialog. An empty or missing data string
                // passes null, which showCreateDialog treats like an empty list.
                if (response.optBoolean("status")) {
                    List<MineForumCircleBean> beanList = null;
                    if (!TextUtils.isEmpty(response.optString("data"))) {
                        beanList = JSON.parseArray(response.optString("data"), MineForumCircleBean.class);
                    }
                    showCreateDialog(beanList);
                }
                break;
        }
    }

    /**
     * Shows a full-width bottom dialog with two create buttons and a cancel button. Each returned
     * record of type AREA or INTREST is stored as a tag on the matching button, keyed by that
     * button's id. Its status adds a coloured suffix: PASS green, UNPASS blue, REFUSED red. A
     * tagged button opens a status screen; an untagged one opens the creation screen.
     */
    private void showCreateDialog(List<MineForumCircleBean> BeanList) {
        View view = getLayoutInflater().inflate(R.layout.dialog_touxiangxuanze, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
        // Width MATCH_PARENT and height WRAP_CONTENT make the dialog span the bottom of the
        // screen; these attributes are applied through onWindowAttributesChanged.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 应用窗口宽高
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The buttons are looked up and relabelled after show(); the dialog reuses a layout with
        // new texts.
        final TextView tv_create_circle = (TextView) view.findViewById(R.id.paizhaoanniu);
        final TextView tv_create_area = (TextView) view.findViewById(R.id.congxiangcexuanzeanniu);
        TextView tv_cancel = (TextView) view.findViewById(R.id.quxiaoanniu);
        tv_create_circle.setText("创建兴趣小组");
        tv_create_area.setText("创建地区论坛");

        if (BeanList != null && BeanList.size() != 0) {
            // If several records share a type, each later one overwrites the tag and label, so the
            // last one in the list decides. A record of any other type is ignored. One with an
            // unlisted status still sets the tag but keeps the plain label.
            for (MineForumCircleBean bean : BeanList) {
                if (TextUtils.equals(bean.getType(), "AREA")) {
                    tv_create_area.setTag(tv_create_area.getId(), bean);
                    if (TextUtils.equals(bean.getStatus(), "PASS")) {
                        tv_create_area.setText(ActivityHelper.buildColorText("#09BB07", "创建地区论坛  ", "(已通过)", ""));
                    } else if (TextUtils.equals(bean.getStatus(), "UNPASS")) {
                        tv_create_area.setText(ActivityHelper.buildColorText("#1571E5", "创建地区论坛  ", "(审核中)", ""));
                    } else if (TextUtils.equals(bean.getStatus(), "REFUSED")) {
                        tv_create_area.setText(ActivityHelper.buildColorText("#E64340", "创建地区论坛  ", "(已拒绝)", ""));
                    }
                } else if (TextUtils.equals(bean.getType(), "INTREST")) {
                    tv_create_circle.setTag(tv_create_circle.getId(), bean);
                    if (TextUtils.equals(bean.getStatus(), "REFUSED")) {
                        Logger2.logMessage("_:" + bean.getStatus());
                        tv_create_circle.setText(ActivityHelper.buildColorText("#E64340", "创建兴趣小组  ", "(已拒绝)", ""));
                    } else if (TextUtils.equals(bean.getStatus(), "PASS")) {
                        tv_create_circle.setText(ActivityHelper.buildColorText("#09BB07", "创建兴趣小组  ", "(已通过)", ""));
                    } else if (TextUtils.equals(bean.getStatus(), "UNPASS")) {
                        tv_create_circle.setText(ActivityHelper.buildColorText("#1571E5", "创建兴趣小组  ", "(审核中)", ""));
                    }
                }
            }
        } else {
            // Repeats the labels set above, so an empty list leaves both buttons plain and
            // untagged.
            tv_create_circle.setText("创建兴趣小组");
            tv_create_area.setText("创建地区论坛");
        }

        tv_create_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(ForumCircleClassAty.this, "创建兴趣小组或地区论坛", "创建兴趣小组");
                // Example: a list holding one INTREST record with status UNPASS tags this button,
                // so a tap opens CreateForumCIrcleStateAty. With no such record, a tap calls
                // CreateForumCircleActivity.start with "add". Either way the dialog is then
                // cancelled.
                if (v.getTag(v.getId()) == null) {
                    CreateForumCircleActivity.start(ForumCircleClassAty.this, "add");
                } else {
                    startActivity(new Intent(getApplicationContext(), CreateForumCIrcleStateAty.class));
                }
                dialog.cancel();
            }
        });
        tv_create_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(ForumCircleClassAty.this, "创建兴趣小组或地区论坛", "创建地区论坛");
                // Same rule for areas: a tag present opens CreateForumAreaStateAty, otherwise
                // CreateForumAreaAty opens.
                if (v.getTag(v.getId()) == null) {
                    startActivity(new Intent(getApplicationContext(), CreateForumAreaAty.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), CreateForumAreaStateAty.class));
                }
                dialog.cancel();

            }
        });
        // Cancelling only closes the dialog; no event is recorded.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    @Override
    protected void onResume() {
        // Only calls the base class; returning to this screen does not refresh the tabs or the
        // dialog.
        super.onResume();
    }
}
