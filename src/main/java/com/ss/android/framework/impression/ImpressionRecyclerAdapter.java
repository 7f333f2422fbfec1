/*
 * A RecyclerView adapter base that reports which bound rows are visible for impression tracking,
 * and forwards start, end, pause and resume calls to an ImpressionParams manager. The list view is
 * held weakly, and visible helpers are read from the tags of its attached children. Recycled feed
 * and card rows end their running impression and reset their helper. A paused flag, true at
 * construction, lets pauseAllImpression skip the manager until a start or resume has reached it.
 */
package com.ss.android.framework.impression;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ImpressionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerView.RecyclerListener, ImpressionAdapter {
  /**
   * Held weakly so the adapter does not keep a detached list view alive; lookups return null once
   * it has been collected.
   */
  protected WeakReference<RecyclerView> recyclerViewRef;
  protected boolean impressionEnabled = true;
  protected ImpressionParams impressionManager;
  /**
   * Starts true, so a pause before any start or resume is ignored. A start or resume that reaches
   * the manager clears it, and a pause that reaches the manager sets it again.
   */
  protected boolean paused = true;

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerViewRef = recyclerView != null ? new WeakReference<RecyclerView>(recyclerView) : null;
        // Change animations are switched off so that a changed row is rebound in its own holder
        // instead of animating between two.
        if (recyclerView != null && recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerViewRef != null ? recyclerViewRef.get() : null;
    }

    @Override
    public boolean shouldImpressItem(int position, ImpressionHelper item) {
        return impressionEnabled;
    }

    @Override
    public boolean shouldImpress() {
        return impressionEnabled;
    }

    @Override
    public List<ImpressionHelper> getVisibleImpressionItems() {
        final RecyclerView recyclerView = getRecyclerView();
        // Returns null, not an empty list, when there is no list view to read.
        if (recyclerView == null) {
            return null;
        }

        final List<ImpressionHelper> result = new ArrayList<ImpressionHelper>();
        final int count = recyclerView.getChildCount();

        for (int i = 0; i < count; i++) {
            // Only children whose view tag is an ImpressionHelper count and the rest are skipped,
            // so the result can be shorter than the child count.
            Object tag = recyclerView.getChildAt(i).getTag();
            final ImpressionHelper helper = tag instanceof ImpressionHelper ? (ImpressionHelper) tag : null;
            if (helper == null) continue;
            result.add(helper);
        }

        return result;
    }

  public ImpressionParams getImpressionManager() {
    return this.impressionManager;
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    if (holder instanceof FeedItemHolder.FeedItemViewHolder) {
      FeedItemHolder.FeedItemViewHolder fvh = (FeedItemHolder.FeedItemViewHolder)holder;
      // The feed item's manager field is type-checked first, so an item without a helper is left
      // alone.
      Object controller = fvh.getFeedItem().impressionManager;
      if (controller instanceof ImpressionHelper) {
        ImpressionHelper helper = fvh.getFeedItem().impressionManager;
        endImpression(helper);
        // Reset after ending so the helper starts clean when the holder is bound to another item.
        helper.reset();
      }
    }
    if (holder instanceof BaseCardItem.CardViewHolder) {
      BaseCardItem.CardViewHolder vh = (BaseCardItem.CardViewHolder) holder;
      ImpressionHelper helper = vh.getItem().getController();
      if (helper != null) {
        endImpression(helper);
        helper.reset();
      }
    }
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
  }

  private void ensureImpressionManager(){
      if(this.impressionManager==null){
          // Fills the field through the overridable getter, so a subclass that overrides
          // getImpressionManager can supply the manager on first use.
          this.impressionManager = getImpressionManager();
      }
  }
  public void startImpression(ImpressionHelper helper) {
    ensureImpressionManager();
    if (this.impressionManager != null && helper != null) {
      this.impressionManager.startImpression(helper);
      // Only a start that reached the manager marks the adapter as running.
      paused = false;
    }
  }

  public void endImpression(ImpressionHelper helper) {
    ensureImpressionManager();
    if (this.impressionManager != null && helper != null) {
        this.impressionManager.endImpression(helper);
    }
  }

  public void resumeAllImpression() {
    Logger.d("Impression", "resumeAllImpression ");
    ensureImpressionManager();
    if (this.impressionManager != null) {
      this.impressionManager.resumeImpressions((ImpressionAdapter) this);
        paused = false;
    }
  }

  public void pauseAllImpression() {
      Logger.d("Impression", "pauseAllImpression");
      // Repeated pauses return here, so the manager sees one pause per running stretch.
      if (paused)
          return;
    ensureImpressionManager();
    if (this.impressionManager != null) {
      this.impressionManager.pauseImpressions((ImpressionAdapter) this);
        paused = true;
    }
  }
}
