/*
 * Eager singleton holding three live settings in the multi-process preference file
 * app_config_model: https_retry_http, its domain list, and http_exception_depth. applyJson turns a
 * JSON object into AppConfigData with Gson. It then writes those three values through a single
 * bulk editor.
 */
package com.ss.android.framework.config;

import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.page.InitTracker;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppConfigModel extends MultiProcessSharedPrefModel {
    public IntPreference httpsRetryHttp = new IntPreference("https_retry_http", 0);

    /**
     * The anonymous TypeToken subclass keeps the generic List<String> type, which a class literal
     * would lose. When nothing is stored, the default is an empty list.
     */
    public ObjectPreference<List<String>> httpsRetryHttpDomains = new ObjectPreference<List<String>>("https_retry_http_domains",
        new ArrayList<String>(), new TypeTokenFactory() {
        @Override
        protected Object create() {
            return typeToken();
        }

        protected TypeToken<List<String>> typeToken() {
            return new TypeToken<List<String>>() {};
        }
    });

    /**
     * applyJson never sets this field, so it keeps its stored value or the default 0.
     */
    @Deprecated
    public IntPreference httpProtocolPolicy = new IntPreference("http_protocol_policy", 0);

    public IntPreference httpExceptionDepth = new IntPreference("http_exception_depth", 1);

    private AppConfigModel() {
            InitTracker.track("AppConfigModel");
    }

    /**
     * The instance is created when the class loads, so the constructor's InitTracker call runs
     * once per process.
     */
    private static final AppConfigModel instance = new AppConfigModel();

    public static AppConfigModel getInstance() {
        return instance;
    }

    @Override
    protected String getPrefName() {
        return "app_config_model";
    }

    @Override
    protected int getMigrationVersion() {
        // Version 0 together with the empty onMigrate means no stored data is ever converted.
        return 0;
    }

    @Override
    protected void onMigrate(int oldVersion) {

    }

    public void applyJson(JSONObject jsonObject) {
        final AppConfigData config = GsonProvider.getGson().fromJson(jsonObject.toString(),
            AppConfigData.class);
        // All three sets share the editor that bulk supplies rather than each being written
        // separately.
        bulk(new BulkAction() {
            @Override
            public void run(Editor editor) {
                httpsRetryHttp.set(config.httpsRetryHttp, editor);
                httpsRetryHttpDomains.set(config.httpsRetryHttpDomains, editor);
                httpExceptionDepth.set(config.httpExceptionDepth, editor);
            }
        });
    }
}
