/*
 * Shows one row per ChatRoom, each displaying the room name. It starts with an empty list, so the
 * list view shows nothing until setRooms supplies data and the caller calls notifyDataSetChanged;
 * row ids are simply positions.
 */
package com.dramevik.chat.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramevik.chat.chatroom.ChatRoom;
import com.dramevik.circle.R;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomListAdapter extends BaseAdapter {
    private Context context;
    private List<ChatRoom> rooms;
    private LayoutInflater inflater;

    public ChatRoomListAdapter(Context context) {
        this.context = context;
        rooms = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list appear on
     * the next redraw.
     */
    public void setRooms(List<ChatRoom> rooms) {
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // always inflates a new row; convertView is not reused
        if (0 == 0) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout parameters set on the row's root in XML are
            // not applied inside the list.
            convertView = inflater.inflate(R.layout.item_chat_room_list, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.chat_room_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(rooms.get(position).getName());
        return convertView;
    }

    /**
     * Caches the row's name view and is stored as the row's tag.
     */
    class ViewHolder {
        private TextView nameTv;
    }
}
