/*
 * Pairs a province's display name with its id, both as text, stored and returned as given. Unlike
 * ProvinceDetailEntity it keeps Object's identity equality, so two copies with the same name are
 * not equal.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser, ShengFenXuanZeActivity.
 */
public class ProvinceEntity implements Serializable {

    private String province;
    private String provinceId;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
