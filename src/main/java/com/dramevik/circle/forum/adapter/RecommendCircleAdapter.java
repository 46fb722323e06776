/*
 * Shows up to four recommended circles, each with a logo, a name and a join button, and lets the
 * user join one over the network. Tapping the row, or the button of a circle already joined,
 * builds an InterestCircleBean from the item and opens the circle's detail page. Tapping the
 * button of a circle not yet joined sends a guest to the login screen or posts a join. A
 * successful join marks the item as joined and redraws the list, so the button switches to its
 * joined style on the next bind.
 */
package com.dramevik.circle.forum.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.ForumRecommendItemModel;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCircleAdapter extends BaseAdapter {
    /**
     * The caller's list, kept by reference; join results update its items in place.
     */
    private List<ForumRecommendItemModel> items;
    private Context context;

    public RecommendCircleAdapter(Context context, List<ForumRecommendItemModel> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Sizes 0 to 4 are returned as they are; a size of 5, 6 or more gives 4, so the fifth and
     * later items are never bound.
     */
    @Override
    public int getCount() {
        // at most four recommended circles are shown
        return items.size() < 5 ? items.size() : 4;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflated against parent without attaching, so the item's root layout params apply
            // inside the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_recommend_item, parent, false);
            holder = new ViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.forum_recommend_logo_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.forum_recommend_name_tv);
            holder.joinView = (TextView) convertView.findViewById(R.id.forum_recommend_join_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ForumRecommendItemModel item = items.get(position);
        ImageLoader.loadWithBlurPlaceholder(item.getLogo(), holder.logoView, R.mipmap.default_avatar);
        holder.nameView.setText(item.getName());
        // Both branches set the text, colour and background, so a recycled row never keeps the
        // look of the other state.
        if (item.isJoin()) {
            holder.joinView.setText("已加入");
            holder.joinView.setTextColor(context.getResources().getColor(R.color.list_itease_secondary_color));
            holder.joinView.setBackgroundResource(R.drawable.shape_forum_circle_join);
        } else {
            holder.joinView.setText("+ 加入");
            holder.joinView.setTextColor(context.getResources().getColor(R.color.bottom_orange));
            holder.joinView.setBackgroundResource(R.drawable.shape_rectangle_ff6600_1);
        }
        // Listeners are replaced on every bind and capture this bind's item, so a recycled row
        // acts on the circle it now shows.
        holder.joinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid means no user is logged in; the login screen opens and no join is
                // attempted.
                if (TextUtils.isEmpty(UserUtil.getUid(context))) {
                    LoginActivity.start(context, "0");
                } else {
                    if (!item.isJoin()) {
                        joinCircle(position);
                    } else {
                        InterestCircleBean circleBean = new InterestCircleBean();
                        circleBean.setId(item.getId());
                        circleBean.setUid(item.getUid());
                        circleBean.setName(item.getName());
                        circleBean.setLogo(item.getLogo());
                        circleBean.setType(item.getType());
                        circleBean.setMembers(Integer.valueOf(item.getMembers()));
                        circleBean.setThreads(Integer.valueOf(item.getThreads()));
                        circleBean.setIntroduction(item.getIntroduction());
                        circleBean.setCreateTimeStamp(item.getCreateAt());
                        circleBean.setIsJoin(item.isJoin());
                        // context must be an Activity here, or the cast throws; the same holds for
                        // the row click below.
                        ForumNavigator.openCircleDetail((Activity) context, circleBean);
                    }
                }
            }
        });
        // The row click opens the detail page whether or not the circle is joined, and it needs no
        // login.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestCircleBean circleBean = new InterestCircleBean();
                circleBean.setId(item.getId());
                circleBean.setUid(item.getUid());
                circleBean.setName(item.getName());
                circleBean.setLogo(item.getLogo());
                circleBean.setType(item.getType());
                circleBean.setMembers(Integer.valueOf(item.getMembers()));
                circleBean.setThreads(Integer.valueOf(item.getThreads()));
                circleBean.setIntroduction(item.getIntroduction());
                circleBean.setCreateTimeStamp(item.getCreateAt());
                circleBean.setIsJoin(item.isJoin());
                ForumNavigator.openCircleDetail((Activity) context, circleBean);
            }
        });

        return convertView;
    }

    /**
     * Posts a join for the item at position. The item is captured, so the reply updates that item
     * even if the list changed meanwhile.
     */
    private void joinCircle(final int position) {
        // Without a network only a toast is shown and no request is made.
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.showMessage(context, "请检查您的网络！");
        }else {
            RequestParams params = new RequestParams();
            params.put("uid", UserUtil.getUid(context));
            final ForumRecommendItemModel item = items.get(position);
            params.put("sub_fid", item.getId());
            String url = "https://circle-api.forum-host.example/?c=subForum&m=join";
            // The Handler is created on the calling thread, which is the main thread for a click,
            // so handleMessage and the view updates run there.
            HttpHelper.postWithContextCopy(context,url, params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // what 1 carries the response body as a String; what 0 is handled as a
                        // failure and only shows a toast.
                        case 1:
                            String dataJson = (String) msg.obj;
                            Logger2.info("Tag", "加入:" + dataJson);
                            // An empty body falls through without any message to the user.
                            if (!TextUtils.isEmpty(dataJson)) {
                                try {
                                    JSONObject json = new JSONObject(dataJson);
                                    boolean status = json.getBoolean("status");
                                    // A join succeeds only when status is true and data is "ok";
                                    // status true with any other data is reported as a failure,
                                    // and status false shows the server's msg text.
                                    if (status) {
                                        String datas = json.getString("data");
                                        if ("ok".equals(datas)) {
                                            StatisticsUtils.onEvent(context, "加入论坛兴趣小组", item.getName());
                                            // Broadcasts the join through EventDispatcher to the
                                            // listeners registered for this code.
                                            EventDispatcher.notifyListeners(4131, 1);
                                            // setJoin(true) followed by notifyDataSetChanged makes
                                            // getView bind the joined text, colour and background.
                                            item.setJoin(true);
                                            RecommendCircleAdapter.this.notifyDataSetChanged();
                                            ActivityHelper.showToast("加入成功");
                                        } else {
                                            ToastUtils.showMessage(context,"加入失败！");
                                        }
                                    } else {
                                        String msgInfo = json.getString("msg");
                                        ToastUtils.showMessage(context,msgInfo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 0:
                            ToastUtils.showMessage(context, "加入失败！");
                            break;
                    }
                }
            });
        }

    }

    /**
     * Holder cached as the row's tag so rebinding skips findViewById.
     */
    class ViewHolder {
        private ImageView logoView;
        private TextView nameView;
        private TextView joinView;
    }
}
