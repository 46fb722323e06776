/*
 * Holds one user from a follow or fan list and derives five display icons from three stored
 * values: level, identityColor and the medals JSON text. Each icon getter calls straight into
 * UserLevelUtil. The three medal-based getters each re-parse medals through medalIdList, so
 * nothing is cached and a new setMedals value takes effect on the next call. Counts such as posts,
 * follower and following are kept as Strings exactly as set.
 */
package com.dramevik.circle.entity;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in GuanZhuFenSiActivity.
 */
public class FriendEntity implements Serializable {

    private String uid;
    private String userName;
    private String avatar;
    private String direction;
    private String posts;
    private String follower;
    private String following;
    private String digestPosts;
    /**
     * Raw JSON text, parsed only when a medal icon is requested.
     */
    private String medals;
    /**
     * A primitive int, so an unset level is 0 rather than null, and getLevelIcon then looks up
     * level 0.
     */
    private int level;
    /**
     * Passed unchanged to UserLevelUtil.getAuthIcon, so a null here reaches that method as null.
     */
    private String identityColor;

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

    public void setFollower(String follower) {
        this.follower = follower;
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
     * Icon ids below are computed from level, identity colour and medals; -1 means no icon.
     */
    public int getLevelIcon() {
        return UserLevelUtil.getLevelIcon(level);
    }

    public int getAuthIcon() {
        return UserLevelUtil.getAuthIcon(identityColor);
    }

    /**
     * The symbol, top and veteran getters all read a list parsed from the same medals string, so
     * for a given value they work from identical ids.
     */
    public int getSymbolIcon() {
        return UserLevelUtil.getFuhaoIcon(medalIdList());
    }

    public int getTopIcon() {
        return UserLevelUtil.getShoufuIcon(medalIdList());
    }

    public int getVeteranIcon() {
        return UserLevelUtil.getLaosijiIcon(medalIdList());
    }

    /**
     * The medal ids arrive as a JSON array string such as ["29","31"]; null when absent or unreadable.
     */
    private List<String> medalIdList() {
        try {
            // One parse per icon call. A malformed or non-array string ends in the catch below
            // instead of throwing out of the getter.
            return JSON.parseArray(medals, String.class);
        } catch (Exception e) {
            return null;
        }
    }
}
