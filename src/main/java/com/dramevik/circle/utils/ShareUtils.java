/*
 * Shares an article link or a video through the umeng ShareAction to one of five SHARE_MEDIA
 * targets, copies text to the clipboard, and shows a bottom share dialog that ties these together.
 * Each platform method picks a thumbnail (a remote URL, or a local drawable when no URL is given),
 * wraps shareUrl as web or video media according to bbsShowType, and fires one share that reports
 * to the caller's listener. showShareDialog wires each button to dismiss the dialog, optionally
 * log an ad-share event, and then call the matching platform method with the same arguments it was
 * given.
 */
package com.dramevik.circle.utils;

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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevik.circle.R;
import com.dramevik.circle.launch.ZhangHaoMiMaActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享工具类
 */
public class ShareUtils {

    /**
     * Shares to SHARE_MEDIA.WEIXIN. bbsShowType "1" sends shareUrl as a web page with title,
     * thumbnail and description; "2" sends it as a video; any other value shares nothing and the
     * listener is never called. bbsShowType must be non-null here, since equals is called on it.
     */
    public static void shareToWeixin(Activity activity, String bbsShowType , String shareTitle, String shareSummary, String shareUrl, String thumbnailUrl, UMShareListener listener, int id){
        UMImage image = null;
        // A null or empty thumbnailUrl falls back to decoding the drawable resource id into a
        // bitmap; otherwise the image is built from the URL.
        if(TextUtils.isEmpty(thumbnailUrl)){
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
            image = new UMImage(activity, bitmap);//资源文件
        }else{
            image = new UMImage(activity, thumbnailUrl);//网络图片
        }

        if(bbsShowType.equals("1")){//文章
            //网页分享
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(shareSummary);//描述
            // shareSummary is sent both as the share text and as the web description.
            new ShareAction(activity).withText(shareSummary).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(listener).share();
        }else if(bbsShowType.equals("2")){//视频
            //视频分享
            UMVideo video = new UMVideo(shareUrl);
            video.setThumb(image);
            video.setTitle(shareTitle);
            video.setDescription(shareSummary);
            // For video the same title, summary and thumbnail are set on the UMVideo; only the
            // media type differs from the article branch.
            new ShareAction(activity).withMedia(video).withText(shareSummary).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(listener).share();
        }

    }


    /**
     * Same flow as shareToWeixin, targeting SHARE_MEDIA.WEIXIN_CIRCLE.
     */
    public static void shareToWeixinCircle(Activity activity, String bbsShowType , String shareTitle, String shareSummary, String shareUrl, String thumbnailUrl, UMShareListener listener,int id){
        UMImage image = null;
        if(TextUtils.isEmpty(thumbnailUrl)){
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
            image = new UMImage(activity, bitmap);//资源文件
        }else{
            image = new UMImage(activity, thumbnailUrl);//网络图片
        }

        if(bbsShowType.equals("1")){//文章
            //网页分享
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(shareSummary);//描述
            new ShareAction(activity).withText(shareSummary).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(listener).share();
        }else if(bbsShowType.equals("2")){//视频
            //视频分享
            UMVideo video = new UMVideo(shareUrl);
            video.setThumb(image);
            video.setTitle(shareTitle);
            video.setDescription(shareSummary);
            new ShareAction(activity).withMedia(video).withText(shareSummary).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(listener).share();
        }

    }

    /**
     * Same flow as shareToWeixin, targeting SHARE_MEDIA.QQ.
     */
    public static void shareToQq(Activity activity, String bbsShowType , String shareTitle, String shareSummary, String shareUrl, String thumbnailUrl, UMShareListener listener, int id){
        UMImage image = null;
        if(TextUtils.isEmpty(thumbnailUrl)){
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
            image = new UMImage(activity, bitmap);//资源文件
        }else{
            image = new UMImage(activity, thumbnailUrl);//网络图片
        }

        if(bbsShowType.equals("1")){//文章
            //网页分享
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(shareSummary);//描述
            new ShareAction(activity).withText(shareSummary).withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(listener).share();
        }else if(bbsShowType.equals("2")){//视频
            //视频分享
            UMVideo video = new UMVideo(shareUrl);
            video.setThumb(image);
            video.setTitle(shareTitle);
            video.setDescription(shareSummary);
            new ShareAction(activity).withMedia(video).withText(shareSummary).setPlatform(SHARE_MEDIA.QQ).setCallback(listener).share();
        }
    }


