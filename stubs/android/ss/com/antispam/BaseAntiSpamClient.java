// Stands in for the maker's anti-spam SDK (android.ss.com.antispam), which no registry serves: keeps the client it is given
// and sends nothing off the machine.
// BaseAntiSpamClient: what the app supplies to the SDK.
package android.ss.com.antispam;

import android.content.Context;

import java.util.Map;

public abstract class BaseAntiSpamClient {
    private final Context context;

    public BaseAntiSpamClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Fetches the heartbeat config from url with params (or from local storage). */
    public abstract void fetchHeartbeatConfig(boolean readFromLocal, String url, Map<String, String> params);

    public abstract String getDeviceId();

    public abstract String getAppId();

    public abstract String getAppName();
}
