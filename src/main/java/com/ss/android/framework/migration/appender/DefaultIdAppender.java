package com.ss.android.framework.migration.appender;

import android.content.Context;

import java.util.Map;

/**
 * The appender of builds that replace no other app: there are no ids to carry.
 */
class DefaultIdAppender implements IdAppender {
    @Override
    public void syncBabeId() {
    }

    @Override
    public void appendIds(Map<String, String> params) {
    }

    @Override
    public void startLoginSync(Context context) {
    }
}
