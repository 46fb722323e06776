/*
 * Describes one topic in a list: its id, title, content and image, its category, author, creation
 * time, and its reply and view counts. Every field is text, stored by its setter and returned
 * unchanged. All fields have getters except topicId, which can only be set here.
 */
package com.dramevik.circle.entity;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ArticleListFragment, ForumJsonParser.
 */
public class TopicEntity implements Serializable {

    private String icon;
    private String categoryName;
    /**
     * Kept as the text it was given, with no date parsing, so any formatting happens where it is
     * shown.
     */
    private String createTime;
    private String topicTitle;
    private String authorName;
    /**
     * Text, not a number: sorting by it compares strings, so "10" comes before "9". Parse it
     * before doing arithmetic or numeric ordering.
     */
    private String replyCount;
    private String content;
    /**
     * authorId and categoryId are strings, so comparing them needs equals, not ==.
     */
    private String authorId;
    private String categoryId;
    private String imageUrl;
    /**
     * Same text form as replyCount, with the same parsing caveat.
     */
    private String viewCount;
    /**
     * Has a setter but no getter in this class.
     */
    private String topicId;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
