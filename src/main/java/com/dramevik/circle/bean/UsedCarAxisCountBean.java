package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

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
