/*
 * Shows a user's posts and replies in two swipeable tabs, for the uid in the "uid" extra. The back
 * area finishes the activity. refreshCurrentFragment lets a caller ask the visible tab to reload
 * if it is a RefreshableFragment.
 */
package com.dramevik.circle.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.base.RefreshableFragment;
import com.dramevik.circle.fragment.PostListFragment;
import com.dramevik.circle.fragment.ReplyListFragment;
import com.dramevik.circle.view.CustomViewPager;
import com.dramevik.circle.view.PagerSlidingTabStrip;
import com.umeng.message.PushAgent;

import java.util.List;

public class PersonalPost extends FragmentActivity {
    private LinearLayout backLayout;
    /**
     * Read from getExtras(), which must be non-null; the uid is handed to the adapter, which
     * passes it to both tab fragments.
     */
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_post);
        PushAgent.getInstance(this).onAppStart();
        Bundle bundle = getIntent().getExtras();
        uid = bundle.getString("uid");
        backLayout = (LinearLayout) findViewById(R.id.lay_back_up);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabstrip);
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PersonalPostPagerAdapter(getSupportFragmentManager(), uid));
        tabStrip.setViewPager(viewPager);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    //------------------------------------------------------------------------------------------------------------------------------


    protected PagerSlidingTabStrip tabStrip;
    protected CustomViewPager viewPager;

    protected void setOffscreenPageLimit() {
        viewPager.setOffscreenPageLimit(2);
    }


    /**
     * Uses the pager's current index directly as a position in the fragment manager's list, so it
     * relies on fragments being listed in page order. A NullPointerException, such as from an
     * empty manager, is swallowed and nothing refreshes.
     */
    public void refreshCurrentFragment() {
        try {
            int currentIndex = viewPager.getCurrentItem();
            List<Fragment> lst = getSupportFragmentManager().getFragments();
            Fragment fragment = lst.get(currentIndex);
            if (fragment != null && fragment instanceof RefreshableFragment) {
                ((RefreshableFragment) fragment).refresh();
            }
        }catch (NullPointerException e){
        }
    }

    /**
     * The title array sets the tab count, and getItem builds pages only for positions 0 (posts)
     * and 1 (replies). Each page gets its own bundle holding the uid.
     */
    class PersonalPostPagerAdapter extends FragmentPagerAdapter {
        ReplyListFragment replyListFragment;
        PostListFragment postListFragment;
        String[] tabTitles = PersonalPost.this.getResources().getStringArray(R.array.personal_viewpage_post_arrays);
        String uid = "";

        public PersonalPostPagerAdapter(FragmentManager fm, String uid) {
            super(fm);
            this.uid = uid;
        }

        @Override
        public Fragment getItem(int position) {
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
