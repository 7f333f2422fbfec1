// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.event.AdEventReporter: hands ad events to the listener the app set at init.
package com.bytedance.ad.symphony.event;

import com.bytedance.ad.symphony.d.b_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventReporter {
    private static volatile b_2 listener;

    public static void setListener(b_2 l) {
        listener = l;
    }

    public static void report(String eventName, Map<String, Object> params) {
        b_2 l = listener;
        if (l != null) {
            l.a(eventName, params == null ? new HashMap<String, Object>() : params);
        }
    }

    public static void reportShow(List<String> placementTypes, Map<String, Object> params) {
        report("ad_show", withPlacements(placementTypes, params));
    }

    public static void reportImpression(List<String> placementTypes, Map<String, Object> params) {
        report("ad_impression", withPlacements(placementTypes, params));
    }

    private static Map<String, Object> withPlacements(List<String> placementTypes, Map<String, Object> params) {
        Map<String, Object> out = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        if (placementTypes != null) {
            out.put("placement_type", placementTypes.toString());
        }
        return out;
    }
}
