/*
 * Shows the forum home screen: a header with the user's avatar or a login prompt, a verification
 * badge, a search entry and a message indicator, plus a floating add-post menu, all above a child
 * ForumMainFragment placed in the container. initView binds the views, routing the clickable ones
 * to onClick. It then attaches the child fragment once and sets the header and message tip from
 * stored user state. Clicks either toggle the floating menu, open profile, login, search or
 * messages, or start posting flows that need a uid. onEvent2 refreshes the header, toggles the
 * message tip or records a flag from dispatched events, and onStop and onHiddenChanged keep the
 * menu and page tracking in step with visibility.
 */
package com.dramevik.circle.forum.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;
import com.common.ui.BaseFragment;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.DesUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.UserUtil;

public class HomeFragment extends BaseFragment {

	private ImageView personalHeader;//个人头像
    private ImageView certifiedIcon;//个人认证图标
    private TextView tvLogin;//登录

    private LinearLayout searchLayout;//搜索布局
    
    private RelativeLayout messageLayout;//消息
    private ImageView messageTipIv;
    
    private ImageView addPostIv;//点击添加帖子标志
    private ImageView addPostBbsIv;//发帖标志
    private ImageView addPostHelpIv;//发求助标志
    private ImageView addPostBgIv;


    /**
     * Child fragment in the container, set in initView; onClick and onHiddenChanged dereference
     * it, so they assume initView has run.
     */
    private ForumMainFragment hottestFragment;
    
    /**
     * Mirrors the last value passed to onHiddenChanged.
     */
    private boolean hidden=false;
    
