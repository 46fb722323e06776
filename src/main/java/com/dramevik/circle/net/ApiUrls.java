/*
 * Holds the network addresses the client calls, as static strings that callers read directly and
 * often extend by appending query values or ids. Most addresses join a host field with a path. A
 * host must therefore be declared above every field that uses it, since Java rejects forward
 * references in static initializers. Non-final fields are computed once, when the class
 * initializes, so later reassigning a host does not change addresses already derived from it.
 * Three methods build addresses that need a runtime value: a thread share link, a video info page,
 * and an auto-login link whose token is a digest of the current user id.
 */
package com.dramevik.circle.net;

import android.content.Context;

import com.dramevik.circle.entity.FriendDistanceEntity;
import com.dramevik.circle.utils.SignUtil;
import com.dramevik.circle.utils.UserUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Every member is static, so callers read them through the class name and share one copy across
 * the process.
 */
public class ApiUrls {
    public static final String statsHost = "https://stats.portal.example/";
    public static final String topicListUrl = "https://topic.portal.example/m/list.html";
    public static final String shopHomeUrl = "https://wap.koudaitong.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS";
    public static final String mallHost = "https://mall.m.portal.example";
    public static final String alimamaApiUrl = "https://afpapi.alimama.com/api";
    /**
     * These mall fields are final and built only from final literals, so they are compile-time
     * constants that Java inlines into each caller; a change to mallHost takes effect in other
     * classes only after they are recompiled.
     */
    public static final String mallUcenterUrl = mallHost + "?source=androidUcenter";
    public static final String mallOrderUrl = mallHost + "/order/index.html#/";
    public static final String mallCollectUrl = mallHost + "/api/collect/index";
    public static final String mallCollectDeleteUrl = mallHost + "/api/collect/delete";

    public static final String shopShowcaseUrl = "https://wap.koudaitong.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS";

    /**
     * taoApiBase ends with a slash, so the paths below are appended with no leading slash.
     */
    public static final String taoApiBase = "https://tao-api.m.portal.example/v1/";
    public static final String taoFavoriteUrl = taoApiBase + "favorite";
    public static final String taoFavoriteDeleteUrl = taoApiBase + "favorite/delete";
    public static final String taoRemindUrl = taoApiBase + "remind?";
    public static final String taoRemindDeleteUrl = taoApiBase + "remind/delete?";

    public static final String bbsApiBase = "https://bbs-api.portal.example/";
    public static final String bbsApiIndexUrl = bbsApiBase + "interface/app/index.php";
    /**
     * This address already carries a query string, so any extra parameter must begin with "&", not
     * "?".
     */
    public static final String bbsSmsCallUrl = bbsApiIndexUrl + "?action=sms&method=singlecall";
    public static final String bbsRulePageUrl = "https://bbs.portal.example/m/rule-page.html";
    public static final String bbsWeixinSpaceUrl = "https://bbs-api.portal.example/weixin/space.php";
    public static final String bbsHost = "https://bbs.portal.example/";
    public static final String ssoHost = "https://sso.portal.example/";

    /**
     * Plain int constants, inlined into callers at compile time like the final strings above.
     */
    public static final int typeCodeK = 18;
    public static final int typeCodeL = 19;
    public static final int typeCodeM = 20;

    /**
     * One list shared by the whole process for its lifetime; any caller can add or clear entries,
     * and ArrayList itself does no locking, so callers on different threads must coordinate their
     * access.
     */
    public static ArrayList<FriendDistanceEntity> items = new ArrayList<FriendDistanceEntity>();

    /**
     * The analytics values are non-final, so code elsewhere can replace a tracking id or host at
     * runtime before building a hit for gaCollectUrl.
     */
    public static String gaTrackingIdPrimary = "YOUR_GA_TRACKING_ID_PRIMARY";
    public static String gaTrackingIdWap = "YOUR_GA_TRACKING_ID_WAP";
    public static String gaTrackingIdApp = "YOUR_GA_TRACKING_ID_APP";
    public static String gaProtocolVersion = "1";
    public static String gaHitType = "pageview";
    public static String gaAppHost = "android.portal.example";

