/*
 * Small static helpers for article screens: count formatting in the app's configured style, a
 * top-of-list check, status bar toggles, slide-back switches that set the activity flag and then
 * call the slide-back utilities, and a lookup of the activity behind a view.
 */
package com.ss.android.application.article.article;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.bytedance.common.utility.Logger;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.buzz.base.BuzzAbsSlideBackActivity;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.utils.SlideBackUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.SystemUiUtils;
import com.ss.android.utils.app.NumberFormatUtils;

public final class ArticleUtils {

    /**
     * Uses the application instance as the context, so it can be called where no UI context is at
     * hand.
     */
    public static final String formatCount(long cnt) {
        return formatCount(BaseApplication.getInstance(), cnt);
    }

    public static final String formatCount(Context ctx, long cnt) {
        return NumberFormatUtils.formatCount(ctx, cnt, AppData.getInstance().getCountFormatStyle());
    }

    public static boolean isListAtTop(final ListView listview) {
        // A null list, a list with no adapter or an empty adapter counts as at top; otherwise
        // direction -1 asks whether the list can still scroll upward, so true means it cannot.
        if (listview != null && listview.getAdapter() != null && listview.getAdapter().getCount() > 0) {
            return !ViewCompat.canScrollVertically(listview, -1);
        }
        return true;
    }

    /** Shows or hides the status bar, as a video leaves or enters full screen. */
    public static void setSystemUiVisible(Activity activity, boolean visible) {
        SystemUiUtils.setStatusBarVisible(activity, visible);
    }

    /** Back from full screen on the main page: the status bar shows again in the page's usual look. */
    public static void restoreSystemUi(Activity activity) {
        setSystemUiVisible(activity, true);
        StatusBarUtils.setupStatusBar(activity);
    }

    public static void applySlideBackLocked(Activity activity) {
        setSlideBackFlag(activity, true);
        SlideBackUtils.lockSlideBack(activity);
    }

    public static void applySlideBack(Activity activity, boolean enable) {
        setSlideBackFlag(activity, enable);
        SlideBackUtils.updateSlideBack(activity, enable);
    }

    public static void applySlideBackOverlay(Activity activity, boolean enable) {
        setSlideBackFlag(activity, enable);
        SlideBackUtils.updateSlideBackOverlay(activity, enable);
    }

    /**
     * Only the two slide-back activity types are updated; any other activity is left as it is, and
     * an activity matching the first type takes only the first branch.
     */
    public static void setSlideBackFlag(Activity activity, boolean enable) {
        if (activity instanceof AbsSlideBackActivity) {
            ((AbsSlideBackActivity) activity).setSlideBackEnabled(enable);
        } else if (activity instanceof BuzzAbsSlideBackActivity) {
            ((BuzzAbsSlideBackActivity) activity).updateSlideBackEnabled(enable);
        }
    }

    /**
     * Walks the chain of base contexts from the view's context until it reaches an Activity; a
     * null view gives null, and a context that is neither an Activity nor a ContextWrapper is
     * logged and gives null. For example, a view inflated with a theme wrapper around an activity
     * resolves after one unwrap.
     */
    public static Activity findActivity(View view) {
        Context ctx = (view != null)? view.getContext(): null;
        while (ctx != null) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            if (!(ctx instanceof ContextWrapper)) {
                Logger.d("ViewUtils", "find non-ContextWrapper in view: " + ctx);
                return null;
            }
            ctx = ((ContextWrapper)ctx).getBaseContext();
        }
        return null;
    }
}
