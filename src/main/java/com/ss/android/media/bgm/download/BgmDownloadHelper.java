/*
 * Wraps the system DownloadManager around one current background-music download, shared through a
 * singleton that is created on first use. startDownload checks external storage, enqueues the
 * request under the target directory, and records the id with its URL. It then starts a polling
 * thread that reports a failed or paused download through onDownloadFailed. A broadcast receiver
 * calls onDownloadSuccess only for the current id, and cancelDownload removes the current download
 * and calls onDownloadCanceled. The caller, the polling thread and the receiver change the id, the
 * URL map and the listener under the instance lock in those paths.
 */
package com.ss.android.media.bgm.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ss.android.media.R;
import com.ss.android.media.file2.MediaUtils;
import com.ss.android.uilib.toast.ToastUtils;

import java.io.File;

public class BgmDownloadHelper {
    private final String tag = "DownloadHelper";

    /**
     * Id of the current download, or -1 when there is none. A new startDownload overwrites it, and
     * cancelDownload and the completion receiver act only on this id.
     */
    private Long downloadId = -1l;
    /**
     * Maps each enqueued id to its URL so that callbacks can report the URL. An entry is removed
     * on completion, failure, cancel or a failed enqueue.
     */
    private androidx.collection.ArrayMap<Long, String> downloadUrls =
            new androidx.collection.ArrayMap<>();
    private DownloadListener listener;
    private DownloadCompleteReceiver receiver;

    public interface DownloadListener {
        void onDownloadSuccess(String url);

        void onDownloadFailed(String url);

        void onDownloadCanceled(String url);
    }

    private BgmDownloadHelper() {
    }

