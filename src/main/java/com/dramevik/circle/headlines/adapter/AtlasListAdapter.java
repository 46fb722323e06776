/*
 * Binds a list of photo albums to rows that show a title, cover image, image count and capped
 * like, share, comment and view counters, and handles the tap actions on each row. Each row reads
 * its album by position from the shared list, so the like and favorite handlers change that list
 * and then call notifyDataSetChanged to redraw it. Likes update the row at once, store the album
 * id through the injected DAO and then post to the server, adding to the counter only when the
 * server reports success. Favorites change their state only after the server confirms. The share
 * tap records the position and id in public fields and then opens a bottom dialog that sends an
 * album page to one of several platforms, copies its link or reposts it inside the app.
 */
package com.dramevik.circle.headlines.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.ActivityHelper;
import com.common.core.ImageLoader;
import com.common.core.Md5Util;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.dramevik.circle.R;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangPingLunActivity;
import com.dramevik.circle.bean.AtlasBean;
import com.dramevik.circle.entity.AtlasPraiseEntity;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.truckfriends.CirclePostActivity;
import com.dramevik.circle.utils.CaloriesHelper;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.StatisticsUtils;
import com.dramevik.circle.utils.ToastUtils;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集列表适配器
 */
public class AtlasListAdapter extends BaseAdapter {
    /**
     * The context is cast to Activity for the double-click guards and for ShareAction, so it must
     * be an Activity and not an application context.
     */
    private Context context;
    /**
     * Starts as an empty list so the count is zero before any data arrives. setAtlasList later
     * replaces it with the caller's own list object, and later edits change that object.
     */
    private List<AtlasBean> atlasList;
    // 当前分享的图集位置
    private int position;

    // 当前分享的图集的id
    private String currentId;

    /**
     * Used as both the share text and the page description only for WeChat Moments posts.
     */
    private String clickHintText = "点击查看详情";
    /**
     * Set from the constructor's source argument. The value "4" makes cancelling a favorite remove
     * the row, and the value is also passed as sourceType when reposting inside the app.
     */
    private String listType = "2";

    /**
     * Used only when a cancelled favorite empties a list of type "4". It must be set before that
     * can happen, or the null reference fails.
     */
    private TextView emptyTipText;

    /**
     * Becomes visible once the last row of a type "4" list is removed by cancelling its favorite.
     */
    private LinearLayout emptyLayout;

    public TextView getEmptyTipText() {
        return emptyTipText;
    }

    public void setEmptyTipText(TextView emptyTipText) {
        this.emptyTipText = emptyTipText;
    }

    public LinearLayout getEmptyLayout() {
        return emptyLayout;
    }

    public void setEmptyLayout(LinearLayout emptyLayout) {
        this.emptyLayout = emptyLayout;
    }

    /**
     * The share handler writes this before opening the dialog, so it holds the position of the
     * last album the user chose to share.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Holds the id of the album last chosen for sharing, written together with position.
     */
    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    // 友盟分享监听
    private UMShareListener shareListener;

    // 点赞动画
    private Animation likeAnimation;

    // 点赞时往数据库添加点赞文章的id
    private Dao<AtlasPraiseEntity, Integer> likeDao;

