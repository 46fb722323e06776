/*
 * Carries one feed dynamic as bean properties; their names, including the snake_case ones, are the
 * property names fastjson matches when it fills the object. Most values are stored and returned
 * unchanged as text or numbers. The medal list and the user level are held raw and read only
 * through derived getters. setMedalid turns a JSON array string into a list, and the level getter
 * and the three medal getters hand userlevel or that list to UserLevelUtil. Comment and like-user
 * data stay as undecoded JSON strings.
 */
package com.dramevik.circle.entity;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * One dynamic of the truck friends feed, filled by JSON.parseArray from the "log" array. The
 * level and medal getters return icon resource ids computed from the raw values, as in
 * CircleDynamicDetailsCommentEntity.
 */
public class CircleDynamicLogEntity implements Serializable {

    /**
     * Holds every image address of the dynamic in order; the small and big size suffixes are kept
     * apart in the next two fields rather than inside these entries.
     */
    private List<String> img;//图片地址
    private String smallImgNorm;//小图尺寸后缀
    private String bigImgNorm;//大图尺寸后缀
    private String aid;//动态id
    private String avatar;//头像
    private String username;//用户名
    private String verifyIconUrl;
    /**
     * The declared element type GodComment lets fastjson build each nested entry as that class
     * rather than as a generic map.
     */
    private List<GodComment> godComment;//大神说
    /**
     * The source* fields together describe the forwarded item and are all kept as raw text, so an
     * id or type id must be parsed by the caller if a number is needed.
     */
    private String source;//转发来源类型
    private String sourceTitle;
    private String sourceImg;
    private String sourceId;
    private String sourceTypeId;
    private String sourceUrl;
    private String videoUrl;
    private String previewUrl;
    private String city;
    private String address;
    private String uptime;//发布时间，秒
    /**
     * count_comment and count_zan are ints, so a missing key leaves 0, while count_share stays
     * text and can be null when absent.
     */
    private int count_comment;//评论数
    private String count_share;//分享数
    /**
     * zan, concern and isCollect are text flags, so callers compare them with the string "yes"
     * rather than reading a boolean.
     */
    private String zan;//当前用户是否赞过 yes
    private int count_zan;//赞数
    private boolean hot;//热门
    private String redpeople;//红人
    private String m_uid;//发布者uid
    private String content;//内容
    private int flag;
    private String l_memberaid;//发布者aid
    private String concern;//是否关注 yes
    private String isCollect;//是否收藏 yes
    /**
     * Stored as an undecoded JSON string; nothing in this class parses it, so each reader decodes
     * it on its own.
     */
    private String comment_content;//评论列表 JSON
    private String zan_memberconcern;//点赞用户 JSON
    /**
     * Declared as a list but set from a string through setMedalid, and it has no getter, so the
     * medal ids are only reachable through the three icon getters below.
     */
    private List<String> medalid;//勋章
    /**
     * Has a setter but no plain getter; the raw level is read only by getUserLevelImg.
     */
    private int userlevel;//等级

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getSmallImgNorm() {
        return smallImgNorm;
    }

    public void setSmallImgNorm(String smallImgNorm) {
        this.smallImgNorm = smallImgNorm;
    }

    public String getBigImgNorm() {
        return bigImgNorm;
    }

    public void setBigImgNorm(String bigImgNorm) {
        this.bigImgNorm = bigImgNorm;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVerifyIconUrl() {
        return verifyIconUrl;
    }

    public void setVerifyIconUrl(String verifyIconUrl) {
        this.verifyIconUrl = verifyIconUrl;
    }

    public List<GodComment> getGodComment() {
        return godComment;
    }

    public void setGodComment(List<GodComment> godComment) {
        this.godComment = godComment;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceTitle() {
        return sourceTitle;
    }

    public void setSourceTitle(String sourceTitle) {
        this.sourceTitle = sourceTitle;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceTypeId() {
        return sourceTypeId;
    }

    public void setSourceTypeId(String sourceTypeId) {
        this.sourceTypeId = sourceTypeId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public int getCount_comment() {
        return count_comment;
    }

    public void setCount_comment(int count_comment) {
        this.count_comment = count_comment;
    }

    public String getCount_share() {
        return count_share;
    }

    public void setCount_share(String count_share) {
        this.count_share = count_share;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public int getCount_zan() {
        return count_zan;
    }

    public void setCount_zan(int count_zan) {
        this.count_zan = count_zan;
    }

    /**
     * The boolean getter is named getHot rather than isHot, so the bean property is still called
     * hot.
     */
    public boolean getHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getRedpeople() {
        return redpeople;
    }

    public void setRedpeople(String redpeople) {
        this.redpeople = redpeople;
    }

    public String getM_uid() {
        return m_uid;
    }

    public void setM_uid(String m_uid) {
        this.m_uid = m_uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getL_memberaid() {
        return l_memberaid;
    }

    public void setL_memberaid(String l_memberaid) {
        this.l_memberaid = l_memberaid;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getZan_memberconcern() {
        return zan_memberconcern;
    }

    public void setZan_memberconcern(String zan_memberconcern) {
        this.zan_memberconcern = zan_memberconcern;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    /**
     * Level icon id derived from userlevel.
     */
    public int getUserLevelImg() {
        // The raw int goes straight to the utility with no range check here; a dynamic without a
        // level key passes 0.
        return UserLevelUtil.getLevelIcon(userlevel);
    }

    /**
     * medalid arrives as a JSON array string such as ["29","31"].
     */
    public void setMedalid(String medalid) {
        try {
            // Replaces the whole list on each call; for input such as ["29","31"] the field
            // becomes a two-element list of "29" and "31".
            this.medalid = JSON.parseArray(medalid, String.class);
        } catch (Exception e) {
            // The exception is only printed and not rethrown, so the caller keeps going and the
            // field keeps whatever value it held before, null on a new object.
            e.printStackTrace();
        }
    }

    /**
     * All three medal getters pass the same stored list, which is null when setMedalid was never
     * called or its parse failed.
     */
    public int getLaosijiResoureceImg() {
        return UserLevelUtil.getLaosijiIcon(medalid);
    }

    public int getFuhaoResoureceImg() {
        return UserLevelUtil.getFuhaoIcon(medalid);
    }

    public int getShoufuResoureceImg() {
        return UserLevelUtil.getShoufuIcon(medalid);
    }
}
