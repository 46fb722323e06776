/*
 * Collected used-car entry with nine String properties and one int, each with a getter and setter.
 * Underscored names produce accessors such as getFavorite_price, so the bean property names keep
 * the underscore.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class CollectSecondCarBean implements Serializable {

    private String cover;
    private String brand;
    private String horse;
    private String subSeries;
    private String favorite_price;
    /**
     * The only numeric property; it stays 0 if never set.
     */
    private int publisher;
    private String remind_id;
    private String href;
    /**
     * fav_id, remind_id and id are separate String identifiers; nothing here links them.
     */
    private String fav_id;
    private String id;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getHorse() {
        return horse;
    }

    public void setHorse(String horse) {
        this.horse = horse;
    }

    public String getSubSeries() {
        return subSeries;
    }

    public void setSubSeries(String subSeries) {
        this.subSeries = subSeries;
    }

    public String getFavorite_price() {
        return favorite_price;
    }

    public void setFavorite_price(String favorite_price) {
        this.favorite_price = favorite_price;
    }

    public int getPublisher() {
        return publisher;
    }

    public void setPublisher(int publisher) {
        this.publisher = publisher;
    }

    public String getRemind_id() {
        return remind_id;
    }

    public void setRemind_id(String remind_id) {
        this.remind_id = remind_id;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getFav_id() {
        return fav_id;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
