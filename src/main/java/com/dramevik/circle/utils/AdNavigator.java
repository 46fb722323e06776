/*
 * Turns a tapped ad into a screen: each public method reads the ad's type and picks a target
 * activity, so callers only pass the entity. An empty type and "other" open the shared web page,
 * while "bbs" and "atlas" start their screens at once. "news" and "video" first POST the ad id to
 * the link-completion URL and open a screen only from the Handler, once the reply carries status
 * "1" and a non-empty link. openAd also takes a placement tag that picks launcher variants and the
 * web page's last argument; openCircleAd has no tag. Unmatched types and "weex" do nothing.
 */
package com.dramevik.circle.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dramevik.chat.main.activity.ConversationListActivity;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.entity.ADEntity;
import com.dramevik.circle.entity.CircleAdEntity;
import com.dramevik.circle.headlines.activity.AtlasDetailsActivity;
import com.dramevik.circle.headlines.activity.NewsMessageActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位跳转类：各个界面不需要再单独处理点击广告后的界面跳转问题
 */

public class AdNavigator {

    /**
     * 未登录聊天账号时打开消息页，否则打开会话列表
     */
    public static void openMessages(Context context) {
        // An empty uid from UserUtil counts as not logged in, so the message page opens; any
        // non-empty uid goes to the conversation list.
        if (TextUtils.isEmpty(UserUtil.getUid(context))) {
            NewsMessageActivity.start(context);
        } else {
            Intent intent = new Intent(context, ConversationListActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * @param context
     * @param adEntity
     * @param tag     广告位标记：launcher、focus 等，决定跳转的页面和参数
     */
    public static void openAd(final Context context, final ADEntity adEntity, final String tag) {
        // A null entity is ignored: no screen opens and no request is sent.
        if (adEntity != null) {
            // Type is first tested for emptiness, then compared with fixed strings in turn; a type
            // that matches none of them falls through and nothing happens, just as for "weex".
            if (TextUtils.isEmpty(adEntity.getType())) {
                // 非跳转类型
                if ("launcher".equals(tag)) {
                    // The last argument depends only on the tag: "launcher" passes "2", "focus"
                    // passes "0", and any other tag, null included, passes "1". The "other" branch
                    // below repeats the same mapping.
                    ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getAdImageUrl(), "2");
                } else if ("focus".equals(tag)) {
                    ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getAdImageUrl(), "0");
                } else {
                    ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getAdImageUrl(), "1");
                }
            } else if ("news".equals(adEntity.getType())) {
                // 图文资讯
                RequestParams params = new RequestParams();
                // Request body for the link lookup: the ad id as id, the content kind as type, and
                // platform fixed to "1"; the video branch sends the same fields with type "video".
                params.put("id", adEntity.getAdId());
                params.put("type", "news");
                params.put("platform", "1");
                // The Handler is created on the calling thread, so that thread needs a Looper, and
                // handleMessage runs there later; the article opens only after the reply arrives,
                // never during this call.
                HttpHelper.postWithContextCopy(context, ApiUrls.completeLinkUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // Only what == 1 is handled, with the response body as a String in
                            // obj; any other what value, or an empty body, ends without opening
                            // anything.
                            case 1:

                                String jsonObj = (String) msg.obj;
                                if (!TextUtils.isEmpty(jsonObj)) {
                                    try {
                                        JSONObject json = new JSONObject(jsonObj);
                                        // getString throws JSONException when status or link is
                                        // missing, which lands in the catch below; a status other
                                        // than "1" is dropped without any message.
                                        if ("1".equals(json.getString("status"))) {

                                            String link = json.getString("link");
                                            if (!TextUtils.isEmpty(link)) {
                                                // Example: tag "launcher" with link L opens the
                                                // article with the extra "launcher" tag, while tag
                                                // "focus" or null opens the normal article with the
                                                // same id and L.
                                                if ("launcher".equals(tag)) {
                                                    //进入图文启动页
                                                    WenZhangZuiZhongYeXinActivity.launchWithTag(context, adEntity.getAdId(), link, "launcher");
                                                } else {
                                                    //进入图文正常页
                                                    WenZhangZuiZhongYeXinActivity.launch(context, adEntity.getAdId(), link);
                                                }
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });

            } else if ("bbs".equals(adEntity.getType())) {
                // 论坛
                Intent intent = new Intent(context, Showthread.class);
                // The thread id goes under "bbs_tid" and "bbs_hui" is always "common"; the "tag"
                // extra is added only for the launcher placement, so other placements send no tag
                // key at all.
                Bundle bundle = new Bundle();
                bundle.putString("bbs_tid", adEntity.getAdId());
                bundle.putString("bbs_hui", "common");
                if ("launcher".equals(tag)) {
                    bundle.putString("tag", "launcher");
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if ("atlas".equals(adEntity.getType())) {
                // 图集
                if ("launcher".equals(tag)) {
                    //进入图集启动页
                    AtlasDetailsActivity.launchWithTag(context, adEntity.getAdId(), "0", "launcher");
                } else {
                    //进入图集正常页
                    AtlasDetailsActivity.launchWithTag(context, adEntity.getAdId(), "0", "");
                }

            } else if ("video".equals(adEntity.getType())) {
                // 视频
                RequestParams params = new RequestParams();
                // Same lookup as the news branch but with type "video"; the player later receives
                // the id, a fixed "0" and the returned link.
                params.put("id", adEntity.getAdId());
                params.put("type", "video");
                params.put("platform", "1");
                HttpHelper.postWithContextCopy(context, ApiUrls.completeLinkUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:

                                String jsonObj = (String) msg.obj;
                                if (!TextUtils.isEmpty(jsonObj)) {
                                    try {
                                        JSONObject json = new JSONObject(jsonObj);
                                        if ("1".equals(json.getString("status"))) {

                                            String link = json.getString("link");
                                            if (!TextUtils.isEmpty(link)) {

                                                // The launcher placement uses the tagged start call;
                                                // every other placement, null included, opens the
                                                // plain video page.
                                                if ("launcher".equals(tag)) {
                                                    //进入视频启动页
                                                    VideoDetailsActivity.startVideoWithTag(context, adEntity.getAdId(), "0", link, "launcher");
                                                } else {
                                                    //进入视频正常页
                                                    VideoDetailsActivity.startVideo(context, adEntity.getAdId(), "0", link);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A malformed reply only prints the stack trace, so the
                                        // user sees neither a screen nor an error.
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });

            } else if ("other".equals(adEntity.getType())) {
                // 外链
                if (!TextUtils.isEmpty(adEntity.getAdClickUrl())) {
                    // An empty or null click URL stops here, so an "other" ad without a link does
                    // nothing when tapped.
                    if ("launcher".equals(tag)) {
                        ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getAdImageUrl(), "2");
                    } else if ("focus".equals(tag)) {
                        ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getAdImageUrl(), "0");
                    } else {
                        ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getAdImageUrl(), "1");
                    }
                }

            } else if ("weex".equals(adEntity.getType())) {
                // weex页面：不做处理
            }
        }


    }


    /**
     * 车友圈广告链接
     *
     * @param context
     * @param adEntity
     */
    public static void openCircleAd(final Context context, final CircleAdEntity adEntity) {
        // Works like openAd without a placement tag: every web page gets "1" as its last argument,
        // and bbs, atlas, news and video always take their non-launcher paths.
        if (adEntity != null) {
            if (TextUtils.isEmpty(adEntity.getType())) {

                // 非跳转类型
                if (!TextUtils.isEmpty(adEntity.getVideoPicUrl())) {
                    // The share image is the video picture when one is set, otherwise the first
                    // entry of the image list, so that list must hold at least one item for ads
                    // with no video picture.
                    ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getVideoPicUrl(), "1");
                } else {
                    ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getImageList().get(0), "1");
                }
            } else if ("news".equals(adEntity.getType())) {
                // 图文资讯
                RequestParams params = new RequestParams();
                params.put("id", adEntity.getAdId());
                params.put("type", "news");
                params.put("platform", "1");
                // Same link lookup and reply checks as in openAd, but only the normal article is
                // ever opened from here.
                HttpHelper.postWithContextCopy(context, ApiUrls.completeLinkUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:

                                String jsonObj = (String) msg.obj;
                                if (!TextUtils.isEmpty(jsonObj)) {
                                    try {
                                        JSONObject json = new JSONObject(jsonObj);
                                        if ("1".equals(json.getString("status"))) {

                                            String link = json.getString("link");
                                            if (!TextUtils.isEmpty(link)) {
                                                //进入图文正常页
                                                WenZhangZuiZhongYeXinActivity.launch(context, adEntity.getAdId(), link);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });

            } else if ("bbs".equals(adEntity.getType())) {
                // 论坛
                Intent intent = new Intent(context, Showthread.class);
                Bundle bundle = new Bundle();
                bundle.putString("bbs_tid", adEntity.getAdId());
                bundle.putString("bbs_hui", "common");
                // Unlike openAd, no "tag" extra is ever put into this bundle.
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if ("atlas".equals(adEntity.getType())) {
                // 图集
                //进入图集正常页
                AtlasDetailsActivity.launchWithTag(context, adEntity.getAdId(), "0", "");

            } else if ("video".equals(adEntity.getType())) {
                // 视频
                RequestParams params = new RequestParams();
                params.put("id", adEntity.getAdId());
                params.put("type", "video");
                params.put("platform", "1");
                HttpHelper.postWithContextCopy(context, ApiUrls.completeLinkUrl, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:

                                String jsonObj = (String) msg.obj;
                                if (!TextUtils.isEmpty(jsonObj)) {
                                    try {
                                        JSONObject json = new JSONObject(jsonObj);
                                        if ("1".equals(json.getString("status"))) {

                                            String link = json.getString("link");
                                            if (!TextUtils.isEmpty(link)) {
                                                VideoDetailsActivity.startVideo(context, adEntity.getAdId(), "0", link);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });
            } else if ("other".equals(adEntity.getType())) {
                // 外链
                if (!TextUtils.isEmpty(adEntity.getAdClickUrl())) {

                    // Image choice matches the untyped branch above, but here it runs only when
                    // the click URL is non-empty.
                    if (!TextUtils.isEmpty(adEntity.getVideoPicUrl())) {
                        ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getVideoPicUrl(), "1");
                    } else {
                        ZhangHaoMiMaActivity.startCommonWebWithShare(context, adEntity.getAdTitle(), adEntity.getAdClickUrl(), adEntity.getImageList().get(0), "1");
                    }
                }
            } else if ("weex".equals(adEntity.getType())) {
                // weex页面：不做处理
            }
        }

    }

}
