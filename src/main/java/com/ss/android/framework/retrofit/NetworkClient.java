package com.ss.android.framework.retrofit;

/**
 * The http client that the factory set at start makes; an HttpClient when none is set.
 */
public class NetworkClient extends HttpClient {

    /** Makes the app's NetworkClient. */
    public interface Factory {
        NetworkClient create();
    }

    private static volatile Factory factory;
    private static volatile NetworkClient instance;

    public static synchronized void setClientFactory(Factory clientFactory) {
        factory = clientFactory;
        instance = null;
    }

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    Factory f = factory;
                    NetworkClient client = f != null ? f.create() : null;
                    instance = client != null ? client : new NetworkClient();
                }
            }
        }
        return instance;
    }
}
