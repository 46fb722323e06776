/*
 * Holds the details of one news article. Many setters store into a field under a different name,
 * so a value goes in under one name and is read back under another: setShareUrlApp fills what
 * getArticleUrl returns, and setArticleTitleName fills what getTitle returns. When changing how a
 * value is read, follow the setter named in the field's comment, not the getter's name. The page,
 * editor, creation, WeChat-share and page-count fields have setters but no getters here.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumJsonParser.
 */
public class NewsLastPageEntity implements Serializable {

    /**
     * Written only by setShareUrlApp; there is no setArticleUrl.
     */
    private String articleUrl;
    /**
     * Written only by setShareImageUrl; read back by getThumbUrl.
     */
    private String thumbUrl;
    private String tid;
    /**
     * Written only by setNavigationTitleName; read back by getCategory.
     */
    private String category;
    /**
     * Written only by setArticleSource; read back by getSource.
     */
    private String source;
    /**
     * Written only by setArticleTitleName; read back by getTitle.
     */
    private String title;
    /**
     * Written only by setPraiseCount; kept as text, like shareCount.
     */
    private String likeCount;
    private String shareCount;
    /**
     * Written only by setShareContent; read back by getDescription.
     */
    private String description;
    /**
     * Set by setCollection and the only int field here; it reads 0 until that runs.
     */
    private int favorite;
    /**
     * Written only by setTcount; read back by getCommentCount.
     */
    private String commentCount;
    private String allPageCount;
    private String articleCreate;
    private String articleEditor;
    private String articleId;
    private String pageUrl;
    private String shareUrlWx;

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getDescription() {
        return description;
    }

    public int getFavorite() {
        return favorite;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setAllPageCount(String allPageCount) {
        this.allPageCount = allPageCount;
    }

    public void setArticleCreate(String articleCreate) {
        this.articleCreate = articleCreate;
    }

    public void setArticleEditor(String articleEditor) {
        this.articleEditor = articleEditor;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setArticleSource(String articleSource) {
        this.source = articleSource;
    }

    public void setArticleTitleName(String articleTitleName) {
        this.title = articleTitleName;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.thumbUrl = shareImageUrl;
    }

    public void setShareUrlApp(String shareUrlApp) {
        this.articleUrl = shareUrlApp;
    }

    public void setShareUrlWx(String shareUrlWx) {
        this.shareUrlWx = shareUrlWx;
    }

    public void setTcount(String tcount) {
        this.commentCount = tcount;
    }

    public void setPraiseCount(String praiseCount) {
        this.likeCount = praiseCount;
    }

    public void setNavigationTitleName(String navigationTitleName) {
        this.category = navigationTitleName;
    }

    public void setShareContent(String shareContent) {
        this.description = shareContent;
    }

    public void setCollection(int collection) {
        this.favorite = collection;
    }
}
