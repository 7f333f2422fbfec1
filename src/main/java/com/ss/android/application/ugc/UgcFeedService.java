/*
 * Each TextFormatter call becomes a parameter map and a FeedApi request for background-music data:
 * the songs in one collection, a page of collections, or a search by query. Every method returns
 * the response string, or prints the stack trace and returns an empty string if the request
 * throws.
 */
package com.ss.android.application.ugc;

import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.article.ugc.upload.service.TextFormatter;

import java.util.HashMap;
import java.util.Map;

public class UgcFeedService implements TextFormatter {

    @Override
    public String format(long collectionId, int offset, int count) {
        try {
            // The values are boxed into the map. For example, collectionId 7, offset 0 and count
            // 20 become {collection_id=7, offset=0, count=20}.
            Map<String, Object> params = new HashMap<>();
            params.put("collection_id", collectionId);
            params.put("offset", offset);
            params.put("count", count);
            return FeedApi.getInstance().fetchUgcBgmListByCollection(params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String format(int offset, int count) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("offset", offset);
            params.put("count", count);
            return FeedApi.getInstance().fetchUgcBgmCollections(params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String format(String s, int offset, int count) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("query", s);
            params.put("offset", offset);
            params.put("count", count);
            return FeedApi.getInstance().searchUgcBgmList(params);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
