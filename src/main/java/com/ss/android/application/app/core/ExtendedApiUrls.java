/*
 * Adds endpoint URLs built with the host helpers inherited from ApiUrls, plus font-size tables.
 * ApiUrls is initialized first, so fields here can copy its constants, as taskListUrl does. Many
 * fields are aliases that hold the same string as another field.
 */
package com.ss.android.application.app.core;

public class ExtendedApiUrls extends ApiUrls {
    /**
     * Unlike the helper-built constants, this and FEEDBACK_BASE_URL use a plain http scheme with
     * the inherited webHost.
     */
    public static final String FAQ_INTELLIGENT = "http://" + webHost + "/faq/intelligent/";
    public static final String ARTICLE_CATEGORY = apiUrl("/api/741/service/article_category");
    public static final String RED_POINT = apiUrl("/api/741/service/red_point");
    /**
     * Same path and helper as FEED_URL in ApiUrls, so the two strings are equal.
     * STREAM_REFRESH_TIP, FAVORITES, MY_POSTS and HISTORY also equal their ApiUrls counterparts.
     */
    public static final String STREAM = apiUrl("/api/741/stream");
    public static final String STREAM_REFRESH_TIP = apiUrl("/api/741/stream/refresh_tip");
    public static final String ARTICLE_INFO = apiUrl("/api/741/article/info");

    //Tpoints
    public static final String TPOINTS_CHECK_INVITE = apiUrl("/api/741/tpoints/check_invite");
    public static final String TPOINTS_BALANCE = apiUrl("/api/741/tpoints/balance");
    public static final String TPOINTS_CASH_OUT = apiUrl("/api/741/tpoints/cash_out");
    public static final String TPOINTS_ACCOUNT_STATUS = apiUrl("/api/741/tpoints/account/get_status");
    public static final String TPOINTS_ACCOUNT_UNBIND = apiUrl("/api/741/tpoints/account/unbind");
    public static final String TPOINTS_DO_TASK = apiUrl("/api/741/tpoints/do_task");
    public static final String TPOINTS_SHARE_PAGE_DATA = apiUrl("/api/741/tpoints/share_page_data");



    /**
     * Its path is outside the versioned api prefix, though it still goes to the API host.
     */
    public static final String DEVICE_INFO_COLLECTION = apiUrl("/rc/device_info/v1/collection/");

    //profile related
    public static final String FAVORITES = profileUrl("/api/741/favorites");
    public static final String MY_POSTS = profileUrl("/api/741/stream/my_posts");
    public static final String HISTORY = profileUrl("/api/741/history");
    public static final String HISTORY_DELETE = profileUrl("/api/741/history/delete");
    public static final String LIKED = profileUrl("/api/741/liked");

    public static final String SHORT_VIDEO_STREAM = profileUrl("/api/741/stream/short_video");

    //community profile

    public static final String FORUM_HOME_HEAD = profileUrl("/api/741/forum/home/head");
    public static final String DELETE_COMMENT = apiUrl("/api/741/comment/delete_comment");

    /**
     * Each set lists four sizes in the order given for DEFAULT_FONT_SIZES, so here normal is 17,
     * small 14, large 18 and extra large 20. DEFAULT_FONT_SIZES refers to this same array object,
     * so an element written through either name shows through the other.
     */
    public static final int[] COLUMN_SET_1 = new int[]{
            17,
            14, 18, 20

    };

    /** Font sizes: normal, small, large, extra large. */
    public static final int[] DEFAULT_FONT_SIZES = COLUMN_SET_1;

    public static final int[] COLUMN_SET_2 = new int[]{
            15,
            14, 18, 20

    };

    public static final int[] COLUMN_SET_3 = new int[]{
            14,
            13, 15, 16

    };

    /**
     * Smallest set: normal 13, small 12, large 14, extra large 15.
     */
    public static final int[] COLUMN_SET_4 = new int[]{
            13,
            12, 14, 15

    };



    public static final String FEEDBACK_BASE_URL = "http://" + webHost + "/feedback/";
    /**
     * Each alias must stay after its source, since reading a later-declared static field by simple
     * name does not compile.
     */
    public static final String CATEGORY_URL = ARTICLE_CATEGORY;
    public static final String HISTORY_DELETE_URL = HISTORY_DELETE;
    public static final String FORUM_INFO_URL = apiUrl("/api/741/forum/info");
    /** The upload service's token, after its one-character prefix. */
    public static final String PREFIXED_UPLOAD_TOKEN = "/ugc_upload";

    // tpoints
    public static final String TPOINTS_INFO_URL = apiUrl("/api/741/tpoints/info");
    public static final String INVITE_INFO_URL = apiUrl("/api/741/tpoints/invite/info");
    public static final String BIND_INVITE_CODE_URL = TPOINTS_CHECK_INVITE;
    public static final String REDEEM_URL = TPOINTS_CASH_OUT;
    public static final String CHECK_IN_STATUS_URL = apiUrl("/api/741/tpoints/check_in/status");
    public static final String ENABLE_STATUS_URL = TPOINTS_ACCOUNT_STATUS;
    public static final String COMPLETE_TASK_URL = TPOINTS_DO_TASK;
    /**
     * Reads TPOINTS_TASK_LIST from ApiUrls, which is already set because a superclass finishes
     * initializing first.
     */
    public static final String taskListUrl = TPOINTS_TASK_LIST;
    /** Upload of the queued item actions. */
    public static final String BATCH_ACTION_URL = apiUrl("/api/741/user/batch_action");
}
