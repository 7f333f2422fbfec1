/*
 * Serves as the UGC module's ServiceInitializer, and its only work is to apply the app locale to
 * the given context through LocaleUtils.
 */
package com.ss.android.application.ugc;

import android.content.Context;

import com.ss.android.article.ugc.upload.service.ServiceInitializer;
import com.ss.android.framework.locale.LocaleUtils;

public class UgcLocaleUpdater implements ServiceInitializer {

    @Override
    public void initialize(Context context) {
        LocaleUtils.initLocale(context);
    }
}
