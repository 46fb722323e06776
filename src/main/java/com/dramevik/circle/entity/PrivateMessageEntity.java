/*
 * Holds one private-message entry as 26 text fields covering ids, people, times and message texts,
 * filled one setter at a time. Seven fields have getters (plId, lastDateLine, touId, message,
 * isRead, toUserName, senderAvatar); the rest can be set but not read back here. Every value is a
 * String, so numbers, flags and times stay unparsed and callers compare or convert them
 * themselves.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in MyMessage.
 */
public class PrivateMessageEntity implements Serializable {

    /**
     * One of the ids that can be read back; pmId, uid and the author ids cannot.
     */
    private String plId;
    private String uid;
    /**
     * Separate from isRead; the two are set independently and nothing here keeps them in step.
     */
    private String isNew;
    private String pmNum;
    /**
     * lastupdate, dateLine, foundDateLine and dateRange are set-only times; lastDateLine is the
     * one time that has a getter.
     */
    private String lastupdate;
    /**
     * Kept as text, so sorting entries by it compares strings rather than numbers: "9" sorts after
     * "10".
     */
    private String lastDateLine;
    /**
     * authorId, lastAuthorId and msgFromId are independent fields; none is derived from another.
     */
    private String authorId;
    private String pmType;
    private String subject;
    private String members;
    private String dateLine;
    /**
     * lastMessage, lastSummary and message are three separate texts; only message can be read
     * back.
     */
    private String lastMessage;
    /**
     * Distinct from msgToId; each has its own setter, and only touId has a getter.
     */
    private String touId;
    private String foundDateLine;
    private String pmId;
    private String lastAuthorId;
    private String lastAuthor;
    private String lastSummary;
    private String msgFromId;
    private String msgFrom;
    private String message;
    /**
     * Held as a String, so callers test it by string comparison rather than as a boolean.
     */
    private String isRead;
    private String msgToId;
    private String dateRange;
    /**
     * Set independently of msgFrom and touId; nothing here ties the name to either id.
     */
    private String toUserName;
    /**
     * Returned exactly as set, null when no setter ran.
     */
    private String senderAvatar;

    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setPmNum(String pmNum) {
        this.pmNum = pmNum;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getLastDateLine() {
        return lastDateLine;
    }

    public void setLastDateLine(String lastDateLine) {
        this.lastDateLine = lastDateLine;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setPmType(String pmType) {
        this.pmType = pmType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setDateLine(String dateLine) {
        this.dateLine = dateLine;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getTouId() {
        return touId;
    }

    public void setTouId(String touId) {
        this.touId = touId;
    }

    public void setFoundDateLine(String foundDateLine) {
        this.foundDateLine = foundDateLine;
    }

    public void setPmId(String pmId) {
        this.pmId = pmId;
    }

    public void setLastAuthorId(String lastAuthorId) {
        this.lastAuthorId = lastAuthorId;
    }

    public void setLastAuthor(String lastAuthor) {
        this.lastAuthor = lastAuthor;
    }

    public void setLastSummary(String lastSummary) {
        this.lastSummary = lastSummary;
    }

    public void setMsgFromId(String msgFromId) {
        this.msgFromId = msgFromId;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setMsgToId(String msgToId) {
        this.msgToId = msgToId;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }
}
