/*
 * Pages through the music of one category. Each load call fetches one page of 20 on the IO
 * scheduler through the text formatter and parses the JSON into an ApiResponse of SongPage. The
 * items reach the listener on the main thread, and only when no load is running and the last page
 * said more exist. offset advances by the items delivered, so successive calls walk forward
 * through the list. The categoryId is given per call, but offset and hasMore are never reset, so
 * one loader holds the paging of one category.
 */
package com.ss.android.media.bgm;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.upload.service.TextFormatter;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.media.bgm.model.Music;
import com.ss.android.media.bgm.model.SongPage;
import com.ss.android.network.threadpool.ThreadPoolUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BgmCategoryLoader {
    public interface ResultListener {
        void onSuccess(ArrayList<Music> musics);
        void onFailure(Throwable t);
    }
    private ResultListener listener;
    /**
     * Set by load and cleared on the main thread. While it is true, load returns false instead of
     * starting a second request.
     */
    private boolean loading;
    /**
     * Count of items delivered so far, used as the start of the next page. Example: after two
     * pages of 20, the next request starts at 40.
     */
    private int offset = 0;
    private Gson gson = new Gson();
    /**
     * Written on the IO thread from the parsed page. It starts true, so the first call is not
     * refused for lack of pages.
     */
    private boolean hasMore = true;
    public BgmCategoryLoader(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true if a request was started, and false while one is running or after a page
     * reported no more items. The items arrive later through the listener.
     */
    public boolean load(final long categoryId) {
        if (!loading && hasMore) {
            loading = true;
            Observable.create(new Observable.OnSubscribe<ArrayList<Music>>() {
                @Override public void call(Subscriber<? super ArrayList<Music>> subscriber) {
                    try {
                        TextFormatter formatter = UgcManager.getInstance().getTextFormatter();
                        if (formatter != null) {
                            String result = formatter.format(categoryId, offset, 20);
                            if (!TextUtils.isEmpty(result)) {
                                // The anonymous TypeToken keeps the generic type, so Gson can
                                // build the nested SongPage. A null, blank or unsuccessful
                                // response emits no items.
                                ApiResponse<SongPage> response = gson.fromJson(result,
                                        new TypeToken<ApiResponse<SongPage>>() {}.getType());
                                if(response != null && response.isSuccess()){
                                    SongPage page = response.getData();
                                    hasMore = page.hasMore;
                                    if (page.items != null) {
                                        subscriber.onNext(page.items);
                                    }
                                }
                            }
                        }
                    } catch (Exception t) {
                        subscriber.onError(t);
                    }
                    subscriber.onCompleted();
                }

            }).subscribeOn(ThreadPoolUtils.ioScheduler()).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<ArrayList<Music>>() {
                        // This and onError are the only places that clear loading, so the next
                        // load can start.
                        @Override public void onCompleted() {
                            loading = false;
                        }

                        @Override public void onError(Throwable e) {
                            loading = false;
                            listener.onFailure(e);
                        }

                        @Override public void onNext(ArrayList<Music> musics) {
                            deliver(musics);
                        }

                        private void deliver(ArrayList<Music> musics) {
                            if (musics != null && listener != null) {
                                // Advances by the items actually received. Example: a short last
                                // page of 7 after offset 40 moves it to 47.
                                offset += musics.size();
                                listener.onSuccess(musics);
                            }
                        }
                    });
            return true;
        }
        return false;
    }
}
