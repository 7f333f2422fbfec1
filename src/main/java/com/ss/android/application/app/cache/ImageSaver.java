package com.ss.android.application.app.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.file.FileUtils;
import com.ss.android.utils.kit.string.StringHashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Saves images to the user's pictures folder (the gallery folder named at start) and measures and
 * trims the app's image caches.
 */
public class ImageSaver {

    private static final String TAG = "ImageSaver";
    private static final int REQUEST_STORAGE = 0x5a1e;
    /** Cached media files older than this are dropped by syncMediaCache. */
    private static final long MEDIA_CACHE_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    /** The folder under the pictures directory that saved images go to. */
    public static String galleryFolder = CachePaths.galleryFolder;

    public interface SaveCallback {
        void onStart();

        void onResult(boolean success, long size, String path);
    }

    private final Context context;
    private final boolean showToast;
    /** The folder for this saver's images, or null for the shared gallery folder. */
    private String saveFolder;

    public ImageSaver(Context context) {
        this(context, true);
    }

    /**
     * showToast tells the user the result of each save.
     */
    public ImageSaver(Context context, boolean showToast) {
        this.context = context == null ? null : context.getApplicationContext();
        this.showToast = showToast;
    }

    /**
     * The pictures directory of the app (created when create is set), or null when no external
     * storage is mounted.
     */
    public static String getPicturesPath(Context context, boolean create) {
        String folder = TextUtils.isEmpty(galleryFolder) ? CachePaths.galleryFolder : galleryFolder;
        return picturesPath(folder, create);
    }

    private static String picturesPath(String folder, boolean create) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        if (create && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Downloads an image and saves it into folder (under the pictures directory). userAgent and
     * referer are kept for the request the image was shown with; the callback may be null.
     */
    public static void saveImage(Context context, String url, String folder, String userAgent, String referer,
                                 SaveCallback callback, Activity activity) {
        ImageSaver saver = new ImageSaver(context, true);
        if (!TextUtils.isEmpty(folder)) {
            saver.saveFolder = folder;
        }
        if (activity != null) {
            saver.downloadWithPermission(url, callback, activity);
        } else {
            saver.download(url, callback);
        }
    }

    public String getSaveDir() {
        if (!TextUtils.isEmpty(saveFolder)) {
            return picturesPath(saveFolder, true);
        }
        return getPicturesPath(context, true);
    }

    /**
     * The extension of a downloaded image, read from its first bytes, else from its URL.
     */
    public String getImageSuffix(String filePath, String url) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(filePath)) {
            int n = in.read(head);
            if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
                return ".jpg";
            }
            if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return ".png";
            }
            if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return ".gif";
            }
            if (n >= 12 && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
                return ".webp";
            }
        } catch (Exception e) {
            // fall back to the URL
        }
        if (url != null) {
            String path = url.split("\\?")[0];
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && path.length() - dot <= 5) {
                return path.substring(dot).toLowerCase();
            }
        }
        return ".jpg";
    }

    /**
     * The name of a cached image file, by its key.
     */
    public String getDatFileName(String key) {
        return StringHashUtils.hash(key) + ".dat";
    }

    public void downloadImage(Activity activity, String url, SaveCallback callback) {
        downloadWithPermission(url, callback, activity);
    }

    /**
     * Asks for storage access first where the system needs it; without it the save fails.
     */
    public void downloadWithPermission(String url, SaveCallback callback, Activity activity) {
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            finish(callback, false, 0L, null);
            return;
        }
        download(url, callback);
    }

    private void download(final String url, final SaveCallback callback) {
        if (TextUtils.isEmpty(url) || context == null) {
            finish(callback, false, 0L, null);
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        ThreadPoolUtils.execute(() -> {
            try {
                File file = GlideImageLoader.getCachedFile(context, url);
                if (file == null) {
                    file = GlideImageLoader.downloadFile(context, url).toBlocking().first();
                }
                String dir = getSaveDir();
                String name = StringHashUtils.hash(url) + getImageSuffix(file.getAbsolutePath(), url);
                boolean ok = dir != null && FileUtils.save(FileUtils.load(file.getAbsolutePath()), dir, name);
                if (ok) {
                    File saved = new File(dir, name);
                    MediaScannerConnection.scanFile(context, new String[]{saved.getAbsolutePath()}, null, null);
                    finish(callback, true, saved.length(), saved.getAbsolutePath());
                } else {
                    finish(callback, false, 0L, null);
                }
            } catch (Exception e) {
                Logger.w(TAG, "save image failed", e);
                finish(callback, false, 0L, null);
            }
        });
    }

    private void finish(final SaveCallback callback, final boolean success, final long size, final String path) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (showToast && context != null) {
                Toast.makeText(context, success ? "Saved to " + path : "Save failed", Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onResult(success, size, path);
            }
        });
    }

    /**
     * Bytes held by the app's caches (internal and external cache directories).
     */
    public long getCacheSize() {
        if (context == null) {
            return 0L;
        }
        long size = sizeOf(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += sizeOf(external);
        }
        return size;
    }

    /**
     * Drops cached media files that have not been touched for a week.
     */
    public void syncMediaCache() {
        if (context == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - MEDIA_CACHE_AGE_MS;
        trim(context.getCacheDir(), oldest);
        File external = context.getExternalCacheDir();
        if (external != null) {
            trim(external, oldest);
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void trim(File dir, long oldest) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                trim(child, oldest);
            } else if (child.lastModified() < oldest) {
                child.delete();
            }
        }
    }
}
