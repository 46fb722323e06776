/*
 * Plain BaseBean data holder for an int indoubledeck, a URL string and a floor string, exposed
 * through plain getters and setters.
 */
package com.dramevik.circle.forum.model;

import com.dramevik.circle.bean.BaseBean;

public class DeckInfo extends BaseBean {

    private int indoubledeck;
    private String doubledeckurl;
    private String floor;

    public int getIndoubledeck() {
        return indoubledeck;
    }

    public void setIndoubledeck(int indoubledeck) {
        this.indoubledeck = indoubledeck;
    }

    public String getDoubledeckurl() {
        return doubledeckurl;
    }

    public void setDoubledeckurl(String doubledeckurl) {
        this.doubledeckurl = doubledeckurl;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null field prints as 'null' with the
        // quotes around it.
        return "DeckInfo{" +
                "indoubledeck=" + indoubledeck +
                ", doubledeckurl='" + doubledeckurl + '\'' +
                ", floor='" + floor + '\'' +
                '}';
    }
}
