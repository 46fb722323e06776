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
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "videoCommentTid")
    private String videoCommentTid;
    @DatabaseField(columnName = "Link")
    private String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoCommentTid() {
        return videoCommentTid;
    }

    public void setVideoCommentTid(String videoCommentTid) {
        this.videoCommentTid = videoCommentTid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
