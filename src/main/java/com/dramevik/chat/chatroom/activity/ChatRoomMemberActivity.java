/*
 * Shows the online members of a chat room: the layout supplies an OnlinePeopleFragment, which is
 * given the room id from the "roomId" intent extra, and the back icon closes the screen.
 */
package com.dramevik.chat.chatroom.activity;

import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.common.activity.UI;
import com.dramevik.chat.chatroom.fragment.OnlinePeopleFragment;
import com.dramevik.circle.R;

/**
 * 聊天室在线成员列表
 */
public class ChatRoomMemberActivity extends UI {
    private OnlinePeopleFragment onlinePeopleFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_member);
        initFragment();
        findViewById(R.id.chat_room_member_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * If the fragment is not found yet, the lookup is reposted on the activity handler after 50 ms
     * and repeated until it succeeds; only then is the room id set.
     */
    private void initFragment() {
        onlinePeopleFragment = (OnlinePeopleFragment)getSupportFragmentManager().findFragmentById(
                R.id.online_people_fragment);

        if (null != onlinePeopleFragment) {
            onlinePeopleFragment.setRoomId(getIntent().getStringExtra("roomId"));
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initFragment();
                }
            }, 50);
        }
    }
}
