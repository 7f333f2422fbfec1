/*
 * Base for feed cells that show a question item, built on the impression helper. The constructor
 * stores the root view and calls bindViews, which finds the title, source, answer count, pop icon
 * and divider. Subclasses can override it with bindInfoViews, which finds the last three inside
 * info_layout instead. bindData fills these shared views from the CellRef's feedQa and installs
 * the click handlers, then calls the subclass's bindItem for cell-specific content. reportStay
 * builds a ListImpressionEvent from the item and passes it to recordImpression. The title color
 * depends on the item's clicked flag and is reapplied by refreshTitle.
 */
package com.ss.android.wenda.feedcell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.R;
import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.app.mine.MineState;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.view.feed.FeedTitleText;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.impression.ListImpressionEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.wenda.model.FeedBuzzQA;
import com.ss.android.wenda.utils.JsonUtils;

public abstract class BaseFeedHolder extends ImpressionHelper {
    /**
     * Several style values share a number: hidden and none are both 0, and small and tiny are both
     * 1.
     */
    public static int styleHidden = 0;
    public static int styleLarge = 2;
    public static int styleNone = 0;
    public static int styleSmall = 1;
    public static int styleTiny = 1;
    private View dividerView;
    protected ImageView popIcon;
    protected FeedBuzzQA feedItem = null;
    protected FeedItemActionListener callback = null;
    protected Context context = null;
    private View rootView = null;
    protected FeedTitleText titleView = null;
    protected SSTextView sourceView = null;
    protected SSTextView answerCountView = null;

    /**
     * Ignores its parameter and reads rootView, which the constructor assigns before calling this.
     */
    protected void bindViews(View view) {
        this.titleView = (FeedTitleText) this.rootView.findViewById(R.id.title);
        this.sourceView = (SSTextView) this.rootView.findViewById(com.ss.android.article.pagenewark.R.id.source);
        this.answerCountView = (SSTextView) this.rootView.findViewById(com.ss.android.article.pagenewark.R.id.answer_count);
        this.popIcon = (ImageView) this.rootView.findViewById(com.ss.android.article.pagenewark.R.id.popicon);
        this.dividerView = this.rootView.findViewById(com.ss.android.detailaction.R.id.divider);
    }

    public BaseFeedHolder(View view, final FeedItemActionListener feedItemActionListener) {
        this.callback = feedItemActionListener;
        this.context = view.getContext();
        this.rootView = view;
        // An overridable call made from the constructor, so a subclass override runs before the
        // subclass's own fields are assigned.
        bindViews(this.rootView);
    }

    protected void bindInfoViews() {
        this.titleView = (FeedTitleText) this.rootView.findViewById(R.id.title);
        // Looks up source_name, not source, inside info_layout; dividerView is not assigned on
        // this path.
        View findViewById = this.rootView.findViewById(com.ss.android.article.pagenewark.R.id.info_layout);
        this.sourceView = (SSTextView) findViewById.findViewById(com.ss.android.article.pagenewark.R.id.source_name);
        this.answerCountView = (SSTextView) findViewById.findViewById(com.ss.android.article.pagenewark.R.id.answer_count);
        this.popIcon = (ImageView) findViewById.findViewById(com.ss.android.article.pagenewark.R.id.popicon);
    }

