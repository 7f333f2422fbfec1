/*
 * Builds the app's server endpoint URLs once, at class initialization, as public constants. Each
 * constant joins a fixed path with one of the host helpers below. Each helper hands the path to a
 * builder inherited from ApiEndpoints, so the helper that wraps a path decides which host gets the
 * request. Several constants are aliases that hold the same string as an earlier one.
 * ExtendedApiUrls extends this class and calls the protected helpers for its own endpoints.
 */
package com.ss.android.application.app.core;

import com.ss.android.framework.config.ApiEndpoints;

public class ApiUrls extends ApiEndpoints {
    /**
     * httpsIUrl is inherited, and Java initializes ApiEndpoints before this class, so it already
     * has its value here. These three fields and PHONE_LOGIN_BASE_URL all hold that same string.
     */
    public static final String API_HOST = httpsIUrl;
    public static final String apiBaseUrl = httpsIUrl;
    public static final String baseUrl = httpsIUrl;

    public static final String SEARCH = apiUrl("/api/741/search");
    public static final String CHECK_ALERT = supportUrl("/api/741/service/check_alert");
    public static final String FEEDBACK_REPORT = apiUrl("/api/741/feedback/report_json");
    public static final String COMMAND_ACK = apiUrl("/api/741/command/ack");
    public static final String FEEDBACK_LIST = supportUrl("/api/741/feedback/list");
    public static final String FEEDBACK_POST_MESSAGE = supportUrl("/api/741/feedback/post_message");
    public static final String USER_PROFILE_HOMEPAGE = profileUrl("/api/741/user/profile/homepage");
    /**
     * An alias must stay below the field it copies, because reading a static field by simple name
     * before its declaration does not compile.
     */
    public static final String PROFILE_INFO = USER_PROFILE_HOMEPAGE;
    public static final String ARTICLE_ID_MAPPING = mappingUrl("/v1/article/get_id_mapping");
    public static final String UPDATE_USER_APPS = serviceUrl("/api/741/service/update_user_apps");
    public static final String APP_MONITOR_SETTINGS = monitorUrl("/monitor/appmonitor/v2/settings");
    /**
     * Same path as APP_MONITOR_SETTINGS but built through the backup monitor helper, so the two
     * URLs can differ only in the host part.
     */
    public static final String APP_MONITOR_SETTINGS_ALT = monitorBackupUrl("/monitor/appmonitor/v2/settings");
    public static final String IMAGE_UPLOAD = apiUrl("/api/741/image/upload");

    //pgc related
    public static final String PGC_DASHBOARD = profileUrl("/api/741/pgc/dashboard");

    //tpoints
    public static final String TPOINTS_INVITE_INDEX = apiUrl("/api/741/tpoints/invite/index_page_v2");
    public static final String TPOINTS_INVITE_LIST = apiUrl("/api/741/tpoints/invite/list_page");
    public static final String TPOINTS_INCOME = apiUrl("/api/741/tpoints/income_page");
    public static final String TPOINTS_INSTRUCTIONS = apiUrl("/api/741/tpoints/instructions_page");
    public static final String TPOINTS_RECORD = apiUrl("/api/741/tpoints/record_page");
    public static final String TPOINTS_CASH = apiUrl("/api/741/tpoints/cash_page");
    public static final String TPOINTS_TASK_LIST = apiUrl("/api/741/tpoints/task_list_page");

    public static final String APP_LOG = logServiceUrl("/service/2/app_log/");
    /**
     * Built from the same helper and path as APP_LOG, so it equals it. APP_LOG_SECURE sends the
     * same path to the real-time log host instead.
     */
    public static final String APP_LOG_SECONDARY = logServiceUrl("/service/2/app_log/");
    public static final String LOG_SETTINGS = logServiceUrl("/service/2/log_settings/");
    public static final String DEVICE_REGISTER = logServiceUrl("/service/2/device_register/");
    public static final String APP_ALERT_CHECK = supportUrl("/service/2/app_alert_check/");
    public static final String APP_LOG_SECURE = appLogUrl("/service/2/app_log/");

    public static final String FEED_URL = apiUrl("/api/741/stream");
    public static final String CATEGORY_TIP_URL = apiUrl("/api/741/stream/refresh_tip");
    public static final String FAVORITE_URL = profileUrl("/api/741/favorites");
    public static final String MY_POST_URL = profileUrl("/api/741/stream/my_posts");
    public static final String READ_HISTORY_URL = profileUrl("/api/741/history");
    public static final String PUSH_HISTORY_URL = profileUrl("/api/741/push_history");
    public static final String FORUM_FEED_URL = apiUrl("/api/741/forum/stream");
    public static final String SEARCH_URL = SEARCH;
    public static final String REPORT_URL = apiUrl("/api/741/feedback/report");
    public static final String FEEDBACK_LIST_URL = FEEDBACK_LIST;
    public static final String FEEDBACK_POST_URL = FEEDBACK_POST_MESSAGE;
    public static final String PHONE_LOGIN_BASE_URL = httpsIUrl;
    public static final String paypalLinkUrl = apiUrl("/api/741/tpoints/account/paypal_link");

    /** The API host (i.). */
    protected static String apiUrl(String path) {
        // Like every helper here, this adds nothing of its own to the path and returns the
        // inherited builder's result, so the URL format is decided in ApiEndpoints.
        return buildIUrl(path);
    }

    /** The support host (isub.): alerts and feedback. */
    protected static String supportUrl(String path) {
        return buildIsubUrl(path);
    }

    /** The user's own lists and profile pages. */
    protected static String profileUrl(String path) {
        return buildIAltUrl(path);
    }

    /** The partner host: id mapping of shared articles. */
    protected static String mappingUrl(String path) {
        return buildPartnerUrl(path);
    }

    /** The channel host: device services. */
    protected static String serviceUrl(String path) {
        return buildChannelUrl(path);
    }

    /**
     * Monitor host for the app monitor settings. monitorBackupUrl below builds the alternate URL
     * for the same path.
     */
    protected static String monitorUrl(String path) {
        return buildMonUrl(path);
    }

    /**
     * Alternate monitor host, built by the inherited client monitor builder. In this class only
     * APP_MONITOR_SETTINGS_ALT uses it.
     */
    protected static String monitorBackupUrl(String path) {
        return buildClientMonitorUrl(path);
    }

    /** The log host: app log, log settings and device registration. */
    protected static String logServiceUrl(String path) {
        return buildLogUrl(path);
    }

    /** The real-time log host. */
    protected static String appLogUrl(String path) {
        return buildRtlogUrl(path);
    }
}
