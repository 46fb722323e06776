package com.dramevik.circle.entity;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class FriendSearchEntity implements Serializable {

    private String username;
    private String face;
    private int postCount;
    private String uid;
    private String posts;
    private String remark;
    private String tagsFromJson;
    private String timeText;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTagsFromJson(String tagsFromJson) {
        this.tagsFromJson = tagsFromJson;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    /**
     * Level icon for postCount (the user level), certification icon for timeText (the identity colour), medal icons from the tag ids; -1 means none.
     */
    public int getPostCountMetric() {
        return UserLevelUtil.getLevelIcon(postCount);
    }

    public int getTimeTextValue() {
        return UserLevelUtil.getAuthIcon(timeText);
    }

    public int getTagsMetricA() {
        return UserLevelUtil.getLaosijiIcon(medalIdList());
    }

    public int getTagsMetricB() {
        return UserLevelUtil.getFuhaoIcon(medalIdList());
    }

    public int getTagsMetricC() {
        return UserLevelUtil.getShoufuIcon(medalIdList());
    }

    /**
     * The medal ids arrive as a JSON array string such as ["29","31"]; null when absent or unreadable.
     */
    private List<String> medalIdList() {
        try {
            return JSON.parseArray(tagsFromJson, String.class);
        } catch (Exception e) {
            return null;
        }
    }
}
