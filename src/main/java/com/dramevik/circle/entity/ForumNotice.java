/*
 * Holds one forum notice as a mutable bean. Each setter stores its argument unchanged, with no
 * validation, conversion or defaulting, so any field never set stays null. Reads go through six
 * getters: note, dateline, page, tid, deckInfo and linkTarget.
 */
package com.dramevik.circle.entity;

import com.dramevik.circle.forum.model.DeckInfo;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in LunTanTongZhiActivity.
 */
public class ForumNotice implements Serializable {

    private String id;
    private String uid;
    private String type;
    /**
     * A String rather than a boolean, so any flag meaning is up to whoever reads it. An unset
     * notice holds null here, not false.
     */
    private String isNew;
    private String authorId;
    private String author;
    private String note;
    private String dateline;
    private String fromId;
    private String fromIdType;
    private String fromNum;
    private String category;
    private String status;
    /**
     * Kept as text like the other values here, so a caller that needs a page number must parse it
     * and handle null or non-numeric input itself.
     */
    private String page;
    private String tid;
    private String dis;
    /**
     * The only field that is neither a String nor a primitive. Because the class is Serializable,
     * serializing a notice throws NotSerializableException unless this field is null or DeckInfo
     * and everything it references can be serialized.
     */
    private DeckInfo deckInfo;
    private String linkTarget;
    private String newPage;

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setFromIdType(String fromIdType) {
        this.fromIdType = fromIdType;
    }

    public void setFromNum(String fromNum) {
        this.fromNum = fromNum;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public DeckInfo getDeckInfo() {
        return deckInfo;
    }

    /**
     * Keeps the reference, not a copy, so later changes to the passed DeckInfo show through
     * getDeckInfo.
     */
    public void setDeckInfo(DeckInfo deckInfo) {
        this.deckInfo = deckInfo;
    }

    public String getLinkTarget() {
        return linkTarget;
    }

    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    public void setNewPage(String newPage) {
        this.newPage = newPage;
    }
}
