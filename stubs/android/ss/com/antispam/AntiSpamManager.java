// Stands in for the maker's anti-spam SDK (android.ss.com.antispam), which no registry serves: keeps the client it is given
// and sends nothing off the machine.
// AntiSpamManager: the SDK entry.
package android.ss.com.antispam;

public class AntiSpamManager {
    private static final AntiSpamManager INSTANCE = new AntiSpamManager();

    private volatile BaseAntiSpamClient client;

    public static AntiSpamManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the client; a client that is also a callback is told the SDK is initialized. */
    public void init(BaseAntiSpamClient client) {
        this.client = client;
        if (client instanceof AntiSpamCallback) {
            String deviceId = client.getDeviceId();
            ((AntiSpamCallback) client).onStateChanged(true, deviceId != null && !deviceId.isEmpty());
        }
    }

    public BaseAntiSpamClient getClient() {
        return client;
    }
}
