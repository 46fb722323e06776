package com.dramevik.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.common.core.ActivityHelper;
import com.common.core.EventDispatcher;
import com.common.core.Md5Util;
import com.common.ui.BaseFragment;
import com.common.view.RefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity;
import com.dramevik.circle.bean.VideoBean;
import com.dramevik.circle.entity.PraiseRecord;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.NetworkUtils2;
import com.dramevik.circle.utils.StatsTracker;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.view.UserListView;

import java.sql.SQLException;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed screen. The fragment itself is the click, event, refresh and list-action listener for its
 * views.
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener, EventDispatcher.EventListener, RefreshLayout.OnRefreshListener, UserListView.OnListActionListener {
    /**
     * Set together with currentPosition whenever the share dialog is opened from a video card.
     */
    private int currentMediaType;
    private int currentPosition;
    /**
     * Local like store. One PraiseRecord is created for each like tap that passes the isClick == 0
     * check.
     */
    private Dao<PraiseRecord, Integer> praiseDao;
    private ArticleAdapter newsAdapter;
    private View rootView;
    private RelativeLayout titleLayout;
    private ImageView leftIcon, atlasImage;
    private TextView titleView;
    private RefreshLayout refreshLayout;
    private final int pageSize;
    /**
     * Cleared before video details are opened from either card layout.
     */
    private boolean autoRefresh;

    /**
     * Items are untyped. bindVideoItem casts the entry at its position to VideoBean, so it must
     * only be called for positions that hold one.
     */
    class ArticleAdapter extends BaseAdapter {
        private Context context;
        private List<Object> items;
        /**
         * Played on the "+1" label when a like is made.
         */
        private Animation animation;
        class ArticleHolder
        {
            private SimpleDraweeView articleImage,avatar;
            private TextView titleText,authorText,timeText;
        }
        class AtlasDetailHolder
        {
            private LinearLayout bigLayout;
            private TextView title;
            private RelativeLayout coverContainer;
            private SimpleDraweeView cover;
            private LinearLayout likeLayout;
            private ImageView likeIcon;
            private TextView likeCount,addOneText;
            private LinearLayout shareLayout;
            private TextView shareCount;
            private LinearLayout commentLayout;
            private TextView commentCount;
            private LinearLayout collectLayout;
            private ImageView collectIcon;
            private TextView collectCount,checkText;


            private LinearLayout clickLayer;
            private SimpleDraweeView shareCoverImage;
            private TextView durationText,shareViewCountView,commentsText;
        }
        class AudioHolder
        {
            private SimpleDraweeView audioImage;
            private TextView titleText,count,playCountText;
            private ImageView playIcon;

            private RelativeLayout bottomBar;
        }
        class ImageTextHolder
        {
            private SimpleDraweeView adImage;
            private TextView adTitle;
        }
        private class AdViewHolder
        {
            private ImageView cover,rightIcon,centerIcon;
            private TextView authorText,dateText,title;
        }
        private class ArticleHolder2
        {
            private LinearLayout container;
            private View bottomBar,divider;
            private TextView title,authorText;
            private ImageView cover,actionImage;
        }
        /**
         * Binds a video card. subType "1" uses the full layout with like, share, comment and
         * collect actions, and "2" uses the compact click layer. Any other subtype leaves the
         * holder untouched. Listeners read items.get(position) at click time, so they act on
         * whatever entry sits at that index by then.
         */
        private void bindVideoItem(final int mediaType, final AtlasDetailHolder holder, final int position, View convertView) {
            if ("1".equals(((VideoBean) items.get(position)).getSubType())) {
                holder.bigLayout.setVisibility(View.VISIBLE);
                holder.clickLayer.setVisibility(View.GONE);
                holder.title.setText(((VideoBean) items.get(position)).getVideoTitle());

                holder.cover.setImageURI(Uri.parse((((VideoBean) items.get(position)).getVideoImageUrl())));

                if (((VideoBean) items.get(position)).getIsClick() == 1) {
                    holder.likeIcon.setImageResource(R.mipmap.news_like_pre);
                    holder.likeCount.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                } else {
                    holder.likeIcon.setImageResource(R.mipmap.news_like_nor);
                    holder.likeCount.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
                }
                // Counts arrive as strings, and parseInt throws NumberFormatException on null,
                // empty or non-numeric values. Anything above 999 is capped: "1200" shows "999+",
                // while "999" shows as is.
                if (Integer.parseInt(((VideoBean) items.get(position)).getPraiseCount()) > 999) {
                    holder.likeCount.setText("999+");
                } else
                    holder.likeCount.setText(((VideoBean) items.get(position)).getPraiseCount());
                if (Integer.parseInt(((VideoBean) items.get(position)).getShareCount()) > 999) {
                    holder.shareCount.setText("999+");
                } else
                    holder.shareCount.setText(((VideoBean) items.get(position)).getShareCount());
                if (Integer.parseInt(((VideoBean) items.get(position)).getCommentCount()) > 999) {
                    holder.commentCount.setText("999+");
                } else
                    holder.commentCount.setText(((VideoBean) items.get(position)).getCommentCount());
                // Only 1 and 0 set the icon. Any other value keeps the icon and colour from the
                // previous binding.
                if (((VideoBean) items.get(position)).getCollection() == 1) {
                    holder.collectIcon.setImageResource(R.mipmap.news_collect_pre);
                    holder.collectCount.setTextColor(context.getResources().getColor(R.color.dh_text_pre));

                } else if (((VideoBean) items.get(position)).getCollection() == 0) {
                    holder.collectIcon.setImageResource(R.mipmap.news_collect_nor);
                    holder.collectCount.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
                }
                holder.checkText.setText(((VideoBean) items.get(position)).getViewCount() + "播放");

                holder.coverContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Repeated taps are dropped, so navigation, the stat and the click report
                        // happen once per accepted tap.
                        if (!NetworkUtils2.isFastDoubleClick(getActivity())) {
                            autoRefresh = false;
                            VideoDetailsActivity.startVideo(context, ((VideoBean) items.get(position)).getVideoId(),"0", ((VideoBean) items.get(position)).getLink());
                            StatsTracker.sendAppStat(context, "资讯视频页面视频点击记录", "vid_click", "1", ((VideoBean) items.get(position)).getTypeId(), ((VideoBean) items.get(position)).getVid());

                            RequestParams params = new RequestParams();
                            params.put("Id", ((VideoBean) items.get(position)).getVideoId());
                            HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoClickUrl, params, new HttpHelper.StringCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    // A "-1" or empty body is ignored. A body without "status"
                                    // throws JSONException, which is only logged.
                                    if (!"-1".equals(result) && !AppUtils.isEmpty(result)) {
                                        try {
                                            JSONObject obj = new JSONObject(result);
                                            String status = obj.getString("status");
                                            if ("1".equals(status)) {
                                                // The local view count grows by one only after the
                                                // server returns status "1", e.g. "41" becomes "42".
                                                int a = Integer.parseInt(((VideoBean) items.get(position)).getViewCount()) + 1;
                                                String count = String.valueOf(a);
                                                holder.checkText.setText(count+"播放");

                                                ((VideoBean) items.get(position)).setViewCount(count);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }

                    }
                });
                final ImageView likeIconView = holder.likeIcon;
        final TextView likeCountText = holder.likeCount;
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils2.isFastDoubleClick(getActivity())) {
                    // 0 means not yet liked and 1 means already liked. Any other value does
                    // nothing.
                    int isClick = ((VideoBean) items.get(position)).getIsClick();
                    if (isClick==0) {
                        // The icon, the isClick flag and the local PraiseRecord are updated before
                        // the request is sent, so they stay liked even if the request fails. Only
                        // the displayed count waits for status "1".
                        likeIconView.setImageResource(R.mipmap.news_like_pre);
                        likeCountText.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                        holder.addOneText.setText("+1");
                        holder.addOneText.setVisibility(View.VISIBLE);
                        holder.addOneText.startAnimation(animation);
                        // The Handler is created on the UI thread where onClick runs, and it hides
                        // the "+1" label 1000 ms later.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.addOneText.setVisibility(View.GONE);
                            }
                        }, 1000);
                        ((VideoBean) items.get(position)).setIsClick(1);
                        // A failed insert is only logged, and the like still goes ahead.
                        PraiseRecord record = new PraiseRecord();
                        record.setVideoId(((VideoBean) items.get(position)).getVideoId());
                        try {
                            praiseDao.create(record);
                        } catch (SQLException e1) {
                            e1.printStackTrace();
                        }

                        notifyDataSetChanged();
                        RequestParams params = new RequestParams();
                        params.put("Id", ((VideoBean) items.get(position)).getVideoId());
                        HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoPraiseUrl, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onSuccess(String result) {
                                if (!"-1".equals(result) && !AppUtils.isEmpty(result)) {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        String status = obj.getString("status");
                                        if ("1".equals(status)) {
                                            // The praise count is incremented only on status "1";
                                            // "0" changes nothing.
                                            int a = Integer.parseInt(((VideoBean) items.get(position)).getPraiseCount()) + 1;
                                            ((VideoBean) items.get(position)).setPraiseCount(String.valueOf(a));
                                            newsAdapter.notifyDataSetChanged();
                                        } else if ("0".equals(status)) {
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // This stat is sent at tap time, whatever the server later returns.
                        StatsTracker.sendEventStat(getActivity(), "推荐首页列表视频点赞", "act", "1", ((VideoBean) items.get(position)).getVideoId(), "1", "3", "", "", "");
                    } else if (isClick==1) {
                        Toast.makeText(context, "您已点赞过", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

                // 分享
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils2.isFastDoubleClick(getActivity())) {
                    // Stored on the fragment before the dialog opens.
                    currentMediaType = mediaType;
                    currentPosition = position;
                    showShareDialog(mediaType,position);
                }
            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils2.isFastDoubleClick(getActivity())) {
                    Intent intent = new Intent(context, WenZhangPingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tid", ((VideoBean) items.get(position)).getTid());
                    bundle.putString("videoId", ((VideoBean) items.get(position)).getVideoId());
                    // This card always passes Type "2", along with both Tid and videoId.
                    bundle.putString("Type", "2");
                    bundle.putString("commentTitle", ((VideoBean) items.get(position)).getVideoTitle());
                    bundle.putString("author", ((VideoBean) items.get(position)).getAuthor());
                    bundle.putString("articleTime", ((VideoBean) items.get(position)).getPublishTime());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        final ImageView collectIconView = holder.collectIcon;
        final TextView collectCountText = holder.collectCount;
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String token = UserUtil.getToken();
                // Network is checked before login, so an offline user gets a toast rather than the
                // login screen.
                if (!AppUtils.isNetworkAvailable(getContext())) {
                    ActivityHelper.showToast("网络异常");
                } else if (TextUtils.isEmpty(token)) {
                    LoginActivity.start(getActivity(), "0");
                } else {
                    // The signature is the MD5 of the salt's MD5 followed by the token. It is only
                    // computed when a token exists.
                    String secret = Md5Util.md5(Md5Util.md5("SYNC_FAVORITE_SALT_PLACEHOLDER") + token);
                    VideoBean item = (VideoBean) items.get(position);
                    int i = item.getCollection();
                    // Collection 0 sends 4097 and 1 sends 4098. Any other value sends nothing, but
                    // the list is still refreshed.
                    switch (i) {
                        case 0:
                            // 收藏
                            StatsTracker.sendEventStat(getActivity(), "推荐首页列表视频收藏", "act", "1", ((VideoBean) items.get(position)).getVideoId(), "3", "3", "", "", "");

                            toggleFavorite(token, String.valueOf(item.getVideoId()), item.getTypeId(), secret,
                                    4097, collectIconView, collectCountText, item);
                            break;
                        case 1:
                            // 取消收藏
                            toggleFavorite(token, String.valueOf(item.getVideoId()), item.getTypeId(), secret,
                                    4098, collectIconView, collectCountText, item);
                            break;
                    }
                    notifyDataSetChanged();
                }
            }
        });
    } else {
        // Compact layout: durationText holds the title, and the view and comment counts are shown
        // unparsed with their suffixes, so no 999 cap applies here.
        if ("2".equals(((VideoBean) items.get(position)).getSubType())) {
            holder.bigLayout.setVisibility(View.GONE);
            holder.clickLayer.setVisibility(View.VISIBLE);
            holder.durationText.setText(((VideoBean) items.get(position)).getVideoTitle());
            holder.shareCoverImage.setImageURI(Uri.parse((((VideoBean) items.get(position)).getVideoShareImageUrl())));
            holder.shareViewCountView.setText(((VideoBean) items.get(position)).getViewCount()+"播放");
            holder.commentsText.setText(((VideoBean) items.get(position)).getCommentCount()+"评论");
            holder.clickLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This double-click check is given context, while the full card passes
                    // getActivity().
                    if (!NetworkUtils2.isFastDoubleClick(context)) {
                        autoRefresh = false;
                        VideoDetailsActivity.startVideo(context, ((VideoBean) items.get(position)).getVideoId(),"0", ((VideoBean) items.get(position)).getLink());
                        StatsTracker.sendAppStat(context, "资讯视频页面视频点击记录", "vid_click", "1", ((VideoBean) items.get(position)).getVideoId(), ((VideoBean) items.get(position)).getVid());

                        RequestParams params = new RequestParams();
                        params.put("Id", ((VideoBean) items.get(position)).getVideoId());
                        HttpHelper.postWithCallbackLogged(getActivity(), ApiUrls.videoClickUrl, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onSuccess(String result) {
                                if (!"-1".equals(result) && !AppUtils.isEmpty(result)) {
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        String status = obj.getString("status");
                                        if ("1".equals(status)) {
                                            // Same rule as the full card: the count goes up only
                                            // on status "1", and here it is written to
                                            // shareViewCountView.
                                            int a = Integer.parseInt(((VideoBean) items.get(position)).getViewCount()) + 1;
                                            String count = String.valueOf(a);
                                            holder.shareViewCountView.setText(count+"播放");
                                            ((VideoBean) items.get(position)).setViewCount(count);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                    }
                }
            });
        }
    }
        }

    }
}
