/*
 * Concrete last-read row that supplies the notify layout and the two text views that the base
 * holder fills.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.buzz.base.R;
import com.ss.android.framework.statistic.params.EventParams;

public class LastReadNotifyHolder extends LastReadBaseHolder implements View.OnClickListener {

    public LastReadNotifyHolder(ViewGroup parent, Context context, ArticleListAdapter adapter,
                                FeedItemActionListener ac, EventParams eventParams) {
        super(parent, context, adapter, ac, eventParams);
        this.context = context;
    }

    @Override
    protected void bindViews() {
        // Runs from the base bindView after container is set; the two ids come from different R
        // classes, and both views are expected inside the layout returned below.
        descView = (TextView) container.findViewById(R.id.desc);
        refreshView = (TextView) container.findViewById(com.ss.android.article.pagenewark.R.id.refresh);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource this holder reports through getLayoutId; bindViews expects it to hold
        // the desc and refresh ids.
        return com.ss.android.article.pagenewark.R.layout.last_read_notify_layout;
    }

}
