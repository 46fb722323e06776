package com.dravovo.camerasdk.example.adapter;

import android.content.Context;

/**
 * The same adapter as BaseListAdapter, under the name that PostActivityXin extends.
 */
public abstract class CommonListAdapter<T> extends BaseListAdapter<T> {

    public CommonListAdapter(Context context) {
        super(context);
    }
}