    public static String gaProductHost = "product.m.portal.example";
    public static String appName = "Sample Client";
    /**
     * Ends with "?", so hit parameters are appended directly as a query string.
     */
    public static String gaCollectUrl = "https://www.google-analytics.com/collect?";

    public static String apiHost = "https://api.portal.example";

    public static String appHost = "https://app.portal.example";

    /**
     * Computed once from apiHost's initial value during class initialization; reassigning apiHost
     * afterwards leaves this field unchanged.
     */
    public static String vCodeSwitchUrl = apiHost + "/SwitchSelection/VCodeSwitch.aspx";

    public static String appHelpHost = "https://apphelp.portal.example/";

    public static String circleHost = "https://k.portal.example/f/";

    public static String dealerHost = "https://dealerm.portal.example/";

    public static String imageHost = "https://v.media.example/";

    public static String cdnHost = "https://v2.static.example/";

    /**
     * taoHost has no trailing slash, which is why the mobile.php paths below start with "/".
     */
    public static String taoHost = "http://tao.portal.example";
    public static String taoMobileHost = "https://tao.m.portal.example";

    /**
     * Declared after taoMobileHost because it reads that field during initialization.
     */
    public static String mytruckUrl = taoMobileHost + "/personal/mytruck";

    public static String favoritesUrl = taoMobileHost + "/personal/favorites";

    public static String productHost = "https://product.m.portal.example/";

    public static String toolApiHost = "https://tool-api.portal.example/";

    public static String discoverUrl = circleHost + "getDiscover.php";

    public static String toolsUrl = "https://tools.portal.example/mobileclient/index.aspx";

    public static String weixinPageUrl = "https://56-api.media.example/56weixin/index.html?reffer=wode";

    public static String soHost = "https://so.portal.example/";

    public static String soSearchUrl = "https://so.portal.example/?nsid=4";

    public static String menuUrl = apiHost + "/menu/index.aspx";

    /**
     * The sign-on addresses are full literals rather than built from ssoHost, so changing ssoHost
     * does not affect them. Each one picks a handler with c and an action with m.
     */
    public static String loginUrl = "https://sso.portal.example/index.php?c=login&m=login&platform=app&auth=1";

    public static String smsLoginUrl = "https://sso.portal.example/index.php?c=sms&m=getSmsCodeByLogin&platform=app";

    public static String phoneLoginCodeUrl = "https://sso.portal.example/index.php?c=phone&m=getPhoneCodeByLogin&platform=app";

    public static String backPwdUrl = "https://sso.portal.example/index.php?c=getBackPwd&m=getBackPwd&platform=app&auth=1";

    public static String phoneGetPwdCodeUrl = "https://sso.portal.example/index.php?c=phone&m=getPhoneCodeByGetPwd&platform=app";

    public static String smsGetPwdCodeUrl = "https://sso.portal.example/index.php?c=sms&m=getSmsCodeByGetPwd&platform=app";

    public static String regUrl = "https://sso.portal.example/index.php?c=reg&m=appReg&platform=app&auth=1";

    public static String regByPhoneUrl = "https://sso.portal.example/index.php?c=reg&m=regByPhoneCode&platform=app&auth=1";

    public static String phoneRegCodeUrl = "https://sso.portal.example/index.php?c=phone&m=getPhoneCodeByReg&platform=app";

    public static String smsRegCodeUrl = "https://sso.portal.example/index.php?c=sms&m=getSmsCodeByReg&platform=app";

    public static String checkThirdBindUrl = "https://sso.portal.example/index.php?c=user&m=checkThirdBind&platform=app&auth=1";

