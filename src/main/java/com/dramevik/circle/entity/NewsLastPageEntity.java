package com.dramevik.circle.entity;

import java.io.Serializable;

public class NewsLastPageEntity implements Serializable {

    private String articleUrl;
    private String thumbUrl;
    private String tid;
    private String category;
    private String source;
    private String title;
    private String likeCount;
    private String shareCount;
    private String description;
    private int favorite;
    private String commentCount;
    private String allPageCount;
    private String articleCreate;
    private String articleEditor;
    private String articleId;
    private String articleSource;
    private String articleTitleName;
    private String pageUrl;
    private String shareImageUrl;
    private String shareUrlApp;
    private String shareUrlWx;
    private String tcount;
    private String praiseCount;
    private String navigationTitleName;
    private String shareContent;
    private int collection;

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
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

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getAllPageCount() {
        return allPageCount;
    }

    public void setAllPageCount(String allPageCount) {
        this.allPageCount = allPageCount;
    }

    public String getArticleCreate() {
        return articleCreate;
    }

    public void setArticleCreate(String articleCreate) {
        this.articleCreate = articleCreate;
    }

    public String getArticleEditor() {
        return articleEditor;
    }

    public void setArticleEditor(String articleEditor) {
        this.articleEditor = articleEditor;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleSource() {
        return articleSource;
    }

    public void setArticleSource(String articleSource) {
        this.articleSource = articleSource;
    }

    public String getArticleTitleName() {
        return articleTitleName;
    }

    public void setArticleTitleName(String articleTitleName) {
        this.articleTitleName = articleTitleName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareUrlApp() {
        return shareUrlApp;
    }

    public void setShareUrlApp(String shareUrlApp) {
        this.shareUrlApp = shareUrlApp;
    }

    public String getShareUrlWx() {
        return shareUrlWx;
    }

    public void setShareUrlWx(String shareUrlWx) {
        this.shareUrlWx = shareUrlWx;
    }

    public String getTcount() {
        return tcount;
    }

    public void setTcount(String tcount) {
        this.tcount = tcount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getNavigationTitleName() {
        return navigationTitleName;
    }

    public void setNavigationTitleName(String navigationTitleName) {
        this.navigationTitleName = navigationTitleName;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }
}
