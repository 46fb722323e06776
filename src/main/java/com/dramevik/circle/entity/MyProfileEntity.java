/*
 * Holds a user's profile as a wide mutable bean of forty-one fields, each set on its own and
 * stored unchanged with no validation. Three numbers are ints (userLevel, score, newSystemNewPm)
 * that read 0 until set, and isVerified reads false until set. The other thirty-seven values are
 * Strings that stay null until set. No field is computed from another, so related pairs such as
 * nickname and userName, or score and userLevel, can disagree if callers fill them from different
 * sources.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser, PersonalCenterFragment.
 */
public class MyProfileEntity implements Serializable {

    /**
     * Independent of userName. Nothing here falls back from one to the other, so a profile with
     * only one of them set returns null for the other.
     */
    private String nickname;
    /**
     * A second image field beside avatarUrl. Each keeps whatever its own setter received, and
     * neither getter substitutes the other when empty.
     */
    private String headPic;
    /**
     * A primitive, so 0 stands both for a real level 0 and for never set.
     */
    private int userLevel;
    private String gender;
    private String remark;
    /**
     * Read through getIsVerified rather than an isVerified() accessor. Because it is a primitive,
     * false also covers a profile where it was never set.
     */
    private boolean isVerified;
    private String province;
    private String city;
    private String carBrand;
    /**
     * Stored as given; nothing here derives userLevel from it or checks that the two agree.
     */
    private int score;
    private String avatarUrl;
    private String calorie;
    private String shenfen;
    private String title;
    /**
     * Counts such as fans and friends are text, so "100" sorts below "99" as Strings; parse them
     * before comparing.
     */
    private String fans;
    private String friends;
    /**
     * Kept in memory exactly as set. Like every non-transient field, it is included when the
     * profile is serialized.
     */
    private String mobile;
    /**
     * Raw text stored without parsing; this class has no medal icon lookup of its own.
     */
    private String medalIds;
    private String certification;
    private String userName;
    private String birthday;
    private String from;
    /**
     * Times here are Strings in whatever format the caller supplied; no parsing or time-zone
     * handling happens in this class.
     */
    private String registerTime;
    private String lastLogin;
    private String lastTime;
    private String bio;
    private String posts;
    private String essencePosts;
    private String integral;
    private String oil;
    private String newPm;
    private String version;
    /**
     * An int, while the nearby newPm is a String, so combining the two counters needs a parse on
     * one side.
     */
    private int newSystemNewPm;
    private String rank;
    private String work;
    private String workId;
    private String carImg;
    private String newNotice;
    private String sumlog;
    private String hometown;
    private String joinCount;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The third region level ("wishes3") is stored by setHometown.
     */
    public String getRegion() {
        return hometown;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getShenfen() {
        return shenfen;
    }

    public void setShenfen(String shenfen) {
        this.shenfen = shenfen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    /**
     * The dynamics count arrives as "sumlog" (setSumlog).
     */
    public String getDongtaiCount() {
        return sumlog;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMedalIds(String medalIds) {
        this.medalIds = medalIds;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public void setEssencePosts(String essencePosts) {
        this.essencePosts = essencePosts;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public void setNewPm(String newPm) {
        this.newPm = newPm;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setNewSystemNewPm(int newSystemNewPm) {
        this.newSystemNewPm = newSystemNewPm;
    }

    public void setRank(String rank) {
        this.rank = rank;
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

    public void setNewNotice(String newNotice) {
        this.newNotice = newNotice;
    }

    public void setSumlog(String sumlog) {
        this.sumlog = sumlog;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }
}
