/*
 * Module init that registers HistoryFragment as the history list class, and whose get returns this
 * same instance.
 */
package com.ss.android.application.article.history.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.article.history.HistoryFragment;
import com.ss.android.application.article.history.HistoryHelper;

/**
 * Registers the reading-history page with HistoryHelper.
 */
public class HistoryModuleInit implements IModuleInitAdapter {
    @Override
    public void init() {
        // HistoryHelper matches the exact class, so a subclass of HistoryFragment is not counted
        // as a history list.
        HistoryHelper.historyListClass = HistoryFragment.class;
    }

    @Override
    public IModuleInitAdapter get() {
        return this;
    }
}
