package com.ss.android.application.social;

import android.content.Context;

import com.ss.android.common.util.StorageUtils;

import java.io.File;

/**
 * Where shared videos and camera pictures (avatars) are kept, in the app's own storage, which
 * AppFileProvider can hand to other apps.
 */
public class VideoInfo {

    /** The folder of downloaded videos to share; made when create is true. */
    public static File getVideoDir(Context context, boolean create) {
        File dir = new File(StorageUtils.getStoragePath(context), "video");
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder that the camera and the crop write pictures to. */
    public static File getDirectory(Context context) {
        File dir = new File(StorageUtils.getStoragePath(context), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
