package com.dramevik.circle.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the tb_news_liked table; ORMLite builds rows through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_news_liked")
public class NewsLikedEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "ArticleId")
    private String articleId;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}
