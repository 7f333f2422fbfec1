/*
 * Builds the collapsed and expanded RemoteViews for a push notification from a NotifyMessage and
 * an optional downloaded bitmap. buildSmall and buildLarge each derive NotifyStyleParams from the
 * message, pick a layout, and pass it to createRemoteViews for the shared setup of background,
 * time, text and abstract. Each then adjusts icons, images and line limits for its own form. Every
 * view change goes through small wrappers that skip a null RemoteViews and catch failures, so one
 * bad action does not stop the rest of the build.
 */
package com.ss.android.application.app.notify.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.application.app.notify.stats.PushStatsReporter;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.ErrorLogger;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RemoteViewsFactory {
  /**
   * Matched exactly against Build.MODEL, so an entry must use the same case and spelling the
   * device reports.
   */
  private static Set<String> problemModels = new HashSet<>();

  // device models that keep the default content background
  static {
    problemModels.add("5042A");
    problemModels.add("7055A");
  }

  private static boolean isProblemModel() {
    return problemModels.contains(Build.MODEL);
  }

  /**
   * Returns the collapsed view, or null after reporting a dismissal when createRemoteViews yields
   * none. The single_text line budget starts at two and rises to three for the large-image or
   * view-more style.
   */
  public static RemoteViews buildSmall(Context context, NotifyMessage message, Bitmap bitmap) {
    NotifyStyleParams styleParams = new NotifyStyleParams(message, bitmap);

    int layoutId = styleParams.largeImageStyle ? R.layout.notification_small_style_large_image
        : R.layout.notification_small_style_default;
    RemoteViews smallRemoteView = createRemoteViews(context, message, styleParams, layoutId);
    if (smallRemoteView == null) {
      PushStatsReporter
          .reportDismissed(context, message, "MessageShowHandler.doShowWithNotification",
              "smallRemoteView is null", 1);
      return null;
    }

    int maxLineCount = 2; // 内容最多显示2行
    // With a bitmap the image slot replaces the default icon slot. mLogoIconPosition 0 or 1 picks
    // which logo view shows, and any other value leaves the layout's own visibility. The video
    // play overlay is set only here, so a video message without a bitmap gets no overlay.
    if (bitmap != null) {
      smallRemoteView.setImageViewBitmap(com.ss.android.R.id.icon, bitmap);
      setVisibility(smallRemoteView, R.id.icon_layout, View.VISIBLE);
      setVisibility(smallRemoteView, R.id.default_icon_layout, View.GONE);
      if (message.disableSmallLogoIcon) {
        setVisibility(smallRemoteView, R.id.small_icon, View.GONE);
      }
      else if (message.mLogoIconPosition == 0) {
        setVisibility(smallRemoteView, R.id.small_icon, View.VISIBLE);
        setVisibility(smallRemoteView, R.id.small_icon_v2, View.GONE);
      }
      else if (message.mLogoIconPosition == 1) {
        setVisibility(smallRemoteView, R.id.small_icon, View.GONE);
        setVisibility(smallRemoteView, R.id.small_icon_v2, View.VISIBLE);
      }

      if (styleParams.isVideo) {
        setVisibility(smallRemoteView, R.id.video_cover_play_icon, View.VISIBLE);
      }
    }
    else {
      smallRemoteView.setImageViewResource(com.ss.android.R.id.icon, R.drawable.icon);
      setVisibility(smallRemoteView, R.id.icon_layout, View.GONE);
      setVisibility(smallRemoteView, R.id.default_icon_layout, View.VISIBLE);
    }

    if (styleParams.largeImageStyle) {
      maxLineCount = 3;
      setMaxLines(smallRemoteView, R.id.single_text, 3);
    }
    if (styleParams.showViewMore) {
      maxLineCount = 3;
      setMaxLines(smallRemoteView, R.id.single_text, 3);
      setTextSize(smallRemoteView, R.id.single_text, 13);
    }

    // abstract
    if (styleParams.showAbstract) {
      // This runs after the style steps because it overrides their single_text limit. The abstract
      // gets mAbstractLineNum lines only when the value lies in [0, maxLineCount), otherwise one,
      // and single_text gets the rest. With maxLineCount 3: a value of 2 gives text 1 and abstract
      // 2; a value of 3 is out of range, giving text 2 and abstract 1; a value of 0 gives text all
      // 3.
      int titleLine = 1;
      if (message.mAbstractLineNum < maxLineCount && message.mAbstractLineNum >= 0) {
        titleLine = message.mAbstractLineNum;
      }
      setMaxLines(smallRemoteView, R.id.single_text, maxLineCount - titleLine);
      setMaxLines(smallRemoteView, R.id.abstract_text, titleLine);
    }

    return smallRemoteView;
  }

  public static RemoteViews buildLarge(Context context, NotifyMessage message, Bitmap bitmap) {
    NotifyStyleParams styleParams = new NotifyStyleParams(message, bitmap, true);

    // Returns null with no dismissal report when the params ask for no expanded view.
    if (!styleParams.showLargeView) {
      return null;
    }
    // Clears the title on the passed message object itself, so any later reader of this message
    // sees the empty title.
    if (styleParams.largeImageStyle) {
      if (!TextUtils.isEmpty(message.text) && !TextUtils.isEmpty(message.title)) {
        message.title = "";
      }
    }

    int layoutId = styleParams.largeImageStyle ? R.layout.notification_large_style_large_image
        : R.layout.notification_large_style_default;
    RemoteViews bigContentView = createRemoteViews(context, message, styleParams, layoutId);
    if (bigContentView == null) {
      PushStatsReporter
          .reportDismissed(context, message, "MessageShowHandler.doShowWithNotification",
              "bigContentView is null", 1);
      return null;
    }

    // The large image and app icon are set on every expanded view. For video with useOriginImage,
    // the bitmap moves to large_image_origin and large_image is hidden, so only one image view
    // shows.
    bigContentView.setImageViewBitmap(R.id.large_image, bitmap);
    bigContentView.setImageViewResource(com.ss.android.R.id.icon, R.drawable.icon);
    setVisibility(bigContentView, R.id.large_image, View.VISIBLE);

    if (styleParams.isVideo) {
      setVisibility(bigContentView, R.id.video_cover_play_icon, View.VISIBLE);
      // A duration of zero or less leaves the time label hidden.
      if (message.videoDuration > 0) {
        setVisibility(bigContentView, R.id.video_cover_time_txt, View.VISIBLE);
        bigContentView
            .setTextViewText(R.id.video_cover_time_txt, FeedCardUtils.formatDuration(message.videoDuration));
      }
      if (styleParams.useOriginImage) {
        setVisibility(bigContentView, R.id.large_image, View.GONE);
        bigContentView.setImageViewBitmap(R.id.large_image_origin, bitmap);
        setVisibility(bigContentView, R.id.large_image_origin, View.VISIBLE);
      }
    }

    if (styleParams.showViewMore) {
      setVisibility(bigContentView, R.id.left_icon_layout, View.GONE);
    }
    return bigContentView;
  }

  private static RemoteViews createRemoteViews(Context context, NotifyMessage message,
      NotifyStyleParams styleParams, int layoutId) {
    // The layout is inflated from this fixed package name, so layoutId must be a layout in that
    // package.
    RemoteViews remoteView = new RemoteViews("com.ss.android.article.topbuzzvideo.en", layoutId);

    if (!isProblemModel()) {
      remoteView.setInt(R.id.content_layout, "setBackgroundResource",
          R.drawable.newsbg_listpage);
    }

    // Custom colors use the message background and skip the theme and vendor backgrounds; if
    // setInt fails, the layout's own background stays.
    if (styleParams.useCustomColors) {
      //use message color
      try {
        remoteView.setInt(com.ss.android.media.R.id.root, "setBackgroundColor", message.bgColor);
      } catch (Throwable e) {
      }
    }
    else {
      // applyVendorFix runs after the material color, so its transparent color wins on Meizu and
      // OPPO devices.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
        remoteView
            .setInt(com.ss.android.media.R.id.root, "setBackgroundColor",
                context.getResources()
                    .getColor(com.ss.android.media.R.color.notification_material_background_color));
      }
      applyVendorFix(context, remoteView);
    }

    setVisibility(remoteView, com.ss.android.R.id.time, View.VISIBLE);
    // Shows the moment the view is built, in the device's 12- or 24-hour format.
    remoteView.setTextViewText(com.ss.android.R.id.time, DateFormat.getTimeFormat(context).format(new Date()));
    if (styleParams.useCustomColors) {
      remoteView.setTextColor(com.ss.android.R.id.time, message.titleColor);
    }

    // The plain and marquee views get the same text, so the marquee flags below only need to swap
    // visibility.
    setVisibility(remoteView, R.id.text_only_layout, View.VISIBLE);
    setVisibility(remoteView, R.id.full_content_layout, View.GONE);
    setText(remoteView, R.id.single_text, message.text);
    setText(remoteView, R.id.single_text_marquee, message.text);
    if (styleParams.showViewMore) {
      setVisibility(remoteView, R.id.right_view_more_button, View.VISIBLE);
    }
    if (styleParams.useCustomColors) {
      remoteView.setTextColor(R.id.single_text, message.textColor);
    }

    // abstract
    if (styleParams.showAbstract) {
      setText(remoteView, R.id.abstract_text, message.mAbstract);
      setText(remoteView, R.id.abstract_text_marquee, message.mAbstract);
      setVisibility(remoteView, R.id.abstract_text, View.VISIBLE);
    }

    if (styleParams.marqueeText) {
      setVisibility(remoteView, R.id.single_text, View.GONE);
      setVisibility(remoteView, R.id.single_text_marquee, View.VISIBLE);
    }
    if (styleParams.marqueeAbstract) {
      setVisibility(remoteView, R.id.abstract_text, View.GONE);
      setVisibility(remoteView, R.id.abstract_text_marquee, View.VISIBLE);
    }

    return remoteView;
  }

  private static void applyVendorFix(Context context, RemoteViews remoteView) {
    applyMeizuOppoBackground(context, remoteView);
  }

  private static void applyMeizuOppoBackground(Context context, RemoteViews remoteView) {
    // Compares a prefix of Build.MANUFACTURER, so the case must match what the device reports.
    if (Build.MANUFACTURER.startsWith("Meizu") || Build.MANUFACTURER.startsWith("OPPO")) {
      remoteView.setInt(com.ss.android.media.R.id.root, "setBackgroundColor", context.getResources()
          .getColor(com.ss.milevik.image.R.color.transparent));
    }
  }

  private static void setText(RemoteViews remoteView, int viewId, String text) {
    if (remoteView == null) {
      return;
    }

    // If sanitizeText throws, the raw text is set instead, so a sanitizing failure still leaves
    // the label filled.
    try {
      remoteView.setTextViewText(viewId, NotifyMessage.sanitizeText(text));
    } catch (Throwable e) {
      // fallback, don't sanitize
      remoteView.setTextViewText(viewId, text);
    }
  }

  private static void setMaxLines(RemoteViews remoteView, int viewId, int lines) {
    if (remoteView == null) {
      return;
    }

    // Like the other wrappers, a failure is logged rather than thrown, so the remaining view
    // settings still apply.
    try {
      remoteView.setInt(viewId, "setMaxLines", lines);
    } catch (Throwable e) {
      ErrorLogger.log(e);
    }
  }

  private static void setTextSize(RemoteViews remoteView, int viewId, float size) {
    if (remoteView == null) {
      return;
    }

    try {
      // TextView.setTextSize(float) takes scaled pixels, so buildSmall's 13 means 13 sp.
      remoteView.setFloat(viewId, "setTextSize", size);
    } catch (Throwable e) {
      ErrorLogger.log(e);
    }
  }

  private static void setVisibility(RemoteViews remoteView, int viewId, int visibility) {
    if (remoteView == null) {
      return;
    }

    try {
      remoteView.setViewVisibility(viewId, visibility);
    } catch (Throwable e) {
      ErrorLogger.log(e);
    }
  }
}
