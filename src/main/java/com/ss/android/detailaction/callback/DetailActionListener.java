package com.ss.android.detailaction.callback;

import com.ss.android.detailaction.ActionItem2;

/**
 * Told the outcome of a user action sent for an item; code carries a server status such as 403
 * (only a request was sent, for a private account).
 */
public interface DetailActionListener {
    void onActionResult(boolean success, ActionItem2 item, int code);
}
