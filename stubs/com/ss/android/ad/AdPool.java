// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.AdPool: the ads loaded late, kept by session until a waiting slot takes them; the listeners wait for them.
package com.ss.android.ad;

import android.content.Context;

import com.ss.android.ad.model.AdBase;
import com.ss.android.ad.model.BaseAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdPool {
    private static volatile AdPool instance;
    private final List<LoadListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, BaseAd> ads = new HashMap<>();
    private final Map<Long, Integer> clicks = new HashMap<>();

    /** A load's result, as AdSdk fills it. */
    public static class LoadParams extends AdSdk.AdResult {
    }

    public interface LoadListener {
        /** An ad for the placement arrived in the session; true when the listener took it. */
        boolean onLoadSuccess(String placementId, int sessionId);
    }

    public static AdPool getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPool.class) {
                if (instance == null) {
                    instance = new AdPool();
                }
            }
        }
        return instance;
    }

    public void addListener(LoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoadListener listener) {
        listeners.remove(listener);
    }

    /** Keeps an ad loaded late and offers it to the waiting listeners until one takes it. */
    public void put(int sessionId, String placementId, BaseAd ad) {
        synchronized (ads) {
            ads.put(sessionId + "/" + placementId, ad);
        }
        for (LoadListener listener : listeners) {
            if (listener.onLoadSuccess(placementId, sessionId)) {
                return;
            }
        }
    }

    public BaseAd takeAd(int sessionId, String placementId, AdSdk.AdResult result) {
        BaseAd ad;
        synchronized (ads) {
            ad = ads.remove(sessionId + "/" + placementId);
        }
        if (ad != null && result != null) {
            result.placementId = placementId;
            result.providerId = ad.getProviderId();
        }
        return ad;
    }

    public void recordClick(AdBase ad) {
        if (ad == null) {
            return;
        }
        synchronized (clicks) {
            Integer n = clicks.get(ad.getAdId());
            clicks.put(ad.getAdId(), n == null ? 1 : n + 1);
        }
    }

    public int getClickCount(AdBase ad) {
        synchronized (clicks) {
            Integer n = ad != null ? clicks.get(ad.getAdId()) : null;
            return n == null ? 0 : n;
        }
    }
}
