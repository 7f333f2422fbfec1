package com.ss.android.application.article.video.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.VideoInfo;
import com.ss.android.application.article.video.bitrate.BitrateInfo;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What is known about each video, by video key: the play URL it resolved to and when, when its
 * list of renditions was fetched, the rendition picked. Besides, the start of a video can be
 * fetched ahead into the cache folder (preload), and downloaded videos are kept in the download
 * folder: the cache state that the pages show is the saved (downloaded) video's.
 */
public class VideoCacheManager {
    private static final String TAG = "VideoCacheManager";
    /** How much of a video preload fetches ahead. */
    static final int PRELOAD_BYTES = 512 * 1024;
    /** Cache and download states: nothing, part of the video, all of it. */
    public static final int STATE_NONE = 0;
    public static final int STATE_PARTIAL = 1;
    public static final int STATE_COMPLETE = 2;

    private static VideoCacheManager instance;
    private static final Set<String> loading = new HashSet<>();
    private static final Set<String> visibleInDetail = new HashSet<>();

    private final Map<String, CacheEntry> entries = new HashMap<>();

    public static class CacheEntry {
        public String url;
        /** When url was resolved, ms. */
        public long urlTime;
        /** When the list of renditions was fetched, ms. */
        public long urlListTime;
        public BitrateInfo bitrate;
    }

    /** Asks the page showing the article to download its video. */
    public static class RequestDownloadEvent {
        public final Article article;

        public RequestDownloadEvent(Article article) {
            this.article = article;
        }
    }

    /** A download request posted when a video is shared. */
    public static class CacheEvent extends RequestDownloadEvent {
        public CacheEvent(Article article) {
            super(article);
        }
    }

    /** A download request from a list of small videos. */
    public static class DownloadRequest extends RequestDownloadEvent {
        public final Article item;

        public DownloadRequest(Article item) {
            super(item);
            this.item = item;
        }
    }

    /** Asks the page showing a failed download to try it again. */
    public static class RetryDownloadEvent {
    }

    private VideoCacheManager() {
    }

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    public synchronized CacheEntry getEntry(String key) {
        return key == null ? null : entries.get(key);
    }

