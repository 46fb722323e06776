package com.dravovo.camerasdk.example.model;

import java.io.Serializable;

/**
 * A cell of the post screens' image grid: a picture by its file path, or the add button.
 */
public class ImageInfo implements Serializable {

    private String source_image;
    public boolean isAddButton;

    public String getSource_image() {
        return source_image;
    }

    public void setSource_image(String source_image) {
        this.source_image = source_image;
    }

    public boolean isAddButton() {
        return isAddButton;
    }

    public void setAddButton(boolean addButton) {
        isAddButton = addButton;
    }
}