    public void bindData(final CellRef cellRef) {
        // Set first because refreshTitle returns early while feedItem is null.
        this.feedItem = cellRef.feedQa;
        refreshTitle();
        this.sourceView.setText(this.feedItem.source);
        // Total answers are nice plus normal: 2 + 1 = 3 uses the plural answer_numbers, 1 uses
        // answer_number, and 0 or less shows no_answer_text.
        int i = this.feedItem.question.nice_ans_count + this.feedItem.question.normal_ans_count;
        if (i <= 0) {
            this.answerCountView.setText(com.ss.android.article.pagenewark.R.string.no_answer_text);
        } else if (i == 1) {
            this.answerCountView.setText(this.context.getString(com.ss.android.article.pagenewark.R.string.answer_number, Integer.valueOf(i)));
        } else {
            this.answerCountView.setText(this.context.getString(com.ss.android.article.pagenewark.R.string.answer_numbers, Integer.valueOf(i)));
        }
        // The listeners are recreated on every bind, so they capture the current cellRef rather
        // than one from an earlier bind.
        this.popIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFeedHolder.this.callback.onItemImpression(cellRef, BaseFeedHolder.this.popIcon, 204, null);
            }
        });
        // The steps run in order: log the click, mark the model as clicked, open its schema, then
        // recolor the title. The recolor uses c3 directly, not the feature-selected color from
        // resolveTitleColor, until the next refreshTitle.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogDispatcher.dispatchLog(BaseFeedHolder.this.context, BaseFeedHolder.this.feedItem.wenda_log_extra);
                // Stored on the model, so a later bind or refreshTitle keeps the clicked color.
                BaseFeedHolder.this.feedItem.mHasClicked = true;
                AdsAppBaseActivity.openSchema(BaseFeedHolder.this.context, BaseFeedHolder.this.feedItem.schema);
                BaseFeedHolder.this.titleView.setTextColor(BaseFeedHolder.this.context.getResources().getColor(com.ss.android.media.R.color.c3));
            }
        });
        // The divider is shown only when cellRef.isShown is false.
        ViewUtils.setVisible(this.dividerView, !cellRef.isShown);
        // Called last, so subclasses see feedItem set and the shared views filled.
        bindItem(this.feedItem);
    }

    public abstract void bindItem(FeedBuzzQA feedBuzzQA);

    /**
     * Merges events in this order: the listener's logger (null when there is no callback), the
     * item's own event, an "Article Stay" event, and the "v1" object from wenda_log_extra. It then
     * copies log_pb, impr_id and article_class, with enter_from defaulting to an empty string.
     */
    public void reportStay(CellRef cellRef, EventParams eventParams) {
        FeedBuzzQA feedBuzzQA = cellRef.feedQa;
        ListImpressionEvent listImpressionEvent = new ListImpressionEvent();
        FeedItemActionListener feedItemActionListener = this.callback;
        listImpressionEvent.combineEvent(feedItemActionListener == null ? null : feedItemActionListener.getEventLogger());
        listImpressionEvent.combineEvent(feedBuzzQA.toEvent());
        listImpressionEvent.combineEvent(AppLog.createEvent(this.context, "Article Stay"));
        listImpressionEvent.combineJsonObject(JsonUtils.getJsonObject(feedBuzzQA.wenda_log_extra, "v1"));
        listImpressionEvent.mLogPb = feedBuzzQA.log_pb;
        listImpressionEvent.mImprId = feedBuzzQA.impr_id;
        listImpressionEvent.mArticleClass = feedBuzzQA.article_class;
        listImpressionEvent.mEnterFrom = eventParams.getStringOr("enter_from", "");
        recordImpression(1, cellRef.cellKey, String.valueOf(cellRef.feedQa.group_id), "", "Item ID", 0L, "Aggr Type", 0, listImpressionEvent);
    }

    protected void refreshTitle() {
        // Before the first bindData, there is nothing to show, so the views are left untouched.
        if (this.feedItem == null) {
            return;
        }
        this.titleView.setTextColor(this.context.getResources().getColor(resolveTitleColor(this.feedItem.mHasClicked)));
        this.titleView.setText(this.feedItem.question.title);
    }

    public void onUserUpdated(MineState mineState) {
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Returns a color resource id, not a color, which the caller resolves with getColor.
     * AppFeatureCheck.select chooses between the base and the _test variant. For example, a
     * clicked item gets c3 or C3_test, and an unclicked one gets feed_item_title or C1_test.
     */
    private int resolveTitleColor(boolean clicked) {
        int baseColorRes;
        int venusColorRes;
        if (clicked) {
            baseColorRes = com.ss.android.media.R.color.c3;
        } else {
            baseColorRes = com.ss.android.article.pagenewark.R.color.feed_item_title;
        }
        if (clicked) {
            venusColorRes = com.ss.android.media.R.color.C3_test;
        } else {
            venusColorRes = com.ss.android.media.R.color.C1_test;
        }
        return AppFeatureCheck.select(Integer.valueOf(baseColorRes), Integer.valueOf(venusColorRes)).intValue();
    }
}
