/*
 * A dislike dialog for an article cell on a detail page that also reports analytics. Items are the
 * cell's own reasons or the defaults; checking a row logs a select event, a single pick is
 * reported and routed by item type to the callback, and a row dismiss or the submit button sends
 * the selection through DislikeManager. Every event is built from buildEventParams, which prefers
 * the detail data bound by showForDetail and otherwise falls back to the statistic bundle passed
 * in.
 */
package com.ss.android.application.article.dislike.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.analytics.ArticleEvents.ArticleHideReasonSelectEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleHideReasonUndoEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleMoreClickEvent;
import com.ss.android.application.app.analytics.ArticleEvents.ArticleReportBaseEvent;
import com.ss.android.application.app.analytics.ArticleEvents.LogPbEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.detailaction.WrapHeightLinearLayoutManager;
import com.ss.android.framework.statistic.event.DislikeEvents.FeedbackItem;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;

import java.util.List;

public class DetailDislikeDialog extends BaseDislikeDialog {

    private CellRef articleParams;
    private EventParams statisticContext;
    private StatisticParam eventBundle;
    private DetailCommentHost detailData;
    private DislikeManager dislikeManager;

    public DetailDislikeDialog(Activity ctx, EventParams statisticContext, StatisticParam eventBundle, CellRef articleParams) {
        super(ctx);
        this.ownerContext = ctx;
        setOwnerActivity(ctx);
        this.statisticContext = statisticContext;
        this.eventBundle = eventBundle;
        // Asks the window to also be told of touches outside it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        dislikeManager = DislikeManager.getInstance();
        this.articleParams = articleParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it replaces the base submit listener: this one submits
        // through DislikeManager and does not call the callback.
        bindSubmitClick();
    }

    @Override
    protected List<FeedbackItem> loadItems() {
        /**
         * 优先使用该条目的选项，若没有再用默认选项
         */
        DislikeManager manager = DislikeManager.getInstance();
        List<FeedbackItem> feedbackItems = manager.getDislikeItems(articleParams);
        if (feedbackItems == null || feedbackItems.size() == 0) {
            feedbackItems = manager.getDefaultDislikeItems(ownerContext);
        }
        return feedbackItems;
    }

    @Override
    protected int getLayoutMode() {
        return modeEmpty;
    }

    private void bindSubmitClick() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnimation();
                dislikeManager.submitDislike(articleParams, buildEventParams(), adapter.getSelectedItems(), new EventParams(statisticContext, DetailDislikeDialog.class.getName()));
            }
        });
    }

    public void showForDetail(DetailCommentHost data) {
        // Shows first and binds afterwards, so the more-click event built in trackMoreClick
        // already sees detailData.
        showWithAnimation();
        bindDetailData(data);
    }

    private void bindDetailData(DetailCommentHost data) {
        this.detailData = data;
        trackMoreClick();
    }

    /**
     * Unlike the base, a single pick does not dismiss by itself; handleItemSelected decides.
     */
    @Override
    public void onItemSelected(DislikeItem item, int position) {
        handleItemSelected((FeedbackItem) item, position);
    }

    private void trackMoreClick() {
        ArticleMoreClickEvent moreClickEvent = new ArticleMoreClickEvent();
        moreClickEvent.combineEvent(buildEventParams());
        // Article stats and the cell's logExtra JSON are added only when present; a null cell
        // still reports the base parameters.
        if (articleParams != null) {
            Article article = articleParams.article;
            if (article != null) {
                moreClickEvent.combineEvent(article.toStatItem());
            }
            if (!TextUtils.isEmpty(articleParams.logExtra)) {
                moreClickEvent.combineJsonObject(articleParams.logExtra);
            }
        }
        EventReporter.report(getContext(), moreClickEvent);
    }

    private LogPbEvent buildEventParams() {
        // Returns null when neither detailData nor eventBundle is set; callers pass that null on
        // to combineEvent and DislikeManager as is.
        LogPbEvent logPbEvent = null;
        if (detailData != null) {
            logPbEvent = new LogPbEvent();
            logPbEvent.combineEvent(detailData.getStatParam(true), detailData.getSourceParam());
        } else {
            if (eventBundle != null) {
                logPbEvent = new LogPbEvent();
                logPbEvent.combineEvent(eventBundle);
            }
        }
        return logPbEvent;
    }

    @Override
    public void onItemChecked(DislikeItem item, int position, int selectedNumber) {
        trackItemChecked((FeedbackItem) item, position, selectedNumber);
    }

    public void trackItemChecked(FeedbackItem item, int position, int selectedNumber) {
        // super updates the submit label; then a select event records selectedNumber, the count of
        // checked rows.
        super.onItemChecked(item, position, selectedNumber);
        trackActionEvent(true, selectedNumber);
    }

    @Override
    public void onItemDismissed(DislikeItem item, int position) {
        // A dismiss from a row submits everything currently checked, not just this item.
        submitSelection((FeedbackItem) item, position);
    }

    public void submitSelection(FeedbackItem item, int position) {
        // Submits first, then tells the callback with the same selection, and only then starts the
        // slide-out, so both see the checked state before the dialog closes.
        dislikeManager.submitDislike(articleParams, buildEventParams(), adapter.getSelectedItems(), new EventParams(statisticContext, DetailDislikeDialog.class.getName()));
        if (callback != null) {
            callback.onSubmit(adapter.getSelectedItems());
        }
        dismissWithAnimation();
    }

    private void trackActionEvent(boolean isChecked, int selectedNum) {
        ArticleReportBaseEvent reportEvent;
        // The action count is stored as a string, e.g. 3 checked rows gives "3".
        if (isChecked) {
            reportEvent = new ArticleHideReasonSelectEvent();
            ((ArticleHideReasonSelectEvent) reportEvent).mActionTimes = String.valueOf(selectedNum);
        } else {
            reportEvent = new ArticleHideReasonUndoEvent();
            ((ArticleHideReasonUndoEvent) reportEvent).mActionTimes = String.valueOf(selectedNum);
        }
        if (articleParams != null) {
            Article article = articleParams.article;
            if (article != null) {
                reportEvent.combineEvent(article.toStatItem());
                // The view section is set only when the cell has an article.
                reportEvent.mViewSection = "Floating Window";
            }
        }
        reportEvent.combineEvent(buildEventParams());
        EventReporter.report(ownerContext, reportEvent);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new WrapHeightLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void handleItemSelected(FeedbackItem item, int position) {
        // Every pick is reported; the callback only runs for type 3, which keeps the dialog open,
        // and type 4, which slides it out first. Other types, or a null callback, only report.
        dislikeManager.reportItemClick(articleParams, buildEventParams(), item, new EventParams(statisticContext, DetailDislikeDialog.class.getName()), getContext());
        if (callback != null && item.type == 3) {
            callback.onItemClick(item);
        }
        if (callback != null && item.type == 4) {
            dismissWithAnimation();
            callback.onItemDismiss(item);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each ACTION_DOWN that reaches the dialog itself is reported as a click with no item.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dislikeManager.reportItemClick(articleParams, buildEventParams(), null, new EventParams(statisticContext, DetailDislikeDialog.class.getName()), getContext());
        }
        return super.onTouchEvent(event);
    }
}
