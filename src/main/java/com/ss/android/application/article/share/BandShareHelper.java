package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.SharableItem;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.utils.kit.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares to Naver Band by opening its create-post URL scheme.
 */

public class BandShareHelper extends ShareHandler {

  public static String getBandPackageName() {
    return "com.nhn.android.band";
  }

  @Override
  protected String getChannelKey() {
    return "band";
  }

  @Override
  public void share(Context context, SharableItem detail, IShareSummary summary) {
    // Only the text is prepared here; nothing is launched until performShare.
    summary.setText(buildShareText(context, summary));
  }

  private String buildShareText(Context context, IShareSummary summary) {
    Map<String, String> paramMap = new HashMap<>();
    if (TextUtils.isEmpty(summary.getTitle())) {
      summary.setTitle("");
    } else {
      paramMap.put("title", summary.getTitle());
    }
    paramMap.put("share_url", summary.getShareUrl());
    return ShareManager.getInstance().formatShareText(systemName, paramMap);
  }

  @Override
  protected void applyShareUrl(Activity activity, IShareSummary summary, String url) {
    super.applyShareUrl(activity, summary, url);
    // The text is rebuilt after the super call, so it uses the share URL the summary holds at that
    // point.
    summary.setText(buildShareText(activity, summary));
  }

  @Override
  public boolean performShare(Activity activity, IShareSummary summary, ShareListener callback) {
    Logger.debug("BandShareHelper", "text-->" + summary.getText());
    Logger.debug("BandShareHelper", "subject-->" + summary.getTitle());
    String subject = ShareManager.getInstance().getShareTextPrefix();
    Uri uri = Uri.parse(summary.getShareUrl());
    final String route = uri.getHost();

    // The prefix and the text are joined by one space, so prefix "P" and text "T" become "P T".
    final boolean launchResult = launchBandPost(activity, subject + " " + summary.getText(), route);
    if (launchResult) {
      if (callback != null) {
        // Only the start is reported here; the final outcome arrives later through
        // onResultReceived.
        callback.onShareStart(summary);
      }
      return true;
    } else {
      if (callback != null) {
        // A missing app and an intent that no activity accepts both end here, reported as
        // APP_NOT_INSTALL.
        callback.onShareError(summary, new ShareException(26,
            ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
      }
      return false;
    }
  }

  @Override
  public void onResultReceived(Activity activity, IShareSummary summary,
      ShareListener listener, int requestCode, int resultCode, Intent data) {
    // Results for any other request code return early, so the activity is finished only for the
    // post started with 999.
    switch (requestCode) {
      case 999:
        break;
      default:
        return;
    }
    Log.d("BandShareHelper", "resultCode = " + resultCode + "   data = " + data);
    if (listener != null) {
      if (Activity.RESULT_OK == resultCode) {
        listener.onShareSuccess(summary);
      } else if (resultCode == Activity.RESULT_CANCELED) {
        listener.onShareCancel(summary);
      } else {
        listener.onShareError(summary, new ShareException(26,
            ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
      }
    }
    // The activity is finished for every result, whether or not a listener was given.
    activity.finish();
  }

  private boolean launchBandPost(Activity activity, String postText, String routeName) {
    // When the app is not installed this returns false without opening the market page; only
    // canHandleOrOpenMarket opens that page.
    if (!isBandInstalled(activity)) {
      return false;
    }
    String encodedText = "";
    try {
      // Form encoding turns spaces into '+' and '&' into "%26", so "a b&c" becomes "a+b%26c" and
      // the text cannot split the query; the route is appended unencoded.
      encodedText = URLEncoder.encode(postText, "UTF-8");
    } catch (UnsupportedEncodingException exception) {
    }
    String uriString = "bandapp://create/post?text=" + encodedText + "&route=" + routeName;
    Uri uri = Uri.parse(uriString);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    if (canHandleOrOpenMarket(activity, intent)) {
      activity.startActivityForResult(intent, 999);
      return true;
    }
    return false;
  }

  public static boolean isBandInstalled(Context context) {
    PackageManager packageManager = context.getPackageManager();
    //Use package to check if we have installed naver band.
    Intent intent = packageManager.getLaunchIntentForPackage(getBandPackageName());
    // When the package has no launch intent, the check falls back to any ACTION_VIEW activity
    // inside that package.
    if (intent == null) {
      intent = new Intent(Intent.ACTION_VIEW);
      intent.setPackage(getBandPackageName());
    }
    return packageManager.resolveActivity(intent, 0) != null;
  }

  private static boolean canHandleOrOpenMarket(Context context, Intent intent) {
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> activities =
        packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (activities != null && activities.size() > 0) {
      return true;
    } else {
      // When no activity resolves, the market details page for the package is opened as a side
      // effect, and false is still returned.
      Uri marketUri = Uri.parse("market://details?id=com.nhn.android.band");
      Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
      context.startActivity(marketIntent);
      return false;
    }
  }
}
