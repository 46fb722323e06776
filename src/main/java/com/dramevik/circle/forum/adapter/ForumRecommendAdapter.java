/*
 * Shows recommendation groups, each as a row with a title and a non-scrolling grid of interest
 * circles. Each bind builds a fresh grid adapter from the group's circle list. Each cell shows the
 * circle logo and a possibly shortened name, plus a creator badge when the circle belongs to the
 * logged-in user. One shared click listener reads the circle back from the cell's tag, opens its
 * detail page and sends a stats event whose id depends on the circle type.
 */
package com.dramevik.circle.forum.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.core.ImageLoader;
import com.common.ui.BaseListAdapter;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.CommonViewHolder;
import com.common.ui.ViewHolder;
import com.dramevik.circle.R;
import com.dramevik.circle.bean.InterestCircleBean;
import com.dramevik.circle.forum.launch.ForumNavigator;
import com.dramevik.circle.forum.model.RecommondModel;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.NoSlidingGridView;

import java.util.ArrayList;
import java.util.List;

public class ForumRecommendAdapter extends BaseRecyclerAdapter<RecommondModel> {
    private Activity activity;

    public ForumRecommendAdapter(Activity activity) {
        // The backing list starts empty, so the adapter has no rows until data is supplied.
        super(activity, R.layout.forum_item_recomend, new ArrayList<RecommondModel>());
        this.activity = activity;
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, RecommondModel item, int position) {
        NoSlidingGridView gridView = (NoSlidingGridView) holder.getView(R.id.gridView);
        holder.setText(R.id.forum_item_circle_name, item.getTitle());
        bindCircleGrid(item.getForumList(), gridView);
    }

    private void bindCircleGrid(List<InterestCircleBean> circleList, NoSlidingGridView gridView) {
        // A new grid adapter is created on every bind, so a recycled row always shows the circles
        // of the group now bound to it.
        BaseListAdapter circleAdapter = new BaseListAdapter<InterestCircleBean>(activity, circleList, R.layout.forum_item_qunzi) {
            @Override
            public void convert(ViewHolder helper, InterestCircleBean item) {
                // The circle is stored on the cell under the layout id as key; the shared click
                // listener reads it back with the same key.
                helper.getConvertView().setTag(R.layout.forum_item_qunzi, item);
                ImageLoader.loadWithBlurPlaceholder(item.getLogo(), (ImageView) helper.getView(R.id.forum_item_circle_img), R.mipmap.default_avatar);
                // Names longer than five characters are cut to their first four plus "...". A
                // six-character name shows 4 characters and the dots, while a name of exactly five
                // shows in full.
                if (!TextUtils.isEmpty(item.getName()) && item.getName().length() > 5) {
                    helper.setText(R.id.forum_item_circle_name, item.getName().substring(0, 4) + "...");
                } else {
                    helper.setText(R.id.forum_item_circle_name, item.getName());
                }
                // The badge appears only when the circle's uid equals the current user's uid;
                // TextUtils.equals also counts two nulls as equal.
                if (TextUtils.equals(item.getUid(), UserUtil.getUid())) {
                    helper.getView(R.id.forum_item_circle_imgCreate).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.forum_item_circle_imgCreate).setVisibility(View.GONE);
                }
                helper.getConvertView().setTag(R.layout.forum_item_qunzi, item);
                helper.getConvertView().setOnClickListener(onCircleClickListener);
            }
        };
        gridView.setAdapter(circleAdapter);
    }

    /**
     * One listener instance serves every grid cell of every row, because the circle comes from the
     * clicked view's tag rather than from a captured variable.
     */
    View.OnClickListener onCircleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InterestCircleBean bean = (InterestCircleBean) v.getTag(R.layout.forum_item_qunzi);
            ForumNavigator.openCircleDetail(activity, bean);
            // The stats id gets a type prefix: a CLUB circle with id 12 sends "c12", a THEME
            // circle sends "z12", and any other type sends the bare id under the theme label.
            if (TextUtils.equals(bean.getType(), "CLUB")) {
                StatsTracker.sendAppStat(activity, "进入车型论坛页面", "click", "2", "1", "c" + bean.getId());
            } else if (TextUtils.equals(bean.getType(), "THEME")) {
                StatsTracker.sendAppStat(activity, "进入主题论坛页面", "click", "2", "1", "z" + bean.getId());
            } else {
                StatsTracker.sendAppStat(activity, "进入主题论坛页面", "click", "2", "1", bean.getId());
            }

        }
    };
}
