package com.ss.android.article.js;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File work of the article template assets: removing, unpacking, moving and copying from the APK. */
final class FileUtils {

    private FileUtils() {
    }

    /** Removes a file or a whole directory; true when nothing is left at that path. */
    static boolean clean(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                clean(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Unpacks every entry of the zip under destDir; false when the zip can't be read. */
    static boolean unzip(File zip, String destDir) {
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            String destPath = dest.getCanonicalPath();
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
                in.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Moves what fromDir holds into toDir, keeping the files toDir already has, then removes
     * fromDir.
     */
    static void moveDirectory(String fromDir, String toDir) {
        File from = new File(fromDir);
        File to = new File(toDir);
        if (from.equals(to)) {
            return;
        }
        File[] children = from.listFiles();
        if (children != null) {
            to.mkdirs();
            for (File child : children) {
                File target = new File(to, child.getName());
                if (child.isDirectory()) {
                    moveDirectory(child.getAbsolutePath(), target.getAbsolutePath());
                } else if (!target.exists()) {
                    child.renameTo(target);
                }
            }
        }
        clean(from);
    }

    /**
     * Copies the APK's assets folder assetDir into the files dir under path; true when at least
     * one file was copied.
     */
    static boolean verifyAsset(Context context, String assetDir, String path) {
        File dest = new File(context.getFilesDir(), path);
        try {
            return copyAssets(context.getAssets(), assetDir, dest) > 0;
        } catch (IOException e) {
            clean(dest);
            return false;
        }
    }

    private static int copyAssets(AssetManager assets, String assetPath, File dest) throws IOException {
        String[] names = assets.list(assetPath);
        if (names == null || names.length == 0) {
            // a file, or an empty folder
            try (InputStream in = assets.open(assetPath)) {
                dest.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(dest)) {
                    copy(in, out);
                }
                return 1;
            } catch (IOException e) {
                return 0;
            }
        }
        int copied = 0;
        for (String name : names) {
            copied += copyAssets(assets, assetPath + "/" + name, new File(dest, name));
        }
        return copied;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
