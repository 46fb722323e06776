package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarAxisCount (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarAxisCount")
public class UsedCarAxisCountBean extends BaseBean {

    @DatabaseField(columnName = "axisCountId")
    private String axisCountId;
    @DatabaseField(columnName = "axisCount")
    private String axisCount;

    public String getAxisCountId() {
        return axisCountId;
    }

    public void setAxisCountId(String axisCountId) {
        this.axisCountId = axisCountId;
    }

    public String getAxisCount() {
        return axisCount;
    }

    public void setAxisCount(String axisCount) {
        this.axisCount = axisCount;
    }
}
