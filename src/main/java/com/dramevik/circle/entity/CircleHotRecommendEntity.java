package com.dramevik.circle.entity;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in CircleRecommendActivity, CircleSearchActivity, FindFragment.
 */
public class CircleHotRecommendEntity implements Serializable {

    private String uid2;
    private String username;
    private String avatar;
    private String countZan;
    private String uid;
    private String countFans;
    private String lognum;
    private String concern2;
    private String lastip;
    private String city;
    private String countText;
    private String imageUrls;
    private String countNumber;
    private String extraCount;
    private String concernReverse2;

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountZan() {
        return countZan;
    }

    public void setCountZan(String countZan) {
        this.countZan = countZan;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCountFans() {
        return countFans;
    }

    public void setCountFans(String countFans) {
        this.countFans = countFans;
    }

    public String getLognum() {
        return lognum;
    }

    public void setLognum(String lognum) {
        this.lognum = lognum;
    }

    public String getConcern2() {
        return concern2;
    }

    public void setConcern2(String concern2) {
        this.concern2 = concern2;
    }

    /**
     * Fans count shown as "粉丝": the search list stores count_othconcern through setCity.
     */
    public String getConcernReverse() {
        return city;
    }

    /**
     * The concernReverse flag ("yes" when the user follows back), read through getConcernReverse2.
     */
    public void setConcernReverse(String value) {
        this.concernReverse2 = value;
    }

    public void setLastip(String lastip) {
        this.lastip = lastip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setCountNumber(String countNumber) {
        this.countNumber = countNumber;
    }

    public String getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(String extraCount) {
        this.extraCount = extraCount;
    }

    /**
     * Follow count shown as "关注": the search list stores count_ownconcern through setLastip.
     */
    public String getConcern() {
        return lastip;
    }

    /**
     * The search list stores the user's aid through setUid, so the aid is read from there.
     */
    public String getAid() {
        return uid;
    }

    public String getConcernReverse2() {
        return concernReverse2;
    }

    /**
     * Level icon for countText (the user level); the medal icons come from imageUrls (the medal ids), -1 means none.
     */
    public int formatCountText() {
        return UserLevelUtil.getLevelIcon(toLevel(countText));
    }

    public int formatImageListA() {
        return UserLevelUtil.getLaosijiIcon(medalIdList());
    }

    public int formatImageListB() {
        return UserLevelUtil.getFuhaoIcon(medalIdList());
    }

    public int formatImageListC() {
        return UserLevelUtil.getShoufuIcon(medalIdList());
    }

    /**
     * The medal ids arrive as a JSON array string such as ["29","31"]; null when absent or unreadable.
     */
    private List<String> medalIdList() {
        try {
            return JSON.parseArray(imageUrls, String.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The level arrives as text; an empty or unreadable value counts as level 0.
     */
    private static int toLevel(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
