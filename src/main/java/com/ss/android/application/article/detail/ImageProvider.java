/*
 * Answers file opens for detail-page image URIs by serving a file from the cache directory,
 * downloading it on a miss. openFile takes the group id from the first path segment and the image
 * URL from the last. It maps the URL to a cache file and calls fetch only when that file is
 * absent. After a successful download it tells every registered listener before opening the file
 * read-only.
 */
package com.ss.android.application.article.detail;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves the images of detail web pages. A page asks for
 * content://com.ss.android.application.article.detail.ImageProvider1184/&lt;group id&gt;/&lt;encoded url&gt;;
 * the image is fetched once into the cache and then read from there. Each fetched image is
 * reported to the registered listeners.
 */
public class ImageProvider extends ContentProvider {
    public interface RemoteImageListener {
        void onRemoteImageLoaded(String url, Map<String, Object> payload, long groupId);
    }

    /**
     * A copy-on-write list lets notifyLoaded iterate while other threads register or unregister,
     * without a ConcurrentModificationException.
     */
    private static final List<RemoteImageListener> listeners = new CopyOnWriteArrayList<>();
    private static OkHttpClient client;

    public static void register(RemoteImageListener listener) {
        // Null and duplicate registrations are ignored, so a listener is called once per loaded
        // image.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(RemoteImageListener listener) {
        listeners.remove(listener);
    }

    static void notifyLoaded(String url, long groupId, File file) {
        Map<String, Object> payload = new HashMap<>();
        // The payload carries only the cached file's absolute path, under "local_path".
        payload.put("local_path", file.getAbsolutePath());
        for (RemoteImageListener listener : listeners) {
            listener.onRemoteImageLoaded(url, payload, groupId);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // A path with fewer than two segments, or a non-numeric first segment, fails as a missing
        // file.
        if (segments.size() < 2) {
            throw new FileNotFoundException(uri.toString());
        }
        long groupId;
        try {
            groupId = Long.parseLong(segments.get(0));
        } catch (NumberFormatException e) {
            throw new FileNotFoundException(uri.toString());
        }
        String url = segments.get(segments.size() - 1);
        File dir = new File(getContext().getCacheDir(), "detail_images");
        // The cache name is the URL's hash in hex plus its length, so a URL with hash 0x1a2b and
        // length 40 maps to "1a2b_40".
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        // Listeners hear only about fresh downloads; a cache hit skips both fetch and
        // notification.
        if (!file.exists()) {
            if (!fetch(url, dir, file)) {
                throw new FileNotFoundException(url);
            }
            notifyLoaded(url, groupId, file);
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Being static and synchronized, this runs one download at a time across all instances and
     * also guards the lazy creation of the client.
     */
    private static synchronized boolean fetch(String url, File dir, File file) {
        // Only http and https URLs are fetched; anything else makes openFile throw.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        if (client == null) {
            client = new OkHttpClient();
        }
        // The body is written to a temporary file and renamed afterwards, so openFile's exists()
        // check never sees a partly written image.
        File tmp = new File(dir, file.getName() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null || (!dir.exists() && !dir.mkdirs())) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            tmp.delete();
            return false;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
