/*
 * Shows a forum section with two tabs, recent replies (LatestTopicsFragment) and recent posts
 * (ForumListFragment), swapped into the same container. onCreate calls initData first, because it
 * reads the section id, category and title from the intent and builds both fragments and the first
 * transaction. onCreate then commits tab 0 and wires the listeners. Each tab switch restyles the
 * two tab labels, reports a stat whose codes depend on the category, and replaces the container
 * with the chosen fragment.
 */
package com.dramevik.circle.forum.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.dramevik.circle.fragment.ForumListFragment;
import com.dramevik.circle.fragment.LatestTopicsFragment;
import com.dramevik.circle.utils.StatsTracker;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class JuLeBuDetailActivity extends FragmentActivity implements View.OnClickListener {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Index into fragments: 0 is recent replies and 1 is recent posts.
	 */
	private int currentTab = 0;
	private String tagId = "";
	private String categoryType = "";
	private String title = "";
	/**
	 * Used only for the "lantanbankuai" category, where it is overwritten from the "allow" extra.
	 */
	private	int allowLevel = 1;
	private LinearLayout backLayout;
	private TextView recentReplyTv;
	private TextView recentPostTv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_julebudetail);
		PushAgent.getInstance(this).onAppStart();
		initData();
		// transaction is the one begun in initData and is committed here once; a
		// FragmentTransaction can be committed only once, so onClick begins a fresh one for each
		// switch.
		transaction.replace(R.id.julebufenlei, fragments.get(currentTab)).commit();
	    bindListeners();
		if ("julebu".equals(categoryType)) {
			// The fifth argument marks the category ("5" for julebu, "4" for lantanbankuai) and
			// the sixth marks the tab ("1" for replies, "2" for posts).
			StatsTracker.sendAppStat(this, "进入论坛论坛版块车型论坛的版块的最近回复页面", "enter", "2", "5", "1", tagId);
		}else if ("lantanbankuai".equals(categoryType)){
			StatsTracker.sendAppStat(this, "进入论坛论坛版块主题论坛的版块的最近回复页面", "enter", "2", "4", "1", tagId);
		}
	}
	/**
	 * 初始化数据、控件及两个fragment
	 */
	public void initData() {
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		tagId = getIntent().getExtras().getString("tagid");
		categoryType = getIntent().getExtras().getString("chexingfenlei");
		title = getIntent().getExtras().getString("title");
		if("julebu".equals(categoryType)){

		}else if("lantanbankuai".equals(categoryType)){
			// getInt returns 0 when the "allow" extra is absent.
			allowLevel = getIntent().getExtras().getInt("allow");
		}

		backLayout = (LinearLayout) findViewById(R.id.lay_back);
		recentReplyTv = (TextView) findViewById(R.id.zuijinhuifu);
		recentPostTv = (TextView) findViewById(R.id.zuijinfabu);

		fragments = new ArrayList<>();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("tagid", tagId);
		bundle.putString("titlename",title);
		bundle.putString("chexingfenlei",categoryType);
		// Both fragments get the same level: a fixed 10 for julebu, the intent's value for
		// lantanbankuai, and no "allow" key for any other category.
		if("julebu".equals(categoryType)){
			bundle.putInt("allow",10);
		}else if("lantanbankuai".equals(categoryType)){
			bundle.putInt("allow",allowLevel);
		}

		LatestTopicsFragment latestFragment = new LatestTopicsFragment();
		latestFragment.setArguments(bundle);

		Bundle postBundle = new Bundle();
		postBundle.putString("chexingfenlei", categoryType);
		postBundle.putString("tagid", tagId);
		postBundle.putString("titlename",title);
		if("julebu".equals(categoryType)){
			postBundle.putInt("allow",10);
		}else if("lantanbankuai".equals(categoryType)){
			postBundle.putInt("allow",allowLevel);
		}

		ForumListFragment postFragment = new ForumListFragment();
		postFragment.setArguments(postBundle);

		// Insertion order defines the tab indices that currentTab selects.
		fragments.add(latestFragment);
		fragments.add(postFragment);

	}




	/**
     * 监听事件初始化
     */
    public void bindListeners() {
		recentReplyTv.setOnClickListener(this);
		recentPostTv.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_back:
				 finish();
				 break;
			 case R.id.zuijinhuifu:
				 // The selected tab gets a blue background and white text; the other tab gets a
				 // grey background and grey text.
				 recentReplyTv.setBackgroundColor(Color.parseColor("#1571E5"));
				 recentPostTv.setBackgroundColor(Color.parseColor("#E5E5E5"));
				 recentReplyTv.setTextColor(Color.parseColor("#FFFFFF"));
				 recentPostTv.setTextColor(Color.parseColor("#999999"));
				 currentTab = 0;
				 if ("julebu".equals(categoryType)) {
				 	StatsTracker.sendAppStat(this,"进入论坛论坛版块车型论坛的版块的最近回复页面", "enter", "2", "5", "1", tagId);
				 }else if ("lantanbankuai".equals(categoryType)) {
				 	StatsTracker.sendAppStat(this,"进入论坛论坛版块主题论坛的版块的最近回复页面", "enter", "2", "4", "1", tagId);
				 }
				 break;
			 case R.id.zuijinfabu:
				 currentTab = 1;
				 recentPostTv.setBackgroundColor(Color.parseColor("#1571E5"));
				 recentReplyTv.setBackgroundColor(Color.parseColor("#E5E5E5"));
				 recentReplyTv.setTextColor(Color.parseColor("#999999"));
				 recentPostTv.setTextColor(Color.parseColor("#FFFFFF"));
				 if ("julebu".equals(categoryType)) {
					 StatsTracker.sendAppStat(this,"进入论坛论坛版块车型论坛的版块的最近发布页面", "enter", "2", "5", "2", tagId);
				 }else if ("lantanbankuai".equals(categoryType)) {
					 StatsTracker.sendAppStat(this,"进入论坛论坛版块主题论坛的版块的最近发布页面", "enter", "2", "4", "2", tagId);
				 }
				 break;
			 default:
				 break;
		}
		// Runs after every branch of the switch and shows fragments.get(currentTab). Clicking the
		// already selected tab replaces the container with that same fragment again.
		getSupportFragmentManager().beginTransaction().replace(R.id.julebufenlei, fragments.get(currentTab)).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause below bracket the period the page is
		// visible for Baidu Mobile Stats.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
