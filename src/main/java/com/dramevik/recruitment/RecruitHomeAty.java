/*
 * Shows the recruitment home screen: a bottom tab bar that swaps fragments inside fl_recruit, plus
 * a publish popup with two entries. Clicks arrive in onClick, which hides the popup, updates the
 * tab icons and text colours through highlightTab and setTabState, creates the fragment for the
 * tab the first time, and passes it to switchFragment. switchFragment adds a fragment once and
 * later only hides and shows it. Clicks that need a login first store pendingViewId; when
 * RecruitViewHelper.requireLogin returns true the action is skipped, and onEvent2 replays it when
 * an event with this layout's id arrives. At the same time a Baidu LocationClient runs whenever
 * GlobalData.currentCity is null, and its listener writes the city it finds there.
 */
package com.dramevik.recruitment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.common.data.GlobalData;
import com.common.ui.BaseFragment;
import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.recruitment.util.RecruitViewHelper;
import com.dramevik.recruitment.fragment.PersonFragment;
import com.dramevik.recruitment.fragment.LocatedPositionFragment;
import com.dramevik.recruitment.fragment.PositionListFragment;
import com.dramevik.recruitment.fragment.SearchSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class RecruitHomeAty extends BaseFragmentActivity {
    /**
     * Created by startLocation, stopped before it is replaced, and unregistered, stopped and
     * nulled in onDestroy.
     */
    private LocationClient locationClient;
    LocationListener locationListener;
    /**
     * 页面Fragment
     */
    private BaseFragment cityFragment;
    private BaseFragment positionFragment;
    private BaseFragment mineFragment;
    private BaseFragment currentFragment;
    private BaseFragment searchFragment;
    private FragmentManager fragmentManager;
    /**
     * Class names of the fragments already added to fl_recruit. switchFragment checks this list to
     * choose between add and show.
     */
    private List<String> addedFragmentTags = new ArrayList<String>();

    /**
     * Tab whose top icon currently shows its pressed drawable. Its tag always holds the id of its
     * normal drawable, which setTabState reads back to restore the icon. It is null after the
     * publish tab is highlighted.
     */
    private TextView selectedTab;
    private TextView positionTab;
    private TextView cityTab;
    private TextView searchTab;
    private TextView mineTab;
    private TextView publishTab;
    private ImageView publishIcon;
    private View popupView;
    /**
     * View id of the last click that needed a login, kept so onEvent2 can replay it. 0 means
     * nothing is pending.
     */
    private int pendingViewId;
    /**
     * True when the last fix was a GPS, network or offline result. onResume restarts location
     * while this is false.
     */
    private boolean locationReady;
    private Animation rotateInAnim,rotateOutAnim;
    /**
     * Receives each fix from locationClient. Because of the 5000 ms scan span this can run
     * repeatedly, and each call overwrites both locationReady and GlobalData.currentCity.
     */
    private class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // These three result types count as success. Every other type, error codes included,
            // clears the flag.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                // GPS定位结果
                locationReady = true;

            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 网络定位结果
                locationReady = true;

            } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                // 离线定位结果
                locationReady = true;

            } else {
                locationReady = false;
            }
            if(locationReady){
                GlobalData.currentCity =bdLocation.getCity();
            }else{
                // Clearing the city matters because startLocation only starts a client while
                // GlobalData.currentCity is null, so the next onResume can try again.
                GlobalData.currentCity=null;
            }
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.recruit_aty_home);
    }

    @Override
    public void initView() {
        // Location starts before any view is looked up. It does nothing when a city is already
        // known.
        startLocation();
        fragmentManager = getSupportFragmentManager();
        positionTab = (TextView) findViewAndClick(R.id.ch_aty_tv_zhiwei);
        selectedTab = positionTab;
        // The position tab starts as the selected tab without going through setTabState. Its tag
        // still has to hold its normal icon id, so that the first switch to another tab can
        // restore that icon.
        selectedTab.setTag(R.mipmap.advertises_position_nor);
        mineTab = (TextView) findViewAndClick(R.id.ch_aty_tv_mine);
        findViewAndClick(R.id.ch_aty_tv_publish);
        searchTab = (TextView) findViewAndClick(R.id.ch_aty_tv_search);
        cityTab = (TextView) findViewAndClick(R.id.ch_aty_tv_tongcheng);
        publishTab = (TextView) findViewAndClick(R.id.ch_aty_tv_send);
        publishIcon = (ImageView) findView(R.id.ch_aty_iv_publish);
        findViewAndClick(R.id.pop_im_driver);
        findViewAndClick(R.id.pop_im_job);
        // The popup view itself is clickable. Tapping it, outside the two entries, hides it
        // through the pop_select case.
        popupView = findViewAndClick(R.id.pop_select);
        positionFragment = new PositionListFragment();
        // Runs while currentFragment is still null, so this takes the add-only path.
        switchFragment(positionFragment);
    }

    /**
     * Shows targetFragment in fl_recruit and records it as currentFragment. Each fragment's class
     * name is used both as its transaction tag and as its entry in addedFragmentTags.
     */
    private void switchFragment(BaseFragment targetFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment == null) {
            // This is the first fragment, so there is nothing to hide.
            transaction.add(R.id.fl_recruit, targetFragment, targetFragment.getClass().getName()).commitAllowingStateLoss();
            addedFragmentTags.add(targetFragment.getClass().getName());
        } else {
            // Returning here leaves the begun transaction uncommitted, so nothing changes.
            if (currentFragment.equals(targetFragment)) {
                return;
            }
            // A fragment added earlier is only shown again, which keeps its views and state. A new
            // one is added with its class name as tag.
            if (addedFragmentTags.contains(targetFragment.getClass().getName())) {
                transaction.hide(currentFragment).show(targetFragment)
                        .commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment)
                        .add(R.id.fl_recruit, targetFragment, targetFragment.getClass().getName())
                        .commitAllowingStateLoss();
                addedFragmentTags.add(targetFragment.getClass().getName());
            }
        }
        currentFragment = targetFragment;
    }

    @Override
    public void onClick(View v) {
        // Every tab case except publish hides the popup first. This way switching tabs never
        // leaves the popup open over the new fragment.
        switch (v.getId()){
            case R.id.lay_back_up:
                finish();
                break;
            case R.id.pop_select:
                setPopupVisible(false);
                break;
            case R.id.ch_aty_tv_zhiwei:
                setPopupVisible(false);
                highlightTab(v.getId());
                // Each tab's fragment is created on the first click and then reused, so its state
                // survives tab switches.
                positionFragment = positionFragment == null ? new PersonFragment() : positionFragment;
                if (!positionFragment.equals(currentFragment)) {
                    switchFragment(positionFragment);
                }
                break;
            case R.id.ch_aty_tv_tongcheng:
                setPopupVisible(false);
                highlightTab(v.getId());
                cityFragment = cityFragment == null ? new LocatedPositionFragment() : cityFragment;
                if (!cityFragment.equals(currentFragment)) {
                    switchFragment(cityFragment);
                }
                break;
            // Both ids toggle the popup. highlightTab has no case for ch_aty_tv_send, so only the
            // publish id resets the tab icons. Either way the publish text is coloured orange
            // afterwards.
            case R.id.ch_aty_tv_send:
            case R.id.ch_aty_tv_publish:
                highlightTab(v.getId());
                if (popupView.getVisibility() == View.VISIBLE) {
                    setPopupVisible(false);
                } else {
                    setPopupVisible(true);
                }
                publishTab.setTextColor(getResources().getColor(R.color.reruit_orange));
                break;
            case R.id.ch_aty_tv_search:
                setPopupVisible(false);
                highlightTab(v.getId());
                searchFragment = searchFragment == null ?  new SearchSelectFragment() : searchFragment;
                if (!searchFragment.equals(currentFragment)) {
                     switchFragment( searchFragment);
                }
                break;
            case R.id.ch_aty_tv_mine:
                // The id is stored before the login check, so onEvent2 knows which action to
                // replay.
                pendingViewId=v.getId();
                // When requireLogin returns true, nothing more happens here and the click waits in
                // pendingViewId.
                if(!RecruitViewHelper.requireLogin(this,getClass().getName())) {
                    setPopupVisible(false);
                    highlightTab(v.getId());
                    mineFragment = mineFragment == null ? new PersonFragment() : mineFragment;
                    if (!mineFragment.equals(currentFragment)) {
                        switchFragment(mineFragment);
                    }
                }
                break;
            case R.id.pop_im_job:
                pendingViewId=v.getId();
                if(!RecruitViewHelper.requireLogin(this,getClass().getName())){
                    setPopupVisible(false);
                    Intent intent=new Intent(this, FindJobIntentAty.class);
                    startActivity(intent);
                }
                break;
            case R.id.pop_im_driver:
                pendingViewId=v.getId();
                if(!RecruitViewHelper.requireLogin(this,getClass().getName())){
                    setPopupVisible(false);
                    Intent data=new Intent(this, RecruitAty.class);
                    startActivity(data);
                }
                break;

        }
    }
    /**
     * Replays the login-gated click only for the event whose id equals this activity's layout id.
     * Any other event only reaches the superclass.
     */
    @Override
    public void onEvent2(int event, Object... data){
        super.onEvent2(event,data);
        if(event== R.layout.recruit_aty_home){
            switch (pendingViewId){
                case R.id.ch_aty_tv_mine:
                    setPopupVisible(false);
                    highlightTab(R.id.ch_aty_tv_mine);
                    mineFragment = mineFragment == null ? new PersonFragment() : mineFragment;
                    if (!mineFragment.equals(currentFragment)) {
                        switchFragment(mineFragment);
                    }
                    break;
                case R.id.pop_im_job:
                    setPopupVisible(false);
                    Intent intent=new Intent(this, FindJobIntentAty.class);
                    startActivity(intent);
                    break;
                case R.id.pop_im_driver:
                    setPopupVisible(false);
                    Intent dataIntent=new Intent(this, RecruitAty.class);
                    startActivity(dataIntent);
                    break;
            }
            // Resetting to 0 keeps a repeated event from replaying the same action twice.
            pendingViewId=0;
        }
    }
    /**
     * Shows or hides the publish popup and rotates the publish icon to match.
     */
    private void setPopupVisible(boolean visible){
        if(visible){
            // The animation only runs when the visibility actually changes, so the many hide calls
            // from onClick don't replay the rotate-back when the popup is already gone.
            if(popupView.getVisibility()!=View.VISIBLE){
                if(rotateInAnim==null){
                    rotateInAnim= AnimationUtils.loadAnimation(this,R.anim.recruit_btn_rotate);
                    // Each animation is loaded once. fillAfter keeps the icon at its final
                    // rotation until the opposite animation runs.
                    rotateInAnim.setFillAfter(true);
                }
                publishIcon.startAnimation(rotateInAnim);
                popupView.setVisibility(View.VISIBLE);
            }
        }else{
            if(popupView.getVisibility()!=View.GONE){
                if(rotateOutAnim==null){
                    rotateOutAnim= AnimationUtils.loadAnimation(this,R.anim.recruit_btn_rotate_back);
                    rotateOutAnim.setFillAfter(true);
                }
                publishIcon.startAnimation(rotateOutAnim);
                popupView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Maps a tab id to its normal and pressed icon pair. The publish tab passes 0, 0, meaning it
     * has no icon swap. Ids with no case, such as ch_aty_tv_send, change nothing.
     */
    private void highlightTab(int resId) {
        switch (resId) {
            case R.id.ch_aty_tv_zhiwei:
                setTabState(positionTab, R.mipmap.advertises_position_nor, R.mipmap.advertises_position_pre);
                break;
            case R.id.ch_aty_tv_tongcheng:
                setTabState(cityTab, R.mipmap.advertises_city_nor, R.mipmap.advertises_city_pre);
                break;
            case R.id.ch_aty_tv_search:
                setTabState(searchTab, R.mipmap.advertises_research_nor,R.mipmap.advertises_research_pre);
                break;
            case R.id.ch_aty_tv_mine:
                setTabState(mineTab, R.mipmap.advertises_mine_nor, R.mipmap.advertises_mine_pre);
                break;

            case R.id.ch_aty_tv_publish:
                setTabState(publishTab, 0, 0);
                break;
        }
    }
    /**
     * Greys all five tab labels, colours tabView orange, then swaps the top icons. tabView gets
     * its pressed drawable, and the old selectedTab gets back the normal drawable stored in its
     * tag.
     */
    private void setTabState(TextView tabView,int drawableId,int drawablePreId) {
        searchTab.setTextColor(getResources().getColor(R.color.gray_normal));
        mineTab.setTextColor(getResources().getColor(R.color.gray_normal));
        positionTab.setTextColor(getResources().getColor(R.color.gray_normal));
        cityTab.setTextColor(getResources().getColor(R.color.gray_normal));
        publishTab.setTextColor(getResources().getColor(R.color.gray_normal));
        tabView.setTextColor(getResources().getColor(R.color.reruit_orange));
        // A drawableId of 0 marks the publish tab. That branch only restores the previous tab's
        // icon and clears the selection.
        if (drawableId != 0) {
            Drawable topDrawable = getResources().getDrawable(
                    drawablePreId);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // here or the icon would not show at its size.
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
                    topDrawable.getMinimumHeight());
            tabView.setCompoundDrawables(null, topDrawable, null,
                    null);
            // Example: position is selected with tag advertises_position_nor, and the city tab is
            // clicked. City gets advertises_city_pre, position gets advertises_position_nor back
            // from its tag, and city's tag becomes advertises_city_nor. Clicking the same tab
            // again skips the restore.
            if(selectedTab!=null&&!selectedTab.equals(tabView)){
                int preDrawableId=(int)selectedTab.getTag();
                Drawable preTopDrawable = getResources().getDrawable(
                        preDrawableId);
                preTopDrawable.setBounds(0, 0, preTopDrawable.getMinimumWidth(),
                        preTopDrawable.getMinimumHeight());
                selectedTab.setCompoundDrawables(null, preTopDrawable, null,
                        null);
            }
            // Storing the normal id keeps the rule that selectedTab's tag always names its normal
            // icon, which the int cast above relies on.
            tabView.setTag(drawableId);
            selectedTab = tabView;
        } else {

            // selectedTab can already be null after an earlier publish click. In that case its
            // icon was restored then.
            if(selectedTab!=null){
                drawableId=(int)selectedTab.getTag();
                Drawable preTopDrawable = getResources().getDrawable(
                        drawableId);
                preTopDrawable.setBounds(0, 0, preTopDrawable.getMinimumWidth(),
                        preTopDrawable.getMinimumHeight());
                selectedTab.setCompoundDrawables(null, preTopDrawable, null,
                        null);
            }
            selectedTab=null;
        }
    }
    /**
     * Starts location only while no city is known. Any earlier client is stopped before a new
     * client and listener replace it.
     */
    private void startLocation(){
        if(GlobalData.currentCity==null) {
            if (locationClient != null) {
                locationClient.stop();
            }
            locationClient = new LocationClient(this);
            locationListener = new LocationListener();
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            // Battery-saving mode with GPS allowed, a new fix every 5000 ms, and address data
            // requested, so that getCity in the listener can return a city name.
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
            option.setOpenGps(true);
            option.setScanSpan(5000);
            option.setIsNeedAddress(true);
            option.setAddrType("all");
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries while the last fix failed. startLocation still does nothing if a city is already
        // set in GlobalData.
        if(!locationReady) {
            startLocation();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // The listener is unregistered and the client stopped before the reference is dropped,
            // so no callback reaches the destroyed activity.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient=null;
        }
    }
}
