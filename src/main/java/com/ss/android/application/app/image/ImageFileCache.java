/*
 * Maps a url and a folder name to a fixed file path in the app's cache directory. It downloads
 * with a shared OkHttpClient into a temporary file and moves that file into place before reporting
 * success. Each failure path, from a bad url, a network error, a non-success reply, a folder that
 * cannot be made or a failed move, ends in onError(). getCacheFile() lets callers check for the
 * file first and skip the download.
 */
package com.ss.android.application.app.image;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Image files downloaded once and kept in the app's cache, one folder per use, one file per url
 * (named by the url's MD5).
 */
public class ImageFileCache {

    public interface ImageFileCacheCallback {
        void onSuccess(String path);

        void onError();
    }

    /**
     * volatile makes a fully built instance visible to other threads in the double-checked lock
     * below.
     */
    private static volatile ImageFileCache instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();

    private ImageFileCache(Context context) {
        // The application context is kept so that the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static ImageFileCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageFileCache.class) {
                if (instance == null) {
                    instance = new ImageFileCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Where the url's file is (or will be) kept; it may not exist yet.
     */
    public File getCacheFile(String url, String dirName) {
        // The same url under two folder names gives two separate files.
        File dir = new File(context.getCacheDir(), dirName);
        return new File(dir, md5(url));
    }

    /**
     * Downloads the url into the cache in the background; the callback runs on that thread.
     */
    public void downloadToCache(String url, String dirName, final ImageFileCacheCallback callback) {
        final File target = getCacheFile(url, dirName);
        final Request request;
        try {
            // Request.Builder rejects a malformed url with IllegalArgumentException. In that case
            // onError() runs at once on the caller's thread, not in the background.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // enqueue() runs the request on OkHttp's own threads, and both callbacks below run there.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A reply outside the 2xx range, or one with no body, goes to onError().
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = target.getParentFile();
                    // The folder is created on first use. A failed mkdirs() ends as an error
                    // before anything is written.
                    if (dir != null && !dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // Written to a temporary file first, so a broken download never looks cached.
                    File temp = new File(target.getPath() + ".tmp");
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // Success is reported only after the finished file has been moved to the final
                    // name.
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot move " + temp);
                    }
                    if (callback != null) {
                        callback.onSuccess(target.getPath());
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError();
                    }
                } finally {
                    // The response is closed on every path, which frees its connection.
                    response.close();
                }
            }
        });
    }

    private static String md5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(String.valueOf(value).getBytes("UTF-8"));
            // %032x pads with zeros, so a digest whose first byte is 0x0a still gives 32 hex
            // characters, keeping file names a fixed length.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // If MD5 or UTF-8 is unavailable, the name falls back to the hex of the url's
            // hashCode, which can be shorter and can collide.
            return Integer.toHexString(String.valueOf(value).hashCode());
        }
    }
}
