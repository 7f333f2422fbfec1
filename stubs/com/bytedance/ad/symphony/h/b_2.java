// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.h.b: the SDK's settings.
package com.bytedance.ad.symphony.h;

public class b_2 {
    private volatile boolean testMode;

    /** Sets test mode. */
    public void a(boolean testMode) {
        this.testMode = testMode;
    }

    /** Whether test mode is on. */
    public boolean a() {
        return testMode;
    }
}
