/*
 * Base fragment that shows a paged list from a PageListPresenter in a WrapRecyclerView, together
 * with a full-screen LoadingView and a load-more footer. bindData builds the recycler, footer,
 * scroll listener and adapter in a fixed order, and setListeners then starts the first refresh.
 * The presenter reports back through showLoading, showData and showError, which switch the loading
 * view and footer states and replace or extend the adapter's items. Scroll callbacks decide
 * whether the footer only shows its loading state or a next page is actually requested. Page
 * lifecycle events reach the adapter registered through setListAdapter.
 */
package com.ss.android.wenda.common.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.uilib.base.page.PageLifecycle;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.feed.LayoutManagerUtils;
import com.ss.android.uilib.feed.state.FeedStateController;
import com.ss.android.wenda.common.adapter.BaseListAdapter;
import com.ss.android.wenda.common.mvp.presenter.AnswerListModel;
import com.ss.android.wenda.common.mvp.view.MvpFragment;
import com.ss.android.wenda.common.pagelist.PageListMarker;
import com.ss.android.wenda.common.pagelist.PageListPresenter;
import com.ss.android.wenda.common.pagelist.PageListView;
import com.ss.android.wenda.common.widget.LoadingView;
import com.ss.android.wenda.common.widget.WrapRecyclerView;
import com.ss.android.wenda.network.WendaApiError;

import java.util.List;

public abstract class BaseListFragment<P extends PageListPresenter> extends MvpFragment implements PageListMarker, PageListView {
    protected RecyclerView.LayoutManager layoutManager;
    protected WrapRecyclerView recyclerView;
    protected BaseListFragment.LoadMoreFooter footer;
    protected LoadingView loadingView;
    protected BaseListAdapter adapter;
    private boolean userVisible;
    private PageLifecycle listAdapter;
    protected abstract P createPresenter2(Context context);

    /**
     * Subclasses supply a typed presenter through createPresenter2. Later calls cast
     * getPresenter() back to PageListPresenter, so the object returned here has to be one.
     */
    @Override
    protected AnswerListModel createPresenter(Context context) {
        return this.createPresenter2(context);
    }

    protected abstract BaseListAdapter createAdapter();

    protected void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    protected void onLoadData() {
    }

    protected void onFirstLoad() {
    }

    @Override
    protected void initViews(View root) {
        this.loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        this.recyclerView = (WrapRecyclerView) root.findViewById(com.ss.android.detailaction.R.id.recycler_view);
    }

