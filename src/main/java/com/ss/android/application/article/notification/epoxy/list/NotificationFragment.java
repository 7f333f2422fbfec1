/*
 * Hosts the notification list screen: a swipe-to-refresh wrapper around a RecyclerView whose
 * adapter comes from a NotificationController, with a NotificationPresenter that loads data,
 * drives the status view and marks items read. onViewCreated binds the views and builds the
 * controller, then the presenter. onResume starts the first load once per view, onPause posts read
 * marks, and onDestroyView detaches the presenter so the next view gets a fresh one. Every load
 * path stops the refresh spinner when it ends, and a successful load also scrolls back to the top.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.article.notification.NotificationLoadCallback;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.recyclerview.SpaceItemDecoration;
import com.ss.android.utils.app.ActivityRouter;

import org.json.JSONObject;

public class NotificationFragment extends BaseFragment {

  private NotificationPresenter presenter;
  private NotificationController controller;
  /**
   * Read from the "detail_source" argument, with an empty string as the default. It stays null
   * when the fragment has no arguments and is then passed on as null in the ext JSON.
   */
  private String detailSource;
  @BindView(com.ss.android.article.pagenewark.R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(com.ss.android.article.pagenewark.R.id.notification_status_layout)
  ViewGroup statusLayout;
  @BindView(com.ss.android.article.pagenewark.R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;
  /**
   * Stays true only until the first onResume after a view is created, so the list is loaded once
   * per view rather than on every resume.
   */
  private boolean needLoad = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.notification_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments() != null) {
      detailSource = getArguments().getString("detail_source", "");
    }
    // Binding must come first, since every following step uses the injected views.
    ButterKnife.bind(this, view);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A user pull fetches newer items with ON_REFRESH. The callback stops the spinner in both
        // outcomes but scrolls to the top only on success.
        presenter.loadNotificationsWithCallback(NotificationPresenter.ON_REFRESH,
            new NotificationLoadCallback() {
              @Override
              public void onComplete() {
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.smoothScrollToPosition(0);
              }

              @Override
              public void onError(Throwable throwable) {
                swipeRefreshLayout.setRefreshing(false);
              }
            });
      }
    });
    // Picks the spinner background and arrow colors by the feature flag; each branch sets both.
    if (AppFeatureCheck.isEnabled()) {
      swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
          getResources().getColor(com.ss.android.media.R.color.C7_test));
      swipeRefreshLayout.setColorSchemeColors(
          getResources().getColor(com.ss.milevik.image.R.color.white));
    } else {
      swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
          getResources().getColor(com.ss.android.media.R.color.c6));
      swipeRefreshLayout.setColorSchemeColors(
          getResources().getColor(com.ss.android.media.R.color.text_color_on_background));
    }
    // A refresh fires only after 300 px of pull distance. Size 1 is SwipeRefreshLayout's DEFAULT
    // size constant.
    swipeRefreshLayout.setDistanceToTriggerSync(300);
    swipeRefreshLayout.setSize(1);
    swipeRefreshLayout.setEnabled(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // The controller must exist before the presenter, because the presenter's constructor
    // registers the footer load-more listener on it.
    controller = new NotificationController(getContext(), eventParamHelper);
    controller.setExtJson(buildExtJson());
    recyclerView.setAdapter(controller.getAdapter());
    recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));
    presenter = new NotificationPresenter(getContext(),
        controller,
        new NotificationPresenter.RetryListener() {
          @Override
          public void onRetry() {
            reloadNotifications();
            swipeRefreshLayout.setRefreshing(true);
          }
        });
    // Must follow presenter creation, because the presenter's status updates write to the views
    // bound here.
    presenter.bindStatusView(statusLayout);
    this.setClickSource("click_message", true);
    this.eventParamHelper.put("comment_click_by", "click_message");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removes the presenter's follow listener and drops its retry listener. Resetting needLoad
    // makes the next view load again on its first resume.
    presenter.unsubscribe();
    needLoad = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Later resumes of the same view skip loading; only a pull, a retry or loadNotifications
    // fetches again.
    if (needLoad) {
      swipeRefreshLayout.setRefreshing(true);
      reloadNotifications();
      needLoad = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Each pause sends read marks for the list held at that moment.
    markAsRead();
  }

  private void markAsRead() {
    presenter.markNotificationsRead();
  }

  // shows the cached list first, then loads the list from the server
  private void reloadNotifications() {
    // Both requests run on the presenter's io scheduler and either callback turns the spinner off.
    // The spinner therefore stops as soon as the first of the two finishes, even when that is a
    // failed cache read.
    presenter.loadNotificationsWithCallback(NotificationPresenter.ON_STATUS_CHANGE,
        new NotificationLoadCallback() {
          @Override
          public void onComplete() {
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.smoothScrollToPosition(0);
          }

          @Override
          public void onError(Throwable throwable) {
            swipeRefreshLayout.setRefreshing(false);
          }
        });
    presenter.loadNotificationsWithCallback(NotificationPresenter.ON_INITIALIZE,
        new NotificationLoadCallback() {
          @Override
          public void onComplete() {
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.smoothScrollToPosition(0);
          }

          @Override
          public void onError(Throwable throwable) {
            swipeRefreshLayout.setRefreshing(false);
          }
        });
  }

  private JSONObject buildExtJson() {
    // Returns {"View":"Message"} with the detail source appended. If appending throws, the plain
    // {"View":"Message"} object built first is returned.
    JSONObject ret = null;
    try {
      ret = buildSourceJson(true);
      ret = ActivityRouter.appendDetailSource(ret, getDetailSource());
    } catch (Exception ex) {
    }
    return ret;
  }

  private String getDetailSource() {
    return detailSource;
  }

  /**
   * isView picks the key: true gives {"View":"Message"}, false gives {"Source":"Message"}.
   */
  private JSONObject buildSourceJson(boolean isView) {
    JSONObject ret = new JSONObject();
    try {
      ret.put(isView ? "View" : "Source", "Message");

    } catch (Exception ex) {
    }

    return ret;
  }

  /**
   * Loads with any presenter load type, using the same spinner and scroll-to-top handling as a
   * pull refresh. onViewCreated must have run first, since the presenter and the views are set
   * there.
   */
  public void loadNotifications(int loadType) {
    presenter.loadNotificationsWithCallback(loadType, new NotificationLoadCallback() {
      @Override
      public void onComplete() {
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.smoothScrollToPosition(0);
      }

      @Override
      public void onError(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
      }
    });
  }
}
