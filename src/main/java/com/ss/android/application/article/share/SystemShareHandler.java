/*
 * Share channel that sends plain text through Android's ACTION_SEND. share and applyShareUrl fill
 * the summary's text from the "system" template using the title and share URL. performShare counts
 * the activities that match the intent: with none it reports an error, with one it starts that
 * activity, and with several it opens a chooser. On API 22 and above, the chooser reports the
 * picked component to a broadcast receiver registered under an action specific to this package.
 * That receiver records the chosen app on the summary and may add it as a custom share channel.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.ss.android.application.article.share.manager.ShareManager;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.R;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareAppInfo;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.share.SharableItem;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SystemShareHandler extends ShareHandler {
    /**
     * Guards the static receiver field, which startChooser replaces and onReceive clears, possibly
     * on different instances.
     */
    private static final Object lock = new Object();
    /**
     * At most one receiver is registered at a time, shared by all instances of this class.
     */
    private static SystemShareReceiver receiver;
    private String actionName;

    /**
     * Does nothing when no receiver is registered. It unregisters through the application context,
     * the same context startChooser registered on, and uses ShareManager.appContext when context
     * is null. Clearing the field makes a second call a no-op.
     */
    static void unregisterReceiver2(Context context) {
        if (receiver == null) {
            return;
        }
        if (context != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
        } else {
            ShareManager.appContext.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /**
     * Returns the launcher icon of the installed package, or null when the package manager cannot
     * find it.
     */
    public static Drawable buildShareLink(String packageName) {
        PackageManager packageManager = ShareManager.appContext.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            Drawable resultDrawable = null;
            if (applicationInfo != null) {
                resultDrawable = applicationInfo.loadIcon(packageManager);
            }
            return resultDrawable;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void share(Context context, SharableItem item, IShareSummary summary) {
        //add share text cause system share have't link
        summary.setShareText(buildShareText(context, summary));
    }

    /**
     * When the summary title is null or empty, the title falls back to ShareManager's share title.
     * For example, an empty title with share title S fills the "title" key with S.
     */
    private String buildShareText(Context context, IShareSummary sumary) {
        String subject = ShareManager.getInstance().getShareTitle();
        Map<String, String> data = new HashMap<>();
        if (TextUtils.isEmpty(sumary.getTitle())) {
            data.put("title", subject);
        } else {
            data.put("title", sumary.getTitle());
        }
        data.put("share_url", sumary.getShareUrl());
        return ShareManager.getInstance().formatShareText(getChannelKey(), data);
    }

    @Override
    protected void applyShareUrl(Activity activity, IShareSummary summary, String shareUrl) {
        super.applyShareUrl(activity, summary, shareUrl);
        //add share text cause system share have't link
        summary.setShareText(buildShareText(activity, summary));
    }

    @Override
    protected String getChannelKey() {
        return "system";
    }


    /**
     * Check if current os supports chooser callback
     *
     * @return true if supports
     */
    static boolean supportsChooserCallback() {
        // LOLLIPOP_MR1 is API 22, the first level with the createChooser overload that takes an
        // IntentSender callback.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public boolean performShare(Activity activity, IShareSummary summary, ShareListener callback) {
        if (activity == null) {
            return false;
        }
        Intent shareIntent;
        boolean result = true;

        // For channel type 8 the intent is pinned to the stored package and class, so only that
        // app matches. Without stored data it stays a generic send intent.
        if (summary.getChannelType() == 8) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            ShareAppInfo itemData = ShareManager.getInstance().getShareItem(8).getShareData();
            if (itemData != null) {
                shareIntent.setClassName(itemData.getPackageName(), itemData.getClassName());
            }
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
        }
        String subject = ShareManager.getInstance().getShareTitle();

        shareIntent.putExtra(Intent.EXTRA_TEXT, summary.getShareText());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Logger.d("SystemShare", "text-->" + summary.getShareText());
        Logger.d("SystemShare", "subject-->" + subject);
        shareIntent.setType("text/plain");

        final PackageManager pm = activity.getPackageManager();
        // The number of matching activities decides the path: 0 reports an error, 1 starts the
        // activity directly, and more than 1 opens the chooser.
        List<ResolveInfo> handleIntents = pm.queryIntentActivities(shareIntent, 0);
        if (handleIntents == null || handleIntents.size() == 0) {
            // no app handle system share intent
            result = false;
            if (callback != null) {
                callback.onShareError(summary, new ShareException(
                        summary.getChannelType(), ShareException.APP_NOT_INSTALL,
                        "NO APP HANDLE SHARE INTENT"));
            }
            // The activity hosting the share flow is closed because nothing can take the share.
            activity.finish();
        } else if (handleIntents.size() == 1) {
            // direct call
            if (callback != null) {
                callback.onShareStart(summary);
            }
            // Request code 111 is what onResultReceived accepts.
            activity.startActivityForResult(shareIntent, 111);
        } else {
            startChooser(activity, shareIntent, summary, callback);
        }

        return result;

    }

    void startChooser(Activity activity, Intent toBeShared,
            IShareSummary shareSummary, ShareListener shareCallback) {
        synchronized (lock) {
            // Built once per instance as the package name, then "/", then the receiver class name,
            // then "_ACTION"; setPackage below limits delivery to this app.
            if (actionName == null) {
                String name = SystemShareReceiver.class.getName();
                actionName = activity.getPackageName() + "/" + name + "_ACTION";
            }

            Context context = activity.getApplicationContext();
            // Any earlier receiver is unregistered first, so a new chooser replaces the callback
            // of an older one.
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }

            // Registered on the application context so it is not tied to the activity's lifecycle.
            receiver = new SystemShareReceiver(shareCallback, shareSummary);
            context.registerReceiver(receiver, new IntentFilter(actionName));
        }

        Intent intentForCallback = new Intent(actionName);
        intentForCallback.setPackage(activity.getPackageName());

        // The token is the hash code of the receiver just registered. onReceive rejects any
        // broadcast whose token differs, such as one sent by an earlier chooser.
        intentForCallback.putExtra("receiver_token", receiver.hashCode());

        // FLAG_CANCEL_CURRENT replaces any pending intent for the same action, and FLAG_ONE_SHOT
        // allows it to fire only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                activity, 0, intentForCallback,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        // Below API 22 the plain intent is started and no chosen-component broadcast follows; the
        // receiver stays registered until onResultReceived unregisters it.
        if (supportsChooserCallback()) {
            toBeShared = Intent.createChooser(
                    toBeShared,
                    activity.getString(R.string.action_system_share),
                    pendingIntent.getIntentSender()
            );
        }

        activity.startActivityForResult(toBeShared, 111);
    }

    @Override
    public void onResultReceived(Activity activity, IShareSummary summary, ShareListener callback,
            int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, and the activity is left open.
        if (requestCode != 111) {
            return;
        }

        if (callback != null) {
            // RESULT_OK reports success, RESULT_CANCELED reports cancel, and any other code
            // reports an UNEXPECTED_RESULT error that includes the code.
            if (Activity.RESULT_OK == resultCode) {
                callback.onShareSuccess(summary);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onShareCancel(summary);
            } else {
                callback.onShareError(summary, new ShareException(
                        summary.getChannelType(), ShareException.UNEXPECTED_RESULT,
                        "UNEXPECTED_RESULT: " + resultCode));
            }
        }

        // Clears the receiver and closes the hosting activity after any result for 111.
        unregisterReceiver2(activity);
        activity.finish();
    }

    /**
     * Holds the listener and summary weakly, so a pending receiver does not keep them alive; if
     * either has been collected, onShareStart is skipped.
     */
    private static class SystemShareReceiver extends BroadcastReceiver {

        private WeakReference<ShareListener> callbackRef;
        private WeakReference<IShareSummary> summaryRef;

        private SystemShareReceiver() {
            // do nothing
        }

        public SystemShareReceiver(ShareListener callback, IShareSummary summary) {
            callbackRef = new WeakReference<>(callback);
            summaryRef = new WeakReference<>(summary);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the current receiver acts. It unregisters itself first, so each registration
            // handles at most one broadcast.
            synchronized (lock) {
                if (receiver != this) {
                    return;
                }

                unregisterReceiver2(context);
            }

            // The receiver is already unregistered at this point, so a broadcast with a wrong
            // token still ends this receiver.
            if (!intent.hasExtra("receiver_token") ||
                    intent.getIntExtra("receiver_token", 0) != this.hashCode()) {
                return;
            }

            if (supportsChooserCallback()) {
                ComponentName componentName = intent
                        .getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                if (componentName == null) {
                    return;
                }

                PackageManager packageManager = ShareManager.appContext.getPackageManager();

                String packageName = componentName.getPackageName();

                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
                    if (applicationInfo == null) {
                        return;
                    }
                    Resources resources = packageManager.getResourcesForApplication(packageName);
                    // Reads the other app's label resources with an English locale, so the label
                    // saved and compared below does not depend on the device language.
                    Configuration configuration = new Configuration();
                    configuration.setLocale(Locale.ENGLISH);
                    resources.updateConfiguration(configuration,
                            context.getResources().getDisplayMetrics());

                    // Prefers the label resource read in English; when labelRes is 0 it falls back
                    // to loadLabel.
                    String label = applicationInfo.labelRes != 0
                            ? resources.getString(applicationInfo.labelRes)
                            : String.valueOf(applicationInfo.loadLabel(packageManager));
                    Drawable resultDrawable = buildShareLink(packageName);

                    // Both a non-empty label and an installed icon are needed before the summary
                    // is updated or a channel is added.
                    if (!TextUtils.isEmpty(label) && resultDrawable != null) {
                        ShareListener listener = callbackRef.get();
                        IShareSummary summary = summaryRef.get();
                        if (listener != null && summary != null) {
                            summary.setAppLabel(label);
                            // The summary carries the chosen app's label and channel type 18
                            // before onShareStart is called.
                            summary.setChannelType(18);
                            listener.onShareStart(summary);
                        }

                        // The chosen app is added as a custom channel only when no existing action
                        // already has that label.
                        if (isUniqueLabel(label)) {
                            ShareManager.getInstance().addCustomChannel(label, packageName,
                                    componentName.getClassName());
                        } else {
                            return;
                        }
                        Logger.d("SystemShareReceiver", "application enLabel = " + label);
                    }

                } catch (Exception e) {
                    // Any lookup or resource failure is printed and passed to
                    // ShareManager.reportError; the listener is not told.
                    e.printStackTrace();

                    ShareManager.getInstance().reportError(e);
                }
            }

        }

        /**
         * Returns false for null. Otherwise the trimmed, lower-cased label is compared
         * case-insensitively with each non-empty action label, so " Notes " matches an existing
         * "notes" and is not unique.
         */
        private boolean isUniqueLabel(String label) {
            if (label == null) {
                return false;
            }

            List<DetailActionData> actionDatas = ShareManager.getInstance().getDetailActions();
            for (DetailActionData d : actionDatas) {
                String currentLabel = d.getLabel();
                if (TextUtils.isEmpty(currentLabel)) {
                    continue;
                }

                if (currentLabel.equalsIgnoreCase(label.trim().toLowerCase(Locale.ENGLISH))) {
                    return false;
                }
            }

            return true;
        }
    }
}
