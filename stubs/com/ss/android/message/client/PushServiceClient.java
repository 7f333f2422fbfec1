// Stands in for the maker's push SDK (com.ss.android.message.client): the client of the push service, which the stand-in has not; it keeps what it is given.
package com.ss.android.message.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushServiceClient {

    private final Context context;
    private final Map<String, String> sessionData = new HashMap<>();
    private String name;
    private boolean started;

    public PushServiceClient(Context context) {
        this.context = context;
    }

    public void start() {
        started = true;
    }

    /** The session parameters the service's requests carry. */
    public void update(Map<String, String> data) {
        if (data != null) {
            sessionData.putAll(data);
        }
    }

    public void update(String name) {
        this.name = name;
    }
}
