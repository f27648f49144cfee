/*
 * Holds a file path and a decoded bitmap; SuperImageRequest fills only one of the two for each
 * result.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;

public class SuperImageObject {
    public String mFilePath;
    public Bitmap mBitmap;

    public SuperImageObject(String filePath, Bitmap bitmap) {
        mFilePath = filePath;
        mBitmap = bitmap;
    }
}