    public static String phoneBindCodeUrl = "https://sso.portal.example//index.php?c=phone&m=getPhoneCodeByBind&platform=app";

    public static String smsBindCodeUrl = "https://sso.portal.example/index.php?c=sms&m=getSmsCodeByBind&platform=app";

    public static String oauthRegUrl = "https://sso.portal.example/index.php?c=reg&m=appOauthReg&platform=app&auth=1";

    public static String loginAppUrl = "https://sso.portal.example/index.php?c=login&m=login&platform=app&auth=1";

    /**
     * These four use the "/?c=...&m=..." form without index.php; extra parameters are appended
     * with "&".
     */
    public static String phoneCodeTypeUrl = "https://sso.portal.example/?c=api&m=getPhoneCodeType";

    public static String loginByPhoneCodeUrl = "https://sso.portal.example/?c=api&m=loginByPhoneCode";

    public static String checkUserPhoneUrl = "https://sso.portal.example/?c=user&m=checkUserPhone";

    public static String changeUserPhoneUrl = "https://sso.portal.example/?c=user&m=changeUserPhone";

    /**
     * Ends with "?", so the caller supplies the whole query string.
     */
    public static String qqOauthMeUrl = "https://graph.qq.com/oauth2.0/me?";
    public static String brandListUrl = productHost + "brandlist.html";
    public static String secondHandCarUrl = toolApiHost + "tools/secondhandcar.php";
    public static String profitabilityUrl = toolApiHost + "tools/profitability.php";
    public static String announcementUrl = productHost + "gonggao/";
    public static String helpHomeUrl = appHelpHost + "Default.aspx";
    public static String helpSubmitUrl = appHelpHost + "ForHelpSubmit.aspx";
    public static String dealerStationUrl = dealerHost + "sStation.html";
    public static String rulesUrl = circleHost + "view/rules.html";
    public static String rulesZanUrl = circleHost + "view/ruleszan.html";
    /**
     * Ends with "?", so search parameters are appended directly.
     */
    public static String searchUrl = circleHost + "service/search.php?";
    public static String messageCountUrl = circleHost + "myMessage.php?type=countnews";
    public static String moreImgUploadUrl = circleHost + "moreImgUpload.php?type=ajax";
    public static String logAddUrl = circleHost + "loglist.php?type=ajax&m=add";
    public static String videoUploadUrl = circleHost + "video/uploadVideo.php?type=ajax";
    public static String newIndexUrl = circleHost + "newindex.php?";

    /**
     * Declared final but built from the non-final circleHost, so it is not a compile-time
     * constant; its value is fixed when this class initializes.
     */
    public static final String videoIndexUrl = circleHost + "videoindex.php?";

    public static final String concernUrl = circleHost + "concern.php?type=ajax";

    public static String hotIndexUrl = circleHost + "hotindex.php?type=ajax";

