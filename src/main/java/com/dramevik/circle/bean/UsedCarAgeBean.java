package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarAge (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarAge")
public class UsedCarAgeBean extends BaseBean {

    @DatabaseField(columnName = "usedCarAgeId")
    private String usedCarAgeId;
    @DatabaseField(columnName = "usedCarAgeContent")
    private String usedCarAgeContent;

    public String getUsedCarAgeId() {
        return usedCarAgeId;
    }

    public void setUsedCarAgeId(String usedCarAgeId) {
        this.usedCarAgeId = usedCarAgeId;
    }

    public String getUsedCarAgeContent() {
        return usedCarAgeContent;
    }

    public void setUsedCarAgeContent(String usedCarAgeContent) {
        this.usedCarAgeContent = usedCarAgeContent;
    }
}
