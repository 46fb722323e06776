/*
 * Holds one user who liked an item as four Strings set independently. Only aid and avatar have
 * getters.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in CircleDynamicDetailsActivity.
 */
public class LikedUserEntity implements Serializable {

    /**
     * Kept separately from uid; nothing here links the two or checks them against each other.
     */
    private String aid;
    private String avatar;
    private String username;
    private String uid;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
