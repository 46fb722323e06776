/*
 * Maps one cached forum post to a row in the tb_ForumEssenceNewest table through ORMLite. Each
 * annotated field maps to the column of the same name, and the getters and setters read and write
 * those fields directly with no checks or conversion. Most values, including counts such as
 * noReply and recommendCount, are kept as text. The only typed values are two booleans and a
 * String array that is stored as one serialized column.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_ForumEssenceNewest (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_ForumEssenceNewest")
public class ForumEssenceNewestBean extends BaseBean {

    /**
     * Primitive boolean, so a freshly constructed bean reads false until setAd runs.
     */
    @DatabaseField(columnName = "ad")
    private boolean ad;
    @DatabaseField(columnName = "forumId")
    private String forumId;
    /**
     * Stored exactly as set; nothing here trims the title, limits its length or rejects null.
     */
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "attachment")
    private String attachment;
    /**
     * Kept as text rather than a number, so a caller that needs arithmetic must parse it, and a
     * non-numeric value is stored without complaint.
     */
    @DatabaseField(columnName = "noReply")
    private String noReply;
    @DatabaseField(columnName = "poster")
    private String poster;
    /**
     * Text column; ORMLite does no date conversion, so the stored string is whatever setPosterTime
     * received.
     */
    @DatabaseField(columnName = "posterTime")
    private String posterTime;
    /**
     * DataType.SERIALIZABLE makes ORMLite write the whole array with Java serialization into a
     * single byte column. The array is therefore saved and loaded as one unit, and its elements
     * cannot be queried one by one in SQL.
     */
    @DatabaseField(columnName = "pics", dataType = DataType.SERIALIZABLE)
    private String[] pics;
    @DatabaseField(columnName = "noVisit")
    private String noVisit;
    @DatabaseField(columnName = "postAddress")
    private String postAddress;
    @DatabaseField(columnName = "posterID")
    private String posterID;
    /**
     * Primitive boolean, so it is false for a new bean until setSticky runs.
     */
    @DatabaseField(columnName = "sticky")
    private boolean sticky;
    @DatabaseField(columnName = "digest")
    private String digest;
    @DatabaseField(columnName = "titleContent")
    private String titleContent;
    @DatabaseField(columnName = "avatar")
    private String avatar;
    /**
     * Text, not int: in SQL ordering by this column, "10" sorts before "9".
     */
    @DatabaseField(columnName = "recommendCount")
    private String recommendCount;
    @DatabaseField(columnName = "imgSrc")
    private String imgSrc;
    @DatabaseField(columnName = "description")
    private String description;
    @DatabaseField(columnName = "icon")
    private String icon;
    @DatabaseField(columnName = "url")
    private String url;

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getNoReply() {
        return noReply;
    }

    public void setNoReply(String noReply) {
        this.noReply = noReply;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPosterTime() {
        return posterTime;
    }

    public void setPosterTime(String posterTime) {
        this.posterTime = posterTime;
    }

    /**
     * Returns the field's own array reference, so changing an element through the result changes
     * this bean as well.
     */
    public String[] getPics() {
        return pics;
    }

    /**
     * Keeps the caller's array reference as is, so later edits the caller makes to that array show
     * up in this bean.
     */
    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public void setNoVisit(String noVisit) {
        this.noVisit = noVisit;
    }

    public void setPostAddress(String postAddress) {
        this.postAddress = postAddress;
    }

    public String getPosterID() {
        return posterID;
    }

    public void setPosterID(String posterID) {
        this.posterID = posterID;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(String recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
