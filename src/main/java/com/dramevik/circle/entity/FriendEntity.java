package com.dramevik.circle.entity;

import java.io.Serializable;

public class FriendEntity implements Serializable {

    private String uid;
    private String userName;
    private String avatar;
    private String direction;
    private String posts;
    private String follower;
    private String following;
    private String digestPosts;
    private String medals;
    private int level;
    private String identityColor;
    private String levelIcon;
    private int authIcon;
    private int symbolIcon;
    private int topIcon;
    private int veteranIcon;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getDigestPosts() {
        return digestPosts;
    }

    public void setDigestPosts(String digestPosts) {
        this.digestPosts = digestPosts;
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

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public int getAuthIcon() {
        return authIcon;
    }

    public void setAuthIcon(int authIcon) {
        this.authIcon = authIcon;
    }

    public int getSymbolIcon() {
        return symbolIcon;
    }

    public void setSymbolIcon(int symbolIcon) {
        this.symbolIcon = symbolIcon;
    }

    public int getTopIcon() {
        return topIcon;
    }

    public void setTopIcon(int topIcon) {
        this.topIcon = topIcon;
    }

    public int getVeteranIcon() {
        return veteranIcon;
    }

    public void setVeteranIcon(int veteranIcon) {
        this.veteranIcon = veteranIcon;
    }
}
