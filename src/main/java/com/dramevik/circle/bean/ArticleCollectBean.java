package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_ArticleCollect (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_ArticleCollect")
public class ArticleCollectBean extends BaseBean {


}
