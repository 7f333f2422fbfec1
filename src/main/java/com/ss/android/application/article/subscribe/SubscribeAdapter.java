/*
 * Shows a row of subscribed sources in a RecyclerView, plus one action slot that is either an
 * "add" button or a "more" button. setSources keeps at most ten sources and adds a blank
 * SubscribeItem for the slot: at the front when EnableToggle is on, at the end when it is off.
 * onBindViewHolder checks the same toggle to choose a binding path, so where the blank item sits
 * and how each row is bound depend on that toggle. All paddings are computed once in the
 * constructor from the screen width and reused on every bind.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.config.feature.EnableToggle;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.application.article.subscribe.SubscribedSourcesFragment.SourceActionListener;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribe Adapter
 */
public class SubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Stored for inflation, dp conversion and image loading; computeSpacing needs it, so it is set
   * before that call in the constructor.
   */
  private Context context;
  /**
   * Up to ten real sources plus exactly one blank placeholder after any setSources call; empty
   * until then.
   */
  private List<SubscribeItem> items = new ArrayList<>();
  private SourceActionListener listener;
  private int innerPadding;
  private int topPadding;
  private int bottomPadding;
  /**
   * Horizontal padding used on both sides of every row in the non-toggle layout, including the
   * "more" button.
   */
  private int gridItemWidth;
  private int edgePadding;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public SubscribeAdapter(Context context, SourceActionListener listener) {
    this.context = context;
    this.listener = listener;
    computeSpacing();
  }

  /**
   * Replaces the contents and refreshes the whole list; fifteen sources become ten plus the
   * placeholder (eleven rows), and an empty list becomes the placeholder alone. A null argument
   * throws at size().
   */
  public void setSources(List<SubscribeItem> subscriptions) {
    items.clear();

    if (subscriptions.size() > 10) {
      items.addAll(subscriptions.subList(0, 10));
    } else {
      items.addAll(subscriptions);
    }

    if (EnableToggle.isEnabled()) {
      items.add(0, new SubscribeItem());
    } else {
      items.add(new SubscribeItem());
    }
    notifyDataSetChanged();
  }

  /**
   * Example: on a screen 1080 px wide where 252 dp converts to 756 px, gridMaxWidth is 324 and
   * gridItemWidth is 324 / 9 = 36 px. The other values are fixed dp sizes converted to whole
   * pixels.
   */
  public void computeSpacing() {
    int gridMaxWidth = (int) (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 252));
    gridItemWidth = gridMaxWidth / 9;
    innerPadding = (int) ViewUtils.dpToPx(context, 10);
    topPadding = (int) ViewUtils.dpToPx(context, 16);
    bottomPadding = (int) ViewUtils.dpToPx(context, 16);
    edgePadding = (int) ViewUtils.dpToPx(context, 20);
  }

  public SourceViewHolder inflateViewHolder(ViewGroup parent, int position) {
    return new SourceViewHolder(
        LayoutInflater.from(context).inflate(FeedLayoutIds.subscribeSourceHorizontalItemLayout(), parent, false));
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder1, int position) {
    final SourceViewHolder holder = (SourceViewHolder) holder1;
    final SubscribeItem item = items.get(position);
    if (EnableToggle.isEnabled()) {
      bindSourceItem(holder, item, position);
    } else {
      bindFollowItem(holder, item, position);
    }
  }

  /**
   * Toggle-on layout: the first row is the add button, the last row gets edgePadding on its right
   * so the row ends with a wider margin, and middle rows get innerPadding on both sides. With only
   * the placeholder, position 0 is both first and last and the add-button branch wins.
   */
  private void bindSourceItem(final SourceViewHolder holder, SubscribeItem item, int position) {
    if (position == 0) {
      bindAddButton(holder);
    } else if (position == getItemCount() - 1) {
      holder.container.setPadding(innerPadding, topPadding, edgePadding, bottomPadding);

      bindSourceContent(holder, item);
    } else {
      holder.container.setPadding(innerPadding, topPadding, innerPadding, bottomPadding);
      bindSourceContent(holder, item);
    }
  }

  /**
   * Toggle-off layout: the placeholder is last, so that position becomes the "more" button and
   * every earlier row uses the grid padding with no vertical padding.
   */
  private void bindFollowItem(final SourceViewHolder holder, SubscribeItem item, int position) {
    if (position == getItemCount() - 1) {
      bindMoreButton(holder);
    } else {
      holder.container.setPadding(gridItemWidth, 0, gridItemWidth, 0);
      bindSourceContent(holder, item);
    }
  }

  /**
   * The icon gets a centred drawable on a round background, and the verified marker is hidden
   * because this row is not a source. A tap reports onListUpdated; edgePadding goes on the left
   * because this is the first row.
   */
  private void bindAddButton(final SourceViewHolder holder) {
    holder.icon.setImageResource(R.drawable.btn_follow_source_add);
    holder.icon.setBackgroundResource(R.drawable.ic_round_bg);
    holder.icon.setScaleType(ImageView.ScaleType.CENTER);
    holder.nameView.setText(com.ss.android.R.string.feed_subscribe_follow_add);
    holder.shiningView.setVisibility(View.GONE);

    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onListUpdated();
        }
      }
    });
    holder.container.setPadding(edgePadding, topPadding, innerPadding, bottomPadding);
  }

  /**
   * Same look as the add button, but with grid padding to match the other toggle-off rows.
   */
  private void bindMoreButton(final SourceViewHolder holder) {
    holder.icon.setImageResource(R.drawable.ic_follow_more);
    holder.icon.setBackgroundResource(R.drawable.ic_round_bg);
    holder.icon.setScaleType(ImageView.ScaleType.CENTER);
    holder.nameView.setText(com.ss.android.R.string.subcribe_follow_more);
    holder.shiningView.setVisibility(View.GONE);

    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onListUpdated();
        }
      }
    });
    holder.container.setPadding(gridItemWidth, 0, gridItemWidth, 0);
  }

  /**
   * Fills a row from the item: the verified marker, the avatar (the default background is used
   * while it loads or if it fails), and the name. Taps go through a throttled listener built with
   * 300L and pass this row's item to onSourceSelected.
   */
  private void bindSourceContent(SourceViewHolder holder, final SubscribeItem item) {
    ShiningBinder.bind(holder.shiningView, item.isVerified());

    GlideImageLoader.load(context,
        item.getAvatarUrl(),
        holder.icon,
        FeedLayoutIds.subscribeItemDefaultBg());
    holder.nameView.setText(item.getName());

    holder.container.setOnClickListener(new ThrottledClickListener(300L) {
      @Override
      public void onThrottledClick(View v) {
        if (listener != null) {
          listener.onSourceSelected(item);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // The null check only guards; items is assigned at declaration and is never set to null here.
    return items == null ? 0 : items.size();
  }

  /**
   * Looks up the four child views once per inflated row, so binds need no further findViewById
   * calls.
   */
  public class SourceViewHolder extends RecyclerView.ViewHolder {

    public SSImageView icon;
    public TextView nameView;
    public View container;
    public ShiningView shiningView;

    public SourceViewHolder(View view) {
      super(view);
      container = view.findViewById(R.id.subscribed_source);
      icon = (SSImageView) view.findViewById(R.id.subscribed_source_icon);
      nameView = (TextView) view.findViewById(R.id.subscribed_source_name);
      shiningView = (ShiningView) view.findViewById(R.id.shining_view);
    }
  }
}
