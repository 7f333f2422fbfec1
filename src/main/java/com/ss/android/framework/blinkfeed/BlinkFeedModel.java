/*
 * Holds the feed's persisted state in a multi-process shared-preference file named
 * blink_feed_model, reached through the eagerly created singleton. It keeps a one-shot flag asking
 * the host to clear its timeline, and a map from filter id to the behot-time range already loaded
 * for that filter.
 */
package com.ss.android.framework.blinkfeed;

import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

import java.util.HashMap;

public class BlinkFeedModel extends MultiProcessSharedPrefModel {

    public MultiProcessSharedPrefModel.BooleanValue needDeleteHistory = new BooleanValue("need_delete_blink_feed_history", Boolean.valueOf(false));
    /**
     * The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson can restore
     * Cursor2 values instead of plain maps.
     */
    public MultiProcessSharedPrefModel.ObjectValue<HashMap<String, BlinkFeedStream.StreamData.Cursor2>> cursorMap = new ObjectValue<>("cursor_map", new HashMap<String, BlinkFeedStream.StreamData.Cursor2>(), new TypeTokenFactory() {
        @Override
        protected Object getTypeToken() {
            return createTypeToken();
        }

        protected TypeToken<HashMap<String, BlinkFeedStream.StreamData.Cursor2>> createTypeToken() {
            return new TypeToken<HashMap<String, BlinkFeedStream.StreamData.Cursor2>>() {
            };
        }
    });

    private static BlinkFeedModel instance = new BlinkFeedModel();
    public static BlinkFeedModel getInstance() {
        return instance;
    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    protected String getPrefName() {
        return "blink_feed_model";
    }

    @Override
    protected void onMigrate(int storedVersion) {

    }

    private BlinkFeedModel(){

    }
}
