/*
 * Describes a forum user as the server sends it and turns the user's level and medals into
 * drawable ids through UserLevelUtil. fastjson fills the plain properties. The icon getters derive
 * their result from level and from the medals text on every call, so nothing derived is stored.
 * medals must hold a JSON array of id strings for the medal lookups to receive a list.
 */
package com.dramevik.circle.forum.model;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class ForumUserinfoModel implements Serializable {

    private String avatar;
    private String verifyIconUrl;
    private String nickname;
    private String brand;
    private String color;
    private String username;
    private String shenfen;
    /**
     * Int level, 0 until set; getUserLevelImg passes it straight to UserLevelUtil.getLevelIcon.
     */
    private int level;
    private String score;
    private String calorie;
    private String title;
    private String uplimit;
    private String progressbar;
    /**
     * Raw JSON array text, parsed only inside medalIdList when an icon is asked for.
     */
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

    /**
     * username, score, uplimit, progressbar and medals have setters but no getters; of these, only
     * medals is read, and only inside this class.
     */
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

    public void setUplimit(String uplimit) {
        this.uplimit = uplimit;
    }

    public void setProgressbar(String progressbar) {
        this.progressbar = progressbar;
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

    /**
     * Level icon for level; the medal icons come from medals, -1 means none.
     */
    public int getUserLevelImg() {
        return UserLevelUtil.getLevelIcon(level);
    }

    /**
     * Each of the three medal icon getters parses medals again and hands the list, or null, to its
     * own UserLevelUtil lookup.
     */
    public int getFuhaoResoureceImg() {
        return UserLevelUtil.getFuhaoIcon(medalIdList());
    }

    public int getShoufuResoureceImg() {
        return UserLevelUtil.getShoufuIcon(medalIdList());
    }

    public int getLaosijiResoureceImg() {
        return UserLevelUtil.getLaosijiIcon(medalIdList());
    }

    /**
     * The medal ids arrive as a JSON array string such as ["29","31"]; null when absent or unreadable.
     */
    private List<String> medalIdList() {
        try {
            // fastjson turns the text into a List of Strings; a parse exception is caught below
            // instead of reaching the icon getters.
            return JSON.parseArray(medals, String.class);
        } catch (Exception e) {
            // Swallowing the exception means a malformed medals value is treated the same as
            // having no medals at all.
            return null;
        }
    }
}
