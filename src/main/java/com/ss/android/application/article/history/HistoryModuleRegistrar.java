package com.ss.android.application.article.history;

import com.ss.android.application.article.detail.module.ModuleInitInvoker;

/**
 * Starts the reading-history module at app start.
 */
public class HistoryModuleRegistrar extends ModuleInitInvoker {
}
