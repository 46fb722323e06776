/*
 * Maps one used-vehicle sale listing to a row in the tb_UsedCarSale table through ORMLite, with
 * every column stored as text. Images take eight fixed columns, imageUrl1 to imageUrl8, so a
 * listing holds at most eight, and a ninth would need a new field and column. Category, brand,
 * province and city each store an id next to its name. Nothing here keeps each pair in step, so
 * code that changes one value must also set the other. The accessors read and write fields
 * directly with no conversion.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarSale (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarSale")
public class UsedCarSaleBean extends BaseBean {

    /**
     * The first of eight separate image slots. A slot that was never set stays null, and filling
     * them in order is up to the caller.
     */
    @DatabaseField(columnName = "imageUrl1")
    private String imageUrl1;
    @DatabaseField(columnName = "imageUrl2")
    private String imageUrl2;
    @DatabaseField(columnName = "imageUrl3")
    private String imageUrl3;
    @DatabaseField(columnName = "imageUrl4")
    private String imageUrl4;
    @DatabaseField(columnName = "imageUrl5")
    private String imageUrl5;
    @DatabaseField(columnName = "imageUrl6")
    private String imageUrl6;
    @DatabaseField(columnName = "imageUrl7")
    private String imageUrl7;
    @DatabaseField(columnName = "imageUrl8")
    private String imageUrl8;
    /**
     * Declared as a plain column rather than an id column, so ORMLite does not treat it as a key
     * here.
     */
    @DatabaseField(columnName = "usedCarId")
    private String usedCarId;
    @DatabaseField(columnName = "title")
    private String title;
    /**
     * Stored beside categoryName with no link between them; setting only one leaves the row
     * holding a stale partner value.
     */
    @DatabaseField(columnName = "categoryId")
    private String categoryId;
    @DatabaseField(columnName = "categoryName")
    private String categoryName;
    /**
     * Forms the same kind of id/name pair with brandName and needs the same paired updates.
     */
    @DatabaseField(columnName = "brandId")
    private String brandId;
    @DatabaseField(columnName = "brandName")
    private String brandName;
    /**
     * The province pair and the city pair below are written independently, so a city can be stored
     * under a province it does not belong to.
     */
    @DatabaseField(columnName = "locationProvinceId")
    private String locationProvinceId;
    @DatabaseField(columnName = "locationProvinceName")
    private String locationProvinceName;
    @DatabaseField(columnName = "locationCityId")
    private String locationCityId;
    @DatabaseField(columnName = "locationCityName")
    private String locationCityName;
    /**
     * Stored as text, so any numeric use needs parsing by the caller.
     */
    @DatabaseField(columnName = "range")
    private String range;
    /**
     * A text price, so SQL ordering is by string: "9" sorts after "10".
     */
    @DatabaseField(columnName = "salePrice")
    private String salePrice;
    /**
     * Kept as text; ORMLite does no date conversion on this column.
     */
    @DatabaseField(columnName = "onCardTime")
    private String onCardTime;
    @DatabaseField(columnName = "configurationInfo")
    private String configurationInfo;
    @DatabaseField(columnName = "contact")
    private String contact;
    /**
     * Text, so leading zeros and a leading "+" are kept as entered.
     */
    @DatabaseField(columnName = "tel")
    private String tel;
    @DatabaseField(columnName = "evaluation")
    private String evaluation;
    /**
     * A String here, while UsedCarAreaBean keeps its flag as an int, so values from the two tables
     * are not directly comparable.
     */
    @DatabaseField(columnName = "flag")
    private String flag;

    /**
     * Returns the slot as stored; null means no image was set there.
     */
    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String getImageUrl3() {
        return imageUrl3;
    }

    public void setImageUrl3(String imageUrl3) {
        this.imageUrl3 = imageUrl3;
    }

    public String getImageUrl4() {
        return imageUrl4;
    }

    public void setImageUrl4(String imageUrl4) {
        this.imageUrl4 = imageUrl4;
    }

    public String getImageUrl5() {
        return imageUrl5;
    }

    public void setImageUrl5(String imageUrl5) {
        this.imageUrl5 = imageUrl5;
    }

    public String getImageUrl6() {
        return imageUrl6;
    }

    public void setImageUrl6(String imageUrl6) {
        this.imageUrl6 = imageUrl6;
    }

    public String getImageUrl7() {
        return imageUrl7;
    }

    public void setImageUrl7(String imageUrl7) {
        this.imageUrl7 = imageUrl7;
    }

    public String getImageUrl8() {
        return imageUrl8;
    }

    public void setImageUrl8(String imageUrl8) {
        this.imageUrl8 = imageUrl8;
    }

    public String getUsedCarId() {
        return usedCarId;
    }

    public void setUsedCarId(String usedCarId) {
        this.usedCarId = usedCarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLocationProvinceId() {
        return locationProvinceId;
    }

    public void setLocationProvinceId(String locationProvinceId) {
        this.locationProvinceId = locationProvinceId;
    }

    public String getLocationProvinceName() {
        return locationProvinceName;
    }

    public void setLocationProvinceName(String locationProvinceName) {
        this.locationProvinceName = locationProvinceName;
    }

    public String getLocationCityId() {
        return locationCityId;
    }

    public void setLocationCityId(String locationCityId) {
        this.locationCityId = locationCityId;
    }

    public String getLocationCityName() {
        return locationCityName;
    }

    public void setLocationCityName(String locationCityName) {
        this.locationCityName = locationCityName;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getSalePrice() {
        return salePrice;
    }

    /**
     * Stored as received, with no numeric or format check.
     */
    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getOnCardTime() {
        return onCardTime;
    }

    public void setOnCardTime(String onCardTime) {
        this.onCardTime = onCardTime;
    }

    public String getConfigurationInfo() {
        return configurationInfo;
    }

    public void setConfigurationInfo(String configurationInfo) {
        this.configurationInfo = configurationInfo;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * Accepts any text, including null, without a check.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }
}
