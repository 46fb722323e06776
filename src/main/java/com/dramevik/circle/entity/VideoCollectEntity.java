package com.dramevik.circle.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Row of the VideoCollect table; ORMLite builds rows through the no-argument constructor.
 */
@DatabaseTable(tableName = "VideoCollect")
public class VideoCollectEntity implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "videoId")
    private String videoId;
    @DatabaseField(columnName = "videoCommentTid")
    private String videoCommentTid;
    @DatabaseField(columnName = "Link")
    private String link;
}
