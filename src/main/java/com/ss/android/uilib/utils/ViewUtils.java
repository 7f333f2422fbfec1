/*
 * Static view helpers used across the app. They cover visibility, dp and px conversion, screen
 * metrics, layout size, margins and padding, touch-area growth, text, dialogs and toasts. Most
 * methods return without doing anything when the view is null; several of the context-based ones
 * need a non-null context. Size, margin and padding setters take KEEP (-3) per side to leave that
 * value as it is. Many methods are aliases that forward to one implementation, so changing the
 * implementation changes all its names. ellipsizeText writes its output into an EllipsisResult
 * passed in by the caller, such as the shared static one.
 */
package com.ss.android.uilib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;

/**
 * View helpers shared by the whole app: null-safe visibility, size and margin updates (a value of
 * -3 keeps the current one), dp/px conversion and screen metrics.
 */
public class ViewUtils {
    /** A size or margin value that keeps the view's current one. */
    public static final int KEEP = -3;

    /** Filled by {@link #ellipsizeText}: the text that fits and its width in pixels. */
    public static final EllipsisResult ellipsisResult = new EllipsisResult();

    /**
     * A mutable output holder, so ellipsizeText returns two values without allocating a new
     * object.
     */
    public static class EllipsisResult {
        public String text;
        public int width;
    }

    // ---- visibility ----

