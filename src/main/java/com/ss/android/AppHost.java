package com.ss.android;

import android.content.Context;

import com.bytedance.sdk.account.AccountClient;
import com.bytedance.sdk.account.NetworkAdapter;

/**
 * Implementations supply the app id, a Context and an AccountClient to callers.
 * A host gives the account SDK its API host, its application context and its network access;
 * the app id, the context and the client follow from those.
 */
public interface AppHost {
  String getHost();

  Context getApplicationContext();

  NetworkAdapter getNetworkAdapter();

  default String getAppId() {
    return String.valueOf(com.ss.android.framework.statistic.AppLog.getAppId());
  }

  default Context getContext() {
    return getApplicationContext();
  }

  /** A host that lends the SDK its network access has no client of its own. */
  default AccountClient getAccountClient() {
    return null;
  }
}
