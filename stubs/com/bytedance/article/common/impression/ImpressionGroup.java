// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionGroup): the list or page that
// impressions are recorded under. Callers implement it under several names of one member; each name of a ring of aliases
// defaults to the next, so an implementer overrides any one name of each ring.
package com.bytedance.article.common.impression;

import org.json.JSONObject;

public interface ImpressionGroup {

    // Key: getKeyName -> getImpressionKey -> getGroupKey -> getKeyName.
    default String getKeyName() {
        return getImpressionKey();
    }

    default String getImpressionKey() {
        return getGroupKey();
    }

    default String getGroupKey() {
        return getKeyName();
    }

    // Type: getListType -> getImpressionType -> getType -> getGroupType -> getListType.
    default int getListType() {
        return getImpressionType();
    }

    default int getImpressionType() {
        return getType();
    }

    default int getType() {
        return getGroupType();
    }

    default int getGroupType() {
        return getListType();
    }

    // Extra: getExtra -> getImpressionExtra -> getParams -> getExtra.
    default JSONObject getExtra() {
        return getImpressionExtra();
    }

    default JSONObject getImpressionExtra() {
        return getParams();
    }

    default JSONObject getParams() {
        return getExtra();
    }

    /** Version of the group's content; 0 when it has none. */
    default int getVersion() {
        return 0;
    }

    /** Digest of the group's content, when it has one. */
    default String getMd5() {
        return null;
    }

    /** Where the group's content lives, when it has a place. */
    default Object getPath() {
        return null;
    }
}
