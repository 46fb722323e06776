/*
 * Re-exposes the pull-to-refresh list under a second package, adding only a listener interface
 * that extends IXListViewListener and a setter that hands it to the base class unchanged.
 */
package com.dramevik.circle.view.xpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉（或滚动到底部自动）加载更多的ListView，结果通过XListViewListener报告
 */
public class XListView extends com.dramevik.circle.view.xlistview.XListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setXListViewListener(XListViewListener listener) {
        super.setXListViewListener(listener);
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface XListViewListener extends IXListViewListener {
    }
}
