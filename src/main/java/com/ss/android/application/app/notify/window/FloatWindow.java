/*
 * Decides whether a message may pop up as an overlay, and shows it as a full-width text banner
 * added straight to the WindowManager at the top of the screen. The banner goes away either by a
 * timer on the main looper after SHOW_MILLIS or by a tap, and the tap then starts the given
 * intent. show relies on shouldShow for the permission check and does not repeat it.
 */
package com.ss.android.application.app.notify.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.message.NotifyMessage;

/**
 * A message shown in a small window at the top of the screen, over other apps, for a few seconds;
 * a tap opens it. Only for messages in floating mode, when the app may draw over other apps.
 */
public class FloatWindow {

    /**
     * Five seconds from addView until the timed removal.
     */
    private static final long SHOW_MILLIS = 5000L;

    public static boolean shouldShow(NotifyMessage msg) {
        Context context = BaseApplication.getInst();
        // Needs all of these: a message, floating mode on, a nonzero floatWindowMode, an app
        // context and the overlay permission. If any one is missing, the result is false.
        return msg != null && msg.isFloatingMode && msg.floatWindowMode != 0 && context != null
                && Settings.canDrawOverlays(context);
    }

    public static void show(final Context context, NotifyMessage msg, final Intent intent) {
        final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return;
        }
        final TextView view = new TextView(context);
        // A null title shows the text alone; otherwise the title and text appear on two lines.
        view.setText(msg.title == null ? msg.text : msg.title + "\n" + msg.text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        // 12 dp converted to pixels: at density 2.0 this is 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                // Both the tap and the timer run this, and a tap does not cancel the timer. The
                // attached check keeps the second run from removing a view that is already gone.
                if (view.isAttachedToWindow()) {
                    manager.removeView(view);
                }
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss.run();
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        manager.addView(view, params);
        new Handler(Looper.getMainLooper()).postDelayed(dismiss, SHOW_MILLIS);
    }
}
