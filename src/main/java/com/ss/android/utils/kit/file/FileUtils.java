/*
 * Reads and writes whole files by path, reporting failure as null or false instead of throwing; a
 * null or empty path, dir or name fails at once.
 */
package com.ss.android.utils.kit.file;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] load(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies the stream 8 KB at a time into memory until read reports the end, so the
            // whole file is held at once.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the bytes to dir/name, creating dir; false when there is nothing to write or it fails. */
    public static boolean save(byte[] data, String dir, String name) {
        if (data == null || TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return false;
        }
        File folder = new File(dir);
        // mkdirs also creates missing parents; a folder that still cannot be made fails the save
        // before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        // An existing file of that name is overwritten from the start, not appended to.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
