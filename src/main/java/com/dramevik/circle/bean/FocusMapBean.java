/*
 * Focus-map row holding title, image source, ad id, URL, type and link as String columns, with the
 * key from BaseBean. adId has a setter but no getter.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_FocusMap (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_FocusMap")
public class FocusMapBean extends BaseBean {

    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "imgSrc")
    private String imgSrc;
    @DatabaseField(columnName = "adId")
    private String adId;
    @DatabaseField(columnName = "url")
    private String url;
    @DatabaseField(columnName = "type")
    private String type;
    /**
     * Unlike the other columns, this column name is capitalised and differs from its field name;
     * the annotation, not the field name, decides the stored column.
     */
    @DatabaseField(columnName = "Link")
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    /**
     * Write-only through this class; no getter exposes the value.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
