/*
 * Describes one recommended circle: logo, name, id, owner uid, type, member and thread counts,
 * introduction and creation time, plus whether the user has joined it. Values are stored as given,
 * and counts and times stay as Strings.
 */
package com.dramevik.circle.forum.model;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumHottestFragment, HottestFragment, RecommendCircleAdapter.
 */
public class ForumRecommendItemModel implements Serializable {

    private String logo;
    private String name;
    /**
     * A primitive boolean, so it reads false until setJoin(true) is called; its getter takes the
     * isJoin form rather than getJoin.
     */
    private boolean join;
    private String id;
    private String uid;
    private String type;
    /**
     * Kept as text like threads, so any number formatting or comparison needs parsing first.
     */
    private String members;
    private String threads;
    private String introduction;
    /**
     * createAt is a String, not a parsed date; its format is whatever the setter receives.
     */
    private String createAt;
    private String uniqueSign;
    private String recommend;
    private String recommendAt;
    private String display;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    /**
     * The last four properties have setters only, so they can be filled but not read back through
     * this class.
     */
    public void setUniqueSign(String uniqueSign) {
        this.uniqueSign = uniqueSign;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setRecommendAt(String recommendAt) {
        this.recommendAt = recommendAt;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
