/*
 * Shows interest circles in a RecyclerView, where each row is either a section heading or a full
 * circle card, depending on whether its bean has a title. onCreateViewHolder and onBindViewHolder
 * delegate to inflateViewHolder and bindItem, which read the shared circles list by position.
 * Tapping a card opens the circle's detail screen. Tapping join either sends a guest to login or
 * posts a join request through joinCircle, and a successful reply marks the bean as joined and
 * redraws the list.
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

import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣圈子列表适配器
 */
public class InterestCircleAdapter2 extends RecyclerView.Adapter{
    /**
     * Used for inflation, colours, toasts and requests; the card click casts it to Activity, so
     * card taps need it to be an Activity.
     */
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before data arrives; replaced by setCircles and
     * extended by addCircles.
     */
    private List<InterestCircleBean> circles;

    public InterestCircleAdapter2(Context context) {
        this.context = context;
        circles = new ArrayList<>();
    }

    public void setCircles(List<InterestCircleBean> circles) {
        // A null or empty list is ignored and the old rows stay; otherwise the caller's list
        // object itself is kept, so later addCircles calls append into that same list.
        if(circles != null && circles.size() > 0){
            this.circles = circles;
            notifyDataSetChanged();
        }
    }

    public void addCircles(List<InterestCircleBean> list) {
        if(list != null && list.size() > 0){
            // Appends after the existing rows, e.g. with 10 rows and a page of 5 the new beans
            // take positions 10 to 14.
            this.circles.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear(){
        // Empties the list in place; this method itself does not call notifyDataSetChanged.
        if(circles != null){
            circles.clear();
        }
    }
    /**
     * Holds both layouts of a row, layoutItem for a circle card and titleText for a heading;
     * bindItem shows one and hides the other.
     */
    class InterestCircleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutItem;
        private TextView titleText;
        private LinearLayout circleLayout;
        private ImageView circleImage;
        private TextView circleNameText;
        private TextView postCountText;
        private TextView peopleCountText;
        private TextView introduceText;
        private LinearLayout joinLayout;
        private ImageView joinImage;
        private TextView joinText;

        /**
         * createImage badges circles the current user created; dividerLine separates a card from
         * the next row.
         */
        private View createImage, dividerLine;

        public InterestCircleViewHolder(View itemView) {
            super(itemView);
            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_item);
            circleLayout = (LinearLayout) itemView.findViewById(R.id.interest_circle_layout);
            circleImage = (ImageView) itemView.findViewById(R.id.interest_circle_iv);
            circleNameText = (TextView) itemView.findViewById(R.id.interest_circle_name_tv);
            postCountText = (TextView) itemView.findViewById(R.id.interest_circle_post_count_tv);
            peopleCountText = (TextView) itemView.findViewById(R.id.interest_circle_people_count_tv);
            introduceText = (TextView) itemView.findViewById(R.id.interest_circle_introduce_tv);
            joinLayout = (LinearLayout) itemView.findViewById(R.id.forum_interest_circle_join_layout);
            joinImage = (ImageView) itemView.findViewById(R.id.forum_interest_circle_join_iv);
            joinText = (TextView) itemView.findViewById(R.id.forum_interest_circle_join_tv);
            titleText = (TextView) itemView.findViewById(R.id.tv_item);
            createImage = itemView.findViewById(R.id.forum_item_circle_imgCreate);
            dividerLine = itemView.findViewById(R.id.line);
        }
    }

