/*
 * Connects the notification module to the rest of the app: init stores the list and detail
 * activity classes and this object in NotificationActivities' static fields, and the service
 * methods supply the notification fragment and the filter JSON.
 */
package com.ss.android.application.article.notification.init;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.notification.epoxy.detail.FollowListActivity;
import com.ss.android.application.article.notification.epoxy.list.NotificationActivity;
import com.ss.android.application.article.notification.epoxy.list.NotificationPresenter;
import com.ss.android.buzz.notification.BuzzNotificationFragment;

public class NotificationModuleInit implements IModuleInitAdapter, NotificationModuleService {
  /**
   * Fills NotificationActivities' static fields with the activity classes and this instance.
   * This must run before anything reads those fields.
   */
  @Override
  public void init() {
    NotificationActivities.messageActivity = NotificationActivity.class;
    NotificationActivities.notificationDetailActivity = FollowListActivity.class;
    NotificationActivities.service = this;
  }

  @Override
  public Fragment createFragment() {
    // Returns a new fragment on each call.
    return new BuzzNotificationFragment();
  }

  @Override
  public JsonObject getNotificationFilters() {
    // Delegates to NotificationPresenter, so filters come from one place.
    return NotificationPresenter.buildFilters();
  }

  public IModuleInitAdapter get() {
    // Returns this same object, which is also the registered service.
    return this;
  }
}
