/*
 * Footer view for paged lists that switches among loading, no-more, error and hidden states. init
 * inflates layout_load_more as a child holding a progress indicator and a message text, both
 * hidden at first. Each show method makes the whole footer visible and picks which child appears.
 * hide collapses only the footer itself and leaves the children as they were.
 */
package com.dramevik.circle.truckfriends.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.circle.R;

/**
 * 加载更多view
 */

public class LoadMoreView extends LinearLayout {

    private View progressBar;
    private TextView contentText;

    public LoadMoreView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors call init once; calling it again would add a second inflated child.
     */
    public void init(Context context) {
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout is inflated with no parent and then added, so the root's layout attributes
        // from the XML are not applied.
        View loadMoreView = LayoutInflater.from(context).inflate(R.layout.layout_load_more, null);
        progressBar = loadMoreView.findViewById(R.id.loading_more_progressbar);
        contentText = (TextView) loadMoreView.findViewById(R.id.loading_more_content_tv);

        progressBar.setVisibility(GONE);
        contentText.setVisibility(GONE);

        this.addView(loadMoreView);
    }

    public void showNoMore() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        contentText.setVisibility(View.VISIBLE);
        // The text reads "reached the bottom"; showError reuses the same text view for "load
        // failed".
        contentText.setText("已经到底了");
    }

    public void showLoading() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void showError() {
        this.setVisibility(VISIBLE);
        progressBar.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText("加载失败");
    }
}
