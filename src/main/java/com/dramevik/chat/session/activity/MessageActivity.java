/*
 * Shows one IM chat session, either P2P or team, and sends text messages into it. start packs the
 * account, the session type and an optional nickname into an intent, and onCreate reads them back.
 * onCreate then sets the title, registers an observer for incoming messages and queries up to 20
 * stored messages. The messages list is the adapter's only data: history goes in at the front,
 * while sent and received messages are appended, and each change is followed by
 * notifyDataSetChanged and a scroll to the last row. onResume and onPause set and clear the
 * chatting account, and onDestroy removes the observer that onCreate added.
 */
package com.dramevik.chat.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.dramevik.chat.login.ChatInitHelper;
import com.dramevik.chat.session.extension.StickerAttachment;
import com.dramevik.circle.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A chat with one person or a group: the messages stored by the IM, new ones as they come, and a
 * text box to send.
 */
public class MessageActivity extends UI {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_NICKNAME = "nickname";

    private String sessionId;
    private SessionTypeEnum sessionType;
    private final List<IMMessage> messages = new ArrayList<>();
    private MessageListAdapter adapter;
    private ListView messageListView;
    private EditText inputEdit;

    /**
     * The nickname may be null, since it is only a fallback for the title. A context that is not
     * an Activity, such as the application, has no task to start into, so the new-task flag is
     * added for it.
     */
    public static void start(Context context, String account, SessionTypeEnum type, String nickname) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_message);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        // An intent without the type extra opens a P2P session.
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        ChatInitHelper.init();

        ToolBarOptions options = new ToolBarOptions();
        options.titleString = title(getIntent().getStringExtra(EXTRA_NICKNAME));
        setToolBar(R.id.chat_message_title_tv, options);
        findViewById(R.id.chat_message_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageListView = (ListView) findViewById(R.id.chat_message_lv);
        adapter = new MessageListAdapter();
        messageListView.setAdapter(adapter);
        inputEdit = (EditText) findViewById(R.id.chat_message_input_et);
        findViewById(R.id.chat_message_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        // The observer is registered before the history query starts, so messages arriving during
        // the query are appended and the history is put in front of them.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        loadHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages of this chat are read while it is open: no notification, no unread count.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the setting made in onResume whenever the screen leaves the foreground, including
        // on the way to onDestroy.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false removes the same observer instance that onCreate registered with true.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
    }

    /**
     * The IM's name for the person, else the name the caller gave, else the account.
     */
    private String title(String nickname) {
        // Team sessions never consult user info. For a team opened with no nickname, the title is
        // the team ID.
        if (sessionType == SessionTypeEnum.P2P) {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(sessionId);
            if (info != null && !TextUtils.isEmpty(info.getName())) {
                return info.getName();
            }
        }
        return TextUtils.isEmpty(nickname) ? sessionId : nickname;
    }

    private void loadHistory() {
        // An empty message of this session, with time 0, serves as the anchor, and the query asks
        // for up to 20 messages in the QUERY_OLD direction from it.
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            // History is inserted at index 0 because live messages may already be
                            // in the list. A null result leaves the list as it was.
                            messages.addAll(0, result);
                            adapter.notifyDataSetChanged();
                            messageListView.setSelection(messages.size() - 1);
                        }
                    }
                });
    }

    private void sendText() {
        // The text is trimmed before it is checked, so input that is blank or only spaces sends
        // nothing and stays in the box.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // The list is redrawn whatever the outcome. Any code other than 200 shows
                        // a failure toast, but the message stays in the list.
                        adapter.notifyDataSetChanged();
                        if (code != 200) {
                            Toast.makeText(MessageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // These steps run as soon as the send starts, not when it completes, so the message
        // appears in the list before the server answers.
        inputEdit.setText("");
        messages.add(message);
        adapter.notifyDataSetChanged();
        messageListView.setSelection(messages.size() - 1);
    }

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> incoming) {
            for (IMMessage message : incoming) {
                // The observer receives messages for every session, and only those whose session
                // ID and session type both match this screen are kept. For example, a team message
                // whose ID equals this P2P account is dropped.
                if (TextUtils.equals(message.getSessionId(), sessionId) && message.getSessionType() == sessionType) {
                    messages.add(message);
                }
            }
            // The list redraws and scrolls to the end even when no message in the batch matched.
            adapter.notifyDataSetChanged();
            messageListView.setSelection(messages.size() - 1);
        }
    };

    /**
     * Text and tip messages show their content, and every other type shows a fixed bracketed
     * label. A custom message is labelled as a sticker only when its attachment was parsed into a
     * StickerAttachment.
     */
    private static String digest(IMMessage message) {
        switch (message.getMsgType()) {
            case text:
            case tip:
                return message.getContent();
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case location:
                return "[位置]";
            case file:
                return "[文件]";
            case custom:
                return message.getAttachment() instanceof StickerAttachment ? "[贴图]" : "[自定义消息]";
            default:
                return "[未知消息]";
        }
    }

    private class MessageListAdapter extends BaseAdapter {
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // IDs are positions, so they shift when history is inserted at the front.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and all three fields are set on every call, so no text from an
            // earlier message survives.
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.chat_item_message, parent, false);
            }
            IMMessage message = messages.get(position);
            TextView fromTv = (TextView) convertView.findViewById(R.id.chat_message_from_tv);
            TextView contentTv = (TextView) convertView.findViewById(R.id.chat_message_content_tv);
            TextView timeTv = (TextView) convertView.findViewById(R.id.chat_message_time_tv);
            boolean out = message.getDirect() == MsgDirectionEnum.Out;
            // Outgoing rows show a fixed label for the user. Incoming rows show the sender's
            // nickname, or the sender's account when the nickname is empty.
            fromTv.setText(out ? "我" : (TextUtils.isEmpty(message.getFromNick()) ? message.getFromAccount() : message.getFromNick()));
            contentTv.setText(digest(message));
            timeTv.setText(timeFormat.format(new Date(message.getTime())));
            return convertView;
        }
    }
}
