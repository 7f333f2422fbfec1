/*
 * Receives a row's tapped target, optional action and tapped view.
 */
package com.ss.android.application.app.feedback;

import android.view.View;

public interface OnFeedbackActionListener {
    void onLinkAction(String key, String invokeImageAction, View view);
}
