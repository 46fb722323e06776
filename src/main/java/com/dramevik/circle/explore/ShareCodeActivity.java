/*
 * Shows the activity_share_code screen with a title and a visible back button that closes it, and
 * reports resume and pause to StatService.
 */
package com.dramevik.circle.explore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dramevik.circle.R;
import com.umeng.message.PushAgent;

public class ShareCodeActivity extends Activity {
    private ImageView backIv;
    private TextView titleTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_code);
        PushAgent.getInstance(this).onAppStart();
        // initViews must run before the listener is set, because it assigns backIv.
        initViews();
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen.
                finish();
            }
        });
    }
    public void initViews(){
        backIv = (ImageView) findViewById(R.id.iv_go_back);
        backIv.setVisibility(View.VISIBLE);
        titleTv = (TextView) findViewById(R.id.tv_main_title);
        // Gives the screen its title text.
        titleTv.setText("二维码");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService receives matching resume and pause calls for this page.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
