package com.ss.android.utils;

import android.content.Context;

public class UIUtils {
    public static float dip2Px(Number dp, Context context) {
        return JsonUtils.dpToPx(dp, context);
    }
}
