package com.dramevik.circle.entity;

import java.io.Serializable;

public class FriendDistanceEntity implements Serializable {

    private int bbsid;
    private String name;
    private int distance;
    private String face;
    private String scoreLevel;
    private String intro;
    private Double[] location;
    private String tagsFromJson;
    private int score;
    private String city;

    public int getBbsid() {
        return bbsid;
    }

    public void setBbsid(int bbsid) {
        this.bbsid = bbsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Double[] getLocation() {
        return location;
    }

    public void setLocation(Double[] location) {
        this.location = location;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    // TODO extra: method countTagsB(); method countTagsC(); method countTagsA()
}
