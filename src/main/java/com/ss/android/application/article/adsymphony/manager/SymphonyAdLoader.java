/*
 * Wraps a library singleton reached through getSymphony. createConfig builds a configuration
 * carrying the interstitial priority setting and a listener whose a() callback passes the
 * APP_LAUNCH preload scene to that singleton. SymphonyAdManager.init hands this configuration into
 * the library setup. loadAd, requestPreload, setTestMode and getSettings each forward to the
 * singleton.
 */
package com.ss.android.application.article.adsymphony.manager;

import android.content.Context;

import com.ss.android.application.article.adsymphony.model.AdConstants;
import com.ss.android.application.article.adsymphony.model.ad.SymphonyAd;
import com.ss.android.framework.migration.AppMigrationModel;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;

public class SymphonyAdLoader {

    private Context context;

    public SymphonyAdLoader(Context context) {
        this.context = context;
    }

    com.bytedance.ad.symphony.b.a.b_2 createConfig() {
        com.bytedance.ad.symphony.d.a_2 listener = new com.bytedance.ad.symphony.d.a_2() {
            @Override
            public void a() {
                Logger.i("InterstitialAdManager", "xyz：开始预加载程序启动时候的Interstitial广告");
                getSymphony().a(AdConstants.PreloadScene.APP_LAUNCH);
            }

            @Override
            public void b() {
                Logger.i("InterstitialAdManager", "Symphony配置更新了");

            }
        };

        com.bytedance.ad.symphony.b.a.b_2 cb = new com.bytedance.ad.symphony.b.a.b_2(context)
                .a(listener)
                .b(SettingsManager.getInstance().isInterstitialAdPriorityEnable());
        // Only debuggable builds set this extra flag, to the inverse of the ad-free migration
        // value.
        if (AppUtils.isDebuggable()) {
            cb.a(!AppMigrationModel.getInstance().nrIsAdFree.getValue().booleanValue());
        }
        return cb;

    }

    public com.bytedance.ad.symphony.a.a.a_2 loadAd(SymphonyAd requestInfo) {
        // The request's type, id and extra are forwarded; a null request returns null without
        // reaching the library.
        if (requestInfo != null) {
            return getSymphony().a(requestInfo.adType, requestInfo.adId, requestInfo.getExtra());
        }
        return null;
    }

    private com.bytedance.ad.symphony.b.b_2 getSymphony() {
        return com.bytedance.ad.symphony.b_2.a().c();
    }

    /**
     * 预加载
     */
    public void requestPreload() {
        // Uses the same scene-taking call as the config listener, but with the PRELOAD scene
        // instead of APP_LAUNCH.
        getSymphony().a(AdConstants.PreloadScene.PRELOAD);
    }

    public void setTestMode(boolean isTestMode) {
        // Goes through the same getSymphony().c() chain whose result getSettings returns.
        getSymphony().c().a(isTestMode);
    }

    public com.bytedance.ad.symphony.h.b_2 getSettings() {
        return getSymphony().c();
    }

}
