/*
 * Keeps a single Bitmap in a lazily created, process-wide instance, so one screen can store an
 * image that the preview activity then reads in onCreate instead of taking it from the Intent
 * extras.
 */
package com.alteria.views.preview;

import android.graphics.Bitmap;

public class OriginBitmapHelper {

    private Bitmap originBitmap;
    private static OriginBitmapHelper instance;

    private OriginBitmapHelper() {
    }

    public static OriginBitmapHelper getInstance() {
        if (instance == null) {
            instance = new OriginBitmapHelper();
        }
        return instance;
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    public void setOriginBitmap(Bitmap originBitmap) {
        this.originBitmap = originBitmap;
    }
}
