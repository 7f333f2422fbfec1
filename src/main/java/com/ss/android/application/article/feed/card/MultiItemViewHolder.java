/*
 * Shows a feed card with an optional title above a horizontal list of items taken from a CellRef.
 * bindViews must run first: it sets up the horizontal RecyclerView with spacing and a scroll
 * listener. bindData then builds the adapter on first use and replaces its items. As the list is
 * scrolled, the holder registers on EventBus and asks a FeedLoader for more articles based on the
 * current items; incoming FeedArticleState events append them. Recycling and destruction
 * unregister from EventBus and release the adapter, while detaching only unregisters.
 */
package com.ss.android.application.article.feed.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.adapter.ArticleListAdapter2;
import com.ss.android.application.article.feed.adapter.ArticleSpacingDecoration;
import com.ss.android.application.article.feed.adapter.EndlessScrollListener;
import com.ss.android.application.article.feed.adapter.FeedLoader;
import com.ss.android.application.article.feed.state.FeedArticleState;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.recyclerview.RecyclerItemListener;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MultiItemViewHolder implements View.OnClickListener, RecyclerItemListener, RecyclerItemLifecycle {

  private FeedItemActionListener feedCallback;
  private Context context;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private TextView titleView;
  private ArticleListAdapter2 adapter;
  private CellRef article;
  private View rootView;
  private View topDivider;
  private View bottomDivider;

  private FeedLoader impressionHelper;

  public MultiItemViewHolder(Context context, FeedItemActionListener feedCallback) {
    this.context = context;
    this.feedCallback = feedCallback;
  }

  public void bindViews(View view) {
    rootView = view;
    topDivider = view.findViewById(R.id.multi_item_top_divider);
    bottomDivider = view.findViewById(R.id.multi_item_bottom_divider);
    titleView = view.findViewById(R.id.multi_item_title);
    recyclerView = view.findViewById(R.id.multi_item_recycleview);
    layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new ArticleSpacingDecoration());
    // Runs on horizontal scroll; the loader is created lazily and kept for later pages.
    recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
      @Override
      public void loadNextPage(int currentPage) {
        if (impressionHelper == null) {
          impressionHelper = new FeedLoader();
        }
        // With no items there is nothing to base the next page on, so no load starts and no
        // registration happens.
        if (adapter.getItems().size() == 0) {
          return;
        }
        // The isRegistered check keeps repeated pages from registering twice, and registering
        // before the load makes sure the reply event is received.
        if (!EventBus.getDefault().isRegistered(MultiItemViewHolder.this)) {
          EventBus.getDefault().register(MultiItemViewHolder.this);
        }
        impressionHelper.loadArticles(adapter.getItems());
      }
    });
    // On the first call the adapter is still null; bindData attaches it once it exists.
    recyclerView.setAdapter(adapter);
  }

  /**
   * Results of loadArticles arrive here; states with hasArticles false are ignored, and others are
   * appended and the whole list is redrawn.
   */
  @Subscribe
  public void onDataEvent(FeedArticleState state) {
    if (!state.hasArticles) {
      return;
    }
    adapter.addItems(state.articles);
    adapter.notifyDataSetChanged();
  }

  public void bindData(CellRef article, int pos) {
    if (this.article == article) {
      // already bound this piece of data.
      return;
    }
    // The adapter is built once from the first bound article and reused; later binds only swap its
    // article through setArticle.
    if (adapter == null) {
      adapter = new ArticleListAdapter2(article, feedCallback);
      recyclerView.setAdapter(adapter);
    }
    this.article = article;
    if (TextUtils.isEmpty(article.title)) {
      titleView.setVisibility(View.GONE);
    } else {
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(article.title);
    }

    adapter.setArticle(this.article);
    // Clearing first drops items from the previously bound article, including pages appended by
    // earlier load events.
    adapter.clearItems();
    adapter.addItems(article.items);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) { }

  @Override
  public void onViewRecycled() {
    EventBus.getDefault().unregister(MultiItemViewHolder.this);
    adapter.release();
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    adapter.release();
  }

  public void hideTopDivider() {
    ViewUtils.setVisibility(topDivider, View.GONE);
  }

  public void hideBottomDivider() {
    ViewUtils.setVisibility(bottomDivider, View.GONE);
  }

  @Override
  public void onViewDetached() {
    // Unlike recycling, detaching keeps the adapter and only stops event delivery.
    EventBus.getDefault().unregister(this);
  }
}
