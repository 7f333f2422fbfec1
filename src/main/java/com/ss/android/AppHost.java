package com.ss.android;

import android.content.Context;

import com.bytedance.sdk.account.AccountClient;

/**
 * Implementations supply the app id, a Context and an AccountClient to callers.
 */
public interface AppHost {
  String getAppId();

  Context getContext();

  AccountClient getAccountClient();
}
