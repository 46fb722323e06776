/*
 * Copies four string fields from a JSON object in the constructor. A missing key reads as an empty
 * string, and the JSON key img_url fills imgUrl.
 */
package com.youzan.sdk.model.web;

import org.json.JSONObject;

/**
 * What a shop page hands over for sharing: title, description, link and image.
 */
public class ShareData {

    private String title;
    private String desc;
    private String link;
    private String imgUrl;

    public ShareData(JSONObject json) {
        // There is no null check, so passing a null object throws NullPointerException here.
        title = json.optString("title");
        desc = json.optString("desc");
        link = json.optString("link");
        imgUrl = json.optString("img_url");
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
