/*
 * Robolectric tests of the article page's actions, each run against its own local API server and a
 * freshly opened main screen, set up in openMainScreen and stopped in stopServer. A test opens the
 * first feed card's page through openFirstArticle, then drives the page's buttons and dialogs: the
 * more panel, shares, dislikes, report, like, related articles and keyword chips. Every action is
 * followed by AppLauncher.pump so that queued work can run before anything is checked. Robolectric
 * records started activities without launching them, so each next screen is built by hand from the
 * intent it was given. Server-side effects are read back through served, and untilServerLists
 * polls until they arrive.
 */
package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.gson.JsonParser;
import com.ss.android.application.app.search.view.SearchActivity;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.history.HistoryActivity;
import com.ss.android.application.article.liked.LikedActivity;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.application.article.share.XenderShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article page's actions, from a tap on a feed card as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePageActionsTest {
    /**
     * A new server is started for each test in openMainScreen and stopped in stopServer, so no
     * state carries over between tests through it.
     */
    private ApiServer server;
    /**
     * The main screen is the activity whose started intents openFirstArticle reads, so it must be
     * set up before any test step runs.
     */
    private Activity main;
    private RecyclerView feed;

    @Before
    public void openMainScreen() throws Exception {
        // The server starts before the launch so that the main screen's first feed load is
        // answered by it.
        server = ApiServer.startForApp();
        main = AppLauncher.open();
        feed = main.findViewById(R.id.recycler_view);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void actionPanelLabelsItsItemsAndFacebookShareStarts() {
        Activity detail = openFirstArticle();
        List<String> labels = texts(openMorePanel(detail));
        // texts only reads the row label views, so an empty string means an item row that has no
        // label; the list itself becomes the failure message.
        assertTrue(labels.toString(), labels.contains("Facebook") && labels.contains("Report") && !labels.contains(""));

        click(ShadowDialog.getLatestDialog(), "Facebook");
        assertTrue(FacebookSdk.isInitialized());
        // the SDK's own screen (its web share dialog) opens, without a crash
        Activity proxy = Robolectric.buildActivity(ShareProxyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        AppLauncher.pump(5);
        Intent facebook = shadowOf(proxy).getNextStartedActivity();
        // The intent's string is the failure message, so a wrong target shows which screen was
        // started instead.
        assertEquals(String.valueOf(facebook), FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // There is no assertion after this; the check is that building the screen and pumping its
        // queued work do not throw.
        Robolectric.buildActivity(FacebookActivity.class, facebook).setup();
        AppLauncher.pump(5);
    }

    @Test
    public void relatedArticleOpensItsPage() {
        Activity detail = openFirstArticle();
        ViewGroup related = detail.findViewById(R.id.related_news);
        assertTrue(related.getChildCount() > 0);
        // The loop climbs from the matching title view to the direct child of related_news, which
        // is the row that is clicked.
        View river = AccountTest.find(related, "River festival returns after five years");
        while (river.getParent() != related) {
            river = (View) river.getParent();
        }
        river.performClick();
        // The body of the page opened by the related tap is read, and it must hold that article's
        // own text.
        String html = ArticleDetailTest.openedArticleBody(detail);
        assertTrue(html, html.contains("River festival returns after five years. More details follow"));
    }

    /** In a region whose share panel offers Xender (EG), with Xender installed, the more panel lists it and its tap shares. */
    @Test
    public void xenderInstalledIsOfferedByTheMorePanel() throws Exception {
        Locale region = Locale.getDefault();
        // The default locale is set to region EG and restored in finally, so later tests in the
        // same process keep the original region even when this one fails.
        Locale.setDefault(new Locale("en", "EG"));
        try {
            xenderOffered();
        } finally {
            Locale.setDefault(region);
        }
    }

    private void xenderOffered() throws Exception {
        // the device (region EG) has Xender, which takes shared text
        PackageInfo app = new PackageInfo();
        app.packageName = "cn.xender";
        shadowOf(main.getPackageManager()).installPackage(app);
        ComponentName xender = new ComponentName("cn.xender", "cn.xender.ShareActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(xender);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(xender, send);
        Activity detail = openFirstArticle();
        List<String> labels = texts(openMorePanel(detail));
        assertTrue(labels.toString(), labels.contains("Xender"));
        // The storage permissions are granted before the Xender tap, so permission checks made on
        // that share path pass.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(ShadowDialog.getLatestDialog(), "Xender");
        Activity xenderShare = Robolectric.buildActivity(XenderShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        AppLauncher.pump(5);
        // XenderShareActivity starts the package for a result, so the intent is read from the
        // for-result record, not from the plain started-activity one.
        Intent sent = shadowOf(xenderShare).getNextStartedActivityForResult().intent;
        assertEquals("cn.xender", sent.getPackage());
        // The shared text must carry the opened article's page path, so the link points at the
        // right article.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("/page/6700000000000000001"));
    }

    @Test
    public void dislikeFromThePageIsSentAndTheCardLeavesTheFeed() throws Exception {
        Activity detail = openFirstArticle();
        // This is the feed's server total before the dislike; the count must drop by exactly one
        // afterwards.
        int served = servedInFeed();
        click(openMorePanel(detail), "Not interested");
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(texts(reasons).toString(), texts(reasons).contains("Fewer stories from this source"));
        // The reason is checked first, and then the dialog's own Not interested button confirms
        // the choice.
        click(reasons, "Fewer stories from this source");
        click(reasons, "Not interested");

        // the card leaves at once (the recalled article, which its card keeps back, comes back to the list then)
        assertFalse(FeedTest.listed(feed).contains("|Harbour city opens its new ferry line|"));
        // The dislike reaches the server through a background upload, so the count is polled
        // instead of being read once.
        untilServerLists("stream?category=__all__", served - 1);
        assertEquals(served - 1, servedInFeed());
    }

    @Test
    public void dislikeFromTheCardIconHidesTheCard() {
        View card = AppLauncher.firstArticleCard(main);
        assertNotNull(find(card, "Harbour city opens its new ferry line"));
        // The card's pop icon must be visible, because it is the only way into the dislike dialog
        // in this test.
        View pop = card.findViewById(R.id.popicon);
        assertEquals(View.VISIBLE, pop.getVisibility());
        pop.performClick();
        AppLauncher.pump(5);
        click(ShadowDialog.getLatestDialog(), "Not interested");
        // the card leaves at once (the recalled article, which its card keeps back, comes back to the list then)
        assertFalse(FeedTest.listed(feed).contains("|Harbour city opens its new ferry line|"));
        // the next start's first page comes from the app's cache, which keeps the article's dislike
        assertFalse(FeedTest.listed(AppLauncher.open().findViewById(R.id.recycler_view)).contains("Harbour city opens its new ferry line"));
    }

    @Test
    public void reportSendsTheCheckedReason() {
        Activity detail = openFirstArticle();
        click(openMorePanel(detail), "Report");
        Dialog report = ShadowDialog.getLatestDialog();
        click(report, "Spam or advertising");
        click(report, "Other");
        // The latest dialog is looked up again, not report, so the publish button is found in
        // whichever dialog the Other tap left on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_btn).performClick();
        AppLauncher.pump(10);
        List<String> toast = new ArrayList<>();
        // The toast has its own view, so every text inside it is gathered and compared with the
        // app's report-success string.
        collectAll(ShadowToast.getLatestToast().getView(), toast);
        assertTrue(toast.toString(), toast.contains(main.getString(com.ss.android.R.string.toast_report_ok)));
    }

    @Test
    public void likedListsTheLikedArticleAndHistoryOnlyTheOpenedOneUntilRemoved() throws Exception {
        Activity detail = openFirstArticle();
        // Tapping the like button records the article; the wait that follows covers the upload to
        // push_history.
        detail.findViewById(R.id.detail_dig_view).performClick();
        AppLauncher.pump(5);
        untilServerLists("push_history", 1);
        // The Liked screen is built fresh, so its single row comes from data stored after the
        // like.
        assertEquals(1, rows(open(LikedActivity.class)).size());

        HistoryActivity history = (HistoryActivity) open(HistoryActivity.class);
        List<View> read = rows(history);
        assertEquals(1, read.size());
        // Edit mode is switched on so that the row tap marks the row for the bottom delete button.
        history.setEditing(true);
        read.get(0).performClick();
        AppLauncher.pump(5);
        history.findViewById(R.id.bottom_delete).performClick();
        AppLauncher.pump(5);
        // The deletion reaches the server asynchronously, so the history list is polled until it
        // is empty before the screen is reopened.
        untilServerLists("history", 0);
        assertEquals(0, rows(open(HistoryActivity.class)).size());
    }

    @Test
    public void rowUnderTheArticleShowsAndItsKeywordChipOpensItsSearch() {
        Activity detail = openFirstArticle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_dig_view).getVisibility());
        ViewGroup chips = detail.findViewById(R.id.relevant_keywords);
        assertEquals(View.VISIBLE, chips.getVisibility());
        find(chips, "islands").performClick();
        AppLauncher.pump(5);
        // The chip tap records a SearchActivity intent on the page; building it lets its web view
        // load the search URL.
        Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        AppLauncher.pump(10);
        String url = shadowOf((WebView) search.findViewById(R.id.webview)).getLastLoadedUrl();
        // The query parameter must carry the chip's text exactly.
        assertTrue(url, url.contains("&query=islands"));
    }

    // ---- steps

    /** Taps the first card and opens the page it starts, loaded to its end. */
    private Activity openFirstArticle() {
        AppLauncher.firstArticleCard(main).performClick();
        AppLauncher.pump(5);
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(NewDetailActivity.class, next).setup().get();
        // The long pump lets the page fetch and lay out its article before the web view is
        // finished by hand.
        AppLauncher.pump(40);
        WebView page = detail.findViewById(R.id.top_webview);
        // Robolectric's WebView loads nothing by itself, so the page's own client is told that the
        // page finished, and the page then goes on to its lower parts.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        AppLauncher.pump(2);
        return detail;
    }

    private static Dialog openMorePanel(Activity detail) {
        // The more button's id comes from another module's resources, not from this package's R.
        detail.findViewById(com.ss.android.module.verify.R.id.top_more_title).performClick();
        AppLauncher.pump(5);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the app's batch upload (the service that the main screen runs): until the server's list holds count articles. */
    private void untilServerLists(String path, int count) throws Exception {
        // The loop tries at most 100 rounds, making one server request per round; if the count is
        // never reached it returns quietly, and callers then assert the value themselves.
        for (int i = 0; i < 100 && served(path) != count; i++) {
            AppLauncher.pump(1);
        }
    }

    private static Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Pumping after setup lets the list screen load its rows before they are counted.
        AppLauncher.pump(20);
        return activity;
    }

    /** The article rows of a list screen. */
    private static List<View> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children with the root id are article rows; any other kind of child in the list
            // is skipped.
            if (list.getChildAt(i).getId() == R.id.root) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** How many articles the server's feed holds for the user. */
    private int servedInFeed() throws Exception {
        return served("stream?category=__all__");
    }

    /** How many articles the server's list at the API path holds for the user. */
    private int served(String path) throws Exception {
        // The path is appended to the base URL under /api/741/, and data.total_count is read from
        // the JSON body; a missing field or a failed request throws, which fails the test.
        try (InputStream in = new URL(server.baseUrl() + "/api/741/" + path).openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data").get("total_count").getAsInt();
        }
    }

    private static void click(Dialog dialog, String label) {
        View view = find(dialog.getWindow().getDecorView(), label);
        // A missing label fails the test with the label as its message, instead of a null pointer
        // error in the climb below.
        assertNotNull(label, view);
        // The climb goes from the label's text view to its nearest ancestor with a click listener,
        // which is the whole item row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppLauncher.pump(5);
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so styled or spanned text still matches a plain
        // label.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // The search is depth-first, so the first match in layout order wins, and null means no
        // text view in the subtree matched.
        return null;
    }

    /** The labels of a panel's items (the text views of its list rows). */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Every TextView counts, including buttons and edit fields, since they are subclasses of
     * TextView; texts come out in depth-first layout order.
     */
    static void collectAll(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAll(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // Only views with the text id are kept, so titles and buttons in the dialog are left out
        // of the labels.
        if (view instanceof TextView && view.getId() == R.id.text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
