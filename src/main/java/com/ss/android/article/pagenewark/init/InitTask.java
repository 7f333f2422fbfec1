package com.ss.android.article.pagenewark.init;

import android.app.Application;

/**
 * One step of the application's start. init runs once from Application.onCreate; onEvent hears the
 * named start events (for example "monitorApplicationInit" or "bootFinished") that follow it.
 */
public interface InitTask {

    void init(Application application);

    void onEvent(String eventName);
}
