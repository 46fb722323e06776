/*
 * Audio row holding a title, ids, image and media URLs, a duration and a play count as Strings,
 * plus two separate playback fields. Each column is named after its field, and each field has a
 * plain getter and setter. The key comes from BaseBean.
 */
package com.dramevik.circle.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row that ORMLite stores in tb_Audio (see the cache of the same name); rows are built through the no-argument constructor.
 */
@DatabaseTable(tableName = "tb_Audio")
public class AudioBean extends BaseBean {

    /**
     * An int state kept apart from the boolean play; neither setter updates the other, so callers
     * must keep them consistent.
     */
    @DatabaseField(columnName = "audioPlayState")
    private int audioPlayState;
    @DatabaseField(columnName = "audioTitle")
    private String audioTitle;
    @DatabaseField(columnName = "audioId")
    private String audioId;
    @DatabaseField(columnName = "audioImageUrl")
    private String audioImageUrl;
    @DatabaseField(columnName = "audioMediaUrl")
    private String audioMediaUrl;
    /**
     * Duration and play count stay Strings, so no arithmetic or formatting happens in this class.
     */
    @DatabaseField(columnName = "audioMediaTime")
    private String audioMediaTime;
    @DatabaseField(columnName = "audioPlayCount")
    private String audioPlayCount;
    /**
     * Stored as a boolean column and read through isPlay, which follows the boolean getter naming.
     */
    @DatabaseField(columnName = "play")
    private boolean play;

    public int getAudioPlayState() {
        return audioPlayState;
    }

    public void setAudioPlayState(int audioPlayState) {
        this.audioPlayState = audioPlayState;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioImageUrl() {
        return audioImageUrl;
    }

    public void setAudioImageUrl(String audioImageUrl) {
        this.audioImageUrl = audioImageUrl;
    }

    public String getAudioMediaUrl() {
        return audioMediaUrl;
    }

    public void setAudioMediaUrl(String audioMediaUrl) {
        this.audioMediaUrl = audioMediaUrl;
    }

    public String getAudioMediaTime() {
        return audioMediaTime;
    }

    public void setAudioMediaTime(String audioMediaTime) {
        this.audioMediaTime = audioMediaTime;
    }

    public String getAudioPlayCount() {
        return audioPlayCount;
    }

    public void setAudioPlayCount(String audioPlayCount) {
        this.audioPlayCount = audioPlayCount;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
