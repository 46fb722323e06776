package com.dramevik.circle.entity;

import java.io.Serializable;

public class AtlasPraiseEntity implements Serializable {

    private String praiseId;

    public String getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
    }
}
