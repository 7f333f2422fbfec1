/*
 * Shows a vertical list of subscription categories in which each row is a header, a category name
 * or a four-column grid of sources, and lets the user follow sources, open a category or a source
 * profile, and leave through a start-reading button. onActivityCreated builds the outer
 * CategoryAdapter and a presenter that loads categories into it through a listener. The presenter
 * gets this fragment as its SubscribeView, whose methods here sync follow state, show or hide the
 * start-reading button and report follow events. Each grid row gets its own SourceAdapter, stored
 * per category so a single cell can be refreshed later. Statistic params take the host activity's
 * page and source params only when that host is a MainPageActivity.
 */
package com.ss.android.application.article.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.mainpage.MainPageActivity;
import com.ss.android.application.app.mainpage.init.MainPageInitHelper;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.nativeprofile.follow.FollowSourceHelper;
import com.ss.android.application.app.search.ClassRef;
import com.ss.android.application.article.feed.ScrollDirectionListener;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class SubscribeSourceFragment extends BaseFragment implements SubscribeFrontPresenter.SubscribeView {
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  /**
   * Backs the outer list; onSourceSubscriptionChanged reads its categories and looks up the
   * per-category SourceAdapter through it.
   */
  private CategoryAdapter adapter;
  private SubscribeFrontPresenter presenter;

  private TextView startReadingView;
  /**
   * Handed to presenter.loadSubscriptions; onLoaded copies the loaded categories into the adapter
   * and may show the start-reading button.
   */
  private SubscribeFrontPresenter.SubscribeListener callback;
  private Context context;
  /**
   * Read from the "from_intent" argument and false when absent; when true the button shows after
   * loading whenever any source is subscribed, and its click relaunches the share intent instead
   * of returning a result.
   */
  private boolean fromIntent;
  /**
   * Ids of sources whose titles did not fit at 12sp; it lives on the fragment, so it is shared by
   * every SourceAdapter and a rebound cell starts at 10sp without measuring again.
   */
  private ArrayList<Long> shrunkSourceIds = new ArrayList<>();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();

    // Put here in onCreate so the tag is already in eventParamHelper when onActivityCreated builds
    // the presenter from it.
    eventParamHelper.put("follow_source", "follow_page");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.subscribe_category_list_fragment, container, false);
    recyclerView = root.findViewById(R.id.recycler_view_categories);
    startReadingView = root.findViewById(R.id.subscribe_list_start_reading);
    return root;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // context is first set here, so onFollowEvent and handleFirstFollow, which report or open
    // profiles with it, depend on this method having run.
    context = getActivity();
    Bundle arguments = getArguments();

    if (arguments != null) {
      fromIntent = arguments.getBoolean("from_intent", false);
    }

    adapter = new CategoryAdapter(context);
    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // The fragment itself is passed as the SubscribeView, whose callbacks are the overriding
    // methods below.
    presenter = new SubscribeFrontPresenter(context, this.eventParamHelper, this);
    callback = new SubscribeFrontPresenter.SubscribeListener() {
      @Override public void onLoaded(List<SubscribeInfo> categories) {
        adapter.setCategories(categories);
        adapter.notifyDataSetChanged();

        // The button is shown only when at least one source is subscribed and either the manager
        // asks for it or the screen came from an intent; otherwise its visibility is left as the
        // layout set it.
        if (SubscribeManager.getInstance().getSubscribedCount() > 0
            && (SubscribeManager.getInstance().shouldShowStartReading() || fromIntent)) {
          onSubscribeStateChanged(true);
        }
      }

      // A failed load is only printed, so the list stays empty and the button stays as it was.
      @Override public void onLoadError(Throwable throwable) {
        throwable.printStackTrace();
      }
    };
    // Called after the adapter is attached, so onLoaded always has a list to fill.
    presenter.loadSubscriptions(callback);
    // The system touch slop is the pixel distance a touch must move before it counts as a scroll.
    recyclerView.setOnTouchListener(new ScrollDirectionListener(ViewConfiguration.get(getContext()).getScaledTouchSlop()));
    startReadingView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onStartReadingClick();
      }
    });
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The null check covers a fragment destroyed before onActivityCreated built the presenter.
    if (presenter != null) {
      presenter.unregister();
    }
  }

  // Syncs the follow state of the matching source item with SubscribeManager.
  @Override public void onSourceSubscriptionChanged(long sourceId) {
    List<SubscribeInfo> categories = adapter.getCategories();

    if (categories != null) {
      int position = -1;
      boolean changed = false;

      for (SubscribeInfo category : categories) {

        // getItemViewType returns subscriberCount, and onCreateViewHolder builds a grid for any
        // type other than 1 or 2, so the value 3 selects the grid rows that hold sources.
        if (category.subscriberCount != 3) {
          continue;
        }

        if (category.subscribedSources != null && !category.subscribedSources.isEmpty()) {
          for (int i = 0; i < category.subscribedSources.size(); i++) {
            SubscribeItem item = category.subscribedSources.get(i);

            if (item.getId() == sourceId) {
              boolean isSubscribed = SubscribeManager.getInstance().isSubscribed(sourceId);
              int subscribeStatus = item.getFollowStatus();

              // The status flips only when it disagrees with the manager: if the manager reports
              // subscribed and the item holds 0, it becomes 1; statuses other than 0 or 1 are
              // never changed.
              if ((isSubscribed && subscribeStatus == 0)
                  || (!isSubscribed && subscribeStatus == 1)) {
                int newStatus = (subscribeStatus == 0) ? 1 : 0;
                item.setFollowStatus(newStatus);
                changed = true;
              }

              // The position is kept even when nothing changed, and the break stops at the first
              // matching id within this category.
              position = i;
              break;
            }
          }
        }

        if (changed && position >= 0) {
          // The adapter may be null if this grid row was never bound, because CategoryAdapter
          // registers adapters only in onBindViewHolder.
          SourceAdapter sourceAdapter = adapter.getSourceAdapter(category);

          if (sourceAdapter != null) {
            sourceAdapter.notifyItemChanged(position);
          }
        }
      }
    }
  }

  @Override public void showLoading() {
  }

  @Override public void hideLoading() {
  }

  @Override public void onSubscribeStateChanged(boolean show) {
    if (show) {
      // Bottom margin in dp, converted to pixels below; it grows from 10 to 60 while the parent
      // fragment shows the guide.
      int margins = 10;
      boolean isGuideShowing = getParentFragment() != null && MainPageInitHelper.isGuideShowing(getParentFragment());
      if (isGuideShowing) {
        margins = 60;
      }
      // Only the show path moves the button; hiding leaves its margins untouched.
      ViewUtils.setMargins(startReadingView,
          -3,
          -3, -3, (int) ViewUtils.dp2Px(getContext(), margins));
    }
    ViewUtils.setVisibility(startReadingView, show ? View.VISIBLE : View.GONE);
  }

  private void onStartReadingClick() {
    // While the guide is showing, a click dismisses it and hides the button, and the activity
    // stays open.
    if (MainPageInitHelper.isGuideShowing(getParentFragment())) {
      MainPageInitHelper.dismissGuide(getParentFragment());
      onSubscribeStateChanged(false);
    } else {

      if (fromIntent) {
        // Relaunches the share intent with flags that clear the activities above or in its task,
        // asks it to open the Subscribe tab, then finishes this activity.
        Intent intent = AppData.getInstance().getShareIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("open_tab_name", "Subscribe");
        startActivity(intent);
        getActivity().finish();
      } else {
        // When not opened from an intent, returns RESULT_OK with has_subscribe_changed set so the
        // caller can react.
        Intent intent = new Intent();
        intent.putExtra("has_subscribe_changed", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }
    }
  }

  public void openSearch() {
    // Subscribes with RxJava to the page param's observable and handles its emissions on the main
    // thread; errors and completion are ignored.
    buildPageEvent(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(
        new Observer() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(Object o) {
              handleSearchResult((JSONObject) o);
            }

            public void handleSearchResult(JSONObject searchSource) {
              // The click event merges the source params with the search-bar variant of the page
              // params before it is reported.
              ArticleEvents.SearchBarClickEvent searchBarClickEvent = new ArticleEvents.SearchBarClickEvent();
              searchBarClickEvent
                  .combineEvent(SubscribeSourceFragment.this.buildSourceEvent(),
                      SubscribeSourceFragment.this.buildPageEvent(true));
              EventReporter.report(SubscribeSourceFragment.this.getContext(), searchBarClickEvent);
              Intent intent = new Intent();
              // search_source is added only when an emission is non-null; the search tab source is
              // always "Subscribe".
              if (searchSource != null) {
                intent.putExtra("search_source", searchSource.toString());
              }
              intent.putExtra("search_tab_source", "Subscribe");
              intent.setClass(SubscribeSourceFragment.this.getContext(), ClassRef.targetClass);
              SubscribeSourceFragment.this.startActivity(intent);
            }
          });
  }

  /**
   * Outer adapter whose view type comes straight from each SubscribeInfo's subscriberCount: 1 is a
   * header, 2 a category name and any other value a source grid.
   */
  public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<SubscribeInfo> categories = new ArrayList<>();
    /**
     * Holds one SourceAdapter per category and is overwritten on each grid bind, so it always
     * returns the adapter last attached for that category.
     */
    private HashMap<SubscribeInfo, SourceAdapter> sourceAdapters = new HashMap<>();
    public LayoutInflater inflater;
    private Context context;

    public CategoryAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      this.context = context;
    }

    /**
     * Copies into the adapter's own list without notifying; onLoaded calls notifyDataSetChanged
     * afterwards, and a null list would make addAll throw.
     */
    public void setCategories(List<SubscribeInfo> categories) {
      this.categories.clear();
      this.categories.addAll(categories);
    }

    public List<SubscribeInfo> getCategories() {
      return this.categories;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == 1) {
        return new HeaderViewHolder(context, inflater.inflate(R.layout.subscribe_category_list_header, parent, false));
      } else if (viewType == 2) {
        return new CategoryViewHolder(context, inflater.inflate(R.layout.subscribe_category_list_name, parent, false));
      }

      return new SourceGridViewHolder(context, inflater.inflate(R.layout.subscribe_source_list_grid, parent, false));
    }

    @Override public int getItemViewType(int position) {
      return categories.get(position).subscriberCount;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final SubscribeInfo info = categories.get(position);

      if (holder instanceof HeaderViewHolder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.headerName.setText(info.title);

        // View more appears only for subscribed headers; INVISIBLE rather than GONE keeps its
        // space in the header row.
        if (info.subscribed) {
          ViewUtils.setVisibility(headerHolder.viewMore, View.VISIBLE);
          headerHolder.viewMore.setOnClickListener(new ThrottledClickListener(300L) {
            @Override public void onThrottledClick(View v) {
              openCategory(info);
            }
          });
        } else {
          ViewUtils.setVisibility(headerHolder.viewMore, View.INVISIBLE);
        }
      } else if (holder instanceof CategoryViewHolder) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.categoryName.setText(info.title);
        categoryViewHolder.itemView.setOnClickListener(new ThrottledClickListener(300L) {
          @Override public void onThrottledClick(View v) {
            openCategory(info);
          }
        });
      } else if (holder instanceof SourceGridViewHolder) {
        SourceGridViewHolder gridViewHolder = (SourceGridViewHolder) holder;
        ArrayList<SubscribeItem> sources = info.subscribedSources;
        // A fresh SourceAdapter is built on every bind and registered before the grid gets it, so
        // onSourceSubscriptionChanged refreshes the adapter actually on screen.
        SourceAdapter adapter = new SourceAdapter(getContext());
        sourceAdapters.put(info, adapter);
        gridViewHolder.sourceGrid.setAdapter(adapter);
        adapter.setSources(sources);
        adapter.notifyDataSetChanged();
      }
    }

    @Override public int getItemCount() {
      return categories == null ? 0 : categories.size();
    }

    public SourceAdapter getSourceAdapter(SubscribeInfo category) {
      return sourceAdapters.get(category);
    }
  }

  /**
   * Adapter for one category's grid of sources; it reads and writes the fragment's shrunkSourceIds
   * and reports clicks through the fragment.
   */
  public class SourceAdapter extends RecyclerView.Adapter {
    public List<SubscribeItem> sources = new ArrayList<>();
    public LayoutInflater inflater;
    private Context context;

    public SourceAdapter(Context context) {
      inflater = LayoutInflater.from(context);
      this.context = context;
    }

    public void setSources(List<SubscribeItem> sources) {
      this.sources.clear();
      this.sources.addAll(sources);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createSourceViewHolder(parent, viewType);
    }

    public SourceViewHolder createSourceViewHolder(ViewGroup parent, int viewType) {
      return new SourceViewHolder(context, inflater.inflate(R.layout.subscribe_source_list_grid_item, parent, false));
    }

    public void bindSourceViewHolder(final SourceViewHolder holder, int position) {
      final SubscribeItem item = sources.get(position);
      holder.title.setText(item.getName());
      // The size is reset to 12 first because cells are recycled, then lowered to 10 for ids
      // already known not to fit.
      holder.title.setTextSize(12);
      // The id is stored as a string tag so autoShrinkText can parse it back when its layout check
      // runs.
      holder.title.setTag(Long.toString(item.getId()));

      if (shrunkSourceIds.contains(item.getId())) {
        holder.title.setTextSize(10);
      }

      ShiningBinder.bind(holder.shiningView, item.getShiningInfo());
      autoShrinkText(holder.title);
      // Loads the icon into the cell, with ic_pgc_empty as the fallback drawable.
      GlideImageLoader.loadImage(getActivity(), item.getIconUrl(), holder.icon, 4, 0, R.drawable.ic_pgc_empty);

      int followStatus = item.getFollowStatus();

      // Only status 1 counts as following; any other value shows the follow icon and background.
      final boolean following = followStatus == 1;
      holder.followStatus.setImageDrawable(IconFontBuilder.getDrawable(getContext(), following ? R.style.FontIcon_IconToFollow : R.style.FontIcon_IconFollow));
      holder.followStatus.setBackgroundResource(following ? R.drawable.subscribe_source_flag_following : R.drawable.subscribe_source_flag_unfollow);
      holder.followStatus.setClickable(!following);
      holder.followStatus.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Not following: the cell switches to the following look and status 1 at once, before
          // the presenter's toggleSubscription call with 23 and this item.
          if (!following) {
            holder.followStatus.setImageDrawable(IconFontBuilder.getDrawable(getContext(), R.style.FontIcon_IconToFollow));
            holder.followStatus.setBackgroundResource(R.drawable.subscribe_source_flag_following);
            holder.followStatus.setClickable(false);
            item.setFollowStatus(1);
            presenter.toggleSubscription(23, item);
          } else {
            // Already following: the tap is forwarded to the cell, which opens the source profile
            // through onSourceClick.
            holder.sourceItem.performClick();
          }
        }
      });
      holder.sourceItem.setOnClickListener(new ThrottledClickListener(300L) {
        @Override public void onThrottledClick(View v) {
          onSourceClick(item);
        }
      });
    }

    // Shrinks the title once laid out if it does not fit, and remembers the source id.
    private void autoShrinkText(TextView textView) {
      textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          // The listener removes itself first so the check runs once per bind, then compares the
          // text's width at its current size with the view's width.
          textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          double availableWidth = textView.getWidth();
          Paint paint = textView.getPaint();
          double textWidth = paint.measureText(textView.getText().toString());

          // Example: a 100-pixel-wide title whose text measures 120 pixels drops to 10sp and its
          // id is saved; text measuring 90 pixels keeps its size.
          if (textWidth > availableWidth) {
            textView.setTextSize(10);
            // Depends on the tag that bindSourceViewHolder set to the source id.
            shrunkSourceIds.add(Long.parseLong((String) textView.getTag()));
          }
        }
      });
    }

    @Override public int getItemCount() {
      return sources == null ? 0 : sources.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindSourceViewHolder((SourceViewHolder) holder, position);
    }
  }

  private class SourceGridViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView sourceGrid;

    public SourceGridViewHolder(Context context, View itemView) {
      super(itemView);
      sourceGrid = itemView.findViewById(R.id.subscribe_source_grid);
      // Four columns laid out vertically; setHasFixedSize tells the grid its own size does not
      // depend on adapter changes.
      sourceGrid.setLayoutManager(new GridLayoutManager(context, 4, LinearLayoutManager.VERTICAL, false));
      sourceGrid.setHasFixedSize(true);
      sourceGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
        // Spacings are converted from dp to pixels once per decoration, using the fragment's
        // context.
        private int smallSpacing = (int) ViewUtils.dp2Px(getContext(), 2);
        private int largeSpacing = (int) ViewUtils.dp2Px(getContext(), 5);

        @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
          GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
          layoutManager.getItemCount();
          int position = parent.getChildAdapterPosition(view);
          int orientation = layoutManager.getOrientation();

          if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.left = 0;
            // In a four-column grid, positions 0, 4 and 8 start a row and get the large left
            // spacing; all others get none on the left.
            if (position % layoutManager.getSpanCount() == 0) {
              outRect.left = largeSpacing;
            }

            outRect.right = smallSpacing;

            // Positions 3, 7 and 11 end a row and get the large right spacing instead of the small
            // one.
            if ((position + 1) % layoutManager.getSpanCount() == 0) {
              outRect.right = largeSpacing;
            }

            outRect.top = 0;

            // Only cells from the second row on, positions 4 and above, get a top gap; the first
            // row sits flush.
            if (position >= layoutManager.getSpanCount()) {
              outRect.top = smallSpacing;
            }
          }
        }
      });
    }
  }

  private class CategoryViewHolder extends RecyclerView.ViewHolder {
    public TextView categoryName;

    public CategoryViewHolder(Context context, View itemView) {
      super(itemView);
      categoryName = itemView.findViewById(R.id.category_name);
    }
  }

  private class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerName;
    public TextView viewMore;

    public HeaderViewHolder(Context context, View itemView) {
      super(itemView);
      headerName = itemView.findViewById(R.id.header_category_name);
      viewMore = itemView.findViewById(R.id.header_category_view_more);
    }
  }

  /**
   * Looks up the cell's views once; bindSourceViewHolder fills them and sets their listeners.
   */
  private class SourceViewHolder extends RecyclerView.ViewHolder {
    public View sourceItem;
    public SSImageView icon;
    public ImageView followStatus;
    public TextView title;
    public ShiningView shiningView;

    public SourceViewHolder(Context context, View itemView) {
      super(itemView);
      sourceItem = itemView.findViewById(R.id.source_list_item);
      icon = itemView.findViewById(R.id.subscribe_source_icon);
      followStatus = itemView.findViewById(R.id.subscribe_source_follow_status);
      title = itemView.findViewById(R.id.subscribe_source_title);
      shiningView = itemView.findViewById(R.id.shining_view);
    }
  }

  /**
   * Adds the category params and then the extra values to the event, and reports it with the
   * context set in onActivityCreated.
   */
  @Override public void onFollowEvent(StatisticEvent pEvent, Map<String, Object> extraValue) {
    pEvent.combineEvent(buildCategoryEvent());
    pEvent.combineMap(extraValue);
    EventReporter.report(context, pEvent);
  }

  /**
   * Returns an empty VideoSliceEvent unless the host is a MainPageActivity, in which case it
   * merges that activity's page params for the search-bar or plain variant.
   */
  private StatisticParam buildPageEvent(boolean isSearchBar) {
    FragmentActivity activity = getActivity();
    ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();

    if (activity instanceof MainPageActivity) {
      videoSliceEvent.combineEvent(((MainPageActivity) activity).getPageParam(isSearchBar));
    }
    return videoSliceEvent;
  }

  /**
   * Same pattern as buildPageEvent, but merges the activity's source params.
   */
  private StatisticParam buildSourceEvent() {
    FragmentActivity activity = getActivity();
    ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();

    if (activity instanceof MainPageActivity) {
      videoSliceEvent
          .combineEvent(((MainPageActivity) activity).getSourceParam());

    }
    return videoSliceEvent;
  }

  /**
   * Merges the activity's source params and the search-bar page params into a LogPbEvent, and
   * stays empty outside a MainPageActivity.
   */
  private StatisticParam buildCategoryEvent() {
    FragmentActivity activity = getActivity();
    ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();

    if (activity instanceof MainPageActivity) {
      logPbEvent
          .combineEvent(((MainPageActivity) activity).getSourceParam(), buildPageEvent(true));
    }
    return logPbEvent;
  }

  private void openCategory(SubscribeInfo category) {
    // The category's timestamp field is sent as category_id and also recorded on the enter event
    // below.
    Intent intent = new Intent(getContext(), SubscribeSourceListActivity.class);
    intent.putExtra("category_name", category.title);
    intent.putExtra("category_id", category.timestamp);
    getContext().startActivity(intent);

    ArticleEvents.SubscribeCategoryEnterEvent enterEvent = new ArticleEvents.SubscribeCategoryEnterEvent();
    enterEvent.mSubscribeSourceCategory = category.timestamp;
    // No extra values are passed, so the report carries the enter event and the category params.
    onFollowEvent(enterEvent, null);
  }

  private void onSourceClick(final SubscribeItem item) {
    // The profile opens only once the page param's observable emits on the main thread; errors and
    // completion are ignored, so no emission means no profile.
    buildPageEvent(false).getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(
        new Observer() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
            }

            @Override public void onNext(Object o) {
              handleFirstFollow((JSONObject) o);
            }

            public void handleFirstFollow(JSONObject json) {
              // eventParamHelper is changed in place before the profile opens, so these log extras
              // also stay on the fragment's shared params.
              eventParamHelper
                  .put("log_extra_v1", FollowSourceHelper.buildLogExtra(null, "0",
                      0L, 0L, null));
              // The same log extras are merged into eventParamHelper, which is then handed to
              // openProfile.
              FollowSourceHelper.appendLogExtra(eventParamHelper, null, "0",
                  0L, 0L, null);
              // Opens the profile with the source's id, icon and name plus fixed enter-from and
              // page labels.
              MyProfileChecker.getInstance().openProfile(context, item.getId(), item.getIconUrl(),
                  item.getName(), "subscribe_tab_first_time",
                  "subscribe_page", eventParamHelper);
            }
          });

    // Reported as soon as the subscription above is made, without waiting for the profile to open;
    // the id is sent as a string.
    ArticleEvents.SubscribeSourceClickEvent enterEvent = new ArticleEvents.SubscribeSourceClickEvent();
    enterEvent.mSubscribeSourceId = String.valueOf(item.getId());
    this.onFollowEvent(enterEvent, null);
  }
}
