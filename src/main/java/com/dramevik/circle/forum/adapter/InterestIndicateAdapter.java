/*
 * Lists circles in a RecyclerView where, in title or car mode, beans with a non-empty title become
 * section headers and the rest become circle rows. All rows share one layout, and bindViewHolder
 * decides per position whether the header text or the content area is visible. Car mode shows the
 * logo through ImageLoader in a separate area and places headers differently; otherwise a
 * circle-cropped Glide logo is shown. The join button opens the login screen when no user id is
 * stored. Otherwise it posts a join request, and on success marks the bean joined, adds a member,
 * redraws and records a statistics event chosen by the mode.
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
import com.common.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组适配器.
 */
public class InterestIndicateAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, because a row tap casts it to Activity to open the circle detail
     * screen.
     */
    private Context context;
    /**
     * Starts empty. setCircles keeps the caller's list itself, so later append and clear calls act
     * on that same list.
     */
    private List<InterestCircleBean> circles;

    /**
     * At most one mode is true, since each enable method clears the other. With neither set, every
     * bean is drawn as a circle row, even one with a title.
     */
    private boolean titleMode;
    private boolean carMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((IndicateViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIndicateViewHolder(parent, viewType);
    }


    public InterestIndicateAdapter(Context context) {
        this.context = context;
        circles = new ArrayList<InterestCircleBean>();
    }

    /**
     * Null or empty input is ignored, so the adapter cannot be emptied this way.
     */
    public void setCircles(List<InterestCircleBean> list) {
        if (list != null && list.size() > 0) {
            this.circles = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input changes nothing. Otherwise the beans are added to the current list,
     * which may be the caller's.
     */
    public void appendCircles(List<InterestCircleBean> list) {
        if (list != null && list.size() > 0) {
            this.circles.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifying the RecyclerView, so the rows change only at the next
     * notify from setCircles, appendCircles or a join.
     */
    public void clearCircles() {
        if (circles != null) {
            this.circles.clear();
        }
    }

    /**
     * One layout serves both headers and circle rows; bindViewHolder chooses which parts are
     * visible.
     */
    public IndicateViewHolder createIndicateViewHolder(ViewGroup parent, int viewType) {
        return new IndicateViewHolder(LayoutInflater.from(context).inflate(R.layout.forum_item_circle_indicate, parent, false));
    }

    public void enableTitleMode() {
        titleMode = true;
        carMode = false;
    }

    public void enableCarMode() {
        titleMode = false;
        carMode = true;
    }

    /**
     * Every branch sets the visibility of the content area and of both index texts, so a recycled
     * holder never keeps an earlier row's header or content look.
     */
    public void bindViewHolder(IndicateViewHolder viewHolder, final int position) {

        InterestCircleBean item = circles.get(position);
        // In title mode a header always uses the full-width indexText and hides the left index.
        if (titleMode && !TextUtils.isEmpty(item.getTitle())) {
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.indexLeftText.setVisibility(View.GONE);
            viewHolder.indexText.setText(item.getTitle());
            viewHolder.indexText.setVisibility(View.VISIBLE);
        } else if (carMode && !TextUtils.isEmpty(item.getTitle())) {

            // In car mode, headers are placed by position and title length instead of always using
            // indexText.
            viewHolder.contentView.setVisibility(View.GONE);
            // The first header goes to indexText when its title is longer than one character, e.g.
            // "Hot", and to indexLeftText when it is a single character, e.g. "A". Every later
            // header uses indexLeftText whatever its length.
            if (position == 0) {
                if (item.getTitle().length() > 1) {
                    viewHolder.indexLeftText.setVisibility(View.GONE);
                    viewHolder.indexText.setText(item.getTitle());
                    viewHolder.indexText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.indexLeftText.setVisibility(View.VISIBLE);
                    viewHolder.indexLeftText.setText(item.getTitle());
                    viewHolder.indexText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.indexLeftText.setVisibility(View.VISIBLE);
                viewHolder.indexLeftText.setText(item.getTitle());
                viewHolder.indexText.setVisibility(View.GONE);
            }
        } else {


            // Circle rows hide both index texts and show the content area.
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.indexText.setVisibility(View.GONE);
            viewHolder.indexLeftText.setVisibility(View.GONE);
            // Only rows after the first set the separator. It is hidden when the previous bean is
            // a header in title or car mode, so for [header "A", circle] the circle at position 1
            // has no line above it.
            if (position -1 >= 0){
                if ((titleMode || carMode) && !TextUtils.isEmpty(circles.get(position -1).getTitle())){
                    viewHolder.lineView.setVisibility(View.GONE);
                }else {
                    viewHolder.lineView.setVisibility(View.VISIBLE);
                }
            }


            // Car rows show the car area with the logo loaded by ImageLoader. Other rows show the
            // normal area with a circle-cropped Glide logo that falls back to bbs_tribune_none.
            if (carMode){
                viewHolder.norArea.setVisibility(View.GONE);
                viewHolder.carArea.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(circles.get(position).getLogo(),viewHolder.carLogoView);
            }else {
                viewHolder.norArea.setVisibility(View.VISIBLE);
                viewHolder.carArea.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(SampleApplicationLike.app_application).load(Uri.parse(circles.get(position).getLogo())).placeholder(R.mipmap.bbs_tribune_none).error(R.mipmap.bbs_tribune_none).bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(com.bumptech.glide.Glide.get(this.context).getBitmapPool())}).crossFade().into(viewHolder.logoView);
            }

            viewHolder.nameView.setText(circles.get(position).getName());
            viewHolder.postCountView.setText(ActivityHelper.formatCount(circles.get(position).getThreads()));
            viewHolder.peopleCountView.setText(ActivityHelper.formatCount(circles.get(position).getMembers()));
            // Both badges follow one uid check, so whichever area is visible shows the right
            // creator state. Two null uids count as equal.
            if (TextUtils.equals(circles.get(position).getUid(), UserUtil.getUid())) {
                viewHolder.createdBadge.setVisibility(View.VISIBLE);
                viewHolder.carBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.createdBadge.setVisibility(View.GONE);
                viewHolder.carBadge.setVisibility(View.GONE);
            }
            // A null or empty introduction shows the "暂未设置" placeholder.
            if (TextUtils.isEmpty(circles.get(position).getIntroduction())) {
                viewHolder.introView.setText("暂未设置");
            } else {
                viewHolder.introView.setText(circles.get(position).getIntroduction());
            }

            // Both branches reset the background, icon, text and colour, so recycled rows never
            // keep the wrong joined look.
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
            // Listeners read circles.get(position) when tapped, not when bound.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForumNavigator.openCircleDetail((Activity) context, circles.get(position));
                }
            });
            viewHolder.joinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored user id the login screen opens; otherwise the join request is
                    // sent.
                    if (TextUtils.isEmpty(UserUtil.getUid(context))) {
                        LoginActivity.start(context, "0");
                    } else {
                        joinCircle(position);
                    }
                }
            });
        }
    }

    /**
     * Returns early with a toast when offline. The reply Handler is created here on the main
     * thread during a click, so the response is handled on that thread.
     */
    private void joinCircle(final int position) {
        if (!AppUtils.isNetworkAvailable(context)) {
            ToastUtils.showMessage(context, "请检查您的网络！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", UserUtil.getUid(context));
        // The bean is taken before the request, so a successful reply updates this object
        // directly.
        final InterestCircleBean circle = circles.get(position);
        params.put("sub_fid", circle.getId());
        HttpHelper.postWithContextCopy(context, "https://circle-api.example/?c=subForum&m=join", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 0 means a failed request, and 1 carries the response body as a String in
                // obj. Other codes are ignored.
                switch (msg.what) {
                    case 0:
                        ToastUtils.showMessage(context, "加入失败！");
                        break;
                    case 1:
                        String result = (String) msg.obj;
                        Logger2.info("Tag", "加入:" + result);
                        // An empty body is ignored without a toast. Malformed JSON or a missing
                        // key throws JSONException, which is only printed.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                boolean status = obj.getBoolean("status");
                                // Success needs status true and data exactly "ok". A false status
                                // shows the server's msg as the toast.
                                if (status) {
                                    String data = obj.getString("data");
                                    if ("ok".equals(data)) {

                                        EventDispatcher.notifyListeners(4131, 0);
                                        InterestCircleBean item = circle;
                                        item.setJoin(true);
                                        // Updated in place: a circle with 25 members shows 26 and
                                        // "已加入" once notifyDataSetChanged rebinds it.
                                        item.setMembers(item.getMembers()+1);
                                        notifyDataSetChanged();
                                        ActivityHelper.showToast("加入成功");

                                        // The event is recorded after the redraw and toast, with a
                                        // label that follows the mode. Car mode and title mode
                                        // each have their own label, and with neither mode set no
                                        // event is sent.
                                        if (carMode){
                                            StatisticsUtils.onEvent(context, "加入车型论坛", item.getName());
                                        }else if (titleMode){
                                            StatisticsUtils.onEvent(context, "加入主题论坛", item.getName());
                                        }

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

    /**
     * Headers and circle rows are counted alike, since both are beans in the same list.
     */
    @Override
    public int getItemCount() {
        return circles.size();
    }

    /**
     * Caches every view that either a header or a circle row may need; bindViewHolder only
     * switches which ones are visible.
     */
    class IndicateViewHolder extends RecyclerView.ViewHolder {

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
        private TextView indexText;
        private TextView indexLeftText;
        private View contentView;
        private View lineView;
        private View carArea;
        private View norArea;
        private ImageView carLogoView;
        private ImageView carBadge;

        public IndicateViewHolder(View itemView) {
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
            indexText = (TextView) itemView.findViewById(R.id.interest_tv_index);
            indexLeftText = (TextView) itemView.findViewById(R.id.interest_tv_index_left);
            contentView = itemView.findViewById(R.id.content);
            lineView = itemView.findViewById(R.id.interest_line);
            carArea = itemView.findViewById(R.id.car_area);
            norArea = itemView.findViewById(R.id.nor_area);
            carLogoView = (ImageView) itemView.findViewById(R.id.interest_circle_iv_car);
            carBadge = (ImageView) itemView.findViewById(R.id.forum_item_circle_imgCreate_car);
        }
    }
}
