/*
 * Loads lists of followed or following users, page by page from the network or all at once from
 * the local SubscribeManager, into one shared list. The three network loaders share cursor and
 * hasMore: each sends the current cursor, and on a successful response overwrites both and appends
 * only users whose id is not yet in the list. Work runs on a background scheduler, and results
 * reach SourcesCallback on the main thread, with showLoading/hideLoading sent to ViewCallback
 * around each load. The constructor registers this object with the SubscribeManager singleton, and
 * unregister must be called to remove it. updateFollow passes follow changes to that singleton and
 * reports each follow attempt's result as an event.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.subscribe.SubscribeModels.ProfilePage;
import com.ss.android.application.article.subscribe.SubscribeModels.SourcePage;
import com.ss.android.application.subscribe.SubscribeActions.UpdateCallback;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.application.subscribe.SubscribeEvents.SubscribeListener;
import com.ss.android.buzz.event.RtEvents.RtFollowResult;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SubscribeManager2 implements SubscribeListener {

  private static final String TAG = "k";

  /**
   * The single list every loader appends to and hands to SourcesCallback. The background load
   * threads change it, and callers receive this same list, not a copy, so it is synchronized and
   * the loaders hold its lock while they filter and append a page.
   */
  private List<SubscribeItem> subscriptions;
  /**
   * The SubscribeManager singleton that this object listens to, and the source of the local
   * subscription map.
   */
  private SubscribeManager followManager;

  private BatchActionHelper batchActionManager;
  private ViewCallback viewCallback;
  private EventParams statTracker;
  private Context context;
  /**
   * Paging position sent with every network request; 0 asks for the first page. It is written on
   * the background thread and read on the caller's thread, hence volatile.
   */
  private volatile long cursor = 0;
  /**
   * Number of items asked for per request.
   */
  private int pageSize = 20;
  /**
   * Starts true so the first load runs; each successful response overwrites it, and while it is
   * false the loaders return without any callback.
   */
  private volatile boolean hasMore = true;
  private boolean dataChanged;

  public interface ViewCallback {
    void showLoading();
    void hideLoading();
    void onLoadingChanged(boolean loading);
    void onHasMoreChanged(boolean hasMore);
    void onCursorUpdated(long cursor);
  }

  public interface SourcesCallback {

    void onSourcesLoaded(List<SubscribeItem> sources);

    void onError(Throwable throwable);
  }

  /**
   * The loader list is wrapped with Collections.synchronizedList because it is filled on
   * background threads.
   */
  public SubscribeManager2(Context context,
      EventParams statTracker,
      ViewCallback viewCallback) {
    this.subscriptions = Collections.synchronizedList(new ArrayList<SubscribeItem>());
    this.dataChanged = false;
    this.statTracker = statTracker;
    this.viewCallback = viewCallback;

    batchActionManager = new BatchActionHelper(context, AppData.getInstance());
    followManager = SubscribeManager.getInstance();
    followManager.register(this);

    // reportFollowResult uses this application context; BatchActionHelper above received the
    // context as passed in.
    this.context = context.getApplicationContext();
  }

  @Override
  public void onFollowStateChanged(long userid, boolean isFollowed) {
    viewCallback.onCursorUpdated(userid);
    viewCallback.onHasMoreChanged(!followManager.isEmpty());
    dataChanged = true;
  }

  public void unregister() {
    followManager.unregister(this);
  }

  public boolean hasMore() {
    return hasMore;
  }

  /**
   * Only follow attempts are reported, not unfollows. Any exception thrown while reporting success
   * is swallowed, so it never escapes the update callback.
   */
  public void updateFollow(final boolean follow, SubscribeItem item) {
    SubscribeManager.getInstance().updateSubscription(follow, item, new UpdateCallback() {
      @Override
      public void onUpdateResult(boolean success, long userId, boolean isMyself) {
        try {
          if (follow) {
            reportFollowResult(success, false);
          }
        } catch (Exception e) {
        }
      }

      @Override
      public void onUpdateFailed() {
        ToastUtils.showResText(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
        if (follow) {
          reportFollowResult(false, true);
        }
      }
    });
  }

  /**
   * Fetches one page of sources for a category. If hasMore is false it returns without calling
   * back or showing loading.
   */
  public void loadFeedCategory(long categoryId, SourcesCallback callback) {
    if (!hasMore()) {
      return;
    }

    Logger.debug(TAG, "HasMore is " + hasMore());

    if (this.viewCallback != null) {
      viewCallback.showLoading();
    }

    Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        try {
          Map<String, Object> args = new HashMap<>();
          args.put("category_id", categoryId);
          args.put("cursor", cursor);
          args.put("count", pageSize);

          String rawData = FeedApi.getInstance().getSubscribeMediasByCategory(args);
          // The anonymous TypeToken subclass keeps the generic type ApiResponse<SourcePage>, so
          // Gson can build the nested page object.
          ApiResponse<SourcePage> httpResult = GsonProvider.getGson()
              .fromJson(rawData, new TypeToken<ApiResponse<SourcePage>>() {
              }.getType());

          // Anything but a non-null response whose message is "success" and that carries data
          // counts as a failed page. Paging state is left alone and the callback receives null.
          if (httpResult != null && "success".equals(httpResult.message) && httpResult.getData() != null) {
            SourcePage sourcePage = httpResult.getData();
            hasMore = sourcePage.has_more;
            cursor = sourcePage.next_cursor;
            // The filter and the append happen under the list's lock, so two overlapping loads
            // cannot both add the same user.
            synchronized (subscriptions) {
              List<SubscribeItem> ret =
                  filterDuplicates(subscriptions, sourcePage.source);
              if (ret != null) {
                subscriptions.addAll(ret);
              }
            }
            subscriber.onNext(true);
          } else {
            subscriber.onNext(false);
          }
        } catch (Exception e) {
          subscriber.onError(e);
        }

        subscriber.onCompleted();
      }
    }).subscribeOn(ThreadPoolUtils.getIoScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {

          @Override
          public void onCompleted() {
            if (viewCallback != null) {
              viewCallback.hideLoading();
            }
          }

          @Override
          public void onError(Throwable e) {
            if (callback != null) {
              callback.onError(e);
            }
            if (viewCallback != null) {
              viewCallback.hideLoading();
            }
          }

          @Override
          public void onNext(Boolean b) {
            if (callback != null) {
              // On success the callback gets the shared list itself, holding every page loaded so
              // far, not only the new page.
              callback.onSourcesLoaded(b ? subscriptions : null);
            }
          }
        });
  }

  public void loadSources(long userId, SourcesCallback callback, boolean forceReload) {
    loadUserSources(userId, callback, forceReload, true);
  }

  /**
   * forceReload skips the hasMore check and restarts from cursor 0 with an empty list; hasMore is
   * not reset here but is overwritten by the response. showLoading controls only the showLoading
   * call; hideLoading is always sent when the load ends.
   */
  public void loadUserSources(long userId, SourcesCallback callback, boolean forceReload, boolean showLoading) {
    if (!hasMore() && !forceReload) {
      return;
    }

    if (forceReload) {
      cursor = 0;
      subscriptions.clear();
    }

    if (this.viewCallback != null && showLoading) {
      viewCallback.showLoading();
    }

    Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        try {
          Map<String, Object> args = new HashMap<>();
          args.put("user_id", userId);
          args.put("cursor", cursor);
          args.put("count", pageSize);

          String rawData = FeedApi.getInstance().getFollowingList(args);
          ApiResponse<ProfilePage> httpResult = GsonProvider.getGson()
              .fromJson(rawData, new TypeToken<ApiResponse<ProfilePage>>() {}.getType());

          if (httpResult != null && "success".equals(httpResult.message) && httpResult.getData() != null) {
            ProfilePage profilePage = httpResult.getData();
            hasMore = profilePage.hasMore;
            cursor = profilePage.cursor;
            synchronized (subscriptions) {
              List<SubscribeItem> ret =
                  filterDuplicates(subscriptions,
                      convertProfiles(profilePage.data));
              if (ret != null) {
                subscriptions.addAll(ret);
              }
            }
            subscriber.onNext(true);
          } else {
            subscriber.onNext(false);
          }
        } catch (Exception e) {
          subscriber.onError(e);
        }

        subscriber.onCompleted();
      }
    }).subscribeOn(ThreadPoolUtils.getIoScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {

          @Override
          public void onCompleted() {
            if (viewCallback != null) {
              viewCallback.hideLoading();
            }
          }

          @Override
          public void onError(Throwable e) {
            if (callback != null) {
              callback.onError(e);
            }
            if (viewCallback != null) {
              viewCallback.hideLoading();
            }
          }

          @Override
          public void onNext(Boolean b) {
            if (callback != null) {
              callback.onSourcesLoaded(b ? subscriptions : null);
            }
          }
        });
  }

  /**
   * Loads the next page with a loading indicator, or does nothing once hasMore is false.
   */
  public void loadMoreSources(long userId, SourcesCallback callback) {
    loadSources(userId, callback, false);
  }

  /**
   * Same paging flow as loadUserSources but against the follower endpoint and without a reset
   * option. It reads and moves the same cursor, so starting it mid-way through another listing
   * continues from that listing's position.
   */
  public void loadFollowingUsers(long userId, SourcesCallback callback) {
    if (!hasMore()) {
      return;
    }

    if (this.viewCallback != null) {
      viewCallback.showLoading();
    }

    Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        try {
          Map<String, Object> args = new HashMap<>();
          args.put("user_id", userId);
          args.put("cursor", cursor);
          args.put("count", pageSize);

          String rawData = FeedApi.getInstance().getFollowerList(args);
          ApiResponse<ProfilePage> httpResult = GsonProvider.getGson()
              .fromJson(rawData, new TypeToken<ApiResponse<ProfilePage>>() {}.getType());

          if (httpResult != null && "success".equals(httpResult.message) && httpResult.getData() != null) {
            ProfilePage profilePage = httpResult.getData();
            hasMore = profilePage.hasMore;
            cursor = profilePage.cursor;
            synchronized (subscriptions) {
              List<SubscribeItem> ret = filterDuplicates(subscriptions,
                  convertProfiles(profilePage.data));
              if (ret != null) {
                subscriptions.addAll(ret);
              }
            }
            subscriber.onNext(true);
          } else {
            subscriber.onNext(false);
          }
        } catch (Exception e) {
          subscriber.onError(e);
        }

        subscriber.onCompleted();
      }
    }).subscribeOn(ThreadPoolUtils.getIoScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {

          @Override
          public void onCompleted() {
            if (viewCallback != null) {
              viewCallback.hideLoading();
            }
          }

          @Override
          public void onError(Throwable e) {
            if (callback != null) {
              callback.onError(e);
            }
            if (viewCallback != null) {
              viewCallback.hideLoading();
            }
          }

          @Override
          public void onNext(Boolean b) {
            if (callback != null) {
              callback.onSourcesLoaded(b ? subscriptions : null);
            }
          }
        });
  }

  @Nullable
  private List<SubscribeItem> convertProfiles(List<ProfileInfoModel> profileInfoModels) {
    if (profileInfoModels == null || profileInfoModels.size() == 0) {
      return null;
    }

    List<SubscribeItem> list = new ArrayList<>();
    long selfId = AccountManager2.getInstance().getUserId();
    for (int i = 0; i < profileInfoModels.size(); i++) {
      SubscribeItem item = new SubscribeItem();
      item.setName(profileInfoModels.get(i).getName());
      item.setUserId(profileInfoModels.get(i).getUserId());
      item.setFollowing(profileInfoModels.get(i).getIsFollowing() ? 1 : 0);
      item.setAvatarUrl(profileInfoModels.get(i).getAvatarUrl());
      item.setDescription(profileInfoModels.get(i).getDescription());
      item.setHideFollowButton(profileInfoModels.get(i).getHideFollowButton());
      item.setVerify(profileInfoModels.get(i).getVerify());
      list.add(item);
      if (selfId == profileInfoModels.get(i).getUserId()) {
        item.setMyself(1);
      }
    }
    return list;
  }

  /**
   * Rebuilds the shared list from the local subscription map instead of the network, and leaves
   * cursor and hasMore untouched.
   */
  public void loadLocalSubscriptions(final SourcesCallback callback) {
    if (viewCallback != null) {
      viewCallback.showLoading();
    }
    Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        try {
          subscriptions.clear();
          List<SubscribeItem> es = new ArrayList<>();

          if (followManager.getSubscribeMap() != null) {
            for (Map.Entry<Long, SubscribeItem> e : followManager.getSubscribeMap().entrySet()) {
              SubscribeItem item = e.getValue();
              // Entries need a positive user id and a non-empty name to be kept, and each kept one
              // is marked as followed because it comes from the subscription map.
              if (item.getUserId() > 0L && !TextUtils.isEmpty(item.getName())) {
                item.setFollowing(1);
                es.add(item);
              }
            }
          }
          subscriptions.addAll(es);
          // When no entry qualifies, onNext is never emitted, so SourcesCallback gets no call at
          // all; only hideLoading runs.
          if (!subscriptions.isEmpty()) {
            subscriber.onNext(true);
          }
        } catch (Exception e) {
          subscriber.onError(e);
        }

        subscriber.onCompleted();
      }
    }).subscribeOn(ThreadPoolUtils.getCpuScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {

          @Override
          public void onCompleted() {
            if (viewCallback != null) {
              viewCallback.hideLoading();
            }
          }

          @Override
          public void onError(Throwable e) {
            if (callback != null) {
              callback.onError(e);
            }

            if (viewCallback != null) {
              viewCallback.hideLoading();
            }
          }

          @Override
          public void onNext(Boolean b) {
            if (callback != null) {
              callback.onSourcesLoaded(b ? subscriptions : null);
            }
          }
        });
  }

  /**
   * Writes login_status (1 or 0), is_banned (1 or 0) and follow_result into the shared statTracker
   * and sends it as a follow-result event. Later reports overwrite these same keys.
   */
  private void reportFollowResult(boolean success, boolean isBanned) {
    String result = success ? "success" : "fail";
    final boolean isLogin = AccountManager2.getInstance().isLoggedIn();
    int status = isLogin ? 1 : 0;

    statTracker.putInt("login_status", status);
    statTracker.putInt("is_banned", isBanned?1:0);
    statTracker.putString("follow_result", result);
    EventReporter.report(context, new RtFollowResult(statTracker));
  }

  // Returns the items of addItems whose user id is not yet in allItems.
  @Nullable
  private List<SubscribeItem> filterDuplicates(List<SubscribeItem> allItems, List<SubscribeItem> addItems) {
    // Returns null for a null or empty addItems, and addItems itself, not a copy, when allItems is
    // null or empty. Otherwise it copies addItems and removes each item whose id matches one in
    // allItems; the new items are not compared with each other. Example: allItems ids {1, 2} and
    // addItems ids {2, 3, 3} give {3, 3}.
    if (addItems == null || addItems.isEmpty()) {
      return null;
    }

    if (allItems == null || allItems.isEmpty()) {
      return addItems;
    }
    List<SubscribeItem> addList = new ArrayList<>(addItems);
    Iterator<SubscribeItem> iterator = addList.iterator();

    while (iterator.hasNext()) {
      SubscribeItem addItem = iterator.next();
      for (SubscribeItem e : allItems) {
        if (e.getUserId() == addItem.getUserId()) {
          iterator.remove();
          break;
        }
      }
    }
    return addList;
  }
}
