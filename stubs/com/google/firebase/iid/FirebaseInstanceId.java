// Stands in for Firebase Instance ID (com.google.firebase.iid), which no registry serves; push stand-in: no Firebase
// project is reachable, so there is no push token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** The instance. */
    public static FirebaseInstanceId a() {
        return INSTANCE;
    }

    /** The push token, or null when there is none (always, here). */
    public String d() {
        return null;
    }
}
