package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_UsedCarPrice (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_UsedCarPrice")
public class UsedCarPriceBean extends BaseBean {

    @DatabaseField(columnName = "usedCarPriceId")
    private String usedCarPriceId;
    @DatabaseField(columnName = "usedCarPriceContent")
    private String usedCarPriceContent;

    public String getUsedCarPriceId() {
        return usedCarPriceId;
    }

    public void setUsedCarPriceId(String usedCarPriceId) {
        this.usedCarPriceId = usedCarPriceId;
    }

    public String getUsedCarPriceContent() {
        return usedCarPriceContent;
    }

    public void setUsedCarPriceContent(String usedCarPriceContent) {
        this.usedCarPriceContent = usedCarPriceContent;
    }
}
