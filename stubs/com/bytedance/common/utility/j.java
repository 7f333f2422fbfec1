// Stands in for the maker's obfuscated view helpers (com.bytedance.common.utility.j): the UIUtils members under short names.
package com.bytedance.common.utility;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class j {
    public static void a(View v, int visibility) {
        UIUtils.setViewVisibility(v, visibility);
    }

    public static void c(View v) {
        UIUtils.clearAnimation(v);
    }

    public static int a(Context context) {
        return UIUtils.getScreenWidth(context);
    }

    public static float a(Context context, float dp) {
        return UIUtils.dip2Px(context, dp);
    }

    /** Shows a short toast of textRes; the icon is not drawn by the plain toast. */
    public static void a(Context context, int iconRes, int textRes) {
        if (context != null) {
            Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
        }
    }
}
