/*
 * Receives Meizu push callbacks. Most of them only log; the work is done in onMessage(Context,
 * String), which handles pass-through messages. That method splits a '#'-separated string into
 * title, content, type, id and link fields and checks the id against the history list for its type
 * in CacheUtil. For a new message it posts a notification (or opens a web page for "other") and
 * appends the message to the list. It shares the cache keys and the UserUtil notification counter
 * with the Huawei receiver, so a message already recorded by either receiver is filtered here too.
 */
package com.dramevik.circle.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.common.core.CacheUtil;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.dramevik.circle.R;
import com.dramevik.circle.config.AppConstants;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.bean.PushMessageBean;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.circle.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 魅族推送
 */
public class MeiZuPushReceiver extends MzPushMessageReceiver {

    /**
     * Only logs the registration id; nothing is uploaded or stored, unlike the Huawei token
     * handling.
     */
    @Override
    public void onRegister(Context context, String pushId) {
        String content = "onRegister pushID " + pushId;
        Logger2.info("Tag", content);
    }

    @Override
    public void onUnRegister(Context context, boolean b) {
        Logger2.info("Tag","onUnRegister " + b);

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Logger2.info("Tag","onRegisterStatus " + registerStatus + " " + context.getPackageName());

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Logger2.info("Tag","onUnRegisterStatus "+unRegisterStatus+" "+context.getPackageName());

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Logger2.info("Tag","onSubTagsStatus "+subTagsStatus+" "+context.getPackageName());


    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Logger2.info("Tag","onSubAliasStatus "+subAliasStatus+" "+context.getPackageName());

    }

