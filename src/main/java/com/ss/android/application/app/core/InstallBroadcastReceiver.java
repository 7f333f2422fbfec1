/*
 * Receiver that first handles an install referrer as a deep link, then passes each broadcast it
 * gets on to other receivers named in its own manifest meta-data. The deep-link step runs only for
 * the INSTALL_REFERRER action and only once per process. It reports each outcome through
 * DeepLinkHelper and opens a valid scheme with SchemaRouter. Forwarding runs for every intent,
 * whatever its action.
 */
package com.ss.android.application.app.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.app.schema.DeepLinkHelper;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;

public class InstallBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = InstallBroadcastReceiver.class.getSimpleName();
    /**
     * Static, so it resets only when the process restarts. After the first referrer broadcast,
     * later ones in the same process skip the deep-link step.
     */
    private static boolean firstReceive = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        handleDeepLink(context, intent);
        forwardToReceivers(context, intent);
    }

    private void handleDeepLink(Context context, Intent intent) {
        Logger.debug("bbc",intent.getAction());
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            Logger.debug(TAG,"handleDeepLink called");
            if (firstReceive) {
                DeepLinkHelper.reportStart(context, "source_deeplink");
                // Cleared before the referrer is read, so a broadcast with an empty or unparsable
                // referrer still uses up the one attempt.
                firstReceive = false;
                String referrerString = intent.getStringExtra("referrer");
                Logger.debug(TAG, "referrer-->" + referrerString);
                if (TextUtils.isEmpty(referrerString)) {
                    DeepLinkHelper.reportEmptyReferrer(context, "source_deeplink");
                } else {
                    Uri uri = DeepLinkHelper.parseReferrer(referrerString);
                    if (uri == null) {
                        DeepLinkHelper.reportUnhandledReferrer(context, "source_deeplink", referrerString);
                    } else {
                        String afDp = DeepLinkHelper.getParam(uri, "af_dp");
                        String ampExtra = DeepLinkHelper.getParam(uri, "amp_extra");
                        String schemeParam = DeepLinkHelper.resolveScheme(afDp, uri);
                        if (!StringUtils.isEmpty(schemeParam)) {
                            Logger.debug(TAG, "scheme-->" + schemeParam);
                            schemeParam = DeepLinkHelper.appendSource(context,URLDecoder.decode(schemeParam),"source_deeplink");
                        }
                        if (!StringUtils.isEmpty(schemeParam) && DeepLinkHelper.isValidScheme(schemeParam)) {
                            SchemaRouter.getInstance().open(context, schemeParam, null, true, (EventParams) null);
                        } else {
                            DeepLinkHelper.reportUnhandledReferrer(context, "source_deeplink", referrerString);
                        }

                        // amp_extra is handled whether or not the scheme opened, as long as the
                        // referrer parsed to a URI.
                        if (!StringUtils.isEmpty(ampExtra)) {
                            SchemaRouter.getInstance().handleExtra(ampExtra);
                        }
                    }
                }
            }
        }
    }

    private void forwardToReceivers(Context context, Intent intent) {
        //forward broadcast to the receivers named in meta-data
        PackageManager pm = context.getPackageManager();
        ActivityInfo receiverInfo = null;
        try {
            ComponentName component = new ComponentName(context, InstallBroadcastReceiver.class.getName());
            receiverInfo = pm.getReceiverInfo(component, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (receiverInfo == null || receiverInfo.metaData == null) {
            return;
        }
        // Keys are read as INSTALL_ACTION_FORWARD_0, _1 and so on, stopping at the first missing
        // or empty one. A gap in the numbering therefore hides every later entry.
        int index = 0;
        while (true) {
            String className = receiverInfo.metaData.getString(
                    "INSTALL_ACTION_FORWARD_" + index);
            if (className != null && className.contains("|")) {
                // A value like com.demo|.Rx becomes com.demo/.Rx, and ComponentName expands the
                // leading dot to give the class name com.demo.Rx. A value without a bar is used as
                // the class name directly.
                ComponentName cn = ComponentName.unflattenFromString(className.replace('|', '/'));
                className = cn.getClassName();
            }
            if (TextUtils.isEmpty(className)) {
                break;
            }
            try {
                // Each target needs a public no-argument constructor and gets its own copy of the
                // intent. A class that cannot be found or created is printed and skipped, and the
                // loop goes on to the next index.
                Class<?> forwardClass = Class.forName(className);
                ((BroadcastReceiver) forwardClass.newInstance()).onReceive(context,
                        new Intent(intent));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            index++;
        }
    }
}
