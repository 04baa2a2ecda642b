/*
 * Thin wrapper that decodes an image file into a full-size Bitmap using BitmapFactory's default
 * options.
 */
package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /** The picture in the file, or null when it cannot be decoded. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
