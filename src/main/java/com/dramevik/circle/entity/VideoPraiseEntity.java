package com.dramevik.circle.entity;

import java.io.Serializable;

public class VideoPraiseEntity implements Serializable {

    private String videoPraiseId;

    public String getVideoPraiseId() {
        return videoPraiseId;
    }

    public void setVideoPraiseId(String videoPraiseId) {
        this.videoPraiseId = videoPraiseId;
    }
}
