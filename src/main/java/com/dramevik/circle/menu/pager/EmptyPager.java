/*
 * Supplies a blank View as a menu page with no data to load; initData does nothing.
 */
package com.dramevik.circle.menu.pager;

import android.app.Activity;
import android.view.View;

import com.dramevik.circle.base.ViewController;
import com.dramevik.circle.utils.Logger2;

/**
 * 空菜单
 */

public class EmptyPager extends ViewController {
    private static final String PAGER_NAME = "EmptyPager";

    public EmptyPager(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        // A bare View with no layout or children.
        View view = new View(activity);
        Logger2.info(PAGER_NAME, "~~~~~~~~~EmptyPager~~~~~~~~~~~");
        return view;
    }

    @Override
    public void initData() {
    }
}
