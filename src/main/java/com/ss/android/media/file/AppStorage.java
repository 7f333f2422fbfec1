/*
 * Folder paths are string constants derived once from the app's files path under media/. The
 * helpers fill these folders. extractZip unpacks bundled asset zips into a folder named by
 * resolveResource. copyFileTo and moveFile place single files after ensureDir creates the
 * destination. deleteTree and copy support these helpers.
 */
package com.ss.android.media.file;

import android.content.Context;

import com.ss.android.article.ugc.core.files.AppFilesDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The folders of video capture and editing (work files, clips, stickers, filters, beauty
 * resources, music), under the app's files folder, and the file helpers they are filled with.
 */
public class AppStorage {
    public static final String rootDir = AppFilesDir.getFilesPath() + "/media/";
    public static final String workDir = rootDir + "work/";
    public static final String segmentDir = rootDir + "segments/";
    public static final String renderDir = rootDir + "render/";
    public static final String modelDir = rootDir + "model/";
    public static final String stickerDir = rootDir + "sticker/";
    public static final String filterDir = rootDir + "filter/";
    public static final String beautyDir = rootDir + "beauty/";
    public static final String beautyResDir = beautyDir + "res/";
    /**
     * This is the same path as beautyDir, so beauty zips extract beside res/ rather than into it.
     */
    public static final String beautyExtractDir = beautyDir;
    public static final String beautifyFilterDir = rootDir + "beautify_filter/";
    public static final String reshapeDir = rootDir + "reshape/";
    public static final String lookupSourceDir = rootDir + "lookup_source/lookup.png";
    public static final String lookupDir = rootDir + "lookup/";
    public static final String musicDir = rootDir + "music/";
    /** The filter images in filterDir, by name, as they were when this class loaded. */
    public static final List<String> filterPaths = listFilters();

    /**
     * Files are sorted by their natural path order and only names ending in .png are kept; a
     * missing folder gives an empty list because listFiles returns null.
     */
    private static List<String> listFilters() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(filterDir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".png")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static boolean ensureDir(String dir) {
        File file = new File(dir);
        // Returns true when the folder already existed or was created; mkdirs also makes missing
        // parents.
        return file.isDirectory() || file.mkdirs();
    }

    /** The folder a resource zip is extracted to, inside its parent folder: "Beauty_12.zip" gives "Beauty_12/". */
    public static String resolveResource(String zipName) {
        // A name without .zip just gets a slash: "model" gives "model/".
        return (zipName.endsWith(".zip") ? zipName.substring(0, zipName.length() - 4) : zipName) + "/";
    }

    /** Extracts the asset zip into destDir/<its name without .zip>/, unless that folder exists. */
    public static boolean extractZip(Context context, String assetName, String destDir) {
        File target = new File(destDir, resolveResource(assetName));
        // An existing folder is taken as already extracted, and its contents are not checked.
        if (target.isDirectory()) {
            return true;
        }
        try (InputStream in = context.getAssets().open(assetName); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Entries whose resolved path falls outside the target folder, for example names
                // with ../, are skipped rather than written.
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made because a zip may list a file before its folder
                    // entry, or with no folder entry at all.
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zip, os);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Removing the partial folder keeps the next call from seeing a directory and
            // returning true.
            deleteTree(target);
            return false;
        }
    }

    public static boolean copyFileTo(String srcPath, String destDir, String destName) {
        ensureDir(destDir);
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(destDir, destName))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Moves the file, copying and deleting it when a rename is not possible. */
    public static boolean moveFile(String srcPath, String destDir, String destName) {
        ensureDir(destDir);
        File src = new File(srcPath);
        File dest = new File(destDir, destName);
        // renameTo fails across file systems, and then the copy runs. The source is deleted only
        // if the copy succeeded. If that delete fails, false is returned even though the copy
        // exists.
        return src.renameTo(dest) || (copyFileTo(srcPath, destDir, destName) && src.delete());
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Copies until read reports end of stream (-1).
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