    public static void setVisibility(View view, int visibility) {
        // Skipping an unchanged value avoids a setVisibility call on a view that already has that
        // state.
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void updateVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void updateViewState(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setVisible(View view, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    // ---- units and screen ----

    public static float dpToPx(Context context, float dp) {
        // This multiplies dp by the display density; 4dp at density 3 gives 12px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static float dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static float dp2Px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dp2Px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static float dip2Px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dip2Px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static float dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dipToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /** Pixels to dp, rounded to the nearest whole dp. */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest dp; 100px at density 3 is 33.33 +
        // 0.5, giving 33.
        return (int) (px / density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int px2Dip(Context context, float px) {
        return pxToDp(context, px);
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height over width of the screen, e.g. 2.16 for 1080x2340. */
    public static float getScreenRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking min and max of the two sides gives the same ratio in portrait and landscape.
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        return w == 0 ? 0f : (float) h / w;
    }

    /** Screen width over the 360dp design width, so layouts drawn at 360dp fill wider screens. */
    public static float getScreenScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The shorter side is used, so rotating to landscape does not enlarge the scale. 1440px at
        // density 3.5 is about 411dp, which gives a scale of about 1.14.
        float widthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        // A zero or negative width falls back to 1, so layouts are not scaled down to nothing.
        return widthDp <= 0 ? 1f : widthDp / 360f;
    }

    public static float getScaleFactor(Context context) {
        return getScreenScale(context);
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when the resource is missing; the 24dp value is the fallback for
        // that case.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return (int) dpToPx(context, 24f);
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtl(View view) {
        return view != null && ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static int generateViewId() {
        // View.generateViewId gives IDs that do not clash with aapt-generated ones; all three
        // names share this one source.
        return View.generateViewId();
    }

    public static int generateId() {
        return View.generateViewId();
    }

    public static int generateTag() {
        return View.generateViewId();
    }

    // ---- size, margins and padding ----

    /** Sets width and height of the view's layout params; -3 keeps a value. */
    public static void setLayoutSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // When both values are KEEP, the method returns early and setLayoutParams is not called,
        // so no new layout is requested.
        if (width == KEEP && height == KEEP) {
            return;
        }
        if (width != KEEP) {
            params.width = width;
        }
        if (height != KEEP) {
            params.height = height;
        }
        // Setting the params back is needed, because changing fields on the params object alone
        // does not make the view lay out again.
        view.setLayoutParams(params);
    }

    public static void setViewSize(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void setSize(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void updateLayout(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    public static void setViewLayout(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    /** Sets the margins of the view's layout params; -3 keeps a value. */
    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A null params, or params without margins, leaves the view untouched.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        if (left != KEEP) {
            mp.leftMargin = left;
        }
        if (top != KEEP) {
            mp.topMargin = top;
        }
        if (right != KEEP) {
            mp.rightMargin = right;
        }
        if (bottom != KEEP) {
            mp.bottomMargin = bottom;
        }
        view.setLayoutParams(mp);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        updateLayoutMargin(view, left, top, right, bottom);
    }

    public static void setLayoutMargins(View view, int left, int top, int right, int bottom) {
        updateLayoutMargin(view, left, top, right, bottom);
    }

    /** Sets the padding; -3 keeps a value. */
    public static void updatePadding(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        // Each KEEP side is replaced by the view's current padding before the call, because
        // setPadding always sets all four sides.
        view.setPadding(left == KEEP ? view.getPaddingLeft() : left,
                top == KEEP ? view.getPaddingTop() : top,
                right == KEEP ? view.getPaddingRight() : right,
                bottom == KEEP ? view.getPaddingBottom() : bottom);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        updatePadding(view, left, top, right, bottom);
    }

    /** Widens the view's touch area by the given pixels on each side, through its parent. */
    public static void expandTouchArea(final View view, final int left, final int top, final int right,
                                       final int bottom) {
        // The delegate lives on the parent, so a view without a View parent cannot be widened.
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // The rect is read in a posted task rather than right away, because the view may not have
        // its bounds yet.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                // Positive values grow the rect outward on each side. For example, a hit rect of
                // 0,0,40,40 with 10 on each side becomes -10,-10,50,50.
                rect.left -= left;
                rect.top -= top;
                rect.right += right;
                rect.bottom += bottom;
                // A parent holds one touch delegate, so calling this for another child of the same
                // parent replaces the earlier one.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    // ---- content ----

    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackgroundRes(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setDrawableRes(View view, int resId) {
        setBackgroundRes(view, resId);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setTextAppearance(Context context, TextView view, int styleRes) {
        if (view == null) {
            return;
        }
        view.setTextAppearance(context, styleRes);
    }

    public static void applyTextStyle(Context context, TextView view, int styleRes) {
        setTextAppearance(context, view, styleRes);
    }

    /** Colours text[start, end) with the given colour; bounds are clamped to the text. */
    public static void highlightText(TextView view, String text, int start, int end, int color) {
        if (view == null) {
            return;
        }
        // Null or empty text is set as it is, because it has no range to colour.
        if (TextUtils.isEmpty(text)) {
            view.setText(text);
            return;
        }
        // The bounds are clamped, with e never below s. For "hello", start -2 and end 10 give 0 to
        // 5; start 7 and end 3 give 5 to 5, an empty span.
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    /**
     * Cuts text to fit maxWidth, ending it with an ellipsis (of ellipsisWidth pixels) when cut, and
     * puts the text and its width into result.
     */
    public static void ellipsizeText(String text, int maxWidth, Paint paint, int ellipsisWidth,
                                     EllipsisResult result) {
        if (text == null) {
            text = "";
        }
        // Rounding up makes sure the width is never under-counted when it is compared with the
        // integer maxWidth.
        int full = (int) Math.ceil(paint.measureText(text));
        if (full <= maxWidth) {
            result.text = text;
            result.width = full;
            return;
        }
        int avail = maxWidth - ellipsisWidth;
        // When the ellipsis alone fills maxWidth, no text fits, and the result is empty with width
        // 0.
        if (avail <= 0) {
            result.text = "";
            result.width = 0;
            return;
        }
        // breakText counts how many characters from the start fit in avail pixels.
        int count = paint.breakText(text, true, avail, null);
        String cut = text.substring(0, count) + '\u2026';
        result.text = cut;
        // For example, with maxWidth 100, ellipsisWidth 12 and a full width of 150, avail is 88.
        // The kept characters measure at most 88, so the reported width is at most 100.
        result.width = (int) Math.ceil(paint.measureText(text, 0, count)) + ellipsisWidth;
    }

    /** Redraws a view whose content changed without a layout pass, e.g. a marquee title. */
    public static void refresh(View view) {
        if (view == null) {
            return;
        }
        // requestLayout lets the view be measured again if its size changed, and invalidate
        // redraws it.
        view.requestLayout();
        view.invalidate();
    }

    public static void invalidate(View view) {
        refresh(view);
    }

    /** Dims the view while it is pressed. */
    public static void applyFeedback(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The masked action drops the pointer-index bits, so multi-touch events still
                // match these cases.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL also restores the alpha, so the view does not stay dimmed when a
                    // parent takes over the gesture.
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // and click listener still run.
                return false;
            }
        });
    }

    /**
     * This replaces any touch listener the view already had.
     */
    public static void initClickableView(View view) {
        applyFeedback(view);
    }

    // ---- dialogs and toasts ----

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // The back key and outside touches cannot dismiss this dialog; the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showToast(Context context, int resId) {
        // A resource id of 0 is skipped instead of being passed to Toast.
        if (context == null || resId == 0) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }
}
