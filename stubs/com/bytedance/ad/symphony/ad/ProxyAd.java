// Stands in for the maker's ad mediation SDK (Symphony), ad stand-in: it loads no ads and sends nothing off the machine.
// com.bytedance.ad.symphony.ad.ProxyAd: base of the SDK-side view of an app ad.
package com.bytedance.ad.symphony.ad;

public abstract class ProxyAd {
}
