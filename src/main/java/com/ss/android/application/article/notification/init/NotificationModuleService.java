package com.ss.android.application.article.notification.init;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

/** What the notification module offers to the rest of the app. */
public interface NotificationModuleService {

    /** The notification list page for the main tab. */
    Fragment createFragment();

    /** The filters the notification list and its badge request send. */
    JsonObject getNotificationFilters();
}
