/*
 * Base for the feed row that tells the user where they last read, with a description and a refresh
 * hint. bindView stores the item view as container, lets the subclass look up descView and
 * refreshView, then loads the four strings. It also makes the whole row forward its clicks to the
 * adapter's onHeaderClick. bindArticle later picks the texts from the cell's selected flag and
 * sort key.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.app.RelativeTimeFormatter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LastReadBaseHolder extends BaseCardItem implements View.OnClickListener {
    protected ViewGroup container;
    protected AppData appCore;

    protected TextView descView, refreshView;

    protected String titleRecent, descTooEarly; // less than 10min
    protected String refreshText, refreshTooEarly;

    public LastReadBaseHolder(ViewGroup parent, Context context, ArticleListAdapter adapter,
                              FeedItemActionListener ac, EventParams eventParams) {
        super(parent, context, adapter, ac, eventParams);
        this.context = context;
    }

    @Override
    public void bindView(View view, EventParams eventParamHelper) {
        container = (ViewGroup) view;
        // container must be set first because subclasses look up their views inside it.
        bindViews();

        appCore = AppData.inst();

        LocaleUtils.getLocale(context);
        titleRecent = context.getString(R.string.feed_last_read_recent);
        descTooEarly = context.getString(R.string.feed_last_read_desc_too_early);
        refreshText = context.getString(R.string.feed_last_read_refresh);
        refreshTooEarly = context.getString(R.string.feed_last_read_refresh_too_early);

        container.setOnClickListener(this);
    }

    @Override
    public void bindArticle(CellRef articleRef, int position, AtomicBoolean isPlaying) {
        if (articleRef != null) {
            // Only cells with cellType -1 change the texts; any other cell leaves the previous
            // text in place.
            if (articleRef.cellType == -1) {
                if (articleRef.isSelected) {
                    // Selected cells get the too-early wording, with 24 filled into the
                    // description pattern.
                    descView.setText(String.format(descTooEarly, 24));
                    refreshView.setText(refreshTooEarly);
                } else {
                    // sortKey is treated as the last read time in epoch milliseconds, since
                    // formatLastRead compares it with currentTimeMillis.
                    descView.setText(formatLastRead(articleRef.sortKey));
                    refreshView.setText(refreshText);
                }
            }
        }
    }

    protected String formatLastRead(long lastReadTime) {
        // Reads less than 600,000 ms old get the recent title; for example, a read 5 minutes ago
        // gets titleRecent. Older reads get a relative time: the formatter takes seconds, hence
        // the division by 1000, and its output fills the last_read_here_desc pattern.
        if (System.currentTimeMillis() - lastReadTime < 10 * 60 * 1000) {
            return titleRecent;
        }

        RelativeTimeFormatter formatter = new RelativeTimeFormatter(context);
        String relativeTime = formatter.format(context, lastReadTime / 1000);
        return context.getString(R.string.last_read_here_desc, relativeTime);
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            adapter.onHeaderClick(v);
        }
    }

    protected abstract void bindViews();
}
