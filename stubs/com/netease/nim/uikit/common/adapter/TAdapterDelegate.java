// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): tells a TAdapter how
// many row types there are, which view holder class shows a row, and whether a row is enabled.
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {

    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
