package com.ss.android.application.app.core;

import com.ss.android.framework.config.ApiEndpoints;

public class ApiUrls extends ApiEndpoints {
    public static final String SEARCH = apiUrl("/api/741/search");
    public static final String CHECK_ALERT = supportUrl("/api/741/service/check_alert");
    public static final String FEEDBACK_REPORT = apiUrl("/api/741/feedback/report_json");
    public static final String COMMAND_ACK = apiUrl("/api/741/command/ack");
    public static final String FEEDBACK_LIST = supportUrl("/api/741/feedback/list");
    public static final String FEEDBACK_POST_MESSAGE = supportUrl("/api/741/feedback/post_message");
    public static final String USER_PROFILE_HOMEPAGE = profileUrl("/api/741/user/profile/homepage");
    public static final String ARTICLE_ID_MAPPING = mappingUrl("/v1/article/get_id_mapping");
    public static final String UPDATE_USER_APPS = serviceUrl("/api/741/service/update_user_apps");
    public static final String APP_MONITOR_SETTINGS = monitorUrl("/monitor/appmonitor/v2/settings");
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
    public static final String APP_LOG_SECONDARY = logServiceUrl("/service/2/app_log/");
    public static final String LOG_SETTINGS = logServiceUrl("/service/2/log_settings/");
    public static final String DEVICE_REGISTER = logServiceUrl("/service/2/device_register/");
    public static final String APP_ALERT_CHECK = supportUrl("/service/2/app_alert_check/");
    public static final String APP_LOG_SECURE = appLogUrl("/service/2/app_log/");
}
