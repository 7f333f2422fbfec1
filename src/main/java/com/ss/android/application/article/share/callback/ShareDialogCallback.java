package com.ss.android.application.article.share.callback;

import com.ss.android.application.article.share.ShareActionDialog;

/**
 * Told when a share dialog has built its views, so its buttons can be set up.
 */
public interface ShareDialogCallback {
    void onDialogCreated(ShareActionDialog dialog);
}
