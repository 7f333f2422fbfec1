package com.ss.android.application.article.adsymphony.model.ad;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.ss.android.application.article.adsymphony.base.BaseAd;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad the symphony SDK loads by its type and id; the loaded ad is kept once set.
 */
public abstract class SymphonyAd<PROXYAD extends ProxyAd> extends BaseAd<PROXYAD> {
    public final String adType;
    private Object ad;

    protected SymphonyAd(String adType) {
        this.adType = adType;
    }

    /** The request's extras: the log_extra fields and the stat params. */
    public Map<String, Object> getExtra() {
        Map<String, Object> extra = new HashMap<>();
        fillLogExtra(extra);
        extra.putAll(buildExtraParams());
        return extra;
    }

    /** Resets the display state for a new show. */
    public void prepare() {
        displayState = new com.ss.android.application.article.adsymphony.stat.DisplayState();
    }

    public void setAd(Object ad) {
        if (ad != null) {
            this.ad = ad;
        }
    }

    public Object getAd() {
        return ad;
    }
}
