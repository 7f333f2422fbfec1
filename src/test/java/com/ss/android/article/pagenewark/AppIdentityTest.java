/*
 * Two tests check how the app answers to its own identity, each starting the local API server,
 * opening the app through AppLauncher.open and stopping the server in a finally block. The first
 * resolves a VIEW link on the app's scheme to AdsAppActivity and follows the started activities:
 * AdsAppActivity, then CommunityDetailActivity, then NewDetailActivity. The second switches the
 * locale on the main screen and expects a restart of SplashActivity that clears the task, with
 * French resources.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ss.android.application.app.mine.LanguageSwitcher;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.article.community.detail.CommunityDetailActivity;
import com.ss.android.article.pagenewark.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own id: its scheme opens its screens, and a language switch starts the app again. */
@RunWith(RobolectricTestRunner.class)
public class AppIdentityTest {

    @Test
    public void aLinkOnTheAppsOwnSchemeOpensTheArticle() throws Exception {
        // The server runs before the app opens, so the app's first requests reach it.
        ApiServer server = ApiServer.startForApp();
        try {
            // The app's main screen and application state exist before the link arrives.
            AppLauncher.open();
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("snssdk1342://detail?group_id=6700000000000000001"));
            ResolveInfo router = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
            assertEquals(AdsAppActivity.class.getName(), router.activityInfo.name);
            Activity activity = Robolectric.buildActivity(AdsAppActivity.class, link).setup().get();
            // Five steps of 100 ms each run what the router posts and fail the test if an app
            // thread crashed.
            AppLauncher.pump(5);
            // The start is recorded on the shadow of whichever context made it, so the activity's
            // shadow is read first and the application's is the fallback.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // the community version, served on, opens detail links through its detail page, which hands an article on
            assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
            Activity detail = Robolectric.buildActivity(CommunityDetailActivity.class, next).setup().get();
            // Ten steps give the community detail page about one second to hand the article on.
            AppLauncher.pump(10);
            assertEquals(NewDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void switchingTheLanguageStartsTheAppAgainInTheNewLanguage() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            LanguageSwitcher.switchLocale(main, Locale.FRANCE); // the same servers as en_US: no process exit
            Intent restart = shadowOf(main).getNextStartedActivity();
            assertNotNull("the app starts again", restart);
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            // Masking the flags passes when CLEAR_TASK is set, whatever other flags come with it.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            server.stop();
        }
    }
}
