package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarEmissionStandard (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarEmissionStandard")
public class UsedCarEmissionStandardBean extends BaseBean {

    @DatabaseField(columnName = "emissionStandardId")
    private String emissionStandardId;
    @DatabaseField(columnName = "emissionStandard")
    private String emissionStandard;

    public String getEmissionStandardId() {
        return emissionStandardId;
    }

    public void setEmissionStandardId(String emissionStandardId) {
        this.emissionStandardId = emissionStandardId;
    }

    public String getEmissionStandard() {
        return emissionStandard;
    }

    public void setEmissionStandard(String emissionStandard) {
        this.emissionStandard = emissionStandard;
    }
}
