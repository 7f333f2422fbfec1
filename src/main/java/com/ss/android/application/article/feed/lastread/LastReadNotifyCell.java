/*
 * Shows a notice row in the feed with the last-read time or a too-early message. bindViews caps
 * the text width. bindArticle fills the text only for cells with cellType -1, choosing between the
 * two messages by isSelected.
 */
package com.ss.android.application.article.feed.lastread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.breakingcard.LastReadBaseHolder;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LastReadNotifyCell extends LastReadBaseHolder implements View.OnClickListener {

    public LastReadNotifyCell(ViewGroup parent, Context context, ArticleListAdapter adapter,
                              FeedItemActionListener feedCallback, EventParams extraParams) {
        super(parent, context, adapter, feedCallback, extraParams);
        this.context = context;
    }

    @Override
    protected void bindViews() {
        descView = (TextView) container.findViewById(R.id.last_read_desc_tv);
        // The text may use the screen width minus 80 dp. For example, a 1080 px screen at density
        // 3 leaves 1080 - 240 = 840 px.
        int textCanShowWidth
                = ViewUtils.getScreenWidth(context) - (int) ViewUtils.dpToPx(context, 80);
        descView.setMaxWidth(textCanShowWidth);
    }

    @Override
    public void bindArticle(CellRef cellRef, int position, AtomicBoolean needOverridePressState) {
        // Null cells and other cell types leave the text unchanged.
        if (cellRef != null && cellRef.cellType == -1) {
            if (cellRef.isSelected) {
                // Selected cells format descTooEarly with 24 and append refreshTooEarly, skipping
                // the last-read time entirely.
                String bind = String.format(descTooEarly, 24) + refreshTooEarly;
                descView.setText(bind);
                return;
            }
            // Other cells show the time formatted from sortKey, followed by refreshText.
            String bind = formatLastRead(cellRef.sortKey) + refreshText;
            descView.setText(bind);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.last_read_notify_layout_venus;
    }
}
