package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_ArticleCollect")
public class ArticleCollectBean extends BaseBean {


}