    public static BgmDownloadHelper getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static BgmDownloadHelper instance = new BgmDownloadHelper();
    }

    /**
     * Shows a toast and returns false when external storage is not mounted, space is short, the
     * request rejects the URL or the file name contains a path. Otherwise the listener is kept for
     * all later callbacks and replaces any earlier one.
     */
    public synchronized boolean startDownload(Context context, String url, String extension, String targetDir,
            String fileName, DownloadListener listener) {
        if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtils.showResText(R.string.unavailable_sdcard, Toast.LENGTH_SHORT);
            return false;
        }

        if (!MediaUtils.hasEnoughStorage()) {
            ToastUtils.showResText(R.string.sdcard_no_enough_space, Toast.LENGTH_SHORT);
            return false;
        }

        this.listener = listener;
        Uri packageUri = Uri.parse(url);
        DownloadManager.Request request;
        try {
            request = new DownloadManager.Request(packageUri);
        } catch (IllegalArgumentException e) {
            Toast.makeText(context, R.string.unavailable_sdcard, Toast.LENGTH_SHORT).show();
            return false;
        }

        request.setMimeType(extension);

        try {
            if (!isSingleFileName(fileName)) {
                throw new IllegalArgumentException("invalid file name");
            }
            request.setDestinationUri(Uri.fromFile(new File(targetDir, fileName)));
        } catch (Throwable e) {
            ToastUtils.showResText(R.string.unavailable_sdcard, Toast.LENGTH_SHORT);
            return false;
        }

        long enqueuedId = -1L;
        try {
            request.setDescription(packageUri.getHost());
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE);

            request.setTitle(fileName);
            // get download service and enqueue file
            DownloadManager manager =
                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns the id used for all later queries, for removal and for the
            // completion broadcast.
            enqueuedId = manager.enqueue(request);
            downloadId = enqueuedId;
            downloadUrls.put(downloadId, url);
            Log.d(tag, "enqueue " + downloadId);
            // start poll the download progress
            pollProgress(manager, downloadId);
        } catch (Throwable e) {
            // Enqueueing or starting the poll failed. This reports failure for the URL, clears
            // the id only if this call enqueued one, and the call returns false.
            if (this.listener != null) {
                this.listener.onDownloadFailed(url);
            }
            if (enqueuedId > 0) {
                downloadUrls.remove(enqueuedId);
                downloadId = -1L;
            }
            return false;
        }
        // True only when an id was recorded.
        return downloadId > 0;
    }

    /**
     * Accepts only a bare name, so the destination stays directly inside targetDir. Example: for
     * a/b.mp3, getName gives b.mp3, which differs, so it is refused; . and .. are refused too.
     */
    private static boolean isSingleFileName(String name) {
        return name != null && name.equals(new File(name).getName())
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Removes the current download from the system queue and reports it canceled with its URL,
     * then forgets the id. Nothing happens when no download is current.
     */
    public synchronized void cancelDownload(Context context) {
        if (downloadId > 0) {
            DownloadManager manager =
                    (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.remove(downloadId);
            if (listener != null) {
                listener.onDownloadCanceled(downloadUrls.get(downloadId));
            }
            downloadUrls.remove(downloadId);
            downloadId = -1L;
            Log.d(tag, "downloading canceled ");
        }
    }

    /**
     * Runs a new thread for each download that re-queries the given id until the download
     * succeeds, fails, pauses or disappears. Success only ends the loop, because the completion
     * receiver reports success. A failed or paused download is reported as failed.
     */
    private void pollProgress(final DownloadManager manager, final long downloadId) {
        new Thread("DownloadHelper progress") {
            @Override public void run() {
                boolean loop = true;
                DownloadManager.Query downloadQuery = new DownloadManager.Query();
                downloadQuery.setFilterById(downloadId);
                while (loop) {
                    boolean cancel = false;
                    Cursor cursor = manager.query(downloadQuery);
                    if (!cursor.moveToFirst()) {
                        // the download was removed, e.g. by cancelDownload
                        cursor.close();
                        break;
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            Log.d(tag, "DownloadManager.STATUS_PAUSED ");
                            // A paused download is treated the same as a failed one.
                            cancel = true;
                            break;
                        case DownloadManager.STATUS_PENDING:
                            Log.d(tag, "DownloadManager.STATUS_PENDING ");
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Log.d(tag, "DownloadManager.STATUS_RUNNING ");
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Log.d(tag, "DownloadManager.STATUS_SUCCESSFUL "
                                    + BgmDownloadHelper.this.downloadId);
                            loop = false;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Log.d(tag, "DownloadManager.STATUS_FAILED ");
                            cancel = true;
                            break;
                    }
                    if (cancel) {
                        // The lock keeps the receiver and cancelDownload from changing the map and
                        // the current id at the same time. The current id is cleared only if it
                        // still refers to this download, so a newer download is left alone.
                        synchronized (BgmDownloadHelper.this) {
                            if (listener != null) {
                                listener.onDownloadFailed(downloadUrls.get(downloadId));
                                Log.d(tag, "downloading failed ");
                                manager.remove(downloadId);
                            }
                            downloadUrls.remove(downloadId);
                            if (BgmDownloadHelper.this.downloadId == downloadId) {
                                BgmDownloadHelper.this.downloadId = -1L;
                            }
                        }
                        loop = false;
                    }
                    cursor.close();
                }
            }
        }.start();
    }

    /**
     * The receiver object is created once and registered again on every call.
     */
    public void registerReceiver(Context context) {
        if (receiver == null) {
            receiver = new DownloadCompleteReceiver();
        }
        context.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Also clears the listener, so the polling thread and the receiver report nothing until the
     * next startDownload sets one.
     */
    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        listener = null;
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            // This key is the value of DownloadManager.EXTRA_DOWNLOAD_ID. The default is -1.
            long completeDownloadId = intent.getLongExtra("extra_download_id", -1);
            Log.d(tag, "completeDownloadId " + completeDownloadId);
            synchronized (BgmDownloadHelper.this) {
                // Ignores completions for other ids, such as a download replaced by a newer
                // startDownload. The map entry and id are cleared only when a listener is set.
                if (downloadId == completeDownloadId) {
                    if (listener != null) {
                        listener.onDownloadSuccess(downloadUrls.get(completeDownloadId));
                        downloadUrls.remove(downloadId);
                        downloadId = -1L;
                    }
                }
            }
        }
    }
}
