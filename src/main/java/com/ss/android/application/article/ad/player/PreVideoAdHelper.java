/*
 * Decides whether a StateAd can play a pre-roll video inside a container and starts it, returning
 * true only when showVideoAd was called.
 */
package com.ss.android.application.article.ad.player;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.ad.AdSdk;
import com.ss.android.ad.model.AdBase;
import com.ss.android.ad.playback.AdPlayerCallback;
import com.ss.android.ad.provider.AdProviders;
import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.application.article.ad.model.StateAd;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class PreVideoAdHelper {
    public static boolean bindVideoAd(Context context, ViewGroup viewGroup, StateAd stateAd, AdPlayerCallback callback) {
        AdBase adBase;
        int i;
        // A missing ad or an empty placement id ends the call before any loading.
        if (stateAd == null || StringUtils.isEmpty(stateAd.placementId)) {
            return false;
        }
        // An ad that is already bound keeps its source. Otherwise a preloaded ad for the placement
        // is fetched and, if one is found, bound together with the load result.
        if (stateAd.hasAd()) {
            i = stateAd.getAdSource();
        } else {
            AdSdk.AdResult loadInfo = new AdSdk.AdResult();
            AdBase loadedAd = AdLoader.getInstance(context).getPreloadedAd(stateAd, loadInfo);
            if (loadedAd != null) {
                adBase = loadedAd;
                stateAd.bindAd(adBase, loadInfo, "embeded_ad");
            } else {
                adBase = loadedAd;
            }
            if (adBase != null) {
                i = adBase.getAdSource();
            } else {
                // -1 marks that no preloaded ad was found. The check below returns false for it,
                // as it does when a bound ad reports -1.
                i = -1;
            }
            Logger.debug("PreVideoAdHelper", "bindAd, Ad Source-->" + i);
        }
        if (i == -1) {
            return false;
        }
        Logger.debug("PreVideoAdHelper", "container width:" + viewGroup.getWidth() + " height:" + viewGroup.getHeight());
        Logger.debug("PreVideoAdHelper", stateAd + "set played true");
        // Only IMA-backed ads are shown as pre-roll video inside the container.
        if (!stateAd.canPlayVideo() || !AdProviders.isImaProvider(i)) {
            return false;
        }
        stateAd.showVideoAd(viewGroup, true, callback);
        return true;
    }
}
