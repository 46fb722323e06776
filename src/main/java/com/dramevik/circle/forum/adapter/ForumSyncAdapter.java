/*
 * Lists the circles that an existing thread can be synced into, one row per circle with a round
 * logo and a name. Tapping a row posts the circle id and the thread id given at construction,
 * unless the network is down. The reply comes back through a Handler: on a success body whose
 * "status" is true, the adapter fires a stats event and a dispatcher event, and closes any open
 * PostSuccessActivity. It then opens the thread inside the chosen circle and finishes the hosting
 * activity. Failures and false statuses only show a toast.
 */
package com.dramevik.circle.forum.adapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.core.EventDispatcher;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.activity.PostSuccessActivity;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步论坛的adapter
 */
public class ForumSyncAdapter extends RecyclerView.Adapter<ForumSyncAdapter.SyncViewHolder> {
    private Activity activity;
    /**
     * Starts as an empty list, so getItemCount is 0 until setCircles gets data.
     */
    private List<InterestCircleBean> circles;
    // 主帖ID
    private String threadId;

    public ForumSyncAdapter(Activity activity, String threadId) {
        this.activity = activity;
        this.threadId = threadId;
        circles = new ArrayList<>();
    }

    public void setCircles(List<InterestCircleBean> circles) {
        // A null or empty list is ignored, so the rows shown before stay on screen; a non-empty
        // list is kept by reference and triggers a full refresh.
        if (circles != null && circles.size() > 0) {
            this.circles = circles;
            notifyDataSetChanged();
        }
    }

    @Override
    public SyncViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SyncViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_forum_sync, parent, false));
    }

    @Override
    public void onBindViewHolder(SyncViewHolder holder, final int position) {
        // The logo loads through the application context, is cropped to a circle, and shows the
        // same default image while loading and on error.
        com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(Uri.parse(circles.get(position).getLogo()))
                .placeholder(R.mipmap.bbs_tribune_none)
                .error(R.mipmap.bbs_tribune_none)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(com.bumptech.glide.Glide.get(activity).getBitmapPool())}).crossFade().into(holder.logoImage);
        holder.nameText.setText(circles.get(position).getName());
        // The click captures the position from bind time and syncs the circle at that index.
        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncForum(position);
            }
        });
    }

    private void syncForum(final int position) {
        // Offline taps send no request and only show a toast.
        if (!AppUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage(activity, "网络不稳定，请检查您的网络！");
        } else {
            RequestParams params = new RequestParams();
            params.put("sub_fid", circles.get(position).getId());
            params.put("tid", threadId);
            HttpHelper.postWithContextCopy(activity, "https://circle-api.forum.example/?c=subForum&m=syncSubForum", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what 0 means the request failed, and 1 means it succeeded with the raw body
                    // as a String in obj; any other value is ignored.
                    switch (msg.what) {
                        // 失败
                        case 0:
                            ToastUtils.showToast(activity, "同步论坛失败，请重试");
                            break;
                        // 成功
                        case 1:
                            String jsonResult = (String) msg.obj;
                            Logger2.info("Tag", "同步论坛：" + jsonResult);
                            // An empty success body is treated like a failure.
                            if (!TextUtils.isEmpty(jsonResult)) {
                                // A body that is not JSON, or has no "status" or "msg", throws
                                // JSONException. It is printed and the failure toast is shown.
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    if (jsonObject.getBoolean("status")) {
                                        StatisticsUtils.onEvent(activity, "发帖同步论坛成功", circles.get(position).getName());
                                        // Listeners of event 4130 are notified with an empty
                                        // argument array before the screens change.
                                        EventDispatcher.notifyListeners(4130, new Object[0]);
                                        ToastUtils.showToast(activity, "同步论坛成功");
                                        // The static PostSuccessActivity reference is finished
                                        // only when it is set; this runs before the thread opens
                                        // and this activity finishes.
                                        if (PostSuccessActivity.instance != null) {
                                            PostSuccessActivity.instance.finish();
                                        }
                                        // 打开同步论坛的主帖
                                        ForumNavigator.openThread(activity, threadId, circles.get(position).getId());
                                        activity.finish();
                                    } else {
                                        // When "status" is false, the server's "msg" text is shown
                                        // as it is.
                                        String msgStr = jsonObject.getString("msg");
                                        ToastUtils.showToast(activity, msgStr);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(activity, "同步论坛失败，请重试");
                                }
                            } else {
                                ToastUtils.showToast(activity, "同步论坛失败，请重试");
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return circles.size();
    }

    /**
     * Looks up the row container, logo and name views once per inflated row so binding does not
     * search the layout again.
     */
    class SyncViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutContainer;
        private ImageView logoImage;
        private TextView nameText;

        public SyncViewHolder(View itemView) {
            super(itemView);
            layoutContainer = (LinearLayout) itemView.findViewById(R.id.forum_sync_layout);
            logoImage = (ImageView) itemView.findViewById(R.id.forum_sync_iv);
            nameText = (TextView) itemView.findViewById(R.id.forum_sync_tv);
        }
    }
}
