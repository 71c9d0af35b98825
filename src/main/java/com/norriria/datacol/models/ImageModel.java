package com.norriria.datacol.models;

import android.net.Uri;

/**
 * One stored image: its content uri, its row id in the images table and its file path.
 */
public class ImageModel {
    private Uri uri;
    private int imageId;
    private String path;

    public ImageModel(Uri uri, int imageId, String path) {
        this.uri = uri;
        this.imageId = imageId;
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public int getImageId() {
        return imageId;
    }

    public String getPath() {
        return path;
    }
}
