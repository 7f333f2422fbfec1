package com.ss.android.application.app.alert;

import org.json.JSONObject;

/**
 * Alerts the server asks the app to show.
 */
public class AlertData {

    /**
     * A dialog with a title, a text and a button that opens schema.
     */
    public static class SchemaAlert {
        public String title;
        public String text;
        public String button;
        public String schema;

        /**
         * Reads the alert object of a check_alert answer; null when it has no text.
         */
        public static SchemaAlert parse(JSONObject json) {
            if (json == null || json.optString("text").isEmpty()) {
                return null;
            }
            SchemaAlert alert = new SchemaAlert();
            alert.title = json.optString("title");
            alert.text = json.optString("text");
            alert.button = json.optString("button");
            alert.schema = json.optString("schema");
            return alert;
        }
    }
}
