/*
 * Extracts a zip archive, read either from an Android raw resource or from a file path, into a
 * local directory. Both public methods check their arguments, open a ZipInputStream and pass it to
 * unzipStream. unzipStream walks the entries in order, creating directories and copying each
 * file's bytes through saveStream. Entry names are lowercased and appended directly to the target
 * path. Entries that resolve outside the base directory, or that already exist, are skipped, and
 * the returned string is the output path of the first entry.
 */
package com.ss.android.medialib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {
    private static final String TAG = "com.ss.android.medialib.utils.ZipHelper";
    /**
     * Size in bytes of both the copy buffer and the BufferedOutputStream, 2048.
     */
    private static int BUFFER = 1024 * 2;

    public String unzipRaw(Context context, int rawResId, String strLocalPath) {
        // A null context, a zero resource id or an empty target path returns "" without touching
        // the file system.
        if (context == null || rawResId == 0 || TextUtils.isEmpty(strLocalPath)) {
            return "";
        }
        return unzipStream(strLocalPath, getZipInputStreamByRes(context, rawResId));
    }

    public String unzipFile(String sourcePath, String tagetPath) {
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(tagetPath)) {
            Log.e("un", "unzipFile: sourcePath:" + sourcePath + "  tagetPath:" + tagetPath);
            return "";
        }
        // A missing source file gives a null stream, which unzipStream turns into "".
        return unzipStream(tagetPath, getZipInputStreamByPath(sourcePath));
    }

    private String unzipStream(String strLocalPath, ZipInputStream is) {
        if (is == null) return "";
        // A target ending in a separator is the directory itself; otherwise its last segment acts
        // as a name prefix, e.g. "/data/out/x_" writes entry "a.txt" to "/data/out/x_a.txt", and
        // only "/data/out" is created here.
        File parent = (strLocalPath.endsWith(File.separator) || strLocalPath.endsWith("/"))
                ? new File(strLocalPath) : new File(strLocalPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        ZipEntry zipEntry;
        String strFileName;
        String outPutPath = "";
        try {
            zipEntry = is.getNextEntry();
            // The return value comes from the first entry only, so extracting an archive whose
            // first entry is "Res/" to "/data/out/" returns "/data/out/res/".
            outPutPath = strLocalPath + zipEntry.getName().toLowerCase();
            File file;
            while (zipEntry != null) {
                strFileName = zipEntry.getName();
                file = new File(strLocalPath + strFileName.toLowerCase());

                // Skips any entry whose canonical path leaves the base directory, such as one
                // named "../b.txt".
                if (!isInsideBase(strLocalPath, file)) {
                    zipEntry = is.getNextEntry();
                    continue;
                }

                // Existing files or directories are not overwritten; the entry's unread bytes are
                // passed over by the next getNextEntry call.
                if (file.exists()) {
                    zipEntry = is.getNextEntry();
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    zipEntry = is.getNextEntry();
                } else {
                    // A nested file may come without its own directory entry, so its parent is
                    // created here.
                    File entryParent = file.getParentFile();
                    if (entryParent != null && !entryParent.exists()) {
                        entryParent.mkdirs();
                    }
                    saveStream(is, file, new byte[BUFFER]);
                    zipEntry = is.getNextEntry();
                }
            }
            // The close in finally covers the path where an exception left the stream open;
            // closing an already closed ZipInputStream has no effect.
            is.close();
        } catch (Exception e) {
            // A failure mid-archive stops extraction but still returns the path already computed
            // from the first entry.
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return outPutPath;
    }

    /**
     * Resolves the base the same way unzipStream does: a path without a trailing separator means
     * its parent directory. Both sides are canonicalized, so ".." segments and symbolic links are
     * resolved before comparing, and the appended separator keeps "/data/out" from matching
     * "/data/outside/x".
     */
    private static boolean isInsideBase(String basePath, File file) throws IOException {
        File base = new File(basePath);
        if (!basePath.endsWith(File.separator) && !basePath.endsWith("/")) {
            base = base.getAbsoluteFile().getParentFile();
            if (base == null) {
                return false;
            }
        }
        String baseCanonical = base.getCanonicalPath();
        if (!baseCanonical.endsWith(File.separator)) {
            baseCanonical = baseCanonical + File.separator;
        }
        return file.getCanonicalPath().startsWith(baseCanonical);
    }

    private ZipInputStream getZipInputStreamByRes(Context context, int resId) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }
        return new ZipInputStream(resources.openRawResource(resId));
    }

    private ZipInputStream getZipInputStreamByPath(String zipFilePath) {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return zipInputStream;
    }

    /**
     * Copies only the current entry, because ZipInputStream.read returns -1 at the end of the
     * entry, not the end of the archive. On an IOException, the partly written file is closed and
     * deleted.
     */
    private void saveStream(ZipInputStream is, File file, byte[] buffer) {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            outputStream = new BufferedOutputStream(fileOutputStream, BUFFER);
            int len;
            while ((len = is.read(buffer, 0, BUFFER)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fileOutputStream);
            file.delete();
        } finally {
            closeQuietly(fileOutputStream, outputStream);
        }
    }

    /**
     * close是有可能报错的，比如输出流已经被关闭了等等
     */
    private void closeQuietly(Closeable... closeables) {
        if (closeables == null || closeables.length < 1)
            return;
        // Each closeable is closed on its own: nulls are skipped, and an IOException from one does
        // not stop the others.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
