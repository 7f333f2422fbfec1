// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.d.b: receiver of the SDK's ad events (kept on the device by the app).
package com.bytedance.ad.symphony.d;

import java.util.Map;

public interface b_2 {
    void a(String eventName, Map<String, Object> eventParams);
}
