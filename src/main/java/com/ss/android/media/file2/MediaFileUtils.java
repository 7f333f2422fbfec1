/*
 * Checks external storage state, measures files, and publishes a recorded video to the system
 * media store. insertVideo drives the main path: it copies the clip into the folder from
 * getAppDirectory, creates that folder on demand, then builds ContentValues from the copy and
 * inserts them into the external video table. Folder creation goes through ensureParentDir and
 * makeDirs, and getAppDirectory reuses createFileOrDir. The class keeps no state of its own.
 */
package com.ss.android.media.file2;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.ss.android.media.MediaConfig;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaFileUtils extends FileChecks {

    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static boolean isExistingRegularFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.exists();
    }

    private static boolean ensureParentDir(File file) {
        final File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            return makeDirs(parentDir);
        }
        return true;
    }

    private static boolean makeDirs(File file) {
        if (file == null) {
            return false;
        }
        return file.mkdirs();
    }

    /**
     * 获取文件大小（单位：字节）
     *
     * @param file 文件或文件夹
     */
    public static long getFileSize(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.exists()) {
            return 0;
        }
        // For a folder only the direct children are summed: each readable child adds its
        // File.length(), so a subfolder adds its own length rather than the total of its contents;
        // unreadable or vanished children are skipped.
        if (file.isDirectory()) {
            long size = 0;
            File[] fs = file.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    if (f == null || !f.exists() || !f.canRead()) {
                        continue;
                    }
                    size += f.length();
                }
            }
            return size;
        } else if (file.isFile()) {
            if (!file.canRead()) {
                return 0;
            }
            return file.length();
        }
        return 0;
    }

    /**
     * 获取文件或文件夹大小（单位：字节）
     *
     * @param path 文件或文件夹路径
     */
    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }


    public static boolean isFilePresent(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        return fileExists(file);
    }


    /**
     * Returns true only when this call creates something: an existing regular file goes to
     * createNewFile, which then returns false, and an existing folder makes mkdir return false, so
     * success in practice means a new folder was made. A parent that cannot be created also yields
     * false.
     */
    public static boolean createFileOrDir(File mediaFile) {
        boolean success = false;
        if (ensureParentDir(mediaFile)) {
            if (mediaFile.isFile()) {
                try {
                    success = mediaFile.createNewFile();
                } catch (IOException e) {
                    Logger.e("FileUtils", "catch", e);
                }
            } else if (!mediaFile.exists() || mediaFile.isDirectory()) {
                // A path that does not exist yet is made as a folder.
                success = mediaFile.mkdir();
            }
        }
        return success;
    }


    public static void insertVideo(Context context,
                                   String path,
                                   long timeMillis,
                                   int width,
                                   int height,
                                   long duration) {
        // The media store row points at the copy in the app folder, not at the caller's path, and
        // nothing is inserted if copying failed.
        path = copyToAppDirectory(path);
        // copyToAppDirectory returns null on failure, and new File(null) throws, which safeExists
        // turns into false.
        if (!safeExists(path)) {
            return;
        }

        // DATE_TAKEN stays in milliseconds while buildVideoValues stores the added and modified
        // times in seconds, e.g. 5,250 ms becomes 5.
        long msTime = orCurrentTime(timeMillis);
        ContentValues values = buildVideoValues(path, msTime);
        values.put(Video.Media.DATE_TAKEN, msTime);
        // A zero or negative duration, width or height counts as unknown and is left out of the
        // row; width and height are further limited to API levels above 16.
        if (duration > 0) {
            values.put(Video.Media.DURATION, duration);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(Video.Media.WIDTH, width);
            }
            if (height > 0) {
                values.put(Video.Media.HEIGHT, height);
            }
        }
        values.put(Video.Media.MIME_TYPE, getVideoMimeType(path));

        context.getContentResolver().insert(Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static boolean safeExists(String path) {
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static long orCurrentTime(long timeMillis) {
        if (timeMillis <= 0) {
            return System.currentTimeMillis();
        }
        return timeMillis;
    }

    private static ContentValues buildVideoValues(String path, long timeMillis) {
        ContentValues values = new ContentValues();
        File file = new File(path);
        long msTime = orCurrentTime(timeMillis);
        values.put(Video.Media.TITLE, file.getName());
        values.put(Video.Media.DISPLAY_NAME, file.getName());
        values.put(Video.Media.DATE_MODIFIED, msTime / 1000);
        values.put(Video.Media.DATE_ADDED, msTime / 1000);
        values.put(Video.Media.DATA, file.getAbsolutePath());
        values.put(Video.Media.SIZE, file.length());
        return values;
    }

    /**
     * Chooses by file suffix only and defaults to MP4: clip.3gp gives video/3gpp, while clip.mkv
     * or a name with no suffix still gives video/mp4.
     */
    private static String getVideoMimeType(String filePath) {
        String mimeType = "video/mp4";
        String lower = filePath.toLowerCase();
        if (lower.endsWith("mp4") || lower.endsWith("mpeg4")) {
            mimeType = "video/mp4";
        } else if (lower.endsWith("3gp")) {
            mimeType = "video/3gpp";
        }
        return mimeType;
    }

    /**
     * Returns the path of the copy, or the original path when it already sits in the app folder
     * under the same name. Returns null when the source is missing or any step throws, including a
     * null app folder from getAppDirectory.
     */
    private static String copyToAppDirectory(String orginalPath) {
        try {
            File file = new File(orginalPath);
            //文件存在时
            if (file.exists()) {
                File fileAppPath = getAppDirectory();
                // The copy keeps the source's file name, so an existing file of that name in the
                // app folder is overwritten.
                String newPath = fileAppPath.getPath() + "/" + file.getName();
                if (newPath.equals(orginalPath)) {
                    return orginalPath;
                }
                InputStream inStream = new FileInputStream(orginalPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        // Copies in 10 KiB chunks; sum is a running byte count printed after each
                        // chunk, e.g. chunks of 10240, 10240 and 4520 bytes print 10240, 20480 and
                        // 25000.
                        byte[] buffer = new byte[1024 * 10];
                        int byteread = 0;
                        int sum = 0;
                        while ((byteread = inStream.read(buffer)) != -1) {
                            sum += byteread; //字节数 文件大小
                            System.out.println(sum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
                return newPath;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Returns null when storage cannot be both read and written; otherwise returns the folder even
     * if creating it failed, so callers only learn of that when they write into it.
     */
    public static File getAppDirectory() {
        if (!isStorageReadable() || !isStorageWritable()) {
            return null;
        }
        File file = new File(MediaConfig.liveStreamDir);
        if (ensureParentDir(file)) {
            file.mkdir();
        }
        createFileOrDir(file);
        Logger.d("FileUtils", "app path:" + file.getAbsolutePath());
        return file;
    }


    /**
     * 判断当前外部存储介质是否可读
     *
     * @return true 当前外部存储介质可读 false 当前外部存储介质不可读
     */
    public static boolean isStorageReadable() {
        final String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 判断当前外部存储介质是否可写
     *
     * @return true 当前外部存储介质可写 false 当前外部存储介质不可写
     */
    public static boolean isStorageWritable() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }


}
