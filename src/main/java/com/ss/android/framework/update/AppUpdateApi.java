package com.ss.android.framework.update;

import com.ss.android.framework.config.ApiEndpoints;

public class AppUpdateApi extends ApiEndpoints {

    /**
     * Built once by ApiEndpoints.buildIUrl when the class is initialized, then fixed.
     */
    public static final String APP_UPDATE_PATH = buildIUrl("/api/741/service/app_update");
}
