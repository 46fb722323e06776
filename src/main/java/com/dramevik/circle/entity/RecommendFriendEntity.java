/*
 * Describes one suggested user as six text fields: a uid, a user name, a group name, a location, a
 * verify value and a face value. Each setter stores its argument as given; the class offers no
 * getters and no checks.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class RecommendFriendEntity implements Serializable {

    private String uid;
    private String groupName;
    private String location;
    private String username;
    private String verify;
    private String face;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
