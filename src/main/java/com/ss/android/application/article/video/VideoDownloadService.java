/*
 * Runs downloads one at a time on a single-thread executor and keeps the keys in flight in
 * running, so a repeated request for the same key is dropped. Each download streams into a ".part"
 * file beside its target and is renamed into place once the read is complete. The service
 * subscribes to EventBus and drops a key when a progress event reaches its total or an exception
 * event arrives for it. It stops itself once no key is left.
 */
package com.ss.android.application.article.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.videoCore.VideoCoreModel;
import com.ss.android.videoCore.event.DownloadExceptionEvent;
import com.ss.android.videoCore.event.DownloadProgressEvent;
import com.ss.android.videoCore.event.VideoDownloadProgressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads video files: the video of an article into the download folder (for the pages that
 * offer "save video"), or a video URL into the share folder (to share the file). Progress goes
 * out as VideoDownloadProgressEvent, failures as DownloadExceptionEvent; the service stops once
 * no download is left.
 */
public class VideoDownloadService extends Service implements VideoService, VideoDownloader, VideoDownloadController {
    /** Progress is posted each time this many more bytes arrived. */
    private static final int PROGRESS_STEP = 64 * 1024;

    /**
     * With one thread, queued downloads run in order. shutdownNow in onDestroy drops the queued
     * ones and interrupts the one running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * start writes this set on the caller's thread and finished writes it on the main thread, so
     * every access locks on the set itself.
     */
    private final Set<String> running = new HashSet<>();

    /** The binder every caller gets; each name hands out this service. */
    public class Binder extends android.os.Binder {
        public VideoService getService() {
            return VideoDownloadService.this;
        }
    }

    /**
     * Each binder class extends the one before it, so the LocalBinder from onBind offers all three
     * getters.
     */
    public class DownloadBinder extends Binder {
        public VideoDownloadController getController() {
            return VideoDownloadService.this;
        }
    }

    public class LocalBinder extends DownloadBinder {
        public VideoDownloader getDownloader() {
            return VideoDownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the two @Subscribe methods never run, and the service never
        // stops itself.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void download(Article article) {
        if (article == null || TextUtils.isEmpty(article.getVideoId())) {
            return;
        }
        String videoId = article.getVideoId();
        // The cached entry's URL comes first, and the article's first listed URL is only the
        // fallback. With neither, start posts an exception event.
        VideoCacheManager.CacheEntry entry = VideoCacheManager.getInstance().getEntry(article.getVideoKey());
        String url = entry != null ? entry.url : null;
        if (TextUtils.isEmpty(url) && article.mVideo.urlList != null && !article.mVideo.urlList.isEmpty()) {
            url = article.mVideo.urlList.get(0).getUrl();
        }
        start(videoId, url, VideoCacheManager.downloadFile(this, videoId), VideoCoreModel.Position.Detail);
    }

    @Override
    public void startVideoDownload(String key, String url, VideoCoreModel.Position position, Object statsParams) {
        // The folder and name that VideoShareFiles reads the shared file back from.
        start(key, url, new File(com.ss.android.application.social.VideoInfo.getVideoDir(this, true), key), position);
    }

    private void start(final String key, final String url, final File target,
                       final VideoCoreModel.Position position) {
        // This failure is posted before the key is added to running, so it cannot block a later
        // request for the same key.
        if (TextUtils.isEmpty(url) || target == null) {
            EventBus.getDefault().post(new DownloadExceptionEvent(key, position,
                    new IllegalArgumentException("no video url")));
            return;
        }
        synchronized (running) {
            // add returns false for a key that is already queued or running, and the duplicate
            // call ends here with no event.
            if (!running.add(key)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(key, url, target, position);
                } catch (Exception e) {
                    EventBus.getDefault().post(new DownloadExceptionEvent(key, position, e));
                }
            }
        });
    }

    private void fetch(String key, String url, File target, VideoCoreModel.Position position) throws Exception {
        // The ".part" name keeps an unfinished file from showing under the target name, because
        // only a completed read is renamed.
        File part = new File(target.getPath() + ".part");
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            // This is -1 when the server sends no length. In that case done never equals total in
            // the loop, and the final event below still marks the end.
            int total = connection.getContentLength();
            byte[] buffer = new byte[8192];
            int done = 0;
            int reported = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // Example: with 8192-byte reads, an event goes out every 65536 bytes, at 65536,
                // 131072 and so on. A step that lands exactly on total is skipped, so completion
                // is posted only once.
                if (done - reported >= PROGRESS_STEP && done != total) { // the end is posted once, after the file is saved
                    reported = done;
                    EventBus.getDefault().post(new VideoDownloadProgressEvent(key, url, position, done,
                            total > 0 ? total : done + 1, true));
                }
            }
            // Closed before the rename so every byte is written. The second close from
            // try-with-resources does nothing on a FileOutputStream that is already closed.
            out.close();
            // renameTo reports failure by returning false rather than throwing, and this check
            // turns that into an exception.
            if (!part.renameTo(target)) {
                throw new IllegalStateException("cannot save " + target);
            }
            EventBus.getDefault().post(new VideoDownloadProgressEvent(key, url, position, done, done, true));
        } catch (Exception e) {
            // Any failure, including a failed rename, removes the partial file before the
            // exception goes back to start, which posts it.
            part.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadVideoProgress(DownloadProgressEvent event) {
        // Only the completing event, with progress equal to total, ends a key. Events along the
        // way leave it in running.
        if (event.getProgress() == event.getTotal()) {
            finished(event.getKey());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadException(DownloadExceptionEvent event) {
        finished(event.getKey());
    }

    /**
     * Runs on the main thread. Removing a key that was never added, as after a missing URL,
     * changes nothing but can still stop an idle service.
     */
    private void finished(String key) {
        boolean idle;
        synchronized (running) {
            running.remove(key);
            idle = running.isEmpty();
        }
        if (idle) {
            stopSelf();
        }
    }
}
