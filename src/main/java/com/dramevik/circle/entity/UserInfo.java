package com.dramevik.circle.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String rank;
    private String birthday;
    private String lastLogin;
    private String work;
    private String workId;
    private String carImg;
    private String headPic;
    private String nickname;
    private String gender;
    private String from;
    private String lastTime;
    private String posts;
    private String registerTime;
    private String integral;
    private String oil;
    private String version;
    private String newPm;
    private String newSystemPm;
    private String essencePosts;
    private String friends;
    private String fans;
    private String extCredits8;
    private String isFriend;
    private String weFans;
    private String medals;
    private int level;
    private String identityColor;
    private int badgeResource;
    private String lastPostTime;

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

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getCarImg() {
        return carImg;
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

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getPosts() {
        return posts;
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

    public String getOil() {
        return oil;
    }

    public void setOil(String oil) {
        this.oil = oil;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNewPm() {
        return newPm;
    }

    public void setNewPm(String newPm) {
        this.newPm = newPm;
    }

    public String getNewSystemPm() {
        return newSystemPm;
    }

    public void setNewSystemPm(String newSystemPm) {
        this.newSystemPm = newSystemPm;
    }

    public String getEssencePosts() {
        return essencePosts;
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

    public String getExtCredits8() {
        return extCredits8;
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

    public String getWeFans() {
        return weFans;
    }

    public void setWeFans(String weFans) {
        this.weFans = weFans;
    }

    public String getMedals() {
        return medals;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getIdentityColor() {
        return identityColor;
    }

    public void setIdentityColor(String identityColor) {
        this.identityColor = identityColor;
    }

    public int getBadgeResource() {
        return badgeResource;
    }

    public void setBadgeResource(int badgeResource) {
        this.badgeResource = badgeResource;
    }

    public String getLastPostTime() {
        return lastPostTime;
    }

    public void setLastPostTime(String lastPostTime) {
        this.lastPostTime = lastPostTime;
    }
}
