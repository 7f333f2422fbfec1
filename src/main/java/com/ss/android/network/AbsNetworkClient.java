package com.ss.android.network;

import com.bytedance.common.utility.HttpClient;
import com.bytedance.common.utility.NetworkClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's blocking http client: the library client, plus posting a json body. getDefault makes
 * it the default client.
 */
public abstract class AbsNetworkClient extends NetworkClient {

    private static final class DefaultClient extends AbsNetworkClient {
    }

    /** The default client, set to one of these when it is not one yet. */
    public static HttpClient getDefault() {
        synchronized (NetworkClient.class) {
            HttpClient client = NetworkClient.getDefault();
            if (!(client instanceof AbsNetworkClient)) {
                client = new DefaultClient();
                NetworkClient.setDefault(client);
            }
            return client;
        }
    }

    /** Posts the text as a json body; returns the answer's body. */
    public String post(String url, String body, Map<String, String> headers) throws IOException {
        byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        return post(url, data, headers, "application/json; charset=utf-8");
    }
}
