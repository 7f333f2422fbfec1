/*
 * Loads and shows the follow list for one notification. loadPage fetches a page on a background
 * scheduler and folds it into the cached response: a latest-page load replaces the cache and an
 * earlier-page load appends to it. The result becomes a FollowStatusList that goes to the
 * controller on the main thread; on error a full-screen status or a footer status is set instead.
 * The min behot time of each page becomes the cursor for the next earlier-page request. A
 * follow-status listener added in the constructor edits the cached response, so stop must be
 * called to remove it, and bindStatusLayout must run before any load completes.
 */
package com.ss.android.application.article.notification.epoxy.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.notification.NotificationListResponse;
import com.ss.android.application.article.notification.NotificationStatus;
import com.ss.android.application.article.notification.epoxy.list.NotificationFooterLoadMoreListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.social.FollowStatusList;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.network.NetworkNotAvailableException;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Starts network requests for notification detail, listens for follow status changes,
 * and shows the notification details.
 */
public class FollowListPresenter {
    /**
     * Latest loads the newest page with no cursor; earlier loads the page before the current
     * minBehotTime.
     */
    public static final int LOAD_POSITION_LATEST_ITEM = 0;
    public static final int LOAD_POSITION_EARLIER_ITEM = 1;
    public static final String TAG = "FollowListPresenter";

    @BindView(com.ss.android.article.pagenewark.R.id.notification_status_image)
    ImageView mNotificationStatusImage;

    @BindView(com.ss.android.article.pagenewark.R.id.notification_status_text)
    TextView mNotificationStatusText;

    private Context context;
    private FollowListController controller;
    private NotificationListResponse response;
    private long maxBehotTime = 0;
    /**
     * Cursor sent as FeedApi.MAX_CURSOR_KEY for earlier-page requests; it is 0 until a first page
     * arrives.
     */
    private long minBehotTime = 0;
    private long msgId = 0;
    private int msgType = 0;
    private ViewGroup statusLayout;

    public FollowListPresenter(Context context, long msgId, int msgType, FollowListController controller) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.controller = controller;
        this.context = context;
        // Runs when the footer is bound with status 0: it rebuilds the models with the footer
        // status reset and then requests the earlier page.
        this.controller.setFooterLoadMoreListener(new NotificationFooterLoadMoreListener () {
          @Override
          public void onLoadMore() {
            if(!NetworkUtils.isNetworkAvailable(context)) {
              controller.setFooterStatus(1);
            }
            controller.setFooterStatus(0);
            controller.requestModelBuild();
            loadPage(LOAD_POSITION_EARLIER_ITEM);
          }
        });

