// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.b.b: the SDK core; no network, so no ad is ever filled.
package com.bytedance.ad.symphony.b;

import com.bytedance.ad.symphony.event.AdEventReporter;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private final com.bytedance.ad.symphony.h.b_2 settings = new com.bytedance.ad.symphony.h.b_2();

    /** Preloads ads for a scene: reported as an event; nothing is fetched. */
    public void a(String scene) {
        Map<String, Object> params = new HashMap<>();
        params.put("scene", scene);
        AdEventReporter.report("preload_no_fill", params);
    }

    /** Loads an ad: there is no ad source, so this reports no fill and returns null. */
    public com.bytedance.ad.symphony.a.a.a_2 a(String adType, String adId, Map<String, Object> extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_type", adType);
        params.put("ad_id", adId);
        AdEventReporter.report("load_no_fill", params);
        return null;
    }

    /** The settings. */
    public com.bytedance.ad.symphony.h.b_2 c() {
        return settings;
    }
}
