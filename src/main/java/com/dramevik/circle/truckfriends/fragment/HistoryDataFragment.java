/*
 * Hosts two tabs for one user inside fl_recruit: a posts list from UserThreadsFragment and a
 * replies list from PostListFragment. Tapping a tab restyles both labels and swaps the child by
 * hiding one and showing or adding the other. setUserId must come first, because initFragments
 * hands userId to both children when the view is created.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseFragment;
import com.dramevik.circle.R;

import java.util.ArrayList;

public class HistoryDataFragment extends BaseFragment {
    private View topBar;
    private TextView tvPosts, tvReplies;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    /**
     * Class names of the children already added, so a child that is shown again is not added a
     * second time.
     */
    private ArrayList<String> addedTags = new ArrayList<>();

    private UserThreadsFragment postsFragment;
    private PostListFragment repliesFragment;

    private String userId;

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_layout_his_data, null);
    }

    @Override
    public void onContentViewCreated(View view) {
        topBar = findView(R.id.news_dh_top);
        tvPosts = (TextView) findViewAndClick(R.id.forum_tv_fatie);
        tvReplies = (TextView) findViewAndClick(R.id.forum_tv_huitie);
        fragmentManager = getChildFragmentManager();

        initFragments();
        // The posts tab is the one shown first.
        switchFragment(postsFragment);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The first call only adds the child. Switching to the child already showing does nothing. A
     * child added earlier is shown while the current one is hidden, and any other child is
     * hidden-and-added. commitAllowingStateLoss lets the switch commit even after state has been
     * saved.
     */
    private void switchFragment(Fragment to) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment == null) {
            transaction.add(R.id.fl_recruit, to, to.getClass().getName()).commitAllowingStateLoss();
            addedTags.add(to.getClass().getName());
        } else {
            if (currentFragment.equals(to)) {
                return;
            } else if (addedTags.contains(to.getClass().getName())) {
                transaction.hide(currentFragment).show(to).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment).add(R.id.fl_recruit, to, to.getClass().getName()).commitAllowingStateLoss();
                addedTags.add(to.getClass().getName());
            }
        }
        currentFragment = to;
    }

    /**
     * Both children are built on each view creation and read userId at this point.
     */
    public void initFragments() {
        postsFragment = new UserThreadsFragment();
        repliesFragment = new PostListFragment();
        repliesFragment.setUserId(userId);
        postsFragment.setUid(userId);
    }


    /**
     * The null check allows this to be called before the view exists, in which case it has no
     * effect.
     */
    public void setTopBarVisibility(int visibility) {
        if (topBar != null) {
            topBar.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen tab gets white 16sp text on a rounded background, and the other tab drops
            // to 14sp on a transparent background.
            case R.id.forum_tv_fatie://我的发帖

                tvPosts.setTextColor(getResources().getColor(R.color.white));
                tvPosts.setTextSize(16);
                tvPosts.setBackgroundResource(R.drawable.common_round_left_conner_bg_white);

                tvReplies.setTextColor(getResources().getColor(R.color.dh_text_pre));
                tvReplies.setTextSize(14);
                tvReplies.setBackgroundResource(R.color.transparent);

                switchFragment(postsFragment);

                break;
            case R.id.forum_tv_huitie://我的回帖

                tvReplies.setTextColor(getResources().getColor(R.color.white));
                tvReplies.setTextSize(16);
                tvReplies.setBackgroundResource(R.drawable.common_round_right_conner_bg_white);

                tvPosts.setTextColor(getResources().getColor(R.color.dh_text_pre));
                tvPosts.setTextSize(14);
                tvPosts.setBackgroundResource(R.color.transparent);

                switchFragment(repliesFragment);

                break;
        }
    }
}