    /**
     * Same flow as shareToWeixin, targeting SHARE_MEDIA.QZONE.
     */
    public static void shareToQzone( Activity activity,String bbsShowType , String shareTitle, String shareSummary, String shareUrl, String thumbnailUrl, UMShareListener listener, int id){
        UMImage image = null;
        if(TextUtils.isEmpty(thumbnailUrl)){
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
            image = new UMImage(activity, bitmap);//资源文件
        }else{
            image = new UMImage(activity, thumbnailUrl);//网络图片
        }

        if(bbsShowType.equals("1")){//文章
            //网页分享
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(shareSummary);//描述
            new ShareAction(activity).withText(shareSummary).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(listener).share();
        }else if(bbsShowType.equals("2")){//视频
            //视频分享
            UMVideo video = new UMVideo(shareUrl);
            video.setThumb(image);
            video.setTitle(shareTitle);
            video.setDescription(shareSummary);
            new ShareAction(activity).withMedia(video).withText(shareSummary).setPlatform(SHARE_MEDIA.QZONE).setCallback(listener).share();
        }
    }

    /**
     * Same flow as shareToWeixin, targeting SHARE_MEDIA.SINA. It logs the summary, URL and
     * thumbnail first, and because it compares with "1".equals, a null bbsShowType simply shares
     * nothing here.
     */
    public static void shareToSina(Activity activity, String bbsShowType , String shareTitle, String shareSummary, String shareUrl, String thumbnailUrl, UMShareListener listener, int id){
        Logger2.error("guoTag"," shareToSina    : " + shareSummary +"\n"+shareUrl+"\n"+thumbnailUrl);
        UMImage image = null;
        if(TextUtils.isEmpty(thumbnailUrl)){
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
            image = new UMImage(activity, bitmap);//资源文件
        }else{
            image = new UMImage(activity, thumbnailUrl);//网络图片
        }

        if("1".equals(bbsShowType)){//文章
            //网页分享
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(shareTitle);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(shareSummary);//描述
            new ShareAction(activity).withText(shareSummary).withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(listener).share();
        }else if("2".equals(bbsShowType)){//视频
            //视频分享
            UMVideo video = new UMVideo(shareUrl);
            video.setThumb(image);
            video.setTitle(shareTitle);
            video.setDescription(shareSummary);
            new ShareAction(activity).withMedia(video).withText(shareSummary).setPlatform(SHARE_MEDIA.SINA).setCallback(listener).share();
        }
    }

    /**
     * 复制文本到剪贴板
     * @param label
     * @param text
     */
    public static void copyToClipboard(Activity activity,String label, String text) {

        // Only versions strictly newer than HONEYCOMB use the content ClipboardManager with a
        // labeled ClipData; HONEYCOMB itself and older use the legacy text clipboard, where label
        // is not used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // 得到剪贴板管理器
            ClipboardManager clipboard = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            //根据label生成ClipData
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
        // The confirmation toast is shown on both paths.
        ToastUtils.showNotice(activity,"已复制");
    }


    /**
     *  分享窗口相关
     * @param activity
     * @param mode          布局样式("1"时隐藏layout_circle并显示分割线)
     * @param bbsShowType   帖子类型 "1"普通帖子  "2"视频帖子
     * @param id
     * @param shareTitle
     * @param shareSummary
     * @param shareUrl
     * @param thumbnailUrl
     * @param listener
     * @param isAdList      是否统计分享广告事件
     */
    public static void showShareDialog(final Activity activity, final String mode, final String bbsShowType, int id, final String shareTitle, final String shareSummary, final String shareUrl, final String thumbnailUrl, final UMShareListener listener,final boolean isAdList) {
        //弹出 分享对话框,自定义窗口view
        View dialogView = LayoutInflater.from(activity).inflate( R.layout.dialog_share_calories, null);
        // The custom transparent style, together with the bottom gravity and MATCH_PARENT width
        // set below, makes the dialog a full-width sheet along the screen bottom.
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle1);//这里用透明窗口自定义的style
        dialog.setContentView(dialogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);//窗口显示在底部
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置窗口宽度为充满全屏
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; //设置窗口高度为包裹内容

        // The params object from getAttributes was edited in place; this call applies those edits
        // to the window.
        dialog.onWindowAttributesChanged(layoutParams);
        // Tapping outside or pressing back both dismiss the dialog without sharing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();


