package com.dramevik.circle.entity;

import java.io.Serializable;

public class OnSaleEntity implements Serializable {

    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
