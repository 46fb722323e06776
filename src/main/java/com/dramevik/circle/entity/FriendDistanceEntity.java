/*
 * Holds one nearby user's data and turns two stored values into display icons on demand. score
 * drives the level icon. The JSON array text in tagsFromJson is parsed afresh on every countTags
 * call into a list of medal ids, which UserLevelUtil maps to three separate icons. Nothing is
 * cached, so calling countTagsA, countTagsB and countTagsC parses the same string three times, and
 * a later setTagsFromJson takes effect on the next call.
 */
package com.dramevik.circle.entity;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class FriendDistanceEntity implements Serializable {

    private int bbsid;
    private String name;
    /**
     * An int, so the caller of setDistance must round or truncate any fractional distance, and the
     * unit is whatever that caller uses.
     */
    private int distance;
    private String face;
    private String intro;
    /**
     * Boxed Doubles, so single entries may be null. The array is stored by reference, and
     * getLocation returns that same array, so callers can change it in place.
     */
    private Double[] location;
    private String tagsFromJson;
    /**
     * Reads 0 when setScore is never called, and getScoreLevel then looks up the icon for 0.
     */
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

    public void setTagsFromJson(String tagsFromJson) {
        this.tagsFromJson = tagsFromJson;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Level icon for score (the user level); the tag icons below come from the medal ids, -1 means none.
     */
    public int getScoreLevel() {
        return UserLevelUtil.getLevelIcon(score);
    }

    public int countTagsA() {
        return UserLevelUtil.getLaosijiIcon(medalIdList());
    }

    public int countTagsB() {
        return UserLevelUtil.getFuhaoIcon(medalIdList());
    }

    public int countTagsC() {
        return UserLevelUtil.getShoufuIcon(medalIdList());
    }

    /**
     * The medal ids arrive as a JSON array string such as ["29","31"]; null when absent or unreadable.
     */
    private List<String> medalIdList() {
        try {
            // Any exception from the parse, for example on text that is not a JSON array, is
            // swallowed and turned into null. The icon lookups then receive a null list.
            return JSON.parseArray(tagsFromJson, String.class);
        } catch (Exception e) {
            return null;
        }
    }
}
