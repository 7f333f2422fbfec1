/*
 * Robolectric tests of an article's comments, with native graphics so that text widths and folding
 * are measured for real. Most tests start their own API server, open the main screen, reach an
 * article through openArticle, and stop the server in finally; signOut clears any sign-in after
 * each test. openArticle scrolls the feed until a card with the wanted title is tapped, and next
 * builds whatever screen was started last. Every action is followed by a pump before views are
 * inspected. views, texts, click, type and pickFromMenu find and drive widgets. get reads a raw
 * server response, which checks what was stored. The video test edits the server's private store
 * by reflection before the app starts, so the app loads the changed data.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.android.application.app.batchaction.BatchActionService;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.comment.list.view.widget.GifThumbnailView;
import com.ss.android.giphy.model.GiphyImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article's comments: their text, replies and likers, and what a signed-in user posts and likes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, as the comment text's fold budget measures them
public class CommentsTest {
    /**
     * The list request reads the first 20 comments of the group, starting at offset 0, straight
     * from the server.
     */
    private static final String COMMENTS = "/api/741/comment/list?group_id=6700000000000000001&offset=0&count=20";

    @After
    public void signOut() { // the account outlives the test
        // logoutAndNotify is called even after tests that never signed in.
        AccountManager2.getInstance().logoutAndNotify();
    }

    @Test
    public void commentsShowTheirTextAndRepliesAndLikersOpen() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity detail = openArticle(AppLauncher.open());
            // The two served comments appear in list order; views skips hidden rows, so only
            // visible comment texts are counted.
            assertEquals("[I took it last week, lovely ride., Do they take bikes on board?]", texts(detail, R.id.ss_content).toString());

            // Index 1 is the second visible count view, because views returns matches in
            // depth-first layout order.
            views(detail.getWindow().getDecorView(), R.id.comment_count).get(1).performClick(); // "1 reply"
            AppLauncher.pump(5);
            Activity replies = next(detail);
            assertTrue(texts(replies, R.id.ss_content).toString(), texts(replies, R.id.ss_content).contains("Yes, at the back deck."));

            // The first avatar strip opens the likers' list, which shows up as exactly one visible
            // drag_wrapper.
            views(replies.getWindow().getDecorView(), R.id.like_avatar_container).get(0).performClick();
            AppLauncher.pump(20);
            assertEquals("the likers' list opens", 1, views(replies.getWindow().getDecorView(), R.id.drag_wrapper).size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void signedInUserPostsTwoCommentsRepliesAndLikes() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            Activity detail = openArticle(main);
            // The empty first text must be refused, so the box stays open, while each non-empty
            // text is posted and the box closes.
            for (String text : new String[] {"", "First of two", "Second of two"}) {
                detail.findViewById(R.id.write_comment_layout).performClick();
                AppLauncher.pump(10);
                Dialog box = ShadowDialog.getLatestDialog();
                assertEquals("Post", ((TextView) box.findViewById(R.id.publish_btn)).getText().toString());
                type(box, text);
                assertEquals("an empty comment is refused: the box stays", text.trim().isEmpty(), box.isShowing());
                // Each box is dismissed so that the next round's latest dialog is the newly opened
                // box.
                box.dismiss();
            }
            String stored = get(server, COMMENTS);
            // Splitting on the user id marker gives three pieces when the marker occurs twice in
            // the middle of the body, as with the two posted comments.
            assertTrue(stored, stored.contains("First of two") && stored.contains("Second of two") && stored.split("\"user_id\":1001").length == 3);
            List<String> shown = texts(detail, R.id.ss_content);
            // The newest comment is listed first, so the second post comes before the first.
            assertEquals(shown.toString(), "Second of two", shown.get(0));
            assertEquals(shown.toString(), "First of two", shown.get(1));

            // a like of another's comment is queued; the next start of the main page uploads it
            views(detail.getWindow().getDecorView(), R.id.dig_view).get(2).performClick();
            AppLauncher.pump(5);
            AppLauncher.open();
            // Started services are consumed in order until the BatchActionService intent is found,
            // skipping others started by the launch.
            Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            while (upload != null && !BatchActionService.class.getName().equals(upload.getComponent().getClassName())) {
                upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            // Robolectric does not run started services, so the upload service is created and sent
            // one start command by hand.
            Robolectric.buildService(BatchActionService.class, upload).create().startCommand(0, 1);
            AppLauncher.pump(20);
            // The lazy match ties the like count to the first count fields that follow that
            // comment's text in the body.
            assertTrue(get(server, COMMENTS), get(server, COMMENTS).matches(".*lovely ride.*?\"digg_count\":1,\"user_digg\":1.*"));

            views(detail.getWindow().getDecorView(), R.id.comment_count).get(2).performClick(); // "Reply" to Theo's comment
            AppLauncher.pump(5);
            Activity replies = next(detail);
            // The tool bar opens the reply box on the comment detail screen.
            replies.findViewById(R.id.comment_detail_tool_bar).performClick();
            AppLauncher.pump(10);
            type(ShadowDialog.getLatestDialog(), "Only on weekdays");
            String thread = get(server, "/api/741/comment/detail?comment_id=8100000000000001");
            // The reply must be stored in the thread of the comment that was replied to.
            assertTrue(thread, thread.contains("\"text\":\"Only on weekdays\",\"create_time\""));
            assertTrue(texts(replies, R.id.ss_content).toString(), texts(replies, R.id.ss_content).contains("Only on weekdays"));
        } finally {
            server.stop();
        }
    }

    /** One's own comment, deleted from the article page, stays deleted when the article is opened again. */
    @Test
    public void ownCommentDeletedStaysDeletedAfterReopening() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            Activity detail = openArticle(main);
            detail.findViewById(R.id.write_comment_layout).performClick();
            AppLauncher.pump(10);
            type(ShadowDialog.getLatestDialog(), "Soon taken back");
            // The new own comment is listed first, so the delete button found next belongs to it.
            assertEquals("Soon taken back", texts(detail, R.id.ss_content).get(0));
            views(detail.getWindow().getDecorView(), R.id.delete).get(0).performClick();
            AppLauncher.pump(5);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppLauncher.pump(20);
            assertFalse(texts(detail, R.id.ss_content).contains("Soon taken back"));
            List<String> reopened = texts(openArticle(main), R.id.ss_content);
            // After reopening, only the two served comments remain, which shows the deletion was
            // stored on the server.
            assertEquals(reopened.toString(), "[I took it last week, lovely ride., Do they take bikes on board?]", reopened.toString());
            // a path that the server doesn't serve is answered as an error that names it
            HttpURLConnection unknown = AccountTest.open("/api/741/comment/no_such_action");
            // The 404 body must name the unknown path.
            assertEquals(404, unknown.getResponseCode());
            assertTrue(new String(unknown.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).contains("/api/741/comment/no_such_action"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void retryAfterAFailedCommentLoadListsTheComments() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            // The first open keeps the article body, so the offline second open still shows the
            // page and only the comment load fails.
            openArticle(main).finish(); // the article's body is kept
            ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            // Setting a null active network makes the app see no connection, so the comment
            // request fails and the list stays empty.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Activity detail = openArticle(main);
            ListView list = detail.findViewById(R.id.bottom_listview);
            // The list's adapter wraps the comments with headers and footers; the wrapped adapter
            // counts comments only.
            ListAdapter comments = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            assertEquals(0, comments.getCount());
            // The connection is restored before the retry tap, so the retry request succeeds.
            shadowOf(connectivity).setActiveNetworkInfo(online);
            // Selecting the last row brings the footer, which holds the retry button, into layout.
            list.setSelection(list.getCount() - 1); // down to the comments' footer
            AppLauncher.pump(5);
            views(detail.getWindow().getDecorView(), R.id.ss_retry).get(0).performClick();
            AppLauncher.pump(20);
            // Two comments after the retry means both served comments were loaded.
            assertEquals(2, comments.getCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCommentIsReportedWithAServedReason() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            Activity detail = openArticle(main);
            // Long-pressing the first visible comment opens its menu, and position 1 in that menu
            // is picked.
            pickFromMenu(views(detail.getWindow().getDecorView(), R.id.ss_content).get(0), 1); // Report
            Dialog report = ShadowDialog.getLatestDialog();
            click(report, "Abusive or hateful");
            click(report, "Other");
            // The latest dialog is looked up again, so the publish button is found in whatever
            // dialog the Other tap left on top.
            ShadowDialog.getLatestDialog().findViewById(R.id.publish_btn).performClick();
            AppLauncher.pump(10);
            List<String> toast = new ArrayList<>();
            ArticlePageActionsTest.collectAll(ShadowToast.getLatestToast().getView(), toast);
            assertTrue(toast.toString(), toast.contains(main.getString(com.ss.android.R.string.toast_report_ok)));
        } finally {
            server.stop();
        }
    }

    /**
     * The comment dialog of the video page that an article's related video opens (its fullscreen bar's comment button): a
     * reply opens the comment's detail and is posted and listed; the dialog closes by Back and by its close button.
     */
    @Test
    public void videoPagesCommentDialogPostsAReplyAndCloses() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // served before the start: a tech video for the embedded player with three comments of other users, and the
            // settings' autoplay on Wi-Fi (the device is on Wi-Fi)
            JsonObject video = (JsonObject) field(server.store(), "articles", Map.class).get(6700000000000000007L);
            video.addProperty("video_type", "embed");
            video.addProperty("category", "news_tech");
            String theo = "";
            // Three comments by other users are posted to the video; only the uid 1003 response is
            // kept, and the first "id" number is taken from it as that comment's id.
            for (String comment : new String[] {"uid=1002&text=Hungry+now", "uid=1003&text=Where+is+this", "uid=1004&text=Well+spent"}) {
                String posted = AppLauncher.post(server, "comment/post_comment?group_id=6700000000000000007&" + comment);
                theo = comment.startsWith("uid=1003") ? posted.replaceAll(".*?\"id\":(\\d+).*", "$1") : theo;
            }
            // The stored device settings turn on the autoplay preference, so the app loads it at
            // the launch that follows.
            field(server.store(), "deviceSettings", JsonObject.class).addProperty("video_autoplay_default_pref", 1);
            ConnectivityManager connectivity =
                    (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A connected Wi-Fi network is set as active, so the Wi-Fi autoplay setting applies.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            Activity main = AppLauncher.open();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            Activity detail = openArticle(main, "A pocket guide to home networks");
            View related = AccountTest.find(detail.getWindow().getDecorView(), "Street food in ninety seconds");
            // The climb goes from the related video's title to its nearest clickable ancestor.
            while (!related.hasOnClickListeners()) {
                related = (View) related.getParent();
            }
            related.performClick();
            AppLauncher.pump(5);
            FragmentActivity page = (FragmentActivity) next(detail);
            VideoTest.handSurface(page.findViewById(R.id.texture_view));
            VideoTest.tap(page.findViewById(R.id.root_view));
            page.findViewById(R.id.fullscreen_btn).performClick();
            AppLauncher.pump(5);
            // The video page fragment sits in the media module's frame container, and the comment
            // dialog is added to its child fragments.
            Fragment videoPage = page.getSupportFragmentManager().findFragmentById(com.ss.android.media.R.id.frame);
            // The dialog is opened twice: the first time it posts a reply and closes by Back, and
            // the second time it closes by its close button.
            for (String close : new String[] {"Back", "Close"}) {
                page.findViewById(R.id.video_list_comment).performClick();
                AppLauncher.pump(10);
                // The first child fragment is taken to be the comment dialog opened just before.
                DialogFragment comments = (DialogFragment) videoPage.getChildFragmentManager().getFragments().get(0);
                View content = comments.getDialog().getWindow().getDecorView();
                if (close.equals("Back")) {
                    views(content, R.id.comment_count).get(1).performClick(); // "Reply" to Theo's comment
                    AppLauncher.pump(10);
                    type(ShadowDialog.getLatestDialog(), "On the old quay");
                    // The reply must be stored under the uid 1003 comment's id captured above.
                    assertTrue(get(server, "/api/741/comment/detail?comment_id=" + theo).contains("\"text\":\"On the old quay\""));
                    assertTrue(AccountTest.find(content, "On the old quay") != null);
                    comments.getDialog().onBackPressed();
                } else {
                    content.findViewById(R.id.btn_close).performClick();
                }
                AppLauncher.pump(5);
                // An empty child fragment list shows the dialog's fragment was removed; the close
                // path is the failure message.
                assertEquals(close, "[]", videoPage.getChildFragmentManager().getFragments().toString());
            }
        } finally {
            server.stop();
            // The autoplay preference lives on a shared singleton, so it is reset in finally for
            // the tests that follow.
            AppData.getInstance().videoAutoplayDefaultPref = 2; // as a new process has it before its settings say otherwise
        }
    }

    /**
     * getDeclaredField only sees fields declared on the exact class, not on its superclasses, and
     * cast throws when the field's value has another type.
     */
    private static <T> T field(Object owner, String name, Class<T> type) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return type.cast(field.get(owner));
    }

    @Test
    public void aLongCommentFoldsBehindReadMore() {
        Application app = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(app).inflate(R.layout.comment_item_440, null);
        TextView content = row.findViewById(R.id.ss_content);
        String text = "The ferry was late twice this week, and the second time the café on board had closed. ";
        // Six copies of the sentence exceed the fold budget, so the shown text is cut and ends
        // with the read-more marker, which keeps it shorter than the full text.
        content.setText(text + text + text + text + text + text);
        String shown = content.getText().toString();
        assertTrue(shown, shown.startsWith("The ferry was late twice") && shown.endsWith("… Read more") && shown.length() < 6 * text.length());
    }

    @Test
    public void aCommentsGifTakesItsWidthInAVerticalList() {
        GifThumbnailView gif = new GifThumbnailView(RuntimeEnvironment.getApplication());
        gif.loadGif(new GiphyImage(200, 100, "http://127.0.0.1:9/cat.gif", "cat", null, "http://127.0.0.1:9/cat.gif"));
        // a vertical list measures its rows with an unspecified height of size 0
        gif.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(View.VISIBLE, gif.getVisibility());
        // A positive width under a height of 0 shows the view sizes itself from its width, not
        // from the height it is given.
        assertTrue(String.valueOf(gif.getMeasuredWidth()), gif.getMeasuredWidth() > 0);
    }

    @Test
    public void aColouredNameAfterLeadingSpacesKeepsItsColourWhenTheCommentFolds() {
        TextView content = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.comment_item_440, null).findViewById(R.id.ss_content);
        String text = "The ferry was late twice this week, and the second time the café on board had closed. ";
        SpannableStringBuilder comment = new SpannableStringBuilder("  @Theo " + text + text + text + text + text + text);
        ForegroundColorSpan name = new ForegroundColorSpan(Color.BLUE);
        // Span 2 to 7, end exclusive, covers the five characters after the two leading spaces,
        // which is the @ name.
        comment.setSpan(name, 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(new SpannedString(comment));
        Spanned shown = (Spanned) content.getText();
        assertTrue(shown.toString(), shown.toString().endsWith("… Read more"));
        // After folding, the span must still cover the same five characters, so the colour stays
        // on the name.
        assertEquals("@Theo", shown.subSequence(shown.getSpanStart(name), shown.getSpanEnd(name)).toString());
    }

    static String get(ApiServer server, String path) throws Exception {
        // openStream throws on an error status, so only successful bodies come back as text.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Builds the activity that the given one started last, and lets it load. */
    static Activity next(Activity from) throws Exception {
        // The screen class is taken from the intent's component name; asSubclass throws if that
        // class is not an Activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        AppLauncher.pump(30);
        return activity;
    }

    static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        // A view counts only when it is visible, and the children of a group are searched only
        // when the group is visible, so rows hidden by any ancestor are skipped.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            found.add(root);
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Long-presses the comment row that holds the view and picks its menu's item at the position. */
    static void pickFromMenu(View view, int position) {
        // The climb goes from the view to its nearest long-clickable ancestor, which owns the
        // context menu.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        AppLauncher.pump(5);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item click is given a row view built by the menu's adapter, with the position also
        // used as the id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        AppLauncher.pump(10);
    }

    static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView(), id)) {
            // Each matched view is cast to TextView, so a non-text view with this id throws.
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private static Activity openArticle(Activity main) throws Exception {
        return openArticle(main, "Harbour city opens its new ferry line");
    }

    private static Activity openArticle(Activity main, String article) throws Exception {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // Scrolling to the top first makes the search start at the first card, whatever earlier
        // steps scrolled.
        feed.scrollToPosition(0);
        AppLauncher.pump(2);
        // At most 20 rounds are made; peek leaves the started intent in place, so a round after
        // the tap ends the loop and next can still consume that intent.
        for (int scroll = 0; scroll < 20 && shadowOf(main).peekNextStartedActivity() == null; scroll++) {
            for (int i = 0; i < feed.getChildCount(); i++) {
                View card = feed.getChildAt(i);
                TextView title = card.findViewById(R.id.title);
                // A child counts only when it is a card row with a click listener whose title
                // matches exactly, so other list children are passed over.
                if (card.getId() == R.id.root && card.hasOnClickListeners() && title != null
                        && article.contentEquals(title.getText())) {
                    card.performClick();
                    break;
                }
            }
            // Each round scrolls 300 pixels, so at most 20 rounds cover about 6000 pixels of the
            // feed.
            feed.scrollBy(0, 300);
            AppLauncher.pump(2);
        }
        AppLauncher.pump(5);
        // next consumes the intent that the card tap recorded and builds the article screen from
        // it.
        return next(main);
    }

    private static void click(Dialog dialog, String label) {
        View view = AccountTest.find(dialog.getWindow().getDecorView(), label);
        // The climb goes from the label's text view to its nearest ancestor with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppLauncher.pump(5);
    }

    private static void type(Dialog box, String text) {
        ((TextView) box.findViewById(R.id.ss_share_text)).setText(text);
        box.findViewById(R.id.publish_btn).performClick();
        AppLauncher.pump(20);
    }
}
