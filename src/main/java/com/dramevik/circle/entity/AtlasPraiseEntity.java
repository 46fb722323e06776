package com.dramevik.circle.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the AtlasPraise table; ORMLite builds rows through the no-argument constructor.
 */
@DatabaseTable(tableName = "AtlasPraise")
public class AtlasPraiseEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "atlasPraiseId")
    private String atlasPraiseId;

    /**
     * Stores the id under the atlasPraiseId column.
     */
    public void setPraiseId(String atlasPraiseId) {
        this.atlasPraiseId = atlasPraiseId;
    }
}
