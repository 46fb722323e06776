package com.dramevik.circle.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the AtlasCollect table; ORMLite builds rows through the no-argument constructor.
 */
@DatabaseTable(tableName = "AtlasCollect")
public class AtlasCollectEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "atlasId")
    private String atlasId;
}
