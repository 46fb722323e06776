/*
 * Holds one row of a follow or fan list. Name, avatar, counts, aid and the follow flags are plain
 * text with getters. Certification, level and medal ids are write-only raw values that become icon
 * ids only through getters that call UserLevelUtil. The level text is parsed to an int and the
 * medal text to a list on every call. Any failure in either parse turns into level 0 or a null
 * list instead of an exception.
 */
package com.dramevik.circle.entity;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in CircleConcernFanActivity.
 */
public class CircleUser implements Serializable {

    private String avatar;
    private String username;
    /**
     * Both counts stay as text as received; nothing here parses or checks them.
     */
    private String concernCount;
    private String fansCount;
    private String aid;
    private String concern;
    private String concernReverse;
    /**
     * Has no getter; the raw value goes unchanged to UserLevelUtil.getAuthIcon through
     * getCertificationIcon.
     */
    private String certification;
    /**
     * Kept as text and turned into a number only when getLevelIcon runs, so a bad value fails
     * quietly at read time rather than when it is set.
     */
    private String userLevel;
    /**
     * Holds the medal ids as an undecoded JSON array string; it is decoded again on each medal
     * icon call.
     */
    private String medalId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getConcernCount() {
        return concernCount;
    }

    public void setConcernCount(String concernCount) {
        this.concernCount = concernCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }

    public String getConcernReverse() {
        return concernReverse;
    }

    public void setConcernReverse(String concernReverse) {
        this.concernReverse = concernReverse;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setMedalId(String medalId) {
        this.medalId = medalId;
    }

    /**
     * Icon ids below are computed from the raw values; -1 means no icon.
     */
    public int getLevelIcon() {
        // For " 12 " the trim gives "12" and level 12 is passed; for null or "abc" toLevel catches
        // the exception and level 0 is passed.
        return UserLevelUtil.getLevelIcon(toLevel(userLevel));
    }

    public int getCertificationIcon() {
        return UserLevelUtil.getAuthIcon(certification);
    }

    public int getFuhaoIcon() {
        // Each medal getter calls medalIdList separately, so three getters mean three parses of
        // the same string.
        return UserLevelUtil.getFuhaoIcon(medalIdList());
    }

    public int getShoufuIcon() {
        return UserLevelUtil.getShoufuIcon(medalIdList());
    }

    public int getLaosijiIcon() {
        return UserLevelUtil.getLaosijiIcon(medalIdList());
    }

    /**
     * The medal ids arrive as a JSON array string such as ["29","31"]; null when absent or unreadable.
     */
    private List<String> medalIdList() {
        try {
            // Nothing is cached, so a later setMedalId takes effect on the very next icon call.
            return JSON.parseArray(medalId, String.class);
        } catch (Exception e) {
            // Any exception is caught, not only parse errors, so callers cannot tell a bad string
            // apart from a missing one.
            return null;
        }
    }

    /**
     * The level arrives as text; an empty or unreadable value counts as level 0.
     */
    private static int toLevel(String value) {
        try {
            // trim lets values with spaces around them parse; a value like "12.5" still throws and
            // becomes 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
