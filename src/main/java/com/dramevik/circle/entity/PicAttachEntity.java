package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class PicAttachEntity implements Serializable {

    private String attachment;
    private int attachId;

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }
}
