/*
 * Fetches trending hot words and query suggestions from SearchApiClient, parses the JSON replies
 * with Gson and hands the results to callbacks. Each load first checks an in-memory cache and, on
 * a hit, calls back synchronously. On a miss it runs the request on a ThreadPoolUtils scheduler
 * and delivers the result on the Android main thread, where it is cached before the callback runs.
 * Hot words keep a single cached result. Suggestions are cached per exact query string until
 * clearCache, which leaves the hot-words result in place.
 */
package com.ss.android.application.app.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.search.model.SearchModels.Highlight;
import com.ss.android.application.app.search.model.SearchModels.HotWordsResult;
import com.ss.android.application.app.search.model.SearchModels.SuggestionsResult;
import com.ss.android.application.app.search.service.SearchApiClient;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SearchRepository {
    /**
     * Maps the exact query text to its last non-null suggestion list, empty lists included, so a
     * repeated query skips the network.
     */
    private HashMap<String, ArrayList<Highlight>> suggestionCache = new HashMap<>();
    private HotWordsResult cachedResult;

    public interface HotWordsCallback {
        void onHotWords(HotWordsResult result);
    }

    /**
     * With useCache, a cached result is returned only when a callback is given; a null callback,
     * or no cached result yet, falls through to a fresh request.
     */
    public void loadHotWords(boolean useCache, final HotWordsCallback callback) {
        if (useCache) {
            final HotWordsResult result = getCachedResult();
            if (result != null && callback != null) {
                callback.onHotWords(result);
                return;
            }
        }

        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                fetchHotWords((Subscriber<? super HotWordsResult>) o);
            }

            public void fetchHotWords(Subscriber<? super HotWordsResult> subscriber) {
                try{
                    String url = SearchApiClient.getInstance().fetchTrending(new HashMap<String, Object>());
                    Gson gson = GsonProvider.getGson();
                    Type type = new TypeToken<ApiResponse<HotWordsResult>>() {
                    }.getType();
                    final ApiResponse<HotWordsResult> result = gson.fromJson(url, type);
                    // An item is emitted only when the reply parses, its message equals "success"
                    // and its data is non-null; otherwise the stream completes with no item and no
                    // callback runs.
                    if (result != null && "success".equals(result.message) && result.getData() != null) {
                        subscriber.onNext(result.getData());
                    }
                } catch (Exception e){
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() { }

            // Errors are dropped here, so the caller gets no callback when a request fails.
            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(Object o) {
                handleHotWords((HotWordsResult) o);
            }

            public void handleHotWords(HotWordsResult result) {
                // A result whose hot-words list is null or empty is neither cached nor delivered,
                // so any earlier cached result stays.
                if (result != null && result.hotWords != null && result.hotWords.size() > 0) {
                    setCachedResult(result);
                    if (callback != null) {
                        callback.onHotWords(result);
                    }
                }
            }
        });
    }

    public interface SuggestionCallback {
        void onSuggestions(List<Highlight> highlightList, String query);
    }

    /**
     * callback is called without a null check on both paths, so it must be non-null.
     */
    public void loadSuggestions(final String query, final SuggestionCallback callback) {
        if (suggestionCache.containsKey(query)) {
            callback.onSuggestions(suggestionCache.get(query), query);
            return;
        }

        // Suggestions run on requestScheduler while hot words use backgroundScheduler; both
        // deliver on the main thread.
        Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object o) {
                fetchSuggestions((Subscriber<? super ArrayList<Highlight>>) o);
            }

            public void fetchSuggestions(Subscriber<? super ArrayList<Highlight>> subscriber) {
                try {
                    Map<String, Object> param = new HashMap<>();
                    param.put("query", query);
                    String url = SearchApiClient.getInstance().fetchSuggestions(param);
                    Gson gson = GsonProvider.getGson();
                    Type type = new TypeToken<ApiResponse<SuggestionsResult>>() {
                    }.getType();
                    final ApiResponse<SuggestionsResult> result = gson.fromJson(url, type);
                    if (result != null && "success".equals(result.message) && result.getData() != null) {
                        // Only the suggestions list is passed on, and it is null when the reply
                        // lacks that field.
                        subscriber.onNext(result.getData().suggestions);
                    }
                } catch (Exception e){
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.requestScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() { }

            // As with hot words, failures produce no callback.
            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(Object o) {
                handleSuggestions((ArrayList<Highlight>) o);
            }

            public void handleSuggestions(ArrayList<Highlight> suggestions) {
                // A null list is not cached, so the same query is requested again next time.
                if (suggestions != null) {
                    suggestionCache.put(query, suggestions);
                    callback.onSuggestions(suggestions, query);
                }
            }

        });

    }

    private HotWordsResult getCachedResult() {
        return cachedResult;
    }

    private void setCachedResult(HotWordsResult result) {
        cachedResult = result;
    }

    public void clearCache() {
        suggestionCache.clear();
    }
}