        // From here until stop, SubscribeManager holds a reference to this presenter through the
        // listener.
        SubscribeManager.getInstance().addListener(subscribeListener);
    }

    public void stop() {
        SubscribeManager.getInstance().removeListener(subscribeListener);
    }

    public Observable<NotificationListResponse> fetchNotifications(long msg_id, int msg_type,
                                                             int loadPosition) {
        // The body runs once per subscription and, because of subscribeOn, on the background
        // scheduler, so each loadPage call sends its own request.
        return Observable.create(
                  new Observable.OnSubscribe() {
                      @Override
                      public void call(Object o) {
                          Subscriber<? super NotificationListResponse> subscriber =
                              (Subscriber) o;
                          // The offline case ends in NetworkNotAvailableException, which loadPage
                          // shows as the no-network status for the first page.
                          if (!NetworkUtils.isNetworkAvailable(context)) {
                              subscriber.onError(new NetworkNotAvailableException());
                              return;
                          }
                          try {
                              Map<String, Object> params = new HashMap<>();
                              params.put("msg_id", msg_id);
                              params.put("msg_type", msg_type);

                              // Example: the first page returns min_behot_time 1000, so the next
                              // earlier-page request sends 1000 as the max cursor.
                              switch (loadPosition) {
                                  case LOAD_POSITION_LATEST_ITEM:
                                      break;
                                  case LOAD_POSITION_EARLIER_ITEM:
                                      params.put(FeedApi.MAX_CURSOR_KEY, minBehotTime);
                                      break;
                              }
                              String resp = FeedApi.getInstance().getNotificationInfo(params);
                              ApiResponse<NotificationListResponse> response =
                                  GsonProvider.getGson().fromJson(resp,
                                      new TypeToken<ApiResponse<NotificationListResponse>>(){}.getType());
                              // Another message or missing data emits no page but still completes,
                              // so the observer gets neither onNext nor onError and the screen
                              // keeps its current state.
                              if (response != null &&
                                  "success".equals(response.message) &&
                                  response.getData() != null) {
                                  NotificationListResponse r = response.getData();
                                  // The cursor is updated before the page is emitted, so a
                                  // load-more that follows this page already uses the new value.
                                  updateBehotTime(r, loadPosition);
                                  subscriber.onNext(r);
                              }
                              subscriber.onCompleted();
                          } catch (Exception e) {
                              subscriber.onError(e);
                          }
                      }
                  }).subscribeOn(ThreadPoolUtils.backgroundScheduler());
    }

    public Observable<FollowStatusList> loadFollowList(long msgId, int msgType, int loadPosition) {
        // This map step comes before observeOn, so it runs on the background scheduler and changes
        // the cached response there.
        return fetchNotifications(msgId, msgType, loadPosition).map(
                (response) -> {
                    // Extract data from successful series of network responses
                    if (this.response == null) {
                        this.response = response;
                    } else {
                        switch (loadPosition) {
                            case LOAD_POSITION_LATEST_ITEM:
                                this.response = response;
                                break;
                            case LOAD_POSITION_EARLIER_ITEM:
                                this.response = this.response.mergeFrom(response, true);
                                break;

                        }
                    }
                    // The whole cached response is converted, so the controller always receives
                    // the full list.
                    return this.response.toFollowStatusList();
                });
    }

    public void loadPage(int loadPosition) {
        loadFollowList(msgId, msgType, loadPosition)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
                @Override
                public void onCompleted() {}

                @Override
                public void onNext(Object o) {
                    bindFollowList((FollowStatusList) o);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed first page shows a full-screen status, no network or no data. A
                    // failed earlier page only sets footer status 2 and rebuilds, so the rows
                    // already shown stay.
                    switch (loadPosition) {
                        case LOAD_POSITION_LATEST_ITEM:
                            if (e instanceof NetworkNotAvailableException) {
                                showStatus(NotificationStatus.NO_NETWORK);
                            } else {
                                showStatus(NotificationStatus.NO_DATA);
                            }
                            break;

                        case LOAD_POSITION_EARLIER_ITEM:
                            controller.setFooterStatus(2);
                            controller.requestModelBuild();
                            break;

                    }
                }

                private void bindFollowList(FollowStatusList response) {
                    // Setting status 0 again lets the next footer bind trigger another load-more.
                    controller.setFooterStatus(0);
                    controller.setFollowStatusList(response);
                    controller.requestModelBuild();

                    // An empty list shows the no-data status instead of hiding the status layout.
                    NotificationStatus status = response.items.size() == 0 ? NotificationStatus.NO_DATA :
                        NotificationStatus.HAS_DATA;
                    showStatus(status);
                }
            });
    }

    public void bindStatusLayout(ViewGroup statusLayout) {
        this.statusLayout = statusLayout;
        // Binds the status image and text found inside the given layout; showStatus needs them and
        // the layout itself.
        ButterKnife.bind(this, statusLayout);
    }

    /**
     * Latest sets both ends of the range; earlier moves only the min, so each load-more goes
     * further back.
     */
    private void updateBehotTime(NotificationListResponse response, int loadPosition) {
        switch (loadPosition) {
            case LOAD_POSITION_LATEST_ITEM:
                minBehotTime = response.mMinBehotTime;
                maxBehotTime = response.mMaxBehotTime;
                break;
            case LOAD_POSITION_EARLIER_ITEM:
                minBehotTime = response.mMinBehotTime;
                break;
        }
    }

    /**
     * HAS_DATA hides the layout. NOT_FOUND changes only the image and leaves the text set by an
     * earlier call.
     */
    private void showStatus(NotificationStatus status) {
        Logger.debug(TAG, "updateNotificationStatus: " + status);
        switch (status) {
            case HAS_DATA:
                statusLayout.setVisibility(View.GONE);
                break;
            case NOT_FOUND:
                statusLayout.setVisibility(View.VISIBLE);
                mNotificationStatusImage.setImageResource(com.ss.android.article.pagenewark.R.drawable.loading_404);
                break;
            case NO_DATA:
                statusLayout.setVisibility(View.VISIBLE);
                mNotificationStatusImage.setImageResource(
                    com.ss.android.article.pagenewark.R.drawable.pic_no_notification_notification);
                mNotificationStatusText.setText(com.ss.android.R.string.notification_status_empty);
                break;
            case NO_NETWORK:
                statusLayout.setVisibility(View.VISIBLE);
                mNotificationStatusImage.setImageResource(com.bytedance.mediachooser.R.drawable.not_network_loading);
                mNotificationStatusText.setText(com.ss.android.R.string.notification_status_no_network);
                break;
        }
    }

    private SubscribeEvents.SubscribeListener subscribeListener = new SubscribeEvents.SubscribeListener() {
        @Override
        public void onFollowStatusChanged(final long followId, final boolean isFollowed) {
            // Before the first page is cached there is nothing to update.
            if (response == null || response.mNotifications == null) return;
            boolean refresh = false;
            // Every item from the followed user is updated, since one user can appear in several
            // notifications. The change is made on the cached response, so later merges and
            // conversions keep it.
            for (NotificationListResponse.NotificationItem item : response.mNotifications) {
                if (item.mUser != null && item.mUser.mUserId == followId) {
                    item.mUser.mHasFollowed = isFollowed;
                    refresh = true;
                }
            }
            // The list is rebuilt only when at least one item matched the user.
            if (refresh) {
                controller.setFollowStatusList(response.toFollowStatusList());
                controller.requestModelBuild();
            }
        }
    };
}
