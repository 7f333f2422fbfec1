/*
 * Writes a bitmap as a PNG file named name inside folder path, creating the folder and the file
 * first, and reports whether the bitmap was fully written.
 */
package com.ss.android.media.file2;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapSaver {

    private static final String TAG = "b";

    public static boolean saveBitmap(Bitmap bitmap, String path, String name) {
        boolean result = false;
        {
            File dirFile = null;
            File myCaptureFile = null;
            FileOutputStream fos = null;
            try {
                dirFile = new File(path);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The name is joined with a literal slash, so it should be a bare file name; a
                // failed mkdirs above is not checked and surfaces as an exception from
                // createNewFile, which returns false.
                myCaptureFile = new File(dirFile + "/" + name);
                if (!myCaptureFile.exists()) {
                    try {
                        myCaptureFile.createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                try {
                    fos = new FileOutputStream(myCaptureFile);
                    // The result is the compress return value, so false can mean encoding failed
                    // without any exception; a close failure in finally is only printed and leaves
                    // the result unchanged.
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    result = compressed;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
