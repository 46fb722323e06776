// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, not served): base of the chat screens,
// with a main-thread handler, the toolbar title and fragments added to their containers.
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.model.ToolBarOptions;

public abstract class UI extends AppCompatActivity {

    private Handler handler;

    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Shows options' title on the toolbar (a Toolbar, or a TextView) with id toolBarId. */
    public void setToolBar(int toolBarId, ToolBarOptions options) {
        View view = findViewById(toolBarId);
        if (view == null || options == null || options.titleString == null) {
            return;
        }
        if (view instanceof Toolbar) {
            ((Toolbar) view).setTitle(options.titleString);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(options.titleString);
        }
    }

    /**
     * Puts fragment in its container, unless a fragment of its class is there already (kept from
     * before the screen was recreated); returns the fragment that is in the container.
     */
    public TFragment addFragment(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment existing = fm.findFragmentById(fragment.getContainerId());
        if (existing != null && existing.getClass() == fragment.getClass()) {
            return (TFragment) existing;
        }
        fm.beginTransaction().replace(fragment.getContainerId(), fragment).commitAllowingStateLoss();
        return fragment;
    }
}
