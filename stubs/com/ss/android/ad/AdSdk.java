// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.AdSdk: the SDK entry. Preloads report "no fill"; an ad is loaded only from the in-house ad data a caller hands in.
package com.ss.android.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ad.symphony.strategy.FillStrategy;
import com.ss.android.ad.model.BaseAd;
import com.ss.android.ad.placement.AdPlacement;
import com.ss.android.ad.placement.AdPlacementManager;
import com.ss.android.ad.source.AdSourceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class AdSdk {
    private static final String TAG = "AdSdk";
    private static volatile AdSdk instance;

    private final Context context;
    private Builder options;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private List<AdConfig> configs = new ArrayList<>();
    private WeakReference<Activity> mainActivity = new WeakReference<>(null);

    /** Told of each ad request's result. */
    public interface Listener {
        void onRequestFailed(String adSlotType, String adSlot, int providerId, String reason, double spendTime);

        void onRequestSucceed(String adSlotType, String adSlot, int providerId, double spendTime);
    }

    /** What a load filled: the placement, the provider and its source, and a bid when it bids. */
    public static class AdResult {
        public String placementId;
        public int providerId = -1;
        public boolean isBidding;
        public double price;
        public String requestId;
        public AdSourceInfo sourceInfo;
    }

    public static class Builder {
        final Context context;
        boolean priorityEnabled;
        boolean adsEnabled = true;
        Executor executor;
        Object networkConfig;
        Object configProvider;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setPriorityEnabled(boolean value) {
            priorityEnabled = value;
            return this;
        }

        public Builder setAdsEnabled(boolean value) {
            adsEnabled = value;
            return this;
        }

        public Builder setExecutor(Executor value) {
            executor = value;
            return this;
        }

        public Builder setNetworkConfig(Object value) {
            networkConfig = value;
            return this;
        }

        public Builder setConfigProvider(Object value) {
            configProvider = value;
            return this;
        }
    }

    private AdSdk(Context context) {
        this.context = context;
    }

    public static void init(Builder builder) {
        getInstance(builder.context).options = builder;
    }

    public static AdSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (AdSdk.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new AdSdk(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public boolean isAdsEnabled() {
        return options == null || options.adsEnabled;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setMainActivity(Activity activity) {
        mainActivity = new WeakReference<>(activity);
    }

    public Activity getMainActivity() {
        return mainActivity.get();
    }

    public synchronized void setAdConfigs(List<AdConfig> configs) {
        this.configs = configs != null ? new ArrayList<>(configs) : new ArrayList<AdConfig>();
        AdPlacementManager.getInstance(context).setConfigs(this.configs);
    }

    public synchronized List<AdConfig> getAdConfigs() {
        return new ArrayList<>(configs);
    }

    /** No ad network is reached here: each provider of the placement reports that it filled nothing. */
    public void preload(String placementType) {
        AdPlacement placement = AdPlacementManager.getInstance(context).getPlacement(placementType);
        if (placement == null) {
            return;
        }
        for (int providerId : placement.getProviderIds()) {
            for (Listener listener : listeners) {
                listener.onRequestFailed(placementType, placementType, providerId, "no fill", 0);
            }
        }
    }

    /** Nothing is ever preloaded by a network. */
    public AdResult getPreloadedAd(int providerId, String placementType) {
        return null;
    }

    /** The first provider of the list that a config enables, -1 when none. */
    public int selectProvider(String placementType, Object extra, List<Integer> providerIds) {
        if (providerIds == null) {
            return -1;
        }
        for (int id : providerIds) {
            for (AdConfig config : getAdConfigs()) {
                if (config.providerId == id && config.enabled) {
                    return id;
                }
            }
        }
        return -1;
    }

    public void reportHeaderBidding(String body) {
        Log.d(TAG, "header bidding: " + body);
    }

    /** Loads the ad for a placement; returns its provider id, -1 when nothing filled it. */
    public int loadAd(FillStrategy strategy, String placementId, BaseAd inhouseAd) {
        AdResult result = new AdResult();
        return loadAd(strategy, placementId, result, inhouseAd) != null ? result.providerId : -1;
    }

    /**
     * Only the in-house ad handed in can fill the placement (the networks fill nothing); the result
     * tells its provider and source.
     */
    public BaseAd loadAd(FillStrategy strategy, String placementId, AdResult result, BaseAd inhouseAd) {
        if (!isAdsEnabled() || inhouseAd == null || !inhouseAd.isValid()) {
            return null;
        }
        if (result != null) {
            result.placementId = placementId;
            result.providerId = inhouseAd.getProviderId();
            AdSourceInfo source = new AdSourceInfo();
            source.providerId = inhouseAd.getProviderId();
            source.name = inhouseAd.getProviderName();
            source.priority = "high";
            source.channel = "inhouse";
            result.sourceInfo = source;
        }
        return inhouseAd;
    }
}