    private CacheEntry entry(String key) {
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            entries.put(key, entry);
        }
        return entry;
    }

    public synchronized void putUrl(String key, String url) {
        if (key == null) {
            return;
        }
        CacheEntry entry = entry(key);
        entry.url = url;
        entry.urlTime = System.currentTimeMillis();
    }

    public void saveUrl(String key, String url) {
        putUrl(key, url);
    }

    public synchronized void putBitrate(String key, BitrateInfo bitrate) {
        if (key != null) {
            entry(key).bitrate = bitrate;
        }
    }

    /**
     * The list of renditions was fetched again: the URL and rendition picked from the old list are
     * dropped, and the list's time is now.
     */
    public synchronized void invalidate(String key) {
        if (key == null) {
            return;
        }
        CacheEntry entry = entry(key);
        entry.url = null;
        entry.urlTime = 0;
        entry.bitrate = null;
        entry.urlListTime = System.currentTimeMillis();
    }

    public synchronized void remove(String key) {
        if (key != null) {
            entries.remove(key);
        }
    }

    /** The key a rendition of the article's video is cached under. */
    public String getCacheKey(Article article, BitrateInfo bitrate) {
        String key = article.getVideoKey();
        return bitrate == null || TextUtils.isEmpty(bitrate.getDefinition()) ? key : key + "_" + bitrate.getDefinition();
    }

    /** Fetches the start of the video whose URL was saved under key. */
    public void preload(String key) {
        CacheEntry entry = getEntry(key);
        if (entry != null && context() != null) {
            fetchAhead(context(), key, entry.url);
        }
    }

    public static void preload(Context context, Article article) {
        if (context == null || article == null || isDetailVisible(article.getVideoId())) {
            return;
        }
        String key = article.getVideoKey();
        CacheEntry entry = getInstance().getEntry(key);
        String url = entry != null ? entry.url : null;
        VideoInfo video = article.mVideo;
        if (TextUtils.isEmpty(url) && video != null && video.urlList != null && !video.urlList.isEmpty()) {
            url = video.urlList.get(0).getUrl();
        }
        fetchAhead(context.getApplicationContext(), key, url);
    }

    /** Fetches the start of the video at url, cached under key (ad videos: their video id). */
    public static void preload(Context context, String key, String url) {
        if (context != null) {
            fetchAhead(context.getApplicationContext(), key, url);
        }
    }

    public static void prefetch(Context context, Article article) {
        preload(context, article);
    }

    public static void preCache(Context context, Article article) {
        preload(context, article);
    }

    /**
     * The saved state of a video (its download), by its video id or its video key (type_site_id): 2 when it is saved,
     * 1 when part of it is (saving, or stopped), 0 otherwise.
     */
    public static int getCacheState(String key) {
        if (TextUtils.isEmpty(key) || context() == null) {
            return STATE_NONE;
        }
        int state = getDownloadStatus(key);
        File[] saved = downloadFile(context(), key).getParentFile().listFiles();
        for (int i = 0; state != STATE_COMPLETE && saved != null && i < saved.length; i++) {
            String name = saved[i].getName();
            int end = name.lastIndexOf(".mp4");
            if (end > 0 && safeName(key).endsWith("_" + name.substring(0, end))) {
                state = Math.max(state, name.endsWith(".mp4") ? STATE_COMPLETE : STATE_PARTIAL);
            }
        }
        return state;
    }

    /** 2 when the whole video is preloaded into the cache folder, 1 when its start is, 0 otherwise. */
    public static int getPreloadState(String key) {
        if (TextUtils.isEmpty(key) || context() == null) {
            return STATE_NONE;
        }
        File file = cacheFile(context(), key);
        if (new File(file.getPath() + ".done").exists()) {
            return STATE_COMPLETE;
        }
        return file.exists() && file.length() > 0 ? STATE_PARTIAL : STATE_NONE;
    }

    /** 2 when the video is downloaded, 1 while it downloads, 0 otherwise. */
    public static int getDownloadStatus(String videoId) {
        if (TextUtils.isEmpty(videoId) || context() == null) {
            return STATE_NONE;
        }
        File file = downloadFile(context(), videoId);
        if (file.exists()) {
            return STATE_COMPLETE;
        }
        return new File(file.getPath() + ".part").exists() ? STATE_PARTIAL : STATE_NONE;
    }

    public static void removeDownload(String videoId) {
        if (!TextUtils.isEmpty(videoId) && context() != null) {
            downloadFile(context(), videoId).delete();
        }
    }

    /** Marks the video as shown in a detail page; preloading leaves such a video alone. */
    public static synchronized void markDetailVisible(String videoId, boolean visible) {
        if (videoId == null) {
            return;
        }
        if (visible) {
            visibleInDetail.add(videoId);
        } else {
            visibleInDetail.remove(videoId);
        }
    }

    static synchronized boolean isDetailVisible(String videoId) {
        return visibleInDetail.contains(videoId);
    }

    private static Context context() {
        return BaseApplication.getInstance2();
    }

    public static File cacheFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), "video_cache");
        dir.mkdirs();
        return new File(dir, safeName(key));
    }

    public static File downloadFile(Context context, String videoId) {
        File dir = new File(context.getFilesDir(), "video_download");
        dir.mkdirs();
        return new File(dir, safeName(videoId) + ".mp4");
    }

    private static String safeName(String key) {
        return key.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    private static void fetchAhead(final Context context, final String key, final String url) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url) || getPreloadState(key) != STATE_NONE) {
            return;
        }
        synchronized (loading) {
            if (!loading.add(key)) {
                return;
            }
        }
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(cacheFile(context, key), url, PRELOAD_BYTES);
                } catch (Exception e) {
                    Logger.d(TAG, "preload failed " + key + ": " + e);
                    cacheFile(context, key).delete();
                } finally {
                    synchronized (loading) {
                        loading.remove(key);
                    }
                }
            }
        });
    }

    /**
     * Writes at most limit bytes of url into file; when the whole video fits, a ".done" mark says
     * it is complete.
     */
    static void fetch(File file, String url, int limit) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Range", "bytes=0-" + (limit - 1));
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        long total;
        int code;
        try {
            total = connection.getContentLengthLong();
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("http " + code);
            }
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        }
        long written = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while (written < limit && (n = in.read(buffer, 0, (int) Math.min(buffer.length, limit - written))) > 0) {
                out.write(buffer, 0, n);
                written += n;
            }
        } finally {
            connection.disconnect();
        }
        if (code == HttpURLConnection.HTTP_OK && total >= 0 && written >= total) {
            new File(file.getPath() + ".done").createNewFile();
        }
    }
}
