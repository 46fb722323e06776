package com.dramevik.circle.entity;

import java.io.Serializable;

public class FollowEntity implements Serializable {

    private String headPic;
    private String posts;
    private String friendLevel;
    private String scoreLevel;
    private String friendRemark;
    private String friendName;
    private String direction;
    private String friendId;
    private String friendType;
    private String digestPosts;
    private String tagsFromJson;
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

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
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

    public String getFriendType() {
        return friendType;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public String getDigestPosts() {
        return digestPosts;
    }

    public void setDigestPosts(String digestPosts) {
        this.digestPosts = digestPosts;
    }

    public String getTagsFromJson() {
        return tagsFromJson;
    }

    public void setTagsFromJson(String tagsFromJson) {
        this.tagsFromJson = tagsFromJson;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    // TODO extra: method countTagsB(); method countTagsC(); method countTagsA()
}
