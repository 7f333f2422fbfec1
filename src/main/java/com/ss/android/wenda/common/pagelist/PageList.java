/*
 * Paged loader that fetches pages of type P from a cache or the network and appends their items of
 * type T to one list. load picks the source, and a BackgroundTask runs the request on ThreadPool.
 * The result or error is posted to the main thread, where hasMore, data and items are updated and
 * PageListListener instances are told of start, finish or error. The loading flag blocks
 * overlapping loads until a result or error arrives, and refreshRequested marks the next result as
 * replacing stale data. Subclasses supply the calls, page parsing and optional cache hooks.
 */
package com.ss.android.wenda.common.pagelist;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.core.thread.ThreadPool;
import com.ss.android.framework.retrofit.AdPredictionTextView;
import com.ss.android.wenda.network.WendaApiError;
import com.ss.android.wenda.response.SimpleApiResponse;
import com.ss.android.wenda.utils.ParamsMap;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract class PageList<P, T> {
    /**
     * Starts true so the first load goes through, and afterwards follows checkHasMore for the
     * latest page.
     */
    private boolean hasMore = true;
    private boolean loading;
    /**
     * Set by requestRefresh, it lets a load through even when hasMore is false and keeps
     * isDataStale true until the next final result or error clears it.
     */
    private boolean refreshRequested;
    private final List<PageListListener> listeners = new ArrayList<>();
    /**
     * Shared by all instances, so every completion and error is handled, and every listener
     * called, on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final List<T> items = new ArrayList<>();
    protected ParamsMap params;
    private P data;
    /**
     * Item count before the latest page was appended, which tells a caller where the new items
     * begin.
     */
    private int lastSize;

    protected PageList() {
    }

    public final void load() {
        load(false);
    }

    public final void load(boolean force) {
        // A call made while a request is in flight is dropped, not queued.
        if (loading) {
            return;
        }
        // Once the end of the list is reached, only a requested refresh may load again.
        if (!hasMore && !refreshRequested) {
            return;
        }
        loading = true;

        // force skips the cache, and otherwise the cache is read first only if the subclass
        // enables shouldLoadCache.
        if(force || !shouldLoadCache()) {
            requestNetwork();
        } else {
            requestCache();
        }
    }

    public final void refresh() {
        refresh(false);
    }

    public final void refresh(boolean force) {
        // The refresh is marked before load so the load passes the hasMore check and listeners are
        // told the data is stale.
        requestRefresh();
        load(force);
    }

    public final void requestRefresh() {
        refreshRequested = true;
    }

    public final void addListener(PageListListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(PageListListener listener) {
        listeners.remove(listener);
    }

    public final P getData() {
        return data;
    }

    public int getLastSize() {
        return lastSize;
    }

    public final boolean hasMore() {
        return hasMore;
    }

    protected final boolean isDataStale() {
        return data == null || refreshRequested;
    }

    protected abstract Call<P> createCall();

    protected abstract com.bytedance.retrofit2.ApiCall<P> createRetrofitCall();

    protected abstract boolean checkHasMore(P response);

    protected abstract void appendItems(P response, List<T> source);

    protected void onDataCached(P data) {}

    protected boolean shouldLoadCache() {
        return false;
    }

    protected boolean shouldRequestAfterCache() {
        return false;
    }

    protected P loadCache() {
        return null;
    }

    protected boolean shouldCacheResult() {
        return false;
    }

    private void requestNetwork() {
        Logger.debug("PageList", "requestNetwork");
        // Listeners hear of the start, with fromCache false, before the request is queued.
        notifyLoadStarted(isDataStale(), false);
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() {
                try {
                    P result;
                    if (useRetrofit()) {
                        result = PageList.this.createRetrofitCall().execute().body();
                    } else {
                        Response<P> response = createCall().execute();
                        result = response.body();
                    }

                    // A SimpleApiResponse carries its own success flag, and a failed one becomes a
                    // WendaApiError built from its err_no and err_tips, while any other type is
                    // posted as it is.
                    if (result instanceof SimpleApiResponse) {
                        if (((SimpleApiResponse) result).isSuccess()) {
                            postResult(result);
                        } else {
                            postError(new WendaApiError(((SimpleApiResponse) result).err_no, ((SimpleApiResponse) result).err_tips));
                        }
                    } else {
                        postResult(result);
                    }
                } catch (Exception e) {
                    // Any exception from building or running the call is reported through
                    // notifyLoadError on the main thread.
                    postError(e);
                }
            }
        };
        ThreadPool.getInstance().execute(task);
    }

    private void requestCache() {
        Logger.debug("PageList", "requestCache");
        notifyLoadStarted(isDataStale(), true);
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() {
                P result = null;
                try {
                    result = loadCache();
                }catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    // postCache runs in finally, so a cache read that throws still reports back
                    // with null, and that null makes onLoadCompleted fall back to the network.
                    postCache(result);
                }
            }
        };
        ThreadPool.getInstance().execute(task);
    }


    /**
     * The call from createRetrofitCall is used when AdPredictionTextView.getApiType() returns 1,
     * and the one from createCall otherwise.
     */
    private boolean useRetrofit() {
        return AdPredictionTextView.getApiType() == 1;
    }

    private void postResult(final P result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoadCompleted(result, false);
            }
        });
    }

    private void postError(final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyLoadError(error);
            }
        });
    }

    private void postCache(final P result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoadCompleted(result, true);
            }
        });
    }

    private void onLoadCompleted(P result, boolean fromCache) {
        Logger.debug("PageList", "onLoadCompleted：" + fromCache);
        int resultType = 1;     // 1:加载完成  0:需要重新请求网络
        // The cache hands off to the network when the subclass asks for it or the cache had
        // nothing. loading and refreshRequested stay set, so the network result counts as the same
        // load. For example, a refresh that finds a cached page appends it as stale, and the
        // network page that follows is reported as stale too.
        if(fromCache && (shouldRequestAfterCache() || result == null)) {
            Logger.debug("PageList", "requestAfterLoadCache");
            requestNetwork();
            resultType = 0;
        }
        // Read before data is assigned, so the first page (data still null) and any refresh both
        // report stale.
        boolean staleData = isDataStale();
        if(result != null) {
            hasMore = checkHasMore(result);
            // Example: with 20 items held and a 10-item page arriving, lastSize becomes 20, and
            // the list grows to 30 if appendItems adds every item.
            lastSize = items.size();
            appendItems(result, items);
            data = result;
            notifyLoadFinished(staleData, fromCache);
        }
        // TODO 考虑子线程判断，直接在子线程缓存
        if(!fromCache && shouldCacheResult()) {
            ThreadPool.getInstance().executeBackground(new BackgroundTask() {
                @Override
                protected void doInBackground() {
                    onDataCached(result);
                }
            });
        }
        // The flags are cleared only when this completion ends the load, and a pending network
        // request keeps them for its own completion.
        if(resultType == 1) {
            loading = false;
            refreshRequested = false;
        }
    }

    private void notifyLoadError(Throwable e) {
        // Staleness is read before refreshRequested is cleared, so a failed refresh is still
        // reported as one.
        final boolean staleData = isDataStale();
        loading = false;
        refreshRequested = false;
        for (PageListListener listener : listeners) {
            listener.onLoadError(staleData, e);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setParams(ParamsMap params) {
        this.params = params;
    }

    private void notifyLoadFinished(boolean staleData, boolean fromCache) {
        for (PageListListener listener : listeners) {
            listener.onLoadFinished(staleData, fromCache);
        }
    }

    private void notifyLoadStarted(boolean staleData, boolean fromCache) {
        for (PageListListener listener : listeners) {
            listener.onLoadStarted(staleData, fromCache);
        }
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Returns a new list, so a view can hold it while later pages change items.
     */
    public final List<T> copyItems() {
        List<T> list = new ArrayList<>(items.size());
        list.addAll(items);
        return list;
    }
}
