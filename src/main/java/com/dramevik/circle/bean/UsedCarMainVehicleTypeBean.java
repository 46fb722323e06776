package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarMainVehicleType (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarMainVehicleType")
public class UsedCarMainVehicleTypeBean extends BaseBean {

    @DatabaseField(columnName = "mainVehicleTypeId")
    private String mainVehicleTypeId;
    @DatabaseField(columnName = "mainVehicleType")
    private String mainVehicleType;

    public String getMainVehicleTypeId() {
        return mainVehicleTypeId;
    }

    public void setMainVehicleTypeId(String mainVehicleTypeId) {
        this.mainVehicleTypeId = mainVehicleTypeId;
    }

    public String getMainVehicleType() {
        return mainVehicleType;
    }

    public void setMainVehicleType(String mainVehicleType) {
        this.mainVehicleType = mainVehicleType;
    }
}
