// Stands in for the maker's anti-spam SDK (android.ss.com.antispam), which no registry serves: keeps the client it is given
// and sends nothing off the machine.
// AntiSpamCallback: what the SDK tells the app.
package android.ss.com.antispam;

public interface AntiSpamCallback {
    void onDebugToggled(boolean debugEnabled);

    void onStatEvent(String url, String content);

    void onStateChanged(boolean initialized, boolean provideID);
}
