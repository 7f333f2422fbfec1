/*
 * Empties cache folders depth first: clearCache walks the given paths, clearChildren deletes each
 * entry of one folder, and delete recurses into a subfolder before removing it.
 */
package com.ss.android.framework.usage;

import android.content.Context;

import java.io.File;
import java.util.Collection;

/**
 * Clears the app's cache folders.
 */
public class StorageUtils {

    /**
     * Deletes what each given cache folder holds (the folders stay). Returns whether everything
     * could be deleted.
     */
    public static boolean clearCache(Context context, Collection<String> paths) {
        boolean ok = true;
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    // With &= the loop keeps going after a failure, so the other paths are still
                    // cleared, but the result turns false.
                    ok &= clearChildren(new File(path));
                }
            }
        }
        return ok;
    }

    private static boolean clearChildren(File dir) {
        // A missing path or a plain file counts as already clear.
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        return ok;
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            clearChildren(file);
        }
        // A file that no longer exists counts as deleted; the nested result above is not used,
        // since delete() fails anyway on a folder left non-empty.
        return file.delete() || !file.exists();
    }
}