    public InterestCircleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout whatever viewType is, which lets onBindViewHolder cast
        // any holder to InterestCircleViewHolder.
        return new InterestCircleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forum_interest_user, parent, false));
    }

    /**
     * Offline, no request is sent and only a toast is shown. The circle at the position from bind
     * time is the one the reply updates.
     */
    private void joinCircle(final int position){
        if(!AppUtils.isNetworkAvailable(context)){
            ToastUtils.showMessage(context, "请检查您的网络！");
        }else{
            RequestParams params = new RequestParams();
            // bindItem only calls this method when the stored uid is non-empty, so a logged-in uid
            // is sent.
            params.put("uid", UserUtil.getUid(context));
            // The bean is fetched once before the request, so the reply updates this object even
            // if the list is swapped while the request is in flight.
            final InterestCircleBean circle = circles.get(position);
            params.put("sub_fid", circle.getId());
            // The Handler is built on the clicking UI thread, so handleMessage can show toasts and
            // redraw; what 0 shows the failure toast and what 1 carries the response body as a
            // String.
            HttpHelper.postWithContextCopy(context, "https://circle-api.example/?c=subForum&m=join", params, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            ToastUtils.showMessage(context, "加入失败！");
                            break;
                        case 1:
                            String responseStr = (String) msg.obj;
                            Logger2.info("Tag", "加入:" + responseStr);
                            // An empty body leads to no toast and no state change.
                            if (!TextUtils.isEmpty(responseStr)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    // Success needs status true and data equal to "ok"; status
                                    // false shows the server's msg text, and any other data value
                                    // shows the generic failure toast.
                                    if (jsonObject.getBoolean("status")) {
                                        String data = jsonObject.getString("data");
                                        if ("ok".equals(data)) {
                                            // The join is logged for statistics and broadcast
                                            // before the bean is set to joined, and the full
                                            // refresh redraws this row in the joined style.
                                            StatisticsUtils.onEvent(
                                                    context, "加入论坛兴趣小组", circle.getName());
                                            // 通知加入圈子成功
                                            EventDispatcher.notifyListeners(4131, 0);
                                            circle.setJoin(true);
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtils.showMessage(context, "加入失败！");
                                        }
                                    } else {
                                        String message = jsonObject.getString("msg");
                                        ToastUtils.showMessage(context, message);
                                    }
                                } catch (JSONException e) {
                                    // A malformed body or missing field is only printed; the user
                                    // sees nothing and the row stays unjoined.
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

    public void bindItem(final InterestCircleViewHolder viewHolder, final int position) {
        String title = circles.get(position).getTitle();
        // An empty title means a circle card; a non-empty title makes the row a plain heading that
        // renders only titleText and skips every field below.
        if (TextUtils.isEmpty(title)){
            viewHolder.layoutItem.setVisibility(View.VISIBLE);
            viewHolder.titleText.setVisibility(View.GONE);
            // 圈子图标
            com.bumptech.glide.Glide.with(SampleApplicationLike.app_application)
                    .load(Uri.parse(circles.get(position).getLogo()))
                    .placeholder(R.mipmap.bbs_tribune_none)
                    .error(R.mipmap.bbs_tribune_none)
                    .bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(com.bumptech.glide.Glide.get(context).getBitmapPool()))
                    .crossFade()
                    .into(viewHolder.circleImage);
            //名称
            viewHolder.circleNameText.setText(circles.get(position).getName());
            //帖子数
            viewHolder.postCountText.setText(ActivityHelper.formatCount(circles.get(position).getThreads()));
            //圈子人数
            viewHolder.peopleCountText.setText(ActivityHelper.formatCount(circles.get(position).getMembers()));

            // The badge visibility is set in both branches because a recycled holder keeps
            // whatever visibility its previous row left.
            if (TextUtils.equals(circles.get(position).getUid(), UserUtil.getUid())){//圈主创建标签
                viewHolder.createImage.setVisibility(View.VISIBLE);
            }else{
                viewHolder.createImage.setVisibility(View.GONE);
            }

            //简介
            if(TextUtils.isEmpty(circles.get(position).getIntroduction())){
                // An empty or null introduction gets placeholder text rather than keeping a
                // recycled holder's old text.
                viewHolder.introduceText.setText("暂未设置");
            }else{
                viewHolder.introduceText.setText(circles.get(position).getIntroduction());
            }

            //是否已加入
            if(circles.get(position).isJoin()){
                // Background, icon visibility, label and text colour are all set in each branch,
                // so a recycled holder never mixes joined and unjoined styles.
                viewHolder.joinLayout.setBackgroundResource(R.drawable.shape_forum_circle_join);
                viewHolder.joinImage.setVisibility(View.GONE);
                viewHolder.joinText.setText("已加入");
                viewHolder.joinText.setTextColor(context.getResources().getColor(R.color.list_itease_secondary_color));
            }else{
                viewHolder.joinLayout.setBackgroundResource(R.drawable.common_round_conner_line_blue);
                viewHolder.joinImage.setVisibility(View.VISIBLE);
                viewHolder.joinText.setText("加入");
                viewHolder.joinText.setTextColor(context.getResources().getColor(R.color.color_forum_circle_tv));
            }
            //跳转
            viewHolder.circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the bean up at click time using the position captured when the row was
                    // bound.
                    ForumNavigator.openCircleDetail((Activity) context, circles.get(position));
                }
            });

            //加入
            viewHolder.joinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A guest with no stored uid is sent to the login screen instead of joining.
                    if(TextUtils.isEmpty(UserUtil.getUid(context))){
                        LoginActivity.start(context,"0");
                    }else{
                        joinCircle(position);
                    }
                }
            });

            // Only the final row loses its divider, e.g. with 5 items position 4 has no line and
            // positions 0 to 3 do.
            if (position == getItemCount() - 1) {
                viewHolder.dividerLine.setVisibility(View.GONE);
            } else {
                viewHolder.dividerLine.setVisibility(View.VISIBLE);
            }
        }else{
            // Heading rows hide the whole card, so the card's image, text and listeners have no
            // effect for them.
            viewHolder.layoutItem.setVisibility(View.GONE);
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        // Counts heading rows and circle rows alike, since both live in the same list.
        return circles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns an InterestCircleViewHolder.
        bindItem((InterestCircleAdapter2.InterestCircleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