        //获取各个控件
        //微信好友
        LinearLayout lay_chat_friend = (LinearLayout)dialogView.findViewById(R.id.lay_chat_friend);
        //qq好友
        LinearLayout lay_qq = (LinearLayout)dialogView.findViewById(R.id.lay_qq);
        //微博
        LinearLayout lay_sina = (LinearLayout)dialogView.findViewById(R.id.lay_sina);
        //微信朋友圈
        LinearLayout lay_chat_circle= (LinearLayout)dialogView.findViewById(R.id.lay_chat_circle);
        //qq空间
        LinearLayout lay_qq_zone = (LinearLayout)dialogView.findViewById(R.id.lay_qq_zone);
        //复制链接
        LinearLayout lay_link = (LinearLayout)dialogView.findViewById(R.id.lay_link);
        //查看规则
        LinearLayout lay_rules = (LinearLayout)dialogView.findViewById(R.id.lay_rules);
        //关闭
        ImageView  iv_close= (ImageView) dialogView.findViewById(R.id.iv_close);
        // 卡路里数
        TextView tv_calories_number = (TextView) dialogView.findViewById(R.id.tv_calories_number);
        //分割线
        TextView tv_split_line = (TextView) dialogView.findViewById(R.id.tv_split_line);

        LinearLayout layout_circle = (LinearLayout)dialogView.findViewById(R.id.layout_circle);

        //"1"时隐藏layout_circle，显示分割线
        if ("1".equals(mode)) {
            // Only mode "1" hides layout_circle and shows the split line; any other mode, null
            // included, keeps the layout's own visibility.
            layout_circle.setVisibility(View.GONE);
            tv_split_line.setVisibility(View.VISIBLE);
        }


        //设置卡路里数
        CaloriesHelper.showCaloriesCount(activity, tv_calories_number);


        //查看规则
        lay_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every playing video is released before the network check, so playback stops even
                // when no page is opened.
                fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.releaseAllVideos();

                // Offline, only a toast appears and the dialog stays open; online,
                // ZhangHaoMiMaActivity is started with the rules page address under "path" and its
                // title under "biaoti".
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.showNotice(activity, activity.getResources().getString(R.string.network_err));
                } else {
                    Intent intent = new Intent(activity, ZhangHaoMiMaActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "https://bbs.forum.example/m/rule-page.html");
                    bundle.putString("biaoti", "卡路里规则");
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });


        //微信朋友
        lay_chat_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button dismisses first. When isAdList is true it logs a "分享广告" event
                // whose value joins title and URL with "|", e.g. title "Run" and URL "u" give
                // "Run|u". Last, it calls the matching platform method with the dialog's own
                // arguments.
                dialog.dismiss();
                if(isAdList){
                    StatisticsUtils.onEvent(activity, "分享广告", "微信好友", shareTitle + "|" + shareUrl);
                }
                // Passes the resource id through, so it is used as the thumbnail when thumbnailUrl
                // is empty.
                shareToWeixin(activity, bbsShowType, shareTitle, shareSummary, shareUrl, thumbnailUrl, listener, id);
            }
        });

        //qq好友
        lay_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isAdList){
                    StatisticsUtils.onEvent(activity, "分享广告", "qq好友", shareTitle + "|" + shareUrl);
                }
                shareToQq(activity, bbsShowType, shareTitle, shareSummary, shareUrl, thumbnailUrl, listener, id);
            }
        });

        //微博
        lay_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isAdList){
                    StatisticsUtils.onEvent(activity, "分享广告", "新浪微博", shareTitle + "|" + shareUrl);
                }
                shareToSina(activity, bbsShowType, shareTitle, shareSummary, shareUrl, thumbnailUrl, listener, id);
            }
        });

        //微信朋友圈
        lay_chat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isAdList){
                    StatisticsUtils.onEvent(activity, "分享广告", "微信朋友圈", shareTitle + "|" + shareUrl);
                }
                shareToWeixinCircle(activity, bbsShowType, shareTitle, shareSummary, shareUrl, thumbnailUrl, listener, id);
            }
        });

        //qq空间
        lay_qq_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(isAdList){
                    StatisticsUtils.onEvent(activity, "分享广告", "qq空间", shareTitle + "|" + shareUrl);
                }
                shareToQzone(activity, bbsShowType, shareTitle, shareSummary, shareUrl, thumbnailUrl, listener, id);
            }
        });

        //复制链接
        lay_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Copies shareUrl, with shareTitle as the clip label; this button logs no ad
                // event, even when isAdList is true.
                copyToClipboard(activity, shareTitle, shareUrl);
            }
        });

        //关闭窗口
        iv_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closes without sharing, so the listener is not called.
                dialog.dismiss();
            }
        });

    }




}
