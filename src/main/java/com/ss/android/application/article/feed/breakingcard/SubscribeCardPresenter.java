/*
 * Shows a feed cell as a title over a horizontal row built from the cell's profiles, and keeps
 * that row's follow buttons in step with follow changes. bindViews must run before bind, because
 * bind uses the title view and adapter that bindViews creates. onSubscribeChanged is ignored until
 * then. One adapter serves every cell bound into the same item view.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.adapter.RecommendAdapter;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;

/**
 * The recommended-sources card: the cell's title over a horizontal list of its profiles, each
 * with a follow button. Follow changes reported by the subscribe manager update the buttons.
 */
public class SubscribeCardPresenter extends ImpressionHelper implements SubscribeEvents.SubscribeListener {
    private final Context context;
    private final FeedItemActionListener feedHost;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;

    public SubscribeCardPresenter(Context context, FeedItemActionListener feedHost) {
        this.context = context;
        this.feedHost = feedHost;
    }

    public void bindViews(View itemView) {
        titleView = itemView.findViewById(R.id.multi_item_title);
        recyclerView = itemView.findViewById(R.id.multi_item_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Made once per item view and reused for each later bind, which resets its contents
        // instead of replacing it.
        adapter = new RecommendAdapter(null, feedHost, 0);
        recyclerView.setAdapter(adapter);
    }

    public void bind(CellRef cell) {
        // isEmpty is true for both null and "", so either hides the title with GONE and takes no
        // space.
        if (TextUtils.isEmpty(cell.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(cell.title);
        }
        adapter.setArticle(cell);
        // Clearing first keeps a recycled view from still showing the previous cell's profiles; a
        // cell with null profiles leaves the row empty.
        adapter.clearItems();
        if (cell.profiles != null) {
            adapter.appendItems(cell.profiles);
        }
        adapter.computeVisibleCount(context);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSubscribeChanged(long id, boolean subscribed) {
        // Follow events can arrive before bindViews has built the adapter.
        if (adapter != null) {
            adapter.updateFollowState(id, subscribed);
        }
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /** Drops the impressions recorded for this card. */
    public void onDestroy() {
        reset();
    }
}
