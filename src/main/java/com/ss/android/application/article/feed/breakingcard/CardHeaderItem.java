/*
 * Shows a header row above a card. bindView keeps the title and divider views. bindArticle sets
 * the title from the cell's postInfo and hides the divider when the cell's isVisible flag is set
 * or the header is at adPosition 0.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.footer.CardHeaderData;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class CardHeaderItem extends BaseCardItem {

    private View headerView;
    private View dividerView;
    private CardHeaderData headerData;
    private TextView titleView;
    /**
     * This field hides the inherited context and is still null while bindView runs, since it is
     * set only after super returns.
     */
    private Context context;

    public CardHeaderItem(ViewGroup viewGroup, Context context, ArticleListAdapter adapter, FeedItemActionListener feedHost, EventParams params) {
        super(viewGroup, context, adapter, feedHost, params);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_header;
    }

    @Override
    public void bindView(View itemView, EventParams params) {
        headerView = itemView;
        dividerView = headerView.findViewById(R.id.card_header_divider);
        titleView = headerView.findViewById(com.ss.android.R.id.text);
    }

    @Override
    public void bindArticle(CellRef data, int adPosition, AtomicBoolean needRefresh) {
        // A null cell leaves the previous title and divider unchanged.
        if(data == null)
            return;
        headerData = data.postInfo;
        if(dividerView != null)
            dividerView.setVisibility(data.isVisible || adPosition == 0 ? View.GONE : View.VISIBLE);
        // With no data or an empty title, the title is cleared.
        if(headerData == null || StringUtils.isEmpty(headerData.title)){
            titleView.setText("");
            return;
        }
        titleView.setText(headerData.title);
    }
}
