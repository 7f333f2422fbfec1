/*
 * Opens the app against the local server, taps the first feed card and follows the started
 * NewDetailActivity to the HTML its top WebView loads. The second test turns off instant view and
 * gives every served article an article_type of 1 before the app opens, then looks for the overlay
 * and its button. The static helpers can be called by any test in the package.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.newdetail.InstantViewOverlay;
import com.ss.android.framework.setting.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a feed card opens the article's detail page with the body the server holds. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @Test
    public void feedCardOpensTheArticlePageWithItsBody() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            String html = firstArticleBody(main);
            // The body is the failure message, so a failure prints what the page loaded.
            assertTrue(html, html.contains("More details follow in the full story"));
        } finally {
            server.stop();
        }
    }

    /** With instant view turned off in the settings, an outside article's page shows the overlay with its button. */
    @Test
    public void outsideArticleShowsTheInstantViewOverlayWithItsButton() throws Exception {
        ApiServer server = ApiServer.startForApp();
        // The setting is off before open, so this start reads it; the finally block turns it back
        // on.
        AppSettings.getInstance().setInstantViewEnabled(false);
        try {
            // Each article from FeedTest.servedArticles is cast to a Gson JsonObject and gets the
            // property before the app loads its feed.
            for (Object article : FeedTest.servedArticles(server).values()) {
                ((com.google.gson.JsonObject) article).addProperty("article_type", 1);
            }
            Activity main = AppLauncher.open();
            AppLauncher.firstArticleCard(main).performClick();
            AppLauncher.pump(5);
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity detail = Robolectric.buildActivity(NewDetailActivity.class, next).setup().get();
            // Forty steps of 100 ms, about four seconds, let the page load.
            AppLauncher.pump(40);
            // The null check covers a page that has no overlay.
            InstantViewOverlay overlay = (InstantViewOverlay) AccountTest.find(detail.getWindow().getDecorView(), InstantViewOverlay.class);
            assertTrue("the page shows the overlay", overlay != null && overlay.isShown());
            // The first TextView found under the overlay is taken as its button.
            View button = AccountTest.find(overlay, TextView.class);
            assertTrue("the overlay shows its button", button != null && button.isShown());
        } finally {
            AppSettings.getInstance().setInstantViewEnabled(true);
            server.stop();
        }
    }

    /** Taps the feed's first article card and returns the body that the page it opens loads. */
    static String firstArticleBody(Activity main) {
        AppLauncher.firstArticleCard(main).performClick();
        return openedArticleBody(main);
    }

    /** The body that the article page, which the activity has just started, loads. */
    static String openedArticleBody(Activity from) {
        // Five steps let the click's activity start be recorded on the activity's shadow.
        AppLauncher.pump(5);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent's string, or "null", is the failure message, so a failure shows what was
        // started instead.
        assertTrue(String.valueOf(next), next != null
                && NewDetailActivity.class.getName().equals(next.getComponent().getClassName()));

        Activity detail = Robolectric.buildActivity(NewDetailActivity.class, next).setup().get();
        AppLauncher.pump(40);
        WebView page = detail.findViewById(R.id.top_webview);
        // A last loadDataWithBaseURL call is required, and its data field is the HTML returned.
        assertTrue("the page shows the article", page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }
}
