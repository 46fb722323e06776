/*
 * Builds the title, text and image URL used when sharing a feed entry, logging each value under
 * the shareTag tag.
 */
package com.dramevik.circle.truckfriends;

import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.Logger2;

import java.util.List;

public class ShareTextHelper {

    /**
     * 获取分享的title
     */
    public static String getShareTitle(String user_name){
        Logger2.error("shareTag", "item share  title  :   分享 " + user_name + " 的卡友圈");
        return "转发 "+user_name+" 的卡友圈";
    }

    /**
     * 获取要分享的文字内容
     */
    public static String getShareContent(String content){
        // Blank content is replaced by a fixed default sentence.
        if (AppUtils.isBlank(content)) {
            content = "风里雨里，卡友圈等你！" ;
        }
        Logger2.error("shareTag", "item share  content  :   "+content);
        return content;
    }

    /**
     * 获取分享的图片
     */
    public static String getShareImage(List<String> imageList,String imageUrl){
        String url = "";
        // An explicit imageUrl wins, else the first list entry is used, else an empty string is
        // returned. For example, a blank imageUrl with [a, b] returns a.
        if (AppUtils.isBlank(imageUrl)){
            if (imageList != null && imageList.size() > 0) {
                url = imageList.get(0);
            }
        }else{
            url = imageUrl;
        }
        Logger2.error("shareTag", "item share  image  :   "+url);
        return url;
    }
}
