package com.ss.android.application.app.notify.util.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.notify.MessageHandler;
import com.ss.android.application.app.notify.message.NotifyMessage;
import com.ss.android.framework.statistic.ErrorLogger;
import com.ss.android.utils.kit.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Notification show utilities
 */
public class NotificationShower {

  private static boolean isShowing(NotifyMessage message) {
    return showingNotifications.contains(message);

  }
  /**
   * This set is shared across all subscribers. Nothing in this class removes entries, so once a
   * message is added it is never shown again through ResourceSubscriber. Membership depends on
   * NotifyMessage equality.
   */
  public static Set<NotifyMessage> showingNotifications = new HashSet<NotifyMessage>();

  /**
   * Loads the image and delivers it to the resource observer on the main thread.
   *
   * @param context          the Context to load with
   * @param imgUrl           the image to load
   * @param resourceObserver receives the loaded image
   * @param autoHide         delay in seconds before the auto-hide observer fires; negative disables it
   * @param autoHideObserver notified after the auto-hide delay
   * @param pushState        the push state of the message
   */
  public static void showNotification(final Context context, String imgUrl, rx.Observer<Bitmap> resourceObserver,
      double autoHide, rx.Observer<Long> autoHideObserver, MessageHandler.PushState pushState) {
    // Without a context, an observer or an image URL, nothing is loaded and the auto-hide timer is
    // not started either.
    if (context == null || resourceObserver == null || TextUtils.isEmpty(imgUrl)) {
      return;
    }

    try {
      GlideImageLoader.load(context, imgUrl, false).observeOn(AndroidSchedulers.mainThread()).subscribe(resourceObserver);

      // autoHide is in seconds, so 2.5 gives a 2500 ms timer. A negative value skips the timer.
      if (autoHide >= 0 && autoHideObserver != null) {
        Observable.timer((long) (1000 * autoHide), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(autoHideObserver);
      }
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Only the first onNext or onError for a message reaches onResourceReady or onLoadFailed. The
   * message is marked before the callback runs, so later deliveries are dropped. onReady still
   * runs on completion.
   */
  public static abstract class ResourceSubscriber<T> implements Observer<T> {
    private NotifyMessage message;

    public ResourceSubscriber(NotifyMessage message) {
      this.message = message;
    }

    public abstract void onReady();

    public abstract void onResourceReady(T resource);

    public abstract void onLoadFailed(Throwable e);

    @Override
    public void onCompleted() {
      try {
        onReady();
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
    }

    @Override
    public void onError(Throwable e) {
      try {
        if (!isShowing(message)) {
          Logger.i("MessageShowHandler", "showNotification onError: Download " + e);
          showingNotifications.add(message);
          onLoadFailed(e);
        }
      } catch (Exception e2) {
        ErrorLogger.log(e2);
      }
    }

    @Override
    public void onNext(T resource) {
      try {
        if (!isShowing(message)) {
          Logger.i("MessageShowHandler", "showNotification: onResourceReady: doesn't contains");
          showingNotifications.add(message);
          onResourceReady(resource);
        }
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
    }
  }
}
