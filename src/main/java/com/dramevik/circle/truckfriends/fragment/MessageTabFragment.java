/*
 * Hosts the chat area's two pages, recent conversations and the friends tab, in a ViewPager with
 * two header tabs, and shows a bar when the chat connection is lost. initViews hides the status
 * bar, initialises chat and registers the online-status observer, then builds the pages, sets the
 * recent-contacts callback and attaches the pager adapter. onDestroyView unregisters the observer.
 * The recentFragment field is shared with the pager adapter: when the fragment manager hands back
 * an existing RecentContactsFragment, instantiateItem points the field at it and sets the callback
 * again. Tab clicks and page swipes apply the same tab styling, so the labels follow the current
 * page.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dramevik.chat.login.ChatInitHelper;
import com.dramevik.chat.login.ImLoginHelper;
import com.dramevik.chat.main.fragment.RecentContactsFragment;
import com.dramevik.chat.main.reminder.ReminderManager;
import com.dramevik.chat.session.SessionHelper;
import com.dramevik.chat.session.extension.StickerAttachment;
import com.dramevik.circle.R;
import com.dramevik.circle.fragment.BaseLazyFragment;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTabFragment extends BaseLazyFragment {
    private ViewPager viewPager;
    /**
     * Pages in display order: index 0 is recent contacts and index 1 is friends. The tab clicks
     * and onPageSelected rely on these indices.
     */
    private List<Fragment> fragments;
    // 消息
    RecentContactsFragment recentFragment;

    private TextView msgTab, friendTab;  // 两个Tab

    // 连接状态通知
    private View statusNotifyBar;
    private TextView statusDescLabel;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initViews() {
        statusNotifyBar = findView(R.id.status_notify_bar);
        statusDescLabel = (TextView) findView(R.id.status_desc_label);
        // Stays hidden until the status observer reports a broken network.
        statusNotifyBar.setVisibility(View.GONE);


        ChatInitHelper.init();
        // Paired with the unregister in onDestroyView. The observer writes to the status bar
        // views, so they are looked up first.
        observeOnlineStatus(true);

        viewPager = (ViewPager) findView(R.id.view_pager);
        msgTab = (TextView) findView(R.id.tv_msg);
        friendTab = (TextView) findView(R.id.tv_friend);
        fragments = new ArrayList<>();

        recentFragment = new RecentContactsFragment();       // 消息
        CircleFriendsTabFragment friendTabFragment = new CircleFriendsTabFragment();    // 卡友

        // Adding order fixes the page index: recent contacts first, then friends.
        fragments.add(recentFragment);
        fragments.add(friendTabFragment);
        // 注册页面数据变更监听
        initRecentContacts();


        viewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        // With two pages the limit is 1, so both pages stay alive and switching never recreates
        // the other one.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        // Only wires the tab click and page change listeners; no request is made here.
        tryLoadData();
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onDestroyView() {
        // Must use the same observer instance as the registration. Otherwise status events would
        // keep arriving and write to views after they are released.
        observeOnlineStatus(false);
        super.onDestroyView();
    }

    /**
     * 设置Tab点击和页面切换监听
     */
    private void tryLoadData() {
        msgTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The active tab shows an image background with no text; the inactive tab shows
                // its label over the plain title colour.
                msgTab.setText("");
                msgTab.setBackgroundResource(R.mipmap.unmoment_news_news);
                friendTab.setText("卡友");
                friendTab.setBackgroundColor(getResources().getColor(R.color.bg_circle_common_title));
                viewPager.setCurrentItem(0);
            }
        });

        friendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgTab.setText("消息");
                msgTab.setBackgroundColor(getResources().getColor(R.color.bg_circle_common_title));
                friendTab.setText("");
                friendTab.setBackgroundResource(R.mipmap.unmoment_news_friend);
                viewPager.setCurrentItem(1);
            }
        });

        // Handles swipes so the tab styling matches the click handlers even when the user changes
        // page without tapping a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    msgTab.setText("");
                    msgTab.setBackgroundResource(R.mipmap.unmoment_news_news);
                    friendTab.setText("卡友");
                    friendTab.setBackgroundColor(getResources().getColor(R.color.bg_circle_common_title));
                    viewPager.setCurrentItem(0);
                } else if (position == 1) {
                    msgTab.setText("消息");
                    msgTab.setBackgroundColor(getResources().getColor(R.color.bg_circle_common_title));
                    friendTab.setText("");
                    friendTab.setBackgroundResource(R.mipmap.unmoment_news_friend);
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no fragment for this position; a restored
            // fragment is reused instead.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the host is recreated, super can return a RecentContactsFragment restored by
            // the fragment manager rather than the one built in initViews. Rebinding here keeps
            // the unread count and click handling working.
            Object item = super.instantiateItem(container, position);
            if (item instanceof RecentContactsFragment) {
                recentFragment = (RecentContactsFragment) item;
                initRecentContacts();
            }
            return item;
        }
    }


    // 注册未读消息数量观察者
    private void initRecentContacts() {
        // Runs once for the instance created in initViews and again each time instantiateItem
        // meets a RecentContactsFragment, so the callback follows the live instance.
        recentFragment.setCallback(new RecentContactsCallback() {


            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // The total unread count goes to the ReminderManager singleton as the system
                // unread count.
                ReminderManager.getInstance().setSystemUnreadCount(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // One-to-one chats open a P2P session by contact id, teams go through
                // reserveSession, and any other session type is ignored.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(getHostActivity(), recent.getContactId());
                        break;
                    case Team:
                        SessionHelper.reserveSession(getHostActivity(), recent.getContactId());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                // 设置自定义消息的摘要消息，展示在最近联系列表的消息缩略栏上
                if (attachment instanceof StickerAttachment) {
                    return "[未知表情]";
                }

                // Returns null for any attachment other than a sticker.
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                String msgId = recent.getRecentMessageId();
                // The query takes a list of message ids, so the single recent message id is
                // wrapped in a one-element list.
                List<String> uuids = new ArrayList<String>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);

                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        // The tip text is read from the message's remote extension under
                        // "content". The value must be a String or the cast throws
                        // ClassCastException. An empty or missing extension returns null.
                        return (String) content.get("content");
                    }
                }
                return null;
            }
        });
    }

    private void observeOnlineStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    /**
     * Created once with the fragment, so the same instance is passed both when registering and
     * when unregistering.
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // When the status says the SDK will not log in again on its own, it logs in here with
            // the current uid. Otherwise only NET_BROKEN shows the bar, and every other code hides
            // it.
            if (!code.wontAutoLogin()) {
                if (code == StatusCode.NET_BROKEN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.net_broken);
                } else if (code == StatusCode.CONNECTING || code == StatusCode.LOGINING || code == StatusCode.UNLOGIN) {
                    statusNotifyBar.setVisibility(View.GONE);
                    // 不做提示
                } else {
                    statusNotifyBar.setVisibility(View.GONE);
                }
            } else {
                ImLoginHelper.login(getHostActivity(), UserUtil.getUid(getHostActivity()), null);
            }
        }
    };


}
