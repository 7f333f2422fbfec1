/*
 * Follow feed built on ArticleRecentFragment. It adds a header row (type 103) that holds a
 * horizontal list of the user's subscribed sources. The header's view arrives through
 * onViewCreated2, and then refreshSources fills a SubscribeAdapter from SubscribeManager. The
 * fragment registers with SubscribeManager in onListReady and unregisters in onDestroy, so every
 * subscription change rebuilds the strip. The scroll helpers treat position 2 as the first content
 * row after the leading rows.
 */
package com.ss.android.application.article.subscribe;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedItemCard;
import com.ss.android.application.article.feed.holder.ItemViewCallback;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscribedSourcesFragment extends ArticleRecentFragment implements ItemViewCallback, SubscribeEvents.SubscribeListener {
    private View rootView;
    private final int layoutType = 2;
    private RecyclerView sourceRecyclerView;
    private SubscribeAdapter sourceAdapter;
    /**
     * Passed to the SubscribeAdapter when it is first created. Setting it later does not reach an
     * adapter that already exists.
     */
    private SourceActionListener sourceListener;

    public void setSourceListener(SourceActionListener sourceListener) {
        this.sourceListener = sourceListener;
    }

    @Override
    public void onListReady() {
        super.onListReady();
        // This inflated view is a placeholder. onViewCreated2 replaces rootView with the header's
        // real view, and the fragment itself is the header's callback.
        rootView = LayoutInflater.from(getContext()).inflate(FeedLayoutIds.subscribedSourcesLayout(), null, false);
        this.adapter.addHeader(Integer.valueOf(103), Boolean.valueOf(true), this);
        SubscribeManager.getInstance().addListener(this);
    }

    @Override
    public void onViewCreated2(View root) {
        rootView = root;
        refreshSources();
    }

    /**
     * Does nothing until a root view exists. The RecyclerView and adapter are created once, on the
     * first call with a root. Later calls only hand over a fresh list. The list is copied from the
     * manager's HashMap values, so its order follows HashMap iteration and is not defined.
     */
    public void refreshSources() {
        if (rootView != null) {
            HashMap<Long, SubscribeItem> sources = SubscribeManager.getInstance().getSubscribedItems();
            ArrayList<SubscribeItem> sourceList = new ArrayList<>();
            sourceList.addAll(sources.values());
            if (sourceRecyclerView == null) {
                sourceRecyclerView = rootView.findViewById(R.id.subscribed_source_list);
                // Orientation 0 is RecyclerView's HORIZONTAL constant, so the sources scroll
                // sideways and not reversed.
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), 0, false);
                sourceRecyclerView.setLayoutManager(horizontalLayoutManager);
                sourceRecyclerView.setFadingEdgeLength(0);
                sourceRecyclerView.setHorizontalFadingEdgeEnabled(false);
                sourceAdapter = new SubscribeAdapter(getContext(), sourceListener);
                sourceRecyclerView.setAdapter(sourceAdapter);
            }
            sourceAdapter.setSources(sourceList);
        }
    }

    @Override
    protected void onRefreshFinished(boolean manually) {
        super.onRefreshFinished(manually);
        // Only a manual refresh forces a full rebind of the feed adapter, which also redraws the
        // header.
        if (manually) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemSwipeIntercept(FeedItemCard view, CellRef cellRef, View moveView, View container, boolean forward, boolean reverse) {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean primary) {
        super.setUserVisibleHint(primary);
        // When the page becomes visible with a view in place, it scrolls to position 2 with offset
        // 0 after a 50 ms post delay.
        if (primary && rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LayoutManagerUtils.scrollToPositionWithOffset2(layoutManager, 2, 0);
                }
            }, 50L);
        }
    }

    @Override
    protected int getFirstContentPosition() {
        // Content starts at position 2 when the feed has cells and at 0 when it is empty.
        return this.adapter.getCellCount() > 0 ? 2 : 0;
    }

    @Override
    protected void scrollAfterRefresh() {
        // A refresh of type 9 scrolls straight to position 2. Any other type scrolls to position
        // 1, shifted up by the head_move_height_follow dimension; for example, 48 px gives an
        // offset of -48. It also sets needsTipShift.
        if (lastRefreshType == 9) {
            LayoutManagerUtils.scrollToPositionWithOffset2(this.layoutManager, 2, 0);
            Logger.debug("ArticleRecentFragment", "refreshList scrollToPositionWithOffset-1-3 pos 2 offset 0 -- " + getCategory().category);
            return;
        }
        int offsetY = -((int) getResources().getDimension(R.dimen.head_move_height_follow));
        this.needsTipShift = true;
        LayoutManagerUtils.scrollToPositionWithOffset2(this.layoutManager, 1, offsetY);
        Logger.debug("ArticleRecentFragment", "refreshList scrollToPositionWithOffset-1-4 pos 1 offset " + offsetY + " -- " + getCategory().category);
    }

    @Override
    public void onSubscribeChanged(long id, boolean follow) {
        refreshSources();
    }

    @Override
    public void onDestroy() {
        SubscribeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected boolean shouldDeferDataLoad() {
        // Returning true asks the base class to delay loading data.
        return true;
    }

    public interface SourceActionListener {
        void onListUpdated();

        void onSourceSelected(SubscribeItem subscribeItem);
    }
}
