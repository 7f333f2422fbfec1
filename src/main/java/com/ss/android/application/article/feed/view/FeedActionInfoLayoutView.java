/*
 * Renders the action row under a feed card: digg, bury, comment and share items plus an exposed
 * share panel, inflated once and reordered per article. bind stores the card, cell and handler. It
 * rebuilds the children only when the article's bottomActions differ from the last bound list. It
 * also refreshes counts and selection for each action the AppData flags allow. Clicks are
 * forwarded to the FeedItemActionListener. showVideoPlayBlast and checkShareExposure open and
 * close the share panel and record its state in the cell's startIndex.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleUtils;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.card2.ArticleShareHelper;
import com.ss.android.application.article.feed.view.share.ExposedShareView;
import com.ss.android.application.article.feed.view.share.ExposedShareViewVenus;
import com.ss.android.article.pagenewark.R;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedActionInfoLayoutView extends LinearLayout implements View.OnClickListener {
    private View infoView;
    private DetailActionItemView buryItem;
    private DetailActionItemView diggItem;
    private DetailActionItemView commentItem;
    private DetailActionItemView shareItem;
    private ExposedShareViewVenus exposedShareView;

    private CellRef article;
    private FeedItemActionListener actionHandler;
    private FeedItemCard presenter;

    /**
     * Starts as the full inflated set, so a first article whose list equals it in the same order
     * keeps the inflated children without a rebuild.
     */
    private List<String> bottomActions = new ArrayList<>(Arrays.asList("digg", "bury", "comment", "share",
            "share-no-count"));
    private Map<String, DetailActionItemView> actionItemMap = new HashMap<>();

    public FeedActionInfoLayoutView(Context context) {
        this(context, null);
    }

    public FeedActionInfoLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedActionInfoLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        infoView = inflate(getContext(), R.layout.cell_info_layout_venus_opt, this);
        diggItem = infoView.findViewById(R.id.cell_info_dig_item_opt);
        buryItem = infoView.findViewById(R.id.cell_info_bury_item_opt);
        commentItem = infoView.findViewById(R.id.cell_info_comment_item_opt);
        shareItem = infoView.findViewById(R.id.cell_info_share_item_opt);
        exposedShareView = infoView.findViewById(R.id.cell_info_share_expose_item_opt);

        diggItem.setOnClickListener(this);
        buryItem.setOnClickListener(this);
        commentItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);

        actionItemMap.put("digg", diggItem);
        actionItemMap.put("bury", buryItem);
        actionItemMap.put("comment", commentItem);
        actionItemMap.put("share", shareItem);
        actionItemMap.put("share-no-count", shareItem);
    }

    /**
     * Must run before any click or exposure call, since those read presenter, article and
     * actionHandler. item.bottomActions is dereferenced here, so it must be non-null.
     */
    public void bind(FeedItemCard presenter, CellRef article, FeedItemActionListener actionHandler) {
        this.presenter = presenter;
        this.article = article;
        this.actionHandler = actionHandler;
        Article item = this.article.article;
        // List equality depends on order, so the same actions in a new order also trigger a
        // rebuild, and the new order becomes the display order.
        boolean bottomActionsChange = !bottomActions.equals(item.bottomActions);
        if (bottomActionsChange) {
            bottomActions = item.bottomActions;
            // This also removes the exposed share view, which is added back after the loop only if
            // sharing is enabled.
            removeAllViews();
        }
        for (int i = 0; i < item.bottomActions.size(); i++) {
            String action = item.bottomActions.get(i);
            int actionType = -1;
            // Unknown action names keep type -1 and fall through to the default branch.
            switch (action) {
                case "digg":
                    actionType = 0;
                    break;
                case "bury":
                    actionType = 1;
                    break;
                case "comment":
                    actionType = 2;
                    break;
                case "share":
                    actionType = 3;
                    break;
                case "share-no-count":
                    actionType = 4;
                    break;
                default:
                    break;
            }
            switch (actionType) {
                case 0:
                    bindActionCount(diggItem, item.mDiggCount, item);
                    diggItem.setActionSelected(item.mUserDigg, false);
                    break;

                case 1:
                    if (!AppData.getInstance().isShowUndigForListVideo()) {
                        // continue applies to the for loop, so a disabled action is neither
                        // refreshed nor re-added during a rebuild.
                        continue;
                    }
                    bindActionCount(buryItem, item.mBuryCount, item);
                    buryItem.setActionSelected(item.mUserBury, false);
                    break;

                case 2:
                    if (!AppData.getInstance().isShowCommentForListVideo()) {
                        continue;
                    }
                    bindActionCount(commentItem, item.mCommentCount, item);
                    break;

                case 3:
                case 4:
                    if (!AppData.getInstance().isShowVideoShareCount()) {
                        continue;
                    }
                    bindShare(item);
                    break;

                default:
                    continue;
            }

            // views were removed above when the action list changed, so they are added back here
            DetailActionItemView actionView = actionItemMap.get(action);
            // During a rebuild, each allowed view is appended in list order, and the parent check
            // stops shareItem, which both share keys map to, from being added twice. For example,
            // ["comment", "digg"] with comments enabled gives comment then digg, followed by the
            // share panel if sharing is enabled.
            if (bottomActionsChange && actionView != null && actionView.getParent() == null) {
                addView(actionView);
            }

        }

        if (shouldShowShare()) {
            if (bottomActionsChange) {
                addView(exposedShareView);
            }
            // Runs on every bind, so the panel always reflects the current cell's startIndex.
            bindShareCallback();
        }
    }

    public void showVideoPlayBlast(final int position) {
        // A non-zero startIndex means the panel is already exposed for this cell, so the blast is
        // skipped until checkShareExposure resets it; expanded cells are skipped too.
        if (article.startIndex != 0) {
            return;
        }
        if (article.isExpanded) {
            return;
        }

        // The index is stored on the CellRef, so it survives rebinding. mExposed is 1 for any
        // non-zero index and 0 otherwise, and an index of 0 leaves later calls free to try again.
        int exposedIndex = exposedShareView.getExposedIndex(position);
        article.startIndex = exposedIndex;
        exposedShareView.showExposedShare(article.startIndex);
        EventHelper.ShareIconExposedEvent event = new EventHelper.ShareIconExposedEvent();
        event.mPosition = "video_play_blast_show";
        if (exposedIndex != 0) {
            event.mExposed = 1;
        } else {
            event.mExposed = 0;
        }
        event.mExposedType = exposedIndex;
        EventReporter.report(BaseApplication.getInstance2(), event);
    }

    protected Rect visibleRect = new Rect(); // 判断在不在rv可见范围内

    public void checkShareExposure() {
        if (exposedShareView != null) {
            exposedShareView.getGlobalVisibleRect(visibleRect);
            // The panel counts as in view only if it lies inside the presenter's touchRect with a
            // 20-pixel margin at top and bottom; for example, touchRect 100..900 keeps a panel at
            // 150..800 but hides one at 110..800.
            if (visibleRect.top > presenter.touchRect.top + 20 && visibleRect.bottom < presenter
                    .touchRect.bottom - 20) {
                return;
            } else {
                visibleRect.set(0, 0, 0, 0); // 重置
                // Resetting startIndex to 0 lets a later showVideoPlayBlast expose the panel
                // again.
                article.startIndex = 0;
                exposedShareView.hideExposedShare(article.startIndex);
                presenter.onPlayStateChanged(true);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        if (view == buryItem) {
            onDiggOrBury(view);
        } else if (view == diggItem) {
            onDiggOrBury(view);
        } else if (view == shareItem) {
            onShare(view);
        } else if (view == commentItem) {
            onComment(view);
        }
    }

    private void bindShare(final Article article) {
        // Any "share-no-count" entry forces a displayed count of 0, even if the cell has shares.
        int shareCount = article.bottomActions.contains("share-no-count") ? 0 : article.mShareCount;
        bindActionCount(shareItem, shareCount, article);
    }

    private void bindShareCallback() {
        exposedShareView.setShareData(article.startIndex, Article.createShareProvider(article.article,
                new String[]{"facebook_story"}));
        // The callback reads the article and presenter fields when tapped, so it shares whichever
        // cell is bound at that moment.
        exposedShareView.setOnShareClickCallback(new ExposedShareView.OnShareClickCallback() {
            @Override
            public void onShareClick(final View view, final DetailActionData data) {
                ArticleShareHelper.share(data, article, presenter.detailState, presenter.getClass());
            }
        });
    }

    private void bindActionCount(final DetailActionItemView textView, final long count, final Article article) {
        // The item is visible only when mToolbarStyle is 0; the count goes through
        // ArticleUtils.formatCount, and setShowZero(false) is applied before the text is set.
        ViewUtils.setVisibility(textView, article.mToolbarStyle == 0 ? View.VISIBLE : View.GONE);
        String text = ArticleUtils.formatCount(count);
        textView.setShowZero(false);
        textView.setText(text);
    }

    private void onDiggOrBury(final View view) {
        if (view == diggItem || view == buryItem) {
            // Digg and bury share this path: both items go to the handler together with a flag
            // saying whether digg was the one tapped.
            actionHandler.canSwipeItem(presenter, article, diggItem, buryItem, view == diggItem, false);
        }
    }

    private void onShare(final View view) {
        this.actionHandler.onItemReport(this.article, view, EventHelper.ShareTargets.VIDEO_LIST);
    }

    private void onComment(final View view) {
        this.actionHandler.onItemLikeChanged(this.article, view, true);
    }

    protected boolean shouldShowShare() {
        // Protected so that a subclass can replace the DisplaySettings check.
        return DisplaySettings.getInstance().exposedShareSetting.isEnabled();
    }

}
