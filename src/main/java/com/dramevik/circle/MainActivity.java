/*
 * Hosts four tab fragments in one container and switches between them with a radio group. onCreate
 * builds the tabs and replaces any of them that the fragment manager already holds under the tab's
 * class name. It then checks the first button, which fires onCheckedChanged. That method maps the
 * checked button to the tab at the same index, and showTab hides the current tab and either shows
 * the new one or adds it, tagged with its class name so that the lookup finds it later.
 */
package com.dramevik.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dramevik.circle.forum.home.HomeFragment;
import com.dramevik.circle.fragment.BackNavigator;
import com.dramevik.circle.fragment.NewsFragment;
import com.dramevik.circle.fragment.PersonalCenterFragment;
import com.dramevik.circle.service.AudioService;
import com.dramevik.circle.truckfriends.fragment.CircleHomeFragment;
import com.dramevik.circle.truckfriends.fragment.CircleTabsFragment;

/**
 * 主界面: headlines, forum, truck friends and the personal centre, one tab each.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private Fragment[] tabs;
    private Fragment current;

    public static void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The audio player listens for the lists' play, pause and stop broadcasts.
        startService(new Intent(this, AudioService.class));
        CircleTabsFragment circleTabs = new CircleTabsFragment();
        circleTabs.setDefaultFragment(new CircleHomeFragment());
        tabs = new Fragment[]{new NewsFragment(), new HomeFragment(), circleTabs,
                new PersonalCenterFragment()};
        // After the activity is recreated, the fragment manager still holds the fragments added
        // under their class-name tags. Reusing those instances keeps showTab from adding a second
        // copy into the container.
        for (int i = 0; i < tabs.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(tabs[i].getClass().getName());
            if (restored != null) {
                tabs[i] = restored;
            }
        }
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        // Checking the button calls onCheckedChanged, which shows the news tab. current is still
        // null here, so nothing is hidden.
        tabGroup.check(R.id.main_tab_news);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The order of ids must match the order of tabs. For example, index 2 pairs the circle
        // button with the CircleTabsFragment.
        int[] ids = {R.id.main_tab_news, R.id.main_tab_forum, R.id.main_tab_circle, R.id.main_tab_mine};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == checkedId) {
                showTab(tabs[i]);
            }
        }
    }

    // Each tab is added once and then only shown or hidden, so it keeps its state.
    private void showTab(Fragment fragment) {
        // Selecting the tab that is already shown does nothing.
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment, fragment.getClass().getName());
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved. If that happens, the change can be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
        current = fragment;
    }

    @Override
    public void onBackPressed() {
        // BackNavigator gets the first chance to handle back, and the default behaviour runs only
        // when it returns false.
        if (!BackNavigator.handleBack(this)) {
            super.onBackPressed();
        }
    }
}
