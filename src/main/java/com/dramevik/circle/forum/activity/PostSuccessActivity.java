/*
 * Shows a confirmation screen after a post is created, keyed by the thread id that start() passes
 * as the "tid" extra. setupLayout() inflates the layout and publishes this instance in the static
 * field. initView() binds the clickable views and reads the id back from the intent, and onClick()
 * routes to forum sync or to the thread. onDestroy() clears the static reference only if it still
 * points here, so a newer screen's reference survives an older one's destruction.
 */
package com.dramevik.circle.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ui.BaseFragmentActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.forum.launch.ForumNavigator;

/**
 * 发帖成功提示页
 */
public class PostSuccessActivity extends BaseFragmentActivity {
    // 返回
    private ImageView backImage;
    // 标题
    private TextView titleText;
    // 同步论坛
    private LinearLayout syncLayout;
    // 查看帖子
    private TextView viewPostText;
    // 话题ID
    private String tid;
    /**
     * Points at the latest instance once its layout is built; cleared when that instance is destroyed.
     */
    public static PostSuccessActivity instance;

    /**
     * @param context 上下文
     * @param tid     话题tID
     */
    public static void start(Context context, String tid) {
        Intent intent = new Intent(context, PostSuccessActivity.class);
        // The key "tid" must match the one read in initView().
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }


    @Override
    public void setupLayout() {
        setContentView(R.layout.activity_post_success);
        instance = this;
    }

    @Override
    public void initView() {
        backImage = findViewAndClick(R.id.forum_circle_title_back_iv);
        titleText = findView(R.id.forum_circle_title_tv);
        syncLayout = findViewAndClick(R.id.sync_forum_layout);
        viewPostText = findViewAndClick(R.id.view_post_tv);

        titleText.setText("提示");
        // The id is read from whatever intent started the activity, so it is null when that intent
        // carries no "tid" extra.
        tid = getIntent().getStringExtra("tid");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forum_circle_title_back_iv:
                finish();
                break;
            case R.id.sync_forum_layout:
                ForumSyncActivity.start(this, tid);
                break;
            case R.id.view_post_tv:
                // Viewing the post also closes this screen; opening sync does not, so pressing
                // back from sync returns here.
                ForumNavigator.openThread(this, tid, null);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

}
