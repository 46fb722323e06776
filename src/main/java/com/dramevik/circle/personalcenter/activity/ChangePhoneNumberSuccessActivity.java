/*
 * Final step of the phone change. Commit logs the user out, opens LoginActivity with "0", and
 * broadcasts event 8198 so ChangePhoneNumberActivity closes itself. It then finishes this screen.
 * Back only finishes this screen.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.core.EventDispatcher;
import com.dramevik.circle.R;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.LogoutHelper;

/**
 * <p>
 * 类描述：更换手机号
 */
public class ChangePhoneNumberSuccessActivity extends Activity {

    @Bind(R.id.iv_go_back)
    ImageView ivGoBack;
    @Bind(R.id.tv_main_title)
    TextView tvMainTitle;
    @Bind(R.id.tv_commit)
    TextView tvCommit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number_success);
        ButterKnife.bind(this);
        initTitleBar();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ivGoBack.setVisibility(View.VISIBLE);
        tvMainTitle.setVisibility(View.VISIBLE);
        tvMainTitle.setText("更换手机号");
    }

    @OnClick({R.id.tv_commit, R.id.iv_go_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_commit://完成
                // Runs in this order: log out, start login, notify 8198, then finish. The notify
                // closes ChangePhoneNumberActivity if it is still registered with EventDispatcher.
                LogoutHelper.logout(this);
                LoginActivity.start(this,"0");
                EventDispatcher.notifyListeners(8198);
                finish();
                break;
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
