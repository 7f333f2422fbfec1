package com.ss.android.application.social.account.profile.view;

/**
 * Told of the action that closed a dialog ("done", "discard", or the confirm tag). Callers use
 * onAction; listeners written against its other names get it through those.
 */
public interface DialogActionListener {

    default void onAction(String action) {
        onConfirm(action);
        onSaveSuccess(action);
        dismissWithReason(action);
    }

    default void onConfirm(String tag) {
    }

    default void onSaveSuccess(String result) {
    }

    default void dismissWithReason(String reason) {
    }
}
