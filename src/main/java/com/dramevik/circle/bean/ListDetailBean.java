/*
 * Holds one listing's text fields plus a numeric count and a tags string. The four icon getters
 * turn count and tags into icons through UserLevelUtil. getCountLevel passes count straight
 * through. Each of the three tag getters calls medalIdList, which parses tags again on every call
 * and hands on the list, or null when parsing fails. Nothing is cached, so a new value from
 * setTags is seen by the next icon call.
 */
package com.dramevik.circle.bean;

import com.alibaba.fastjson.JSON;
import com.dramevik.circle.truckfriends.util.UserLevelUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Plain data holder, filled field by field in FollowFragment, PopPersonFragment.
 */
public class ListDetailBean implements Serializable {

    private String title;
    private String price;
    private String model;
    private String region;
    private String year;
    private String mileage;
    private String type;
    private String source;
    private String color;
    private String content;
    private String brand;
    /**
     * JSON array text that is read only by medalIdList. A value that cannot be parsed makes the
     * three tag icons get a null list instead of an exception.
     */
    private String tags;
    /**
     * Primitive int, so it is 0 when setCount never ran, and that 0 is what getCountLevel passes
     * on.
     */
    private int count;
    private String address;
    private String location;
    private String phone;
    private String remark;
    private String status;
    private String extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Level icon for count (the user level); the medal icons come from tags, -1 means none.
     */
    public int getCountLevel() {
        return UserLevelUtil.getLevelIcon(count);
    }

    /**
     * Parses tags again on each call and passes the resulting list, or null, to UserLevelUtil.
     */
    public int getTagLevel() {
        return UserLevelUtil.getFuhaoIcon(medalIdList());
    }

    /**
     * Does its own separate parse of tags, so reading all three tag icons parses the same string
     * three times.
     */
    public int getTagRank() {
        return UserLevelUtil.getShoufuIcon(medalIdList());
    }

    /**
     * Uses the same parse as the other tag getters, so all three see the same list for the same
     * tags value.
     */
    public int getTagTotal() {
        return UserLevelUtil.getLaosijiIcon(medalIdList());
    }

    /**
     * The medal ids arrive as a JSON array string such as ["29","31"]; null when absent or unreadable.
     */
    private List<String> medalIdList() {
        try {
            // The parse result is returned directly; the list is rebuilt on every call and is not
            // stored in the bean.
            return JSON.parseArray(tags, String.class);
        } catch (Exception e) {
            // Any exception from the parse, whether malformed text or an element that cannot
            // become a String, is swallowed here. The failure is reported only as a null return.
            return null;
        }
    }
}
