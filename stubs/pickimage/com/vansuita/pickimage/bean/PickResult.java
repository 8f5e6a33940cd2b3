/*
 * Stand-in for the PickImage library, which no registry here serves: instead of a picker dialog it
 * hands the activity the newest image in the device's pictures folder.
 */
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;

public class PickResult {

    private final Bitmap mBitmap;
    private final Exception mError;

    public PickResult(Bitmap bitmap, Exception error) {
        mBitmap = bitmap;
        mError = error;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Exception getError() {
        return mError;
    }
}
