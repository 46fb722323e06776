package com.dramevik.circle.entity;

import java.io.Serializable;

public class PicAttachEntity implements Serializable {

    private String attachment;
    private int attachId;

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getAttachId() {
        return attachId;
    }

    public void setAttachId(int attachId) {
        this.attachId = attachId;
    }
}
