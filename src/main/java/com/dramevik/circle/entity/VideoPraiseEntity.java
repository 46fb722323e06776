package com.dramevik.circle.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the VideoPraise table; ORMLite builds rows through the no-argument constructor.
 */
@DatabaseTable(tableName = "VideoPraise")
public class VideoPraiseEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "videoPraiseId")
    private String videoPraiseId;

    public void setVideoPraiseId(String videoPraiseId) {
        this.videoPraiseId = videoPraiseId;
    }
}
