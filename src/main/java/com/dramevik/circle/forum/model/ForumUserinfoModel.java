package com.dramevik.circle.forum.model;

import java.io.Serializable;

public class ForumUserinfoModel implements Serializable {

    private String avatar;
    private String verifyIconUrl;
    private String nickname;
    private String userLevelImg;
    private int fuhaoResoureceImg;
    private int shoufuResoureceImg;
    private int laosijiResoureceImg;
    private String brand;
    private String color;
    private String username;
    private String shenfen;
    private int level;
    private String score;
    private String calorie;
    private String title;
    private String uplimit;
    private String progressbar;
    private String medals;
    private String uid;
    private String bio;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVerifyIconUrl() {
        return verifyIconUrl;
    }

    public void setVerifyIconUrl(String verifyIconUrl) {
        this.verifyIconUrl = verifyIconUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserLevelImg() {
        return userLevelImg;
    }

    public void setUserLevelImg(String userLevelImg) {
        this.userLevelImg = userLevelImg;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getShenfen() {
        return shenfen;
    }

    public void setShenfen(String shenfen) {
        this.shenfen = shenfen;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUplimit() {
        return uplimit;
    }

    public void setUplimit(String uplimit) {
        this.uplimit = uplimit;
    }

    public String getProgressbar() {
        return progressbar;
    }

    public void setProgressbar(String progressbar) {
        this.progressbar = progressbar;
    }

    public String getMedals() {
        return medals;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }
}
