// Stands in for the maker's ad SDK (ad stand-in): no ad network is called and no ad is ever filled.
// com.ss.android.ad.interaction.AdInteractionInfo: what happened to an ad (e.g. a play error), for the logs.
package com.ss.android.ad.interaction;

public class AdInteractionInfo {
    public String type;
    public String message;

    public AdInteractionInfo() {
    }

    public AdInteractionInfo(String type, String message) {
        this.type = type;
        this.message = message;
    }

    @Override
    public String toString() {
        return type + ":" + message;
    }
}
