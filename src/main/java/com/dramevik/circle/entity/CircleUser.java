package com.dramevik.circle.entity;

import java.io.Serializable;

public class CircleUser implements Serializable {

    private String levelIcon;
    private int certificationIcon;
    private int fuhaoIcon;
    private int shoufuIcon;
    private int laosijiIcon;
    private String avatar;
    private String username;
    private String concernCount;
    private String fansCount;
    private String aid;
    private String concern;
    private String concernReverse;

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public int getCertificationIcon() {
        return certificationIcon;
    }

    public void setCertificationIcon(int certificationIcon) {
        this.certificationIcon = certificationIcon;
    }

    public int getFuhaoIcon() {
        return fuhaoIcon;
    }

    public void setFuhaoIcon(int fuhaoIcon) {
        this.fuhaoIcon = fuhaoIcon;
    }

    public int getShoufuIcon() {
        return shoufuIcon;
    }

    public void setShoufuIcon(int shoufuIcon) {
        this.shoufuIcon = shoufuIcon;
    }

    public int getLaosijiIcon() {
        return laosijiIcon;
    }

    public void setLaosijiIcon(int laosijiIcon) {
        this.laosijiIcon = laosijiIcon;
    }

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
}
