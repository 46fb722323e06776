/*
 * Holds one recommended thread's id, author, image, text, reply count and two times, all as text.
 * The class has only setters, so none of the seven values can be read back through it.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class EssenceRecommendEntity implements Serializable {

    private String tid;
    private String author;
    private String img;
    private String txt;
    /**
     * Reply count and both times are kept as raw text; no number or date parsing happens here.
     */
    private String replies;
    private String lastpost;
    private String dateline;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
