package com.ss.android.application.article.ad.view.compound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.AdSdk;
import com.ss.android.ad.model.AdBase;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.statistics.AdEventLogger;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.factory.AdDetailViewFactory;

/**
 * The ad slot of a detail page: loads the slot's ad when none is bound yet, shows it in the card
 * the detail factory picks for it, reports its show once and its clicks, and releases it with the
 * page.
 */
public class CommonAdView extends FrameLayout implements AdInteraction.AdEventListener {

    /** Told whether the slot got an ad to show. */
    public interface OnBindListener {
        void onBindSuccess();

        void onBindFailed();
    }

    protected ArticleAd ad;
    protected AdCardInterface cardView;
    protected StatisticEventReporter reporter;
    private boolean showDivider;
    private boolean shownNotified;
    private boolean paused;

    public CommonAdView(Context context) {
        super(context);
    }

    /** From a layout (the detail page's ad slots). */
    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tag the ad's events are reported under. */
    protected String getAdTag() {
        return "detail_ad";
    }

    public boolean bind(ArticleAd ad, StatisticEventReporter reporter, OnBindListener listener, boolean preload) {
        release();
        this.reporter = reporter;
        if (ad != null && !ad.hasAdData()) {
            AdSdk.AdResult result = new AdSdk.AdResult();
            AdBase loaded = AdLoader.getInstance(getContext()).getPreloadedAd(ad, result);
            if (loaded != null) {
                ad.bindAd(loaded, result, getAdTag());
            }
        }
        AdCardInterface card = ad != null && ad.hasAdData()
                ? AdDetailViewFactory.getInstance().createView(getContext(), ad) : null;
        if (!(card instanceof View)) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onBindFailed();
            }
            return false;
        }
        this.ad = ad;
        ad.setEventParamHelper(reporter != null ? reporter.getEventParamHelper() : null);
        cardView = card;
        addView((View) card);
        card.setAdListener(this);
        card.bindAd(ad, preload);
        setVisibility(VISIBLE);
        if (listener != null) {
            listener.onBindSuccess();
        }
        return true;
    }

    public boolean bind(ArticleAd ad, StatisticEventReporter reporter) {
        return bind(ad, reporter, null, false);
    }

    public boolean bindAd(ArticleAd ad, StatisticEventReporter reporter) {
        return bind(ad, reporter, null, false);
    }

    public boolean bindAd(ArticleAd ad, StatisticEventReporter reporter, OnBindListener listener) {
        return bind(ad, reporter, listener, false);
    }

    public ArticleAd getAd() {
        return ad;
    }

    /** The divider under the card shows only where the page asks for it. */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public boolean hasBottomDivider() {
        return showDivider;
    }

    /** The card came into sight: it tells its ad once per bind. */
    public void onVisible() {
        if (cardView != null && !shownNotified && !paused) {
            shownNotified = true;
            cardView.notifyAdShown();
        }
    }

    public void checkVisible() {
        if (getVisibility() == VISIBLE && isShown()) {
            onVisible();
        }
    }

    public void refreshView() {
        checkVisible();
    }

    /** The next sight of the card tells its ad again. */
    public void resetImpression() {
        shownNotified = false;
    }

    public void startImpression() {
        onVisible();
        sendShowEvent();
    }

    /** Reports the ad's show; the ad reports it once however often this is called. */
    public void sendShowEvent() {
        if (ad != null) {
            AdEventLogger.reportAdShow(getContext(), ad, getAdTag());
        }
    }

    public void sendImpression() {
        sendShowEvent();
    }

    public void trackImpression() {
        sendShowEvent();
    }

    public void reportShow() {
        sendShowEvent();
    }

    @Override
    public void onShow() {
        sendShowEvent();
    }

    @Override
    public void onClick() {
        if (ad != null) {
            AdEventLogger.reportAdClick(getContext(), ad, getAdTag());
        }
    }

    public void resume() {
        paused = false;
        checkVisible();
    }

    public void pause() {
        paused = true;
    }

    public void release() {
        if (cardView != null) {
            cardView.unbindAd(ad, false);
            cardView.release();
        }
        removeAllViews();
        cardView = null;
        ad = null;
        shownNotified = false;
    }
}
