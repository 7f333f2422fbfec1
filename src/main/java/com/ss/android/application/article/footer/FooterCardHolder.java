/*
 * Binds a feed footer card: bindView caches the child views once, and bindArticle fills them from
 * the cell's footer model. A click either goes straight to the action listener or, when the model
 * has no next cursor, first switches to a spinner. The loading flag lives on the footer model, so
 * rebinding the same model shows the spinner again. bindView must run before bindArticle, which
 * uses the cached views directly.
 */
package com.ss.android.application.article.footer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FooterCardHolder extends BaseCardItem {
    private FooterModel footerModel;
    private CellRef cellRef;
    private View footerView;
    private TextView titleText;
    private View arrowView;
    private View dividerView;
    private CircularProgressView progressView;
    private FeedItemActionListener actionListener;

    /**
     * Reads footerModel and cellRef at click time, so it acts on whatever cell was bound last.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isEmpty(footerModel.nextCursor)) {
                // Loading also makes the footer unclickable, which blocks repeated taps until a
                // bind sets loading back to false.
                setLoading(true);
            }
            if (actionListener != null){
                actionListener.onItemMoreClick(cellRef, footerView);
            }
        }
    };

    public FooterCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter,
                            FeedItemActionListener actionListener, EventParams additionalParams) {
        super(parent, context, adapter, actionListener, additionalParams);
        this.actionListener = actionListener;
    }

    @Override
    public void bindView(View itemView, EventParams additionalParams) {
        footerView = itemView;
        dividerView = itemView.findViewById(R.id.card_footer_divider);
        titleText = itemView.findViewById(com.ss.android.R.id.text);
        arrowView = itemView.findViewById(R.id.text_right_arrow);
        progressView = itemView.findViewById(R.id.progressbar);
    }

    @Override
    public void bindArticle(CellRef article, int position, AtomicBoolean dislikeExist) {
        if (article == null) {
            return;
        }
        cellRef = article;
        footerModel = article.footerInfo;

        // With no footer model, the click listener is detached; the views keep whatever the previous
        // bind left in them.
        if (footerModel == null) {
            footerView.setOnClickListener(null);
            return;
        }
        titleText.setText(footerModel.title);

        // hide the footer contents when the footer is not visible
        boolean isVisible = footerModel.visible;
        // A hidden footer gets no listener attached in this bind, and its clickable state is left
        // as before.
        if (!isVisible) {
            ViewUtils.setVisibility(titleText, View.GONE);
            ViewUtils.setVisibility(arrowView, View.GONE);
            ViewUtils.setVisibility(progressView, View.GONE);
        } else if (footerModel.loading) {
            setLoading(true);
        } else {
            setLoading(false);
            // The listener is attached only here, in the idle branch; the loading branch keeps
            // whatever listener an earlier bind set.
            footerView.setOnClickListener(clickListener);
        }

        if (dividerView != null) {
            // The divider shows only while the cell's isShown flag is false.
            dividerView.setVisibility((article.isShown)? View.GONE: View.VISIBLE);
        }
    }

    private void setLoading(boolean isLoading) {
        // Written to the model so bindArticle can restore this state when the view is rebound.
        footerModel.loading = isLoading;
        footerView.setClickable(!isLoading);
        if (isLoading) {
            ViewUtils.setVisibility(progressView, View.VISIBLE);
            ViewUtils.setVisibility(titleText, View.GONE);
            ViewUtils.setVisibility(arrowView, View.GONE);
        } else {
            ViewUtils.setVisibility(progressView, View.GONE);
            ViewUtils.setVisibility(titleText, View.VISIBLE);
            ViewUtils.setVisibility(arrowView, View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_footer;
    }
}
