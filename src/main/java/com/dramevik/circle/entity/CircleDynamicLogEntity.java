package com.dramevik.circle.entity;

import java.io.Serializable;
import java.util.List;

public class CircleDynamicLogEntity implements Serializable {

    private List<String> img;
    private String smallImgNorm;
    private String bigImgNorm;
    private String aid;
    private String avatar;
    private String username;
    private String userLevelImg;
    private String verifyIconUrl;
    private int fuhaoResoureceImg;
    private int shoufuResoureceImg;
    private int laosijiResoureceImg;
    private List<String> godComment;
    private String source;
    private String sourceTitle;
    private String sourceImg;
    private String sourceId;
    private String sourceTypeId;
    private String sourceUrl;
    private String videoUrl;
    private String previewUrl;
    private String city;
    private String address;
    private String uptime;
    private int count_comment;
    private String count_share;
    private String zan;
    private int count_zan;
    private boolean hot;
    private String redpeople;
    private String m_uid;
    private String content;
    private int flag;
    private String l_memberaid;
    private String concern;
    private String isCollect;
    private String comment_content;
    private String zan_memberconcern;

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

    public String getUserLevelImg() {
        return userLevelImg;
    }

    public void setUserLevelImg(String userLevelImg) {
        this.userLevelImg = userLevelImg;
    }

    public String getVerifyIconUrl() {
        return verifyIconUrl;
    }

    public void setVerifyIconUrl(String verifyIconUrl) {
        this.verifyIconUrl = verifyIconUrl;
    }

    public int getFuhaoResoureceImg() {
        return fuhaoResoureceImg;
    }

    public void setFuhaoResoureceImg(int fuhaoResoureceImg) {
        this.fuhaoResoureceImg = fuhaoResoureceImg;
    }

    public int getShoufuResoureceImg() {
        return shoufuResoureceImg;
    }

    public void setShoufuResoureceImg(int shoufuResoureceImg) {
        this.shoufuResoureceImg = shoufuResoureceImg;
    }

    public int getLaosijiResoureceImg() {
        return laosijiResoureceImg;
    }

    public void setLaosijiResoureceImg(int laosijiResoureceImg) {
        this.laosijiResoureceImg = laosijiResoureceImg;
    }

    public List<String> getGodComment() {
        return godComment;
    }

    public void setGodComment(List<String> godComment) {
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
}
