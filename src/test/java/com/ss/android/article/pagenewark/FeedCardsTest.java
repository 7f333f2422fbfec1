package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.dislike.dialog.DislikeAdapter;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.framework.statistic.event.DislikeItem;
import com.ss.android.uilib.base.DetailActionItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's cards: their like, bury and share actions, the items of the cards that hold several and the topics they open. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {
    private ApiServer server;
    private Activity main;
    @Rule
    public TestName test = new TestName();

    @Before
    public void openMainScreen() throws Exception {
        server = ApiServer.startForApp();
        if (test.getMethodName().contains("ShareCountsOff")) {
            FeedTest.serve(server, "{\"show_video_share_count\": false}"); // served before the first start
        }
        AppLauncher.open(); // the community switches that the first start fetches apply from the next
        // the next start's feed comes from the server (its first page, with the discovery card), not from the cache
        AppData.getInstance().getFeedState(1, "0").reset();
        ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
        main = AppLauncher.open();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void likeAndBuryOnTheVideoGifAndCommunityCardsChangeTheCardAndReachTheServer() throws Exception {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        View video = card(feed, "Watch: a drone flight over the salt flats");
        DetailActionItemView like = video.findViewById(R.id.video_dig_img);
        like.performClick();
        AppLauncher.pump(2);
        assertTrue(like.isSelected());
        assertEquals("1", like.getText().toString());

        View gif = card(feed, "The cat that learned to open doors");
        for (int id : new int[]{R.id.gif_dig_img, R.id.gif_bury_img, R.id.gif_comment_img}) {
            assertTrue(gif.findViewById(id).getWidth() > 0 && gif.findViewById(id).getHeight() > 0);
        }
        DetailActionItemView gifLike = gif.findViewById(R.id.gif_dig_img);
        gifLike.performClick();
        AppLauncher.pump(10); // the card takes one action tap in 600 ms
        assertEquals(1, info(server, 6700000000000000006L).get("user_digg").getAsInt());
        DetailActionItemView bury = gif.findViewById(R.id.gif_bury_img);
        bury.performClick(); // the bury takes the like back
        AppLauncher.pump(2);
        assertTrue(bury.isSelected());
        assertEquals("1", bury.getText().toString());
        assertFalse(gifLike.isSelected());
        assertEquals("0", gifLike.getText().toString());

        View community = card(feed, "Our stall at the river market tonight #Night markets");
        DetailActionItemView communityLike = community.findViewById(R.id.dig);
        communityLike.performClick();
        AppLauncher.pump(30);
        assertEquals("1", communityLike.getText().toString());

        assertEquals(1, info(server, 6700000000000000004L).get("user_digg").getAsInt());
        JsonObject cat = info(server, 6700000000000000006L);
        assertEquals(cat.toString(), 0, cat.get("user_digg").getAsInt());
        assertTrue(cat.toString(), cat.get("user_bury").getAsBoolean());
        assertEquals(1, info(server, 6700000000000000013L).get("user_digg").getAsInt());
    }

    @Test
    public void communityAndGifCardsShareOpenTheSharePanelAndTheCommunityCardShowsNoEmptyFollowSpot() {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        View community = card(feed, "Our stall at the river market tonight #Night markets");
        assertFalse(community.findViewById(R.id.follow).isShown());

        community.findViewById(R.id.share).performClick();
        AppLauncher.pump(5);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(AccountTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Facebook"));

        // the GIF card's share (its icon, with the share count) opens the share panel too
        ShadowDialog.getLatestDialog().dismiss();
        gifShareOpensTheSharePanel(feed, true);
    }

    @Test
    public void gifCardsShareWithShareCountsOffShowsItsIconAndOpensTheSharePanel() {
        gifShareOpensTheSharePanel(main.findViewById(R.id.recycler_view), false);
    }

    /** The GIF card's share button shows its icon, and its count as served, and a tap opens the share panel. */
    private static void gifShareOpensTheSharePanel(RecyclerView feed, boolean countShown) {
        View share = card(feed, "The cat that learned to open doors").findViewById(R.id.gif_share_wrapper);
        View icon = share.findViewById(R.id.gif_info_more);
        assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0);
        View count = share.findViewById(R.id.gif_share_count);
        assertEquals(countShown, count.isShown() && count.getWidth() > 0);
        share.performClick();
        AppLauncher.pump(5);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AccountTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Facebook"));
    }

    @Test
    public void discoveryCardsItemsOpenTheirArticlesAfterItsRefresh() {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        View card = null;
        for (int i = 0; card == null && i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            AppLauncher.pump(2);
            card = feed.findViewHolderForAdapterPosition(i).itemView;
            card = card.findViewById(com.ss.android.article.buzz.base.R.id.more) == null ? null : card;
        }
        card.findViewById(R.id.refresh_text).performClick();
        AppLauncher.pump(10);
        // the Tech category's four articles, each slot opening its own
        String[] titles = {"Solar roofs pass the million mark", "A pocket guide to home networks",
                "Why batteries lose charge in the cold", "Phones that last five years"};
        long[] groups = {6700000000000000002L, 6700000000000000005L, 6700000000000000009L, 6700000000000000018L};
        for (int i = 0; i < titles.length; i++) {
            clickable(AccountTest.find(card, titles[i])).performClick();
            AppLauncher.pump(3);
            assertEquals(titles[i], groups[i], shadowOf(main).getNextStartedActivity().getLongExtra("group_id", 0));
        }
    }

    @Test
    public void adAndQuestionCardsPopIconsTakeTheCardsOutOfTheFeed() throws Exception {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        int cards = feed.getAdapter().getItemCount();
        // the in-house ads come in turn, one a feed page: the one that this start's page holds
        String ad = FeedTest.listed(feed).contains("Fresh bread") ? "Fresh bread delivered every morning" : "Learn to sail this summer";
        card(feed, ad).findViewById(R.id.pop_icon).performClick();
        AppLauncher.pump(5);
        android.app.Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons instanceof com.ss.android.application.article.dislike.dialog.AdDislikeDialog && reasons.isShowing());
        AccountTest.tapRow(reasons.getWindow().getDecorView(), "Not interested in this ad");
        AppLauncher.pump(5);
        assertEquals(cards - 1, feed.getAdapter().getItemCount());

        // the question's pop icon lists the reasons, as an article's; the dislike is sent with the question's group
        card(feed, "How long should bread dough rest?").findViewById(R.id.popicon).performClick();
        AppLauncher.pump(5);
        AccountTest.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not interested");
        AppLauncher.pump(5);
        assertEquals(cards - 2, feed.getAdapter().getItemCount());
        String served = "/api/741/stream?category=__all__";
        for (int i = 0; i < 30 && AccountTest.fetch(served).contains("How long should bread dough rest?"); i++) {
            AppLauncher.pump(2); // the app's batch-action service sends the dislike
        }
        assertFalse(AccountTest.fetch(served).contains("How long should bread dough rest?"));
        // and the question stays out at the next start
        assertFalse(FeedTest.listed(AppLauncher.open().findViewById(R.id.recycler_view)).contains("How long should bread dough rest?"));
    }

    /** A plain reason row (view type 4) tells the list of its uncheck as of its check, with the count of checked reasons. */
    @Test
    public void plainReasonRowReportsItsUncheck() {
        DislikeItem reason = new DislikeItem();
        reason.viewType = 4;
        final List<String> heard = new ArrayList<>();
        DislikeAdapter adapter = new DislikeAdapter.Builder(main).addItems(Collections.singletonList(reason)).build();
        adapter.setListener(new DislikeAdapter.ItemActionListener() {
            public void onItemSelected(DislikeItem item, int position) {}
            public void onItemChecked(DislikeItem item, int position, int n) { heard.add("checked " + n); }
            public void onItemUnchecked(DislikeItem item, int position, int n) { heard.add("unchecked " + n); }
            public void onItemDismissed(DislikeItem item, int position) {}
        });
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 4);
        adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();
        row.itemView.performClick();
        assertEquals("[checked 1, unchecked 0]", heard.toString());
    }

    /** The Tech channel serves one card of each kind that holds several items. */
    @Test
    public void eachServedCardKindShowsItsTitleAndItemsAndOpensThem() {
        RecyclerView forYou = main.findViewById(R.id.recycler_view);
        clickable(AccountTest.find(main.findViewById(R.id.category_strip), "Tech")).performClick();
        RecyclerView feed = null;
        for (int i = 0; i < 20 && (feed == null || feed.getAdapter().getItemCount() < 5); i++) {
            AppLauncher.pump(5);
            feed = otherList(main.getWindow().getDecorView(), forYou);
        }

        // breaking news (cell type 30): its title and its article, which a tap opens
        View breaking = card(feed, "Breaking: the harbour closes for the storm");
        clickable(AccountTest.find(breaking, "Harbour city opens its new ferry line")).performClick();
        AppLauncher.pump(3);
        assertEquals(6700000000000000001L, shadowOf(main).getNextStartedActivity().getLongExtra("group_id", 0));

        // the double list (11): its two videos, the second opened
        View doubleList = card(feed, "Watch next");
        assertNotNull(AccountTest.find(doubleList, "Watch: a drone flight over the salt flats"));
        clickable(AccountTest.find(doubleList, "Street food in ninety seconds")).performClick();
        AppLauncher.pump(3);
        assertEquals(6700000000000000007L, shadowOf(main).getNextStartedActivity().getLongExtra("group_id", 0));

        // the topic tip (90): its topic and tip; a tap opens the topic's page
        View tip = card(feed, "Tell us about your ferry rides");
        assertNotNull(AccountTest.find(tip, "Ferries and harbours"));
        tip.performClick();
        assertEquals(5001L, openedTopic().getId());

        // the topic card (82, forum style 0): its topic, opened by its button
        View topic = card(feed, "#Night markets");
        topic.findViewById(R.id.mTopicClickBt).performClick();
        assertEquals(5002L, openedTopic().getId());

        // the multi-topic card (82, forum style 1): its title and topics, each opening its page
        View topics = card(feed, "Topics to follow");
        RecyclerView row = AppLauncher.shownList(topics);
        View workshop = null;
        for (int i = 0; workshop == null && i < row.getAdapter().getItemCount(); i++) {
            row.scrollToPosition(i);
            AppLauncher.pump(2);
            workshop = AccountTest.find(row, "Workshop");
        }
        clickable(workshop).performClick();
        assertEquals(5003L, openedTopic().getId());
    }

    /** The article's comments, counted on its large image card as the server counts them. */
    @Test
    public void largeImageCardShowsItsArticlesCommentCount() throws Exception {
        View card = card(main.findViewById(R.id.recycler_view), "Harbour city opens its new ferry line");
        int served = info(server, 6700000000000000001L).get("comment_count").getAsInt();
        assertTrue(served > 0);
        assertEquals(String.valueOf(served), ((TextView) card.findViewById(R.id.comment_count)).getText().toString());
    }

    /** The feed list on screen under view other than the given one (the channels' pages lie side by side). */
    private static RecyclerView otherList(View view, RecyclerView other) {
        if (view instanceof RecyclerView && view.getId() == R.id.recycler_view && view != other && view.isShown()
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RecyclerView) view;
        }
        RecyclerView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = otherList(((ViewGroup) view).getChildAt(i), other);
        }
        return found;
    }

    /** Scrolls the list to the card that shows text and returns its view. */
    static View card(RecyclerView feed, String text) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            AppLauncher.pump(2);
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
            if (holder != null && AccountTest.find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    /** The view that takes a tap on the view (itself or the nearest parent with a click listener). */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The topic of the topic page that the last tap opened. */
    private BuzzTopic openedTopic() {
        AppLauncher.pump(3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.ss.android.article.community.topic.CommunityTopicArticleListActivity", next.getComponent().getClassName());
        return next.getParcelableExtra("arg_buzz_topic");
    }

    static JsonObject info(ApiServer server, long groupId) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "/api/741/article/info?group_id=" + groupId).openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
    }
}
