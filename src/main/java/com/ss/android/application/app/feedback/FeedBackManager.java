/*
 * Singleton front for the feedback page API that forwards each call to a separately installed
 * FeedbackPage delegate. Until delegate is set, void calls do nothing. getFeedBackIntent and
 * getJsBridgeHandler return null, and isMyFeedBackActivity returns false.
 */
package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.hybird.JsUriHandler;
import com.ss.android.utils.app.SingletonHolder;

public class FeedBackManager implements FeedbackPage {
  /**
   * Holds the one shared instance, built through createInstance.
   */
  private static SingletonHolder<FeedBackManager> instanceHolder =
      new SingletonHolder<FeedBackManager>() {
        @Override
        protected FeedBackManager createInstance() {
          return new FeedBackManager();
        }
      };

  /**
   * Public and static so another component can install the real implementation. It is read on
   * every call, so replacing it takes effect on the next call.
   */
  public static FeedbackPage delegate = null;

  public static FeedBackManager getInstance() {
    return instanceHolder.get();
  }

  @Override
  public void jumpToFeedBackPage(Context context, Bundle bundle) {
    if (delegate != null) {
      delegate.jumpToFeedBackPage(context, bundle);
    }
  }

  /**
   * Same forwarding as jumpToFeedBackPage, offered outside the FeedbackPage interface.
   */
  public void openFeedBackPage(Context context, Bundle bundle) {
    if (delegate != null) {
      delegate.jumpToFeedBackPage(context, bundle);
    }
  }

  @Override
  public Intent getFeedBackIntent(Context context) {
    return delegate != null ? delegate.getFeedBackIntent(context) : null;
  }

  @Override
  public void finishPage(Context context, boolean force) {
    if (delegate != null) {
      delegate.finishPage(context, force);
    }
  }

  @Override
  public boolean isMyFeedBackActivity(Activity activity) {
    return delegate != null ? delegate.isMyFeedBackActivity(activity) : false;
  }

  @Override
  public void doRefreshFeedback(MessageHandler2 messageHandler, boolean immediatelyShow,
      boolean showPopup, boolean stopRefresh) {
    if (delegate != null) {
      delegate.doRefreshFeedback(messageHandler, immediatelyShow, showPopup, stopRefresh);
    }
  }

  @Override
  public JsUriHandler getJsBridgeHandler(Context context) {
    return delegate != null ? delegate.getJsBridgeHandler(context) : null;
  }

  @Override
  public void clearData(Context context) {
    if (delegate != null) {
      delegate.clearData(context);
    }
  }

  @Override
  public void closeDB() {
    if (delegate != null) {
      delegate.closeDB();
    }
  }
}
