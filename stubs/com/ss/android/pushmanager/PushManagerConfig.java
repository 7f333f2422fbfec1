// Stands in for the maker's push SDK (com.ss.android.pushmanager): holds the app's depend; with no push service there are no service urls.
package com.ss.android.pushmanager;

public final class PushManagerConfig {

    private static volatile IMessageDepend messageDepend;

    private PushManagerConfig() {
    }

    public static void setMessageDepend(IMessageDepend depend) {
        messageDepend = depend;
    }

    public static String getRegisterUrl() {
        return null;
    }

    public static String getUpdateSenderUrl() {
        return null;
    }

    public static String getNotifyStatusUrl() {
        return null;
    }
}
