package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarCategory (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarCategory")
public class UsedCarCategoryBean extends BaseBean {

    @DatabaseField(columnName = "categoryId")
    private String categoryId;
    @DatabaseField(columnName = "categoryContent")
    private String categoryContent;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryContent() {
        return categoryContent;
    }

    public void setCategoryContent(String categoryContent) {
        this.categoryContent = categoryContent;
    }
}
