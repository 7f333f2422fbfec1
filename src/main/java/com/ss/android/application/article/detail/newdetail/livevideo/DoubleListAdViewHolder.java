/*
 * Shows one ad cell in the double-list video page and turns its ad callbacks into log events. The
 * adapter calls bind with a CellRef, and bind takes the cell's ArticleAd. If the ad has no data
 * yet, bind fills it from AdLoader's preloaded ads, then adds a CompoundAdView to the root view
 * once and binds the ad to it. The holder registers itself as the view's AdEventListener, so the
 * creative-shown, button, open-url and dismiss callbacks are reported, and clicks run
 * onAdItemClick. onCellVisible reports the impression once per ad, and recycling unbinds and
 * releases the ad view.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.AdSdk;
import com.ss.android.ad.model.AdBase;
import com.ss.android.ad.model.AdTrackEvent;
import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.InhouseAdModel;
import com.ss.android.application.article.ad.statistics.AdEventLogger;
import com.ss.android.application.article.ad.view.basic.AdCardInterface;
import com.ss.android.application.article.ad.view.basic.AdViewClickHelper;
import com.ss.android.application.article.ad.view.compound.CompoundAdView;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.module.verify.R;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.utils.kit.Logger;

public class DoubleListAdViewHolder extends RecyclerView.ViewHolder implements AdInteraction.AdEventListener, RecyclerItemLifecycle {
    private AdCardInterface adView;
    /**
     * Both the back and the more button share this listener, so the callback must tell them apart
     * by the clicked view; the adapter position is read at click time, not at bind time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (DoubleListAdViewHolder.this.actionListener != null) {
                DoubleListAdViewHolder.this.actionListener.onItemChildClick(view, DoubleListAdViewHolder.this.getAdapterPosition());
            }
        }
    };
    private DoubleListVideoActivity.ListCallback actionListener;
    private ArticleAd adItem;
    private ViewGroup adContainer;
    private IconFontImageView backButton;
    private IconFontImageView moreButton;
    private EventParams eventTracker;

    private Context context;

    public DoubleListAdViewHolder(View view, DoubleListVideoActivity.ListCallback listener, EventParams tracker) {
        super(view);
        this.context = view.getContext();
        this.actionListener = listener;
        this.eventTracker = tracker;
        this.bindViews(view);
    }

    private void bindViews(View view) {
        this.backButton = view.findViewById(R.id.back);
        this.moreButton = view.findViewById(com.ss.android.article.buzz.base.R.id.more);
        this.backButton.setOnClickListener(this.clickListener);
        this.moreButton.setOnClickListener(this.clickListener);
    }

    /**
     * Returns false when the cell is null, carries no adInfo, or no ad could be prepared; the
     * adapter treats false as a request to drop the cell. adItem is stored before the later
     * checks, so on failure it still points at the rejected ad.
     */
    public boolean bind(CellRef cell) {
        if (cell == null)
            return false;

        this.adItem = cell.adInfo;
        if (this.adItem == null)
            return false;

        Logger.debug("DoubleListAdViewHolder", "bindCell");


        if (!this.prepareAd(cell))
            return false;

        this.showAdView();
        return true;
    }

    /**
     * The CompoundAdView is created once per holder and kept across rebinds and recycling. It goes
     * in at index 0, so it is drawn beneath the back and more buttons that the layout already
     * holds.
     */
    private void showAdView() {
        this.adContainer = this.itemView.findViewById(com.ss.android.article.buzz.base.R.id.root_view);
        if (this.adView == null) {
            this.adView = new CompoundAdView(this.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(12);
            this.adContainer.addView((View) this.adView, 0, params);
        }

        // The more button is shown only for ads that ArticleAd.isTtAd accepts; for all other ads
        // it is hidden and takes no space.
        this.moreButton.setVisibility(ArticleAd.isTtAd(this.adItem) ? View.VISIBLE : View.GONE);
        // The listener and label are set before bindAd, so callbacks raised while binding already
        // reach this holder.
        this.adView.setAdListener(this);
        this.adView.setLabel(this.adItem.label);
        this.adView.bindAd(this.adItem);
        // Ads with their own click handling get the listener on the ad item; all others get it on
        // the view. Both paths log the click and then open the ad.
        if (this.adItem.hasClickCallback()) {
            this.adItem.setOnAdClickListener(new AdBase.OnAdClickListener() {
                @Override
                public void onAdClick() {
                    DoubleListAdViewHolder.this.onAdItemClick();
                }
            });
        } else {
            this.adView.setOnViewClickListener(new AdViewClickHelper.OnViewClickListener() {
                @Override
                public void onViewClick() {
                    DoubleListAdViewHolder.this.onAdItemClick();
                }
            });
        }

    }

    /**
     * An ad that already holds data is reused as is. Otherwise the preloaded ad is bound into the
     * item and a request success is logged. The result is true only when an ad came back with a
     * source other than -1, so an ad bound with source -1 still makes bind fail.
     */
    private boolean prepareAd(CellRef cell) {
        if (this.adItem.hasAdData()) {
            return true;
        } else {
            AdSdk.AdResult request = new AdSdk.AdResult();
            // The event params are attached before the load, so the bound ad carries this page's
            // tracking params.
            this.adItem.setEventParamHelper(this.eventTracker);
            AdBase adBase = AdLoader.getInstance(this.context).getPreloadedAd(this.adItem, request);
            int providerId;
            if (adBase != null) {
                providerId = adBase.getAdSource();
            } else {
                providerId = -1;
            }

            Logger.debug("DoubleListAdViewHolder", "providerId-->" + providerId);

            if (adBase != null) {
                this.adItem.bindAdData(adBase, request, "story_detail");
                this.reportAdSettled();
            }

            return providerId != -1;

        }
    }

    /**
     * Null until the first successful bind has created the ad view.
     */
    public ViewGroup getPinView() {
        return this.adView == null ? null : this.adView.getPinView();
    }

    /**
     * Unbinding here ties the ad's release to RecyclerView recycling, which the adapter forwards
     * through onViewRecycled. adView stays set, so the next bind reuses the released view.
     */
    @Override
    public void onMovedToRecycle() {
        this.unbindAdView();
        Logger.debug("DoubleListAdViewHolder", "onMovedToRecycle");
    }

    @Override
    public void onViewDetached() {
        Logger.debug("DoubleListAdViewHolder", "onViewDetached");
    }

    private void unbindAdView() {
        if (this.adView != null && this.adItem != null) {
            this.adView.unbindAd(this.adItem, true);
            this.adView.release();
        }
    }

    /**
     * Setting impressionReported on the cell's ad makes onCellVisible report the exposure at most
     * once per ad, even across rebinds.
     */
    private void reportAdImpression(CellRef cell) {
        if (cell != null && cell.adInfo != null) {
            cell.adInfo.impressionReported = true;
            AdEventLogger.reportCardExposure(this.context, this.adItem);
        }
    }

    private void reportAdSettled() {
        AdEventLogger.reportRequestSucceed(this.context, this.adItem);
    }

    private void reportAdClick() {
        if (this.adItem != null) {
            AdEventLogger.reportAdClick(this.context, this.adItem, "story_detail");
        }
    }

    @Override
    public void onAdCreativeShown() {
        AdEventLogger.reportAdShow(this.context, this.adItem, "story_detail");
    }

    @Override
    public void onOpenUrlAppClick() {
        // fetchAd may return no event for this action, in which case nothing is tracked; the same
        // holds for the button click below.
        AdTrackEvent event = this.adItem.fetchAd("story_detail", "open_url_app");
        if (event != null) {
            EventTracker.track(event);
        }
    }

    @Override
    public void onButtonClick() {
        AdTrackEvent event = this.adItem.fetchAd("story_detail", "click_button");
        if (event != null) {
            EventTracker.track(event);
        }
    }

    @Override
    public void onAdDismiss() {
        AdEventLogger.reportAdDisappear(this.context, this.adItem, "story_detail");
    }

    private void onAdItemClick() {
        this.reportAdClick();
        // The in-house ad opens its own link; the networks' ads handle their clicks themselves.
        if (this.adItem.getBaseAd() instanceof InhouseAdModel) {
            ((InhouseAdModel) this.adItem.getBaseAd()).handleClick();
        }
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public boolean isTouchBlocked() {
        return false;
    }

    /**
     * The impression flag guards both the exposure and the show report, so a cell scrolled into
     * view again sends neither a second time.
     */
    public void onCellVisible(CellRef cell) {
        if (cell != null && cell.adInfo != null && !cell.adInfo.impressionReported) {
            this.reportAdImpression(cell);
            this.reportAdShown();
        }
    }

    public void reportAdShown() {
        AdEventLogger.reportAdShow(this.context, this.adItem, "story_detail");
    }
}
