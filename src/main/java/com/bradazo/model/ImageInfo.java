package com.bradazo.model;

import java.io.Serializable;

/**
 * A picture of the photo picker: its path, its name, its number in the selection (0 when not
 * selected), whether it is the "add" cell of a grid rather than a picture, and whether it is the
 * cover of a video.
 */
public class ImageInfo implements Serializable {

    private String path;
    private String name;
    private int selectedIndex;
    private boolean addButton;
    private boolean video;

    public ImageInfo() {
    }

    public ImageInfo(String path, String name, int selectedIndex, boolean addButton) {
        this.path = path;
        this.name = name;
        this.selectedIndex = selectedIndex;
        this.addButton = addButton;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isAddButton() {
        return addButton;
    }

    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
