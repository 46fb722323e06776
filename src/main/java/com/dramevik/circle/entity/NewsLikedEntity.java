package com.dramevik.circle.entity;

import java.io.Serializable;

public class NewsLikedEntity implements Serializable {

    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
