/*
 * Builds the forum essence screen: a radio-button tab bar with one BbsEssenceChildFragment per
 * title. Titles come from a cache read on a background thread and from a network request.
 * Whichever reaches the main thread first with titles builds the tabs through buildTabs, and a
 * later network reply only updates the cache. TabSwitcher then adds the first child and, on each
 * tab change, shows the chosen child and hides the rest. Radio button ids equal title indexes,
 * which lets the tab listener and the event receiver index titles directly.
 */
package com.dramevik.circle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.bean.ForumEssenceTitleBean;
import com.dramevik.circle.cache.ForumEssenceTitleCache;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.receiver.BroadcastHelper;
import com.dramevik.circle.utils.ForumJsonParser;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.StatsTracker;

import java.util.ArrayList;
import java.util.List;

public class BbsEssenceFragment extends Fragment {

    private RadioGroup tabGroup;
    private TextView dividerView;
    private RelativeLayout progressLayout;
    private LinearLayout noResultLayout;

    /**
     * Titles in tab order; index i matches radio button id i and fragments.get(i).
     */
    private List<ForumEssenceTitleBean> titles;
    private List<Fragment> fragments;
    private ForumEssenceTitleCache titleCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs_essence, container, false);
        bindViews(view);
        initLists();
        // loadTitles and requestTitles both start here. loadTitles reads the cache off the main
        // thread, and requestTitles fetches the titles over the network.
        loadTitles();
        requestTitles();
        bindTabListener();
        registerEventReceiver();
        return view;
    }

    private void buildTabs() {
        if (getActivity() == null) {// left the screen before the titles came
            return;
        }
        // Clears any earlier tabs and children so a rebuild does not duplicate them.
        if (tabGroup != null) {
            tabGroup.removeAllViews();
            fragments.clear();
        }
        for (int i = 0; i < titles.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.tab_menu_radiobutton, null);
            // The id is the index, so a checked id can serve directly as an index into titles and
            // fragments.
            radioButton.setId(i);
            radioButton.setText(titles.get(i).getCategoryName());
            if (i == 0) {
                // Checked before TabSwitcher sets the group's listener, so selecting the first tab
                // fires no stats event.
                radioButton.setChecked(true);
            }
            tabGroup.addView(radioButton);

            // Each child gets its category name and id as arguments, which it reads in onCreate.
            BbsEssenceChildFragment essenceChildFragment = new BbsEssenceChildFragment();
            Bundle bundle = new Bundle();
            bundle.putString("essence_title", titles.get(i).getCategoryName());
            bundle.putString("essence_id", titles.get(i).getCategoryId());
            essenceChildFragment.setArguments(bundle);
            fragments.add(essenceChildFragment);
            progressLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        }
        dividerView.setVisibility(View.VISIBLE);
        if (fragments != null && fragments.size() > 0) {
            // The constructor does the work: it adds the first child and registers itself as the
            // group's listener.
            new BbsEssenceFragment.TabSwitcher(fragments, R.id.fl_content, tabGroup);
        }
    }

    private Handler titleHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what=0 means the request failed. Any tabs on screen stay; otherwise the retry
                // layout shows.
                case 0:
                    if (titles != null && titles.size() > 0) {
                        progressLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.GONE);
                        dividerView.setVisibility(View.VISIBLE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (AppUtils.isEmpty((String) msg.obj)) {//数据为空
                        if (titles != null && titles.size() > 0) {
                            progressLayout.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.GONE);
                            dividerView.setVisibility(View.VISIBLE);
                        } else {
                            progressLayout.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }

                    if (titles != null && titles.size() > 0) {
                        // tabs already shown: only refresh the cache
                        List<ForumEssenceTitleBean> newTitles = ForumJsonParser.parseForumTitles((String) msg.obj);
                        if (newTitles != null && newTitles.size() > 0) {
                            // Existing cache rows are saved back before each new title is saved.
                            // The shown tabs are not rebuilt, so new titles take effect when
                            // loadTitles next reads the cache.
                            if (titleCache.loadAll() != null && titleCache.loadAll().size() > 0) {
                                titleCache.saveAll(titleCache.loadAll());
                            }
                            for (int i = 0; i < newTitles.size(); i++) {
                                titleCache.save(newTitles.get(i));
                            }
                        }
                    } else {
                        // no tabs yet: cache the titles and build the tabs
                        titles.clear();
                        // titles is replaced by the parsed list, and buildTabs runs only when that
                        // list is non-empty.
                        titles = ForumJsonParser.parseForumTitles((String) msg.obj);
                        if (titles != null && titles.size() > 0) {
                            if (titleCache.loadAll() != null && titleCache.loadAll().size() > 0) {
                                titleCache.saveAll(titleCache.loadAll());
                            }
                            for (int i = 0; i < titles.size(); i++) {
                                titleCache.save(titles.get(i));
                            }
                            buildTabs();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public void bindTabListener() {
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTitles();
            }
        });
    }

    /**
     * Switches between children inside containerId. Only the first child is added up front; each
     * other child is added the first time its tab is checked.
     */
    public class TabSwitcher implements RadioGroup.OnCheckedChangeListener {
        private List<Fragment> fragments;
        private RadioGroup group;
        private int currentIndex;
        private int containerId;

        public TabSwitcher(List<Fragment> fragments, int containerId, RadioGroup group) {
            this.fragments = fragments;
            this.group = group;
            this.containerId = containerId;

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(containerId, fragments.get(0));
            // commitAllowingStateLoss lets this commit go through even after the activity's state
            // has been saved.
            ft.commitAllowingStateLoss();
            group.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            // id is used as an index into titles, which works because buildTabs gives each button
            // its index as its id.
            StatisticsUtils.onEvent(getActivity(), "" + titles.get(id).getCategoryName());
            StatsTracker.sendAppStat(getActivity(), "" + titles.get(id).getCategoryName(), "enter", "2", "1", titles.get(id).getCategoryId());
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == id) {
                    Fragment fragment = fragments.get(i);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    // onPause and onResume are called directly on the outgoing and incoming
                    // children. A child not yet added is added in this transaction instead.
                    currentFragment().onPause();
                    if (fragment.isAdded()) {
                        fragment.onResume();
                    } else {
                        ft.add(containerId, fragment);
                    }
                    // showTab commits a separate show or hide transaction for each child before
                    // this transaction, which holds any add, is committed.
                    showTab(i);
                    ft.commit();
                }
            }
        }

        private void showTab(int idx) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                if (idx == i) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
                ft.commit();
            }
            // Recorded so that currentFragment returns the shown child on the next switch.
            currentIndex = idx;
        }

        public Fragment currentFragment() {
            return fragments.get(currentIndex);
        }
    }

    private void bindViews(View views) {
        // Reports entry to the screen before the views are looked up.
        StatisticsUtils.onEvent(getActivity(), "");
        StatsTracker.sendAppStat(getActivity(), "", "enter", "2", "1", "0");
        tabGroup = (RadioGroup) views.findViewById(R.id.forum_essence_rg);
        dividerView = (TextView) views.findViewById(R.id.tv_top_line);
        progressLayout = (RelativeLayout) views.findViewById(R.id.chakanjindu);
        noResultLayout = (LinearLayout) views.findViewById(R.id.ll_no_result_layout);
    }

    private void initLists() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    public void loadTitles() {
        titleCache = ForumEssenceTitleCache.getInstance(getActivity());
        titles.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // read here, added to titles on the main thread, where the network reply sets them too
                final List<ForumEssenceTitleBean> cachedTitles = titleCache.loadAll();
                if (cachedTitles != null && cachedTitles.size() > 0) {
                    titleHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (titles.size() == 0) {// the network reply has not built the tabs yet
                                titles.addAll(cachedTitles);
                                buildTabs();
                            }
                        }
                    });
                } else {
                    titleHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no cache, the retry layout shows only when offline; when
                            // online, the pending network reply decides what to show.
                            if (titles.size() == 0 && !NetworkUtils.isNetworkAvailable(getActivity())) {
                                progressLayout.setVisibility(View.GONE);
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void requestTitles() {
        // When offline, only a toast appears. When online, the request is sent only if the token
        // is non-empty, and the reply goes to titleHandler. A click on noResultLayout calls this
        // again to retry.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showNotice(getActivity(), getString(R.string.network_err));
        } else {
            String user = AppUtils.buildHourlyToken();
            if (!AppUtils.isEmpty(user)) {
                String url = ApiUrls.bbsRecommendTypeUrl + "key=" + user;
                HttpHelper.getForMessage(getActivity(), url, titleHandler);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that registerEventReceiver put on the application context.
        BroadcastHelper.unregisterReceiver(getActivity(), eventReceiver);
    }

    public void registerEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbs_froum_event1");
        // Registered as not exported from API 33 onward, and with the plain two-argument form
        // before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().getApplicationContext().registerReceiver(eventReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(eventReceiver, intentFilter);
        }
    }

    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("bbs_froum_event1".equals(intent.getAction())) {
                // Reports stats for the checked tab, using the checked radio button id as the
                // index into titles.
                if (titles != null && titles.size() > 0) {
                    StatisticsUtils.onEvent(getActivity(), "" + titles.get(tabGroup.getCheckedRadioButtonId()).getCategoryName());
                    StatsTracker.sendAppStat(getActivity(), "" + titles.get(tabGroup.getCheckedRadioButtonId()).getCategoryName(), "enter", "2", "1", titles.get(tabGroup.getCheckedRadioButtonId()).getCategoryId());
                }
            }
        }
    };

}
