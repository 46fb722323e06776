/*
 * Shows the list of recent conversations under a toolbar titled "消息", hosting a recent-contacts
 * fragment and reacting to the IM client's online status. onCreate sets the layout, hides the
 * status bar, runs chat initialisation, registers the status observer (unregistered in onDestroy),
 * then adds the fragment and sends a stats event. The fragment callback opens sessions by type,
 * forwards unread counts to the reminder manager, and supplies digest text for sticker attachments
 * and tip messages. The observer shows the status bar only on a broken network and starts a new
 * login when the SDK will not log in by itself.
 */
package com.dramevik.chat.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.dramevik.chat.login.ImLoginHelper;
import com.dramevik.chat.login.ChatInitHelper;
import com.dramevik.chat.main.fragment.RecentContactsFragment;
import com.dramevik.chat.main.reminder.ReminderManager;
import com.dramevik.chat.session.SessionHelper;
import com.dramevik.chat.session.extension.StickerAttachment;
import com.dramevik.circle.MainActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.StatsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话消息列表
 */
public class ConversationListActivity extends UI {

    /**
     * Status bar that is visible only while the network is reported broken; it is hidden when the
     * screen is created.
     */
    private View statusNotifyBar;
    private TextView statusDescLabel;

    /**
     * Holds the instance returned by addFragment, so the callback is attached to the fragment
     * actually added.
     */
    private RecentContactsFragment recentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation_list);
        ToolBarOptions options = new ToolBarOptions();
        options.titleString="消息";
        setToolBar(R.id.toolbar, options);

        // Runs before the observer is registered, because the observer's handler uses
        // statusNotifyBar and statusDescLabel.
        initStatusBar();

        ChatInitHelper.init();
        // Registered here and unregistered in onDestroy with the same observer field, so the two
        // calls must stay paired.
        observeOnlineStatus(true);

        initFragment();

        reportEnter();

    }


    /**
     * Reports entry to this screen through the stats helper, passing the fixed arguments as they
     * stand.
     */
    public void reportEnter(){
        StatsTracker.sendAppStat(this,"","enter","4","4");

    }

    @Override
    protected void onDestroy() {
        observeOnlineStatus(false);
        super.onDestroy();
    }
    private void initFragment() {
        recentFragment = new RecentContactsFragment();
        recentFragment.setContainerId(R.id.conversation_list_container);
        // Replaces the local reference with the fragment that addFragment returns, which may not
        // be the one created above.
        recentFragment = (RecentContactsFragment)addFragment(recentFragment);
        recentFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Passes the fragment's unread total to the reminder manager as the system unread
                // count.
                ReminderManager.getInstance().setSystemUnreadCount(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only P2P and Team sessions open a screen; any other session type is ignored.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(ConversationListActivity.this, recent.getContactId());
                        break;
                    case Team:
                        SessionHelper.reserveSession(ConversationListActivity.this, recent.getContactId());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                // Any other attachment type gets a null digest.
                if (attachment instanceof StickerAttachment) return "[未知表情]";
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Fetches the recent message by its uuid with a blocking query on the calling
                // thread.
                String uuid = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(uuid);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);


                // A null or empty query result gives a null digest.
                if (msgs != null ) {
                    if(msgs.isEmpty()){
                        return null;
                    }
                    Map<String, Object> msgMap = msgs.get(0).getRemoteExtension();

                    if(msgMap != null && !msgMap.isEmpty()) {
                        // The digest is the "content" entry of the first message's remote
                        // extension; a missing key yields null.
                        return (String) msgMap.get("content");

                    }

                }

                return null;
            }
        });

    }

    private void initStatusBar() {
        statusNotifyBar = findViewById(R.id.status_notify_bar);
        statusDescLabel = (TextView) findViewById(R.id.status_desc_label);

        // Stays hidden until a NET_BROKEN status arrives.
        statusNotifyBar.setVisibility(View.GONE);
    }


    /**
     * 监听在线状态
     */
    private void observeOnlineStatus(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            // For statuses where the SDK will not log in again by itself, a login is started with
            // the uid stored for this user.
            if (status.wontAutoLogin()) {
                // 被踢出、账号被禁用
                ImLoginHelper.login(ConversationListActivity.this, UserUtil.getUid(ConversationListActivity.this), null);

            } else {
                // NET_BROKEN is the only status that shows the bar with its message; every other
                // status hides it.
                if (status == StatusCode.NET_BROKEN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.net_broken);
                } else if (status == StatusCode.CONNECTING || status == StatusCode.LOGINING || status == StatusCode.UNLOGIN) {
                    statusNotifyBar.setVisibility(View.GONE);
                } else {
                    statusNotifyBar.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, explicitly opens MainActivity and finishes this
        // activity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
