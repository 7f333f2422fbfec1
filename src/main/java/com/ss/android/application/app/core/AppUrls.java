/*
 * Builds the comment and Q&A endpoint URLs once, when the class loads, by handing each path to
 * apiUrl inherited from ApiUrls.
 */
package com.ss.android.application.app.core;

/**
 * URLs of the comment and Q&A APIs.
 */
public class AppUrls extends ApiUrls {
    public static final String COMMENT_LIST_URL = apiUrl("/api/741/comment/list");
    public static final String COMMENT_DETAIL_URL = apiUrl("/api/741/comment/detail");
    public static final String COMMENT_DIGG_LIST = apiUrl("/api/741/comment/digg_list");

    /**
     * Writing a comment is kept in its own nested holder, apart from the read URLs above.
     */
    public static class CommentApi {
        public static final String WRITE_COMMENT_URL = apiUrl("/api/741/comment/post_comment");
    }

    public static class Wenda {
        public static final String FOLLOW_URL = apiUrl("/api/741/wenda/follow");
    }
}
