/*
 * Shows a scrollable list of sources or users in one of four modes, chosen from the fragment
 * arguments: a feed category, a user's following list, a user's follower list, or a local
 * anonymous subscription list. A SubscribeManager2 presenter loads pages and returns them through
 * a SourcesCallback, which copies them into SourceAdapter. The presenter also reports loading
 * state and follow results back through the ViewCallback methods. A row click opens a profile,
 * while a follow-button click passes through a sign-in guard before the presenter changes the
 * follow state, and onCursorUpdated then refreshes the matching row. Analytics parameters build up
 * in eventParamHelper and are merged with the host MainPageActivity's page parameters when
 * reported.
 */
package com.ss.android.application.article.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.mainpage.MainPageActivity;
import com.ss.android.application.app.nativeprofile.ProfileVisibilityListener;
import com.ss.android.application.app.nativeprofile.follow.FollowSourceHelper;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabTypes;
import com.ss.android.application.app.nativeprofile.proflietab.view.ProfileEmptyLayout;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.feed.ScrollDirectionListener;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.helper.SignInCallback;
import com.ss.android.application.community.helper.SignInGuardHelper;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.framework.lifecycle.PageLifecycleListener;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ShiningBinder;
import com.ss.android.uilib.utils.TextViewUtils;
import com.ss.android.uilib.utils.UserTypeUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class SubscribeSourceListFragment extends BaseFragment implements ProfileVisibilityListener, SubscribeManager2.ViewCallback {
    private SourceAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    private RecyclerView recyclerView;
    private CircularProgressView progressView;
    protected ProfileEmptyLayout emptyLayout;
    /**
     * A positive value selects category mode. Zero or less, which is also the default when the
     * argument is absent, leaves the choice to the follower, following and anonymous branches.
     */
    private long categoryId;
    private CategoryItem categoryItem;
    /**
     * Number of followers that are shown only as one summary row rather than as entries. Zero
     * turns that row off, as shouldShowHeader checks.
     */
    private int anonymousFollowers;
    /**
     * Set after the summary row is appended, so later callbacks in this fragment's lifetime do not
     * append it again.
     */
    private boolean headerShown = false;
    private String userName;
    private boolean isFollower;
    private boolean isFollowing;
    protected long userId;
    private SubscribeManager2 presenter;
    /**
     * Picks the plural string for the summary row and the own/other variants of follow_source.
     */
    private boolean isMyself = false;
    private SubscribeManager2.SourcesCallback presenterCallback;
    private PageLifecycleListener lifecycleListener;

    /**
     * Only when this is true and getHeaderLayoutRes() returns a positive id does the adapter
     * reserve position 0 for a header row. With the defaults here, both conditions are false.
     */
    protected boolean headerEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, because trackFollowSource below and the
        // mode checks in loadData depend on these flags.
        Bundle arg = getArguments();
        if (arg != null) {
            categoryId = arg.getLong("category_id");
            anonymousFollowers = arg.getInt("anonymous_followers");
            userId = arg.getLong("user_id");
            userName = arg.getString("user_name");
            isFollower = arg.getBoolean("is_follower");
            isFollowing = arg.getBoolean("is_following");
            isMyself = arg.getBoolean("is_myself");
            // The anonymous view is the fallback when no category, follower or following mode is
            // requested. Without arguments, the field keeps its default of false.
            isAnonymousView = categoryId <= 0 && !isFollowing && !isFollower;
        }
        trackFollowSource();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is optional, so each forward is guarded by a null check.
        if (lifecycleListener != null) {
            lifecycleListener.onPageViewCreated();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscribe_source_list_fragment, container, false);
        // The recycler id comes from a different resource package than the other two views; all
        // three lookups are nullable if the layout lacks them.
        recyclerView = view.findViewById(com.ss.android.detailaction.R.id.recycler_view);
        progressView = view.findViewById(R.id.progressbar);
        emptyLayout = view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached as the context for the adapter, presenter and colour lookups, so
        // none of these exist before this callback runs.
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryItem = new CategoryItem(bundle.getString("category"), getString(com.ss.android.R.string.subscribe_follow));
        }
        adapter = new SourceAdapter(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The presenter receives eventParamHelper, so the follow_source value already written in
        // onCreate travels with its requests.
        presenter = new SubscribeManager2(context, eventParamHelper, this);
        presenterCallback = new SubscribeManager2.SourcesCallback() {
            @Override
            public void onSourcesLoaded(List<SubscribeItem> mSubscribeItems) {
                // The summary row is added only once, and only when shouldShowHeader holds. It is
                // a SubscribeItem carrying just a description and is appended after the loaded
                // entries, which puts it at the end of the list.
                if (shouldShowHeader() && !headerShown) {
                    headerShown = true;
                    SubscribeItem item = new SubscribeItem();
                    if (isMyself) {
                        // The count is passed both as the plural selector and as a format
                        // argument. With 3 anonymous followers, the "other" plural form is chosen
                        // and 3 is put into its text. The non-self variant also formats the user's
                        // name.
                        item.setDescription(getResources().getQuantityString(com.ss.android.R.plurals.subscribe_anonymous_users_follow_you, anonymousFollowers, anonymousFollowers));
                    } else {
                        item.setDescription(getResources().getQuantityString(com.ss.android.R.plurals.subscribe_anonymous_users_follow, anonymousFollowers, anonymousFollowers, userName));
                    }
                    mSubscribeItems.add(item);
                }
                // setItems copies into the adapter's own list, then a full refresh is used because
                // the row count may have changed in any way.
                adapter.setItems(mSubscribeItems);
                adapter.notifyDataSetChanged();
                // The empty and non-empty hooks fire only in following mode and do nothing here;
                // subclasses override them.
                if (isFollowing) {
                    if (mSubscribeItems.size() == 0) {
                        onFollowingListEmpty();
                    } else {
                        onFollowingListNotEmpty();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        };
        // First load. loadMore is false and isFirstLoad is true, which only the following-mode
        // branch passes on to the presenter.
        loadData(false, true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers the next page only when scrolling has stopped and the last visible
                // position is the final adapter position. For example, with 20 rows, last visible
                // index 19 plus 1 equals 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // The order of these checks differs from loadData: category is tested first
                    // here, and there is no anonymous branch, so the anonymous list never pages.
                    if (categoryId > 0) {
                        presenter.loadFeedCategory(categoryId, presenterCallback);
                    } else if (isFollower) {
                        presenter.loadFollowingUsers(userId, presenterCallback);
                    } else if (isFollowing) {
                        presenter.loadMoreSources(userId, presenterCallback);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The touch listener is given the platform's scaled touch slop, which sets the smallest
        // movement that counts as a scroll.
        recyclerView.setOnTouchListener(new ScrollDirectionListener(ViewConfiguration.get(getContext()).getScaledTouchSlop()));
    }

    /**
     * Writes the follow_source value used later by sendFollowEvent and the profile-opening
     * parameters. Follower is checked before following, so if both flags are set, the follower
     * value wins.
     */
    private void trackFollowSource() {
        if (isFollower) {
            eventParamHelper.put("follow_source", isMyself ? "own_follower_list" : "other_follower_list");
        } else if (isFollowing) {
            eventParamHelper.put("follow_source", isMyself ? "own_following_list" : "other_following_list");
        } else {
            eventParamHelper.put("follow_source", "follow_page");
        }
    }

    /**
     * Dispatches to the presenter according to the mode. The anonymous check comes first, so it
     * wins even if other flags were set. loadMore and isFirstLoad reach only the following-mode
     * call.
     */
    private void loadData(boolean loadMore, boolean isFirstLoad) {
        if (isAnonymousView) {
            loadAnonymousUsers();
        } else if (isFollowing) {
            presenter.loadUserSources(userId, presenterCallback, loadMore, isFirstLoad);
        } else if (isFollower) {
            presenter.loadFollowingUsers(userId, presenterCallback);
        } else {
            presenter.loadFeedCategory(categoryId, presenterCallback);
        }
    }

    /**
     * True only when there are anonymous followers, the list is a follower list, and the presenter
     * reports no further pages. For example, anonymousFollowers 2 with hasMore false gives true,
     * and with hasMore true gives false, so the summary waits for the last page.
     */
    private boolean shouldShowHeader() {
        if (anonymousFollowers == 0) {
            return false;
        }
        if (isFollower && !presenter.hasMore()) {
            return true;
        }
        return false;
    }

    /**
     * Also called by the footer click with true. If nothing is subscribed and loading has
     * finished, the host activity closes with a slide-out transition. Otherwise an enter event is
     * reported and the category picker opens under request code 123, which onActivityResult
     * handles.
     */
    @Override
    public void onLoadingChanged(boolean finished) {
        if (SubscribeManager.getInstance().getSubscribedCount() <= 0 && finished) {
            getActivity().finish();
            getActivity().overridePendingTransition(ArticleAbsActivity.noAnimEnterBack, ArticleAbsActivity.slideOutLeftAnim);
        } else {
            Map<String, Object> event = new HashMap<>();
            event.put("View", "Subscribed Source Page");
            sendEvent(new ArticleEvents.SubscribePageEnterEvent(), event);
            Intent intent = new Intent(getActivity(), SubscribeCategoryListActivity.class);
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Public, but it does nothing unless the fragment is in anonymous mode. This guard is what
     * makes the calls from onCursorUpdated and onActivityResult harmless in the other modes.
     */
    public void loadAnonymousUsers() {
        if (isAnonymousView) {
            presenter.loadLocalSubscriptions(presenterCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleListener != null) {
            lifecycleListener.onPageResumed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only created in onActivityCreated, so it can still be null if the
        // fragment is destroyed before that point.
        if (presenter != null) {
            presenter.unregister();

        }
    }

    @Override
    public void showLoading() {
        if (progressView != null) {
            ViewUtils.setVisibility(progressView, View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressView != null) {
            ViewUtils.setVisibility(progressView, View.GONE);
        }
    }

    /**
     * Called for a follow change on a source id. It broadcasts the new state, then tries three
     * ways to reflect it in order: patch the visible row directly, else patch the adapter item and
     * rebind it, else reload the anonymous list.
     */
    @Override
    public void onCursorUpdated(long categoryId) {
        final boolean isSubscribed = SubscribeManager.getInstance().isSubscribed(categoryId);
        // The SelectionFlag is posted on the default EventBus before any row update, so
        // subscribers see it even when no row matches.
        EventBus.getDefault().post(new ProfileTabTypes.SelectionFlag(isSubscribed));
        boolean updated = false;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            SubscribeItem item = adapter.getItem(position);
            // Child views map to adapter positions through getItem, which returns null for header,
            // footer and negative positions. Those rows are skipped.
            if (item == null || item.getSourceId() != categoryId) {
                continue;
            }
            SSTextView followBtn = child.findViewById(R.id.follow_btn);
            CircularProgressView progressView = child.findViewById(R.id.loading_progress_view);
            if (followBtn != null && progressView != null) {
                // Undoes the disabled and spinner state set by the follow click's onAction, then
                // writes the status back to the item so a later rebind shows the same state.
                followBtn.setEnabled(true);
                ViewUtils.setVisibility(progressView, View.GONE);
                updateFollowButton(followBtn, isSubscribed);
                item.setFollowStatus(isSubscribed ? 1 : 0);
                updated = true;
                break;
            }
        }
        // The item is not on screen: update it in the adapter instead
        if (!updated) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                SubscribeItem item = adapter.getItem(i);
                if (item != null && categoryId == item.getSourceId()) {
                    item.setFollowStatus(isSubscribed ? 1 : 0);
                    adapter.notifyItemChanged(i);
                    updated = true;
                    break;
                }
            }
        }
        // The id is not in the list at all. In anonymous mode this reloads local subscriptions so
        // a newly followed source can appear; in other modes loadAnonymousUsers does nothing.
        if (!updated) {
            loadAnonymousUsers();
        }
    }

    /**
     * Sets four things together (selected state, label, text colour and background), so the
     * subscribed and unsubscribed looks never mix.
     */
    private void updateFollowButton(SSTextView followBtn, final boolean isSubscribed) {
        followBtn.setSelected(isSubscribed);
        followBtn.setText(isSubscribed ? com.ss.android.R.string.subscribe_following : com.ss.android.R.string.subscribe_follow);
        followBtn.setTextColor(ContextCompat.getColor(context, isSubscribed ? com.ss.android.media.R.color.ssxinheihui3 : com.ss.milevik.image.R.color.white));
        followBtn.setBackgroundResource(isSubscribed ? R.drawable.follow_btn_click_bg : R.drawable.bg_follow_btn);
    }

    /**
     * Row-click handler. The click event is reported at once, while the profile opens only when
     * the page-parameter observable emits on the main thread. Errors and completion are ignored,
     * so a failed emission opens nothing.
     */
    private void subscribeSource(final SubscribeItem item) {
        buildObservableEvent(false)
                .getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The emitted value is cast to JSONObject, so an emission of any other
                        // type throws here.
                        handleResult((JSONObject) o);
                    }

                    public void handleResult(JSONObject jsonObject) {
                        // The author type and log extras are written into the shared
                        // eventParamHelper before it is handed to the profile opener, so they also
                        // stay for later events from this fragment.
                        eventParamHelper.put("author_type", item.getAuthorType());
                        String log_pb = FollowSourceHelper.buildLogExtra(null, "0", 0, 0, null);
                        eventParamHelper.put("log_extra_v1", log_pb);

                        FollowSourceHelper.buildLogExtra(eventParamHelper, null, "0", 0, 0, null);
                        // The last source label depends only on categoryId: category mode reports
                        // subscribe_page, and every other mode reports user_homepage.
                        MyProfileChecker.getInstance().openProfile(context, item.getSourceId(), item.getAvatar(),
                                item.getName(), getEventPageName(), categoryId > 0 ? "subscribe_page" : "user_homepage", eventParamHelper
                        );
                    }
                });

        ArticleEvents.SubscribeSourceClickEvent subscribeSourceClickEvent = new ArticleEvents.SubscribeSourceClickEvent();
        subscribeSourceClickEvent.mSubscribeSourceId = String.valueOf(item.getSourceId());
        sendEvent(subscribeSourceClickEvent, null);
    }

    /**
     * Follower is checked before following, matching trackFollowSource. The anonymous and category
     * modes share the last name.
     */
    private String getEventPageName() {
        if (isFollower) {
            return "homepage_followers_list";
        } else if (isFollowing) {
            return "homepage_following_list";
        } else {
            return "subscribe_tab_following_detail_list";
        }
    }

    @Override
    public void onHasMoreChanged(boolean hasMore) {

    }

    /**
     * Every report merges the activity-derived parameters first, then the optional extra map,
     * which may be null, as subscribeSource passes.
     */
    public void sendEvent(StatisticEvent event, Map<String, Object> extra) {
        event.combineEvent(buildEventParam());
        event.combineMap(extra);

        EventReporter.report(context, event);
    }

    /**
     * Outside MainPageActivity this returns an event with nothing merged in. excludeDetail is
     * passed through to the activity's page parameters.
     */
    private StatisticParam buildObservableEvent(boolean excludeDetail) {
        FragmentActivity activity = getActivity();
        ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();

        if (activity instanceof MainPageActivity) {
            StatisticParam param = ((MainPageActivity) activity).getPageParam(excludeDetail);
            videoSliceEvent.combineEvent(param);
        }

        return videoSliceEvent;
    }

    /**
     * Combines the activity's source parameters with its page parameters built with excludeDetail
     * set to true. Like buildObservableEvent, it stays empty when the host is not a
     * MainPageActivity.
     */
    public StatisticParam buildEventParam() {
        FragmentActivity activity = getActivity();
        ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();

        if (activity instanceof MainPageActivity) {
            StatisticParam param = ((MainPageActivity) activity).getSourceParam();
            StatisticParam object = buildObservableEvent(true);

            logPbEvent.combineEvent(param, object);
        }

        return logPbEvent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 is the category picker started in onLoadingChanged.
        if (requestCode == 123) {
            // In following mode this branch is skipped even on success, so only the
            // pending-changes and dirty checks below apply.
            if (resultCode == Activity.RESULT_OK && data != null && !isFollowing) {
                boolean hasChanged = data.getBooleanExtra("has_subscribe_changed", false);
                // A reported change or pending subscribe changes close the host with no exit
                // animation. A dirty subscription state in a non-category list reloads the local
                // list instead.
                if (hasChanged || SubscribeManager.getInstance().hasPendingChanges()) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(ArticleAbsActivity.noAnimEnterBack, ArticleAbsActivity.noAnimExitBack);
                } else if (SubscribeManager.getInstance().isSubscriptionDirty() && categoryId <= 0) {
                    loadAnonymousUsers();
                }
            } else if (SubscribeManager.getInstance().hasPendingChanges()) {
                getActivity().finish();
                getActivity().overridePendingTransition(ArticleAbsActivity.noAnimEnterBack, ArticleAbsActivity.noAnimExitBack);
            } else if (SubscribeManager.getInstance().isSubscriptionDirty() && categoryId <= 0) {
                loadAnonymousUsers();
            }
        }

    }

    /**
     * Returns -1 here, which keeps the header row off. A subclass must return a positive layout
     * id, and set headerEnabled, for position 0 to become a header.
     */
    protected int getHeaderLayoutRes() {
        return -1;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Set in onCreate and read throughout the adapter to decide whether a footer row follows the
     * entries.
     */
    private boolean isAnonymousView;

    /**
     * Each visibility change scrolls back to the top and reloads. The visible flag becomes
     * isFirstLoad, and loadMore is always true here.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        recyclerView.scrollToPosition(0);
        loadData(true, visible);
    }

    protected void onFollowingListNotEmpty() {
    }

    protected void onFollowingListEmpty() {
    }

    /**
     * Reports a follow or unfollow twice: once through sendEvent, merged with the page parameters
     * and the map, and once as the v3 form built from eventParamHelper. It runs before the sign-in
     * guard, so an action the user then cancels is still reported.
     */
    private void sendFollowEvent(boolean isFollow, SubscribeItem item) {
        boolean isLogin = AccountManager2.getInstance().isLoggedIn();

        Map<String, Object> event = new HashMap<>();
        event.put("Subscribe Source ID", String.valueOf(item.getSourceId()));
        event.put("View", "Subscribe Category Page");

        FollowSourceHelper.buildLogExtra(eventParamHelper, null, "0", 0, 0, null);
        String log_pb = FollowSourceHelper.buildLogExtra(null, "0", 0, 0, null);
        // These values stay in eventParamHelper, so they also reach the sign-in guard and any
        // later profile opening.
        eventParamHelper.put("media_id", item.getSourceId());
        eventParamHelper.put("login_status", isLogin ? 1 : 0);

        if (isFollow) {
            ArticleEvents.SubscribeSourceFollowEvent event1 = new ArticleEvents.SubscribeSourceFollowEvent();
            event1.mSubscribeSourceId = String.valueOf(item.getSourceId());
            event1.mSource = eventParamHelper.getString("follow_source", "");
            event1.combineJsonObject(log_pb);
            sendEvent(event1, event);
            EventReporter.report(BaseApplication.getInstance2(), event1.toV3(eventParamHelper));
        } else {
            ArticleEvents.SubscribeSourceUnfollowEvent event2 = new ArticleEvents.SubscribeSourceUnfollowEvent();
            event2.mSubscribeSourceId = String.valueOf(item.getSourceId());
            event2.mSource = eventParamHelper.getString("follow_source", "");
            event2.combineJsonObject(log_pb);
            sendEvent(event2, event);
            EventReporter.report(BaseApplication.getInstance2(), event2.toV3(eventParamHelper));
        }
    }

    public static class SourceViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public SSImageView avatarView;
        public SSTextView followButton;
        public TextView descView;
        public View dividerView;
        public boolean hasPendingUpdate = false;
        public ShiningView shiningView;
        public CircularProgressView loadingView;

        public SourceViewHolder(Context context, View itemView) {
            super(itemView);
            avatarView = (SSImageView) itemView.findViewById(com.ss.android.R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title_txt);
            descView = (TextView) itemView.findViewById(R.id.desc_txt);
            followButton = itemView.findViewById(R.id.follow_btn);
            shiningView = itemView.findViewById(R.id.shining_view);
            dividerView = itemView.findViewById(com.ss.android.detailaction.R.id.divider);
            loadingView = itemView.findViewById(R.id.loading_progress_view);
            // The spinner starts white, but the follow click recolours it for each action.
            loadingView.setColor(Color.WHITE);
            loadingView.setThickness(4);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(Context context, View itemView) {
            super(itemView);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public View findMoreView;

        public FooterHolder(Context context, View itemView) {
            super(itemView);
            findMoreView = itemView.findViewById(R.id.find_more_sources);
        }
    }

    /**
     * Maps entries to rows. An optional header takes position 0 and an optional footer follows the
     * entries, so adapter positions and list indexes can differ by one.
     */
    public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<SubscribeItem> items = new ArrayList<>();
        public LayoutInflater inflater;
        private Context context;

        public SourceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Copies the given elements into the adapter's own list, so later changes to the caller's
         * list do not affect the rows until setItems is called again.
         */
        public void setItems(List<SubscribeItem> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        /**
         * Converts an adapter position into an entry or null. With the header on, position 0
         * becomes -1 and returns null. In anonymous mode, an index equal to the list size is the
         * footer and also returns null.
         */
        public SubscribeItem getItem(int pos) {
            // skip the header row when it is shown
            pos = headerEnabled && getHeaderLayoutRes() > 0 ? pos - 1 : pos;
            if (pos < 0 || items == null) {
                return null;
            }
            return isAnonymousView && pos == items.size() ? null : items.get(pos);
        }

        @Override
        public int getItemViewType(int position) {
            // View types: 0 is the header, 2 is the footer and 1 is an entry, matching the
            // branches in onCreateViewHolder.
            if (headerEnabled && getHeaderLayoutRes() > 0) {
                if (position == 0) {
                    return 0;
                }
            }
            // The footer appears only in anonymous mode when the explore-follow entry is not
            // hidden by display settings, and it is tested at the index equal to the entry count.
            if (isAnonymousView && !DisplaySettings.getInstance().hideExploreFollowEntry.getValue() && position == items.size()) {
                return 2; //footer
            }
            return 1; //normal item
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            // For example, 4 entries with the header on give 5 rows, and anonymous mode with the
            // explore entry visible adds the footer for 6.
            int size = items.size();
            if (headerEnabled && getHeaderLayoutRes() > 0) {
                size++;
            }
            // add footer if finding view is showed. size +1
            return isAnonymousView && !DisplaySettings.getInstance().hideExploreFollowEntry.getValue() ? size + 1 : size;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new HeaderHolder(context, inflater.inflate(getHeaderLayoutRes(), parent, false));
            } else if (viewType == 1) {
                return new SourceViewHolder(context, inflater.inflate(R.layout.subscribe_source_list_item, parent, false));
            } else {
                return new FooterHolder(context, inflater.inflate(R.layout.subscribe_source_list_footer_layout, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            if (holder instanceof SourceViewHolder) {
                final SourceViewHolder sourceHolder = (SourceViewHolder) holder;
                // Subtracts the header row, if there is one, to get the list index.
                int position = headerEnabled && getHeaderLayoutRes() > 0 ? pos - 1 : pos;
                final SubscribeItem item = items.get(position);
                sourceHolder.titleView.setText(item.getName());
                // A description that is null or only whitespace hides the text view instead of
                // showing blank space.
                if (item.getDesc() == null || item.getDesc().trim().length() == 0) {
                    ViewUtils.setVisibility(sourceHolder.descView, View.GONE);
                } else {
                    ViewUtils.setVisibility(sourceHolder.descView, View.VISIBLE);
                    sourceHolder.descView.setText(item.getDesc());
                }
                // While the summary row applies, the row in the last adapter position is treated
                // as that summary: no follow button, no click and the default avatar. It returns
                // early, so the rest of the binding is skipped.
                if (shouldShowHeader() && position == getItemCount() - 1) {
                    ViewUtils.setVisibility(sourceHolder.followButton, View.GONE);
                    sourceHolder.itemView.setOnClickListener(null);
                    sourceHolder.avatarView.setImageResource(com.ss.android.media.R.drawable.ic_user_avatar_default);
                    return;
                } else {
                    ViewUtils.setVisibility(sourceHolder.followButton, View.VISIBLE);
                    // Row clicks are throttled to one per 300 ms, so quick repeated taps do not
                    // start several profile openings.
                    sourceHolder.itemView.setOnClickListener(new ThrottledClickListener(300) {
                        @Override
                        public void onThrottledClick(View v) {
                            subscribeSource(item);
                        }
                    });
                }

                // Display type 1 hides the follow button after it was made visible above, while
                // the row click stays active.
                if (item.getDisplayType() == 1) {
                    ViewUtils.setVisibility(sourceHolder.followButton, View.GONE);
                }

                GlideImageLoader.load(getContext(), item.getAvatar(), sourceHolder.avatarView, com.ss.android.media.R.drawable.ic_user_avatar_default);

                AuthorVerifyInfo verifyInfo = UserTypeUtils.getVerifyInfo(item.getVerifyType());
                // The verification mark on the title is applied only in the community version, but
                // the shining effect is bound in all cases.
                if (CommunityConfig.INSTANCE.isCommunityVersion()) {
                    TextViewUtils.setVerifyInfo(sourceHolder.titleView, verifyInfo);
                }
                ShiningBinder.bind(sourceHolder.shiningView, verifyInfo);

                // Rebinding clears any spinner and re-enables the button, with the label taken
                // from the item's stored follow status, where 1 means followed.
                ViewUtils.setVisibility(sourceHolder.loadingView, View.GONE);
                updateFollowButton(sourceHolder.followButton, item.getFollowStatus() == 1);
                sourceHolder.followButton.setEnabled(true);
                sourceHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment may have lost its context by the time the click arrives.
                        // Without this check, the resource and context calls below would fail.
                        if (getContext() == null) {
                            return;
                        }
                        // The action is decided from the status at click time: 0 means follow, and
                        // any other value means unfollow.
                        final boolean follow = item.getFollowStatus() == 0;
                        sendFollowEvent(follow, item);

                        SignInGuardHelper.guardAction("follow", v, getContext(), eventParamHelper, new SignInCallback() {
                            @Override
                            public void onAction(View v, String configStr) {
                                // Optimistic update: the button shows the target state, its label
                                // is blanked behind a spinner and it is disabled until
                                // onCursorUpdated re-enables it for this source id.
                                v.setEnabled(false);
                                sourceHolder.loadingView.setColor(follow ? getContext().getResources().getColor(R.color.follow_btn_loading) : getContext().getResources().getColor(com.ss.android.media.R.color.c0));
                                updateFollowButton(sourceHolder.followButton, follow);
                                ViewUtils.setVisibility(sourceHolder.loadingView, View.VISIBLE);
                                sourceHolder.followButton.setText("");
                                presenter.updateFollow(follow, item);
                            }

                            @Override
                            public void onCancel(String configStr) {

                            }
                        });
                    }
                });


            } else if (holder instanceof FooterHolder) {
                final FooterHolder footerHolder = ((FooterHolder) holder);
                footerHolder.findMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The footer behaves the same as a finished load: it opens the category
                        // picker, or closes the host if nothing is subscribed.
                        onLoadingChanged(true);
                    }
                });
            }

        }
    }
}
