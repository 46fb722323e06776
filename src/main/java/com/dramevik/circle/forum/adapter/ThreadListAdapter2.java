/*
 * Binds a list of recent forum threads and opens the chosen thread on tap. setItems and
 * appendItems store both the rows and the sort mode. The sort mode decides whether each row shows
 * its post time or its last reply time. Neither method calls notifyDataSetChanged, so the caller
 * must refresh the list after changing it.
 */
package com.dramevik.circle.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.entity.RecentPostEntity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter2 extends BaseAdapter {
    private List<RecentPostEntity> items = null;
    private String sortMode;
    private Context context;

    public ThreadListAdapter2(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Accepts an empty list, unlike appendItems, but ignores null, and in that case keeps the old
     * sort mode too.
     */
    public void setItems(List<RecentPostEntity> items, String sortMode) {
        if (items != null) {
            this.items = items;
            this.sortMode = sortMode;
        }
    }

    /**
     * Appends in place to the current list, which is the caller's object when it came from
     * setItems; sortMode is updated only when items are added.
     */
    public void appendItems(List<RecentPostEntity> items, String sortMode) {
        if (items == null || items.size() == 0) {
            return;
        } else {
            this.items.addAll(items);
            this.sortMode = sortMode;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 判断是否有缓存
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.firstpostlistview, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.authorView = (TextView) convertView.findViewById(R.id.tv_author);
            // The author view is made visible once at inflation and stays that way on recycled
            // rows.
            holder.authorView.setVisibility(View.VISIBLE);
            holder.timeView = (TextView) convertView.findViewById(R.id.shijian);
            holder.replyCountView = (TextView) convertView.findViewById(R.id.huifu);
            holder.imageView = (ImageView) convertView.findViewById(R.id.tupiantv);
            holder.bestView = (ImageView) convertView.findViewById(R.id.iv_best);

            convertView.setTag(holder);
        }
        // Any exception from the sticky lookup is swallowed and leaves bestView as the recycled
        // row had it, so the rest of the row still binds.
        try {
            if (items.get(position).getIsSticky()) {
                holder.bestView.setVisibility(View.VISIBLE);
            } else {
                holder.bestView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        // Attachment "2" shows the picture marker; any other value hides it.
        if ("2".equals(items.get(position).getAttachment())) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        holder.titleView.setText(items.get(position).getTitle());
        holder.authorView.setText(items.get(position).getPoster());
        // 判断排序方式，并加载对应的时间
        if ("publish".equals(sortMode)) {
            holder.timeView.setText(AppUtils.formatDateMinutes(items.get(position).getPostTime()));
        } else if ("reply".equals(sortMode)) {
            holder.timeView.setText(AppUtils.formatDateMinutes(items.get(position).getLastReplyTime()));
        }
        // Example: a noReply of 12 shows "12回帖".
        holder.replyCountView.setText(items.get(position).getNoReply() + "回帖");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast double tap is ignored; otherwise the thread opens by its id with bbs_hui
                // "common", as in the hot post list.
                if (NetworkUtils.isFastDoubleClick(context)) {
                } else {
                    Intent intent = new Intent(context, Showthread.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("bbs_tid", items.get(position).getId());
                    bundle.putString("bbs_hui", "common");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holder cached as the row's tag so rebinding skips findViewById.
     */
    class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView authorView;
        TextView replyCountView;
        ImageView imageView;
        ImageView bestView; // 精华
    }
}
