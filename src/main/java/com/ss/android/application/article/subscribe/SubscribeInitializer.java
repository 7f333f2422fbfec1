/*
 * Wires the SubscribeManager singleton at startup. init gives it the application context, AppData
 * and the shared Gson, and a provider lets it fetch the subscribe list JSON. The manager is then
 * registered through SubscribeRegistry.
 */
package com.ss.android.application.article.subscribe;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.application.subscribe.SubscribeConfig;
import com.ss.android.application.subscribe.SubscribeRegistry;
import com.ss.android.utils.GsonProvider;

public class SubscribeInitializer {

    public static void setUp() {
        SubscribeManager manager = SubscribeManager.getInstance();
        manager.init(BaseApplication.getInstance2(), AppData.getInstance(), GsonProvider.getGson());
        manager.setProvider(new SubscribeCallbacks.Provider() {
            @Override
            public String provide() {
                String json = null;
                // Any fetch failure makes the provider return null instead of throwing into the
                // manager.
                try {
                    json = FeedApi.getInstance().getSubscribeList();
                } catch (Exception ignored) {
                    // ignore the exception
                }
                return json;
            }
        });

        SubscribeConfig config = new SubscribeConfig.Builder()
                .setManager(manager)
                .build();
        SubscribeRegistry.getInstance().register(config);
    }
}
