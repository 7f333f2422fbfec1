package com.ss.android.application.app.alert;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.DislikeItem;

/**
 * A notice row in the feedback list (view type 6): a text with an icon, opening schema when tapped.
 */
public class AlertItem extends DislikeItem {
    @SerializedName("text")
    public String text;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("schema")
    public String schema;

    public AlertItem() {
        viewType = 6;
    }
}
