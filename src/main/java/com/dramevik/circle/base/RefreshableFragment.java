package com.dramevik.circle.base;

import android.support.v4.app.Fragment;

/**
 * A page fragment that its host can ask to reload its data, such as the visible page of a pager.
 */
public abstract class RefreshableFragment extends Fragment {

    /**
     * Reloads the fragment's data.
     */
    public abstract void refresh();
}
