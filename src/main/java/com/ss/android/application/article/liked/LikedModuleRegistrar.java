package com.ss.android.application.article.liked;

import com.ss.android.application.article.detail.module.ModuleInitInvoker;

/**
 * Starts the liked-items module at app start.
 */
public class LikedModuleRegistrar extends ModuleInitInvoker {
}
