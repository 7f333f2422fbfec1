// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionItem): one thing that can be
// seen. Callers implement it under several names of one member; each name of a ring of aliases defaults to the next, so an
// implementer overrides any one name of each ring. Tuning values default to 0 (no threshold).
package com.bytedance.article.common.impression;

import org.json.JSONObject;

public interface ImpressionItem {

    // Id: getImpressionId -> getItemKey -> getImpressionId.
    default String getImpressionId() {
        return getItemKey();
    }

    default String getItemKey() {
        return getImpressionId();
    }

    // Type: getImpressionType -> getItemType -> getImpressionType.
    default int getImpressionType() {
        return getItemType();
    }

    default int getItemType() {
        return getImpressionType();
    }

    // Extras: getImpressionExtras -> getImpressionExtra -> getParams -> getImpressionExtras.
    default JSONObject getImpressionExtras() {
        return getImpressionExtra();
    }

    default JSONObject getImpressionExtra() {
        return getParams();
    }

    default JSONObject getParams() {
        return getImpressionExtras();
    }

    default long getStartTime() {
        return 0;
    }

    default long getStartViewTime() {
        return getStartTime();
    }

    default long getEndTime() {
        return 0;
    }

    default long getImpressionStamp() {
        return 0;
    }

    default float getVisibleRatio() {
        return 0f;
    }

    default float getShowRatio() {
        return getVisibleRatio();
    }

    /** Shortest visible time in ms that counts as an impression. */
    default long getMinViewabilityDuration() {
        return 0;
    }

    /** Shortest total time in ms that is recorded. */
    default long getMinValidDuration() {
        return 0;
    }

    /** Smallest visible share of the view (0..1) that counts as seen. */
    default float getMinViewabilityPercentage() {
        return 0f;
    }
}
