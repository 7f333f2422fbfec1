/*
 * Wraps the Facebook SDK for login and link sharing behind a lazily created singleton that owns
 * one CallbackManager. Each login registers a wrapper callback on LoginManager that unregisters
 * itself when it finishes. A share either posts directly through ShareApi when the current token
 * holds publish_actions, or opens a ShareDialog, sometimes after first running a
 * publish-permission login. ShareManager supplies the read permissions, the share message and a
 * stored publish-granted flag. The hosting activity must forward its results to onActivityResult,
 * because login and dialog callbacks reach the code only through the shared CallbackManager.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.utils.kit.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FacebookManager {

  public static String PLATFORM_NAME = "facebook";
  /**
   * Marked volatile so the double-checked locking in getInstance never hands out a partly
   * constructed instance.
   */
  private static volatile FacebookManager instance;
  private CallbackManager callbackManager;

  /**
   * Only the first call's context is used, to initialize the SDK; later calls ignore their
   * argument.
   */
  public static FacebookManager getInstance(Context context) {
    if (instance == null) {
      synchronized (FacebookManager.class) {
        if (instance == null) {
          instance = new FacebookManager(context);
        }
      }
    }
    return instance;
  }

  private FacebookManager(Context context) {
    // The SDK is initialized before the CallbackManager is created and before any LoginManager or
    // ShareDialog use.
    FacebookSdk.sdkInitialize(context);
    callbackManager = CallbackManager.Factory.create();
  }

  /**
   * retryOnAuthError allows a single log-out-and-retry, and publish chooses publish_actions over
   * read permissions. If activity, callbackManager or callback is null, nothing starts and the
   * callback never fires.
   */
  private void loginWithCallback(final Activity activity,
      final FacebookCallback<LoginResult> callback, final boolean retryOnAuthError,
      final boolean publish) {
    if (activity == null || callbackManager == null || callback == null) {
      return;
    }
    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult result) {
        // Registering null detaches this wrapper, so a later login or result does not reach this
        // caller.
        LoginManager.getInstance().registerCallback(callbackManager, null);
        callback.onSuccess(result);
      }

      @Override
      public void onCancel() {
        LoginManager.getInstance().registerCallback(callbackManager, null);
        callback.onCancel();
      }

      @Override
      public void onError(FacebookException error) {
        // A retry needs an authorization error, an existing token and the retry flag. The
        // recursive call passes false, so at most one retry happens, and it registers a fresh
        // wrapper in place of this one.
        if (error instanceof FacebookAuthorizationException &&
            AccessToken.getCurrentAccessToken() != null && retryOnAuthError) {
          // Drop the stale session and try once more without retrying again.
          LoginManager.getInstance().logOut();
          loginWithCallback(activity, callback, false, publish);
        } else {
          LoginManager.getInstance().registerCallback(callbackManager, null);
          callback.onError(error);
        }
      }
    });

    if (publish) {
      // A token without publish_actions is dropped before the publish login, so the new grant
      // starts from a fresh session.
      if (!hasPublishPermission()) {
        logOut();
      }
      List<String> permissionNeeds = Arrays.asList("publish_actions");
      LoginManager.getInstance()
          .logInWithPublishPermissions(activity, permissionNeeds);
    } else {
      List<String> permissionNeeds = ShareManager.getInstance().getFacebookReadPermissions();
      // Defaults are used when ShareManager returns null or an empty list.
      if (permissionNeeds == null || permissionNeeds.isEmpty()) {
        permissionNeeds = Arrays.asList("public_profile", "user_friends", "user_likes");
      }
      LoginManager.getInstance()
          .logInWithReadPermissions(activity, permissionNeeds);
    }
  }

  /**
   * Starts a login that may retry once after an authorization error.
   */
  public void login(Activity activity, FacebookCallback<LoginResult> callback, boolean publish) {
    loginWithCallback(activity, callback, true, publish);
  }

  public void logOut() {
    try {
      LoginManager.getInstance().logOut();
    } catch (Throwable e) {}
  }

  /**
   * shareType 0 always opens the dialog. Any other value goes through the permission path. A null
   * activity or callback skips the share silently.
   */
  public void shareContent(final Activity activity, final String social_title,
      final String description, final String url, final int shareType,
      final FacebookCallback<Sharer.Result> callback) {
    if (activity == null || callbackManager == null || callback == null) {
      return;
    }
    if (shareType != 0) {
      shareWithPermission(activity, social_title, description, url, shareType, callback);
    } else {
      showShareDialog(activity, social_title, url, description, callback);
    }
  }

  private void shareWithPermission(final Activity activity, final String social_title,
      final String description, final String url, final int shareType,
      final FacebookCallback<Sharer.Result> callback) {

    // A stored flag saying a publish grant was seen before. It lets a user who still has a token
    // skip a new login and go straight to the dialog.
    final boolean oneKeyShare = ShareManager.getInstance().isFacebookPublishGranted();
    // Only types 1 and 2 post directly, and only type 2 adds the configured message. Example:
    // shareType 3 with publish permission posts nothing and fires no callback.
    boolean share = shareType == 1
        || shareType == 2;
    final String quote =
        share && shareType == 2 ? ShareManager.getInstance().getFacebookShareMessage() : null;

    if (hasPublishPermission()) {
      if (share) {
        shareLinkOneKey(social_title, url, quote, callback);
      }
    } else {
      // The token lacks publish_actions here, so the dialog is used instead of a direct post.
      if (AccessToken.getCurrentAccessToken() != null && oneKeyShare) {
        showShareDialog(activity, social_title, url, description, callback);
      } else {
        // Records whether a granted publish login should be followed by a direct post.
        final boolean retry = share;
        // Runs a publish login with one retry allowed. Its result decides between posting directly
        // and opening the dialog.
        loginWithCallback(activity, new FacebookCallback<LoginResult>() {

          // Tracks whether the first login error already fell back to the dialog. A later error
          // goes to the caller instead.
          boolean retried = false;

          @Override
          public void onSuccess(LoginResult loginResult) {
            Set<String> permissions = null;
            if (loginResult != null) {
              // The new token is installed so that hasPublishPermission and ShareApi see it.
              AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
              permissions = loginResult.getRecentlyGrantedPermissions();
            }
            boolean hasPublishPermission = false;
            // Only permissions granted in this login are checked. Without publish_actions the
            // dialog is shown, and the outcome is saved for the oneKeyShare check on the next
            // share.
            if (permissions != null && permissions.contains("publish_actions")) {
              hasPublishPermission = true;
              if (retry) {
                shareLinkOneKey(social_title, url, quote, callback);
              }
            } else {
              hasPublishPermission = false;
              showShareDialog(activity, social_title, url, description, callback);
            }
            ShareManager.getInstance().setFacebookPublishGranted(hasPublishPermission);
          }

          @Override
          public void onCancel() {
            callback.onCancel();
          }

          @Override
          public void onError(FacebookException error) {
            if (retried) {
              callback.onError(error);
            } else {
              showShareDialog(activity, social_title, url, description, callback);
              retried = true;
            }
          }
        }, true, true);
      }
    }
  }

  /**
   * True only when a current token exists and its permission set contains publish_actions.
   */
  public static boolean hasPublishPermission() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    Set<String> permissions = null;
    if (accessToken != null) {
      permissions = accessToken.getPermissions();
    }
    return accessToken != null && permissions != null && permissions.contains("publish_actions");
  }

  /**
   * A silent (one-key) share posts with the publish permission, without a dialog.
   */
  public static boolean canShareSilently() {
    return hasPublishPermission();
  }

  /**
   * An empty or null url returns without invoking the callback. If ShareApi reports it cannot
   * share, the failure is only logged and the callback is not called either.
   */
  public void shareLinkOneKey(String social_title, String url, String quote,
      FacebookCallback<Sharer.Result> callback) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
    builder.setContentTitle(social_title).setContentUrl(Uri.parse(url));
    ShareLinkContent shareLinkContent = builder.build();

    final ShareApi shareApi = new ShareApi(shareLinkContent);
    // An empty quote leaves the post without a message.
    if (!TextUtils.isEmpty(quote)) {
      shareApi.setMessage(quote);
    }
    if (shareApi.canShare()) {
      shareApi.share(callback);
    } else {
      Logger.e(PLATFORM_NAME, "Can not one key share");
    }
  }

  /**
   * Note the argument order is title, url, description. The callback is wrapped so it detaches
   * from the shared CallbackManager after the first success, cancel or error.
   */
  private void showShareDialog(Activity activity, String social_title, String url,
      String description, final FacebookCallback<Sharer.Result> callback) {
    if (activity == null) {
      return;
    }

    final ShareDialog dialog = new ShareDialog(activity);
    dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
      @Override
      public void onSuccess(Sharer.Result result) {
        dialog.registerCallback(callbackManager, null);
        callback.onSuccess(result);
      }

      @Override
      public void onCancel() {
        dialog.registerCallback(callbackManager, null);
        callback.onCancel();
      }

      @Override
      public void onError(FacebookException error) {
        dialog.registerCallback(callbackManager, null);
        callback.onError(error);
      }
    });
    ShareLinkContent.Builder shareLinkBuilder = new ShareLinkContent.Builder();
    shareLinkBuilder.setContentTitle(social_title).setContentUrl(Uri.parse(url));
    // The description is added only when it is non-empty.
    if (description != null && description.length() > 0) {
      shareLinkBuilder.setContentDescription(description);
    }
    ShareLinkContent shareLinkContent = shareLinkBuilder.build();


    // NATIVE is preferred, then WEB, each kept only if canShow accepts it for this content.
    // Otherwise AUTOMATIC is tried.
    ShareDialog.Mode mode = ShareDialog.Mode.AUTOMATIC;
    if (dialog.canShow(shareLinkContent, ShareDialog.Mode.NATIVE)) {
      mode = ShareDialog.Mode.NATIVE;
    } else if (dialog.canShow(shareLinkContent, ShareDialog.Mode.WEB)) {
      mode = ShareDialog.Mode.WEB;
    }

    // Even AUTOMATIC can be rejected. In that case the caller receives a FacebookException instead
    // of a dialog.
    if (dialog.canShow(shareLinkContent, mode)) {
      dialog.show(shareLinkContent, mode);
    } else {
      Logger.e(PLATFORM_NAME, "ShareDialog can not show");
      if (callback != null) {
        callback.onError(new FacebookException("ShareDialog can not show"));
      }
    }
  }

  /**
   * Must be called from the hosting activity's result handler; otherwise login and dialog
   * callbacks never arrive.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }
}
