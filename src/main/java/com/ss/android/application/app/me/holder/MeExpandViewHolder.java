/*
 * Binds an expandable Me tab row: a bottom button with icon, text and badge, plus a horizontal
 * list of article thumbnails. The constructor builds the thumbnail adapter, which then receives
 * the tab controller and the callbacks through the setters. On every scroll state change,
 * handleScrollState first asks the controller whether a load is already running. Near the end of a
 * short list, it then records the last visible position on one of MeItem's static items and asks
 * the callback to load more. setVisibilityChecker and setScrollCallback must both be called before
 * the list can scroll, because handleScrollState uses both without a null check.
 */
package com.ss.android.application.app.me.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.metab.callback.MeTabCallbacks;
import com.ss.android.application.app.metab.controller.MeTabController;
import com.ss.android.application.app.me.adapter.MeThumbnailAdapter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.framework.statistic.StatisticConfig;

import java.util.List;

public class MeExpandViewHolder extends MeViewHolder {

    private final View rootView;
    private final View bottomItem;
    final private ImageView iconView;
    final private TextView textView;
    final private TextView badgeView;
    private RecyclerView recyclerView;
    private MeThumbnailAdapter itemAdapter;
    private LinearLayoutManager layoutManager;
    private MeTabController visibilityChecker;
    private MeTabCallbacks scrollCallback;
    private Context context;
    int selectedIndex = 0;

    /**
     * The passed context, not the view's, is used for the adapter and for the string lookup in
     * setText. setupRecycler must run after recyclerView and context are assigned.
     */
    public MeExpandViewHolder(View v, Context context) {
        super(v);
        rootView = v;
        bottomItem = v.findViewById(R.id.item_botton);
        iconView = (ImageView) bottomItem.findViewById(R.id.me_icon);
        textView = (TextView) bottomItem.findViewById(R.id.me_text);
        badgeView = (TextView) bottomItem.findViewById(R.id.badge);

        // expand item
        recyclerView = (RecyclerView) v.findViewById(R.id.thumbnail_expand);
        this.context = context;
        setupRecycler();
    }

    public void setVisibilityChecker(MeTabController tabController) {
        visibilityChecker = tabController;
        itemAdapter.setTabController(tabController);
    }

    public void setScrollCallback(MeTabCallbacks cb) {
        scrollCallback = cb;
        itemAdapter.setCallbacks(cb);
    }

    public void setupRecycler() {
        itemAdapter = new MeThumbnailAdapter(context);

        // The layout is horizontal and not reversed, and it is created on the application instance
        // rather than the passed context.
        layoutManager = new LinearLayoutManager(BaseApplication.getInstance(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);
        recyclerView.setHasFixedSize(true);

        addScrollListener();
    }

    private void addScrollListener() {
        RecyclerView.OnScrollListener onlListenr = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView v, int newState) {
                super.onScrollStateChanged(v, newState);
                handleScrollState(v, newState);
            }

            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
            }
        };

        recyclerView.addOnScrollListener(onlListenr);
    }

    public void setText(int resId) {
        textView.setText(context.getResources().getString(resId));
    }

    public void setClickListener(final View.OnClickListener listener) {
        bottomItem.setOnClickListener(listener);
    }

    /**
     * The badge text is set even while hidden, so a later show needs no new text.
     */
    public void setBadge(boolean isShow, String badge) {
        badgeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        badgeView.setText(badge);
    }

    public void setIcon(Drawable icon) {
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        }
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    public void setVisible(boolean isOn) {
        // The list shows only when the caller turns it on and StatisticConfig is enabled;
        // otherwise it is GONE.
        recyclerView.setVisibility(isOn && StatisticConfig.isEnabled() ? View.VISIBLE : View.GONE);
    }

    public void setArticles(List<CellRef> articles) {
        itemAdapter.setArticles(articles);
        // notifyDataSetChanged redraws every thumbnail after the adapter receives the new list.
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * The state argument is ignored, so the check runs on every change, including when scrolling
     * starts and when it stops.
     */
    public void handleScrollState(RecyclerView view, int state) {

        if (visibilityChecker.isLoadingMore()) {
            return;
        }

        // near the end of a list with fewer than 31 items: remember the position and load more
        int adapterItemCount = itemAdapter.getItemCount();
        final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = layoutManager.findLastVisibleItemPosition() - firstVisibleItem + 1;

        // Example: 20 items with positions 16 to 18 visible give 16 + 3 + 1 = 20, which is at
        // least 20, so a load fires. With 31 or more items, or with only one item, nothing fires.
        if ((adapterItemCount > 1) && (adapterItemCount <= (firstVisibleItem + visibleItemCount + 1))
                && (adapterItemCount < 31)) {
            // Mode 2 records on primaryItem and mode 1 on secondaryItem. Any other mode records
            // nothing but still triggers onLoadMore.
            if (AppData.getInstance().getMeTabExpandMode() == 2) {
                if (MeItem.primaryItem != null) {
                    MeItem.primaryItem.setPosition(endPosition);
                }
            } else if (AppData.getInstance().getMeTabExpandMode() == 1) {
                if (MeItem.secondaryItem != null) {
                    MeItem.secondaryItem.setPosition(endPosition);
                }
            }
            scrollCallback.onLoadMore();
        }

    }

    @Override
    public void unbind() {

    }
}
