/*
 * Computes the pixel width left for an ad's body text by subtracting a fixed dp margin, scaled by
 * display density, from the screen width of the application context.
 */
package com.ss.android.application.article.ad.statistics;

import android.content.Context;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

public class AdLayoutUtils {

    private static final String TAG = "d";

    /**
     * Example: a 1080 px screen at density 3 gives 1080 - 585 = 495. The cast truncates, and a
     * narrow screen can give a negative width.
     */
    public static int computeBodyWidth() {
        Context context = BaseApplication.getInstance2();
        float density = context.getResources().getDisplayMetrics().density;

        int screenWidth = ViewUtils.getScreenWidth(context);
        Logger.debug(TAG, "screenWidth-->" + screenWidth);
        Logger.debug(TAG, "density-->" + density);

        // Body width = screen width - 195dp
        int va = (int) (screenWidth - (195f * density));
        Logger.debug(TAG, "body width-->" + va);
        return va;
    }

    public static int computeBodyWidthForType(int type) {
        Context context = BaseApplication.getInstance2();
        float density = context.getResources().getDisplayMetrics().density;
        // Type 2 reserves 237 dp and any other type 132 dp. At 1080 px and density 2.75, type 2
        // gives 1080 - 651.75 = 428.25, which truncates to 428.
        int padding = type == 2 ? 237 : 132;

        int screenWidth = ViewUtils.getScreenWidth(context);
        int va = (int) (screenWidth - (padding * density));
        Logger.debug(TAG, "body width-->" + va);
        return va;
    }
}
