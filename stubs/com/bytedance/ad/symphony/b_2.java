// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.b: the SDK entry.
package com.bytedance.ad.symphony;

import com.bytedance.ad.symphony.event.AdEventReporter;

public class b_2 {
    private static volatile b_2 instance;

    private final c_2 options;
    private final com.bytedance.ad.symphony.b.b_2 core = new com.bytedance.ad.symphony.b.b_2();

    private b_2(c_2 options) {
        this.options = options;
    }

    /** Initializes the SDK once; tells the config's listener that it is ready. */
    public static void a(c_2 options) {
        synchronized (b_2.class) {
            if (instance != null) {
                return;
            }
            instance = new b_2(options);
        }
        AdEventReporter.setListener(options.eventListener);
        if (options.config != null && options.config.getListener() != null) {
            options.config.getListener().a();
        }
    }

    /** The SDK; a not-yet-initialized SDK acts as one with no options. */
    public static b_2 a() {
        if (instance == null) {
            synchronized (b_2.class) {
                if (instance == null) {
                    instance = new b_2(null);
                }
            }
        }
        return instance;
    }

    /** The core. */
    public com.bytedance.ad.symphony.b.b_2 c() {
        return core;
    }
}
