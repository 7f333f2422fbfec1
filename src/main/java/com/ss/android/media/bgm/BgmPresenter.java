/*
 * Drives a background-music picker. It loads a hot song list and paged category lists off the main
 * thread and reports them to a BgmView. It also downloads a chosen track through the shared
 * BgmDownloadHelper and reports the result. loadList keeps its paging in offset, hasMore and
 * categoryId, and a sequence number drops the results of requests that a newer one has superseded.
 * playItem sets selected and playing and makes this presenter the download listener. Every
 * download callback then goes through notifyItemState, which reports only for the selected URL.
 */
package com.ss.android.media.bgm;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.TextFormatter;
import com.ss.android.media.MediaConfig;
import com.ss.android.media.R;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.media.bgm.download.BgmDownloadHelper;
import com.ss.android.media.bgm.model.Music;
import com.ss.android.media.bgm.model.Song;
import com.ss.android.media.bgm.model.SongListResponse;
import com.ss.android.media.bgm.model.SongPage;
import com.ss.android.media.file.AppStorage;
import com.ss.android.media.file2.MediaFileUtils;
import com.ss.android.mediamaker.audio.AudioMediaPlayerManager;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BgmPresenter implements BgmDownloadHelper.DownloadListener {

    /**
     * True while a category page request is in flight. Only the latest request, the one matching
     * loadSeq, clears it.
     */
    private boolean loadingMore;
    private Context context;
    private BgmView listener;
    private Music selected;
    /**
     * Items delivered for the current category. The next page starts here, and a refresh to a new
     * category resets it to 0.
     */
    private int offset;
    private final int pageSize = 20;
    private boolean hasMore = true;
    /**
     * Incremented by each request that loadList starts. Each request captures the value and
     * ignores its own results once a newer request has raised it. It is read on the IO thread when
     * deciding whether to update hasMore.
     */
    private volatile int loadSeq;
    private String categoryId;
    /**
     * True from the start of a download in playItem until a state is reported for the selected
     * item or the download cannot start.
     */
    private boolean playing;
    private Gson gson = new Gson();

    public interface BgmView {
        void onHotListLoaded(ArrayList<Song> songs);

        void onListLoaded(boolean clear, ArrayList<Music> musics);

        void onLoadError(Throwable t);

        void onMoreLoadError(Throwable t);

        void onItemStateChanged(Music music, int state);

        void onItemChanged(Music music);
    }

    public BgmPresenter(Context context, BgmView listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The hot list leaves hasMore alone: it belongs to the category paging in loadList.
     * Errors return before onCompleted, and an empty or unsuccessful
     * response delivers nothing.
     */
    public void loadHotList() {
        Observable.create(new Observable.OnSubscribe<ArrayList<Song>>() {
            @Override public void call(Subscriber<? super ArrayList<Song>> subscriber) {
                try {
                    TextFormatter formatter = UgcManager.getInstance().getTextFormatter();
                    if (formatter != null) {
                        String result = formatter.format(0, 50);
                        if (!TextUtils.isEmpty(result)) {
                            ApiResponse<SongListResponse> response = gson.fromJson(result,
                                    new TypeToken<ApiResponse<SongListResponse>>() {}.getType());
                            if(response != null && response.isSuccess()) {
                                SongListResponse songList = response.getData();
                                if (songList.items != null) {
                                    subscriber.onNext(songList.items);
                                }
                            }
                        }
                    }
                } catch (Exception t) {
                    subscriber.onError(t);
                    return;
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(ThreadPoolUtils.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ArrayList<Song>>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onLoadError(e);
                        }
                    }

                    @Override public void onNext(ArrayList<Song> songs) {
                        deliver(songs);
                    }

                    private void deliver(ArrayList<Song> songs) {
                        if (listener != null) {
                            listener.onHotListLoaded(songs);
                        }
                    }
                });
    }

    /**
     * Starts one page request and returns true, or returns false without requesting. A call passes
     * the guard when no request is running and it is not a refresh, or whenever its category
     * differs from the stored one. Example: with a page for category A in flight, loadList(A,
     * false) returns false. loadList(B, true) instead resets paging to B at offset 0 and starts a
     * request whose higher seq makes A's late results be dropped. A refresh for the same category
     * is refused.
     */
    public boolean loadList(final String categoryId, final boolean refresh) {
        if (!loadingMore && !refresh || !TextUtils.equals(categoryId, this.categoryId)) {
            // Paging state is reset only here, when refreshing to a different category.
            if (refresh && !TextUtils.equals(categoryId, this.categoryId)) {
                hasMore = true;
                this.categoryId = categoryId;
                this.offset = 0;
            }
            // Once a page has reported no more items, calls that are not refreshes stop here.
            if (!refresh && !hasMore) {
                return false;
            }
            loadingMore = true;
            // Captured so that the callbacks can tell whether this request is still the latest.
            final int seq = ++loadSeq;

            Observable.create(new Observable.OnSubscribe<ArrayList<Music>>() {
                @Override public void call(Subscriber<? super ArrayList<Music>> subscriber) {
                    try {
                        TextFormatter formatter = UgcManager.getInstance().getTextFormatter();
                        if (formatter != null) {
                            String result = formatter.format(categoryId, offset, pageSize);
                            if (!TextUtils.isEmpty(result)) {
                                ApiResponse<SongPage> response = gson.fromJson(result,
                                        new TypeToken<ApiResponse<SongPage>>() {}.getType());
                                if(response != null && response.isSuccess()) {
                                    SongPage songPage = response.getData();
                                    // A superseded request must not overwrite hasMore for the
                                    // newer one.
                                    if (seq == loadSeq) {
                                        hasMore = songPage.hasMore;
                                    }
                                    // items may be null. deliver still passes the null to the view
                                    // and leaves offset unchanged.
                                    subscriber.onNext(songPage.items);
                                }
                            }
                        }
                    } catch (Exception t) {
                        subscriber.onError(t);
                    }
                    subscriber.onCompleted();
                }

            }).subscribeOn(ThreadPoolUtils.ioScheduler()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArrayList<Music>>() {
                        @Override public void onCompleted() {
                            // A stale request leaves loadingMore to the newer request that set it.
                            if (seq == loadSeq) {
                                loadingMore = false;
                            }
                        }

                        @Override public void onError(Throwable e) {
                            if (seq != loadSeq) {
                                return;
                            }
                            loadingMore = false;
                            if (listener != null) {
                                listener.onMoreLoadError(e);
                            }
                        }

                        @Override public void onNext(ArrayList<Music> musics) {
                            deliver(musics);
                        }

                        private void deliver(ArrayList<Music> musics) {
                            if (seq != loadSeq) {
                                return;
                            }
                            if (listener != null) {
                                if (musics != null) {
                                    // Offset advances only by delivered items. The refresh flag is
                                    // passed on as the clear argument.
                                    offset += musics.size();
                                }
                                listener.onListLoaded(refresh, musics);
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Asks for the next page of the stored category without refreshing, subject to the same guard
     * as loadList.
     */
    public void reload() {
        loadList(categoryId, false);
    }

    /**
     * With no network connection it only shows a toast, even if the file is already on disk. A
     * file already at the music path is reported as downloaded at once. Otherwise a new download
     * replaces any other one in progress, and a repeat call for the item already downloading is
     * ignored.
     */
    public void playItem(Music music) {
        //only check connected
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResText(R.string.ss_error_no_connections, Toast.LENGTH_SHORT);
            return;
        }
        if (music == null || TextUtils.isEmpty(music.getPlayUrl())) {
            return;
        }

        if (MediaFileUtils.isFilePresent(music.getMusicFilePath())) {
            selected = music;
            notifyItemState(music.getPlayUrl(), 1);
        } else {
            BgmDownloadHelper downloadHelper = BgmDownloadHelper.getInstance();
            if (playing) {
                if (music.equals(selected)) {
                    return;
                }
                // When this presenter is the helper's listener, cancelling calls
                // onDownloadCanceled for the old URL while selected still points at the old item.
                // The old item therefore gets state 3 before selected moves on.
                downloadHelper.cancelDownload(context);
                playing = false;
            }
            selected = music;
            if (listener != null) {
                listener.onItemChanged(selected);
            }
            // Registers the completion receiver again on each download start. The helper reuses
            // one receiver object for this.
            downloadHelper.registerReceiver(context);
            playing = true;
            // Downloads into MediaConfig.bgmDir under the title plus .mp3. A false return resets
            // playing.
            if (!downloadHelper.startDownload(context, music.getPlayUrl(), "mp3",
                    MediaConfig.bgmDir, music.title + ".mp3", this)) {
                playing = false;
            }
        }
    }

    public void cancelDownload() {
        BgmDownloadHelper downloadHelper = BgmDownloadHelper.getInstance();
        downloadHelper.cancelDownload(context);
    }

    @Override public void onDownloadSuccess(String url) {
        // Ignores completions that arrive after the selection was cleared.
        if (selected == null) {
            return;
        }
        // Moves the file from the cache path to the music path. State 1 is reported only when the
        // source is gone and the destination exists. Otherwise state 2 is reported.
        File srcFile = new File(selected.getCachedFilePath());
        File destFile = new File(selected.getMusicFilePath());
        AppStorage.moveFile(srcFile.getAbsolutePath(), destFile.getParent(), destFile.getName());
        if (destFile.exists()) {
            srcFile.delete();
        }
        if (!srcFile.exists() && destFile.exists()) {
            notifyItemState(url, 1);
        } else {
            notifyItemState(url, 2);
        }
    }

    @Override public void onDownloadFailed(String url) {
        notifyItemState(url, 2);
    }

    @Override public void onDownloadCanceled(String url) {
        notifyItemState(url, 3);
    }

    // state: 1 downloaded, 2 failed, 3 canceled
    private void notifyItemState(String url, int state) {
        // Drops results for any URL except the selected item's, so a late callback for an old
        // download cannot change the current selection.
        if (selected == null || !TextUtils.equals(selected.getPlayUrl(), url)) {
            return;
        }
        playing = false;
        if (listener != null) {
            listener.onItemStateChanged(selected, state);
            // selected is cleared only when a view is attached. Without a view, a later callback
            // for the same URL can still report.
            selected = null;
        }
    }

    /**
     * Uses the application context. The helper also drops its listener, so later download
     * callbacks reach nobody.
     */
    public void unregisterDownloadReceiver() {
        BgmDownloadHelper downloadHelper = BgmDownloadHelper.getInstance();
        downloadHelper.unregisterReceiver(context.getApplicationContext());
    }

    public void releaseRecorder() {
        AudioMediaPlayerManager.getInstance().release();
    }

    /**
     * pause true pauses the shared AudioMediaPlayerManager and false resumes it. It returns that
     * manager's result.
     */
    public boolean checkAvailable(boolean pause) {
        if (pause) {
            return AudioMediaPlayerManager.getInstance().pause();
        } else {
            return AudioMediaPlayerManager.getInstance().resume();
        }
    }
}
