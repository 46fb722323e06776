/*
 * Receives Huawei push callbacks. When the push token changes, it uploads the token to the app
 * server. It turns each JSON payload into a system notification, and it cancels notifications the
 * user opens. The last accepted token is kept in UserUtil, so onToken only calls the server on a
 * change. onPushMsg reads the history list for the message's type from CacheUtil and drops a
 * message whose pushId is already there; otherwise it posts a notification (or opens a web page
 * for "other") and appends the message to that list. The Meizu receiver uses the same cache keys
 * and the same UserUtil notification counter, so a message recorded by either receiver is filtered
 * by both.
 */
package com.dramevik.circle.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.common.core.CacheUtil;
import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.nimlib.sdk.mixpush.HWPushMessageReceiver;
import com.dramevik.circle.R;
import com.dramevik.circle.config.AppConstants;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.bean.PushMessageBean;
import com.dramevik.circle.net.ApiUrls;
import com.dramevik.circle.net.HttpHelper;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.utils.Logger2;
import com.dramevik.circle.utils.NetworkUtils;
import com.dramevik.circle.utils.UserUtil;
import com.dramevik.chat.core.util.InstallUtil;
import com.dramevik.circle.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 华为推送接收
 */
public class HuaWeiPushReceiver extends HWPushMessageReceiver {
    /**
     * Called with the token the push service issued. It compares that token to the stored one and
     * starts an asynchronous upload only when they differ. A null stored token is never equal, so
     * the first registration uploads.
     */
    @Override
    public void onToken(Context context, final String token, Bundle bundle) {
        super.onToken(context, token, bundle);
        Logger2.info("Tag", "token:" + token + "===belongId:" + bundle.getString("belongId"));
        Logger2.info("Tag", "imei:" + NetworkUtils.getImei(context));
        //注册成功后，上传token
        String saveToken = UserUtil.getPushToken(context);

        Logger2.info("Tag", "saveToken:" + saveToken);
        //保存在本地的token与获取的token不一致时，也就是token变化时，上传token，否则不上传
        if (!token.equals(saveToken)) {
            Logger2.info("Tag","token != saveToken");
            //上传token至接口中，成功后将当前token保存至本地，失败后token不做保存
            StringBuilder sbUrl = new StringBuilder();
            // The token is appended directly after ApiUrls.pushInfoUrl, so that URL must end with
            // the name of the token query parameter. None of the appended values are URL-encoded.
            sbUrl.append(ApiUrls.pushInfoUrl).append(token)
                    .append("&imei=").append(NetworkUtils.getImei(context))
                    .append("&version=").append(InstallUtil.getCachedVersionName(context));

            Logger2.info("Tag", "推送url：" + sbUrl.toString());

            // The Handler receives the request outcome: what 0 means the request failed, and what
            // 1 carries the server body as a String in obj. Only a body of exactly "1" stores the
            // token. A body of "0", any other body, an empty body or a failed request all leave
            // the stored token unchanged, so the next onToken with the same token uploads again.
            HttpHelper.request(context, sbUrl.toString(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Logger2.info("Tag", "1===");
                    switch (msg.what) {
                        case 0://token上传失败
                            Logger2.info("Tag", "token上传失败！");
                            break;
                        case 1:
                            String result = (String) msg.obj;
                            Logger2.info("Tag", "result:" + result);
                            if (!TextUtils.isEmpty(result)) {
                                Logger2.info("Tag","result不为空");
                                if ("1".equals(result)) {
                                    Logger2.info("Tag", "token上传成功！");
                                    // The token is saved only here, after the server accepts it,
                                    // not before the request; this is what makes a failed upload
                                    // repeat on the next onToken.
                                    UserUtil.savePushToken(context, token);
                                } else if ("0".equals(result)) {
                                    Logger2.info("Tag", "token上传失败！");
                                }
                            } else {
                                Logger2.info("Tag", "result为空");
                            }
                            break;
                    }
                }
            });
        }else{
            Logger2.info("Tag","token == saveToken");
        }
    }

    /**
     * Parses the payload as UTF-8 JSON with the keys pushType, pushId, link, title and content. A
     * missing key makes getString throw, and every exception is caught at the end, so such a
     * message shows nothing and is not recorded. Returns false on every path.
     */
    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        try {
            String text = new String(bytes, "UTF-8");
            Logger2.info("Tag", text);
            if (!TextUtils.isEmpty(text)) {
                JSONObject jsonObject = new JSONObject(text);
                String push_type = jsonObject.getString("pushType");

                String push_id = null;
                // Only "other" ids are URL-decoded. For every other type pushId is used as sent,
                // and it is compared as is against the stored ids.
                if ("other".equals(push_type)) {
                    try {
                        push_id = URLDecoder.decode(jsonObject.getString("pushId"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    push_id = jsonObject.getString("pushId");
                }

                String url_link = jsonObject.getString("link");

                // The link is decoded for every type. If decoding throws, the link becomes null
                // and is stored that way.
                try {
                    url_link = URLDecoder.decode(url_link, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url_link = null;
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
                    Logger2.info("Tag", "华为展示");
                    // The notification id is the last saved id plus one; for example, a stored 5
                    // gives 6. It serves both as the notify id and as the PendingIntent request
                    // code, so each notification keeps its own intent. It is written back only
                    // when a notification is actually posted.
                    int id = UserUtil.getNotifyId(context);
                    id += 1;

                    String title = jsonObject.getString("title");
                    String content = jsonObject.getString("content");
                    NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);

                    //点击后取消通知
                    notifyBuilder.setAutoCancel(true);

                    notifyBuilder.setSmallIcon(R.mipmap.ic_launcher);

                    //开启声音
                    notifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    notifyBuilder.setContentText(content);
                    notifyBuilder.setContentTitle(title);

                    Intent intentTo = null;
                    Bundle extras = null;
                    // Each content type opens its own activity and passes the id and link under
                    // that activity's extra keys. In each case the first extra is set to the
                    // literal "huawei" rather than an id. The bbs case passes no link.
                    if ("video".equals(push_type)) {
                        intentTo = new Intent(context, VideoDetailsActivity.class);

                        extras = new Bundle();
                        extras.putString("videoId", "huawei");
                        extras.putString("vidTid", push_id);
                        extras.putString("video_whole_url", url_link);

                    } else if ("article".equals(push_type)) {
                        intentTo = new Intent(context, WenZhangZuiZhongYeXinActivity.class);

                        extras = new Bundle();
                        extras.putString("ArticleId", "huawei");
                        extras.putString("newsId", push_id);
                        extras.putString("news_whole_url", url_link);

                    } else if ("bbs".equals(push_type)) {
                        intentTo = new Intent(context, Showthread.class);

                        extras = new Bundle();
                        extras.putString("bbs_tid", "huawei");
                        extras.putString("bbsId", push_id);
                        extras.putString("bbs_hui", "common");

                    } else if ("other".equals(push_type)) {

                        // For "other", the web page is started right away from the receiver with
                        // the decoded link. No notification is posted, because intentTo stays
                        // null.
                        ZhangHaoMiMaActivity.startCommonWeb(context, title, url_link, "2");
                    }

                    //没有可打开的页面时不发通知，但仍记录消息用于去重
                    if (intentTo != null) {
                        intentTo.putExtras(extras);
                        intentTo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with the same
                        // request code, so a reused id carries the newest extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intentTo, PendingIntent.FLAG_CANCEL_CURRENT);
                        notifyBuilder.setContentIntent(pendingIntent);
                        notifyManager.notify(id, notifyBuilder.build());
                        UserUtil.saveNotifyId(context, id);
                    }

                    // The first message of a type starts a new list. A message of an unknown type
                    // is added to this list, but none of the saves below match its type, so it is
                    // not persisted.
                    if (pushMsgList == null) {
                        pushMsgList = new ArrayList<PushMessageBean>();
                    }

                    PushMessageBean pushMessageBean = new PushMessageBean();
                    pushMessageBean.setTitle(title);
                    pushMessageBean.setContent(content);
                    pushMessageBean.setPushType(push_type);
                    pushMessageBean.setFromPush("huawei");
                    pushMessageBean.setTime(DateUtils.getCurrentTime());
                    pushMessageBean.setLink(url_link);
                    pushMessageBean.setPushId(push_id);

                    // The whole list is written back under the type's key. This code only appends,
                    // so the list grows by one entry for each new message.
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
                    Logger2.info("Tag", "华为过滤");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * When a notification is opened or one of its buttons is clicked, this cancels it by the
     * pushNotifyId extra. A missing extra defaults to 0, which is skipped. The superclass is
     * called for every event afterwards.
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        Logger2.info("Tag", "onEvent===");
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            Logger2.info("Tag", content);
        }

        super.onEvent(context, event, extras);
    }

    /**
     * Only logs whether the push connection is up or down.
     */
    @Override
    public void onPushState(Context context, boolean b) {
        try {
            Logger2.info("Tag", "onPushState： " + (b ? "Connected" : "Disconnected"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
