/*
 * Carries one album name; DBHelper's album list returns one of these for each distinct album.
 */
package com.model;

/**
 * A wallpaper album.
 */
public class Category {
    private String album;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
