package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.mine.SplashUpLanguageDialog;
import com.ss.android.application.startprotector.StartProtector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start: the manifest's Application, the launcher activity, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainScreenWithTheServersCategoriesAndFeed() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity screen = AppLauncher.open();
            assertTrue(String.valueOf(screen), screen instanceof BottomTabMainActivity);
            assertTrue(screen.getWindow().getDecorView().isShown());
            ViewGroup categories = screen.findViewById(R.id.category_strip_container);
            assertTrue("the server's categories are shown", categories.getChildCount() > 1);
            ViewGroup feed = screen.findViewById(R.id.recycler_view);
            assertTrue("the server's articles are in the feed", feed.getChildCount() > 2);
        } finally {
            server.stop();
        }
    }

    /** A crash while the app starts, before the feed shows, is kept as a start crash, for the next start to count. */
    @Test
    public void aCrashBeforeTheFeedIsRecordedAsAStartCrash() {
        // the Application's init tasks have put the protector in front of the system's crash handler, which it hands on to
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("start failed"));
        assertEquals(1, StartProtector.getInstance().getRecentCrashCount());
    }

    /** With the language settings served, the first start shows the language dialog, and a pick switches the locale. */
    @Test
    public void firstStartShowsTheServedLanguagesAndAPickSwitchesTheLocale() throws Exception {
        ApiServer server = ApiServer.startForApp();
        Locale region = Locale.getDefault();
        try {
            FeedTest.serve(server, "{\"feed_language_dialog_style\":1,\"locales\":[{\"language\":\"en\",\"region\":\"us\"},"
                    + "{\"language\":\"es\",\"region\":\"mx\"},{\"language\":\"es\",\"region\":\"us\"}]}");
            Activity main = AppLauncher.open();
            Dialog dialog = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                dialog = shown instanceof SplashUpLanguageDialog && shown.isShowing() ? shown : dialog;
            }
            assertTrue("the language dialog shows", dialog != null);
            View row = AccountTest.find(dialog.getWindow().getDecorView(), "Español (México)");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            AppLauncher.pump(5);
            assertEquals(new Locale("es", "MX"), main.getResources().getConfiguration().getLocales().get(0));
        } finally {
            Locale.setDefault(region);
            server.stop();
        }
    }
}
