package com.ss.android.application.article.share.action;

import android.content.Intent;

/**
 * Told when a share intent is ready: success says the image it carries could be attached.
 */
public interface ShareDelegate {
    void onResult(boolean success, Intent intent);
}
