package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_UsedCarArea")
public class UsedCarAreaBean extends BaseBean {

    @DatabaseField(columnName = "areaId")
    private String areaId;
    @DatabaseField(columnName = "areaName")
    private String areaName;
    @DatabaseField(columnName = "fatherId")
    private String fatherId;
    @DatabaseField(columnName = "flag")
    private int flag;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getFatherId() {
        return fatherId;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
