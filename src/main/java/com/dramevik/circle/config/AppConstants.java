/*
 * Shared constants: numeric id strings, file name parts and folders for saved video and images,
 * thumbnail size, host labels, channel and push tags, ad markers and two timeouts. All but the two
 * timeout fields are static final literals, so Java inlines them into callers at compile time and
 * a changed value needs those callers recompiled.
 */
package com.dramevik.circle.config;

public class AppConstants {
    /**
     * Each id is a String, so matching one against a runtime value needs equals rather than ==.
     */
    public static final String SDK_APP_ID_A = "100896825";
    public static final String SDK_APP_ID_B = "112592118";
    public static final String SDK_APP_ID_C = "100896861";
    public static final String SDK_APP_ID_D = "100304815";
    public static final String SDK_APP_ID_E = "100304826";
    public static final String SDK_APP_ID_F = "106104765";
    public static final String SDK_APP_ID_G = "106116379";
    public static final String SDK_APP_ID_H = "106120304";
    public static final String SDK_APP_ID_I = "106104815";
    public static final  String SDK_APP_ID_J = "106328674";
    public static final  String SDK_APP_ID_K = "106124125";
    public static final  String SDK_APP_ID_L = "106114457";
    public static final  String SDK_APP_ID_M = "106102900";
    /**
     * Prefix and extension are bare parts; joined as prefix + name + extension, a name of 123
     * gives video_123.mp4, and with TEMP_FILE_PREFIX it gives temp_123.mp4.
     */
    public static final String VIDEO_FILE_PREFIX = "video_";
    public static final String TEMP_FILE_PREFIX = "temp_";
    public static final String VIDEO_FILE_EXTENSION = ".mp4";
    public static final String IMAGE_EXTENSION = ".jpg";
    /**
     * Both folders begin with a slash and have none at the end, so a root such as /sdcard gives
     * /sdcard/truckfriends/video.
     */
    public static final String VIDEO_DIR = "/truckfriends/video"; //文件夹path
    public static final String IMAGE_DIR = "/truckfriends/image"; //文件夹path
    public static final int MEDIA_MODE_2 = 2;
    public static final int MEDIA_MODE_1 = 1;
    public static final int MEDIA_MODE_0 = 0;
    public static final int THUMB_WIDTH = 480;
    public static final int THUMB_HEIGHT = 480;

    public static final String PLATFORM_NAME = "Android";
    public static final String CHANNEL_ERSHOUCHE = "ershouche"; //二手车
    public final static String CHANNEL_DOU11 = "dou11";
    /**
     * Each host constant holds one label with no dots or scheme; SITE_DOMAIN is uppercase, and
     * String.equals is case-sensitive even though host names are not.
     */
    public static final String FACE_HOST = "face-portal-example";
    public static final String IMAGE_HOST = "img1-portal-example";
    public static final String PERIPHERAL_CHANNEL = "peripheral";
    public final static String SITE_DOMAIN = "PORTAL.EXAMPLE";
    /**
     * Matches the platform's external video content URI string; Uri.parse turns it into a Uri for
     * ContentResolver queries.
     */
    public final static String VIDEO_MEDIA_URI = "content://media/external/video/media";

    /**
     * Values repeat across these five modes: MODE_AF equals MODE_AC at 0 and MODE_AG equals
     * MODE_AD at 1, so an int alone cannot tell them apart.
     */
    public static final int MODE_AC = 0;
    public static final int MODE_AD = 1;
    public static final int MODE_AE = 2;
    public static final int MODE_AF = 0;
    public static final int MODE_AG = 1;

    public static final String CUSTOMER_CHANNEL = "customer";
    public static final String NEWS_RECOMMEND_CHANNEL = "newsRecommend";
    public static final String NEWS_MENU_CHANNEL = "newsMenu";
    public static final String NEWS_MENU_MORE_CHANNEL = "newsMenuMore";
    /**
     * Lowercase unlike its camelCase neighbours, and String comparison is case-sensitive, so
     * newsChannel would not match it.
     */
    public static final String NEWS_CHANNEL = "newschannel";
    public static final String SALES_CHANNEL = "salesChannel";
    public static final String KEEP_CAR_CHANNEL = "keepCarChannel";
    public static final String EVALUATE_CHANNEL = "evaluateChannel";
    public static final String POLICY_CHANNEL = "policyChannel";
    public static final String LOGISTICS_CHANNEL = "logisticsChannel";
    public static final String USER_INTEREST_CUSTOMIZED = "UserInterestCustomized";

    public static final String SDK_APP_ID_AB = "372984";
    public static final String PUSH_VIDEO = "pushVideo";
    public static final String PUSH_ARTICLE = "pushArticle";
    public static final String PUSH_BBS = "pushBbs";
    public static final String PUSH_OTHER = "pushOther";
    public static final String PUSH_BBS_REPLY_MAIN = "pushBbsReplyMain";
    public static final String PUSH_BBS_REPLY_DOUBLE = "pushBbsReplyDouble";

    public static final String BBS_IMAGE = "bbsimage";
    public static final String BBS_HOST = "bbs-portal-example";

    public final static String AD_TYPE = "ad";
    //圈子广告
    public final static String CIRCLE_AD_TYPE = "cirlceAd";
    /**
     * A String, so a check against it needs equals("1"), not a comparison with the int 1.
     */
    public final static String AD_FLAG = "1";
    public static final String SDK_APP_ID_E2 = "135822725";
    public static final String SDK_APP_ID_F2 = "100308342";
    public static final String SDK_APP_ID_G2 = "100300724";
    public static final String SDK_APP_ID_H2 = "100296750";
    public static final String SDK_APP_ID_I2 = "100304547";
    public static final String SDK_APP_ID_J2 = "100296793";
    public static final String SDK_APP_ID_K2 = "101512207";
    public static final String SDK_APP_ID_L2 = "100300854";
    public static final String SDK_APP_ID_M2 = "59056941";
    public static final String SDK_APP_ID_N2 = "59056947";
    public static final String SDK_APP_ID_O2 = "59058966";
    public static final String SDK_APP_ID_P2 = "59066263";
    public static final String SDK_APP_ID_Q2 = "59066264";
    public static final String SDK_APP_ID_R2 = "59060919";
    public static final String SDK_APP_ID_S2 = "59056949";
    public static final String SDK_APP_ID_T2 = "100318062";
    public static final String SDK_APP_ID_U2 = "100314362";
    public static final String SDK_APP_ID_V2 = "100312495";
    public static final String SDK_APP_ID_W2 = "100318158";
    public static final String SDK_APP_ID_X2 = "100302943";
    public static final String SDK_APP_ID_Y2 = "100312541";
    public static final String SDK_APP_ID_Z2 = "100892858";
    /**
     * Milliseconds: 10 * 1000 is 10000 and 2 * 1000 is 2000; these two are not final, so a write
     * from any code changes them for every later reader.
     */
    public static int LONG_TIMEOUT_MS = 10 * 1000; //10s
    public static int SHORT_TIMEOUT_MS = 2 * 1000; //2s

}