    @Override
    protected void bindData(View root, Bundle savedInstanceState) {
        // The layout manager, extras, footer and scroll listener are all in place before the
        // adapter is created and attached. The adapter also acts as the recycler listener and
        // receives the recycler view before it is set.
        this.setupRecycler();
        this.initExtras();
        this.initFooter();
        this.setupScrollListener();
        this.adapter = this.createAdapter();
        this.adapter.setRecyclerView(this.recyclerView);
        this.recyclerView.setRecyclerListener(this.adapter);
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void setListeners(View root) {
        this.onFirstLoad();
        // loadPage ignores its page argument and always asks the presenter for a full refresh.
        this.loadPage(0);
    }

    public void loadPage(int page) {
        ((PageListPresenter) this.getPresenter()).refresh();
    }

    protected void initExtras() {
    }

    protected void initVars() {
    }

    /**
     * The adapter hears the page's resume, pause, stop and destroy from here on.
     */
    protected void setListAdapter(PageLifecycle listAdapter) {
        this.listAdapter = listAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listAdapter stays null until setListAdapter is called, and lifecycle events before then
        // are not forwarded.
        if (this.listAdapter != null) {
            this.listAdapter.onPageResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.listAdapter != null) {
            this.listAdapter.onPagePause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.listAdapter != null) {
            this.listAdapter.onPageStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.listAdapter != null) {
            this.listAdapter.onPageDestroy();
        }
    }

    private void setupRecycler() {
        // Turning off change animations makes notifyItemRangeChanged, as used in
        // refreshLoadMoreItems, rebind rows in place without a cross-fade.
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = this.createLayoutManager();
        this.recyclerView.setLayoutManager(this.layoutManager);
        if (this.recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // With a view cache of zero, rows that scroll off go straight to the recycled pool, so
        // they are rebound every time they come back.
        this.recyclerView.setItemViewCacheSize(0);
    }

    protected void initFooter() {
        // The footer is inflated against the recycler for its layout params but not attached here.
        // The controller wraps only its inner content view, starts hidden, and the whole root is
        // appended as a footer row.
        View footerRoot = LayoutInflater.from(this.getActivity()).inflate(com.ss.android.media.R.layout.list_footer, this.recyclerView, false);
        footerRoot.setBackgroundColor(ContextCompat.getColor(this.getActivity(), com.ss.android.media.R.color.c5));
        View footerContent = footerRoot.findViewById(com.ss.android.media.R.id.ss_footer_content);
        this.footer = new LoadMoreFooter(footerContent);
        this.footer.hideAll();
        this.recyclerView.appendFooterView(footerRoot);
    }

    private void setupScrollListener() {
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the value from the most recent onScrolled call and starts at 0. A scroll that
            // ends without any onScrolled call reuses the last value.
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                BaseListFragment.this.onListScrollStateChanged(recyclerView, newState);
                // When scrolling stops within two rows of the end (footer counted), a real page
                // load starts. With 20 rows, a last visible position of 18 or more triggers it.
                // lastVisiblePosition comes from the latest onScrolled call.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && BaseListFragment.this.recyclerView != null && BaseListFragment.this.adapter != null && this.lastVisiblePosition + 2 >= BaseListFragment.this.layoutManager.getItemCount()) {
                    BaseListFragment.this.loadMore(true);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the list can still scroll further down, this only puts the footer into its
                // loading state. No page is requested until the scroll goes idle near the end.
                if (ViewCompat.canScrollVertically(recyclerView, 1)) {
                    BaseListFragment.this.loadMore(false);
                }

                BaseListFragment.this.onListScrolled(recyclerView, dx, dy);
                this.lastVisiblePosition = LayoutManagerUtils.findLastVisiblePosition(BaseListFragment.this.layoutManager);
            }
        });
    }

    private void loadMore(boolean force) {
        // A load is considered only while the activity is alive and the page is visible to the
        // user, no request is in flight, more pages exist, and the adapter already holds at least
        // one item.
        if (!this.isActivityGone() && this.getUserVisibleHint()) {
            if (!((PageListPresenter) this.getPresenter()).isLoading()) {
                if (((PageListPresenter) this.getPresenter()).hasMore() && this.adapter.getItemCount() > 0) {
                    if (force) {
                        ((PageListPresenter) this.getPresenter()).loadMore();
                    } else {
                        this.footer.showLoading();
                    }

                }
            }
        }
    }

    @Override
    public void resetList() {
        // Only restores the list's visibility and leaves the adapter's items untouched.
        UIUtils.setViewVisibility(this.recyclerView, View.VISIBLE);
    }

    @Override
    public void showLoading(boolean firstPage, boolean forceRefresh) {
        if (!this.isActivityGone() && this.getUserVisibleHint()) {
            // A first-page load over an empty list shows the full-screen loader. A refresh over
            // existing items shows nothing, and later pages use the footer.
            if (firstPage && this.adapter.getItemCount() <= 0) {
                this.loadingView.showLoading();
            } else if (!firstPage) {
                this.footer.showLoading();
            }

        }
    }

    @Override
    public void showData(boolean firstPage, boolean hasCache, boolean hasMore, List data) {
        if (!this.isActivityGone() && this.getUserVisibleHint()) {
            // Sets the loading view and footer state first. The data is put into the adapter
            // afterwards in both cases, including an empty first page, which clears the list
            // behind the empty-retry state.
            if (firstPage) {
                if (CollectionUtils.isEmpty(data)) {
                    this.showEmptyRetry();
                } else {
                    this.loadingView.hideContent();
                    if (!hasMore) {
                        this.footer.showRetry();
                    }
                }
            } else if (hasMore) {
                this.footer.hideAll();
            } else {
                this.footer.showRetry();
            }

            // First pages, and lists with load-more turned off, replace every item. Later pages
            // insert only the new tail.
            if (!firstPage && this.isLoadMoreEnabled()) {
                if (this.isLoadMoreOnEmpty()) {
                    // Subclasses that enable this get the last row of cells rebound before the new
                    // items are inserted.
                    this.refreshLoadMoreItems();
                }

                // The data holds every page loaded so far; only the items from getLastSize on
                // are new. For example, with a previous count of 20 and a data size of 30, items
                // 20..29 are inserted at 20. This assumes the adapter already holds exactly the
                // first 20.
                int position = ((PageListPresenter) this.getPresenter()).getPageList().getLastSize();
                this.adapter.addItems(position, data.subList(position, data.size()));
            } else {
                this.adapter.replaceItems(data);
            }

        }
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean isLoadMoreOnEmpty() {
        return false;
    }

    @Override
    public void showError(boolean firstPage, Throwable throwable, boolean hasCache) {
        if (!this.isActivityGone() && this.getUserVisibleHint()) {
            if (firstPage) {
                // A first-page error shows the empty state only when hasCache is true and the
                // adapter holds nothing. Otherwise any items already shown remain, with no
                // message. A WendaApiError shows its tip text and an icon with no retry action,
                // while other errors show no text and retry from the network.
                if (hasCache && this.adapter.getItemCount() <= 0) {
                    String error = "";
                    Handler.Callback callback = new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            ((PageListPresenter) BaseListFragment.this.getPresenter()).reloadFromNetwork();
                            return true;
                        }
                    };
                    Drawable icon = null;
                    if (throwable instanceof WendaApiError) {
                        error = ((WendaApiError) throwable).mErrorTips;
                        icon = ContextCompat.getDrawable(this.getContext(), R.drawable.pic_story_removed);
                        callback = null;
                    }

                    this.loadingView.showEmptyState(icon, error, callback);
                }
            } else {
                // Errors on later pages only change the footer, so the items already shown stay in
                // place.
                this.footer.showUnknownError();
            }

        }
    }

    protected void showEmptyRetry() {
        // The empty state has no icon or text. Its callback, when LoadingView calls it, reloads
        // from the network.
        this.loadingView.showEmptyState(null, null, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ((PageListPresenter) BaseListFragment.this.getPresenter()).reloadFromNetwork();
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clears every pending callback and message on the main handler before the view goes away,
        // so none of them run against a destroyed view hierarchy.
        this.getMainHandler().removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this.getContext());
    }

    /**
     * Rebinds the last row of cells. For example, a 3-column grid with 10 items rebinds positions
     * 7 to 9, while a linear list rebinds only its last item. Nothing happens for an unknown
     * layout manager (-1) or when there are fewer items than columns.
     */
    private void refreshLoadMoreItems() {
        int itemCount = this.adapter.getItemCount();
        if (itemCount >= 1) {
            int spanCount = this.getSpanCount();
            if (spanCount != -1 && itemCount >= spanCount) {
                this.adapter.notifyItemRangeChanged(itemCount - spanCount, spanCount);
            }
        }
    }

    private int getSpanCount() {
        int spanCount = -1;
        if (this.layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) this.layoutManager).getSpanCount();
        } else if (this.layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) this.layoutManager).getSpanCount();
        } else if (this.layoutManager instanceof LinearLayoutManager) {
            spanCount = 1;
        }

        return spanCount;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_list_fragment;
    }

    /**
     * Footer controller for loading more. Tapping its "more" action forces a real load through the
     * same guards as scrolling, and showRetry shows the no-more-data string.
     */
    public class LoadMoreFooter extends FeedStateController {
        public LoadMoreFooter(View container) {
            super(container);
            this.textView.setTextColor(ContextCompat.getColor(BaseListFragment.this.getActivity(), com.ss.android.media.R.color.c3));
        }

        @Override
        protected void onMoreClick() {
            BaseListFragment.this.loadMore(true);
        }

        public void showRetry() {
            this.showText(R.string.no_more_data);
            UIUtils.setViewVisibility(this.textView, View.VISIBLE);
        }

        @Override
        protected void onCommentTipClick() {
        }
    }
}
