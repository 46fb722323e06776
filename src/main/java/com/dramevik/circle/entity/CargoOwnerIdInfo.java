/*
 * Holds a cargo owner's real name, telephone, work id and province, city and area, all as strings,
 * each set through its own setter with no checks. CargoOwnerNameInfo extends this class and uses
 * the same fields.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class CargoOwnerIdInfo implements Serializable {

    private String area;
    private String city;
    private String province;
    private String realName;
    private String tel;
    private String workId;

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
