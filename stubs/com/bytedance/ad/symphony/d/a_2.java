// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.d.a: listener of the SDK's setup.
package com.bytedance.ad.symphony.d;

public interface a_2 {
    /** The SDK is ready: the app may ask for its launch preload. */
    void a();

    /** The SDK's settings changed. */
    void b();
}
