/*
 * Holds one comment on a circle post, with its author, reply target, text, time and like state, as
 * parsed data for display. Most members are plain accessors. The level, certification and medal
 * getters instead turn stored values into icon resources through UserLevelUtil, so the types read
 * back differ from those written. Certification goes in as a string and comes out as an int, and
 * medalid goes in as a JSON array string and is kept as a list.
 */
package com.dramevik.circle.entity;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.bean.BaseBean;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.util.List;

//评论实体类
public class CircleDynamicDetailsCommentEntity extends BaseBean {

    private String aid;//主帖id
    private String paid;//父评论id-回复别人的评论id
    private String pusername;//父用户name-回复给某某用户
    private String content;//评论内容
    private String commentId;//评论id
    private String avatar;//头像地址
    private String uid;//用户ID
    private String uaid;//评论点赞数
    private String uptime;//评论时间
    private int flag;//标记是否是最后一条，用来显示分页加载的loading
    private String currentiszan;//当前用户是否赞过该评论
    private int countzan;//赞的数量
    private String verifyIconUrl;
    public String getVerifyIconUrl() {
        return verifyIconUrl;
    }

    public void setVerifyIconUrl(String verifyIconUrl) {
        this.verifyIconUrl = verifyIconUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserlevel() {
        return userlevel;
    }

    /**
     * Maps the stored certification through UserLevelUtil.getAuthIcon on every call rather than
     * returning it; a null certification is passed on as is.
     */
    public int getCertification() {
        return UserLevelUtil.getAuthIcon(certification);
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    /**
     * Parses text such as ["a","b"] with fastjson into a list of two strings; if parsing throws,
     * the trace is printed and the previous list stays in place.
     */
    public void setMedalid(String medalid) {
        try {
            this.medalid = JSON.parseArray(medalid, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the numeric level into an icon through UserLevelUtil; getUserlevel returns the raw
     * number.
     */
    public int getUserLevelImg() {
        return UserLevelUtil.getLevelIcon(userlevel);
    }

    /**
     * The three medal getters each hand the whole medalid list to UserLevelUtil, which picks the
     * icon for its medal; the list is null until setMedalid has stored one.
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

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    private String certification;//认证
    private List<String> medalid;//勋章
    private int userlevel;//8位卡车之家等级

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;//用户名
    private String sex;//性别
    private int bdday;//生日

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getBdday() {
        return bdday;
    }

    public void setBdday(int bdday) {
        this.bdday = bdday;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setPusername(String pusername) {
        this.pusername = pusername;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAid() {
        return aid;
    }

    public String getPaid() {
        return paid;
    }

    public String getPusername() {
        return pusername;
    }

    public String getContent() {
        return content;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getUptime() {
        return uptime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }


    public String getUaid() {
        return uaid;
    }


    public int getCountzan() {
        return countzan;
    }

    public void setCountzan(int countzan) {
        this.countzan = countzan;
    }

    public String getCurrentiszan() {
        return currentiszan;
    }

    public void setCurrentiszan(String currentiszan) {
        this.currentiszan = currentiszan;
    }

    public void setUaid(String uaid) {
        this.uaid = uaid;
    }

    /**
     * Leaves out uid, like state, verification icon, level, certification and medals, so a logged
     * entity does not show them.
     */
    @Override
    public String toString() {
        return "CircleDynamicDetailsCommentEntity{" +
                "aid='" + aid + '\'' +
                ", paid='" + paid + '\'' +
                ", pusername='" + pusername + '\'' +
                ", content='" + content + '\'' +
                ", commentId='" + commentId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", uaid='" + uaid + '\'' +
                ", uptime='" + uptime + '\'' +
                ", flag=" + flag +
                ", username='" + username + '\'' +
                ", sex='" + sex + '\'' +
                ", bdday=" + bdday +
                '}';
    }
}
