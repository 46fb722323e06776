/*
 * Collected-car entry: six String properties, each with a getter and setter. It does not extend
 * BaseBean, so it has no generated key and is not a table row.
 */
package com.dramevik.circle.bean;

import java.io.Serializable;

/**
 * Filled by fastjson from the server JSON, so the property names follow the JSON keys.
 */
public class CollectCarBean implements Serializable {

    private String imguri;
    private String name;
    private String detail;
    private String price;
    private String url;
    /**
     * A String id, not the int generated key that BaseBean subclasses carry.
     */
    private String id;

    public String getImguri() {
        return imguri;
    }

    public void setImguri(String imguri) {
        this.imguri = imguri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
