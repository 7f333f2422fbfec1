/*
 * A report reason read from the JSON fields "type" and "text", with selection state from
 * SelectableItem.
 */
package com.ss.android.application.article.report;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.SelectableItem;
import com.ss.android.utils.kit.string.StringUtils;

public class ReportItem extends SelectableItem {
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "text")
    public String content;

    /**
     * Valid only with non-empty text and a type of zero or more; type -1 is rejected.
     */
    public boolean isValid() {
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        return type >= 0;
    }
}
