/*
 * Data holder for the full details of one used-car post. Scalar fields are Strings stored as
 * given; the image URLs are a List and the configuration entries a String-to-String Map. The
 * setters keep the given collection references rather than copies, so later changes by the caller
 * show through the getters. toString prints every field, with the list and map shown through their
 * own toString.
 */
package com.dramevik.circle.usedcar.model;

import java.util.List;
import java.util.Map;

/**
 * 描述：二手车帖子详情实体
 */
public class UsedCarDetails {

    /**
     * 二手车id
     */
    private String id;

    /**
     * 标题
     */
    private String title;

    /**
     * 发帖时间
     */
    private String publishTime;

    /**
     * 销售价
     */
    private String salePrice;

    /**
     * 分类
     */
    private String category;

    /**
     * 二手车品牌
     */
    private String brand;

    /**
     * 位置
     */
    private String location;

    /**
     * 描述
     */
    private String description;

    /**
     * 联系人姓名
     */
    private String contact;

    /**
     * 电话号码
     */
    private String tel;

    /**
     * 论坛id
     */
    private String forumId;

    /**
     * Held as a String like the other scalar fields; this class gives it no format.
     */
    private String range;

    /**
     * 是否收藏
     */
    private String collectState;

    /**
     * 二手车图片
     */
    private List<String> imageUrlList;

    /**
     * 二手车配置
     */
    private Map<String, String> configurationMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    /**
     * Returns the stored value exactly as set, or null if it was never set.
     */
    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    /**
     * Collect state is text, not a boolean, so its values depend on whoever sets it.
     */
    public String getCollectState() {
        return collectState;
    }

    public void setCollectState(String collectState) {
        this.collectState = collectState;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * until set.
     */
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    /**
     * Returns the stored map itself, so callers share it with this object; it is null until set.
     */
    public Map<String, String> getConfigurationMap() {
        return configurationMap;
    }

    /**
     * Keeps the given map reference, so the entries seen here follow later changes to that map.
     */
    public void setConfigurationMap(Map<String, String> configurationMap) {
        this.configurationMap = configurationMap;
    }

    /**
     * Prints the list and map with their own toString; a null list or map prints as null without
     * quotes.
     */
    @Override
    public String toString() {
        return "UsedCarDetails{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", category='" + category + '\'' +
                ", brand='" + brand + '\'' +
                ", location='" + location + '\'' +
                ", description='" + description + '\'' +
                ", contact='" + contact + '\'' +
                ", tel='" + tel + '\'' +
                ", forumId='" + forumId + '\'' +
                ", range='" + range + '\'' +
                ", collectState='" + collectState + '\'' +
                ", imageUrlList=" + imageUrlList +
                ", configurationMap=" + configurationMap +
                '}';
    }
}
