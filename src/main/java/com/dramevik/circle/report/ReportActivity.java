/*
 * Report screen for a post. It reads user, post and forum ids from the launching intent and shows
 * five reason rows that act as a single-choice toggle. The chosen reason is sent as a GET request.
 * Submitting needs a user id, otherwise the login screen opens, and a selected reason, otherwise a
 * toast appears. The HTTP callbacks post a Message to resultHandler, which dismisses the loading
 * dialog and then shows a network error or finishes with a confirmation. onRestart reloads the
 * user id, so returning from login allows submitting.
 */
package com.dramevik.circle.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.LoadingDialog;
import com.dramevik.circle.view.ReportReasonView;
import com.dramevik.circle.utils.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报
 */
public class ReportActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ReportActivity";
    /**
     * Failure messages use this what code, and onDestroy removes pending ones by it. Success
     * messages keep the default what of 0.
     */
    private static final int MSG_REPORT_FAILED = 272;
    @Bind(R.id.iv_title_left)
    ImageView iv_title_left;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.v_junk_ad)
    ReportReasonView v_junk_ad;
    @Bind(R.id.v_illegal_content)
    ReportReasonView v_illegal_content;
    @Bind(R.id.v_irrigation)
    ReportReasonView v_irrigation;
    @Bind(R.id.v_repeat)
    ReportReasonView v_repeat;
    @Bind(R.id.v_other)
    ReportReasonView v_other;
    @Bind(R.id.btn_submit)
    TextView btn_submit;
    private String userId;
    private String forumId;
    private String postId;
    private String selectedReason = "";
    /**
     * Labels pair by index with the row order built in initViews, and the selected label is sent
     * as the reason text. Adding a row needs a matching label here and a matching onClick case.
     */
    private final String[] reasonLabels = {"广告垃圾", "违规内容", "恶意灌水", "重复发帖", "其他"};
    private List<ReportReasonView> reasonViews;
    private LoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // The launching intent must carry extras. uid may be absent, and an empty user id later
        // sends submit to the login screen.
        userId = getIntent().getExtras().getString("uid");
        postId = getIntent().getExtras().getString("pid");
        forumId = getIntent().getExtras().getString("fid");
        Logger2.info(TAG, "uid::::" + userId + "pid::::" + postId + "fid::::" + forumId);
        // Binding must come after setContentView because views are looked up in the inflated
        // layout. It must also come before initTitleBar and initViews, which use the bound fields.
        ButterKnife.bind(this);
        initTitleBar();
        initViews();
    }

    /**
     * 初始化头部工具栏
     */
    private void initTitleBar() {
        tv_title.setText("举报");
        iv_title_left.setBackgroundResource(R.mipmap.dh_top_back);
        iv_title_left.setVisibility(View.VISIBLE);
        iv_title_left.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        reasonViews = new ArrayList<>();
        reasonViews.add(v_junk_ad);
        reasonViews.add(v_illegal_content);
        reasonViews.add(v_irrigation);
        reasonViews.add(v_repeat);
        reasonViews.add(v_other);
        for (int i = 0; i < reasonViews.size(); i++) {
            // Row i gets label i as its text and shares this activity as its click listener.
            reasonViews.get(i).setMainText(reasonLabels[i]);
            reasonViews.get(i).setOnClickListener(this);
        }
        btn_submit.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialog, "请等待……");
        // The dialog cannot be closed by an outside touch or the back key, so it stays up until
        // resultHandler dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    /**
     * 页面销毁时调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Once the handler is nulled, response callbacks that arrive after destruction skip
        // sending their message.
        if (null != resultHandler) {
            resultHandler.removeMessages(MSG_REPORT_FAILED);
            resultHandler = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The user id is refreshed from stored login state and replaces the one from the intent,
        // so a login done on another screen takes effect here.
        userId = UserUtil.getUid(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_junk_ad:
                selectReason(0);
                break;
            case R.id.v_illegal_content:
                selectReason(1);
                break;
            case R.id.v_irrigation:
                selectReason(2);
                break;
            case R.id.v_repeat:
                selectReason(3);
                break;
            case R.id.v_other:
                selectReason(4);
                break;
            case R.id.btn_submit:
                submitReport();//提交举报内容
                break;
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 选择举报的理由
     *
     * @param position 被选中的内容在list中的下标
     */
    private void selectReason(int position) {
        // Tapping toggles the row. If row 2 is unchecked, it becomes checked, selectedReason takes
        // its text, and every other row is cleared. Tapping row 2 again unchecks all rows and
        // clears selectedReason, so submit is refused until a reason is picked.
        boolean checked = reasonViews.get(position).isViewChecked();
        selectedReason = !checked ? reasonViews.get(position).getMainText() : "";
        for (int i = 0; i < reasonViews.size(); i++) {
            if (i == position) {
                reasonViews.get(i).setViewChecked(!checked);
            } else {
                reasonViews.get(i).setViewChecked(false);
            }
        }
    }

    /**
     * 提交举报内容
     */
    private void submitReport() {
        if (TextUtils.isEmpty(userId)) {
            // With no user id, the login screen opens and no request is sent.
            LoginActivity.start(this, "0", new String[0]);
        } else if (TextUtils.isEmpty(selectedReason)) {
            ToastUtils.show(this, "请您选择举报原因");
        } else {
            loadingDialog.show();
            RequestParams params = new RequestParams();
            params.put("action", "report");
            params.put("uid", userId);
            params.put("pid", postId);
            params.put("fid", forumId);
            // The request carries the action, the three ids and the reason text, which is first
            // passed through AppUtils.repairUtf8.
            params.put("reason", AppUtils.repairUtf8(selectedReason));
            HttpHelper.getClient().get(this, "https://bbs-api.forum.example/interface/app/index.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The body is decoded in the default charset and sent as msg.obj with what 0.
                    // The handler treats any body other than "-1" as accepted.
                    String jsonString = new String(bytes);
                    Logger2.info(TAG, jsonString);
                    Message msg = Message.obtain();
                    msg.obj = jsonString;
                    if (null != resultHandler) {
                        resultHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Message msg = Message.obtain();
                    // "-1" marks failure for the handler; a real response body is used on success.
                    msg.obj = "-1";
                    msg.what = MSG_REPORT_FAILED;
                    if (null != resultHandler) {
                        resultHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * 处理提交的结果
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for both outcomes before the result is checked.
            loadingDialog.dismiss();

            String resultJson = (String) msg.obj;
            // Only the failure marker counts as an error; the server's reply content is not
            // parsed.
            if ("-1".equals(resultJson)) {
                ToastUtils.show(ReportActivity.this, "请确认网络后在提交信息");
            } else {
                // On success the activity closes and a confirmation toast is shown.
                finish();
                ToastUtils.show(ReportActivity.this, "你的举报已经受理，我们会尽快处理");
            }
        }
    };


}
