/*
 * Delivers a push message straight to the app's Firebase listener service under Robolectric and
 * checks the shadow NotificationManager afterwards. The first test takes the one notification's
 * content intent and asks the package manager which activity it resolves to. It builds that
 * activity and expects it to start a detail page that carries the message's group id. The second
 * test turns notifications off before delivering a similar message with pass_through 0 and expects
 * none to be shown. Each test starts its own ApiServer and stops it in finally, so a failed
 * assertion does not leave it running.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnelin.SSGcmListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message handed to the app's push service shows a notification whose tap opens its article. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushMessageShowsANotificationThatOpensItsArticle() throws Exception {
        // Started before AppLauncher.open, so the app opens while the server is up.
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            Application app = RuntimeEnvironment.getApplication();
            // The payload goes under the "message" key of the data map. The group id
            // 6700000000000000001 appears both as a number and inside open_url, and the last
            // assertion looks for that same number in the detail page's extras.
            String message = "{\"id\":7,\"group_id\":6700000000000000001,\"title\":\"Harbour city opens its new ferry line\","
                    + "\"text\":\"The first boats leave at six.\",\"open_url\":\"sslocal://detail?group_id=6700000000000000001\"}";
            // Building the service through Robolectric runs its create step first.
            // onMessageReceived is then called directly, with no Firebase transport involved.
            Robolectric.buildService(SSGcmListenerService.class).create().get()
                    .onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", message)));
            AppLauncher.pump(20); // the push SDK's service that the listener starts hands the message to the app's handlers

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            // Exactly one notification: a duplicate for the same message fails here just as a
            // missing one does.
            assertEquals(1, shown.size());
            // The content intent is a PendingIntent, and its shadow gives back the Intent it
            // wraps, which is what a tap would send.
            Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            // The package manager picks the activity from the manifest, so the test follows the
            // route the notification actually takes rather than a named class.
            ActivityInfo opener = app.getPackageManager().resolveActivity(tap, 0).activityInfo;
            // setup takes the router through create, start and resume, so it handles the tap
            // intent as it would at launch.
            Activity router = Robolectric.buildActivity(Class.forName(opener.name).asSubclass(Activity.class), tap).setup().get();
            AppLauncher.pump(5);
            Intent article = shadowOf(router).getNextStartedActivity(); // the community version's detail page, which hands an article on
            // The started intent is used as the failure message, so a wrong target shows what was
            // started instead.
            assertTrue(String.valueOf(article), article != null && article.getComponent().getClassName().endsWith(".CommunityDetailActivity")
                    && String.valueOf(article.getExtras()).contains("6700000000000000001"));
        } finally {
            server.stop();
        }
    }

    /** With the device's notifications for the app turned off, an ordinary (not pass-through) push shows nothing. */
    @Test
    public void pushShowsNothingWhileNotificationsAreOff() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            AppLauncher.open();
            Application app = RuntimeEnvironment.getApplication();
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notifications are turned off after the app opens and before the message arrives, so
            // the push handling sees them as disabled when it decides whether to show one.
            shadowOf(manager).setNotificationsEnabled(false);
            String message = "{\"id\":8,\"group_id\":6700000000000000001,\"title\":\"Harbour city opens its new ferry line\","
                    + "\"text\":\"The first boats leave at six.\",\"open_url\":\"sslocal://detail?group_id=6700000000000000001\",\"pass_through\":0}";
            Robolectric.buildService(SSGcmListenerService.class).create().get()
                    .onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", message)));
            AppLauncher.pump(20);

            assertEquals(0, shadowOf(manager).getAllNotifications().size());
        } finally {
            server.stop();
        }
    }
}
