/*
 * Shows a message hub screen whose entries all lead through login into the chat conversation list.
 * The private-letter entry and the four message rows launch login with one request code, and the
 * notification entry with another; onActivityResult acts only when login returned RESULT_OK with
 * the "success" flag. The private-letter route also asks AppUtils.checkUserForbidden whether the
 * user may chat, and stays here with a toast if not, while the notification route opens the list
 * directly. Views are bound by ButterKnife in onCreate, so the fields are null until then.
 */
package com.dramevik.circle.headlines.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.nim.uikit.session.helper.ChatNoSpeak;
import com.netease.nimlib.sdk.NIMClient;
import com.dramevik.chat.main.activity.ConversationListActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;

public class NewsMessageActivity extends Activity implements View.OnClickListener {
    @Bind(R.id.news_message_back_layout)
    protected LinearLayout backLayout;
    @Bind(R.id.bbs_notify_layout)
    protected LinearLayout bbsNotifyLayout;
    @Bind(R.id.bbs_notify_tip_tv)
    protected TextView bbsNotifyTipTv;
    @Bind(R.id.bbs_notify_unread_count_tv)
    protected TextView bbsNotifyUnreadCountTv;
    @Bind(R.id.bbs_private_letter_layout)
    protected LinearLayout bbsPrivateLetterLayout;
    @Bind(R.id.bbs_private_letter_tip_tv)
    protected TextView bbsPrivateLetterTipTv;
    @Bind(R.id.bbs_private_letter_unread_count_tv)
    protected TextView bbsPrivateLetterUnreadCountTv;
    @Bind(R.id.message_one_layout)
    protected LinearLayout messageOneLayout;
    @Bind(R.id.message_two_layout)
    protected LinearLayout messageTwoLayout;
    @Bind(R.id.message_three_layout)
    protected LinearLayout messageThreeLayout;
    @Bind(R.id.message_four_layout)
    protected LinearLayout messageFourLayout;

    /**
     * Request codes that tell onActivityResult which entry started the login; they must differ,
     * because the two codes lead to different checks after login.
     */
    private static final int REQUEST_PRIVATE_LOGIN = 0;
    private static final int REQUEST_NOTIFY_LOGIN = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewsMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_message);
        // ButterKnife.bind must follow setContentView, because it looks the bound ids up in the
        // content view just set; bindClickListeners then relies on the fields it filled.
        ButterKnife.bind(this);
        bindClickListeners();
    }

    private void bindClickListeners() {
        bbsNotifyLayout.setOnClickListener(this);
        bbsPrivateLetterLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        messageOneLayout.setOnClickListener(this);
        messageTwoLayout.setOnClickListener(this);
        messageThreeLayout.setOnClickListener(this);
        messageFourLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.news_message_back_layout:
                finish();
                break;
            // All five of these rows share the private-letter request code, so after login they
            // end the same way.
            case R.id.message_one_layout:
            case R.id.message_two_layout:
            case R.id.message_three_layout:
            case R.id.message_four_layout:
            case R.id.bbs_private_letter_layout:
                LoginActivity.startForResult(this, "NewsMessageActivity", REQUEST_PRIVATE_LOGIN);
                break;
            case R.id.bbs_notify_layout:
                LoginActivity.startForResult(this, "NewsMessageActivity", REQUEST_NOTIFY_LOGIN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login returns a code other than RESULT_OK and leaves the screen
        // unchanged; getStringExtra returns null for a missing flag, which "success".equals treats
        // as false.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PRIVATE_LOGIN:
                    if (data != null && "success".equals(data.getStringExtra("flag")))
                        AppUtils.checkUserForbidden(NewsMessageActivity.this, new HttpHelper.BooleanCallback() {
                            @Override
                            public void onResult(boolean isForbidden) {
                                if (isForbidden) {
                                    Toast.makeText(NewsMessageActivity.this, ChatNoSpeak.forbiddenReason, Toast.LENGTH_SHORT).show();
                                } else {
                                    Logger2.info("Tag", "NIMClient.getStatus():" + NIMClient.getStatus());
                                    // 打开会话列表
                                    Intent intent = new Intent(NewsMessageActivity.this, ConversationListActivity.class);
                                    startActivity(intent);
                                    // Finishing after starting the list removes this screen, so
                                    // going back from the conversation list does not return here.
                                    finish();
                                }
                            }
                        });
                    break;
                case REQUEST_NOTIFY_LOGIN:
                    if (data != null && "success".equals(data.getStringExtra("flag"))) {
                        // 打开会话列表
                        Logger2.info("Tag", "NIMClient.getStatus():" + NIMClient.getStatus());
                        startActivity(new Intent(NewsMessageActivity.this, ConversationListActivity.class));
                        finish();
                    }
                    break;
            }
        }
    }
}
