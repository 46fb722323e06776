/*
 * Holds one comment entry: the poster's numeric aid, text uid and name, the posted content and a
 * display-ready time string.
 */
package com.dramevik.circle.entity;

import com.dramevik.circle.bean.BaseBean;

/**
 * 大神说的条目
 */
public class GodComment extends BaseBean {

    /**
     * userAid is an int while userUid is a String, so the two ids are set and compared with
     * different types.
     */
    private int userAid;//用户aid
    private String content;//发表的内容
    private String userUid;//用户Uid
    private String userName;//用户名.
    private String uptime;//时间：类似于“1小时前”或者“2016-09-09”

    public void setUserAid(int userAid) {
        this.userAid = userAid;
    }

    public int getUserAid() {
        return userAid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getUptime() {
        return uptime;
    }
}
