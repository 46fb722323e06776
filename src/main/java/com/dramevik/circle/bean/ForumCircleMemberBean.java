/*
 * Circle member entry with seven String properties and two boolean flags. Only uid, nickName,
 * avatar and the two flags can be read back through getters. id, forumCircleId, joinDate and uType
 * are set-only.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in CircleMemberAdapter, ForumCircleManageMemberActivity.
 */
public class ForumCircleMemberBean implements Serializable {

    private String id;
    private String uid;
    private String forumCircleId;
    private String joinDate;
    private String uType;
    private String nickName;
    private String avatar;
    /**
     * show and choose both start false and change only through their setters.
     */
    private boolean show;
    private boolean choose;

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setForumCircleId(String forumCircleId) {
        this.forumCircleId = forumCircleId;
    }

    public void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    /**
     * The setter name is built from the field uType with a lowercase u.
     */
    public void setuType(String uType) {
        this.uType = uType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