    public static String myMessageUrl = circleHost + "myMessage.php?type=ajax";
    public static String nearbyUrl = circleHost + "nearbylbs.php";
    public static String logListByUidUrl = circleHost + "loglist.php?m=get&type=ajax&uid=";
    /**
     * Each address here ends in "aid=", and they differ only in the m value, so the same id is
     * appended to whichever action is used.
     */
    public static String logZanUrl = circleHost + "loglist.php?m=zan&type=ajax&aid=";
    public static String logCancelZanUrl = circleHost + "loglist.php?m=qxzan&type=ajax&aid=";
    public static String commentUrl = circleHost + "comment.php?type=ajax&aid=";
    public static String logDeleteCommentUrl = circleHost + "loglist.php?m=deleComment&type=ajax&aid=";
    public static String zanListUrl = circleHost + "zanlist.php?type=ajax&aid=";
    /**
     * The aid and uid forms share the same m value and differ only in which key the appended id
     * fills.
     */
    public static String logConcernAddUrl = circleHost + "loglist.php?m=addconcern&type=ajax&aid=";
    public static String logConcernAddUidUrl = circleHost + "loglist.php?m=addconcern&type=ajax&uid=";
    public static String logConcernDeleteUrl = circleHost + "loglist.php?m=deleteconcern&type=ajax&aid=";
    public static String logConcernDeleteUidUrl = circleHost + "loglist.php?m=deleteconcern&type=ajax&uid=";
    public static String reviewUrl = circleHost + "review.php?type=ajax";
    public static String historyUrl = circleHost + "his.php?type=ajax";
    public static String foundUrl = circleHost + "found.php?type=ajax";
    public static String singleHotUrl = circleHost + "singlehot.php?";
    public static String topicPostListUrl = circleHost + "topiclist.php?m=list&type=ajax";
    public static String celebrityUrl = circleHost + "celebrity.php?type=ajax";
    public static String rankingUrl = circleHost + "ranking.php";
    public static String setLikeUrl = circleHost + "Setlike.php?type=ajax";
    public static String popularityUrl = circleHost + "Popularity.php?type=ajax";
    public static String dynamicUrl = circleHost + "dynamic.php?type=ajax";
    public static String conPeopleUrl = circleHost + "Conpeople.php?type=ajax&aid=";
    public static String fansUrl = circleHost + "fans.php?type=ajax&aid=";
    public static String logDeleteUrl = circleHost + "loglist.php?m=dele&type=ajax&aid=";
    public static String logShareUrl = circleHost + "loglist.php?m=share";
    public static String reportUrl = circleHost + "service/report.php?type=ajax";
    public static String sharePageUrl = circleHost + "sharepage/sharepage.php?aid=";
    public static String tokenUrl = circleHost + "api/gettoken.php";
    /**
     * Final, but derived from circleHost, so these are evaluated at class initialization rather
     * than inlined at compile time.
     */
    public static final String manageUrl = circleHost + "service/manage.php";
    public static final String gagUrl = circleHost + "service/manage.php?m=gag";
    public static final String setHotUrl = circleHost + "service/sethot.php";
    public static final String isAdminUrl = circleHost + "api/isadmin.php";
    public static final String videoManageUrl = circleHost + "api/videomanage.php";
    /**
     * Ends with "?", so share parameters follow with no leading "&".
     */
    public static final String shareUrlApi = circleHost + "api/getShareUrl.php?";
    public static String conPeopleListUrl = circleHost + "Conpeople.php?type=ajax";
    public static String addressListUrl = circleHost + "addressList.php";

    /**
     * The car list calls all use c=car_list and are told apart only by m.
     */
    public static String carListUrl = taoHost + "/mobile.php?c=car_list&m=index";
    public static String carBrandsUrl = taoHost + "/mobile.php?c=car_list&m=get_brands";
    public static String carAreaListUrl = taoHost + "/mobile.php?c=car_list&m=get_area_list";
    public static String carInfoUrl = taoHost + "/mobile.php?c=car_list&m=get_car_info";
    public static String carCollectUrl = taoHost + "/mobile.php?c=car_list&m=collect";

    /**
     * The release calls use c=car_release; editReleaseUrl below also uses this handler.
     */
    public static String uploadImgUrl = taoHost + "/mobile.php?c=car_release&m=do_upload_img";
    public static String deleteImgUrl = taoHost + "/mobile.php?c=car_release&m=del_img";
    public static String engineBrandUrl = taoHost + "/mobile.php?c=car_release&m=engine_brand_list";
    public static String transmissionUrl = taoHost + "/mobile.php?c=car_release&m=transmission_box";
    public static String driveFormUrl = taoHost + "/mobile.php?c=car_release&m=drive_form";
    public static String trailerLengthUrl = taoHost + "/mobile.php?c=car_release&m=trailer_length";
    public static String releaseMessageUrl = taoHost + "/mobile.php?c=car_release&m=message";
    public static String releaseInfoUrl = taoHost + "/mobile.php?c=car_release&m=release_info";

