/*
 * Base for an Activity-bound view holder; the constructor calls createView, so subclass fields are
 * still unset while it runs, and initData is never called here.
 */
package com.dramevik.circle.base;

import android.app.Activity;
import android.view.View;

public abstract class ViewController {
    protected Activity activity;
    private View view;
    public boolean visible = true;

    public ViewController(Activity activity) {
        this.activity = activity;
        view = createView();
    }

    public abstract View createView();

    public View getView() {
        return view;
    }

    public abstract void initData();
}
