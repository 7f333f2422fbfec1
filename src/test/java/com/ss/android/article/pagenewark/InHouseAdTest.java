/*
 * Robolectric tests start the app against a local ApiServer and find the in-house ad, either in
 * the main feed or in the article page's two ad holders. They check its text and the logged
 * events. They also check that a tap starts an intent whose data ends in /ad/<id>, while the
 * server counts exactly one click. Each test starts its own server and stops it in finally. feedAd
 * scrolls the feed one position at a time until a bound ad card shows the title.
 * assertLandingPageOpens taps, pumps, then reads both the started intent and the server's click
 * count.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.feed.breakingcard.AdCardHolder;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.framework.statistic.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed shows the in-house ad that comes with it (also from a page read back from the feed cache) and
 * the article page its two ads; a tap opens the ad's landing page, and the show and click reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InHouseAdTest {

    @Test
    public void feedAdShowsAndItsTapOpensTheLandingPage() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            View ad = feedAd(AppLauncher.open(), "Fresh bread delivered every morning");
            // Gives the show report time to reach the server before the count for ad 801 is read.
            AppLauncher.pump(10);
            assertEquals(1, server.store().adEvents("show", 801));

            assertLandingPageOpens(ad, server, 801);
        } finally {
            server.stop();
        }
    }

    /** The feed's ad card, once bound, reports its impression (the card's exposure) and no video's play end. */
    @Test
    public void feedAdCardReportsItsImpression() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            List<AppLog.LogEvent> before = AppLog.getEvents();
            // Marks the last event logged before the app opens, so only later events are checked.
            // With no earlier events, last is null, indexOf returns -1 and the sublist starts at
            // 0.
            AppLog.LogEvent last = before.isEmpty() ? null : before.get(before.size() - 1);
            feedAd(AppLauncher.open(), "Fresh bread delivered every morning");
            List<AppLog.LogEvent> events = AppLog.getEvents();
            List<String> tags = new ArrayList<>();
            for (AppLog.LogEvent event : events.subList(events.indexOf(last) + 1, events.size())) {
                tags.add(event.tag);
            }
            assertTrue(tags.toString(), tags.contains("Ad Card Exposure") && !tags.contains("Ad Video Play End"));
        } finally {
            server.stop();
        }
    }

    /** A video ad (its video_info served before the start): its action button opens the landing page. */
    @Test
    public void feedVideoAdsActionButtonOpensTheLandingPage() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // Reflection reaches the store's private "data" JSON and adds video_info to the first
            // ad before the app loads the feed, making that ad a video ad.
            java.lang.reflect.Field data = server.store().getClass().getDeclaredField("data");
            data.setAccessible(true);
            ((com.google.gson.JsonObject) data.get(server.store())).getAsJsonArray("ads").get(0).getAsJsonObject()
                    .add("video_info", new com.google.gson.JsonParser().parse("{\"video_id\":\"v001\",\"duration\":30}"));
            View ad = feedAd(AppLauncher.open(), "Fresh bread delivered every morning");
            View button = AccountTest.find(ad, "Order now");
            // The labelled view may not itself take clicks, so climb to the first ancestor that
            // has a click listener and tap that.
            while (!button.hasOnClickListeners()) {
                button = (View) button.getParent();
            }
            assertLandingPageOpens(button, server, 801);
        } finally {
            server.stop();
        }
    }

    @Test
    public void articlePageShowsItsAdsAndATapOpensTheLandingPage() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            AppLauncher.firstArticleCard(main).performClick();
            AppLauncher.pump(5);
            // The card click only records the intent, so the detail activity is built from it by
            // hand.
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity detail = Robolectric.buildActivity(NewDetailActivity.class, next).setup().get();
            // The longer pump lets the article page fetch and bind both ads before the holders are
            // checked.
            AppLauncher.pump(40);

            ViewGroup top = detail.findViewById(R.id.detail_ad_holder);
            ViewGroup bottom = detail.findViewById(R.id.detail_ad_holder_bottom);
            assertTrue(texts(top), top.isShown() && texts(top).contains("Fresh bread delivered every morning"));
            assertTrue(texts(bottom), bottom.isShown() && texts(bottom).contains("Learn to sail this summer"));

            // The holder's first child is the ad view that gets tapped.
            assertLandingPageOpens(top.getChildAt(0), server, 801);
        } finally {
            server.stop();
        }
    }

    /** The feed's ad card that shows the title. */
    private static View feedAd(Activity main, String title) {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        View ad = null;
        // Stops at the first position where a matching card turned up. Each scroll is pumped so
        // the holders for that position bind before they are inspected.
        for (int position = 0; position < feed.getAdapter().getItemCount() && ad == null; position++) {
            feed.scrollToPosition(position);
            AppLauncher.pump(2);
            for (int i = 0; i < feed.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = feed.getChildViewHolder(feed.getChildAt(i));
                if (holder instanceof BaseCardItem.CardViewHolder
                        && ((BaseCardItem.CardViewHolder) holder).getItem() instanceof AdCardHolder) {
                    View card = ((ViewGroup) holder.itemView.findViewById(R.id.contents_wrapper)).getChildAt(0); // null unless it loaded
                    // A card that doesn't match keeps the earlier find; when several visible cards
                    // match, the last child wins.
                    ad = card != null && texts(card).contains(title) ? card : ad;
                }
            }
        }
        assertNotNull("an ad card in the feed that shows " + title, ad);
        return ad;
    }

    private static void assertLandingPageOpens(View ad, ApiServer server, long id) {
        ad.performClick();
        AppLauncher.pump(10);
        // Read from the application, since the ad starts the landing page from the app, not from
        // an activity.
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the ad opens it from the app
        // For id 801 the intent data must end in "/ad/801"; a null intent fails with "null" as the
        // message.
        assertTrue(String.valueOf(landing), landing != null && String.valueOf(landing.getData()).endsWith("/ad/" + id));
        assertEquals(1, server.store().adEvents("click", id));
    }

    /**
     * Joins, depth first, the text of every TextView under the view, each followed by a newline.
     * Views that are neither text nor groups add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