    public static String myCarsUrl = taoHost + "/mobile.php?c=car_list&m=my_cars";
    public static String salesStatusUrl = taoHost + "/mobile.php?c=car_list&m=sales_status";
    public static String editCarsInfoUrl = taoHost + "/mobile.php?c=car_list&m=edit_cars_info";
    public static String editReleaseUrl = taoHost + "/mobile.php?c=car_release&m=edit_info";

    public static String collectCarsSourceUrl = taoHost + "/mobile.php?c=car_list&m=collect_cars_source";
    public static String deleteCollectCarsUrl = taoHost + "/mobile.php?c=car_list&m=del_collect_cars";

    /**
     * Ends with "/", so callers append the car's path segment directly.
     */
    public static String carSharePrefix = taoHost + "/share/car/";

    public static String threadViewUrl = "https://bbs-api.portal.example/interface/viewthreadnew.php";
    public static String viewPostsAppUrl = "https://bbs.portal.example/m/viewposts_app.php?";
    public static String clueListUrl = apiHost + "/Clue/Appxdj.aspx";
    public static String clueSubmitUrl = apiHost + "/Clue/AppSubmitClue.aspx";

    /**
     * Final, but built from the non-final apiHost, so each is fixed at class initialization rather
     * than being a compile-time constant.
     */
    public static final String labelListUrl = apiHost + "/Lable/app/List.aspx";
    public static final String labelCheckUrl = apiHost + "/Lable/app/Check.aspx";
    public static final String indexRecommendUrl = apiHost + "/IndexRecommend/app/IndexList.aspx";
    public static final String articleConsultUrl = apiHost + "/Article/app/ArticleConsultList.aspx";

    public static String switchSelectionUrl = apiHost + "/SwitchSelection/index.aspx";
    public static String activityBtnSwitchUrl = apiHost + "/activity/shake_app/ActivityBtnSwitch.aspx";
    public static String shakeUrl = apiHost + "/activity/shake_app/shake.aspx";
    /**
     * Ends with "?", so the ranking query is appended directly.
     */
    public static String shakeRankingUrl = apiHost + "/activity/shake_app/RankingList.aspx?";
    public static String activitySubmitUrl = appHost + "/2016/activity/ActivitySubmitData.aspx";

    /**
     * Each address in this group ends with "?" and expects its query string appended by the
     * caller.
     */
    public static String articleDataSourceUrl = apiHost + "/Article/app/ArticleDataSource.aspx?";
    public static String articleIndexUrl = appHost + "/app/ArticleNew/ArticleIndex.aspx?";
    public static String articleHandlerUrl = apiHost + "/Article/ArticleHandler.aspx?";
    public static String articleFocusMapUrl = apiHost + "/ArticleRecommend/app/ArticleFocusMapList.aspx?";
    public static String bbsRecommendTypeUrl = apiHost + "/BBSRecommend/app/BBSRecommendTypeList.aspx?";
    public static String bbsRecommendInfoUrl = apiHost + "/BBSRecommend/app/BBSRecommendInfoList.aspx?";
    /** The essence list of one recommend type: the type id is appended. */
    public static final String FORUM_ESSENCE_LIST_URL = bbsRecommendInfoUrl + "typeId=";

    /**
     * Computed from apiHost during class initialization, like the other apiHost addresses.
     */
    public static String chestSwitchUrl = apiHost + "/SwitchSelection/ChestSwitch.aspx";

    public static String aboutUrl = apiHost + "/help/about/index.aspx";

    public static String agreementUrl = appHost + "/app/agreement.aspx";

