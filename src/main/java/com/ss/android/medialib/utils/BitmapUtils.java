package com.ss.android.medialib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Loads filter lookup images at their own pixel size. */
public class BitmapUtils {

    /**
     * The lookup PNG at path (a file, or else an asset of that name), unscaled and ARGB_8888;
     * null when it can't be read.
     */
    public static Bitmap getFilterImage(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path, options);
        }
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
