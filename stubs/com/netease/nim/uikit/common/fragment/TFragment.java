// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): a fragment that knows the
// container it goes in, for UI.addFragment.
package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

public abstract class TFragment extends Fragment {

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
