/*
 * Lists the forums the current user has joined, for choosing where to sync. start passes an id
 * under "tid". initData reads it back, hands it to ForumSyncAdapter along with an empty list, and
 * then requests the joined forums by uid. The response handler parses each entry into an
 * InterestCircleBean, appends it to circles and gives the filled list to the adapter.
 */
package com.dramevik.circle.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ui.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.forum.adapter.ForumSyncAdapter;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择同步的论坛界面
 */
public class ForumSyncActivity extends BaseFragmentActivity {

    private ImageView backIv;
    private TextView titleTv;
    private RecyclerView recyclerView;

    private String threadId;
    /**
     * Only ever appended to. loadJoinedForums runs once, from initData, so the list starts empty
     * for the single response it receives.
     */
    private List<InterestCircleBean> circles = new ArrayList<InterestCircleBean>();
    private ForumSyncAdapter adapter;


    public static void start(Context context, String forumId) {
        Intent intent = new Intent(context, ForumSyncActivity.class);
        // The key "tid" must match the one initData reads back into threadId.
        intent.putExtra("tid", forumId);
        context.startActivity(intent);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_forum_sync);

    }

    @Override
    public void initData() {

        backIv = (ImageView) findViewAndClick(R.id.forum_circle_title_back_iv);
        titleTv = (TextView) findView(R.id.forum_circle_title_tv);
        recyclerView = (RecyclerView) findView(R.id.forum_sync_rv);

        titleTv.setText("选择论坛");

        threadId = getIntent().getStringExtra("tid");

        // The adapter is attached before any data arrives, so the list shows empty until the
        // request succeeds.
        adapter = new ForumSyncAdapter(ForumSyncActivity.this, threadId);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        loadJoinedForums();
    }

    private void loadJoinedForums() {

        boolean isNetwork = AppUtils.isNetworkAvailable(this);
        // Without a network only a message is shown; no request is sent and the list stays empty.
        if (!isNetwork) {
            ToastUtils.showMessage(this, "网络不稳定！");
        } else {
            RequestParams params = new RequestParams();
            params.put("uid", UserUtil.getUid(this));
            HttpHelper.postWithContextCopy(this, "https://circle-api.forum.example/?c=subForum&m=listJoined", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A what of 0 reports failure, and a what of 1 carries the response body as a
                    // String in obj. Other values are ignored.
                    switch (msg.what) {
                        case 0:     //失败
                            ToastUtils.showMessage(ForumSyncActivity.this, "请求数据失败！");
                            break;
                        case 1:     //成功
                            String content = (String) msg.obj;
                            if (!TextUtils.isEmpty(content)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    boolean result = jsonObject.getBoolean("status");
                                    if (result) {
                                        // data is parsed only when it is a JSON array. Any other
                                        // type, or an empty array, leaves the adapter untouched.
                                        if (jsonObject.get("data") instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    InterestCircleBean bean = new InterestCircleBean();
                                                    // jsonObject is reassigned to each element; the
                                                    // top-level object is not read again once the loop
                                                    // starts.
                                                    jsonObject = jsonArray.getJSONObject(i);
                                                    // Every listed key must be present with the right
                                                    // type, or getString/getInt throws JSONException.
                                                    // Beans added before the failing element stay in
                                                    // circles, but setCircles is not reached.
                                                    bean.setId(jsonObject.getString("id"));
                                                    bean.setUid(jsonObject.getString("uid"));
                                                    bean.setName(jsonObject.getString("name"));
                                                    bean.setLogo(jsonObject.getString("logo"));
                                                    bean.setType(jsonObject.getString("type"));
                                                    bean.setMembers(jsonObject.getInt("members"));
                                                    bean.setThreads(jsonObject.getInt("threads"));
                                                    bean.setIntroduction(jsonObject.getString("introduction"));
                                                    bean.setCreateTimeStamp(jsonObject.getString("create_at"));
                                                    circles.add(bean);
                                                }
                                                adapter.setCircles(circles);
                                            }
                                        }
                                    } else {
                                        // When status is false, the server's msg text is shown as
                                        // the message.
                                        String msgContent = jsonObject.getString("msg");
                                        ToastUtils.showMessage(ForumSyncActivity.this, msgContent);
                                    }
                                } catch (JSONException e) {
                                    // Parse errors are only printed; the user sees no message.
                                    e.printStackTrace();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forum_circle_title_back_iv:
                finish();
                break;
        }
    }
}