    /**
     * setmLargIcon gives the launcher icon as the large icon to notifications that the Meizu SDK
     * builds itself.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        pushNotificationBuilder.setmLargIcon(R.mipmap.ic_launcher);
    }

    /**
     * This and the other SDK notification callbacks below only log their arguments and take no
     * further action.
     */
    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        Logger2.info("Tag", "onNotificationArrived title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
        Logger2.info("Tag", "onNotificationClicked title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {

        Logger2.info("Tag", "onNotificationDeleted title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);

    }

    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        Logger2.info("Tag", "onNotifyMessageArrived messsage " + s);

    }

    /**
     * 接收应用内消息
     */
    @Override
    public void onMessage(Context context, Intent intent) {
    }

    /**
     * Expects the fields in this order: title#content#type#id#base#query. split drops trailing
     * empty fields, and a '#' inside the title or content shifts every later field, so those
     * values must not contain '#'. A message with fewer than four fields throws, and the outer
     * catch ends the call without showing or recording anything.
     */
    @Override
    public void onMessage(Context context, String message) {
        // 接收服务器推送的透传消息
        Logger2.info("Tag", "onMessage " + message);
        try {
            if (!TextUtils.isEmpty(message)) {
                String[] strArr = message.split("#");
                // Field 2 is the type and field 3 is the id. For "other" the id is URL-decoded; if
                // decoding throws, the id stays null.
                String push_type = strArr[2];

                String push_id = null;
                if ("other".equals(push_type)) {
                    try {
                        push_id = URLDecoder.decode(strArr[3], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    push_id = strArr[3];
                }

                boolean pushState = false;
                List<PushMessageBean> pushMsgList = null;
                //判断推送展示去重
                if ("video".equals(push_type)) {

                    pushMsgList = (List<PushMessageBean>) CacheUtil.readObject(AppConstants.PUSH_VIDEO);

                    if (pushMsgList != null && pushMsgList.size() > 0) {

                        Logger2.info("Tag", "video====pushMsgList.size():" + pushMsgList.size());

                        for (int i = 0; i < pushMsgList.size(); i++) {
                            if (push_id.equals(pushMsgList.get(i).getPushId())) {
                                pushState = true;
                                break;
                            }
                        }
                    }

                } else if ("article".equals(push_type)) {

                    pushMsgList = (List<PushMessageBean>) CacheUtil.readObject(AppConstants.PUSH_ARTICLE);

                    if (pushMsgList != null && pushMsgList.size() > 0) {

                        Logger2.info("Tag", "article====pushMsgList.size():" + pushMsgList.size());

                        for (int i = 0; i < pushMsgList.size(); i++) {
                            if (push_id.equals(pushMsgList.get(i).getPushId())) {
                                pushState = true;
                                break;
                            }
                        }
                    }

                } else if ("bbs".equals(push_type)) {

                    pushMsgList = (List<PushMessageBean>) CacheUtil.readObject(AppConstants.PUSH_BBS);

                    if (pushMsgList != null && pushMsgList.size() > 0) {

                        Logger2.info("Tag", "bbs====pushMsgList.size():" + pushMsgList.size());

                        for (int i = 0; i < pushMsgList.size(); i++) {
                            if (push_id.equals(pushMsgList.get(i).getPushId())) {
                                pushState = true;
                                break;
                            }
                        }

                    }

                } else if ("other".equals(push_type)) {

                    pushMsgList = (List<PushMessageBean>) CacheUtil.readObject(AppConstants.PUSH_OTHER);

                    if (pushMsgList != null && pushMsgList.size() > 0) {

                        Logger2.info("Tag", "bbs====pushMsgList.size():" + pushMsgList.size());

                        for (int i = 0; i < pushMsgList.size(); i++) {
                            if (push_id.equals(pushMsgList.get(i).getPushId())) {
                                pushState = true;
                                break;
                            }
                        }

                    }

                }

                //不重复的消息进行展示，否则不展示
                if (!pushState) {
                    Logger2.info("Tag", "魅族展示");
                    // The new id is the stored counter plus one; for example, a stored 5 gives 6.
                    // It is used as both the notify id and the PendingIntent request code. It is
                    // saved back only when a notification is posted, so "other" messages do not
                    // advance it.
                    int id = UserUtil.getNotifyId(context);
                    id += 1;

                    String title = strArr[0];
                    String content = strArr[1];
                    NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);

                    //点击后取消通知
                    notifyBuilder.setAutoCancel(true);

                    notifyBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    //开启声音
                    notifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    notifyBuilder.setContentText(content);
                    notifyBuilder.setContentTitle(title);

                    String url_link = null;
                    Intent intentTo = null;
                    Bundle extras = null;
                    if ("video".equals(push_type)) {
                        intentTo = new Intent(context, VideoDetailsActivity.class);

                        extras = new Bundle();
                        extras.putString("videoId", "meizu");
                        extras.putString("vidTid", push_id);

                        // The link is rebuilt from fields 4 and 5, with every '-' in field 5
                        // turned into '&'. For example, "base" and "a=1-b=2" give "base?a=1&b=2",
                        // so a '-' inside a query value also becomes '&'. Video and article
                        // messages therefore need six fields; with fewer, the index throws before
                        // anything is posted or saved.
                        url_link = strArr[4] + "?" + strArr[5].replace("-", "&");
                        extras.putString("video_whole_url", url_link);

                    } else if ("article".equals(push_type)) {
                        intentTo = new Intent(context, WenZhangZuiZhongYeXinActivity.class);

                        extras = new Bundle();
                        extras.putString("ArticleId", "meizu");
                        extras.putString("newsId", push_id);

                        url_link = strArr[4] + "?" + strArr[5].replace("-", "&");
                        extras.putString("news_whole_url", url_link);

                    } else if ("bbs".equals(push_type)) {
                        intentTo = new Intent(context, Showthread.class);

                        extras = new Bundle();
                        extras.putString("bbs_tid", "meizu");
                        extras.putString("bbsId", push_id);
                        // The bbs case uses no link, so its history entry stores a null link.
                        extras.putString("bbs_hui", "common");

                    } else if ("other".equals(push_type)) {
                        // For "other", field 4 is the whole URL-encoded link. It is decoded (null
                        // if decoding throws) and opened at once in the web page. No notification
                        // is built, because intentTo stays null.
                        url_link = strArr[4];
                        try {
                            url_link = URLDecoder.decode(url_link, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            url_link = null;
                        }
                        ZhangHaoMiMaActivity.startCommonWeb(context, title, url_link, "2");
                    }

                    //没有可打开的页面时不发通知，但仍记录消息用于去重
                    if (intentTo != null) {
                        intentTo.putExtras(extras);
                        intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request
                        // code, so the notification carries these extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intentTo, PendingIntent.FLAG_CANCEL_CURRENT);
                        notifyBuilder.setContentIntent(pendingIntent);
                        notifyManager.notify(id, notifyBuilder.build());
                        UserUtil.saveNotifyId(context, id);
                    }

                    // The message is recorded even when no notification was posted, so an "other"
                    // message with the same id is filtered the next time. An unknown type builds a
                    // list here but never saves it.
                    if (pushMsgList == null) {
                        pushMsgList = new ArrayList<PushMessageBean>();
                    }

                    PushMessageBean pushMessageBean = new PushMessageBean();
                    pushMessageBean.setTitle(title);
                    pushMessageBean.setContent(content);
                    pushMessageBean.setPushType(push_type);
                    pushMessageBean.setPushId(push_id);
                    pushMessageBean.setFromPush("meizu");
                    pushMessageBean.setTime(DateUtils.getCurrentTime());
                    pushMessageBean.setLink(url_link);

                    // This code only appends, so each type's list grows by one entry for each new
                    // message. The save writes the whole list back under the same key it was read
                    // from.
                    pushMsgList.add(pushMessageBean);

                    if ("video".equals(push_type)) {
                        CacheUtil.saveObject(pushMsgList, AppConstants.PUSH_VIDEO);
                    } else if ("article".equals(push_type)) {
                        CacheUtil.saveObject(pushMsgList, AppConstants.PUSH_ARTICLE);
                    } else if ("bbs".equals(push_type)) {
                        CacheUtil.saveObject(pushMsgList, AppConstants.PUSH_BBS);
                    } else if ("other".equals(push_type)) {
                        CacheUtil.saveObject(pushMsgList, AppConstants.PUSH_OTHER);
                    }

                } else {
                    Logger2.info("Tag", "魅族过滤");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
