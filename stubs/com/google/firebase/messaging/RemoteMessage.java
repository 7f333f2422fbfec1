// Stands in for Firebase Cloud Messaging (com.google.firebase.messaging), which no registry serves: one push message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap() : new HashMap<>(data);
    }

    /** The sender. */
    public String a() {
        return from;
    }

    /** The data entries. */
    public Map<String, String> b() {
        return data;
    }
}
