package com.ss.android.application.article.favor;

import com.ss.android.application.article.detail.module.ModuleInitInvoker;

/**
 * Starts the favourites module at app start.
 */
public class FavorModuleRegistrar extends ModuleInitInvoker {
}
