package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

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
