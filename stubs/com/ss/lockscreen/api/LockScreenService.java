// Stands in for the maker's lock-screen SDK (com.ss.lockscreen.api): the lock-screen service an implementation offers.
package com.ss.lockscreen.api;

import android.app.Activity;
import android.content.Context;

public interface LockScreenService {
    void init(Context context, LockScreenHost delegate);

    void setRefreshInterval(int refreshInterval);

    void setRefreshEnabled(boolean refreshEnabled);

    boolean isLockEnabled();

    boolean isDataAllowed();

    void setCacheSize(int cacheSize);

    void setScreenOnFlag(boolean screenOnFlag);

    void openSettings(Activity activity);

    boolean isLockScreenContext(Context context);

    void startLockScreen(Context context);

    void setRetryCount(int retryCount);

    void setCellCount(int cellCount);

    void setDelayMillis(long delayMillis);
}
