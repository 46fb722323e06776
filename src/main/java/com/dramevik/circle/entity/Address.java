/*
 * Maps one row of the Address table through ORMLite: a generated integer id plus code, name and
 * fatherId, all kept as text.
 */
package com.dramevik.circle.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Address")
public class Address {
    /**
     * ORMLite fills id on insert, so a new object needs no id set before it is created.
     */
    @DatabaseField(generatedId = true)//自增ID
    private int id;
    @DatabaseField(columnName = "code")
    private String code;
    @DatabaseField(columnName = "name")//将所有的属性和表中的字段联系起来
    private String name;
    @DatabaseField(columnName = "fatherId")//将所有的属性和表中的字段联系起来
    private String fatherId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFatherId() {
        return fatherId;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }


}
