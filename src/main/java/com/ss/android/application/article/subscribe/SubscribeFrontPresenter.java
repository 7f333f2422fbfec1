/*
 * Drives the subscribe front page by loading subscription rows and handling follow actions. When
 * SubscribeManager holds a non-empty cached list, the rows come from that cache. Otherwise the
 * presenter fetches the categories JSON on the IO scheduler, flattens it into SubscribeInfo rows
 * and hands them to a SubscribeListener on the main thread. Follow actions go through
 * SubscribeManager.updateSubscription, whose callback reports follow or unfollow statistics and
 * then updates the item or asks the view to refresh it. The constructor registers the presenter as
 * a manager listener, so unregister pairs with it.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ss.android.R;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.nativeprofile.follow.FollowSourceHelper;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SubscribeFrontPresenter implements SubscribeEvents.SubscriptionChangeListener {

    private static final String TAG = "e";

    /**
     * Callbacks into the screen. Loading is shown at the start of each load and hidden once the
     * load completes, fails or is answered from the cache.
     */
    public interface SubscribeView {

        void showLoading();

        void onSourceSubscriptionChanged(long sourceId);

        void onFollowEvent(StatisticEvent event, Map<String, Object> additionJson);

        void onSubscribeStateChanged(boolean enabled);

        void hideLoading();
    }

    private Context context;
    private SubscribeView view;
    private BatchActionHelper batchActionHelper;
    private SubscribeManager subscriptionManager;
    private EventParams statisticsParams;
    /**
     * Rows of the page in display order. Each load replaces this list with either the manager's
     * cached list or a newly built one.
     */
    private List<SubscribeInfo> subscribedItems = new ArrayList<>();

    public SubscribeFrontPresenter(Context context, EventParams event, SubscribeView view) {
        this.context = context;
        this.statisticsParams = event;
        this.view = view;
        batchActionHelper = new BatchActionHelper(context, AppData.getInstance());
        subscriptionManager = SubscribeManager.getInstance();
        // From here on the singleton calls onSourceSubscriptionChanged on this presenter until
        // unregister removes it.
        subscriptionManager.addListener(this);
    }

    @Override
    public void onSourceSubscriptionChanged(long sourceId, boolean subscribed) {
        view.onSourceSubscriptionChanged(sourceId);
        // The view gets the negation of the manager's enabled flag, not the subscribed argument of
        // this change.
        view.onSubscribeStateChanged(!subscriptionManager.isEnabled());
    }

    /**
     * unregister presenter from manager
     */
    public void unregister() {
        subscriptionManager.removeListener(this);
    }

    /**
     * subscribe to a source and report the follow event
     *
     * @param eventType     not used
     * @param subscribeItem item
     */
    public void toggleSubscription(int eventType, final SubscribeItem subscribeItem) {
        SubscribeManager.getInstance().updateSubscription(true, subscribeItem,
                new SubscribeCallbacks.ToggleCallback() {
                    @Override
                    public void onResult(boolean success, long itemId, boolean subscribed) {
                        // Any exception while building or reporting events is swallowed, and that
                        // also skips the flag update below.
                        try {
                            Map<String, Object> additionJson = new HashMap<>();
                            additionJson.put("View", "Subscribe Front Page");
                            // attachSource runs on statisticsParams before follow_source is read
                            // from them below, and followSource, built with the same arguments, is
                            // merged into the event.
                            FollowSourceHelper.attachSource(statisticsParams, null, "0", 0L, 0L, null);
                            String followSource = FollowSourceHelper.buildSource(null, "0", 0L, 0L, null);
                            if (subscribed) {
                                ArticleEvents.SubscribeSourceFollowEvent followEvent = new ArticleEvents
                                        .SubscribeSourceFollowEvent();
                                followEvent.mSubscribeSourceId = String.valueOf(subscribeItem.getId());
                                followEvent.mSource = statisticsParams.getStringOr("follow_source", "");
                                followEvent.combineJsonObject(followSource);
                                view.onFollowEvent(followEvent, additionJson);
                                EventReporter.reportEvent(BaseApplication.getInstance2(), followEvent.toV3(statisticsParams));
                            } else {
                                ArticleEvents.SubscribeSourceUnfollowEvent unfollowEvent =
                                        new ArticleEvents.SubscribeSourceUnfollowEvent();
                                unfollowEvent.mSubscribeSourceId = String.valueOf(subscribeItem.getId());
                                unfollowEvent.mSource = statisticsParams.getStringOr("follow_source", "");
                                unfollowEvent.combineJsonObject(followSource);
                                view.onFollowEvent(unfollowEvent, additionJson);
                                EventReporter.reportEvent(BaseApplication.getInstance2(), unfollowEvent.toV3(statisticsParams));
                            }
                            // Only a successful call changes the item's stored flag. On failure
                            // the view is asked to redraw that source instead.
                            if (success) {
                                subscribeItem.setSubscribed(subscribed ? 1 : 0);
                            } else {
                                view.onSourceSubscriptionChanged(subscribeItem.getId());
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                    @Override
                    public void onPrivateAccount() {
                        // Following a private account only sends a request, so the user gets a
                        // toast and no follow event is reported.
                        ToastUtils.showResText(R.string.buzz_follow_private_accout_request_toast, 0);
                    }
                });
    }

    /**
     * Returns the cached rows synchronously when the manager holds a non-empty list. Otherwise the
     * result arrives later on the main thread through the listener, or as a load error.
     */
    public void loadSubscriptions(final SubscribeListener listener) {

        if (view != null) {
            view.showLoading();
        }

        // check if memory cache available
        List<SubscribeInfo> cached = subscriptionManager.getSubscribeItems();
        if (cached != null && !cached.isEmpty()) {
            // Source flags in cached rows are refreshed from the manager's subscribed ids, because
            // follows may have changed since the list was built. This step is skipped when
            // hasSubscribed is false.
            if (subscriptionManager.hasSubscribed()) {
                markSubscribedSources(cached);
            }
            // The presenter now holds the same list instance as the manager, so clearing the
            // manager's cache also empties this list.
            subscribedItems = cached;
            listener.onLoaded(subscribedItems);
            if (view != null) {
                view.hideLoading();
            }
            return;
        }

        // Runs on the IO scheduler and emits one Boolean: true when the response parsed with
        // message success and non-null data, false otherwise.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Observable.OnSubscribe<Boolean> action = new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            String json;
                            json = FeedApi.getInstance().getSubscribeCategories();
                            // The TypeToken keeps the generic type so Gson can build an
                            // ApiResponse whose data is SubscribeSections.
                            final Type type = new TypeToken<ApiResponse<SubscribeModels.SubscribeSections>>(){}.getType();
                            ApiResponse<SubscribeModels.SubscribeSections> response = GsonProvider.getGson().fromJson(json, type);
                            if (response != null && "success".equals(response.message) && response.getData() != null) {
                                int index;
                                // Rebuilt into a new list, so holders of the previous instance
                                // are not touched.
                                subscribedItems = new ArrayList<>();
                                SubscribeModels.SubscribeSections subscribeSections = response.getData();
                                // Each top group yields two rows. The first has subscriberCount 1
                                // and carries the group id in timestamp, its name and has_more.
                                // The second has subscriberCount 3 and holds the group's sources.
                                // Groups with a null source list add nothing.
                                if (subscribeSections.top != null && subscribeSections.top.size() > 0) {
                                    for (SubscribeModels.SubscribeGroup sourceItems : subscribeSections.top) {
                                        ArrayList<SubscribeItem> source = sourceItems.getSource();
                                        if (source != null) {
                                            SubscribeInfo subscribeInfo = new SubscribeInfo();
                                            subscribeInfo.timestamp = sourceItems.getId();
                                            subscribeInfo.title = sourceItems.getName();
                                            subscribeInfo.subscribed = sourceItems.getHasMore();
                                            subscribeInfo.subscriberCount = 1;
                                            subscribedItems.add(subscribeInfo);
                                            subscribeInfo = new SubscribeInfo();
                                            subscribeInfo.subscriberCount = 3;
                                            subscribeInfo.subscribedSources = source;
                                            subscribedItems.add(subscribeInfo);
                                        }
                                    }
                                }
                                // Each collapse category yields a title row with subscriberCount
                                // 1, then one row per group with subscriberCount 2 carrying its
                                // name, id and has_more. For example, a category with three groups
                                // adds four rows, and a category whose list is null is skipped.
                                if (subscribeSections.collapse != null && subscribeSections.collapse.size() > 0) {
                                    for (SubscribeModels.SubscribeCategory subscribeCategory : subscribeSections.collapse) {
                                        ArrayList<SubscribeModels.SubscribeGroup> categories = subscribeCategory.getCategory();
                                        if (categories == null) continue;
                                        SubscribeInfo firstItem = new SubscribeInfo();
                                        firstItem.title = subscribeCategory.getTitle();
                                        firstItem.subscriberCount = 1;
                                        subscribedItems.add(firstItem);
                                        for (index = 0; index < categories.size(); ++index) {
                                            SubscribeInfo subscribeInfo = new SubscribeInfo();
                                            subscribeInfo.title = categories.get(index).getName();
                                            subscribeInfo.timestamp = categories.get(index).getId();
                                            subscribeInfo.subscribed = categories.get(index).getHasMore();
                                            subscribeInfo.subscriberCount = 2;
                                            subscribedItems.add(subscribeInfo);
                                        }
                                    }
                                }
                                // Emitted only after the list is fully built, so notifyLoaded
                                // hands over the complete rows.
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                        } catch (Exception e1) {
                            // Network or parsing failures go to onError, and onCompleted on the
                            // following line is still called.
                            subscriber.onError(e1);
                        }
                        subscriber.onCompleted();
                    }
                };
                action.call((Subscriber<? super Boolean>) o);
            }
        }).subscribeOn(ThreadPoolUtils.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onNext(Object success) {
                        // A non-success response is reported as a load error.
                        if (Boolean.TRUE.equals(success)) {
                            // Passes the list to the listener and stores it in the manager, so the
                            // next load is served from the cache.
                            notifyLoaded(true);
                        } else if (listener != null) {
                            listener.onLoadError(new IllegalStateException("subscribe categories not loaded"));
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Hides loading after both true and false results.
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (listener != null) {
                            // notify the error
                            listener.onLoadError(throwable);
                        }
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    // With a null listener the list is neither delivered nor cached in the
                    // manager.
                    void notifyLoaded(Boolean success) {
                        if (listener != null) {
                            // update the cache held by manager
                            listener.onLoaded(subscribedItems);
                            subscriptionManager.setSubscribeItems(subscribedItems);
                        }
                    }
                });
    }

    /**
     * Sets each source in rows with subscriberCount 3 to 1 when its id is among the manager's
     * subscribed ids, and to 0 otherwise. With ids {5}, sources 5 and 7 become 1 and 0. Rows of
     * other kinds are left as they are.
     */
    private void markSubscribedSources(List<SubscribeInfo> items) {
        final Set<Long> ids = subscriptionManager.getSubscribedIds().keySet();
        for (SubscribeInfo item : items) {
            if (item.subscriberCount == 3) {
                for (SubscribeItem source : item.subscribedSources) {
                    boolean contains = ids.contains(source.getId());
                    source.setSubscribed(contains ? 1 : 0);
                }
            }
        }
    }

    /**
     * Receives the outcome of loadSubscriptions. onLoadError covers both thrown failures and a
     * non-success response.
     */
    public interface SubscribeListener {

        /**
         * called when loading the subscribe list fails
         *
         * @param throwable throwable
         */
        void onLoadError(Throwable throwable);

        /**
         * called with the loaded subscribe list
         *
         * @param subscribeInfoList result cached
         */
        void onLoaded(List<SubscribeInfo> subscribeInfoList);
    }
}
