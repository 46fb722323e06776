/*
 * Holds one user's profile as 26 text fields and one int level, each copied unchanged by its
 * setter. Some fields also have plain getters. Two getters do more than return a field of the same
 * name: getLastPostTime returns lastTime, and getBadgeResource passes identityColor to
 * UserLevelUtil.getAuthIcon on every call. The badge therefore follows whatever colour was set
 * most recently, and nothing is cached. Counts such as posts, friends and fans stay as text, so
 * callers parse them before any arithmetic.
 */
package com.dramevik.circle.entity;

import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in HisData.
 */
public class UserInfo implements Serializable {

    private String rank;
    private String birthday;
    /**
     * Separate from lastTime; getLastPostTime reads lastTime, not this field.
     */
    private String lastLogin;
    private String work;
    private String workId;
    private String carImg;
    private String headPic;
    private String nickname;
    private String gender;
    private String from;
    /**
     * There is no getLastTime; this value is read back only through getLastPostTime.
     */
    private String lastTime;
    private String posts;
    private String registerTime;
    /**
     * integral, oil and extCredits8 are independent text values; none is derived from another
     * here.
     */
    private String integral;
    private String oil;
    private String version;
    /**
     * newPm and newSystemPm can be set but have no getters in this class.
     */
    private String newPm;
    private String newSystemPm;
    private String essencePosts;
    private String friends;
    private String fans;
    private String extCredits8;
    /**
     * Held as a String, so callers test it by string comparison rather than as a boolean.
     */
    private String isFriend;
    private String weFans;
    private String medals;
    /**
     * The only int field; it reads 0 until setLevel runs, and it has no getter here.
     */
    private int level;
    /**
     * The only input to getBadgeResource; nothing here checks it before the lookup.
     */
    private String identityColor;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setCarImg(String carImg) {
        this.carImg = carImg;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNewPm(String newPm) {
        this.newPm = newPm;
    }

    public void setNewSystemPm(String newSystemPm) {
        this.newSystemPm = newSystemPm;
    }

    public void setEssencePosts(String essencePosts) {
        this.essencePosts = essencePosts;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setExtCredits8(String extCredits8) {
        this.extCredits8 = extCredits8;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setWeFans(String weFans) {
        this.weFans = weFans;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIdentityColor(String identityColor) {
        this.identityColor = identityColor;
    }

    /**
     * The profile gives one time of last activity ("lasttime", stored by setLastTime); it is what the last-post time shows.
     */
    public String getLastPostTime() {
        return lastTime;
    }

    /**
     * Certification badge for the identity colour, -1 when there is none.
     */
    public int getBadgeResource() {
        // No result is stored, so calling setIdentityColor changes what the next call returns.
        return UserLevelUtil.getAuthIcon(identityColor);
    }
}
