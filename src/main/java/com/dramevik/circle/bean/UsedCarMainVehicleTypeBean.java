package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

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
