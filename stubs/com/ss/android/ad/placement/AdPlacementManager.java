// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.placement.AdPlacementManager: the placements built from the providers' configs.
package com.ss.android.ad.placement;

import android.content.Context;

import com.ss.android.ad.AdConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPlacementManager {
    private static volatile AdPlacementManager instance;
    private final Map<String, AdPlacement> placements = new HashMap<>();

    public static AdPlacementManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPlacementManager.class) {
                if (instance == null) {
                    instance = new AdPlacementManager();
                }
            }
        }
        return instance;
    }

    /** Replaces the placements: each enabled, valid config adds its provider to the types it lists. */
    public synchronized void setConfigs(List<AdConfig> configs) {
        placements.clear();
        if (configs == null) {
            return;
        }
        for (AdConfig config : configs) {
            if (config == null || !config.isValid() || !config.enabled || config.placementTypes == null) {
                continue;
            }
            for (String type : config.placementTypes) {
                AdPlacement placement = placements.get(type);
                if (placement == null) {
                    placement = new AdPlacement(type);
                    placements.put(type, placement);
                }
                placement.getProviderIds().add(config.providerId);
            }
        }
    }

    public synchronized AdPlacement getPlacement(String type) {
        return placements.get(type);
    }
}
