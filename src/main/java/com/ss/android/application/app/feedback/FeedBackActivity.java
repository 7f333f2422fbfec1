/*
 * Shows the web-based feedback form in a BrowserFragment and coordinates leaving it with the
 * page's script. The URL is built from the app locale plus common request parameters. Pressing
 * Done, or Back on KitKat and later, sends a BackWillTrigger event to the page and starts a
 * 1.5-second timer. Within that time the page can call markSubmitted, either to close the activity
 * itself or to stop the timer from closing it. FeedbackCallback methods let the page open
 * MyFeedbackActivity, show the top-right icon, or log the user out.
 */
package com.ss.android.application.app.feedback;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ExtendedApiUrls;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.media.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.LocaleUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends AbsSlideBackActivity implements FeedbackCallback {
  private BrowserFragment mBrowserFragment;
  /**
   * Written by markSubmitted and read on the Timer's own thread, hence volatile. Once true it is
   * never cleared, so no later timer finishes the activity.
   */
  private volatile boolean mSubmitted;
  /**
   * Taken from the has_new_feedback extra. The first onFeedbackRefresh consumes it to open the
   * reply list once.
   */
  private boolean mHasNewFeedback;

  @Override
  protected void onActivityCreated() {
    super.onActivityCreated();
    mBrowserFragment = new BrowserFragment();
    Bundle bundle = new Bundle();
    String url = buildFeedbackUrl();
    url = BaseApiClient.appendCommonParams(url);
    bundle.putString("bundle_url", url);
    mBrowserFragment.setArguments(bundle);

    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mBrowserFragment).commitAllowingStateLoss();
    setTitle(getResources().getString(com.ss.android.R.string.title_feedback));
    bindSubmitButton();
    mHasNewFeedback = getIntent().getBooleanExtra("has_new_feedback", false);
  }

  private void bindSubmitButton() {
    submitView.setText(com.ss.android.R.string.done);
    ViewUtils.setVisibility(submitView, View.VISIBLE);
    submitView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitFeedback();
      }
    });
  }

  /**
   * Hands the exit decision to the web page. If nothing calls markSubmitted within 1500 ms, the
   * timer finishes the activity anyway.
   */
  private void submitFeedback() {
    JSONObject eventDataJson = new JSONObject();
    try {
      eventDataJson.put("message", "feedback");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    SchemaHandler schemaHandler = mBrowserFragment.getSchemaHandler();
    if (schemaHandler != null) {
      // Without a schema handler no event is sent, and only the timer below can close the page.
      schemaHandler.sendJsEvent("BackWillTrigger", eventDataJson);
    }
    // Each call makes its own Timer, so repeated presses schedule separate checks. The cancel
    // inside run ends that Timer's thread after its single task.
    final Timer timer = new Timer();
    final long scheduleTime = 1500L;
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        timer.cancel();
        if (!mSubmitted) {
          finish();
        }
      }
    }, scheduleTime);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  private String buildFeedbackUrl() {
    Locale curLocale = AppData.getInstance().getAppLocale();
    String lang = LocaleUtils.getLanguageCode(curLocale).toLowerCase();
    String countryCode = curLocale.getCountry().toLowerCase();
    // For a language code "en" and country "US" the path suffix is en/us/1184. An empty country
    // gives en//1184.
    String url = ExtendedApiUrls.FEEDBACK_BASE_URL + lang + "/" + countryCode + "/1184";
    return url;
  }

  /**
   * With finish=false the form is only marked as handled, so the pending timer leaves the activity
   * open. With finish=true the activity closes at once.
   */
  public void markSubmitted(boolean finish) {
    mSubmitted = true;
    if (finish) {
      finish();
    }
  }

  public void openFeedbackPage(String entry) {
    openMyFeedbackActivity(entry, null);
  }

  /**
   * Reuses this activity's own intent, so its existing extras travel along with the entry position
   * and question id. The new values also remain on this activity's getIntent(). questionId may be
   * null, as openFeedbackPage passes it.
   */
  public void openMyFeedbackActivity(String entry, String questionId) {
    Intent intent = getIntent();
    intent.putExtra("enter_feedback_position", entry);
    intent.putExtra("question_id", questionId);
    intent.setClass(this, MyFeedbackActivity.class);
    this.startActivity(intent);
  }

  @Override
  public void onFeedbackRefresh() {
    setupTopRightIcon();
    // The flag is cleared after opening, so later refreshes only rebuild the icon.
    if (mHasNewFeedback) {
      openFeedbackPage("reply");
      mHasNewFeedback = false;
    }
  }

  private void setupTopRightIcon() {
    if (topRightView != null) {
      topRightIcon.setImageDrawable(
          IconFontBuilder.createDrawable(getApplication(), R.style.FontIcon_WriteFeedBack));
      ViewUtils.setVisibility(topRightIcon, View.VISIBLE);
      topRightIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openFeedbackPage("icon_top_right");
        }
      });
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      // Before KitKat the page is not consulted and Back simply closes the activity. Returning
      // true stops the default key handling in both branches.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        finish();
      } else {
        submitFeedback();
      }
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onFeedbackReply(String position, String questionId) {
    openMyFeedbackActivity(position, questionId);
  }

  @Override
  public void onFeedbackDismiss() {
    // Logs out and closes only for a signed-in user; otherwise the dismiss is ignored.
    if (AccountManager2.getInstance().isLoggedIn()) {
      AccountManager2.getInstance().logout();
      finish();
    }
  }
}
