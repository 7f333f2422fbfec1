/*
 * Click handler that tells the activity's source fragment to leave its loading state. It does this
 * only when that fragment exists and implements SubscribeManager2.ViewCallback. Otherwise the
 * click does nothing.
 */
package com.ss.android.application.article.subscribe;

import android.view.View;

class LoadingResetClickListener implements View.OnClickListener {
    final SubscribeSourceListActivity activity;

    LoadingResetClickListener(SubscribeSourceListActivity subscribeSourceListActivity) {
        this.activity = subscribeSourceListActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.sourceFragment != null && (this.activity.sourceFragment instanceof SubscribeManager2.ViewCallback)) {
            ((SubscribeManager2.ViewCallback) this.activity.sourceFragment).onLoadingChanged(false);
        }
    }
}
