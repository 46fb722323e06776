/*
 * Lists group members under letter headers and opens a member's club page on tap.
 * getSectionForPosition and getPositionForSection work together so that a header shows only on the
 * first row that has a given letter. If a letter's rows are not next to each other, only the first
 * of them gets a header. A tap needs a network and a non-blank name and sort id before it starts
 * JuLeBuDetailActivity.
 */
package com.dramevik.circle.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dramevik.circle.R;
import com.dramevik.circle.entity.GroupMemberBean;
import com.dramevik.circle.forum.activity.JuLeBuDetailActivity;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.AppUtils;

import java.util.List;

public class SectionedMemberAdapter extends BaseAdapter implements SectionIndexer {
    private List<GroupMemberBean> items = null;
    private Context context;


    public SectionedMemberAdapter(Context context, List<GroupMemberBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateItems(List<GroupMemberBean> list) {
        // Replaces the reference, not the contents; the list must not be null, because getCount
        // reads its size.
        this.items = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final GroupMemberBean mContent = items.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.activity_group_member_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.iv_car_icon);
            viewHolder.clickLayout = (LinearLayout) convertView.findViewById(R.id.layout_click);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Example: with letters A, B, B, position 2 has section 66 ('B');
        // getPositionForSection(66) returns 1, so this row's header is hidden and only row 1 shows
        // "B".
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(mContent.getSortLetters());
        } else {
            viewHolder.catalogView.setVisibility(View.GONE);
        }
        viewHolder.titleView.setText(this.items.get(position).getName());
        // The icon is set from the sort image URL on every bind, so a recycled row always shows
        // its own icon.
        viewHolder.iconView.setImageURI(Uri.parse(this.items.get(position).getSortImageUrl()));
        // Rows with a blank name or a blank sort id do nothing on tap; without a network a toast
        // is shown instead.
        viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(context)) {
                    if (AppUtils.isBlank(items.get(position).getName())) {

                    } else {
                        if (AppUtils.isBlank(items.get(position).getSortId())) {

                        } else {
                            StatisticsUtils.onEvent(context, "车型论坛-" + items.get(position).getName());
                            Intent intent = new Intent(context, JuLeBuDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The club page gets the sort id as tagid, the fixed category "julebu"
                            // and the member name as its title.
                            bundle.putString("tagid", items.get(position).getSortId());
                            bundle.putString("chexingfenlei", "julebu");
                            bundle.putString("title", items.get(position).getName());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    Toast.makeText(context, R.string.network_err, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Static holder cached as the row's tag so rebinding skips findViewById.
     */
    final static class ViewHolder {
        TextView titleView;
        TextView catalogView; // 每组分类的首字母
        SimpleDraweeView iconView;
        LinearLayout clickLayout;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Uses the first character as stored, so an empty sort string throws.
        return items.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan from the start, so each lookup takes up to getCount() steps; the first match
        // wins, and -1 means no row has that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetters().toUpperCase();
            char cha = sortStr.charAt(0);
            if (cha == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String toSectionLetter(String str) {
        String letter = str.trim().substring(0, 1).toUpperCase();

        if (!letter.matches("[A-Z]")) {
            letter = "#";
        }
        return letter;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
