/*
 * Turns each incoming push message into a system notification unless a message of the same kind
 * was already shown. onMessage parses the "body" JSON into a UMessage, sets the launcher badge
 * from the custom payload, then branches on the "pushType" extra. The kinds video, article, bbs
 * and other are identified by an id extra; a notice carries Base64-encoded JSON whose own pushType
 * picks a reply variant or a web link. For each kind, the list of earlier PushMessageBean entries
 * is read from CacheUtil under that kind's key and checked against the new message. A new message
 * gets the next notification id and an activity intent, and it is added to the cached list.
 */
package com.dramevik.circle.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.common.core.CacheUtil;
import com.dramevik.circle.R;
import com.dramevik.circle.config.AppConstants;
import com.dramevik.circle.bbsche360.luntan.DoubleDeckActivity;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.bean.PushMessageBean;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.utils.DateUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.net.utils.Base64;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push推送，自定义消息处理类
 *
 */
public class UmengPushCustomService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // The whole message arrives as JSON text in "body"; a missing or empty body makes the
            // method do nothing.
            String message = intent.getStringExtra("body");
            if (!TextUtils.isEmpty(message)) {
                UMessage msg = new UMessage(new JSONObject(message));
                Logger2.info("Tag", "message=" + message);//系统收到消息的原始内容
                String customStr = msg.custom;
                if (!TextUtils.isEmpty(customStr)) {
                    try {
                        JSONObject customBody = new JSONObject(customStr);
                        // The badge is applied only when it parses as a positive integer. A
                        // non-numeric badge makes Integer.parseInt throw NumberFormatException,
                        // which the inner catch (JSONException only) does not take, so it reaches
                        // the outer catch and no notification is shown.
                        if ((!TextUtils.isEmpty(customBody.optString("badge"))) && (Integer.parseInt(customBody.optString("badge")) > 0)) {
                            ShortcutBadger.applyCount(context, Integer.parseInt(customBody.optString("badge")));
                        }
                    } catch (JSONException e) {
                    }
                }
                //如是通知类型的消息，则根据通知类型进行不同的处理
                String pushType = msg.extra.get("pushType");
                // These locals are set only by the branch that matches below and are read again
                // when the intent is built and the list is saved; the other branches leave them
                // null, and pushId stays "" for notices.
                String noticeType = null;
                String pushId = "";
                String cacheKey=null;
                String bbsKey=null;
                String bbsPage=null;
                String bbsReplyId=null;
                String doubledeckTitle=null;
                String doubledeckUrl=null;
                String bbsTid=null;
                List<PushMessageBean> pushMsgList=null;
                // When true, the message is only logged and skipped: no notification, no new cache
                // entry.
                boolean isDup = false;//是否为重复的推送
                //判断为哪种推送
                if ("video".equals(pushType)) {//视频详情
                    pushId = msg.extra.get("vidTid");
                    cacheKey = AppConstants.PUSH_VIDEO;
                    // CacheUtil returns an untyped object that is cast to the list type; it is
                    // null when nothing of this kind has been saved yet, and the null check skips
                    // the loop.
                    pushMsgList = (List<PushMessageBean>) CacheUtil.get(cacheKey);
                    if (pushMsgList != null && pushMsgList.size() > 0) {
                        Logger2.info("Tag", "video====pushMsgList.size():" + pushMsgList.size());
                        for (int i = 0; i < pushMsgList.size(); i++) {
                            if (pushId.equals(pushMsgList.get(i).getPushId())) {
                                isDup = true;
                                break;
                            }
                        }
                    }
                } else if ("article".equals(pushType)) {//文章详情
                    pushId = msg.extra.get("newsId");
                    cacheKey = AppConstants.PUSH_ARTICLE;
                    pushMsgList = (List<PushMessageBean>) CacheUtil.get(cacheKey);
                    if (pushMsgList != null && pushMsgList.size() > 0) {
                        Logger2.info("Tag", "article====pushMsgList.size():" + pushMsgList.size());
                        for (int i = 0; i < pushMsgList.size(); i++) {
                            if (pushId.equals(pushMsgList.get(i).getPushId())) {
                                isDup = true;
                                break;
                            }
                        }
                    }
                } else if ("bbs".equals(pushType)) {//帖子
                    pushId = msg.extra.get("bbsId");
                    cacheKey = AppConstants.PUSH_BBS;
                    pushMsgList = (List<PushMessageBean>) CacheUtil.get(cacheKey);
                    if (pushMsgList != null && pushMsgList.size() > 0) {
                        Logger2.info("Tag", "bbs====pushMsgList.size():" + pushMsgList.size());
                        for (int i = 0; i < pushMsgList.size(); i++) {
                            if (pushId.equals(pushMsgList.get(i).getPushId())) {
                                isDup = true;
                                break;
                            }
                        }
                    }
                } else if ("other".equals(pushType)) {//其它链接组成的消息
                    // The id is URL-decoded before it is compared, and the decoded form is also
                    // what setPushId stores later, so both sides of the comparison are in decoded
                    // form; "a%2Fb" becomes "a/b".
                    String pushIdPath = URLDecoder.decode(msg.extra.get("pushId"), "UTF-8");
                    pushId = pushIdPath;
                    cacheKey = AppConstants.PUSH_OTHER;
                    pushMsgList = (List<PushMessageBean>) CacheUtil.get(cacheKey);
                    if (pushMsgList != null && pushMsgList.size() > 0) {
                        Logger2.info("Tag", "bbs====pushMsgList.size():" + pushMsgList.size());
                        for (int i = 0; i < pushMsgList.size(); i++) {
                            if (pushId.equals(pushMsgList.get(i).getPushId())) {
                                isDup = true;
                                break;
                            }
                        }
                    }
                } else if ("notice".equals(pushType)) {  //较为复杂的消息类型，内容通过BASE64编码，需要采用解码方式。
                    String interiorContent = msg.extra.get("pushJson");
                    if (!TextUtils.isEmpty(interiorContent)) {
                        // The decoded bytes are turned into text with the platform default
                        // charset.
                        String decodeString = new String(Base64.decodeBase64(interiorContent));
                        Logger2.error("pushTag", "pushJson 解码后 ： " + decodeString);
                        JSONObject json = new JSONObject(decodeString);
                        noticeType = JsonUtils.optString(json, "pushType");
                        // Reply notices leave pushId as "", so duplicates are found by matching
                        // the message text against each cached entry's content instead.
                        if ("bbs_reply_main_floor".equals(noticeType)) {  //回帖我的 包含主楼与次楼
                            bbsKey = JsonUtils.optString(json, "pushId");
                            bbsPage = JsonUtils.optString(json, "bbsPage");
                            bbsReplyId = JsonUtils.optString(json, "bbsReplyId");
                            cacheKey = AppConstants.PUSH_BBS_REPLY_MAIN;
                            pushMsgList = (List<PushMessageBean>) CacheUtil.get(cacheKey);
                            if (pushMsgList != null && pushMsgList.size() > 0) {
                                Logger2.info("Tag", "bbs====pushMsgList.size():" + pushMsgList.size());
                                for (int i = 0; i < pushMsgList.size(); i++) {
                                    if (msg.text.equals(pushMsgList.get(i).getContent())) {
                                        isDup = true;
                                        break;
                                    }
                                }
                            }
                        } else if ("bbs_reply_double_floor".equals(noticeType)) {  //回帖我的 包含百页百楼
                            // The floor title, page URL and thread id are kept for the
                            // DoubleDeckActivity intent built below.
                            doubledeckTitle = JsonUtils.optString(json, "floor");
                            doubledeckUrl = JsonUtils.optString(json, "doubledeckurl");
                            bbsTid = JsonUtils.optString(json, "bbs_tid");
                            cacheKey = AppConstants.PUSH_BBS_REPLY_DOUBLE;
                            pushMsgList = (List<PushMessageBean>) CacheUtil.get(cacheKey);
                            if (pushMsgList != null && pushMsgList.size() > 0) {
                                Logger2.info("Tag", "bbs====pushMsgList.size():" + pushMsgList.size());
                                for (int i = 0; i < pushMsgList.size(); i++) {
                                    if (msg.text.equals(pushMsgList.get(i).getContent())) {
                                        isDup = true;
                                        break;
                                    }
                                }
                            }
                        } else if("web_link".equals(noticeType)){ //web页面推送
                            Logger2.error("pushTag", "web_link:");
                            doubledeckTitle = JsonUtils.optString(json, "title");
                            doubledeckUrl = JsonUtils.optString(json, "url");
                            bbsTid= JsonUtils.optString(json, "bbs_tid");
                            Logger2.error("pushTag", "floor:    "+doubledeckTitle);
                            Logger2.error("pushTag", "doubledeckurl:   "+doubledeckUrl);
                        }
                    }
                }
                // An unknown pushType also reaches this point with isDup false, so it shows a
                // notification that has no tap intent and is not cached.
                if (!isDup) {
                    Logger2.info("Tag", "友盟展示");

                    // The stored id plus one: for example, a stored 7 gives this notification id
                    // 8, and 8 is saved after notify. Each notification therefore gets its own
                    // slot instead of replacing the previous one.
                    int notifyId = UserUtil.getNotifyId(context);
                    notifyId = notifyId + 1;
                    Logger2.info("Tag", "notifyId:" + notifyId);

                    String title = msg.title;
                    String content = msg.text;
                    // Stays "" for notices, because only the id-based kinds read and decode a
                    // "link" extra.
                    String umengLink = "";
                    Logger2.error("pushTag", "title    : " + title);
                    Logger2.error("pushTag", "content  : " + content);
                    //在此可以根据type的不同做出差异化处理
                    NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                    // Tapping removes the notification, and it uses the default sound.
                    mBuilder.setAutoCancel(true);// 点击通知后通知自动删除
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    mBuilder.setTicker(msg.ticker);
                    mBuilder.setContentText(content);
                    mBuilder.setContentTitle(title);
                    Intent intent_push = null;
                    Bundle bundle = null;
                    PushMessageBean pushMessageBean = new PushMessageBean();
                    if ("video".equals(pushType))  {  //视频详情
                        pushMessageBean.setPushType_bbs_reply(pushType);
                        // The link extra is URL-decoded and passed to the activity; it is also
                        // saved into the bean as its link.
                        umengLink = URLDecoder.decode(msg.extra.get("link"), "UTF-8");
                        Logger2.error("pushTag", "link     : " + umengLink);
                        intent_push = new Intent(context, VideoDetailsActivity.class);
                        bundle = new Bundle();
                        // The activity gets the literal "umeng" under videoId, and the real id
                        // under vidTid.
                        bundle.putString("videoId", "umeng");
                        bundle.putString("vidTid", pushId);
                        bundle.putString("video_whole_url", umengLink);

                    }else if ("article".equals(pushType)) {  //文章详情
                        pushMessageBean.setPushType_bbs_reply(pushType);
                        umengLink = URLDecoder.decode(msg.extra.get("link"), "UTF-8");
                        Logger2.error("pushTag", "link     : " + umengLink);
                        intent_push = new Intent(context, WenZhangZuiZhongYeXinActivity.class);
                        bundle = new Bundle();
                        bundle.putString("ArticleId", "umeng");
                        bundle.putString("newsId", pushId);
                        bundle.putString("news_whole_url", umengLink);

                    } else if ("bbs".equals(pushType)) {   //帖子
                        pushMessageBean.setPushType_bbs_reply(pushType);
                        umengLink = URLDecoder.decode(msg.extra.get("link"), "UTF-8");
                        Logger2.error("pushTag", "link     : " + umengLink);
                        intent_push = new Intent(context, Showthread.class);
                        bundle = new Bundle();
                        bundle.putString("bbs_tid", "umeng");
                        bundle.putString("bbsId", pushId);
                        bundle.putString("bbs_hui", "common");
                    }  else if ("other".equals(pushType)) {   //其它消息
                        pushMessageBean.setPushType_bbs_reply(pushType);
                        umengLink = URLDecoder.decode(msg.extra.get("link"), "UTF-8");
                        Logger2.error("pushTag", "link     : " + umengLink);
                        intent_push = new Intent(context, ZhangHaoMiMaActivity.class);
                        bundle = new Bundle();
                        bundle.putString("biaoti", title);
                        bundle.putString("path", umengLink);
                        bundle.putString("type", "2");
                    } else if ("notice".equals(pushType)) {
                        // Notices record their inner noticeType here, while the other kinds record
                        // the outer pushType.
                        pushMessageBean.setPushType_bbs_reply(noticeType);
                        if ("bbs_reply_main_floor".equals(noticeType)) {  //回帖我的  非百页百楼(次楼)
                            intent_push = new Intent(context, Showthread.class);
                            bundle = new Bundle();
                            bundle.putString("bbs_tid", bbsKey);
                            bundle.putString("bbs_hui", "bbs_reply");
                            bundle.putString("bbsPage", bbsPage);
                            bundle.putString("bbsReplyId", bbsReplyId);
                            bundle.putString("from_umeng", "umeng");
                        } else if ("bbs_reply_double_floor".equals(noticeType)) {   //回帖我的   百页百楼(主楼)
                            intent_push = new Intent(context, DoubleDeckActivity.class);
                            bundle = new Bundle();
                            bundle.putString("web_title", doubledeckTitle);
                            bundle.putString("web_url", doubledeckUrl);
                            bundle.putString("bbs_tid", bbsTid);
                            bundle.putString("from_umeng", "umeng");
                        }else if ("web_link".equals(noticeType)) { //推送web页面

                            Logger2.error("pushTag", "floor     : " + doubledeckTitle);
                            Logger2.error("pushTag", "doubledeckurl     : " + doubledeckUrl);
                            intent_push = new Intent(context, ZhangHaoMiMaActivity.class);
                            bundle = new Bundle();
                            bundle.putString("biaoti", doubledeckTitle);
                            bundle.putString("path", doubledeckUrl);
                            bundle.putString("type", "2");
                        }
                    }
                    // The extras and the tap action are attached only when a branch built an
                    // intent; otherwise the notification opens nothing when tapped.
                    if (intent_push != null) {
                        intent_push.putExtras(bundle);
                        // NEW_TASK is needed because the activity is started from a service
                        // context, not from an activity.
                        intent_push.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Logger2.info("Tag", "***************************");
                        // notifyId is also used as the request code. PendingIntents that differ
                        // only in extras count as equal, so reusing one request code would let
                        // FLAG_CANCEL_CURRENT cancel an earlier notification's intent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent_push, PendingIntent.FLAG_CANCEL_CURRENT);
                        mBuilder.setContentIntent(pendingIntent);
                    }

                    mNotifyManager.notify(notifyId, mBuilder.build());
                    // Saved only after notify succeeds, so an exception before this point leaves
                    // the stored id unchanged.
                    UserUtil.saveNotifyId(context, notifyId);
                    /**
                     * 缓存保存具有相同pushType的通知
                     */
                    if (null == pushMsgList) {
                        // The first message of a kind starts a new list; later ones are appended
                        // to the list that was read during the duplicate check.
                        pushMsgList = new ArrayList<PushMessageBean>();
                    }

                    pushMessageBean.setTitle(title);
                    pushMessageBean.setContent(content);
                    pushMessageBean.setPushType(pushType);
                    pushMessageBean.setPushId(pushId);
                    pushMessageBean.setFromPush("umeng");
                    pushMessageBean.setTime(DateUtils.getCurrentTime());
                    pushMessageBean.setLink(umengLink);
                    pushMsgList.add(pushMessageBean);
                    // The list is saved only for kinds that have a cache key; web_link and unknown
                    // types build the bean but do not keep it, so they are never caught as
                    // duplicates.
                    if ("video".equals(pushType)) {
                        Logger2.info("Tag", "存入数据");
                        CacheUtil.save(pushMsgList, cacheKey);
                        Logger2.info("Tag", "存入数据End");
                    } else if ("article".equals(pushType)) {
                        Logger2.info("Tag", "存入数据");
                        CacheUtil.save(pushMsgList, cacheKey);
                        Logger2.info("Tag", "存入数据End");
                    } else if ("bbs".equals(pushType)) {
                        Logger2.info("Tag", "存入数据");
                        CacheUtil.save(pushMsgList, cacheKey);
                        Logger2.info("Tag", "存入数据End");
                    } else if ("other".equals(pushType)) {
                        CacheUtil.save(pushMsgList, cacheKey);
                    } else if ("notice".equals(pushType)) {
                        if ("bbs_reply_main_floor".equals(noticeType)) {
                            CacheUtil.save(pushMsgList, cacheKey);
                        } else if ("bbs_reply_double_floor".equals(noticeType)) {
                            CacheUtil.save(pushMsgList, cacheKey);
                        }
                    }

                }else{
                    Logger2.info("Tag", "友盟过滤");
                }
            }
        } catch (Exception e) {
            // Any failure, such as malformed body JSON or a bad URL encoding, is printed, and the
            // message is dropped without a notification.
            e.printStackTrace();
        }
    }

}
