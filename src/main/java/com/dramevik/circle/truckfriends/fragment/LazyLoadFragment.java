/*
 * Base fragment that runs initData once, only after its view exists and it has been marked visible
 * to the user, in whichever order those two events happen. onCreateView and setUserVisibleHint
 * both call lazyLoad, and the later of the two triggers the load. Between onCreateView and
 * onDestroy it listens to EventDispatcher, and it caches view lookups by id.
 */
package com.dramevik.circle.truckfriends.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.core.EventDispatcher;

public abstract class LazyLoadFragment extends Fragment implements EventDispatcher.EventListener {

    /**
     * Maps a view id to the view found for it, so each id is looked up in contentView only once.
     */
    private SparseArray<View> viewCache;
    private View contentView;

    private boolean userVisibleHint = false;
    private boolean viewCreated = false;
    /**
     * Becomes false after the first load and is never set back, so initData runs at most once per
     * instance even if the view is recreated.
     */
    private boolean needLoad = true;
    /**
     * Public copy of the last visibility hint. It changes only after lazyLoad has had a chance to
     * run.
     */
    public boolean visibleToUser = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        EventDispatcher.addListener(this);
        viewCache = new SparseArray<>();
        initView();
        // Set before lazyLoad so a hint that arrived earlier can now trigger the load.
        viewCreated = true;
        lazyLoad();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser) {
            userVisibleHint = true;
            lazyLoad();
            visibleToUser = true;
        } else {
            userVisibleHint = false;
            visibleToUser = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 可见且视图已创建时只加载一次数据
    private void lazyLoad() {
        if(needLoad){
        }
        if(needLoad && userVisibleHint && viewCreated){
            initData();
            needLoad = false;
            return;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected <E extends View> E findViewById(int id) {
        View view = null;
        if (contentView != null) {
            // If the id is not found, null is stored, and the next call looks it up again.
            if ((view = viewCache.get(id)) == null) {
                view = contentView.findViewById(id);
                viewCache.put(id, view);
            }
        }
        // The cast is unchecked; a wrong type fails only where the caller assigns the result.
        return (E) view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewCache.clear();
        EventDispatcher.removeListener(this);
    }

    @Override
    public void onEvent2(int eventId, Object... args) {}
}
