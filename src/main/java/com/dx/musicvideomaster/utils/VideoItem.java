package com.dx.musicvideomaster.utils;

/**
 * One bundled theme file: its asset path and the flag that ThemeAdapter hands to selectTheme.
 */
public class VideoItem {

    String path;
    boolean flag;

    public VideoItem(String path, boolean flag) {
        this.path = path;
        this.flag = flag;
    }

    public String getPath() {
        return path;
    }

    public boolean getName() {
        return flag;
    }
}
