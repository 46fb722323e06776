/*
 * Feedback screen. Tapping the publish text view checks that the message is non-empty and the
 * network is available, shows a progress dialog and posts the feedback. The result arrives as a
 * Message in resultHandler, which dismisses the dialog, shows a toast, and finishes the screen
 * when the server's status is "0". onResume and onPause report the page to StatService.
 */
package com.dramevik.circle.personalcenter.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：意见反馈
 */
public class Feed_Activity extends Activity{

	private EditText et_message;
	private TextView luntanfatietubiao,tv_main_title;
	private ImageView iv_go_back;
	/**
	 * A new dialog is created on each publish tap; resultHandler dismisses it only if it is still
	 * showing.
	 */
	private ProgressDialog pro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijianfankuixin);
		PushAgent.getInstance(this).onAppStart();
		et_message = (EditText) findViewById(R.id.message);
		luntanfatietubiao = (TextView) findViewById(R.id.luntanfatietubiao);
		tv_main_title = (TextView) findViewById(R.id.tv_main_title);
		tv_main_title.setText("意见反馈");
		luntanfatietubiao.setVisibility(View.VISIBLE);
		luntanfatietubiao.setText("发布");
		iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
		iv_go_back.setVisibility(View.VISIBLE);
		iv_go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		luntanfatietubiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_message.getText().toString();
				// Only an exactly empty string is rejected; text that is only whitespace is sent.
				if (content.equals("")) {
					Toast.makeText(Feed_Activity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					if (AppUtils.isNetworkAvailable(getApplicationContext())) {
						// The dialog is shown only after the network check passes, just before
						// submitFeedback runs its own check.
						pro = ProgressDialog.show(Feed_Activity.this, null, "正在发送,请稍后...");
						submitFeedback(content);
					}

				}

			}
		});

	}

	/**
	 * 提交意见反馈
	 */
	private void submitFeedback(String content) {
		if (AppUtils.isNetworkAvailable(this)==false) {
			Toast.makeText(Feed_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();

			return;
		}

		RequestParams param = new RequestParams();
		param.put("action", "FeedBack");
		// Joins the cached app version name, device model and OS release with double underscores,
		// as in name__model__release.
		param.put("versionNum", InstallUtil.getCachedVersionName(Feed_Activity.this)+"__"+Build.MODEL+"__"+Build.VERSION.RELEASE);
		param.put("ismobile", "1");
		// A blank uid is replaced with "0", so the uid parameter is always sent.
		if (AppUtils.isBlank(UserUtil.getUid(this))) {
			param.put("uid", "0");
		}else {
			param.put("uid", UserUtil.getUid(this));
		}

		param.put("content", content);


		// resultHandler expects what 1 with the response string in obj, or what 0 for failure.
		HttpHelper.postWithContextCopy(Feed_Activity.this, "https://bbs-api.forum.example/interface/app/index.php", param, resultHandler);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so it may show toasts and finish the screen.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so the dialog closes on success, failure and unknown
			// codes alike.
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
			}
			switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					if(!TextUtils.isEmpty(result)){
						try {
							JSONObject object = new JSONObject(result);
							// Status "0" means success: toast and close. Any other status shows
							// the server's data field as the message, and a missing key throws
							// into the catch below.
							if(object.getString("status").equals("0")){
								Toast.makeText(Feed_Activity.this,"发送成功", Toast.LENGTH_SHORT).show();
								Feed_Activity.this.finish();
							}else{
								Toast.makeText(Feed_Activity.this,object.getString("data"),Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed body is logged, and the user gets a failure toast.
							e.printStackTrace();
							Toast.makeText(Feed_Activity.this, "数据发布失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case 0:
					Toast.makeText(Feed_Activity.this, "数据发布失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};

	@Override
	public void onResume(){
		super.onResume();
		// Paired with StatService.onPause below, so page statistics cover the time this screen is
		// in front.
		StatService.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
}
