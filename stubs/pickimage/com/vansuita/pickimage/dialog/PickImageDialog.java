/*
 * Stand-in for the PickImage library, which no registry here serves: instead of a picker dialog it
 * hands the activity the newest image in the device's pictures folder.
 */
package com.vansuita.pickimage.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;

public class PickImageDialog {

    private PickImageDialog() {
    }

    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog();
    }

    /** Hands the activity, which must implement IPickResult, the newest picture, or an error. */
    public PickImageDialog show(FragmentActivity activity) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File newest = null;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                        && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        Bitmap bitmap = newest == null ? null : BitmapFactory.decodeFile(newest.getPath());
        PickResult result = bitmap == null
                ? new PickResult(null, new Exception("No picture in " + folder))
                : new PickResult(bitmap, null);
        ((IPickResult) activity).onPickResult(result);
        return this;
    }
}
