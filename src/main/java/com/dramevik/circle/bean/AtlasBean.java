/*
 * Atlas row with a getter and setter per column, every column named after its field and the key
 * inherited from BaseBean. Most values are Strings, including every counter, while collection,
 * imgTotal and isClick are stored as ints. No method converts between these forms; whatever the
 * setters receive is written as is.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_Atlas (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_Atlas")
public class AtlasBean extends BaseBean {

    @DatabaseField(columnName = "atlasId")
    private String atlasId;
    /**
     * Share, praise, comment and view counts are Strings; they are never parsed here, so any text,
     * or null, is stored unchanged.
     */
    @DatabaseField(columnName = "atlasShareCount")
    private String atlasShareCount;
    /**
     * An int column, defaulting to 0 on a fresh object before any setter runs.
     */
    @DatabaseField(columnName = "collection")
    private int collection;
    @DatabaseField(columnName = "atlasTitle")
    private String atlasTitle;
    @DatabaseField(columnName = "atlasImageUrl")
    private String atlasImageUrl;
    @DatabaseField(columnName = "atlasPraiseCount")
    private String atlasPraiseCount;
    @DatabaseField(columnName = "atlasCommentCount")
    private String atlasCommentCount;
    @DatabaseField(columnName = "atlasViewCount")
    private String atlasViewCount;
    @DatabaseField(columnName = "atlasShareUrl")
    private String atlasShareUrl;
    @DatabaseField(columnName = "typeId")
    private String typeId;
    /**
     * The only counter kept as a number; its value is not checked against anything.
     */
    @DatabaseField(columnName = "imgTotal")
    private int imgTotal;
    @DatabaseField(columnName = "atlasShareImageUrl")
    private String atlasShareImageUrl;
    @DatabaseField(columnName = "tid")
    private String tid;
    /**
     * Kept as an int rather than a boolean; any int value is accepted.
     */
    @DatabaseField(columnName = "isClick")
    private int isClick;
    @DatabaseField(columnName = "subType")
    private String subType;

    /**
     * Accessors plainly read or write the field, with no validation or derived values.
     */
    public String getAtlasId() {
        return atlasId;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }

    public String getAtlasShareCount() {
        return atlasShareCount;
    }

    public void setAtlasShareCount(String atlasShareCount) {
        this.atlasShareCount = atlasShareCount;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public String getAtlasTitle() {
        return atlasTitle;
    }

    public void setAtlasTitle(String atlasTitle) {
        this.atlasTitle = atlasTitle;
    }

    public String getAtlasImageUrl() {
        return atlasImageUrl;
    }

    public void setAtlasImageUrl(String atlasImageUrl) {
        this.atlasImageUrl = atlasImageUrl;
    }

    public String getAtlasPraiseCount() {
        return atlasPraiseCount;
    }

    public void setAtlasPraiseCount(String atlasPraiseCount) {
        this.atlasPraiseCount = atlasPraiseCount;
    }

    public String getAtlasCommentCount() {
        return atlasCommentCount;
    }

    public void setAtlasCommentCount(String atlasCommentCount) {
        this.atlasCommentCount = atlasCommentCount;
    }

    public String getAtlasViewCount() {
        return atlasViewCount;
    }

    public void setAtlasViewCount(String atlasViewCount) {
        this.atlasViewCount = atlasViewCount;
    }

    public String getAtlasShareUrl() {
        return atlasShareUrl;
    }

    public void setAtlasShareUrl(String atlasShareUrl) {
        this.atlasShareUrl = atlasShareUrl;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getImgTotal() {
        return imgTotal;
    }

    public void setImgTotal(int imgTotal) {
        this.imgTotal = imgTotal;
    }

    public String getAtlasShareImageUrl() {
        return atlasShareImageUrl;
    }

    public void setAtlasShareImageUrl(String atlasShareImageUrl) {
        this.atlasShareImageUrl = atlasShareImageUrl;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
