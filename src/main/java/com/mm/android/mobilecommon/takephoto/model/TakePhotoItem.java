/*
 * Holds the file path of one delivered picture; the path is fixed at construction.
 */
package com.mm.android.mobilecommon.takephoto.model;

/**
 * A picture the take-photo part delivers: the file it was written to.
 */
public class TakePhotoItem {

    private final String path;

    public TakePhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