    /**
     * Starts true and is overwritten by event 12292 in onEvent2.
     */
    private boolean gaFlag=true;
    
	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.forum_forumhome_fragment_layout, null);
	}

	@Override
	public void initView(View view) {
		personalHeader = (ImageView) findViewAndClick(R.id.forum_personal_header);
		certifiedIcon = (ImageView) findView(R.id.forum_home_renzheng);
		tvLogin = (TextView) findViewAndClick(R.id.forum_tv_login);
		searchLayout=(LinearLayout) findViewAndClick(R.id.forum_search_layout);
		
		messageLayout = (RelativeLayout) findViewAndClick(R.id.forum_message_layout);
		messageTipIv = (ImageView) findView(R.id.forum_message_tip_iv);
		addPostIv=(ImageView) findViewAndClick(R.id.iv_add_post);
		addPostBbsIv=(ImageView) findViewAndClick(R.id.iv_add_post_bbs);
		addPostHelpIv=(ImageView) findViewAndClick(R.id.iv_add_post_help);
		addPostBgIv=(ImageView) findView(R.id.iv_add_post_bg);
		
		// Looking up the container first reuses a child fragment the child FragmentManager
		// restored after recreation, so only one instance is ever added; commit() applies the add
		// asynchronously.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		hottestFragment = (ForumMainFragment) getChildFragmentManager().findFragmentById(R.id.forum_home_container_layout);
		if (hottestFragment == null) {
			hottestFragment = new ForumMainFragment();
			ft.add(R.id.forum_home_container_layout, hottestFragment).commit();
		}
		// Header and message tip are both set from stored user state here, before any event
		// arrives to update them.
		refreshUserHeader();
		if (UserUtil.hasNewMessage(getActivity())) {
			messageTipIv.setVisibility(View.VISIBLE);
		} else {
			messageTipIv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add_post:
			// The help button's visibility serves as the menu's open state: visible means
			// expanded, so the click collapses it; otherwise it expands.
			if (addPostHelpIv.getVisibility()==View.VISIBLE) {
				ForumNavigator.collapseMenu(addPostIv,addPostBgIv,addPostHelpIv,addPostBbsIv);
			}else {
				ForumNavigator.expandMenu(addPostIv,addPostBgIv,addPostHelpIv,addPostBbsIv);
			}
			break;
        case R.id.forum_personal_header:
        	// Told through setReturnFromDetail(true) before leaving for another screen, as is also
        	// done for messages.
        	hottestFragment.setReturnFromDetail(true);
        	StatisticsUtils.onEvent(getActivity(),"论坛-我的个人主页");
        	UserLevelUtil.openUserInfo(getActivity(), UserUtil.getUid(getContext()));
        	break;
        case R.id.forum_tv_login:
        	LoginActivity.start(getActivity(),"0");
        	break;
        case R.id.forum_search_layout:
        	// Without a network the click does nothing and gives no feedback.
        	if (NetworkUtils.isNetworkAvailable(getActivity())) {
        		StatisticsUtils.onEvent(getActivity(), "", "");
        		Intent intent = new Intent(getActivity(),ZhangHaoMiMaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("path", ApiUrls.soSearchUrl);
				bundle.putString("biaoti", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
        	break;
        case R.id.forum_message_layout:
        	hottestFragment.setReturnFromDetail(true);
        	StatisticsUtils.onEvent(getActivity(),"论坛-我的消息");
        	AdNavigator.openMessages(getActivity());
        	break; 
        case R.id.iv_add_post_bbs: // 悬浮按钮点击发帖的统计
			// Broadcasts event 12292 with false before the login check, so it fires even if the
			// user is sent to log in; onEvent2 here copies that value into gaFlag.
			EventDispatcher.notifyListeners(12292, false);
			StatisticsUtils.onEvent(getActivity(),"点击发帖按钮","");
	        // An empty uid means nobody is logged in: the login screen opens and the method
	        // returns, leaving the menu expanded.
	        if (TextUtils.isEmpty(UserUtil.getUid())) {
	        	LoginActivity.start(getActivity(),"1");
	        	return;
			}
	        // The last argument is true only when the child reports more than five circles, e.g. 6
	        // gives true and 5 gives false.
	        ForumNavigator.openPostActivity(getActivity(),"",hottestFragment.getCircleCount()>5);
	        ForumNavigator.collapseMenu(addPostIv,addPostBgIv,addPostHelpIv,addPostBbsIv);
	          
	        break;
	   case R.id.iv_add_post_help: // 悬浮按钮点击发求助的统计
		    EventDispatcher.notifyListeners(12292, false);
			StatisticsUtils.onEvent(getActivity(),"点击发求助按钮","");
	        if (TextUtils.isEmpty(UserUtil.getUid())) {
	        	LoginActivity.start(getActivity(),"1");
	        	return;
			}
			// The uid is DES-encrypted with DesUtils.authKey, and the current time in milliseconds
			// is appended, so each built URL differs.
			String path = ApiUrls.helpSubmitUrl+"?uid="+DesUtils.encryptDes(DesUtils.authKey,UserUtil.getUid(getActivity()))+"&time="+System.currentTimeMillis();
			ZhangHaoMiMaActivity.startCommonWeb(getActivity(),"",path,"4");
			ForumNavigator.collapseMenu(addPostIv,addPostBgIv,addPostHelpIv,addPostBbsIv);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onEvent2(final int eventId, final Object... args) {
		switch (eventId) {
		case 4128:
		case 4129:
			// 刷新用户头像
			refreshUserHeader();
			break;
        case 12291:
        	// 消息提示的显示状态
        	if (0==(int)args[0]) {
        		messageTipIv.setVisibility(View.VISIBLE);
			}else if(8==(int)args[0]){
				messageTipIv.setVisibility(View.GONE);
			}
        	break;
		case 12292:
			// args[0] must be a Boolean or the unboxing cast throws.
			gaFlag = (boolean)args[0];
			Logger2.info("Tag", "flagGa:"+gaFlag);
			break;
		default:
			break;
		}
	}

	/**
	 * A blank uid shows the login text and hides avatar and badge; otherwise the avatar loads with
	 * default_avatar as placeholder, and the badge shows only when the verify icon URL is
	 * non-empty.
	 */
	public void refreshUserHeader() {
		if(AppUtils.isBlank(UserUtil.getUid(SampleApplicationLike.app_application))) {
			tvLogin.setVisibility(View.VISIBLE);
			certifiedIcon.setVisibility(View.GONE);
			personalHeader.setVisibility(View.GONE);
        } else {
        	tvLogin.setVisibility(View.GONE);
        	personalHeader.setVisibility(View.VISIBLE);
	        ImageLoader.loadWithBlurPlaceholder(UserUtil.getAvatar(SampleApplicationLike.app_application), personalHeader, R.mipmap.default_avatar);
		    String icon = UserUtil.getVerifyIcon(getActivity());
		    if (android.text.TextUtils.isEmpty(icon)) {
				certifiedIcon.setVisibility(View.GONE);
			} else {
				certifiedIcon.setVisibility(View.VISIBLE);
		        ImageLoader.loadImage(icon, certifiedIcon);	
			}  
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// On becoming visible again the child records its current page; this relies on
		// hottestFragment having been set in initView.
		if (!hidden)
			hottestFragment.trackCurrentPage();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The null check covers onStop running before initView bound the views; an open menu is
		// collapsed so it is not left expanded on return.
		if(addPostHelpIv!=null&&addPostHelpIv.getVisibility()==View.VISIBLE) {
			ForumNavigator.collapseMenu(addPostIv,addPostBgIv,addPostHelpIv,addPostBbsIv);
		}
	}
	
}
