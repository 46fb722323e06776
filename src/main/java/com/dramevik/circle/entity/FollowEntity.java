/*
 * Holds one row of a follower or following list. Profile text such as picture, name, remark, level
 * and direction is stored as text, and some of it is write-only. An int score and a medal-id JSON
 * string feed UserLevelUtil through the derived getters. The medal string is parsed again on every
 * tag call, and a failed parse gives a null list rather than an exception.
 */
package com.dramevik.circle.entity;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in FollowerListFragment, FollowingFragment.
 */
public class FollowEntity implements Serializable {

    private String headPic;
    private String posts;
    /**
     * friendLevel is separate text that no icon getter reads; the level icon comes from score
     * instead.
     */
    private String friendLevel;
    private String friendRemark;
    private String friendName;
    private String direction;
    private String friendId;
    private String friendType;
    private String digestPosts;
    /**
     * Holds the medal ids as an undecoded JSON array string such as ["29","31"]; only medalIdList
     * reads it.
     */
    private String tagsFromJson;
    /**
     * score is an int, so when setScore is never called it stays 0 and the level icon is computed
     * for level 0.
     */
    private int score;
    private String distance;
    private String followingCount;

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getFriendLevel() {
        return friendLevel;
    }

    public void setFriendLevel(String friendLevel) {
        this.friendLevel = friendLevel;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public void setDigestPosts(String digestPosts) {
        this.digestPosts = digestPosts;
    }

    public void setTagsFromJson(String tagsFromJson) {
        this.tagsFromJson = tagsFromJson;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    /**
     * Level icon for score (the user level); the tag icons below come from the medal ids, -1 means none.
     */
    public int getScoreLevel() {
        // The score goes to the utility unchanged; unlike CircleUser there is no text to parse, so
        // no fallback to 0 happens here.
        return UserLevelUtil.getLevelIcon(score);
    }

    /**
     * Despite the count* name, this returns the result of getLaosijiIcon for the parsed medal
     * list, not a count.
     */
    public int countTagsA() {
        return UserLevelUtil.getLaosijiIcon(medalIdList());
    }

    /**
     * Returns the result of getFuhaoIcon for the parsed medal list, parsed again for this call.
     */
    public int countTagsB() {
        return UserLevelUtil.getFuhaoIcon(medalIdList());
    }

    /**
     * Returns the result of getShoufuIcon for the parsed medal list, parsed again for this call.
     */
    public int countTagsC() {
        return UserLevelUtil.getShoufuIcon(medalIdList());
    }

    /**
     * The medal ids arrive as a JSON array string such as ["29","31"]; null when absent or unreadable.
     */
    private List<String> medalIdList() {
        try {
            // Each call parses afresh, so a later setTagsFromJson shows up on the next tag call.
            return JSON.parseArray(tagsFromJson, String.class);
        } catch (Exception e) {
            // Any exception is swallowed and turned into null, the same value the icon calls get
            // when no tag string was set.
            return null;
        }
    }
}
