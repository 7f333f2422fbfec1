/*
 * Exercises search and in-app page links against the local server. The first test finds the feed's
 * search entry by view type, opens SearchActivity from the intent it started, and checks hot words
 * and suggestions. It then submits a query and follows a detail link found in the results HTML
 * through the page's WebViewClient. Another test opens SearchActivity directly to check
 * suggestions for input ending in a space. A third opens a server page in BrowserActivity and
 * feeds it article and profile links. assertOpens reads the activity each link started, one per
 * call.
 */
package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.search.view.SearchActivity;
import com.ss.android.application.article.feed.ArticleListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed's search entry: suggestions and the results page from the local server; page links open articles and profiles. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchShowsSuggestionsAndResultsThatOpenTheirArticle() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            RecyclerView feed = main.findViewById(R.id.recycler_view);
            feed.scrollToPosition(0); // the entry heads the list (a load from the cache scrolls past it)
            AppLauncher.pump(2);
            View entry = null;
            // Only children currently laid out are searched, which is why the list is scrolled to
            // the top first.
            for (int i = 0; i < feed.getChildCount() && entry == null; i++) {
                if (feed.getChildViewHolder(feed.getChildAt(i)).getItemViewType() == ArticleListAdapter.TYPE_SEARCH_ENTRY) {
                    entry = feed.getChildAt(i);
                }
            }
            assertNotNull("the search entry", entry);
            entry.performClick();
            AppLauncher.pump(5);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("0", next.getStringExtra("category")); // the category id, as the hot words check reads it

            Activity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
            AppLauncher.pump(10);
            ViewGroup hotWords = search.findViewById(R.id.hot_words);
            // Hot words must already be shown before anything is typed.
            assertTrue("hot words", hotWords.getChildCount() > 0);
            EditText input = search.findViewById(R.id.search_input);
            RecyclerView tips = search.findViewById(R.id.search_tip_list);
            input.setText("ferry");
            AppLauncher.pump(10);
            // One suggestion for "ferry" and then none for "zzqx": the list follows each change of
            // text, not only the first one.
            assertEquals(1, tips.getAdapter().getItemCount());
            input.setText("zzqx");
            AppLauncher.pump(10);
            assertEquals(0, tips.getAdapter().getItemCount());

            input.setText("ferry");
            // Sends the search action as the keyboard's search key would.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppLauncher.pump(5);
            WebView page = search.findViewById(R.id.webview);
            ViewGroup frame = (ViewGroup) page.getParent();
            // A later index in the frame is drawn on top, so the results page must come after the
            // background view.
            assertTrue("results above the background", frame.indexOfChild(page) > frame.indexOfChild(search.findViewById(R.id.search_bg)));
            String url = shadowOf(page).getLastLoadedUrl();
            // The results come from the same server, and query is a later parameter, hence the
            // "&".
            assertTrue(url, url.startsWith(server.baseUrl() + "/api/741/search?") && url.contains("&query=ferry"));
            // Fetched separately because the shadow WebView loads nothing. The first detail link
            // in the HTML is then passed to the page's client, as a tap on that link would be.
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher link = Pattern.compile("href=\"(sslocal://detail[^\"]+)\"").matcher(html);
            assertTrue(html, link.find());
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
            assertOpens(search, "CommunityDetailActivity", "group_id"); // the community version's detail page hands an article on
        } finally {
            server.stop();
        }
    }

    /** Typed words followed by a space still get their suggestions. */
    @Test
    public void suggestionsShowForInputEndingInASpace() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            // Opened directly, with the category extra that the feed entry sets, so the feed is
            // skipped.
            Intent open = new Intent(main, SearchActivity.class).putExtra("category", "0");
            Activity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
            AppLauncher.pump(10);
            EditText input = search.findViewById(R.id.search_input);
            RecyclerView tips = search.findViewById(R.id.search_tip_list);
            input.setText("ferry ");
            AppLauncher.pump(10);
            // The trailing space must not empty the list: "ferry " still gives one suggestion.
            assertEquals(1, tips.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void linksInAPageOpenArticlesAndProfiles() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            AppLauncher.open();
            // A server page URL is opened in the in-app browser through an ACTION_VIEW intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "/page/6700000000000000001"));
            Activity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
            AppLauncher.pump(5);
            WebView page = (WebView) findWebView(browser.getWindow().getDecorView());
            WebViewClient client = shadowOf(page).getWebViewClient();
            // true means the client handled the link itself instead of letting the page load it.
            assertTrue(client.shouldOverrideUrlLoading(page, "sslocal://detail?group_id=6700000000000000002"));
            assertOpens(browser, "CommunityDetailActivity", "group_id");
            assertTrue(client.shouldOverrideUrlLoading(page, "sslocal://user_profile?user_id=1002"));
            assertOpens(browser, "NativeProfileActivity", "user_id");
        } finally {
            server.stop();
        }
    }

    /**
     * Passes when the next started activity's class name ends in "." plus the given simple name
     * and the extras' string form contains the parameter name.
     */
    private static void assertOpens(Activity from, String activity, String param) {
        AppLauncher.pump(3);
        // Each call takes one started intent, so consecutive calls check consecutive starts.
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && opened.getComponent().getClassName().endsWith("." + activity));
        assertTrue(String.valueOf(opened.getExtras()), opened.getExtras().toString().contains(param));
    }

    /**
     * Searches depth-first, first child first. Returns the first WebView found, or null if there
     * is none.
     */
    private static View findWebView(View view) {
        if (view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
