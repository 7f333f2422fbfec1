/*
 * Shows the dislike reasons for one ad and submits a pick straight away: the items come from
 * AdDislikeManager for the ad given at construction, and a tapped row closes the dialog, hands the
 * reason to AdDislikeManager and then passes the adapter's selection to the callback.
 */
package com.ss.android.application.article.dislike.dialog;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.dislike.AdDislikeManager;
import com.ss.android.detailaction.WrapHeightLinearLayoutManager;
import com.ss.android.framework.statistic.event.DislikeEvents.FeedbackItem;
import com.ss.android.framework.statistic.event.DislikeItem;

import java.util.List;

/**
 * Dislike dialog for an ad. It always uses modeEmpty, so there is no submit bar and a pick of a
 * row submits at once.
 */
public class AdDislikeDialog extends BaseDislikeDialog {
    private ArticleAd adInfo;

    public AdDislikeDialog(Activity activity, ArticleAd ad) {
        super(activity);
        adInfo = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<FeedbackItem> loadItems() {
        // Runs from the base onCreate, so adInfo is already set by the constructor when this is
        // read.
        return AdDislikeManager.getInstance().getDislikeItems(ownerContext, adInfo);
    }

    @Override
    protected int getLayoutMode() {
        return modeEmpty;
    }

    public void submitSelection(FeedbackItem item, int position) {
        // Starts the slide-out and its delayed dismiss before the submit; the dialog and adapter
        // stay usable until that dismiss runs 250 ms later.
        super.onItemDismissed(item, position);
        AdDislikeManager.getInstance().submitDislike(adInfo, ownerContext, item);
        if (callback != null) {
            callback.onSubmit(adapter.getSelectedItems());
        }
    }

    @Override
    public void onItemSelected(DislikeItem item, int position) {
        submitSelection((FeedbackItem) item, position);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new WrapHeightLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }
}
