/*
 * Calls loadData each time the fragment is marked visible to the user, keeping that state in
 * visible.
 */
package com.dramevik.circle.fragment;

import android.support.v4.app.Fragment;

/**
 * fragment 懒加载，可单独拷贝
 */
public abstract class LazyFragment extends Fragment {
    /**
     * 标志位，标志Fragment是否已可见
     */
    protected boolean visible;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint super just stored; onInvisible is an empty hook.
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }


    //当前Fragment可见时，进行加载数据
    protected void onVisible() {
        loadData();
    }

    //当前Fragment不可见时，不进行加载数据
    protected void onInvisible() {
    }


    protected abstract void loadData();


}
