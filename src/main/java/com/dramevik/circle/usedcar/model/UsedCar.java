/*
 * Plain data holder for one used-car listing. Every field, including price, mileage and times, is
 * kept as a String exactly as it was set, with no parsing or checks. toString prints all eight
 * fields as name='value' pairs.
 */
package com.dramevik.circle.usedcar.model;

/**
 * 二手车实体
 */
public class UsedCar {

    /**
     * 二手车id
     */
    private String usedCarId;

    /**
     * 二手车标题
     */
    private String usedCarTitle;

    /**
     * 二手车图片
     */
    private String usedCarImageUrl;

    /**
     * 二手车销售价格
     */
    private String usedCarSalePrice;

    /**
     * 二手车上牌时间
     */
    private String usedCarOnCardTime;

    /**
     * 公里数
     */
    private String usedCarKm;

    /**
     * 销售状态
     */
    private String usedCarSaleState;

    /**
     * 发帖时间
     */
    private String usedCarPublishTime;

    public String getUsedCarId() {
        return usedCarId;
    }

    public void setUsedCarId(String usedCarId) {
        this.usedCarId = usedCarId;
    }

    public String getUsedCarTitle() {
        return usedCarTitle;
    }

    public void setUsedCarTitle(String usedCarTitle) {
        this.usedCarTitle = usedCarTitle;
    }

    public String getUsedCarImageUrl() {
        return usedCarImageUrl;
    }

    public void setUsedCarImageUrl(String usedCarImageUrl) {
        this.usedCarImageUrl = usedCarImageUrl;
    }

    /**
     * Price is stored as text, so no number format or unit is enforced here; any caller that
     * computes with it must parse it first.
     */
    public String getUsedCarSalePrice() {
        return usedCarSalePrice;
    }

    public void setUsedCarSalePrice(String usedCarSalePrice) {
        this.usedCarSalePrice = usedCarSalePrice;
    }

    /**
     * Time is kept as the given string, with no date parsing or validation.
     */
    public String getUsedCarOnCardTime() {
        return usedCarOnCardTime;
    }

    public void setUsedCarOnCardTime(String usedCarOnCardTime) {
        this.usedCarOnCardTime = usedCarOnCardTime;
    }

    /**
     * Mileage is also text, so a value such as an empty string is stored as-is.
     */
    public String getUsedCarKm() {
        return usedCarKm;
    }

    public void setUsedCarKm(String usedCarKm) {
        this.usedCarKm = usedCarKm;
    }

    public String getUsedCarSaleState() {
        return usedCarSaleState;
    }

    public void setUsedCarSaleState(String usedCarSaleState) {
        this.usedCarSaleState = usedCarSaleState;
    }

    public String getUsedCarPublishTime() {
        return usedCarPublishTime;
    }

    public void setUsedCarPublishTime(String usedCarPublishTime) {
        this.usedCarPublishTime = usedCarPublishTime;
    }

    /**
     * Null fields print inside the quotes as the text null, for example usedCarKm='null', so a
     * null field and the string "null" print the same.
     */
    @Override
    public String toString() {
        return "UsedCar{" +
                "usedCarId='" + usedCarId + '\'' +
                ", usedCarTitle='" + usedCarTitle + '\'' +
                ", usedCarImageUrl='" + usedCarImageUrl + '\'' +
                ", usedCarSalePrice='" + usedCarSalePrice + '\'' +
                ", usedCarOnCardTime='" + usedCarOnCardTime + '\'' +
                ", usedCarKm='" + usedCarKm + '\'' +
                ", usedCarSaleState='" + usedCarSaleState + '\'' +
                ", usedCarPublishTime='" + usedCarPublishTime + '\'' +
                '}';
    }
}
