/*
 * An immutable menu entry made of an id, a caption and the id of its image, all set at
 * construction.
 */
package com.torvenia.lexuz.mobile.models;

public class WebViewMenuModel {

    private int id;
    private String title;
    private int imageId;

    public WebViewMenuModel(int id, String title, int imageId) {
        this.id = id;
        this.title = title;
        this.imageId = imageId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }
}
