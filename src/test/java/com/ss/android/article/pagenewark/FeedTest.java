/*
 * Drives the app's main screen under Robolectric against a local ApiServer, checking the home
 * feed's card kinds, the bottom tabs, the channel editor, the recalled-article card, the
 * Venus-region layout, the Following and Local tabs, and dialogs and boxes that the server's
 * settings turn on. Every test starts its own server, opens the app through AppLauncher (several
 * open it twice, because served settings and tabs apply only from the next start), taps views,
 * pumps the looper so posted work runs, and stops the server in finally. The feed state and
 * article cache of category "0" outlive a test, so tests that need the server's first page reset
 * them first, and tests that add posts or reorder channels put them back afterwards. Static
 * helpers scroll lists and walk view trees to collect shown texts and to find tabs, channels and
 * rows, and reach into the server's store by reflection to change what it serves.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.category.CategoryExpandActivity;
import com.ss.android.application.article.discovery.DiscoveryMoreActivity;

import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.feed.card.GifFeedItem;
import com.ss.android.application.article.feed.card.LargeImageFeedItem;
import com.ss.android.application.article.feed.card.RightImageFeedItem;
import com.ss.android.application.article.feed.card.VideoLargeFeedItem;
import com.ss.android.application.article.feed.cell.RightImageVenusCell;
import com.ss.android.application.article.feed.cell.VenusLargeVideoCell;
import com.ss.android.application.article.feed.view.MileVikTopicEntranceGuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed: card kinds and titles, the Refresh tab, the Following and Local tabs, the category editor. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void feedShowsEachArticleAsItsCardKindWithItsTitle() throws Exception {
        // The server is stopped in finally, so a failed assertion doesn't leave it running into
        // the next test.
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            // the bottom tabs, each once, the first (Home, which shows Refresh while selected) selected; the post tab and
            // Local come with the server's settings and tabs, which the app keeps for its next start
            String tabs = tabLabels(main.findViewById(R.id.bottom_tab));
            // An unlabelled tab adds an empty slot, hence the optional extra "|": a start without
            // served tabs gives "|Refresh|Following|Me|", and one with them gives
            // "|Refresh|Following||Local|Me|".
            assertTrue(tabs, tabs.matches("\\|Refresh\\|Following\\|(\\|)?(Local\\|)?Me\\|"));
            RecyclerView feed = main.findViewById(R.id.recycler_view);
            // Keys are feed item class names; if a kind is missing, get returns null and the
            // contains call below fails the test with an exception rather than a message.
            Map<String, String> texts = cards(feed);
            assertTrue(texts.toString(), texts.get(RightImageFeedItem.class.getSimpleName()).contains("|Solar roofs pass the million mark|"));
            assertTrue(texts.toString(), texts.get(LargeImageFeedItem.class.getSimpleName()).contains("|Harbour city opens its new ferry line|"));
            assertTrue(texts.toString(), texts.get(VideoLargeFeedItem.class.getSimpleName()).contains("|Watch: a drone flight over the salt flats|"));
            assertTrue(texts.toString(), texts.get(GifFeedItem.class.getSimpleName()).contains("|The cat that learned to open doors|"));

            // the discovery card's "more" opens the discovery page
            View more = null;
            // Scrolling one position at a time lets each row be bound before it is searched; the
            // loop stops at the first row that has the discovery card's "more" view, and if none
            // has it, more stays null and the click fails.
            for (int i = 0; more == null && i < feed.getAdapter().getItemCount(); i++) {
                feed.scrollToPosition(i);
                AppLauncher.pump(2);
                more = feed.findViewHolderForAdapterPosition(i).itemView.findViewById(com.ss.android.article.buzz.base.R.id.more);
            }
            more.performClick();
            // Robolectric only records the started intent here, so the check is on its component
            // and the discovery page itself never runs.
            assertEquals(DiscoveryMoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /**
     * In region IN the feed takes the Venus style from the second start: its right-image card shows its title beside the picture, its
     * first video card its title; its GIF and question cards show at full height with their action buttons and open their pages.
     */
    @Test
    public void venusFeedShowsItsCards() throws Exception {
        // Locale.setDefault changes the whole JVM, so the previous default is saved here and put
        // back in finally, keeping the Indian region from leaking into later tests.
        Locale region = Locale.getDefault();
        Locale.setDefault(new Locale("en", "IN"));
        ApiServer server = ApiServer.startForApp();
        try {
            // The first start fetches the region's settings; only the second start lays the feed
            // out in the Venus style.
            AppLauncher.open();
            Activity main = AppLauncher.open();
            RecyclerView feed = main.findViewById(R.id.recycler_view);
            Map<String, String> texts = cards(feed);
            assertTrue(texts.toString(), texts.get(RightImageVenusCell.class.getSimpleName()).contains("|Solar roofs pass the million mark|"));
            assertTrue(texts.toString(), texts.get(VenusLargeVideoCell.class.getSimpleName()).contains("|Watch: a drone flight over the salt flats|"));
            // Both GIF cards are checked: a height of at least 2 and a shown like item rule out a
            // card collapsed to a sliver.
            for (String title : new String[]{"Waves at the pier, in slow motion", "The cat that learned to open doors"}) {
                View gif = FeedCardsTest.card(feed, title);
                assertTrue(title, gif.getHeight() > 1 && gif.findViewById(R.id.cell_info_dig_item).isShown());
                for (int id : new int[]{R.id.cell_info_dig_item, R.id.cell_info_comment_item, R.id.cell_info_share_item}) {
                    assertTrue(title, gif.findViewById(id).getWidth() > 0 && gif.findViewById(id).getHeight() > 0);
                }
            }
            View cat = FeedCardsTest.card(feed, "The cat that learned to open doors");
            // The tap goes to the card's root view, the view that opens the detail page; the
            // started intent carries the article's group id.
            cat.findViewById(R.id.root).performClick();
            AppLauncher.pump(5);
            assertEquals(6700000000000000006L, shadowOf(main).getNextStartedActivity().getLongExtra("group_id", 0));
            // its like reaches the server, its comment opens its page, its share the share panel, as on the home feed
            cat.findViewById(R.id.cell_info_dig_item).performClick();
            // Ten pumps give the like request time to reach the server before its article info is
            // read back.
            AppLauncher.pump(10);
            assertEquals(1, FeedCardsTest.info(server, 6700000000000000006L).get("user_digg").getAsInt());
            cat.findViewById(R.id.cell_info_comment_item).performClick();
            AppLauncher.pump(5);
            assertEquals(6700000000000000006L, shadowOf(main).getNextStartedActivity().getLongExtra("group_id", 0));
            cat.findViewById(R.id.cell_info_share_item).performClick();
            AppLauncher.pump(5);
            assertNotNull(AccountTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Facebook"));
            ShadowDialog.getLatestDialog().dismiss();
            View question = FeedCardsTest.card(feed, "How long should bread dough rest?");
            assertTrue(question.getHeight() > 1 && question.findViewById(R.id.popicon).isShown());
            // The question card opens its own page; the intent is checked only by a value in its
            // URI, and String.valueOf keeps the failure message readable if no intent was started.
            question.performClick();
            AppLauncher.pump(5);
            Intent answers = shadowOf(main).getNextStartedActivity();
            assertTrue(String.valueOf(answers), answers.toUri(0).contains("7001"));
        } finally {
            server.stop();
            // Restored after the server stops, so it happens even when an assertion above fails.
            Locale.setDefault(region);
        }
    }

    /** The recalled article (campaign_recall) shows as its card over the feed, once; a tap opens its page. */
    @Test
    public void recalledArticleShowsAsItsCardOnceAndOpensItsPage() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // Without this reset the start would show the cached feed from an earlier test instead
            // of asking the server for its first page, where the recalled article sits.
            AppData.getInstance().getFeedState(1, "0").reset(); // an earlier test's feed
            ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
            // Two starts: the card must show at the first and not at the second, which is what
            // "once" means here.
            for (int start = 0; start < 2; start++) {
                Activity main = AppLauncher.open();
                // The pager keeps other channels' lists laid out beside the current one, so the
                // list is picked by being on screen.
                RecyclerView feed = currentFeed(main.getWindow().getDecorView());
                TextView title = null;
                // the card's views are made when it first shows (the list's next change or 10 s dismiss it)
                for (int i = 0; title == null && i < feed.getAdapter().getItemCount(); i++) {
                    feed.scrollToPosition(i); // down to the page that holds it
                    AppLauncher.pump(1);
                    // The card lies over the feed rather than inside a row, so the title is
                    // searched for in the whole activity after each scroll step.
                    title = main.findViewById(R.id.gid_article_title);
                }
                // The message names the start, and a title is expected only at start 0.
                assertEquals("the card at start " + start, start == 0, title != null);
                if (start == 0) {
                    assertEquals("Night trains return to the coast line", title.getText().toString());
                    ((View) title.getParent()).performClick();
                    AppLauncher.pump(5);
                    assertEquals(6700000000000000019L, shadowOf(main).getNextStartedActivity().getLongExtra("group_id", 0));
                }
            }
        } finally {
            server.stop();
        }
    }

    /** A recalled article on the first page (at a first start, the launch prefetch's, read back from the database) shows as its card, once; a tap opens its page. */
    @Test
    public void recalledArticleOnTheFirstPageShowsAsItsCardAtAFirstStart() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            AppData.getInstance().getFeedState(1, "0").reset(); // an earlier test's feed
            ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
            // served recalled: Harbour city's article, on the first page (and not the night trains one)
            Map<?, ?> articles = servedArticles(server);
            ((com.google.gson.JsonObject) articles.get(6700000000000000001L)).addProperty("campaign_recall", 1);
            ((com.google.gson.JsonObject) articles.get(6700000000000000019L)).remove("campaign_recall");
            for (int start = 0; start < 2; start++) {
                Activity main = AppLauncher.open();
                // the card's views are made when it first shows (the list's next change or 10 s dismiss it)
                TextView title = main.findViewById(R.id.gid_article_title);
                // No scrolling is needed here: the recalled article is on the first page, so at a
                // first start the card shows as soon as the feed opens.
                assertEquals("the card at start " + start, start == 0, title != null);
                if (start == 0) {
                    assertEquals("Harbour city opens its new ferry line", title.getText().toString());
                    ((View) title.getParent()).performClick();
                    AppLauncher.pump(5);
                    assertEquals(6700000000000000001L, shadowOf(main).getNextStartedActivity().getLongExtra("group_id", 0));
                }
            }
        } finally {
            server.stop();
        }
    }

    /** An article served with a buzzqa field that is no object shows in the feed with the others. */
    @Test
    public void articleWithABuzzqaFieldThatIsNoObjectShows() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            AppData.getInstance().getFeedState(1, "0").reset(); // an earlier test's feed
            ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
            // The article's buzzqa field is set to an empty string instead of an object, to check
            // that parsing it doesn't drop the article.
            Map<?, ?> articles = servedArticles(server);
            ((com.google.gson.JsonObject) articles.get(6700000000000000001L)).addProperty("buzzqa", "");
            String listed = listed(AppLauncher.open().findViewById(R.id.recycler_view));
            // Both the changed article and another one must be listed, so the odd field has not
            // cost either its place in the feed.
            assertTrue(listed, listed.contains("|Harbour city opens its new ferry line|") && listed.contains("|Solar roofs pass the million mark|"));
        } finally {
            server.stop();
        }
    }

    /** On the Venus feed the article with topics on top (Harbour city's) shows the topic entrance guide, once: not at the next start; its text shows, and its tap opens the article's topic page. */
    @Test
    public void venusFeedShowsTheTopicGuideOnce() throws Exception {
        Locale region = Locale.getDefault();
        Locale.setDefault(new Locale("en", "IN"));
        ApiServer server = ApiServer.startForApp();
        try {
            AppData.getInstance().getFeedState(1, "0").reset(); // an earlier test's feed
            ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
            // The first start fetches the region's settings; the loop's two starts are the first
            // and second Venus starts.
            AppLauncher.open();
            for (int start = 0; start < 2; start++) {
                Activity main = AppLauncher.open();
                RecyclerView feed = main.findViewById(R.id.recycler_view);
                // The guide is found by its view class, since it has no text of its own to search
                // for.
                View guide = AccountTest.find(feed, MileVikTopicEntranceGuideView.class);
                assertEquals("the guide at Venus start " + start, start == 0, guide != null);
                if (start == 0) {
                    // its text (laid out; the guide has scaled out again by now, 10 s after it showed); a tap opens the article's topic page
                    TextView text = (TextView) AccountTest.find(guide, TextView.class);
                    assertEquals("Tap to see more of this topic", text.getText().toString());
                    // A width above zero shows that the text was laid out and not just set.
                    assertTrue(text.getWidth() > 0);
                    guide.performClick();
                    AppLauncher.pump(3);
                    Intent topic = shadowOf(main).getNextStartedActivity();
                    assertEquals("com.ss.android.article.community.topic.CommunityTopicArticleListActivity", topic.getComponent().getClassName());
                    // The topic page is chosen by the parcelable topic in the intent, compared
                    // here by its id.
                    assertEquals(5001L, ((com.ss.android.buzz.BuzzTopic) topic.getParcelableExtra("arg_buzz_topic")).getId());
                }
            }
        } finally {
            server.stop();
            Locale.setDefault(region);
        }
    }

    @Test
    public void cardsAuthorNameOpensTheAuthorsProfile() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            RecyclerView feed = main.findViewById(R.id.recycler_view);
            TextView author = null;
            // Rows are scanned for a shown name view with the served author's text; rows whose
            // name view is missing or hidden are skipped.
            for (int i = 0; author == null && i < feed.getAdapter().getItemCount(); i++) {
                feed.scrollToPosition(i);
                AppLauncher.pump(2);
                TextView name = feed.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name);
                author = name != null && name.isShown() && "Theo Park".contentEquals(name.getText()) ? name : null;
            }
            author.performClick();
            Intent profile = shadowOf(main).getNextStartedActivity();
            assertEquals(com.ss.android.application.app.nativeprofile.NativeProfileActivity.class.getName(), profile.getComponent().getClassName());
            // The profile intent carries the author's user id, as served with the article.
            assertEquals(1003L, profile.getLongExtra("user_id", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void refreshTabReloadsTheCategoryAndTheEditorMarksItsChannel() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            // The post goes to the server before the Refresh tap, so the reload has a new article
            // to bring in.
            AppLauncher.post(server, "ugc/post_images?title=Ferry+timetable+changes");
            tab(main, "Refresh").performClick();
            AppLauncher.pump(30);
            // shownList picks the list that is on screen after the reload.
            RecyclerView feed = AppLauncher.shownList(main.getWindow().getDecorView());
            assertTrue(cards(feed).toString(), cards(feed).toString().contains("|Ferry timetable changes|"));

            View edit = main.findViewById(R.id.icon_category_edit);
            assertTrue(edit.isShown());
            edit.performClick();
            AppLauncher.pump(5);
            // The editor opens through an intent that Robolectric only records, so the same intent
            // is used below to build and run the editor by hand.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(CategoryExpandActivity.class.getName(), next.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<CategoryExpandActivity> editing =
                    Robolectric.buildActivity(CategoryExpandActivity.class, next).setup();
            Activity editor = editing.get();
            AppLauncher.pump(5);
            View current = null;
            // The loop keeps the last row whose current-channel marker is shown; if none is shown,
            // current stays null and the check below fails.
            for (View row : rows(AppLauncher.shownList(editor.getWindow().getDecorView()))) {
                if (row.findViewById(R.id.current_channel) != null && row.findViewById(R.id.current_channel).isShown()) {
                    current = row;
                }
            }
            assertEquals("For You", ((TextView) current.findViewById(R.id.channel_tv)).getText().toString());
            // a channel tapped in the editor opens
            channel(AppLauncher.shownList(editor.getWindow().getDecorView()), "World").performClick();
            // Tapping a channel finishes the editor; the controller then moves it through pause,
            // stop and destroy so its teardown runs before the feed is read.
            assertTrue(editor.isFinishing());
            editing.pause().stop().destroy();
            AppLauncher.pump(20);
            String world = listed(currentFeed(main.getWindow().getDecorView()));
            assertTrue(world, world.contains("|River festival returns after five years|"));
            // The World list must hold its own article and none of the For You feed's.
            assertFalse(world, world.contains("Solar roofs"));

            // the server's bottom tabs come with the next start, each its own tab (the post tab, served on, has no label;
            // the community version, served on, shows the tabs' icons without their labels)
            Activity again = AppLauncher.open();
            // The empty slot between Following and Local is the post tab, which has no label.
            assertEquals("|Refresh|Following||Local|Me|", tabLabels(again.findViewById(R.id.bottom_tab)));
        } finally {
            server.stop();
            // the posted article leaves the feed that the app keeps for the next test
            AppData.getInstance().getFeedState(1, "0").reset();
            ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
        }
    }

    @Test
    public void lastReadMarkerSitsUnderTheNewArticlesAfterARefresh() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            View decor = main.getWindow().getDecorView();
            RecyclerView feed = currentFeed(decor);
            // six newer articles: after the refresh the last-read marker sits under them
            AppLauncher.pump(11);
            for (int i = 1; i <= 6; i++) {
                // Six posts, titled "Stall 1" to "Stall 6", all newer than the feed that is on
                // screen.
                AppLauncher.post(server, "ugc/post_images?title=Stall+" + i);
            }
            tab(main, "Refresh").performClick();
            AppLauncher.pump(30);
            String listed = listed(feed);
            // With "|Stall 1|Tap to refresh|Harbour city opens its new ferry line|" the indexes
            // are 0, 8 and 23, and 0 < 8 < 23 passes; the marker's search includes the pipe it
            // shares with the text before it.
            int marker = listed.indexOf("|Tap to refresh|");
            assertTrue(listed, listed.contains("|Stall 1|") && listed.indexOf("|Stall 1|") < marker
                    && marker < listed.indexOf("|Harbour city opens its new ferry line|"));

            // a newer post on the server: the marker's tap refreshes and brings it on top
            AppLauncher.post(server, "ugc/post_images?title=Night+market+moves+indoors");
            View row = null;
            // The marker row is found by its shown text, and a position whose holder is missing
            // after the scroll is skipped.
            for (int i = 0; row == null && i < feed.getAdapter().getItemCount(); i++) {
                feed.scrollToPosition(i);
                AppLauncher.pump(1);
                RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                row = holder != null && shownTexts(holder.itemView, new StringBuilder()).indexOf("Tap to refresh") >= 0 ? holder.itemView : null;
            }
            row.performClick();
            AppLauncher.pump(30);
            listed = listed(feed);
            // The new post must be listed and come before "Stall 1", which shows that the marker's
            // tap refreshed and put it on top.
            assertTrue(listed, listed.indexOf("|Night market moves indoors|") >= 0 && listed.indexOf("|Night market moves indoors|") < listed.indexOf("|Stall 1|"));
        } finally {
            server.stop();
            AppData.getInstance().getFeedState(1, "0").reset();
            ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
        }
    }

    @Test
    public void interestDialogServedAtTheStartStoresThePicks() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // the server serves the dialog (style 1), to be shown within 30 s of the feed
            java.lang.reflect.Field data = server.store().getClass().getDeclaredField("data");
            data.setAccessible(true);
            com.google.gson.JsonObject dialog = ((com.google.gson.JsonObject) data.get(server.store())).getAsJsonObject("interest_dialog");
            dialog.addProperty("dialog_style", 1);
            dialog.addProperty("time_out_duration", 30000);
            AppLauncher.open();
            // The dialog is read straight after the start, with no pump, so it must already be
            // showing once open returns.
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(shown instanceof com.ss.android.application.article.interest.InterestDialog && shown.isShowing());
            View content = shown.getWindow().getDecorView();
            AccountTest.tapRow(content, "Tech");
            content.findViewById(R.id.user_attribute_done).performClick();
            AppLauncher.pump(10);
            String picked = AccountTest.fetch("/api/741/interest/list");
            // The check relies on the field order in the server's JSON: the category's name
            // directly followed by its selected flag set to true.
            assertTrue(picked, picked.contains("\"category_name\":\"Tech\",\"selected\":true"));
        } finally {
            server.stop();
        }
    }

    /** With the points guide served (the box in the first 3 starts of 24 hours), the feed's tab shows the treasure box, which opens the invite page. */
    @Test
    public void treasureBoxServedShowsInTheFirstSessionAndOpensTheInvitePage() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // The guide is on, and the box shows at most 3 times within 24 hours.
            serve(server, "{\"tpoint_guide_setting\": {\"enable\": true, \"tpoint_float_box_show_times\": 3, \"tpoint_float_box_limit_time\": 24}}");
            Activity main = AppLauncher.open();
            AppLauncher.pump(10);
            tab(main, "Me").performClick();
            AppLauncher.pump(5);
            ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(0).performClick();
            AppLauncher.pump(5);
            View box = main.findViewById(R.id.float_box_wrapper);
            assertTrue(box != null && box.isShown());
            box.performClick();
            AppLauncher.pump(5);
            assertEquals(com.ss.android.application.app.mine.tpoints.view.InviteFriendActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // After its tap the box is no longer shown.
            assertFalse(box.isShown());
        } finally {
            server.stop();
        }
    }

    /** Adds settings (a JSON object) to the server's settings answer, through its settings endpoint, which keeps what is posted. */
    static void serve(ApiServer server, String settings) throws java.io.IOException {
        // The settings endpoint keeps what is posted and adds it to the settings that later starts
        // fetch.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/api/741/service/settings").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(settings.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Reading the reply waits for the server to handle the post, and an error status makes
        // getInputStream throw an IOException.
        connection.getInputStream().readAllBytes();
    }

    @Test
    public void channelRemovedAndMovedInTheEditorStaySoAtTheNextStart() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            main.findViewById(R.id.icon_category_edit).performClick();
            AppLauncher.pump(5);
            org.robolectric.android.controller.ActivityController<CategoryExpandActivity> editing =
                    Robolectric.buildActivity(CategoryExpandActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            Activity editor = editing.get();
            AppLauncher.pump(5);
            RecyclerView channels = AppLauncher.shownList(editor.getWindow().getDecorView());
            // This view puts the editor into its edit mode, where rows show their remove and drag
            // buttons.
            editor.findViewById(com.ss.android.article.buzz.base.R.id.rl_right).performClick(); // edit
            AppLauncher.pump(2);
            channel(channels, "Tech").findViewById(R.id.channel_remove_bt).performClick();
            AppLauncher.pump(2);
            // GIF dragged by its handle onto World's place
            View handle = channel(channels, "GIF").findViewById(R.id.drag_bt);
            android.graphics.Rect from = new android.graphics.Rect();
            // The handle's rect is taken in its own coordinates and then moved into the list's, so
            // the touches below land on it.
            handle.getDrawingRect(from);
            channels.offsetDescendantRectToMyCoords(handle, from);
            // Two pixels below World's top puts the drop just inside World's row.
            float toY = channel(channels, "World").getTop() + 2;
            touch(channels, android.view.MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
            for (int step = 1; step <= 10; step++) {
                // Ten moves, each a tenth of the way: with a start at y 300 and toY 102, step 5
                // gives 300 + (102 - 300) * 5 / 10 = 201.
                touch(channels, android.view.MotionEvent.ACTION_MOVE, from.centerX(), from.centerY() + (toY - from.centerY()) * step / 10);
                AppLauncher.pump(1);
            }
            touch(channels, android.view.MotionEvent.ACTION_UP, from.centerX(), toY);
            AppLauncher.pump(2);
            // Leaving the editor with back saves its channels; tapping a channel instead would
            // only open that channel.
            editor.onBackPressed(); // leaving the editor saves its channels
            editing.pause().stop().destroy();
            AppLauncher.pump(20);

            Activity again = AppLauncher.open();
            // Starting from For You, World, Tech, Video, GIF (the order restored in finally),
            // removing Tech gives For You, World, Video, GIF, and dropping GIF on World's place
            // gives For You, GIF, World, Video.
            assertEquals("|For You|GIF|World|Video|", shownTexts(again.findViewById(R.id.category_strip), new StringBuilder("|")).toString());
        } finally {
            server.stop();
            // the app keeps its channels for the next test as they were
            com.ss.android.application.article.category.CategoryManager.getInstance(RuntimeEnvironment.getApplication())
                    .setCategoryOrder(java.util.Arrays.asList("0", "news_world", "news_tech", "video", "gif"), false, 0);
        }
    }

    @Test
    public void followingTabListsTheFollowedSourcesAndOpensACard() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // The follow is made before the start, so the Following tab's first load lists that
            // user's articles.
            AppLauncher.post(server, "user/follow?user_id=1003");
            Activity main = AppLauncher.open();
            tab(main, "Following").performClick();
            AppLauncher.pump(30);
            RecyclerView feed = AppLauncher.shownList(main.getWindow().getDecorView());
            String texts = cards(feed).toString();
            assertTrue(texts, texts.contains("|River festival returns after five years|"));
            assertFalse(texts, texts.contains("Solar roofs"));

            feed.scrollToPosition(0);
            AppLauncher.pump(2);
            feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root).performClick();
            AppLauncher.pump(5);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(6700000000000000003L, next.getLongExtra("group_id", 0));

            // the tab tapped again refreshes it as a pull does (a pull hands on its refresh when the screen has drawn its
            // spinner, which the host doesn't draw): the followed user's newer post goes on top, the earlier ones stay
            AppLauncher.post(server, "ugc/post_images?uid=1003&title=Lanterns+over+the+river");
            int shown = feed.getAdapter().getItemCount();
            tab(main, "Following").performClick();
            AppLauncher.pump(30);
            // The count grows by exactly one: the new post is added and none of the earlier ones
            // leave.
            assertEquals(shown + 1, feed.getAdapter().getItemCount());
            feed.scrollToPosition(0);
            AppLauncher.pump(2);
            String top = shownTexts(feed.findViewHolderForAdapterPosition(0).itemView, new StringBuilder("|")).toString();
            assertTrue(top, top.contains("|Lanterns over the river|"));
            texts = cards(feed).toString();
            assertTrue(texts, texts.contains("|River festival returns after five years|"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cityPickedInTheLocalTabsSearchBecomesTheLocalChannel() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            AppLauncher.open();
            // The Local tab is one of the served tabs, which show only from the second start.
            Activity main = AppLauncher.open();
            tab(main, "Local").performClick();
            AppLauncher.pump(20);
            SearchView search = main.findViewById(R.id.search_view);
            // The query is not submitted; the picker lists matching cities as the text changes,
            // and the first row is tapped below.
            search.setQuery("river", false);
            AppLauncher.pump(10);
            View picker = (View) search.getParent();
            rows(AppLauncher.shownList(picker.findViewById(com.ss.android.media.R.id.fragment_container))).get(0).performClick();
            AppLauncher.pump(40);
            String shown = shownTexts(main.getWindow().getDecorView(), new StringBuilder("|")).toString();
            // The chosen city's name shows on screen, and the list below holds its local articles
            // and not the home feed's.
            assertTrue(shown, shown.contains("|Riverton|"));
            String texts = cards(AppLauncher.shownList(main.getWindow().getDecorView())).toString();
            assertTrue(texts, texts.contains("|River festival returns after five years|"));
            assertFalse(texts, texts.contains("Harbour city"));
        } finally {
            server.stop();
        }
    }

    /** A new intent that names a tab the app doesn't know leaves the open tab on screen. */
    @Test
    public void newIntentNamingAnUnknownTabKeepsTheOpenTab() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            AppLauncher.open(); // the served tabs show from the next start on
            Activity main = AppLauncher.open();
            tab(main, "Local").performClick();
            AppLauncher.pump(20);
            // onNewIntent is called directly, as if the running activity got the intent, with a
            // tab name that the app has no tab for.
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                    new Intent(main, main.getClass()).putExtra("open_tab_name", "Weather"));
            AppLauncher.pump(20);
            androidx.fragment.app.Fragment local = null;
            for (androidx.fragment.app.Fragment page : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                // The loop keeps the last LocalTab among the fragments; the test passes only if
                // that fragment exists and is not hidden.
                local = page instanceof com.ss.android.application.app.mainpage.LocalTab ? page : local;
            }
            assertNotNull("the Local tab", local);
            assertFalse("the Local tab stays on screen", local.isHidden());
        } finally {
            server.stop();
        }
    }

    /** The local server's articles by group id, to serve one changed. */
    static Map<?, ?> servedArticles(ApiServer server) throws Exception {
        // Reads the store's private "articles" field; the map holds the live JSON objects that the
        // server serves.
        java.lang.reflect.Field field = server.store().getClass().getDeclaredField("articles");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(server.store());
    }

    /** Scrolls through the list: the texts shown by the first card of each kind, as "|text|text|". */
    static Map<String, String> cards(RecyclerView feed) {
        Map<String, String> texts = new HashMap<>();
        // Each position is scrolled to and pumped first, so its holder is bound before its texts
        // are read.
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            AppLauncher.pump(2);
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
            // Feed holders are keyed by their item's class name; other holders by their string
            // form, and a position whose holder is missing gets the key "null" with an empty text.
            String kind = holder instanceof FeedItemHolder.FeedItemViewHolder
                    ? ((FeedItemHolder.FeedItemViewHolder) holder).getFeedItem().getClass().getSimpleName() : String.valueOf(holder);
            // putIfAbsent keeps the first card of each kind, so a later card of that kind never
            // overwrites it.
            texts.putIfAbsent(kind, holder == null ? "" : shownTexts(holder.itemView, new StringBuilder("|")).toString());
        }
        return texts;
    }

    /** Scrolls through the list: the texts shown by its rows in order, as "|text|text|". */
    static String listed(RecyclerView feed) {
        StringBuilder texts = new StringBuilder("|");
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            AppLauncher.pump(1);
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                shownTexts(holder.itemView, texts);
            }
        }
        // The list is scrolled back to the top after reading, so later steps find it as the user
        // first sees it.
        feed.scrollToPosition(0);
        AppLauncher.pump(1);
        return texts.toString();
    }

    /** The list that the screen shows: laid out within the window (the pager keeps its other pages beside it). */
    static RecyclerView currentFeed(View view) {
        // The first on-screen RecyclerView in depth-first order wins; the lists of other pages are
        // skipped because they lie outside the window.
        if (view instanceof RecyclerView && AccountTest.onScreen(view)) {
            return (RecyclerView) view;
        }
        RecyclerView found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = currentFeed(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static String tabLabels(ViewGroup tabs) {
        StringBuilder labels = new StringBuilder("|");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView label = tabs.getChildAt(i).findViewById(R.id.bottom_tab_text);
            // A tab without a label view adds an empty slot, so an icon-only tab shows as "||".
            labels.append(label == null ? "" : label.getText()).append('|');
        }
        return labels.toString();
    }

    private static StringBuilder shownTexts(View view, StringBuilder texts) {
        // Only shown views count, and a hidden parent hides its children, so texts inside hidden
        // parts of a card are left out.
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        // Depth-first, in child order, so texts are appended in the order the view tree holds
        // them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static View tab(Activity main, String label) {
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView text = tabs.getChildAt(i).findViewById(R.id.bottom_tab_text);
            // Matches the label as shown; while Home is selected its label is Refresh, so a lookup
            // by Home's own name would fail.
            if (text != null && label.contentEquals(text.getText())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + label);
    }

    private static View channel(RecyclerView channels, String name) {
        // Only rows that are attached children of the list are searched, so a channel scrolled off
        // screen is not found.
        for (View row : rows(channels)) {
            TextView title = row.findViewById(R.id.channel_tv);
            if (title != null && name.contentEquals(title.getText())) {
                return row;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are the same, and no meta keys are pressed; the event is
        // recycled after dispatch because obtain takes it from a shared pool.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        // Attached children in layout order, which are not adapter positions once the list has
        // scrolled.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
