// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.placement.AdPlacement: a placement type and the providers that may fill it, in order.
package com.ss.android.ad.placement;

import java.util.ArrayList;
import java.util.List;

public class AdPlacement {
    private final String type;
    private final List<Integer> providerIds = new ArrayList<>();

    public AdPlacement(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public List<Integer> getProviderIds() {
        return providerIds;
    }
}
