package com.ss.android.common.util;

import com.ss.android.utils.app.AppUtils;

public class CommonUtils {
    /** True when this app was built debuggable. */
    public static boolean isDebugMode() {
        return AppUtils.isDebuggable();
    }
}
