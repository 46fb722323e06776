/*
 * Extends the generic TAdapter so that each row view built by the base class gets the given item
 * listener attached to its ConversationViewHolder.
 */
package com.dramevik.chat.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.dramevik.chat.main.viewholder.ConversationViewHolder;

import java.util.List;

/**
 * 消息界面
 */
public class ConversationAdapter extends TAdapter {

    private ConversationViewHolder.ItemListener listener;

    public ConversationAdapter(Context context, List<?> datas, TAdapterDelegate delegate, ConversationViewHolder.ItemListener listener){
        super(context,  datas, delegate);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view  = super.getView(position, convertView, parent);
        // The view's tag is cast to ConversationViewHolder; the listener is set again on every
        // getView, so recycled rows keep it too.
        if(listener != null){
            ConversationViewHolder holder = (ConversationViewHolder)view.getTag();
            holder.setItemListener(listener);
        }
        return view;
    }


}
