package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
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
            AppLauncher.post(server, "auth/login"); // the local user signs in (the server's sign-in stand-in)
            Activity list = openFromMeTab("Notifications");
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
        View root = main.getWindow().getDecorView();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        click(tabs.getChildAt(tabs.getChildCount() - 1)); // the Me tab (the community bottom bar shows no labels)
        AppLauncher.pump(10);
        if (findText(root, row) == null) { // a row below the screen: the Me list scrolls to it
            androidx.recyclerview.widget.RecyclerView list = AppLauncher.shownList(root);
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppLauncher.pump(2);
        }
        click(findText(root, row));
        AppLauncher.pump(5);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the " + row + " row opens a page", next);
        Activity opened = Robolectric.buildActivity(activityClass(next), next).setup().get();
        AppLauncher.pump(20);
        return opened;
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
