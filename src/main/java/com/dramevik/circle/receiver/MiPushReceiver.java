/*
 * Handles push SDK callbacks. Registration and command results are logged, and a successful
 * registration stores the returned id in the app's shared preferences. A tapped notification is
 * routed to a screen chosen by its extras. The extra pushType decides the route: video, article,
 * bbs and other URL-decode the link extra and open a video page, article page, thread page or web
 * page. The notice type base64-decodes the pushJson extra, and the JSON's own pushType picks a
 * main-floor reply, a double-floor reply or a web link. Every activity is started with
 * FLAG_ACTIVITY_NEW_TASK because it is launched from a receiver, not from an activity.
 */
package com.dramevik.circle.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.dramevik.circle.bbsche360.luntan.DoubleDeckActivity;
import com.dramevik.circle.bbsche360.luntan.Showthread;
import com.dramevik.circle.bbsche360.wenzhang.WenZhangZuiZhongYeXinActivity;
import com.dramevik.circle.headlines.activity.VideoDetailsActivity;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.JsonUtils;
import com.dramevik.circle.utils.Logger2;
import com.umeng.socialize.net.utils.Base64;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushReceiver extends MiPushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages are only logged; nothing is routed from here.
        Logger2.info("Tag", "onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger2.info("Tag", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when the list is null or empty; for a register
        // command it holds the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success, and only then is the id saved. commit writes
            // synchronously, so the id is stored before this callback returns. A failed
            // registration leaves any earlier saved id untouched.
            if (message.getResultCode() == 0L) {
                Logger2.info("Tag","小米推送注册成功");
                SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("xiaomi_mRegId", cmdArg1);
                editor.commit();
            } else {
                Logger2.info("Tag","注册失败");
            }
        } else {
            Logger2.info("Tag", "onCommandResult is called. " + message.getReason());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger2.info("Tag", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Same first-argument extraction as in the register callback; for set-alias the argument
        // is the alias that was set.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                Logger2.info("Tag", "mRegId:" + cmdArg1 + "注册成功");
            } else {
                Logger2.info("Tag","注册失败");
            }
        } else if ("set-alias".equals(command)) {  //设置别名
            // Only a successful set-alias is logged; a failed one produces no output here.
            if (message.getResultCode() == 0L) {
                Logger2.error("devTag", "小米推送别名设置成功 ： " + arguments.get(0));
            }
        } else {
            Logger2.info("Tag", "onCommandResult is called. " + message.getReason());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival is only logged; navigation happens when the notification is tapped.
        Logger2.info("Tag", message.toString());
    }

    /**
     * 小米推送通知被点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger2.info("Tag", "onNotificationMessageClicked is called. " + message.toString());
        if (!TextUtils.isEmpty(message.toString())) {
            Logger2.error("devTag", "小米推送message： " + message.toString());
            // The pushType extra selects the branch. A missing or unrecognised value matches none
            // of them, so the tap opens nothing.
            String pushType = message.getExtra().get("pushType");
            Logger2.info("Tag","小米展示");
            if ("video".equals(pushType)) {
                String pushId = message.getExtra().get("pushId");
                String link = message.getExtra().get("link");
                String video_whole_url = null;
                try {
                    video_whole_url = URLDecoder.decode(link, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, VideoDetailsActivity.class);
                Bundle bundle = new Bundle();

                // videoId receives a fixed literal, not the pushed id; the pushed id travels as
                // vidTid alongside the decoded URL.
                bundle.putString("videoId", "xiaomi");
                bundle.putString("vidTid", pushId);
                bundle.putString("video_whole_url", video_whole_url);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("article".equals(pushType)) {
                String pushId = message.getExtra().get("pushId");
                String link = message.getExtra().get("link");
                String news_whole_url = null;
                try {
                    news_whole_url = URLDecoder.decode(link, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //文章最终页面
                Intent intent = new Intent(context, WenZhangZuiZhongYeXinActivity.class);
                Bundle bundle = new Bundle();
                // Same layout as the video branch: ArticleId gets the fixed literal, and the
                // pushed id goes in newsId.
                bundle.putString("ArticleId", "xiaomi");
                bundle.putString("newsId", pushId);
                bundle.putString("news_whole_url", news_whole_url);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("bbs".equals(pushType)) {
                String pushId = message.getExtra().get("pushId");
                String link = message.getExtra().get("link");
                String bbs_whole_url = null;
                try {
                    // A missing link leaves bbs_whole_url null rather than reaching the decoder.
                    if (link != null) {
                        bbs_whole_url = URLDecoder.decode(link, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, Showthread.class);
                Bundle bundle = new Bundle();
                // The thread page gets the fixed literal in bbs_tid, the pushed id in bbsId, and
                // reply mode "common".
                bundle.putString("bbs_tid", "xiaomi");
                bundle.putString("bbsId", pushId);
                bundle.putString("bbs_hui", "common");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("other".equals(pushType)) {
                String pushId = message.getExtra().get("pushId");
                String link = message.getExtra().get("link");
                String other_whole_url = null;
                try {
                    other_whole_url = URLDecoder.decode(link, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                Bundle bundle = new Bundle();
                // The notification title becomes biaoti and the decoded link becomes path, with
                // type "2". These are the same three keys the web_link branch fills, so both open
                // the same web screen.
                bundle.putString("biaoti", message.getTitle());
                bundle.putString("path", other_whole_url);
                bundle.putString("type", "2");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("notice".equals(pushType)) {
                String jsonText = message.getExtra().get("pushJson");
                // An empty or missing pushJson skips navigation entirely.
                if (!TextUtils.isEmpty(jsonText)) {
                    byte[] decodeBytes ;
                    decodeBytes = Base64.decodeBase64(jsonText);
                    // The decoded bytes become a String in the platform default charset, which is
                    // UTF-8 on Android, before JSON parsing.
                    String decodeString = new String(decodeBytes);
                    Logger2.error("devTag", "pushJson 解码后 ： " + decodeString);
                    try {
                        JSONObject rootJson = new JSONObject(decodeString);
                        // This pushType comes from inside the decoded JSON and is separate from
                        // the outer extra that led into the notice branch.
                        String pushType1 = JsonUtils.optString(rootJson, "pushType");
                        if ("bbs_reply_main_floor".equals(pushType1)) {
                            String bbsTid = JsonUtils.optString(rootJson, "pushId");
                            String bbsPage = JsonUtils.optString(rootJson, "bbsPage");
                            String bbsReplyId = JsonUtils.optString(rootJson, "bbsReplyId");
                            //正常的帖子回复，跳转到帖子详情页面
                            Intent intent = new Intent(context, Showthread.class);
                            Bundle bundle = new Bundle();
                            // The thread opens in "bbs_reply" mode with the page number and reply
                            // id, plus the same from_umeng marker as the double-floor branch.
                            bundle.putString("bbs_tid", bbsTid);
                            bundle.putString("bbs_hui", "bbs_reply");
                            bundle.putString("bbsPage", bbsPage);
                            bundle.putString("bbsReplyId", bbsReplyId);
                            bundle.putString("from_umeng", "umeng");
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if ("bbs_reply_double_floor".equals(pushType1)) {
                            // The floor value is used as the page title and doubledeckurl as the
                            // page URL for the double-floor screen.
                            String floor = JsonUtils.optString(rootJson, "floor");
                            String doubledeckurl = JsonUtils.optString(rootJson, "doubledeckurl");
                            String bbs_tid = JsonUtils.optString(rootJson, "bbs_tid");
                            //双层回复，跳转到双楼详情页
                            Intent intent = new Intent(context, DoubleDeckActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("web_title", floor);
                            bundle.putString("web_url", doubledeckurl);
                            bundle.putString("bbs_tid", bbs_tid);
                            bundle.putString("from_umeng", "umeng");
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if ("web_link".equals(pushType1)) {
                            Logger2.error("devTag", " web_link ： ");
                            String title = JsonUtils.optString(rootJson, "title");
                            String url = JsonUtils.optString(rootJson, "url");
                            Logger2.error("devTag", " floor ： " + title);
                            Logger2.error("devTag", " doubledeckurl ： " + url);
                            // Opens the same screen and extras as the "other" branch, but the
                            // title and URL come from the JSON instead of the notification and
                            // link extra.
                            Intent intent = new Intent(context, ZhangHaoMiMaActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("biaoti", title);
                            bundle.putString("path", url);
                            bundle.putString("type", "2");
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is logged and nothing opens. An unrecognised inner
                        // pushType also opens nothing, without logging.
                        e.printStackTrace();
                        Logger2.error("devTag", " JSONException ： ");
                    }
                }
            }
        }

    }
}
