// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.c: the init options.
package com.bytedance.ad.symphony;

import android.content.Context;

import java.util.concurrent.Executor;

public class c_2 {
    final Context context;
    final com.bytedance.ad.symphony.f.a_2 settingsFetcher;
    Executor executor;
    com.bytedance.ad.symphony.d.b_2 eventListener;
    com.bytedance.ad.symphony.b.a.b_2 config;
    Object appInfo;

    public c_2(Context context, com.bytedance.ad.symphony.f.a_2 settingsFetcher) {
        this.context = context;
        this.settingsFetcher = settingsFetcher;
    }

    public c_2 a(Executor executor) {
        this.executor = executor;
        return this;
    }

    public c_2 a(com.bytedance.ad.symphony.d.b_2 eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public c_2 a(com.bytedance.ad.symphony.b.a.b_2 config) {
        this.config = config;
        return this;
    }

    /** The app's info object, kept as given. */
    public c_2 a(Object appInfo) {
        this.appInfo = appInfo;
        return this;
    }
}
