package com.ss.android.framework.impression;

import com.ss.android.resource.HotfixPatch;

import org.json.JSONArray;

import java.util.List;

import rx.Observable;

/**
 * Gives the app's recorded impressions to those that send them with their requests.
 */
public interface ImpressionProvider {
    Observable<JSONArray> queryImpressions(long groupId);

    List<HotfixPatch> getImpressions(long id, String categoryId, int limit);

    void clearImpressions(long id);
}
