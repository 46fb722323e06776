package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarKm (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarKm")
public class UsedCarKmBean extends BaseBean {

    @DatabaseField(columnName = "kmId")
    private String kmId;
    @DatabaseField(columnName = "kmContent")
    private String kmContent;

    public String getKmId() {
        return kmId;
    }

    public void setKmId(String kmId) {
        this.kmId = kmId;
    }

    public String getKmContent() {
        return kmContent;
    }

    public void setKmContent(String kmContent) {
        this.kmContent = kmContent;
    }
}
