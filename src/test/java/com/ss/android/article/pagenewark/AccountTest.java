package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookActivity;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.MileVikAccountModifyActivity;
import com.ss.android.application.social.account.business.view.SSOActivity;
import com.ss.android.application.social.account.business.view.WebOAuthActivity;
import com.ss.android.application.ugc.guide.UgcGuideModel;
import com.ss.android.article.community.detail.CommunityDetailActivity;
import com.ss.android.lockscreen.component.LockScreenComponent;
import com.ss.android.lockscreen.http.data.ScreenCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the account page, the Me tab with its settings and points rows, and profiles. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static final String EMAIL = "reader@local.test";
    static final String PASSWORD = "local-pass";

    /** The account manager outlives a test: a user signed in by one is signed out for the next. */
    @After
    public void signOut() {
        AccountManager2.getInstance().logoutAndNotify();
        AppLauncher.pump(2);
        // the pages close, so that they let go of the upload service they bound
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        AppLauncher.pump(2);
    }

    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * Signs in as a user does: the sign-in dialog's Email entry opens SSOActivity, which opens the server's sign-in
     * page in WebOAuthActivity. The test plays the WebView's part: it posts the page's form to the address the page
     * loaded, keeps the cookie the answer sets and hands the page the address it redirects to. Returns whether the
     * app is signed in afterwards.
     */
    static boolean signIn(Activity host, String email, String password) throws Exception {
        Dialog dialog = DialogBuilderHolder.createBuilder(host).setSource("me_tab").build();
        dialog.show();
        dialog.getWindow().getDecorView().findViewWithTag("email").performClick();
        Intent sso = shadowOf(host).getNextStartedActivity();
        SSOActivity login = Robolectric.buildActivity(SSOActivity.class, sso).setup().get();
        ShadowActivity.IntentForResult web = shadowOf(login).getNextStartedActivityForResult();
        WebOAuthActivity page = Robolectric.buildActivity(WebOAuthActivity.class, web.intent).setup().get();
        WebView view = page.findViewById(com.ss.android.application.social.account.R.id.ss_webview);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue("the sign-in page of the local server: " + url, url.startsWith(System.getProperty(ApiServer.BASE_URL_PROPERTY)));
        HttpURLConnection form = open(url);
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write(("email=" + URLEncoder.encode(email, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String callback = form.getHeaderField("Location");
        if (form.getHeaderField("Set-Cookie") != null) {
            CookieManager.getInstance().setCookie(url, form.getHeaderField("Set-Cookie"));
        }
        if (callback == null) {
            page.onBackPressed(); // the page shows the form again: the user leaves it
        } else {
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback);
        }
        shadowOf(login).receiveResult(web.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppLauncher.pump(20);
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the sign-in screens, handled above
        }
        return AccountManager2.getInstance().isLoggedIn();
    }

    /** A connection to a URL that the app loads, or to a path on the local server. */
    static HttpURLConnection open(String url) throws Exception {
        return (HttpURLConnection) new URL(url.startsWith("/") ? System.getProperty(ApiServer.BASE_URL_PROPERTY) + url : url)
                .openConnection();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = open(url).getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** Taps the row that shows the text (its nearest clickable parent). */
    static void tapRow(View root, String text) {
        View row = find(root, text);
        for (int i = 0; row == null && i < 5; i++) {
            scrollLists(root); // rows below the screen are laid out once scrolled to
            AppLauncher.pump(1);
            row = find(root, text);
        }
        assertNotNull("a row " + text, row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    static void scrollLists(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView && view.isShown()) {
            view.scrollBy(0, view.getHeight() / 2);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollLists(((ViewGroup) view).getChildAt(i));
        }
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity started from " + from, intent);
        try {
            ActivityController<?> page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            opened.add(page);
            Activity activity = (Activity) page.get();
            AppLauncher.pump(20);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign-in dialog's phone entry, tapped: the phone page. */
    static Activity phonePage(Activity main) {
        Dialog dialog = DialogBuilderHolder.createBuilder(main).build();
        dialog.show();
        dialog.getWindow().getDecorView().findViewWithTag("phone").performClick();
        return next(next(main));
    }

    static Activity meTab(Activity main) {
        ViewGroup tabs = main.findViewById(R.id.bottom_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        AppLauncher.pump(20);
        return main;
    }

    @Test
    public void signInFromTheDialogEditTheNameAndLogOut() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertFalse("a wrong password is refused", signIn(main, EMAIL, "wrong"));
            // the Twitter stand-in refuses: its sign-in screen closes, nobody is signed in
            Dialog dialog = DialogBuilderHolder.createBuilder(main).build();
            dialog.show();
            dialog.getWindow().getDecorView().findViewWithTag("twitter").performClick();
            Activity twitter = next(main);
            assertTrue(twitter.isFinishing() && !AccountManager2.getInstance().isLoggedIn());
            // Facebook's icon opens the SDK's own screen, which signs nobody in off-line, without a crash
            dialog = DialogBuilderHolder.createBuilder(main).build();
            dialog.show();
            dialog.getWindow().getDecorView().findViewWithTag("facebook").performClick();
            Intent facebook = shadowOf(next(main)).getNextStartedActivityForResult().intent;
            assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
            opened.add(Robolectric.buildActivity(FacebookActivity.class, facebook).setup());
            AppLauncher.pump(5);
            assertFalse(AccountManager2.getInstance().isLoggedIn());
            assertTrue(signIn(main, EMAIL, PASSWORD));
            assertEquals("Local Reader", AccountManager2.getInstance().getUserName());

            // Me tab: the account row opens one's own profile, whose Edit opens the account page
            meTab(main).findViewById(R.id.logged_in_layout).performClick();
            Activity profile = next(main);
            profile.findViewById(R.id.profile_edit_btn).performClick();
            Activity account = next(profile);
            for (String name : new String[] {"Reader One", "Reader Two"}) {
                account.findViewById(R.id.top_more_title).performClick();
                Activity edit = next(account);
                ((EditText) edit.findViewById(R.id.account_name_text)).setText(name);
                edit.findViewById(com.ss.android.article.buzz.base.R.id.ss_change_account_save).performClick();
                AppLauncher.pump(20);
                assertTrue(edit.isFinishing());
                assertEquals(name, AccountManager2.getInstance().getUserName());
                assertTrue(fetch("/api/741/user/profile/homepage?user_id=1001").contains(name));
            }

            account.findViewById(R.id.logout).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue("the confirm dialog shows", confirm.isShowing() && !account.isFinishing());
            ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppLauncher.pump(20);
            assertFalse(AccountManager2.getInstance().isLoggedIn());
            assertTrue(fetch("/api/741/user/info").contains("session_expired"));
        } finally {
            server.stop();
        }
    }

    /** A name typed on the edit page stays in its field when a cropped photo comes back, and is the one saved. */
    @Test
    public void aTypedNameSurvivesACroppedPhoto() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(signIn(main, EMAIL, PASSWORD));
            meTab(main).findViewById(R.id.logged_in_layout).performClick();
            Activity profile = next(main);
            profile.findViewById(R.id.profile_edit_btn).performClick();
            Activity account = next(profile);
            account.findViewById(R.id.top_more_title).performClick();
            Activity edit = next(account);
            EditText name = edit.findViewById(R.id.account_name_text);
            name.setText("Reader Three");
            ((MileVikAccountModifyActivity) edit).onCropped();
            assertEquals("Reader Three", name.getText().toString());
            edit.findViewById(com.ss.android.article.buzz.base.R.id.ss_change_account_save).performClick();
            AppLauncher.pump(20);
            assertTrue(fetch("/api/741/user/profile/homepage?user_id=1001").contains("Reader Three"));
        } finally {
            server.stop();
        }
    }

    /** The account page shows the platform connected to the account (data.json's connects); unlinking it reaches the server. */
    @Test
    public void aConnectedAccountIsUnlinkedAndTheServerDropsIt() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(signIn(main, EMAIL, PASSWORD));
            meTab(main).findViewById(R.id.logged_in_layout).performClick();
            Activity profile = next(main);
            profile.findViewById(R.id.profile_edit_btn).performClick();
            Activity account = next(profile);
            View twitter = (View) find(account.getWindow().getDecorView(), "Twitter").getParent();
            androidx.appcompat.widget.SwitchCompat connected = twitter.findViewById(R.id.connect_switch);
            assertTrue("connected", connected.isChecked());
            twitter.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppLauncher.pump(20);
            assertFalse(connected.isChecked());
            assertFalse(fetch("/api/741/user/info").contains("twitter"));
        } finally {
            server.stop();
        }
    }

    /** The dialog's phone entry: a bad number can't be sent; the code the server sends to the user's number signs in. */
    @Test
    public void phoneSignInFromTheDialog() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity phone = phonePage(AppLauncher.open());
            EditText number = phone.findViewById(com.milevik.android.login.phone.R.id.phone_number_input_text);
            number.setText("+1 555");
            assertFalse(phone.findViewById(com.milevik.android.login.phone.R.id.next_button).isEnabled());
            number.setText("+1 201-555-0123");
            phone.findViewById(com.milevik.android.login.phone.R.id.next_button).performClick();
            AppLauncher.pump(10);
            String code = server.store().smsCode("+12015550123"); // the SMS
            EditText codeInput = phone.findViewById(com.milevik.android.login.phone.R.id.verify_code_input_text);
            for (String typed : new String[] {code.equals("1234") ? "4321" : "1234", code}) {
                codeInput.setText(typed);
                phone.findViewById(com.milevik.android.login.phone.R.id.next_button).performClick();
                AppLauncher.pump(20);
                assertEquals("signed in with the code sent, not another", typed.equals(code), AccountManager2.getInstance().isLoggedIn());
            }
            assertEquals("Local Reader", AccountManager2.getInstance().getUserName());
        } finally {
            server.stop();
        }
    }

    /** The phone page, turned on its code screen, keeps that screen and signs in with the code the server sends. */
    @Test
    public void phoneSignInSurvivesATurnOnTheCodeScreen() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity phone = phonePage(AppLauncher.open());
            ((EditText) phone.findViewById(com.milevik.android.login.phone.R.id.phone_number_input_text)).setText("+1 201-555-0123");
            phone.findViewById(com.milevik.android.login.phone.R.id.next_button).performClick();
            AppLauncher.pump(10);
            ActivityController<?> page = opened.get(opened.size() - 1);
            page.recreate(); // the phone turns
            phone = (Activity) page.get();
            EditText codeInput = phone.findViewById(com.milevik.android.login.phone.R.id.verify_code_input_text);
            assertNotNull("the code screen, kept", codeInput);
            codeInput.setText(server.store().smsCode("+12015550123"));
            phone.findViewById(com.milevik.android.login.phone.R.id.next_button).performClick();
            AppLauncher.pump(20);
            assertTrue("signed in", AccountManager2.getInstance().isLoggedIn());
        } finally {
            server.stop();
        }
    }

    /** The phone page starts with the phone's own number, country code first, ready to be sent. */
    @Test
    public void phonePageStartsWithThePhonesOwnNumber() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("12015550123");
            Activity phone = phonePage(main);
            EditText number = phone.findViewById(com.milevik.android.login.phone.R.id.phone_number_input_text);
            assertEquals("+12015550123", number.getText().toString().replaceAll("[^+0-9]", ""));
            assertTrue(phone.findViewById(com.milevik.android.login.phone.R.id.next_button).isEnabled());
        } finally {
            server.stop();
        }
    }

    /** On the phone page (the phone entry's second screen), signs in the local user with the code the server sends to the user's number. */
    static void phoneSignIn(Activity phone, ApiServer server) {
        ((EditText) phone.findViewById(com.milevik.android.login.phone.R.id.phone_number_input_text)).setText("+1 201-555-0123");
        phone.findViewById(com.milevik.android.login.phone.R.id.next_button).performClick();
        AppLauncher.pump(10);
        ((EditText) phone.findViewById(com.milevik.android.login.phone.R.id.verify_code_input_text))
                .setText(server.store().smsCode("+12015550123"));
        phone.findViewById(com.milevik.android.login.phone.R.id.next_button).performClick();
        AppLauncher.pump(20);
    }

    /**
     * Signed in through the Me tab's phone entry, the feed, refreshed for the user with nothing newer, keeps its top
     * stories when it loads older ones and still opens its articles.
     */
    @Test
    public void phoneSignInFromTheMeTabThenTheFeedOpensItsArticles() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            meTab(main).getWindow().getDecorView().findViewWithTag("phone").performClick();
            AppLauncher.pump(5);
            phoneSignIn(next(next(main)), server);
            assertTrue(AccountManager2.getInstance().isLoggedIn());

            ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(0).performClick(); // Home
            AppLauncher.pump(20);
            // scrolled to its end, the feed loads older items below the top stories, which stay
            androidx.recyclerview.widget.RecyclerView feed = FeedTest.currentFeed(main.getWindow().getDecorView());
            for (int i = 0; i < 10; i++) {
                feed.scrollBy(0, 3000);
                AppLauncher.pump(10);
            }
            String listed = FeedTest.listed(feed);
            assertTrue(listed, listed.startsWith("|Search news|Harbour city opens its new ferry line|")
                    && listed.contains("|My first week of morning walks|"));
            String html = ArticleDetailTest.firstArticleBody(main);
            assertTrue(html, html.contains("Harbour city opens its new ferry line. More details follow"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void settingsRowsShowTheirTextsAndOpenTheirScreens() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            tapRow(meTab(main).getWindow().getDecorView(), "Settings");
            Activity settings = next(main);
            for (int id : new int[] {R.id.clear_text, R.id.update_text, R.id.video_autoplay_foryou_text, R.id.font_size_text,
                    R.id.notify_text}) {
                assertTrue(((TextView) settings.findViewById(id)).getText().length() > 0);
            }
            assertFalse("no payment account for a signed-out user", settings.findViewById(R.id.manage_account).isShown());
            assertNull("no debug row", find(settings.getWindow().getDecorView(), "Font Debug"));
            assertEquals("", unlabelledRows((ViewGroup) settings.findViewById(R.id.notifications).getParent()));

            tapRow(settings.getWindow().getDecorView(), "Notifications");
            assertEquals("NotificationSettingActivity", next(settings).getClass().getSimpleName());
            // the event log's device config turns the push row into the push timing page, with its sections
            settings.findViewById(R.id.notify).performClick();
            ViewGroup pushTimes = next(settings).findViewById(R.id.push_item_container);
            assertEquals(2, pushTimes.getChildCount());
            assertEquals("", unlabelledRows((ViewGroup) pushTimes.getParent()));
            settings.findViewById(R.id.privacy_safety).performClick();
            Activity privacy = next(settings);
            // the legal pages load from the local server
            for (String legal : new String[] {"Privacy policy", "Terms of service", "Cookie policy"}) {
                tapRow(privacy.getWindow().getDecorView(), legal);
                Activity browser = next(privacy);
                assertEquals("BrowserActivity", browser.getClass().getSimpleName());
                String url = shadowOf((WebView) findWebView(browser.getWindow().getDecorView())).getLastLoadedUrl();
                assertTrue(url, url.startsWith(server.baseUrl() + "/"));
                try (InputStream in = new URL(url).openStream()) {
                    String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    assertTrue(html, html.contains("<h1>" + legal + "</h1>"));
                }
            }
            // and so do the links of the sign-in dialog's legal notice
            Dialog dialog = DialogBuilderHolder.createBuilder(main).build();
            dialog.show();
            TextView notice = dialog.findViewById(R.id.legal_text);
            ClickableSpan[] links = ((Spanned) notice.getText()).getSpans(0, notice.getText().length(), ClickableSpan.class);
            assertEquals(3, links.length);
            for (ClickableSpan link : links) {
                link.onClick(notice);
                String url = shadowOf((WebView) findWebView(next(main).getWindow().getDecorView())).getLastLoadedUrl();
                assertTrue(url, url.startsWith(server.baseUrl() + "/") && fetch(url).contains("</h1>"));
            }
        } finally {
            server.stop();
        }
    }

    /** The list's rows shown (texts, switches, rows of views) that show no text, by id. */
    static String unlabelledRows(ViewGroup list) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && (row instanceof TextView || row instanceof ViewGroup) && !showsText(row)) {
                ids.append(row.getResources().getResourceEntryName(row.getId())).append(' ');
            }
        }
        return ids.toString();
    }

    static boolean showsText(View view) {
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).getText().length() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pointsPagesOpenWithTheUsersPoints() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(signIn(main, EMAIL, PASSWORD));
            // what the Me tab's Invite friends and Tasks rows call
            TPointModuleProxy.getInstance().routeToInviteFriendPage(main, null);
            assertTrue(page(next(main)).contains("Invite code: 1001"));
            TPointModuleProxy.getInstance().handleJumpTaskList(main, "metab");
            Activity tasks = next(main);
            String page = page(tasks);
            assertTrue(page, page.contains("Balance: 0 points") && page.contains("<form action=\"bytedance://chest_popup\">"));
            // the page's daily check-in link, tapped twice: its points come once a day
            WebView web = (WebView) findWebView(tasks.getWindow().getDecorView());
            String checkIn = page.replaceAll("(?s).*href=\"(bytedance://tpoint_task[^\"]*)\".*", "$1");
            for (int tap = 0; tap < 2; tap++) {
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, checkIn);
                AppLauncher.pump(20);
            }
            assertTrue(page(tasks).contains("Balance: 10 points"));
            // the invite form sent with a friend's code (its GET: the action with code and log_extra) binds it
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bytedance://chest_popup?code=1002&log_extra="
                    + URLEncoder.encode("{\"position\":\"task_list\"}", "UTF-8"));
            AppLauncher.pump(20);
            assertTrue(fetch("/api/741/tpoints/invite/info?uid=1002").contains("\"invite_count\":1"));
        } finally {
            server.stop();
        }
    }

    /** With the server's lock screen on and Settings' lock-screen switch on, the lock screen lists the served articles; a tap opens its article. */
    @Test
    public void lockScreenListsTheServedArticlesAndOpensOne() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            HttpURLConnection settingsPost = open("/api/741/service/settings"); // the server's settings turn the lock screen on
            settingsPost.setDoOutput(true);
            settingsPost.setRequestProperty("Content-Type", "application/json");
            settingsPost.getOutputStream().write("{\"enable_lock_screen\":true}".getBytes(StandardCharsets.UTF_8));
            assertEquals(200, settingsPost.getResponseCode());
            Activity main = AppLauncher.open();
            AppLauncher.pump(10);
            tapRow(meTab(main).getWindow().getDecorView(), "Settings");
            Activity settings = next(main);
            settings.findViewById(R.id.lockscreen_switch).performClick();
            ((CompoundButton) next(settings).findViewById(R.id.setting_lockscreen_mode_switcher)).setChecked(true);
            for (int i = 0; i < 50 && LockScreenComponent.loadCachedCells().isEmpty(); i++) {
                AppLauncher.pump(1); // the cells load in the background
            }
            main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            AppLauncher.pump(20);
            Activity lock = next(next(main)); // through TmpActivity
            ListView cells = (ListView) find(lock.getWindow().getDecorView(), ListView.class);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < cells.getAdapter().getCount(); i++) {
                titles.add(((ScreenCell) cells.getAdapter().getItem(i)).title);
            }
            assertTrue(titles.toString(), titles.size() > 3 && titles.contains("Harbour city opens its new ferry line"));
            int harbour = titles.indexOf("Harbour city opens its new ferry line");
            cells.performItemClick(cells.getAdapter().getView(harbour, null, cells), harbour, harbour);
            // the cell's open url goes to the app's own link activity, which opens the article
            Intent open = shadowOf(lock).getNextStartedActivity();
            String handler = main.getPackageManager().resolveActivity(open, 0).activityInfo.name;
            Activity link = Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity.class), open).setup().get();
            AppLauncher.pump(10);
            Intent article = shadowOf(link).getNextStartedActivity();
            if (article == null) { // the router (ARouter) starts it from the application
                article = shadowOf(main.getApplication()).getNextStartedActivity();
            }
            assertEquals(CommunityDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(6700000000000000001L, article.getLongExtra("group_id", 0));
        } finally {
            server.stop();
        }
    }

    /** The page that the screen's web view loads, fetched from the local server as the web view would. */
    static String page(Activity activity) throws Exception {
        WebView web = (WebView) findWebView(activity.getWindow().getDecorView());
        assertNotNull("a web page on " + activity, web);
        return fetch(shadowOf(web).getLastLoadedUrl());
    }

    static View find(View view, Class<? extends View> kind) {
        if (kind.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View findWebView(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void profilesOpenAndFollowReachesTheServer() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(signIn(main, EMAIL, PASSWORD));
            // a commenter's or author's name opens the profile through MyProfileChecker
            MyProfileChecker.getInstance().openProfile(main, 1002, null, "Mara Quinn", "name", "comment", null);
            Activity other = next(main);
            // her name, her posts' tab and her latest post are on the screen, not laid out below it
            View page = other.getWindow().getDecorView();
            assertTrue(onScreen(find(page, "Mara Quinn")));
            assertTrue(onScreen(other.findViewById(R.id.profile_follow_btn)));
            assertTrue(onScreen(find(page, "5 Posts")));
            assertTrue(onScreen(find(page, "Harbour city opens its new ferry line")));
            assertNull(find(page, "No posts yet"));
            other.findViewById(R.id.profile_follow_btn).performClick();
            assertTrue(sent("/api/741/user/profile/homepage?user_id=1002", "\"is_following\":true"));

            // one's own profile; its Following tab shows her at once, its "more" opens the Me page
            meTab(main).findViewById(R.id.logged_in_layout).performClick();
            Activity own = next(main);
            assertTrue(onScreen(find(own.getWindow().getDecorView(), "Local Reader")));
            assertTrue(onScreen(find(own.getWindow().getDecorView(), "Library night draws record crowd")));
            tapRow(own.getWindow().getDecorView(), "1 Following");
            for (int i = 0; i < 10; i++) { // the pager turns to the tab as its frames are drawn
                AppLauncher.pump(1);
                View window = own.getWindow().getDecorView();
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            assertTrue(onScreen(find(own.getWindow().getDecorView(), "Mara Quinn")));
            own.findViewById(R.id.profile_more_layout).performClick();
            Activity me = next(own);
            assertNotNull(find(me.getWindow().getDecorView(), "Settings"));

            other.findViewById(R.id.profile_follow_btn).performClick();
            assertTrue(sent("/api/741/user/profile/homepage?user_id=1002", "\"is_following\":false"));
        } finally {
            server.stop();
        }
    }

    /**
     * One's own video posts show their review status: the one under review in the home feed; rejected by the
     * moderators since, in the Video channel, with the tip that opens and closes.
     */
    @Test
    public void ownVideoPostsShowTheirReviewStatus() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(signIn(main, EMAIL, PASSWORD));
            androidx.recyclerview.widget.RecyclerView feed = FeedTest.currentFeed(main.getWindow().getDecorView());
            View post = card(feed, "Ten minutes of rain on the roof");
            assertTrue(post.findViewById(R.id.community_feed_card_ugc_status_processing_view).isShown());
            assertEquals("Under review", ((TextView) post.findViewById(R.id.community_feed_card_ugc_status_processing_tv)).getText().toString());

            server.store().review(6700000000000000017L, 102, "Not approved: unclear audio");
            tapRow(main.findViewById(R.id.category_strip), "Video");
            AppLauncher.pump(20);
            post = card(FeedTest.currentFeed(main.getWindow().getDecorView()), "Ten minutes of rain on the roof");
            assertTrue(post.findViewById(R.id.community_feed_card_ugc_status_rejected_view).isShown());
            assertFalse(post.findViewById(R.id.user_action_bar).isShown());
            assertEquals("Not approved: unclear audio", ((TextView) post.findViewById(R.id.community_feed_card_ugc_status_rejected_tv)).getText().toString());
            post.findViewById(R.id.community_feed_card_ugc_status_rejected_iv).performClick();
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing() && find(tip.getWindow().getDecorView(), "Post not approved") != null);
            tapRow(tip.getWindow().getDecorView(), "OK");
            assertFalse(tip.isShowing());
        } finally {
            server.stop();
        }
    }

    /** One's own video posts, the newest in the feed (two posted now, one rejected since), show their status at each start. */
    @Test
    public void ownNewestVideoPostsShowTheirStatusAtEachStart() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // the articles and feed that the app keeps from an earlier test, whose server numbered its posts as this one does
            com.ss.android.application.app.core.AppData.getInstance().clearArticleCache();
            com.ss.android.application.app.core.ArticleCache.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearCategory("0");
            server.store().review(postVideo("Harbour song, second take"), 102, "Not approved: music rights");
            postVideo("Rain from the porch");
            for (int start = 0; start < 2; start++) { // two starts: the feed's first page is read back from the app's database
                androidx.recyclerview.widget.RecyclerView feed = FeedTest.currentFeed(AppLauncher.open().getWindow().getDecorView());
                View post = card(feed, "Rain from the porch");
                assertTrue(post.findViewById(R.id.community_feed_card_ugc_status_processing_view).isShown());
                assertEquals("Under review", ((TextView) post.findViewById(R.id.community_feed_card_ugc_status_processing_tv)).getText().toString());
                post = card(feed, "Harbour song, second take");
                assertFalse(post.findViewById(R.id.user_action_bar).isShown());
                assertEquals("Not approved: music rights", ((TextView) post.findViewById(R.id.community_feed_card_ugc_status_rejected_tv)).getText().toString());
                post.findViewById(R.id.community_feed_card_ugc_status_rejected_iv).performClick();
                Dialog tip = ShadowDialog.getLatestDialog();
                assertTrue(tip.isShowing());
                tapRow(tip.getWindow().getDecorView(), "OK");
                assertFalse(tip.isShowing());
            }
        } finally {
            server.stop();
            // the posts leave the feed that the app keeps for the next test
            com.ss.android.application.app.core.AppData.getInstance().getFeedState(1, "0").reset();
            com.ss.android.application.app.core.ArticleCache.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearCategory("0");
        }
    }

    /** A video post of the local user, as the app's publisher sends it once its video is uploaded; returns its group id. */
    static long postVideo(String title) throws Exception {
        HttpURLConnection post = open("/api/741/ugc/post_video");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"title\":\"" + title + "\",\"video_info\":{\"id\":\"v004\"}}").getBytes(StandardCharsets.UTF_8));
        return Long.parseLong(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s).*?\"group_id\":(\\d+).*", "$1"));
    }

    /** Scrolls the list to the card that shows the text and returns it. */
    static View card(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppLauncher.pump(1);
            View card = list.getLayoutManager().findViewByPosition(i);
            if (card != null && find(card, text) != null) {
                return card;
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    /** The view is laid out within the window with a size of its own. */
    static boolean onScreen(View view) {
        return view != null && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * Follows are queued; BatchActionService, which the app starts when its main page opens, sends them in the background.
     * Whether the server's answer to the path shows the text within a few seconds.
     */
    static boolean sent(String path, String text) throws Exception {
        for (int i = 0; i < 30 && !fetch(path).contains(text); i++) {
            AppLauncher.pump(2);
        }
        return fetch(path).contains(text);
    }

    @Test
    public void myPostsOpensWithTheUsersPostsAndDeletesOne() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            assertTrue(signIn(main, EMAIL, PASSWORD));
            // the feed cards that the app inflates at its start with the application's context (ViewPreloader) go to the
            // first list that makes such a card; when the home feed has made no large-picture card yet (a feed kept from an
            // earlier test, or an earlier start's preloading ending late), My posts' card gets it and its "…" opens nothing
            com.ss.android.application.app.core.init.ViewPreloader.preloadedViews.clear();
            tapRow(meTab(main).getWindow().getDecorView(), "My dashboard");
            Activity posts = next(main);
            // the local user's post, whose "…" opens the own-post menu: its Delete takes the post off the server and the list,
            // which refreshes after the delete and still shows the user's other post
            View card = find(posts.findViewById(R.id.recycler_view), "Library night draws record crowd");
            assertNotNull(card);
            while (card.findViewById(R.id.pgc_more_action) == null) {
                card = (View) card.getParent();
            }
            card.findViewById(R.id.pgc_more_action).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.my_post_delete_layout).performClick();
            AppLauncher.pump(20);
            assertFalse(AppLauncher.post(server, "stream/my_posts").contains("Library night draws record crowd"));
            assertNull(find(posts.findViewById(R.id.recycler_view), "Library night draws record crowd"));
            View other = find(posts.findViewById(R.id.recycler_view), "My first week of morning walks");
            for (int i = 0; other == null && i < 5; i++) {
                scrollLists(posts.getWindow().getDecorView());
                AppLauncher.pump(1);
                other = find(posts.findViewById(R.id.recycler_view), "My first week of morning walks");
            }
            assertNotNull(other);
            assertNull(find(posts.findViewById(R.id.recycler_view), "Library night draws record crowd"));
        } finally {
            server.stop();
        }
    }

    /** My dashboard, opened signed out: signing in from its own sign-in dialog turns its pull-to-refresh on. */
    @Test
    public void myPostsSignedInFromItsDialogCanBeRefreshed() throws Exception {
        ApiServer server = ApiServer.startForApp();
        UgcGuideModel.getInstance().myDashboardHasInviteFriends.setValue(true); // the server's setting shows the invite row
        try {
            Activity main = AppLauncher.open();
            tapRow(meTab(main).getWindow().getDecorView(), "My dashboard");
            Activity posts = next(main);
            View refresh = posts.findViewById(R.id.article_list_refresh_layout);
            assertFalse("no pull-to-refresh while signed out", refresh.isEnabled());
            posts.findViewById(R.id.invite_friends).performClick(); // signed out: the dashboard's sign-in dialog
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.getWindow().getDecorView().findViewWithTag("phone").performClick();
            phoneSignIn(next(next(posts)), server);
            assertTrue(AccountManager2.getInstance().isLoggedIn());
            if (dialog.isShowing()) {
                dialog.onBackPressed(); // the user closes the dialog
            }
            AppLauncher.pump(5);
            assertTrue("pull-to-refresh on once signed in", refresh.isEnabled());
        } finally {
            UgcGuideModel.getInstance().myDashboardHasInviteFriends.setValue(false);
            server.stop();
        }
    }
}
