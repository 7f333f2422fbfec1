// Stands in for the Twitter Kit SDK, which no registry serves; sign-in stand-in: it signs nobody in and sends nothing off
// the machine (authorize fails with "Authorize failed.", API calls fail).
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private volatile T activeSession;

    /** The signed-in session, or null. */
    public T getActiveSession() {
        return activeSession;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
