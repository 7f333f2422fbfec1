package com.ss.android.application.app.core;

/**
 * URLs handed to the article page's script, which calls them itself (follow a source, fetch the
 * follow recommendations and their supplement cards).
 */
public class Urls extends ApiUrls {
    public static class Api {
        public static final String FOLLOW_URL = apiUrl("/api/741/user/follow");
        public static final String FOLLOW_RECOMMENDS_URL = apiUrl("/api/741/follow_recommends");
        public static final String FOLLOW_SUPPLEMENT_URL = apiUrl("/api/741/follow_recommends/supplement_cards");
    }
}
