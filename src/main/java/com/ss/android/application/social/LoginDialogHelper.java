/*
 * Builds a fullscreen social login dialog that allows one retry. After a successful login, it
 * calls the listener method chosen by the log source string.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.text.TextUtils;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.params.EventParams;

public class LoginDialogHelper {

  private SocialLoginDialog dialog;
  private LoginActionListener listener;
  private String source;

  public LoginDialogHelper(Activity context, EventParams eventParams, String logSource,
      String pageParams, String defaultTitle, boolean enableBg) {
    dialog = DialogBuilderHolder.createBuilder(context)
        .setEventParams(eventParams)
        .setSource(logSource)
        .setSourcePage(pageParams)
        .setFullscreen(true)
        .setTitle(defaultTitle)
        .setFullscreen(true)
        .setMaxRetry(1)
        .setTheme(R.style.login_fullscreen_dialog_style)
        .build();
    // Kept so that dispatchPageAction can choose the listener method after login.
    this.source = logSource;
  }

  public void setDialogListener(StatisticEventReporter eventReporter) {
    dialog.bindData(eventReporter);
  }

  public void setListener(LoginActionListener listener) {
    this.listener = listener;
  }

  public void show() {
    if (dialog != null) {
      // A failed or cancelled login does nothing further.
      dialog.showWithCallback(loginSuccess -> {
        if (loginSuccess) {
          dispatchPageAction();
        }
      });
    }
  }

  /**
   * Also requires AccountManager2 to report a login. Example: source "new_user_box" leads to
   * onInviteReward. A null listener, or a source matching none of the strings, leads to no call.
   */
  private void dispatchPageAction() {
    if (AccountManager2.getInstance().isLoggedIn()) {
      if (listener != null) {
        if (TextUtils.equals(source, "tpoint_invite_page")) {
          listener.onInvitePage();
        } else if (TextUtils.equals(source, "tpoint_task_list")) {
          listener.onTaskList();
        } else if (TextUtils.equals(source, "invite_reward")
            || TextUtils.equals(source, "new_user_box")) {
          listener.onInviteReward();
        }
      }
    }
  }

  public interface LoginActionListener {

    void onInvitePage();

    void onTaskList();

    void onInviteReward();
  }
}
