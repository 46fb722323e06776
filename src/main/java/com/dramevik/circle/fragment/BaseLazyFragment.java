/*
 * Base fragment that holds back loadData until its view exists and it is visible to the user, then
 * runs it once per instance. onCreateView inflates the subclass layout, registers with
 * EventDispatcher, calls initViews and then tries to load. setUserVisibleHint(true) tries again,
 * so whichever of the two comes last triggers the load. findView caches lookups by id, and
 * onDestroy clears that cache and unregisters the listener.
 */
package com.dramevik.circle.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.core.EventDispatcher;

public abstract class BaseLazyFragment extends Fragment implements EventDispatcher.EventListener {
    /**
     * Fragment提供一个Activity引用
     */
    private Activity hostActivity;

    // 缓存 view 给 findViewById 用
    private SparseArray<View> viewCache;

    /**
     * Starts true, so a fragment that never receives a visibility hint still loads as soon as its
     * view is created.
     */
    private boolean isVisibleToUser = true;

    /**
     * View是否加载完成
     */
    private boolean isViewCreated = false;
    /**
     * Fragment的填充view
     */
    private View rootView;
    /**
     * 为 true 时数据尚未加载，加载后置为 false
     */
    private boolean isDataLoaded = true;
    /**
     * Public mirror of the visibility hint; unlike isVisibleToUser it starts false.
     */
    public boolean isUserVisible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With the container as root, the layout parameters declared on the layout's root element
        // are applied.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        EventDispatcher.addListener(this);
        viewCache = new SparseArray<>();
        initViews();

        isViewCreated = true;
        tryLoadData();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            tryLoadData();
            isUserVisible = true;
        } else {
            this.isVisibleToUser = false;
            isUserVisible = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void tryLoadData() {
        if (isDataLoaded)
        {
        }

        // The flag is never set back to true, so a recreated view does not trigger a second load.
        if (isDataLoaded && isVisibleToUser && isViewCreated) {
            loadData();
            isDataLoaded = false;
        }
    }


    /**
     * 返回view 对应的布局 id
     *
     * @return 布局文件 id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 加载要显示的数据
     */
    protected abstract void loadData();


    /**
     * Returns null before the view is inflated. A null lookup is not remembered, so it is retried
     * on the next call. The cast is unchecked, so a wrong type fails only where the caller uses
     * the result.
     */
    protected <E extends View> E findView(int id) {
        View view = null;
        if (rootView != null) {
            view = viewCache.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                viewCache.put(id,view);
            }
        }
        return (E) view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewCache != null) {
            viewCache.clear();
        }
        EventDispatcher.removeListener(this);
    }

    /**
     * Null until onAttach has run.
     */
    public Activity getHostActivity() {
        return hostActivity;
    }


    /**
     * Subclasses override this to react to dispatched events; the default ignores them.
     */
    @Override
    public void onEvent2(int eventCode, Object... param) {

    }
}
