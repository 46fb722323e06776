package com.dravovo.camerasdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures: its name, its path, the picture shown as its cover and the pictures in
 * it. Two folders are equal when their paths are equal (ignoring case).
 */
public class ImageFolder {

    public String name;
    public String path;
    public ImageItem cover;
    public List<ImageItem> images = new ArrayList<ImageItem>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageFolder)) {
            return false;
        }
        ImageFolder other = (ImageFolder) o;
        return path == null ? other.path == null : path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
