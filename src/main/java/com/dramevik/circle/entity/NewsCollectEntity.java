package com.dramevik.circle.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the tb_news_collect table; ORMLite builds rows through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_news_collect")
public class NewsCollectEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "ArticleId")
    private String articleId;
    @DatabaseField(columnName = "Link")
    private String link;
}
