/*
 * Shows toasts from any thread. Every show method ends in showOnMainThread, which runs
 * buildAndShow directly on the main thread or posts it to a main-looper Handler otherwise.
 * buildAndShow uses a custom TextView with a top icon when an icon resource or Drawable is given,
 * and Toast.makeText otherwise. Each toast is built from appContext, which init sets.
 */
package com.ss.android.uilib.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.uilib.R;

public class ToastUtils {

  /**
   * Holds the application context taken in init instead of the passed context, so toasts don't
   * hold on to an Activity.
   */
  private static Context appContext;
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  /** 显示字符 */
  public static void showResText(int resId, int duration){
    ToastUtils.showWithIcon(0, null, resId, null, duration);
  }

  public static void showText(String text, int duration) {
    ToastUtils.showWithIcon(0, null, 0, text, duration);
  }

  public static void show(String text, int duration) {
    ToastUtils.showText(text, duration);
  }

  public static void showMessage(String text, int duration) {
    ToastUtils.showText(text, duration);
  }

  /** 显示单个图片 */
  public static void showIconAndText(int iconRes, int resId, int duration){
    ToastUtils.showWithIcon(iconRes, null, resId, null, duration);
  }

  public static void showDrawableText(Drawable iconDrawable, int resId,int duration){
    ToastUtils.showWithIcon(0,iconDrawable, resId, null, duration);
  }

  /**
   * iconDrawable is a resource id and iconDrawable2 a Drawable, with 0 and null meaning no icon;
   * the toast is centered with no offset.
   */
  public static void showWithIcon(final int iconDrawable, final Drawable iconDrawable2, final int resId, final String msg, final int duration){
    ToastUtils.showOnMainThread(iconDrawable, iconDrawable2, resId, msg, duration, Gravity.CENTER, 0, 0);
  }

  public static void showOnMainThread(final int iconRes, final Drawable iconDrawable, final int textRes,
      final String text, final int duration, final int gravity,
      final int xOffset, final int yOffset) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      ToastUtils.buildAndShow(iconRes, iconDrawable, textRes, text, duration, gravity, xOffset, yOffset);
    } else {
      mainHandler.post(new Runnable() {
        @Override public void run() {
          ToastUtils.buildAndShow(iconRes, iconDrawable, textRes, text, duration, gravity, xOffset, yOffset);
        }
      });
    }
  }

  @SuppressLint("ShowToast")
  private static void buildAndShow(int iconRes, Drawable iconDrawable, int textRes,
                                   String text, int duration, int gravity, int xOffset, int yOffset) {
    Toast toast = null;
    // A positive iconRes wins over the Drawable. The text string wins over textRes unless it is
    // null and textRes is nonzero; with neither, the icon shows with empty text.
    if (iconRes > 0 || iconDrawable != null){
      TextView view = createTextView(appContext);
      if(iconRes > 0){
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
      } else {
        view.setCompoundDrawablesWithIntrinsicBounds(null, iconDrawable, null, null);
      }
      if(text == null && textRes != 0){
        view.setText(textRes);
      } else {
        view.setText(text);
      }
      toast = new Toast(appContext);
      toast.setView(view);
      toast.setDuration(duration);
    } else {
      // Without an icon, a toast is made only for a non-null string or a positive textRes;
      // otherwise toast stays null and nothing is shown.
      if(textRes > 0 || text != null) {
        if (text != null) {
          toast = Toast.makeText(appContext, text, duration);
        } else {
          toast = Toast.makeText(appContext, textRes, duration);
        }
      }
    }

    if (toast != null) {
      toast.setGravity(gravity, xOffset, yOffset);
      toast.show();
    }
  }

  private static TextView createTextView(Context context) {
    TextView tv = new TextView(context);
    // Converts 10dp to pixels using screen density, so a density of 2.0 gives 20px, used for both
    // padding and the icon gap.
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
        context.getResources().getDisplayMetrics());
    tv.setPadding(padding, padding, padding, padding);
    tv.setCompoundDrawablePadding(padding);
    tv.setGravity(Gravity.CENTER);
    tv.setTypeface(Typeface.SANS_SERIF);
    tv.setTextColor(Color.WHITE);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    tv.setBackgroundResource(R.drawable.bg_slide_hint);
    return tv;
  }
}
