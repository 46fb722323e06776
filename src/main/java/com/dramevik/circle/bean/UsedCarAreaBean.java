/*
 * Maps one area row to ORMLite columns: text fields areaId, areaName and fatherId, plus an int
 * flag. Values pass through the accessors unchanged.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarArea (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarArea")
public class UsedCarAreaBean extends BaseBean {

    /**
     * Text id, so string comparisons treat "01" and "1" as different areas.
     */
    @DatabaseField(columnName = "areaId")
    private String areaId;
    @DatabaseField(columnName = "areaName")
    private String areaName;
    /**
     * A plain DatabaseField, not declared foreign, so ORMLite does not check that the value
     * matches any stored row.
     */
    @DatabaseField(columnName = "fatherId")
    private String fatherId;
    /**
     * Primitive int, so it is 0 when setFlag never ran, and an unset flag cannot be told apart
     * from a stored 0.
     */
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
