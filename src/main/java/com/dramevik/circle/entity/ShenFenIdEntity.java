/*
 * Collects one identity record as fourteen text fields, from real name and phone to place, company
 * and vehicle details. Each setter stores its argument unchanged, and there are no getters.
 * ShenFenNameEntity adds nothing, so a field added here also appears there.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class ShenFenIdEntity implements Serializable {

    private String area;
    private String brandId;
    private String cert;
    private String city;
    private String comSize;
    private String comType;
    private String drive;
    /**
     * The one field OwnerIdEntity lacks. Apart from it, the two classes have the same fields and
     * setters, but neither extends the other.
     */
    private String driverCar;
    private String model;
    private String province;
    private String realName;
    private String series;
    private String tel;
    private String workId;

    public void setArea(String area) {
        this.area = area;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComSize(String comSize) {
        this.comSize = comSize;
    }

    public void setComType(String comType) {
        this.comType = comType;
    }

    public void setDrive(String drive) {
        this.drive = drive;
    }

    public void setDriverCar(String driverCar) {
        this.driverCar = driverCar;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