    /**
     * The share listener and the DAO are kept for later clicks. A null DAO skips the local like
     * record, but a null listener is still passed to every ShareAction.
     */
    public AtlasListAdapter(Context context, UMShareListener shareListener, Dao<AtlasPraiseEntity, Integer> likeDao, String source) {
        this.context = context;
        this.shareListener = shareListener;
        this.likeDao = likeDao;
        this.listType = source;
        // The like animation is loaded once here and shared by every row's "+1" label.
        atlasList = new ArrayList<>();
        // 点赞动画
        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.news_last_page_like_plus_one);
    }

    /**
     * 设置图集列表数据
     */
    public void setAtlasList(List<AtlasBean> list, String source) {
        // A null or empty list leaves the current rows unchanged, so this method cannot clear the
        // adapter. The source argument is not read.
        if (list != null && list.size() != 0) {
            atlasList = list;
        }
    }

    /**
     * 追加分页查询的图集数据
     */
    public void appendAtlasList(List<AtlasBean> list) {
        // Adds to the end of the current list, so earlier positions keep their albums. A null or
        // empty page is ignored.
        if (list != null && list.size() != 0) {
            atlasList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return atlasList.size();
    }

    @Override
    public Object getItem(int position) {
        return atlasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes for every later row when a favorite is
        // removed from a type "4" list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the usual holder pattern: views are looked up once when a row is inflated, stored
        // in the tag, and reused when the list recycles the row.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_atlas_list, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.atlas_title_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.atlas_image_map_iv);

            holder.imgTotalText = (TextView) convertView.findViewById(R.id.atlas_image_map_tv_imgTotal);
            // 设置图片高度
            holder.imageView.getLayoutParams().height = ImageLoader.getColumnWidthWithPadding(context, 30, 1.5F);
            holder.imageView.requestLayout();
             // 点赞区
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.altas_list_like_layout);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.altas_list_like_iv);
            holder.likeText = (TextView) convertView.findViewById(R.id.altas_list_like_tv);
            holder.addOneText = (TextView) convertView.findViewById(R.id.altas_add_one_tv);
            // 分享区
            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_share_layout);
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.atlas_list_share_iv);
            holder.shareText = (TextView) convertView.findViewById(R.id.atlas_list_share_tv);
            // 评论区
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_comment_layout);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.atlas_list_comment_iv);
            holder.commentText = (TextView) convertView.findViewById(R.id.atlas_list_comment_tv);
            //收藏区
            holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.atlas_list_collect_layout);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.atlas_list_collect_iv);
            holder.collectText = (TextView) convertView.findViewById(R.id.atlas_list_collect_tv);

            holder.checkText = (TextView) convertView.findViewById(R.id.atlas_list_check_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field below is set on each bind, because a recycled row still shows the last album
        // it held.
        holder.titleText.setText(atlasList.get(position).getAtlasTitle());
        ImageLoader.loadImage(atlasList.get(position).getAtlasImageUrl(), holder.imageView);
        holder.imgTotalText.setText(atlasList.get(position).getImgTotal() + "图");

        // isClick 1 means this album is already liked and shows the pressed icon and color. Any
        // other value shows the normal state.
        if (atlasList.get(position).getIsClick() == 1) {
            holder.likeIcon.setImageResource(R.mipmap.news_like_pre);
            holder.likeText.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
        } else {
            holder.likeIcon.setImageResource(R.mipmap.news_like_nor);
            holder.likeText.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
        }

        /*收藏*/
        if (atlasList.get(position).getCollection() == 1) {
            // Collection 1 shows the filled icon and 0 shows the empty one. Any other value
            // matches neither branch, so a recycled row keeps whatever favorite state it last
            // showed.
            holder.collectIcon.setImageResource(R.mipmap.news_collect_pre);
            holder.collectText.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
        } else if (atlasList.get(position).getCollection() == 0) {
            holder.collectIcon.setImageResource(R.mipmap.news_collect_nor);
            holder.collectText.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
        }

        // The counts are decimal strings and are parsed before the 999 cap is applied. For
        // example, "1000" shows "999+" and "999" shows as is. A string that is not a number makes
        // parseInt throw.
        if (Integer.parseInt(atlasList.get(position).getAtlasPraiseCount()) > 999) {
            holder.likeText.setText("999+");
        } else {
            holder.likeText.setText(atlasList.get(position).getAtlasPraiseCount());
        }

        if (Integer.parseInt(atlasList.get(position).getAtlasShareCount()) > 999) {
            holder.shareText.setText("999+");
        } else {
            holder.shareText.setText(atlasList.get(position).getAtlasShareCount());
        }

        if (Integer.parseInt(atlasList.get(position).getAtlasCommentCount()) > 999) {
            holder.commentText.setText("999+");
        } else {
            holder.commentText.setText(atlasList.get(position).getAtlasCommentCount());
        }

        // The view count is shown as received, with no 999 cap and no parsing.
        holder.checkText.setText(atlasList.get(position).getAtlasViewCount() + "查看");

        // 图集点赞
        final ViewHolder holderRef = holder;
        // The holder and its views are copied into finals so the anonymous listener below can
        // reach this row's views.
        final ImageView likeIconView = holder.likeIcon;
        final TextView likeTextView = holder.likeText;
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The double-click guard is checked first, so a second tap in quick succession
                // does nothing.
                if (!NetworkUtils.isFastDoubleClick((Activity)context)) {
                    // Only a not-yet-liked album, with isClick 0, is liked. A value of 1 shows a
                    // toast, and any other value does nothing.
                    if (atlasList.get(position).getIsClick() == 0) {
                        likeIconView.setImageResource(R.mipmap.news_like_pre);
                        likeTextView.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                        holderRef.addOneText.setText("+1");
                        holderRef.addOneText.setVisibility(View.VISIBLE);
                        holderRef.addOneText.startAnimation(likeAnimation);

                        // The Handler is created on the UI thread during the click, so the
                        // runnable hides the "+1" label on that thread one second later, whatever
                        // the server replies.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                holderRef.addOneText.setVisibility(View.GONE);
                            }
                        };
                        handler.postDelayed(runnable, 1000);

                        // The like is marked locally before the request, so the row stays liked
                        // even if the request fails. Only the counter depends on the reply.
                        atlasList.get(position).setIsClick(1);

                        // 向数据库添加点赞的文章
                        AtlasPraiseEntity praiseEntity = new AtlasPraiseEntity();
                        praiseEntity.setPraiseId(atlasList.get(position).getAtlasId());
                        // The album id is stored locally so a liked album can be recognised later.
                        // An SQLException is printed and the flow continues.
                        if (likeDao != null) try {
                            likeDao.create(praiseEntity);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Redraws at once so the pressed state comes from the list and survives
                        // recycling.
                        notifyDataSetChanged();

                        RequestParams params = new RequestParams();
                        params.put("Id", atlasList.get(position).getAtlasId());
                        // The position captured at bind time is used again inside the reply. If
                        // the list changes before the reply arrives, a different album gets the
                        // increment.
                        HttpHelper.postWithCallbackLogged(context, ApiUrls.imagePraiseUrl, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onResponse(String response) {
                                // A reply of "-1" or a blank reply is ignored, so the counter
                                // stays where it was.
                                if (!response.equals("-1") && !AppUtils.isBlank(response)) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        String status = obj.getString("status");
                                        if (status.equals("1")) {
                                            // Adds one to the parsed count only when status is
                                            // "1". For example, "41" becomes "42", while "999"
                                            // becomes "1000" and then shows "999+".
                                            int temp = Integer.parseInt(atlasList.get(position).getAtlasPraiseCount()) + 1;
                                            atlasList.get(position).setAtlasPraiseCount(String.valueOf(temp));
                                            notifyDataSetChanged();
                                        } else if (status.equals("0")) {
                                            Log.i("Tag", "数据返回失败！");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    } else if (atlasList.get(position).getIsClick() == 1) {
                        // Tapping an already-liked album only shows this notice, so there is no
                        // second request and no local record.
                        Toast.makeText(context, "您已点赞过", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // 进入图集详情页
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail page is opened first, and the view-count request is then sent without
                // waiting for it.
                if (!NetworkUtils.isFastDoubleClick(context)) {
                    StatisticsUtils.onEvent(context, "阅读资讯-图集", "无|无|" + atlasList.get(position).getAtlasTitle() + "|" + atlasList.get(position).getAtlasId(), "无", 2, "无");

                    Intent intent = new Intent(context, AtlasDetailsActivity.class);
                    intent.putExtra("atlasId", atlasList.get(position).getAtlasId());
                    intent.putExtra("typeId", atlasList.get(position).getTypeId());
                    context.startActivity(intent);

                    // 点击查看图集详情后， 图集浏览量加1
                    RequestParams params = new RequestParams();
                    params.put("Id", atlasList.get(position).getAtlasId());
                    // The reply is only logged, so the count shown in the row does not change
                    // until new data is loaded.
                    HttpHelper.postForMessage(context, ApiUrls.imageClickUrl, params, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            Logger2.info("Tag", "图集浏览量：" + msg.obj);
                        }
                    });
                }
            }
        });

        // 图集分享
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isFastDoubleClick((Activity)context)) {
                    Log.i("Tag", "图集分享id  adapter:  " + atlasList.get(position).getAtlasId());
                    // Stores the position and id before the dialog opens, so a caller holding this
                    // adapter can read which album the share result belongs to.
                    setPosition(position);
                    setCurrentId(atlasList.get(position).getAtlasId());
                    showShareDialog(position);
                }
            }
        });

        // 进入评论页面
        final TextView commentTextView = holder.commentText;
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isFastDoubleClick((Activity)context)) {
                    // Opens the shared comment screen with Type "1" and empty author and time,
                    // passing both the album's Tid and its id.
                    Intent intent = new Intent(context, WenZhangPingLunActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Tid", atlasList.get(position).getTid());
                    bundle.putString("Type", "1");
                    bundle.putString("commentTitle", atlasList.get(position).getAtlasTitle());
                    bundle.putString("articleId", atlasList.get(position).getAtlasId());
                    bundle.putString("author", "");
                    bundle.putString("articleTime", "");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        // 收藏/取消收藏
        final ImageView collectIconView = holder.collectIcon;
        final TextView collectTextView = holder.collectText;
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The album object itself is captured, so the cancel branch below can change and
                // remove this exact item even if positions shift.
                final AtlasBean ab = atlasList.get(position);
                int isCollection = ab.getCollection();

                String cid = UserUtil.getUid();

                // Without a user id, the login screen opens and no request is sent.
                if (TextUtils.isEmpty(cid)) {
                    LoginActivity.start(context, "0");
                } else {
                    // The token is the MD5 of the MD5 of a fixed string joined with the uid, sent
                    // together with the uid so the server can check the pair. Type "8" marks the
                    // item as an album.
                    String token = Md5Util.md5(Md5Util.md5("SYNC_FAVORITE_SALT_PLACEHOLDER") + cid);
                    String url = "https://api.forum.example/index.php?c=favorite&m=syncFavorite";
                    RequestParams params = new RequestParams();
                    params.put("id", ab.getAtlasId());
                    params.put("uid", cid);
                    params.put("type", "8");
                    params.put("token", token);

                    // The current state picks the action: 0 sends "add" and 1 sends "cancel". Any
                    // other value sends nothing.
                    if (isCollection == 0) {
                        params.put("action", "add");
                        HttpHelper.postWithCallbackLogged(context, url, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onResponse(String result) {
                                if (!result.equals("-1") && !AppUtils.isBlank(result)) {
                                    try {
                                        JSONObject data = new JSONObject(result);
                                        // 说明收藏成功
                                        if (data.optBoolean("status")) {
                                            collectIconView.setImageResource(R.mipmap.news_collect_pre);
                                            collectTextView.setTextColor(context.getResources().getColor(R.color.dh_text_pre));
                                            // On a true status the row and the list are both
                                            // updated, so the filled icon stays when the row is
                                            // recycled. A false status shows the server's msg
                                            // instead.
                                            atlasList.get(position).setCollection(1);
                                            notifyDataSetChanged();
                                        } else {
                                            ActivityHelper.showToast(data.optString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else if (isCollection == 1) {
                        params.put("action", "cancel");
                        HttpHelper.postWithCallbackLogged(context, url, params, new HttpHelper.StringCallback() {
                            @Override
                            public void onResponse(String result) {
                                if (!result.equals("-1") && !AppUtils.isBlank(result)) {
                                    try {
                                        JSONObject data = new JSONObject(result);
                                        // 说明取消收藏成功
                                        if (data.optBoolean("status")) {
                                            collectIconView.setImageResource(R.mipmap.news_collect_nor);
                                            collectTextView.setTextColor(context.getResources().getColor(R.color.dh_text_nor));
                                            // Updates the captured object rather than reading the
                                            // list by index, because the next step may remove it.
                                            ab.setCollection(0);
                                            // Only in list type "4" does cancelling a favorite
                                            // remove the album from the list.
                                            if ("4".equals(listType)) {
                                                atlasList.remove(ab);
                                            }
                                            notifyDataSetChanged();
                                            // For example, cancelling the only album in a type "4"
                                            // list leaves size 0, so the empty layout and its tip
                                            // text are shown.
                                            if ("4".equals(listType) && (atlasList == null || atlasList.size() == 0)) {
                                                emptyLayout.setVisibility(View.VISIBLE);
                                                emptyTipText.setText("您还没有收藏图集哦~");
                                            }
                                        } else {
                                            ActivityHelper.showToast(data.optString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                    // Runs at once, before either reply arrives, so it redraws the unchanged
                    // state. The visible change comes from the reply handlers.
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the views of one inflated row. Its fields are filled once in getView and reused
     * through the row's tag.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView titleText;

        private ImageView likeIcon;
        private TextView likeText;
        private LinearLayout likeLayout;

        private ImageView shareIcon;
        private TextView shareText;
        private LinearLayout shareLayout;

        private ImageView commentIcon;
        private TextView commentText;
        private LinearLayout commentLayout;

        private ImageView collectIcon;
        private TextView collectText;
        private LinearLayout collectLayout;

        // 点赞动画控件
        private TextView addOneText;
        private TextView checkText;

        private TextView imgTotalText;
    }

    /**
     * 分享dialog
     */
    private void showShareDialog(final int position) {
        // The dialog is built again on every share tap, so its listeners always capture the
        // position just passed in.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_calories, null);
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle1);
        dialog.setContentView(view, new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window is anchored to the bottom at full width and wrap height, and
        // onWindowAttributesChanged applies the edited attributes.
        window.setGravity(Gravity.BOTTOM);
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();

        LinearLayout wx = (LinearLayout) view.findViewById(R.id.lay_chat_friend);
        LinearLayout qq = (LinearLayout) view.findViewById(R.id.lay_qq);
        LinearLayout sina = (LinearLayout) view.findViewById(R.id.lay_sina);
        LinearLayout wxpyq = (LinearLayout) view.findViewById(R.id.lay_chat_circle);
        LinearLayout qqZone = (LinearLayout) view.findViewById(R.id.lay_qq_zone);
        LinearLayout homePage = (LinearLayout) view.findViewById(R.id.lay_link);
        LinearLayout rules = (LinearLayout) view.findViewById(R.id.lay_rules);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView textCalories = (TextView) view.findViewById(R.id.tv_calories_number);
        LinearLayout friendLayout = (LinearLayout) view.findViewById(R.id.layout_circle);
        // CaloriesHelper fills the calories number shown in the dialog, and the rules link below
        // opens the page that explains it.
        CaloriesHelper.showCaloriesCount(context, textCalories);

        UMImage image;
        // A blank share image URL falls back to the app's launcher icon as a bitmap, so every
        // platform share always has a thumbnail.
        if (AppUtils.isBlank(atlasList.get(position).getAtlasShareImageUrl())) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources()
                    , R.mipmap.ic_launcher);
            image = new UMImage(context, bitmap);
        } else {
            image = new UMImage(context, atlasList.get(position).getAtlasShareImageUrl());
        }

        // 分享到卡友圈
        friendLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtils.onEvent(context, "分享到卡友圈", "无|无|" + atlasList.get(position).getAtlasTitle() + "|" + atlasList.get(position).getAtlasId(), "资讯-图集");
                String uid = UserUtil.getUid(context);
                // Without a uid the login screen opens and the dialog stays open. Only a logged-in
                // user closes it and goes to the post screen.
                if (AppUtils.isBlank(uid)) {
                    LoginActivity.start(context, "0");
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(context, CirclePostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("post_id", "");
                    bundle.putString("source", "forward_image");
                    bundle.putString("sourceId", atlasList.get(position).getAtlasId());
                    // A blank share image is sent as an empty string instead of the blank value.
                    if (AppUtils.isBlank(atlasList.get(position).getAtlasShareImageUrl())) {
                        bundle.putString("sourceImg", "");
                    } else {
                        bundle.putString("sourceImg", atlasList.get(position).getAtlasShareImageUrl());
                    }
                    bundle.putString("sourceImageTypeId", atlasList.get(position).getTypeId());
                    bundle.putString("sourceTitle", atlasList.get(position).getAtlasTitle());
                    bundle.putString("sourceUrl", atlasList.get(position).getAtlasShareUrl());
                    bundle.putString("sourceType", listType);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a network connection, a notice is shown and the rules page is not
                // opened.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showNotice(context, context.getResources().getString(R.string.network_err));
                    return;
                } else {
                    Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://bbs.forum.example/m/rule-page.html");
                    bundle.putString("biaoti", "卡路里规则");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        // A final copy of the thumbnail, which all platform listeners below share.
        final UMImage thumb = image;

        // 分享到微信朋友
        wx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each platform button closes the dialog and logs the event, then shares a web
                // page with the album's share URL, "分享图片" as title and the album title as
                // description and text.
                dialog.dismiss();
                StatisticsUtils.onEvent(context, "分享资讯-图集", "无|无|" + atlasList.get(position).getAtlasTitle() + "|" + atlasList.get(position).getAtlasId(), "微信好友", 2, "无");

                UMWeb web = new UMWeb(atlasList.get(position).getAtlasShareUrl());
                web.setTitle("分享图片");//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(atlasList.get(position).getAtlasTitle());//描述

                new ShareAction((Activity) context).withText(atlasList.get(position).getAtlasTitle())
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            }
        });

        // 分享到QQ好友
        qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(context, "分享资讯-图集", "无|无|" + atlasList.get(position).getAtlasTitle() + "|" + atlasList.get(position).getAtlasId(), "QQ好友", 2, "无");

                UMWeb web = new UMWeb(atlasList.get(position).getAtlasShareUrl());
                web.setTitle("分享图片");//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(atlasList.get(position).getAtlasTitle());//描述

                new ShareAction((Activity) context).withText(atlasList.get(position).getAtlasTitle())
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener)
                        .share();
            }
        });

        // 分享到新浪微博
        sina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(context, "分享资讯-图集", "无|无|" + atlasList.get(position).getAtlasTitle() + "|" + atlasList.get(position).getAtlasId(), "新浪微博", 2, "无");

                UMWeb web = new UMWeb(atlasList.get(position).getAtlasShareUrl());
                web.setTitle("分享图片");//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(atlasList.get(position).getAtlasTitle());//描述

                new ShareAction((Activity) context).withText(atlasList.get(position).getAtlasTitle())
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .share();
            }
        });

        // 分享到微信朋友圈
        wxpyq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(context, "分享资讯-图集", "无|无|" + atlasList.get(position).getAtlasTitle() + "|" + atlasList.get(position).getAtlasId(), "微信朋友圈", 2, "无");

                UMWeb web = new UMWeb(atlasList.get(position).getAtlasShareUrl());
                // WeChat Moments differs from the other buttons: the album title becomes the page
                // title, and the fixed hint text is used as description and share text.
                web.setTitle(atlasList.get(position).getAtlasTitle());//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(clickHintText);//描述

                new ShareAction((Activity) context).withText(clickHintText)
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .share();
            }
        });

        // 分享到QQ空间
        qqZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsUtils.onEvent(context, "分享资讯-图集", "无|无|" + atlasList.get(position).getAtlasTitle() + "|" + atlasList.get(position).getAtlasId(), "QQ空间", 2, "无");

                UMWeb web = new UMWeb(atlasList.get(position).getAtlasShareUrl());
                web.setTitle("分享图片");//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(atlasList.get(position).getAtlasTitle());//描述

                new ShareAction((Activity) context).withText(atlasList.get(position).getAtlasTitle())
                        .withMedia(web)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener)
                        .share();
            }
        });

        // 复制图集分享链接
        homePage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Newer systems use the content clipboard with the title as the clip label. Level
                // HONEYCOMB itself and anything older fall to the legacy text clipboard, which
                // stores only the URL.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cm = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText(atlasList.get(position).getAtlasTitle(), atlasList.get(position).getAtlasShareUrl()));
                } else {
                    android.text.ClipboardManager cm = (android.text.ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(atlasList.get(position).getAtlasShareUrl());
                }
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            }
        });

        // Closing only dismisses the dialog. The position and id stored before it opened stay as
        // they were.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
