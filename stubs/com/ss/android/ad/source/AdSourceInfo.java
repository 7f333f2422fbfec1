// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.source.AdSourceInfo: the network that filled an ad.
package com.ss.android.ad.source;

public class AdSourceInfo {
    public int providerId = -1;
    public String name = "";
    public String priority;
    public String channel;
}
