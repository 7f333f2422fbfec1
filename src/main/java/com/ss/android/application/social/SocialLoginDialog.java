/*
 * Abstract base dialog for social sign-in. Subclasses provide the layout, the extra parameters and
 * the platform reporting, and call a loginWithX method. That method reports the platform and packs
 * the platform key, a subscription flag, the extra parameters as JSON, and the event parameters
 * into a Bundle for SocialAccountHelper. showWithCallback stores the result listener before
 * showing, and dismissal is forwarded to an optional DismissListener. Every loginWithX call
 * returns false and does nothing when the owner context is not an Activity or the host is not
 * alive.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.social.account.SocialAccountHelper;
import com.ss.android.application.social.account.business.view.LoginView;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.dialog.SafeDialog;

import java.util.Map;

import org.json.JSONObject;

public abstract class SocialLoginDialog extends SafeDialog implements DialogInterface.OnDismissListener,
    View.OnClickListener, LoginView, LoginDialogContract {

  public static final String TAG = "m";
  protected final String sourcePage;
  protected final int iconResId;
  protected final int maxRetry;
  protected final boolean fullscreen;
  protected LoginResultListener callback;
  public String fromPage;
  protected EventParams statisticHelper;
  protected String pageTitle;
  private DismissListener dismissListener;

  /**
   * Returns the dialog unchanged and has no effect.
   */
  public SocialLoginDialog setup(Activity activity, EventParams eventParams, String logParams) {
    return this;
  }

  public abstract SocialLoginDialog prepare(AppCompatActivity activity,
      EventParams eventParams, String logParams);

  protected SocialLoginDialog(Context context, EventParams eventParams, String fromPage,
      String sourcePage, int style, int iconResId, String title, int maxRetry,
      boolean fullscreen) {
    super(context, style);
    statisticHelper = eventParams;
    // The dialog listens to its own dismissal. Callers should use setDismissListener, because
    // setOnDismissListener would replace this forwarding.
    setOnDismissListener(this);
    this.sourcePage = sourcePage;
    this.fromPage = fromPage;
    this.iconResId = iconResId;
    this.pageTitle = title;
    this.maxRetry = maxRetry;
    this.fullscreen = fullscreen;
  }

  protected abstract Map<String, Object> getExtraParams();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  protected boolean loginWithFacebook(boolean allowSubscription) {
    boolean ok = getActivity() != null && isHostAlive();
    if (ok) {
      reportPlatform("Facebook");
      startPlatformLogin("facebook", allowSubscription);
    }
    return ok;
  }

  /**
   * The subscription choice travels as 1 or 0, and getExtraParams is serialized into ext_json.
   */
  private void startPlatformLogin(String platform, boolean allowSubscription) {
    Bundle bundle = new Bundle();
    bundle.putString("platform", platform);
    bundle.putInt("allow_subscription", allowSubscription ? 1 : 0);
    JSONObject object = new JSONObject(getExtraParams());
    bundle.putString("ext_json", object.toString());

    // Written into the shared EventParams before it is copied, so login_from lands in the bundle
    // and also stays on the params object.
    statisticHelper.putString("login_from", fromPage);

    // These entries are added last, so a same-named event key overwrites platform,
    // allow_subscription or ext_json.
    bundle.putAll(statisticHelper.writeToBundle((Bundle) null));
    SocialAccountHelper.getInstance().login(ownerContext, platform, bundle);
  }

  protected boolean loginWithTwitter(boolean allowSubscription) {
    boolean ok = getActivity() != null && isHostAlive();
    if (ok) {
      reportPlatform("Twitter");
      startPlatformLogin("twitter", allowSubscription);
    }
    return ok;
  }

  protected boolean loginWithGoogle(boolean allowSubscription) {
    boolean ok = getActivity() != null && isHostAlive();
    if (ok) {
      reportPlatform("Google");
      startPlatformLogin("google", allowSubscription);
    }
    return ok;
  }

  protected boolean loginWithLine(boolean allowSubscription) {
    boolean ok = getActivity() != null && isHostAlive();
    if (ok) {
      reportPlatform("LINE");
      startPlatformLogin("line", allowSubscription);
    }
    return ok;
  }

  protected boolean loginWithEmail(boolean allowSubscription) {
    boolean ok = getActivity() != null && isHostAlive();
    if (ok) {
      reportPlatform("mail");
      startPlatformLogin("email", allowSubscription);
    }
    return ok;
  }

  protected boolean loginWithPhone(boolean allowSubscription) {
    boolean ok = getActivity() != null && isHostAlive();
    if (ok) {
      reportPlatform("phone");
      startPlatformLogin("phone", allowSubscription);
    }
    return ok;
  }

  /**
   * The reported name "kakao" differs from the platform key "kakaotalk", just as "mail" differs
   * from "email" above.
   */
  protected boolean loginWithKakao(boolean allowSubscription) {
    boolean ok = getActivity() != null && isHostAlive();
    if (ok) {
      reportPlatform("kakao");
      startPlatformLogin("kakaotalk", allowSubscription);
    }
    return ok;
  }

  abstract void reportPlatform(String platform);

  /**
   * Does nothing here.
   */
  @Override
  public void onClick(View v) {

  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    if (dismissListener != null) {
      dismissListener.onDismiss(dialogInterface);
    }
  }

  /**
   * Null when the owner context is not an Activity, which makes every loginWithX call return
   * false.
   */
  protected Activity getActivity() {
    if (ownerContext instanceof Activity) {
      return (Activity) ownerContext;
    }
    return null;
  }

  /**
   * The listener is stored before show so it is already in place when the dialog appears.
   */
  public void showWithCallback(LoginResultListener callback) {
    this.callback = callback;
    show();
  }

  public void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  public abstract void bindData(Object data);

  public abstract void onPlatformSelected(String platform);

  public interface LoginResultListener {

    void onResult(boolean loginSuccess);
  }

  public interface DismissListener {

    void onDismiss(DialogInterface dialogInterface);
  }
}
