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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAtlasPraiseId() {
        return atlasPraiseId;
    }

    public void setAtlasPraiseId(String atlasPraiseId) {
        this.atlasPraiseId = atlasPraiseId;
    }

    /**
     * Same column as setAtlasPraiseId.
     */
    public void setPraiseId(String atlasPraiseId) {
        this.atlasPraiseId = atlasPraiseId;
    }

    /**
     * Same column as setAtlasPraiseId.
     */
    public void setAtlasId(String atlasPraiseId) {
        this.atlasPraiseId = atlasPraiseId;
    }
}
