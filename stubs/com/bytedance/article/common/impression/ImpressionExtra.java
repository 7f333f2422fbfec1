// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionExtra): extra fields added to one record.
package com.bytedance.article.common.impression;

import org.json.JSONObject;

public class ImpressionExtra {
    private final JSONObject json;

    public ImpressionExtra(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }
}
