// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.f.a: the app's fetcher of ad settings (host and GET of a URL).
package com.bytedance.ad.symphony.f;

import org.json.JSONObject;

public interface a_2 {
    /** The host of the settings URL. */
    String a();

    /** Fetches url and returns its JSON, or null. */
    JSONObject a(String url);
}
