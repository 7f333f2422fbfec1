/*
 * Loads, merges and shows the notification list for the fragment. Each load builds an Observable
 * that, on an io thread, reads either the local cache or the server, parses the JSON and moves the
 * paging cursors. On the main thread it then merges the result into the held response, pushes it
 * to the controller and updates the status view. The cursors and held data are shared by all
 * loads, so their order matters. It also posts read marks in batches and keeps follow state in
 * sync through a SubscribeManager listener.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.settings.AppSettingsHolder;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.notification.NotificationListResponse;
import com.ss.android.application.article.notification.NotificationLoadCallback;
import com.ss.android.application.article.notification.NotificationReadRequest;
import com.ss.android.application.article.notification.NotificationStatus;
import com.ss.android.application.article.notification.SeverErrorException;
import com.ss.android.application.article.notification.epoxy.EpoxyException;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeEvents.SubscribeListener;
import com.ss.android.i18n.cache.LocalCache;
import com.ss.android.i18n.cache.base.Cache;
import com.ss.android.network.NetworkNotAvailableException;
import com.ss.android.network.threadpool.ThreadPoolSchedulers;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class NotificationPresenter {

  public static final String logTag = NotificationPresenter.class.getSimpleName();

  public interface RetryListener {
    void onRetry();
  }

  /**
   * ON_INITIALIZE replaces the held list, while ON_REFRESH and ON_LOAD_MORE merge into it and each
   * move one cursor.
   */
  public static final int ON_INITIALIZE = 0;
  public static final int ON_REFRESH = 1;
  public static final int ON_LOAD_MORE = 2;
  // loads the cached list instead of requesting the server
  public static final int ON_STATUS_CHANGE = 3;

  private final Context context;
  private final NotificationController controller;
  private RetryListener retryListener;
  @BindView(com.ss.android.article.pagenewark.R.id.notification_status_image)
  ImageView mNotificationStatusImage;
  @BindView(com.ss.android.article.pagenewark.R.id.notification_status_text)
  TextView mNotificationStatusText;
  @BindView(com.ss.android.article.pagenewark.R.id.page_placeholder)
  View netWorkStatusLayout;

  private ViewGroup statusContainer;
  /**
   * Result of all loads so far. It is null until the first successful load, which is stored as is
   * whatever its type.
   */
  private NotificationListResponse data;
  /**
   * Refresh sends this cursor as the min cursor, and load more sends loadMoreCursor as the max
   * cursor. For example, after an initial load with min 100 and max 200, refresh asks from 200 and
   * load more from 100.
   */
  private long refreshCursor = 0; // max_time
  private long loadMoreCursor = 0; // min_time

  /**
   * Holds the raw JSON of the last initial or refresh response under the key "notification",
   * expiring after 7 days.
   */
  private Cache cache = new LocalCache.Builder()
      .init(BaseApplication.getInstance2(), "notification")
      .expireSeconds((int) TimeUnit.DAYS.toSeconds(7))
      .build();

  public NotificationPresenter(Context context, NotificationController controller,
      RetryListener retryListener) {
    this.context = context;
    this.controller = controller;
    this.retryListener = retryListener;
    // A footer retry click sets the footer to loading, starts a load-more and rebuilds the models
    // so the footer state appears at once.
    controller.setFooterLoadMoreListener(new NotificationFooterLoadMoreListener() {
      @Override
      public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
          controller.setFooterStatus(1);
        }
        controller.setFooterStatus(0);
        loadNotifications(ON_LOAD_MORE);
        controller.requestModelBuild();
      }
    });
    // Registered here and removed only in unsubscribe, so each presenter must be unsubscribed to
    // stop receiving follow changes.
    SubscribeManager.getInstance().addListener(followListener);
  }

  public void unsubscribe() {
    SubscribeManager.getInstance().removeListener(followListener);
    retryListener = null;
  }

  /**
   * ButterKnife binds the status image, text and placeholder from this container and wires the
   * placeholder click to onClickRetry. updateStatus needs these views.
   */
  public void bindStatusView(ViewGroup statusContainer) {
    this.statusContainer = statusContainer;
    ButterKnife.bind(this, statusContainer);
  }

  public void loadNotifications(int loadType) {
    loadNotificationsWithCallback(loadType, null);
  }

  /**
   * Results arrive on the main thread. The callback may be null; otherwise it gets onComplete
   * after a successful emission and onError on any failure.
   */
  public void loadNotificationsWithCallback(final int loadType,
      final NotificationLoadCallback callback) {
    createLoadObservable(loadType)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<NotificationListResponse>() {

          @TargetApi(7)
          @Override
          public void onNext(NotificationListResponse response) {
            // After the first result, ON_STATUS_CHANGE has no case here, so a cached response
            // arriving once data is held only re-sets the unchanged list.
            if (data == null) {
              data = response;
            } else {
              switch (loadType) {
                case ON_INITIALIZE:
                  data = response;
                  break;
                case ON_REFRESH:
                  data = data.mergeFrom(response, false);
                  break;
                case ON_LOAD_MORE:
                  data = data.mergeFrom(response, true);
                  break;
              }
            }
            controller.setNotificationList(data);
            controller.requestModelBuild();
            // An empty merged list shows the empty state, and any item hides the status container.
            updateStatus(data.mNotifications.size() == 0 ? NotificationStatus.NO_DATA
                : NotificationStatus.HAS_DATA);
          }

          @Override
          public void onCompleted() {
            if (callback != null) {
              callback.onComplete();
            }
          }

          @Override
          public void onError(Throwable e) {
            boolean isEpoxyError = e instanceof EpoxyException;
            // Only an initial load changes the status view on failure. Refresh and cached loads
            // leave the list and status as they were, and load more shows the footer's
            // network-error state (code 2).
            switch (loadType) {
              case ON_INITIALIZE:
                if ((e instanceof NetworkNotAvailableException)) {
                  updateStatus(NotificationStatus.NO_NETWORK);
                } else if (e instanceof SeverErrorException) {
                  updateStatus(NotificationStatus.SEVER_ERROR);
                } else {
                  updateStatus(NotificationStatus.NO_DATA);
                }
                break;
              case ON_REFRESH:
                break;
              case ON_LOAD_MORE:
                controller.setFooterStatus(2);
                controller.requestModelBuild();
                break;
            }
            if (callback != null) {
              callback.onError(e);
            }
          }
        });
  }

  private Observable<NotificationListResponse> createLoadObservable(final int loadType) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override
      public void call(Object o) {
        // The raw OnSubscribe passes the subscriber as an untyped argument, so it is cast back
        // here.
        emitNotifications((Subscriber<? super NotificationListResponse>) (o));
      }

      public void emitNotifications(Subscriber<? super NotificationListResponse> subscriber) {
        // The network check comes before the cache read, so without a network even
        // ON_STATUS_CHANGE fails with NetworkNotAvailableException and the cache is never read.
        if (!NetworkUtils.isNetworkAvailable(context)) {
          subscriber.onError(new NetworkNotAvailableException());
          return;
        }
        // Puts the footer in its loading state before any request.
        controller.setFooterStatus(0);

        String response = null;
        Map<String, Object> query = new ArrayMap<>();

        // Initial loads send no cursor, and ON_STATUS_CHANGE needs no query because it reads the
        // cache.
        switch (loadType) {
          case ON_INITIALIZE: {
            Logger.d(logTag, "loadType: initial");
            break;
          }
          case ON_REFRESH: {
            query.put(FeedApi.MIN_CURSOR_KEY, refreshCursor);
            Logger.d(logTag, "loadType: refresh " + refreshCursor);
            break;
          }
          case ON_LOAD_MORE: {
            query.put(FeedApi.MAX_CURSOR_KEY, loadMoreCursor);
            Logger.d(logTag, "loadType: load more " + loadMoreCursor);
            break;
          }
        }
        try {
          if (loadType == ON_STATUS_CHANGE) {
            response = (String) cache.get("notification");

          } else {
            response = FeedApi.getInstance().getNotificationList(query, buildFilters());
          }
        } catch (Exception e) {
          subscriber.onError(e);
          return;
        }
        Logger.d(logTag, "doLoadNotifications: " + response);
        // Cache and server both yield the same API envelope JSON, so one parse serves both. Gson
        // returns null for a null string, which lands in the error branch below.
        ApiResponse<NotificationListResponse> listResponse = GsonProvider.getGson()
            .fromJson(response, new TypeToken<ApiResponse<NotificationListResponse>>() {
            }.getType());
        // A missing envelope, a message other than "success" or missing data all count as a server
        // error. A null envelope is reported to Crashlytics only for non-cache loads.
        if (listResponse == null || !"success".equals(listResponse.message)
            || listResponse.getData() == null) {
          subscriber.onError(new SeverErrorException());
          if (listResponse == null) {
            if (loadType != ON_STATUS_CHANGE) {
              Crashlytics.logException(new Exception("NotificationList error: "
                  + listResponse + " " + response));
            }
          } else {
            Crashlytics.logException(new Exception("NotificationList error: "
                + listResponse.message + " " + listResponse.getData()));
          }
        } else {
          NotificationListResponse ret = listResponse.getData();
          // Only successful initial and refresh responses are cached, so load-more pages never
          // overwrite the cached first page.
          if (loadType == ON_REFRESH || loadType == ON_INITIALIZE) {
            cache.put("notification", response);
          }
          // Cursors move on the io thread before onNext, so they already reflect this page when
          // the main thread merges it.
          updateCursors(ret, loadType);
          subscriber.onNext(ret);
        }
        subscriber.onCompleted();
      }
    })
        .subscribeOn(ThreadPoolSchedulers.ioScheduler());
  }

  /**
   * Builds {"filters":[...]} with one fixed type code for each notification setting that is
   * disabled. With all five enabled the array is empty; with only comment and media disabled it is
   * [40, 43].
   */
  public static JsonObject buildFilters() {
    JsonObject businessFilter = new JsonObject();

    JsonArray filters = new JsonArray();
    if (!AppSettingsHolder.getInstance().followNotifySetting.isEnabled()) {
      filters.add(101);
    }
    if (!AppSettingsHolder.getInstance().systemNotifySetting.isEnabled()) {
      filters.add(32);
    }
    if (!AppSettingsHolder.getInstance().commentNotifySetting.isEnabled()) {
      filters.add(40);
    }
    if (!AppSettingsHolder.getInstance().repostNotifySetting.isEnabled()) {
      filters.add(100);
    }
    if (!AppSettingsHolder.getInstance().mediaNotifySetting.isEnabled()) {
      filters.add(43);
    }
    businessFilter.add("filters", filters);
    return businessFilter;
  }

  private void updateStatus(NotificationStatus status) {
    Logger.d(logTag, "updateNotificationStatus: " + status);
    switch (status) {
      case NO_DATA:
        mNotificationStatusText.setText(com.ss.android.R.string.notification_status_empty);
        statusContainer.setVisibility(View.VISIBLE);
        break;
      case HAS_DATA:
        statusContainer.setVisibility(View.GONE);
        break;
      case NO_NETWORK:
        mNotificationStatusText.setText(com.ss.android.R.string.notification_status_no_network);
        statusContainer.setVisibility(View.VISIBLE);
        break;
      // Shows the container without changing its text.
      case NOT_FOUND:
        statusContainer.setVisibility(View.VISIBLE);
        break;
      case SEVER_ERROR:
        // A server error shows the error text and retry placeholder only when the controller has
        // nothing to show.
        if (controller != null && controller.isEmpty()) {
          mNotificationStatusText.setText(com.ss.android.R.string.ss_error_network_error);
          statusContainer.setVisibility(View.VISIBLE);
          netWorkStatusLayout.setVisibility(View.VISIBLE);
        }
        break;
      default:
        break;
    }
  }

  /**
   * An initial load sets both cursors from the page's bounds. Refresh moves only the upper cursor
   * and load more only the lower one, so fetching newer items and paging back stay independent;
   * cached loads move neither.
   */
  private void updateCursors(NotificationListResponse response, int loadType) {
    switch (loadType) {
      case ON_INITIALIZE:
        loadMoreCursor = response.mMinBehotTime;
        refreshCursor = response.mMaxBehotTime;
        break;
      case ON_REFRESH:
        refreshCursor = response.mMaxBehotTime;
        break;
      case ON_LOAD_MORE:
        loadMoreCursor = response.mMinBehotTime;
        break;
    }
    Logger.d(logTag, "update Cursor" + refreshCursor + " " + loadMoreCursor);
  }

  public void markNotificationsRead() {
    // posts the ids of notifications with status 2 to the server in batches
    if (data != null) {
      // Does nothing before the first successful load. Ids are collected on the work scheduler and
      // each batch is posted on the io scheduler; replies are not inspected, and only errors
      // reaching the subscriber are logged.
      getUnreadIds()
          .observeOn(ThreadPoolSchedulers.ioScheduler())
          .flatMap(new Func1<List<Long>, Observable<ApiResponse>>() {
            @Override
            public Observable<ApiResponse> call(List<Long> unreadIds) {
              for (int i = 0; i < unreadIds.size(); i++) {
                Logger.d(logTag, "postNotificationRead onNext: " + unreadIds.get(i));
              }
              NotificationReadRequest request = new NotificationReadRequest(unreadIds);
              String response = null;
              try {
                response = FeedApi.getInstance().postNotificationRead(request);
              } catch (Exception e) {
              }
              return Observable
                  .just(GsonProvider.getGson().fromJson(response, ApiResponse.class));
            }
          }).subscribe(new Subscriber<ApiResponse>() {
            @Override
            public void onNext(ApiResponse apiResponse) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
              Logger.d(logTag, "postNotificationRead onError: " + e);
            }
          });
    }
  }

  @OnClick(com.ss.android.article.pagenewark.R.id.page_placeholder)
  public void onClickRetry() {
    // The listener is null after unsubscribe, so a tap on a destroyed screen does nothing.
    if (retryListener != null) {
      retryListener.onRetry();
    }
  }

  /**
   * Emits the message ids of status-2 items in lists of at most 300, and each list is posted as
   * its own request. For example, 650 such items give lists of 300, 300 and 50.
   */
  private Observable<List<Long>> getUnreadIds() {
    return Observable.from(data.mNotifications)
        .subscribeOn(ThreadPoolSchedulers.workScheduler())
        .filter(new Func1<NotificationListResponse.NotificationItem, Boolean>() {
          @Override
          public Boolean call(NotificationListResponse.NotificationItem item) {
            return item.mStatus == 2;
          }
        })
        .map(
            new Func1<NotificationListResponse.NotificationItem, Long>() {
              @Override
              public Long call(NotificationListResponse.NotificationItem item) {
                return item.mMsgId;
              }
            })
        .buffer(300)
        .asObservable();
  }

  /**
   * For a follow change, sets mHasFollowed on every held item from that user and rebuilds the
   * models once if any item matched; with no held data it does nothing.
   */
  private SubscribeListener followListener = new SubscribeListener() {
    @Override
    public void onFollowChanged(long userId, boolean isSubcribe) {
      if (data == null || data.mNotifications == null) {
        return;
      }
      boolean needRebuild = false;
      for (NotificationListResponse.NotificationItem item : data.mNotifications) {
        if (item.mUser != null && item.mUser.mUserId == userId) {
          item.mUser.mHasFollowed = isSubcribe;
          needRebuild = true;
        }
      }
      if (needRebuild) {
        controller.requestModelBuild();
      }
    }
  };
}
