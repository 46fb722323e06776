/*
 * Connects the list activity's back icon and room list view to its fields: bind looks each view up
 * by resource id and casts it to the field's type, and unbind sets both fields back to null.
 */
package com.dramevik.chat.chatroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.dramevik.circle.R;

public class ChatRoomListActivity$$ViewBinder<T extends com.dramevik.chat.chatroom.activity.ChatRoomListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error raised if the view is absent.
    view = finder.findRequiredView(source, R.id.chat_room_list_back_iv, "field 'backIv'");
    target.backIv = (ImageView) finder.castView(view, R.id.chat_room_list_back_iv, "field 'backIv'");
    view = finder.findRequiredView(source, R.id.chat_room_lv, "field 'chatRoomLv'");
    target.chatRoomLv = (ListView) finder.castView(view, R.id.chat_room_lv, "field 'chatRoomLv'");
  }

  @Override public void unbind(T target) {
    target.backIv = null;
    target.chatRoomLv = null;
  }
}
