package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.cache.ImageSaver;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.feedback.MyFeedbackActivity;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.article.largeimage.LargeImageFragment;
import com.ss.android.application.article.notification.init.NotificationActivities;
import com.ss.android.iconfont.IconFontTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's Notifications and Feedback rows, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MeTabMessagesTest {

    @After
    public void signOut() { // the account outlives the test (the feedback test signs in)
        AccountManager2.getInstance().logoutAndNotify();
    }

    @Test
    public void notificationsListTheCommentsOnTheUsersArticles() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            Activity list = openFromMeTab(main, "Notifications");
            assertEquals("Notifications", ((TextView) list.findViewById(R.id.title)).getText().toString());
            List<String> texts = texts(list.getWindow().getDecorView(), new ArrayList<>());
            assertTrue(texts.toString(), texts.contains("Ines Duval commented on your article: Will there be another one?")
                    && texts.contains("Theo Park commented on your article: Wish I had been there."));
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackMessagesAndAnImageAreSentAndListed() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity page = openFromMeTab("Feedback");
            WebView web = (WebView) find(page.getWindow().getDecorView(), WebView.class);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.baseUrl() + "/feedback/"));
            String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher link = Pattern.compile("href=\"(sslocal://feedback[^\"]*)\"").matcher(html);
            assertTrue(html, link.find());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
            assertEquals(MyFeedbackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            // the page shows its done button; its script calls the app's bridge (as a web view that runs it would), which
            // shows the write icon, and the icon opens the write screen too
            assertTrue(findText(page.getWindow().getDecorView(), "Done").hasOnClickListeners());
            Matcher script = Pattern.compile("<script>.*\"(bytedance://show_feedback)\".*</script>").matcher(html);
            assertTrue(html, script.find());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, script.group(1));
            View icon = page.findViewById(R.id.top_more_title);
            assertTrue(icon.isShown());
            icon.performClick();
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(MyFeedbackActivity.class.getName(), next.getComponent().getClassName());

            MyFeedbackActivity messages = Robolectric.buildActivity(MyFeedbackActivity.class, next).setup().get();
            AppLauncher.pump(10);
            send(messages, "The video stops");
            send(messages, "It happens on every video");
            File image = new File(messages.getCacheDir(), "screen.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            messages.findViewById(R.id.feedback_comment_image_picker).performClick();
            shadowOf(messages).receiveResult(shadowOf(messages).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            AppLauncher.pump(20);

            RecyclerView rows = (RecyclerView) find(messages.getWindow().getDecorView(), RecyclerView.class);
            List<String> texts = texts(rows, new ArrayList<>());
            assertTrue(texts.toString(), texts.contains("The video stops") && texts.contains("It happens on every video"));
            assertTrue(texts.toString(), !texts.contains("01-01 00:00"));
            View picture = null;
            for (int i = 0; i < rows.getChildCount(); i++) {
                View shown = rows.getChildAt(i).findViewById(com.ss.android.R.id.image);
                picture = shown != null && shown.isShown() && shown.getLayoutParams().height > 0 ? shown : picture;
            }
            assertNotNull("the image message", picture);

            // the picture opens the gallery, whose Save saves it among the phone's pictures (a signed-in user, who lets the app
            // write them on the mounted storage)
            assertTrue(AccountTest.signIn(messages, AccountTest.EMAIL, AccountTest.PASSWORD));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(messages.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            click(picture);
            AppLauncher.pump(10);
            LargeImageFragment gallery = null;
            for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
                gallery = fragment instanceof LargeImageFragment ? (LargeImageFragment) fragment : gallery;
            }
            assertNotNull("the gallery", gallery);
            gallery.getView().findViewById(R.id.save_textview).performClick();
            AppLauncher.pump(20);
            File[] saved = new File(ImageSaver.getPicturesPath(messages, false)).listFiles();
            assertTrue("the picture is saved", saved != null && saved.length == 1);
        } finally {
            server.stop();
        }
    }

    /** A feedback message with two links shows each of them underlined and in the link colour. */
    @Test
    public void feedbackMessageWithTwoLinksShowsBothAsLinks() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity page = openFromMeTab("Feedback");
            WebView web = (WebView) find(page.getWindow().getDecorView(), WebView.class);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sslocal://feedback?position=feedback_page");
            Intent next = shadowOf(page).getNextStartedActivity();
            MyFeedbackActivity messages = Robolectric.buildActivity(MyFeedbackActivity.class, next).setup().get();
            AppLauncher.pump(10);
            String text = "See https://help.example/one and https://help.example/two";
            send(messages, text);
            Spanned shown = (Spanned) ((TextView) findText(messages.getWindow().getDecorView(), text)).getText();
            for (String link : new String[] {"https://help.example/one", "https://help.example/two"}) {
                int start = text.indexOf(link);
                boolean underlined = false;
                boolean coloured = false;
                for (CharacterStyle span : shown.getSpans(start, start + link.length(), CharacterStyle.class)) {
                    underlined |= span.getUnderlying() instanceof UnderlineSpan;
                    coloured |= span.getUnderlying() instanceof ForegroundColorSpan;
                }
                assertTrue(link + " is underlined", underlined);
                assertTrue(link + " is coloured", coloured);
            }
        } finally {
            server.stop();
        }
    }

    /** A follow notice opens the list of the user's followers, whose Follow follows one back (the server stores it). */
    @Test
    public void followNoticeOpensTheFollowersWhoAreFollowedBackFromTheList() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            for (long follower : new long[] {1002, 1003, 1004}) { // other users, through their own clients
                AppLauncher.post(server, "user/follow?uid=" + follower + "&user_id=1001");
            }
            Activity main = AppLauncher.open();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            Activity notifications = openFromMeTab(main, "Notifications");
            click(findText(notifications.getWindow().getDecorView(), "Mara Quinn and 2 others followed you"));
            AppLauncher.pump(5);
            Intent next = shadowOf(notifications).getNextStartedActivity();
            Activity followers = Robolectric.buildActivity(activityClass(next), next).setup().get();
            AppLauncher.pump(20);
            View row = findText(followers.getWindow().getDecorView(), "Theo Park");
            while (find(row, FollowButton.class) == null) {
                row = (View) row.getParent();
            }
            find(row, FollowButton.class).performClick();
            assertTrue(AccountTest.sent("/api/741/user/profile/homepage?user_id=1003", "\"is_following\":true"));
        } finally {
            server.stop();
        }
    }

    /**
     * With every article read (on another device) and the Me tab's History strip served, the strip dragged to its end
     * and the History list scrolled to its end page through all the read articles, each once.
     */
    @Test
    public void historyStripAndListPageThroughTheReadArticles() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            for (long gid = 6700000000000000001L; gid <= 6700000000000000017L; gid++) {
                AppLauncher.post(server, "article/info?group_id=" + gid);
            }
            serveSettings("{\"thumbnail_show_style\":2}");
            Activity main = AppLauncher.open();
            AppLauncher.pump(10);
            ViewGroup tabs = main.findViewById(R.id.bottom_tab);
            click(tabs.getChildAt(tabs.getChildCount() - 1)); // the Me tab
            AppLauncher.pump(20);
            RecyclerView strip = main.findViewById(R.id.thumbnail_expand);
            assertEquals(17, toTheEnd(strip).size());

            click(findText(main.getWindow().getDecorView(), "History"));
            AppLauncher.pump(5);
            Intent next = shadowOf(main).getNextStartedActivity();
            Activity history = Robolectric.buildActivity(activityClass(next), next).setup().get();
            AppLauncher.pump(20);
            assertEquals(17, toTheEnd(history.findViewById(R.id.recycler_view)).size());
        } finally {
            serveSettings("{\"thumbnail_show_style\":0}"); // for the next test's start in this JVM
            AppLauncher.pump(5);
            server.stop();
        }
    }

    /** Serves the app's settings (the server's service/settings) with these values. */
    private static void serveSettings(String json) throws Exception {
        java.net.HttpURLConnection post = AccountTest.open("/api/741/service/settings");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    /**
     * Scrolls the list to its end as a user drags it, until it loads no more, then returns its articles (a row's
     * texts, or a thumbnail's description), each scrolled to; a repeated one is asserted against.
     */
    private static java.util.Set<String> toTheEnd(RecyclerView list) {
        for (int count = -1; count != list.getAdapter().getItemCount(); ) {
            count = list.getAdapter().getItemCount();
            list.smoothScrollToPosition(count - 1);
            AppLauncher.pump(20);
        }
        java.util.Set<String> articles = new java.util.LinkedHashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppLauncher.pump(1);
            View row = list.getLayoutManager().findViewByPosition(i);
            String article = row.getContentDescription() != null ? row.getContentDescription().toString()
                    : row.getId() == R.id.root ? texts(row, new ArrayList<>()).toString() : null;
            assertTrue("shown once: " + article, article == null || articles.add(article));
        }
        return articles;
    }

    /**
     * Signed in with unread notifications on the server, the main screen, when it comes to the front (opened again),
     * shows the bubble with their count over the Me tab while Home shows; its tap opens them and closes it.
     */
    @Test
    public void newMessagesBubbleShowsOverTheMeTabAndOpensTheNotifications() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD)); // two comment notices unread (data.json)
            // the user leaves; short of memory, the system closes the main screen, and opens it again on the way back
            android.app.Instrumentation system = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
            system.callActivityOnPause(main);
            system.callActivityOnStop(main);
            system.callActivityOnDestroy(main);
            main = Robolectric.buildActivity(main.getClass(), main.getIntent()).setup().get();
            AppLauncher.pump(5);
            View bubble = bubble(main.getWindow().getDecorView(), "2");
            assertNotNull("the bubble: " + texts(main.getWindow().getDecorView(), new ArrayList<>()), bubble);
            click(bubble);
            AppLauncher.pump(2);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(NotificationActivities.messageActivity.getName(), next.getComponent().getClassName());
            assertTrue("the bubble closes", !bubble.isShown());
        } finally {
            server.stop();
        }
    }

    /**
     * With a reply to the user's feedback unread on the server (data.json), the Me tab shows its dot and the Feedback row
     * the count; the row clears it and opens the feedback page, which opens My feedback for the reply.
     */
    @Test
    public void unreadFeedbackReplyShowsTheMeTabsDotUntilTheFeedbackIsOpened() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            ViewGroup tabs = main.findViewById(R.id.bottom_tab);
            assertTrue("the Me tab's dot", tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.bottom_tab_badge_dot).isShown());
            View count = badge(meRow(main, "Feedback"));
            assertEquals("1", ((TextView) count).getText().toString());
            // scrolled to the list's end, the row's count is clear of the camera button
            RecyclerView list = AppLauncher.shownList(main.getWindow().getDecorView());
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppLauncher.pump(2);
            count = badge(findText(main.getWindow().getDecorView(), "Feedback"));
            Rect shown = new Rect(), camera = new Rect();
            assertTrue(count.getGlobalVisibleRect(shown) && main.findViewById(R.id.me_tab_camera).getGlobalVisibleRect(camera));
            assertFalse("the count is under the camera button", Rect.intersects(shown, camera));
            Activity page = openFromMeTab(main, "Feedback");
            assertTrue("the count goes", !badge(meRow(main, "Feedback")).isShown());
            WebView web = (WebView) find(page.getWindow().getDecorView(), WebView.class);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://show_feedback"); // the page's script, loaded
            Intent next = shadowOf(page).getNextStartedActivity();
            assertEquals(MyFeedbackActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("reply", next.getStringExtra("enter_feedback_position"));
        } finally {
            server.stop();
        }
    }

    /** The count badge of the Me tab's row that shows the text. */
    private static View badge(View text) {
        while (text.findViewById(R.id.badge) == null) {
            text = (View) text.getParent();
        }
        return text.findViewById(R.id.badge);
    }

    /** The Me tab's bubble that shows the count (its icon-font text), or null. */
    private static View bubble(View view, String count) {
        View found = view instanceof IconFontTextView && count.contentEquals(((TextView) view).getText()) && view.isShown() ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = bubble(((ViewGroup) view).getChildAt(i), count);
        }
        return found;
    }

    /** Writes a message in the feedback page's comment dialog and sends it. */
    private static void send(Activity messages, String text) {
        messages.findViewById(R.id.feedback_comment_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.ss_share_text)).setText(text);
        dialog.findViewById(R.id.publish_btn).performClick();
        AppLauncher.pump(10);
    }

    /** Opens the main screen, the Me tab, taps its row and builds the activity that the row starts. */
    private static Activity openFromMeTab(String row) {
        return openFromMeTab(AppLauncher.open(), row);
    }

    private static Activity openFromMeTab(Activity main, String row) {
        click(meRow(main, row));
        AppLauncher.pump(5);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the " + row + " row opens a page", next);
        Activity opened = Robolectric.buildActivity(activityClass(next), next).setup().get();
        AppLauncher.pump(20);
        return opened;
    }

    /** Opens the Me tab and returns the text of its row, scrolled to. */
    private static View meRow(Activity main, String row) {
        View root = main.getWindow().getDecorView();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        click(tabs.getChildAt(tabs.getChildCount() - 1)); // the Me tab (the community bottom bar shows no labels)
        AppLauncher.pump(10);
        if (findText(root, row) == null) { // a row below the screen: the Me list scrolls to it
            androidx.recyclerview.widget.RecyclerView list = AppLauncher.shownList(root);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppLauncher.pump(2);
        }
        return findText(root, row);
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view.getParent() == null) {
            throw new AssertionError("no view shows \"" + text + "\": " + texts(view, new ArrayList<>()));
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
