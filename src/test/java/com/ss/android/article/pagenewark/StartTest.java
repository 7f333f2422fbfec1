package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.view.ViewGroup;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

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
}
