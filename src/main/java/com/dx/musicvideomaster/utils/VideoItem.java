package com.dx.musicvideomaster.utils;

/**
 * One bundled theme file: its asset path and whether ThemeAdapter hands it to selectTheme as
 * selected.
 */
public class VideoItem {

    String path;
    boolean selected;

    public VideoItem(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }
}
