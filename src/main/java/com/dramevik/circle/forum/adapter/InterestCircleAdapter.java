/*
 * Lists interest circles in a RecyclerView, one row per InterestCircleBean, and lets the user open
 * or join each circle. Callers fill the list with setCircles or appendCircles and empty it with
 * clearCircles, each of which redraws the whole list. enableClassMode picks the other row layout.
 * Binding draws the round logo, the counts and the intro, the creator badge for the current user,
 * and a join button whose look follows isJoin. Tapping join opens the login screen when no user id
 * is stored. Otherwise it posts a join request, and on success marks the bean joined, raises its
 * member count, records a statistics event labeled by currentType and redraws.
 */
package com.dramevik.circle.forum.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.SampleApplicationLike;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.UserUtil;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组适配器.
 */
public class InterestCircleAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, because a row tap casts it to Activity to open the circle's detail
     * screen.
     */
    private Context context;
    /**
     * Starts as an empty ArrayList. setCircles stores the caller's list itself, so later append
     * and clear calls change that same list.
     */
    private List<InterestCircleBean> circles;

    /**
     * Read only in createItemViewHolder, so it affects just the holders inflated after
     * enableClassMode is called.
     */
    private boolean classMode;
    private String category;
    private String categoryName;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ItemViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * After a successful join this picks the statistics label: "areaForum" records the area-forum
     * event, and any other value, null included, records the interest-circle event.
     */
    public String getCurrentType() {
        return currentType;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    private String currentType;



    public InterestCircleAdapter(Context context) {
        this.context = context;
        circles = new ArrayList<InterestCircleBean>();
    }

    public void enableClassMode() {
        classMode = true;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Null or empty input is ignored, so this cannot empty the adapter; clearCircles does that.
     */
    public void setCircles(List<InterestCircleBean> list) {
        if (list != null && list.size() > 0) {
            this.circles = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to whatever list is current, which after setCircles is the caller's list. Null or
     * empty input changes nothing and skips the redraw.
     */
    public void appendCircles(List<InterestCircleBean> list) {
        if (list != null && list.size() > 0) {
            this.circles.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearCircles() {
        if (circles != null) {
            this.circles.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Both layouts are bound through the same ItemViewHolder, so each must contain every view id
     * the holder looks up.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return classMode ?
                new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forum_interest_circle_class, parent, false))
                : new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forum_interest_circle, parent, false));
    }

    public void bindViewHolder(ItemViewHolder viewHolder, final int position) {

        // The logo URL is parsed into a Uri and cropped to a circle. bbs_tribune_none shows while
        // loading and when loading fails. The Glide request is bound to the application object
        // rather than to this context.
        com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(Uri.parse(circles.get(position).getLogo())).placeholder(R.mipmap.bbs_tribune_none).error(R.mipmap.bbs_tribune_none).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(com.bumptech.glide.Glide.get(this.context).getBitmapPool())}).crossFade().into(viewHolder.logoView);
        viewHolder.nameView.setText(circles.get(position).getName());
        viewHolder.postCountView.setText(ActivityHelper.formatCount(circles.get(position).getThreads()));
        viewHolder.peopleCountView.setText(ActivityHelper.formatCount(circles.get(position).getMembers()));
        // The badge shows only when the circle's uid equals the logged-in uid. TextUtils.equals
        // treats two null values as equal.
        if (TextUtils.equals(circles.get(position).getUid(), UserUtil.getUid())) {
            viewHolder.createdBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.createdBadge.setVisibility(View.GONE);
        }
        // A null or empty introduction shows the "暂未设置" placeholder instead.
        if (TextUtils.isEmpty(circles.get(position).getIntroduction())) {
            viewHolder.introView.setText("暂未设置");
        } else {
            viewHolder.introView.setText(circles.get(position).getIntroduction());
        }

        // Both branches set the background, icon, text and colour, so a recycled holder never
        // keeps the previous row's join look.
        if (circles.get(position).isJoin()) {
            viewHolder.joinLayout.setBackgroundResource(R.drawable.shape_forum_circle_join);
            viewHolder.joinIcon.setVisibility(View.GONE);
            viewHolder.joinText.setText("已加入");
            viewHolder.joinText.setTextColor(context.getResources().getColor(R.color.list_itease_secondary_color));
        } else {
            viewHolder.joinLayout.setBackgroundResource(R.drawable.common_round_conner_line_blue);
            viewHolder.joinIcon.setVisibility(View.VISIBLE);
            viewHolder.joinText.setText("加入");
            viewHolder.joinText.setTextColor(context.getResources().getColor(R.color.color_forum_circle_tv));
        }
        // The bean is read from circles at the bound position when the row is tapped, not when it
        // is bound.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumNavigator.openCircleDetail((Activity) context, circles.get(position));
            }
        });
        viewHolder.joinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no stored user id the login screen opens and no request is sent.
                if (TextUtils.isEmpty(UserUtil.getUid(context))) {
                    LoginActivity.start(context, "0");
                } else {
                    joinCircle(position);
                }
            }
        });
        // Only the last row hides its divider. With 3 circles, position 2 equals getItemCount() -
        // 1 and loses it, while positions 0 and 1 keep it.
        if (position == getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns early with a toast when offline. The reply Handler is created here during a click,
     * so it uses the main thread's Looper and handles the response there.
     */
    private void joinCircle(final int position) {
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.showMessage(context, "请检查您的网络！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", UserUtil.getUid(context));
        // The bean is captured before the request, so the reply updates this exact object even if
        // the list is replaced meanwhile.
        final InterestCircleBean target = circles.get(position);
        params.put("sub_fid", target.getId());
        HttpHelper.postWithContextCopy(context, "https://circle-api.example/?c=subForum&m=join", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 means the request failed, and 1 carries the response body as a String in
                // obj. Any other value is ignored.
                switch (msg.what) {
                    case 0:
                        ToastUtils.showMessage(context, "加入失败！");
                        break;
                    case 1:
                        String result = (String) msg.obj;
                        Logger2.info("Tag", "加入:" + result);
                        // An empty body ends here without a toast. Malformed JSON, or a missing
                        // status, data or msg key, throws JSONException, which is only printed.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                boolean status = obj.getBoolean("status");
                                // The join counts as done only when status is true and data is
                                // exactly "ok". A false status shows the server's msg text as the
                                // toast.
                                if (status) {
                                    String data = obj.getString("data");
                                    if ("ok".equals(data)) {

                                        if (TextUtils.equals("areaForum",getCurrentType())){
                                            StatisticsUtils.onEvent(context, "加入地区论坛", target.getName());
                                        }else {
                                            StatisticsUtils.onEvent(context, "加入论坛兴趣小组", target.getName());
                                        }
                                        EventDispatcher.notifyListeners(4131, 0);
                                        InterestCircleBean item = target;
                                        item.setJoin(true);
                                        // The row is updated locally rather than reloaded. A
                                        // circle with 10 members shows 11 and "已加入" once
                                        // notifyDataSetChanged rebinds it.
                                        item.setMembers(item.getMembers()+1);
                                        notifyDataSetChanged();
                                        ActivityHelper.showToast("加入成功");
                                    } else {
                                        ToastUtils.showMessage(context, "加入失败！");
                                    }
                                } else {
                                    String message = obj.getString("msg");
                                    ToastUtils.showMessage(context, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return circles.size();
    }

    /**
     * Looks up every row view once when the row is inflated, so binding never repeats
     * findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView logoView;
        private TextView nameView;
        private TextView postCountView;
        private TextView peopleCountView;
        private TextView introView;
        private LinearLayout joinLayout;
        private ImageView joinIcon;
        private TextView joinText;
        private View createdBadge;
        private View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.interest_circle_layout);
            logoView = (ImageView) itemView.findViewById(R.id.interest_circle_iv);
            nameView = (TextView) itemView.findViewById(R.id.interest_circle_name_tv);
            postCountView = (TextView) itemView.findViewById(R.id.interest_circle_post_count_tv);
            peopleCountView = (TextView) itemView.findViewById(R.id.interest_circle_people_count_tv);
            introView = (TextView) itemView.findViewById(R.id.interest_circle_introduce_tv);
            joinLayout = (LinearLayout) itemView.findViewById(R.id.forum_interest_circle_join_layout);
            joinIcon = (ImageView) itemView.findViewById(R.id.forum_interest_circle_join_iv);
            joinText = (TextView) itemView.findViewById(R.id.forum_interest_circle_join_tv);
            createdBadge = itemView.findViewById(R.id.forum_item_circle_imgCreate);
            divider = itemView.findViewById(R.id.line);
        }
    }
}
