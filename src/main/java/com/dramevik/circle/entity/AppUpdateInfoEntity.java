/*
 * Carries the answer to an update check: a status, title, message, download URL, size, current
 * version and percent, all kept as strings, plus a province flag. Because it is a boolean,
 * province is read through isProvince rather than a get method.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in UpdateChecker, XiTongSheZhiActivity.
 */
public class AppUpdateInfoEntity implements Serializable {

    private boolean province;
    private String status;
    private String title;
    private String msg;
    private String url;
    /**
     * Size and percent are text, so any arithmetic on them first needs a parse.
     */
    private String size;
    private String curVersion;
    private String percent;

    public boolean isProvince() {
        return province;
    }

    public void setProvince(boolean province) {
        this.province = province;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
