/*
 * Shows notifications in a pull-to-refresh RecyclerView filled by a NotificationController, which
 * a NotificationPresenter feeds. onViewCreated binds the views and builds the controller and
 * presenter, so later lifecycle callbacks and event handlers depend on it having run. Loads start
 * from pull-to-refresh, the first onResume, the fragment being shown again and a PlaceholderInfo
 * EventBus event. Each load stops the spinner whether it completes or fails. Pausing marks
 * notifications read.
 */
package com.ss.android.buzz.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.application.article.notification.NotificationLoadCallback;
import com.ss.android.application.article.notification.epoxy.list.NotificationController;
import com.ss.android.application.article.notification.epoxy.list.NotificationPresenter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.buzz.model.PlaceholderInfo;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.uilib.recyclerview.SpaceItemDecoration;
import com.ss.android.utils.app.ActivityRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BuzzNotificationFragment extends BaseFragment {
  @BindView(com.ss.android.detailaction.R.id.recycler_view)
  RecyclerView recyclerView;
  @BindView(R.id.notification_status_layout)
  ViewGroup statusLayout;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;

  private NotificationPresenter presenter;
  private NotificationController controller;
  private String detailSource;

  /**
   * Makes onResume run the full refresh only once per fragment instance. Later resumes rely on
   * pull-to-refresh, visibility changes or events.
   */
  private boolean shouldRefresh = true;

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // Registration happens before ButterKnife binds the views in onViewCreated, so an event can
    // arrive while the view fields are still null. It is paired with the unregister call in
    // onDestroyView.
    EventBus.getDefault().register(this);

    return inflater.inflate(R.layout.buzz_notification_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (getArguments() != null) {
      // Falls back to an empty string when the key is missing. Without any arguments, detailSource
      // stays null and is passed as null to ActivityRouter.addSource.
      detailSource = getArguments().getString("detail_source", "");
    }

    ButterKnife.bind(this, view);

    swipeRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // Both outcomes stop the spinner, so a failed load never leaves the indicator running.
            // The argument 1 is the same one that onHiddenChanged passes.
            presenter.loadNotificationsWithCallback(1, new NotificationLoadCallback() {
              @Override
              public void onComplete() {
                swipeRefreshLayout.setRefreshing(false);
              }

              @Override
              public void onError(Throwable throwable) {
                swipeRefreshLayout.setRefreshing(false);
              }
            });
          }
        });

    swipeRefreshLayout.setColorSchemeColors(getResources().getColor(com.ss.android.media.R.color.text_color_on_background));
    // Sets the pull distance, in pixels, needed to start a refresh. setSize(1) selects
    // SwipeRefreshLayout's default spinner size rather than the large one.
    swipeRefreshLayout.setDistanceToTriggerSync(300);
    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.pull_to_refresh_background));
    swipeRefreshLayout.setSize(1);
    swipeRefreshLayout.setEnabled(true);

    // The controller must exist before the presenter, which takes it as a constructor argument,
    // and before its adapter is attached to the list.
    controller = new NotificationController(getContext(), eventParamHelper);
    controller.setExtJson(buildExtJson());
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(controller.getAdapter());
    recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()));

    presenter = new NotificationPresenter(getContext(), controller, new NotificationPresenter.RetryListener() {
      @Override
      public void onRetry() {
        // A retry from the status view runs the same two-step refresh as the first resume.
        refreshData();
      }
    });
    presenter.bindStatusView(statusLayout);

    setClickSource("click_message", true);
    eventParamHelper.put("comment_click_by", "click_message");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the register call in onCreateView. EventBus throws if the same object registers
    // twice, so a recreated view depends on this unregister.
    presenter.unsubscribe();

    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    if (shouldRefresh) {
      refreshData();

      shouldRefresh = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    pausePresenter();
  }

  private void pausePresenter() {
    // Called from onPause, so notifications are marked read each time the fragment leaves the
    // foreground.
    presenter.markNotificationsRead();
  }

  private void refreshData() {
    // Chains two loads: first with argument 3, then loadPage(0) whether that load succeeds or
    // fails. The spinner is turned off between the two loads, and loadPage turns it back on.
    swipeRefreshLayout.setRefreshing(true);
    presenter.loadNotificationsWithCallback(3, new NotificationLoadCallback() {
      @Override
      public void onComplete() {
        swipeRefreshLayout.setRefreshing(false);

        loadPage(0);
      }

      @Override
      public void onError(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);

        loadPage(0);
      }
    });
  }

  /**
   * Used with 0 after refreshData and with 1 when the fragment is shown again. The spinner is
   * cleared on both success and error.
   */
  private void loadPage(int offset) {
    swipeRefreshLayout.setRefreshing(true);
    presenter.loadNotificationsWithCallback(offset, new NotificationLoadCallback() {
      @Override
      public void onComplete() {
        swipeRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onError(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Reloads only when the fragment becomes visible. Hiding it does nothing here.
    if (!hidden) {
      loadPage(1);
    }
  }

  private JSONObject buildExtJson() {
    // Starts as null, so if buildViewJson threw, the catch would return null. If only addSource
    // throws, the view-only object is returned instead.
    JSONObject jsonObject = null;

    try {
      jsonObject = buildViewJson(true);
      jsonObject = ActivityRouter.addSource(jsonObject, getDetailSource());
    } catch (Exception ignorable) {
      return jsonObject;
    }

    return jsonObject;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshEvent(PlaceholderInfo info) {
    // Skips the refresh when the views are not yet bound, such as for an event between
    // onCreateView and onViewCreated. In that window, presenter is still null as well.
    if (swipeRefreshLayout != null) {
      refreshData();
    }
  }

  private String getDetailSource() {
    return detailSource;
  }

  private JSONObject buildViewJson(boolean isView) {
    JSONObject json = new JSONObject();

    try {
      // With isView true the result is {"View":"Message"}, and with false the key is "Source". The
      // catch absorbs the checked JSONException that put declares.
      json.put(isView ? "View" : "Source", "Message");
    } catch (Exception e) {
      // do nothing
    }
    return json;
  }
}
