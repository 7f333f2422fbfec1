package com.ss.android.application.community.helper;

import android.view.View;

/**
 * onAction runs without a dialog, or after a successful sign-in. onCancel runs on any other
 * dismiss.
 */
public interface SignInCallback {
  // when loggedIn
  void onAction(View view, String type);

  // when not loggedIn
  void onCancel(String type);
}
