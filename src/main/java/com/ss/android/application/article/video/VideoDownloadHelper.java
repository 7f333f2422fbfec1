/*
 * Starts and binds VideoDownloadService after network and permission checks.
 * checkNetworkAndDownload shows a dismiss-only dialog when offline. On a non-Wi-Fi network it asks
 * for confirmation until the user accepts once, and otherwise goes straight to
 * startDownloadService. startDownloadService requests permission code 5 if it is missing. It then
 * starts and binds the service with the caller's connection, or, on denial, reports a failure
 * event and posts VideoDownloadFailEvent.
 */
package com.ss.android.application.article.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;

import com.ss.android.R;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.buzz.event.RtEvents;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.dialog.CustomDialog;
import com.ss.android.videoCore.event.VideoDownloadFailEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDownloadHelper {

    /**
     * Static, so one confirmation skips the non-Wi-Fi prompt for every later download while the
     * class stays loaded in the process.
     */
    public static boolean askOnNonWifi = true;

    /**
     * A null activity or connection makes the method return without any dialog or download.
     */
    public static void checkNetworkAndDownload(final Activity activity, final ServiceConnection connection) {
        if (activity == null || connection == null) {
            return;
        }

        // Offline: the dialog's only button dismisses it, and no download or event follows.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            try {
                createNoNetworkDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (NetworkUtils.getNetworkType(activity) != NetworkUtils.NetworkType.WIFI && askOnNonWifi) {
            try {
                createWifiDialog(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts before the dialog is dismissed and the "yes" choice
                        // is reported. askOnNonWifi is cleared after that.
                        startDownloadService(activity, connection);
                        dialog.dismiss();

                        EventHelper.AlertClickEvent event = new EventHelper.AlertClickEvent();
                        event.mAlertId = "non_wifi_download_window";
                        event.choose = "yes";
                        EventReporter.report(activity, event);

                        askOnNonWifi = false;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        EventHelper.AlertClickEvent event = new EventHelper.AlertClickEvent();
                        event.mAlertId = "non_wifi_download_window";
                        event.choose = "no";
                        EventReporter.report(activity, event);
                    }
                }).show();

                // Reported only after show() returns. If building or showing the dialog throws,
                // the exception is printed and no show event is sent.
                EventHelper.AlertShowEvent event = new EventHelper.AlertShowEvent();
                event.mAlertId = "non_wifi_download_window";
                EventReporter.report(activity, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Wi-Fi, or non-Wi-Fi after an earlier confirmation: the download starts without a
            // dialog.
            startDownloadService(activity, connection);
        }
    }

    /**
     * The cancel listener goes on the left button and the download listener on the right.
     */
    public static Dialog createWifiDialog(Context context, DialogInterface.OnClickListener downloadListener,
                                          DialogInterface.OnClickListener cancelListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.video_download_dialog_title));
        builder.setMessage(context.getString(R.string.video_download_dialog_content));

        builder.setLeftButton(context.getResources().getText(R.string.cancel), cancelListener);
        builder.setRightButton(context.getResources().getText(R.string.video_download_download), downloadListener);
        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * A single centre button, given the caller's confirm listener.
     */
    public static Dialog createNoNetworkDialog(Context context, DialogInterface.OnClickListener confirmListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.video_download_dialog_title));
        builder.setMessage(context.getString(R.string.video_download_tip_under_no_connenction));

        builder.setCenterButton(context.getResources().getText(R.string.confirm), confirmListener);
        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * Returns silently on null input. Both paths start the service and then bind it with
     * BIND_AUTO_CREATE, so it stays started after the connection unbinds.
     */
    private static void startDownloadService(final Activity activity, final ServiceConnection connection) {
        if (activity == null || connection == null) {
            return;
        }
        // Application context used by the denial callback for the network type and event
        // reporting.
        final Context appContext = activity.getApplicationContext();

       // If permission code 5 is missing, it is requested, and the same start-and-bind runs only
       // in onGranted.
       if (!PermissionHelper.hasPermissions(5)) {
            PermissionHelper.requestPermissions(activity, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(activity, VideoDownloadService.class);
                            activity.startService(intent);
                            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                        }

                        @Override
                        public void onDenied(List<String> permission) {
                            // getClass() here is the anonymous callback class, so the EventParams
                            // carry that class's name, not VideoDownloadHelper.
                            RtEvents.RtDownloadResult event = new RtEvents.RtDownloadResult(new EventParams(getClass().getName()));
                            Map<String, Object> params = new HashMap<>();
                            params.put("result", "fail");
                            params.put("network", NetworkUtils.getNetworkAccessType(appContext));
                            params.put("fail_result", "permission_deny");
                            event.combineMapV3(params);
                            EventReporter.reportV3(appContext, event);

                            // Subscribers on the default EventBus receive the "permission_deny"
                            // failure; the connection is never bound in this case.
                            EventBus.getDefault().post(new VideoDownloadFailEvent("permission_deny"));
                        }
                    }, new int[]{5}
            );

        } else {
            Intent intent = new Intent(activity, VideoDownloadService.class);
            activity.startService(intent);
            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

    }
}