    public static String imageTypeUrl = apiHost + "/ImgChannel/app/ImageType.aspx";
    public static String imageListUrl = apiHost + "/ImgChannel/app/ImageList.aspx";
    public static String imageInfoUrl = apiHost + "/ImgChannel/app/ImageInfo.aspx";
    public static String imageRecommendUrl = apiHost + "/ImgChannel/app/ImageRecommend.aspx";
    public static String imagePraiseUrl = apiHost + "/ImgChannel/app/ImagePraise.aspx";
    public static String imageShareUrl = apiHost + "/ImgChannel/app/ImageShare.aspx";
    public static String imageClickUrl = apiHost + "/ImgChannel/app/ImageClick.aspx";
    public static String imageDataInfoUrl = apiHost + "/ImgChannel/app/ImageDataInfo.aspx";

    public static String videoTypeUrl = apiHost + "/VideoChannel/app/VideoType.aspx";
    public static String videoListUrl = apiHost + "/VideoChannel/app/VideoList.aspx";
    public static String videoPraiseUrl = apiHost + "/VideoChannel/app/VideoPraise.aspx";
    public static String videoShareUrl = apiHost + "/VideoChannel/app/VideoShare.aspx";
    public static String videoClickUrl = apiHost + "/VideoChannel/app/VideoClick.aspx";
    public static String videoCommentUrl = apiHost + "/VideoChannel/app/VideoComment.aspx";
    public static String videoInfoUrl = apiHost + "/VideoChannel/app/VideoInfo.aspx";

    public static String soundsListUrl = apiHost + "/SoundsChannel/app/SoundsList.aspx";
    public static String soundsPlayUrl = apiHost + "/SoundsChannel/app/SoundsPlay.aspx";

    /**
     * Ends with "token=", so the push token is appended as is; no encoding is applied here.
     */
    public static String pushInfoUrl = "https://topic.portal.example/api/push/getinfo.aspx?token=";

    /**
     * The image hosts end with "/", so callers append a relative path without a leading slash.
     */
    public static String imgHost6 = "https://img6.media.example/";
    public static String imgHost1 = "https://img1.media.example/";

    public static String imgHost1Alt = "https://img1.portal.example/";
    public static String imgHost7 = "https://img7.media.example/";

    public static String imageCdnHost = "https://i.media.example/";

    public static String completeLinkUrl = apiHost + "/Article/CompleteLink.aspx";

    public static String activityListUrl = apiHost + "/activity/list.aspx";

    public static String hdUrl = "https://topic.portal.example/m/hd.aspx";

    public static String verifyIdentityUrl = "https://bbs.portal.example/weixin/verifyidentity.php";

    public static String buildThreadShareUrl(String tId) {
        return bbsHost + "m/thread-" + tId + "-1-1.html#share";
    }

    // The token is a digest of the user id and a fixed salt; empty result if the digest is unavailable.
    public static String buildAutoLoginUrl(Context context) {
        String autoLoginUrl = "";
        try {
            // The uid is read from the context on every call, so the link reflects whichever user
            // is signed in at that moment.
            String memUid = UserUtil.getUid(context);
            String token = SignUtil.digestToHex(memUid + "https://bbs.portal.example/weixin/space.php#YOUR_AUTO_LOGIN_SALT");
            // The referer is the percent-encoded form of bbsWeixinSpaceUrl, so its colon and
            // slashes do not split the outer query. The token and uid are inserted without
            // encoding.
            autoLoginUrl = ApiUrls.bbsApiIndexUrl + "?action=Login&method=autoLogin&token=" + token + "&uid=" + memUid + "&referer=https%3a%2f%2fbbs.portal.example%2fweixin%2fspace.php";
        } catch (NoSuchAlgorithmException e) {
            // The exception is only printed, so callers receive the empty string and have to check
            // for it before using the link.
            e.printStackTrace();
        }
        return autoLoginUrl;
    }

    public static String buildVideoInfoUrl(String videoId) {
        return "https://m.portal.example/appvideo/VideoInfo.aspx?Id=" + videoId + "&Apptype=1&iv=1";
    }
}
