// Stands in for the maker's push SDK (com.ss.android.pushmanager): the app's identity as the SDK reads it.
package com.ss.android.pushmanager;

import android.content.Context;

public interface AppInfoProvider {
    Context getContext();

    int getAid();

    String getVersion();

    int getVersionCode();

    String getAppName();

    String getTweakedChannel();
}
