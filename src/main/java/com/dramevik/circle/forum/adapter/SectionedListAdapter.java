/*
 * Backs a pinned-header list of forum blocks grouped by their common title. Each row shows its
 * section header only when its title differs from the row above, so entries must arrive already
 * grouped by that title. While scrolling, onScroll compares nearby rows' sections with
 * currentSection and asks the list to refresh its pinned header, which then calls
 * configurePinnedHeader to set the text and update currentSection. Tapping a row's text logs a
 * stats event and opens the block's detail screen with its forum id, title and allow flag.
 */
package com.dramevik.circle.forum.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.entity.ForumBlockEntity;
import com.dramevik.circle.forum.activity.JuLeBuDetailActivity;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.view.PinnedHeaderListView;

import java.util.List;

public class SectionedListAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private List<ForumBlockEntity> entries;
    /**
     * Section title last written into the pinned header. It is null until the first
     * configurePinnedHeader call, and since no title equals null, the first scroll always triggers
     * an update.
     */
    private String currentSection;
    private Context context;

    public SectionedListAdapter(Context context) {
        super();
        this.context = context;
    }

    class SectionItemHolder {
        TextView header;
        TextView contentText;
    }

    @Override
    public int getCount() {
        // Before setEntries is called there are no rows, so getItem is never reached with a null
        // list.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionItemHolder sectionHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_list_view, parent, false);
            sectionHolder = new SectionItemHolder();
            sectionHolder.header = (TextView) convertView.findViewById(R.id.header);
            sectionHolder.contentText = (TextView) convertView.findViewById(R.id.example_text_view);
            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionItemHolder) convertView.getTag();
        }

        final ForumBlockEntity entry = (ForumBlockEntity) getItem(position);

        // The header is shown on the first row and wherever the title changes. With titles A, A,
        // B, rows 0 and 2 show a header and row 1 hides it.
        if (position == 0) {
            sectionHolder.header.setVisibility(View.VISIBLE);
        } else {
            ForumBlockEntity preEntry = (ForumBlockEntity) getItem(position - 1);
            // Only neighbouring rows are compared, so a title that appears in two separate runs
            // gets a header at the start of each run.
            if (entry.getCommonTitle().equals(preEntry.getCommonTitle())) {
                sectionHolder.header.setVisibility(View.GONE);
            } else {
                sectionHolder.header.setVisibility(View.VISIBLE);
            }
        }
        // The text is set even on hidden headers, so a recycled view always holds the right title.
        sectionHolder.header.setText(entry.getCommonTitle());
        sectionHolder.contentText.setText(entry.getTitle());
        sectionHolder.contentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(context,"主题论坛-"+entry.getTitle());
                // The detail screen gets the forum id, the fixed category value, the block title
                // and its allow flag.
                Intent intent = new Intent(context, JuLeBuDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tagid", entry.getForumId());
                bundle.putString("chexingfenlei", "lantanbankuai");
                bundle.putString("title", entry.getTitle());
                bundle.putInt("allow", entry.getAllow());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {

        // Recording the section here is what lets onScroll tell whether the header already shows
        // the right title.
        currentSection = entries.get(position).getCommonTitle();
        ((TextView) header.findViewById(R.id.header_text)).setText(String.valueOf(currentSection));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView && entries != null && !entries.isEmpty()) {
            // The row after the first visible one is checked, clamped to the last index. With 10
            // entries and firstVisibleItem 9, index 9 itself is used. If that row is in another
            // section the header is updated; otherwise the first visible row is checked.
            if (!entries.get(firstVisibleItem + 1 < entries.size() ? firstVisibleItem + 1 : entries.size() - 1).getCommonTitle()
                    .equals(currentSection)) {
                ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
            } else {
                if (!entries.get(firstVisibleItem).getCommonTitle().equals(
                        currentSection)) {
                    ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
                }
            }
        }
    }

    /**
     * Only stores the list by reference; it does not call notifyDataSetChanged.
     */
    public void setEntries(List<ForumBlockEntity> entryList) {
        this.entries = entryList;
    }

}
