/*
 * Holds one advertised forum entry (title, poster nickname and level, image, thread id and add
 * time), each read and written through plain accessors with no checks.
 */
package com.dramevik.circle.forum.model;

import java.io.Serializable;

/**
 * Plain data holder, filled field by field in ForumHomeFragment, ForumHottestFragment.
 */
public class AdinfoModel implements Serializable {

    private String title;
    private String nickname;
    /**
     * An int, so it reads as 0 until set, while the String fields read as null.
     */
    private int level;
    private String image;
    private String tid;
    private long addtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}
