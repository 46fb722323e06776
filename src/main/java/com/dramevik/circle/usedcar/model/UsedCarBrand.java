/*
 * Data holder for one used-car brand: its id, image URL, name, sort letter and an int flag. The
 * setters store values unchanged, and toString prints all five.
 */
package com.dramevik.circle.usedcar.model;

/**
 * 描述：二手车品牌实体
 */
public class UsedCarBrand {

    /**
     * 品牌id
     */
    private String brandId;

    /**
     * 品牌图片URL
     */
    private String brandImageUrl;

    /**
     * 品牌
     */
    private String brand;

    /**
     * 排序字母
     */
    private String sortLetter;

    /**
     * Plain int with no meaning assigned in this class. It is 0 until set, and toString prints it
     * without quotes.
     */
    private int flag;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    public void setBrandImageUrl(String brandImageUrl) {
        this.brandImageUrl = brandImageUrl;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Returned exactly as set; this class does not derive the letter from the brand name.
     */
    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "UsedCarBrand{" +
                "brandId='" + brandId + '\'' +
                ", brandImageUrl='" + brandImageUrl + '\'' +
                ", brand='" + brand + '\'' +
                ", sortLetter='" + sortLetter + '\'' +
                ", flag=" + flag +
                '}';
    }
}
