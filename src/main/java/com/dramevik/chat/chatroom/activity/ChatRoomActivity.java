package com.dramevik.chat.chatroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.dramevik.circle.R;

/**
 * A chat room from the room list: its name, and the way to its online members. The served IM SDK
 * (basesdk 3.2.0) has no chat room service, so the room's messages are not shown here.
 */
public class ChatRoomActivity extends UI {

    private static final String EXTRA_ROOM_ID = "roomId";
    private static final String EXTRA_ROOM_NAME = "roomName";

    private String roomId;

    public static void start(Context context, String roomId, String roomName) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_ROOM_NAME, roomName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_chat_room);
        roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        ((TextView) findViewById(R.id.chat_room_title_tv)).setText(getIntent().getStringExtra(EXTRA_ROOM_NAME));
        findViewById(R.id.chat_room_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.chat_room_members_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChatRoomMemberActivity reads the room under "roomId".
                Intent intent = new Intent(ChatRoomActivity.this, ChatRoomMemberActivity.class);
                intent.putExtra("roomId", roomId);
                startActivity(intent);
            }
        });
    }
}
