/*
 * Immutable: the constructor sets all four values once, and only the URL can be read back.
 * DBHelper's album queries end it with the row's type and file name.
 */
package com.model;

/**
 * One wallpaper of an album: its title, the URL of its image and the image's size.
 */
public class Wallpaper {
    private final String title;
    private final String url;
    private final int width;
    private final int height;

    public Wallpaper(String title, String url, int width, int height) {
        this.title = title;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
