/*
 * Groups images under one album name and cover path, with a public selected flag.
 */
package com.pelratra.studio.collage.picker.element;

import java.util.ArrayList;

/**
 * A media store bucket: its name, the path of its cover picture and its images.
 */
public class Album {
    public String name;
    public String cover;
    public boolean selected;
    private ArrayList<Image> images = new ArrayList<>();

    public Album(String name, String coverPath) {
        this.name = name;
        this.cover = coverPath;
    }

    public void addImage(Image image) {
        images.add(image);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the album.
     */
    public ArrayList<Image> getImages() {
        return images;
    }
}
