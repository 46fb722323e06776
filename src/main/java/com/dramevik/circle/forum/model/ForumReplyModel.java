/*
 * Holds one forum reply: its dateline, message, raw thread JSON, the author's and the thread
 * author's user info, tid, pid, sub_fid, page and newpage strings, and a nested DeckInfo. Every
 * field is a plain getter and setter except subject, which has no setter and is filled only as a
 * side effect of setThread.
 */
package com.dramevik.circle.forum.model;

import com.dramevik.circle.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumReplyModel extends BaseBean {

    private long dateline;
    private String message;
    private String thread;
    private ForumUserinfoModel userinfo;
    private String subject;
    private String tid;
    private String pid;
    private String sub_fid;
    private String page;
    private ForumUserinfoModel threadAuthorInfo;
    private DeckInfo deckInfo;

    private String newpage;

    public String getNewpage() {
        return newpage;
    }

    public void setNewpage(String newpage) {
        this.newpage = newpage;
    }

    public DeckInfo getDeckInfo() {
        return deckInfo;
    }

    public void setDeckInfo(DeckInfo deckInfo) {
        this.deckInfo = deckInfo;
    }

    public ForumUserinfoModel getThreadAuthorInfo() {
        return threadAuthorInfo;
    }

    public void setThreadAuthorInfo(ForumUserinfoModel threadAuthorInfo) {
        this.threadAuthorInfo = threadAuthorInfo;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getThread() {
        return thread;
    }

    /**
     * Stores the raw string and also parses it as JSON to derive subject. For example,
     * {"subject":"Hi"} gives subject Hi, while a valid object with no subject key gives the empty
     * string from optString.
     */
    public void setThread(String thread) {
        this.thread = thread;
        try {
            subject= new JSONObject(thread).optString("subject");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ForumUserinfoModel getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(ForumUserinfoModel userinfo) {
        this.userinfo = userinfo;
    }

    public String getSubject() {
        return subject;
    }

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSub_fid() {
        return sub_fid;
    }

    public void setSub_fid(String sub_fid) {
        this.sub_fid = sub_fid;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
