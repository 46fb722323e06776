/*
 * Abstract base activity that locks every subclass to portrait, keeps itself as a Context, and
 * reports each resume and pause to StatService. Subclasses call setActionBarTitle and
 * showBackButton after setting their content view, because both look up their views by id in the
 * current layout and cache them; the back button just finishes the activity.
 */
package com.dravovo.camerasdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;

public abstract class BaseActivity extends FragmentActivity {

    protected Context context;
    protected TextView titleView;
    protected TextView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so subclasses and their inner classes can use an activity Context without
        // casting.
        this.context = this;
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setActionBarTitle(String title) {
        if (titleView == null) {
            // Looked up only on the first call and then reused, so the layout must already contain
            // this id.
            titleView = (TextView) findViewById(R.id.camerasdk_actionbar_title);
        }
        titleView.setText(title);
    }

    public void showBackButton() {
        if (backButton == null) {
            backButton = (TextView) findViewById(R.id.camerasdk_btn_back);
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
