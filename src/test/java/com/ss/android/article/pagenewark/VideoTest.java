/*
 * Robolectric tests that drive the app from its main-screen feed into video, GIF, gallery, article
 * and topic pages. Each test gets a fresh local ApiServer and a newly opened main screen from
 * start(). It finds a feed card by title with card(), then taps it with open(), which checks the
 * intent that main started and builds that activity. The tests then assert on views, on the
 * ShadowMediaPlayer states they collect, on the latest dialogs and on what the server holds.
 * handSurface() and tap() stand in for the surface and touches a real device supplies, and stop()
 * signs out and stops the server so the next test starts clean.
 */
package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.media.icon.VideoIconHelper;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.comment.list.list.view.CommentListDialogFragment;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.newdetail.GifDetailFragment;
import com.ss.android.application.article.detail.newdetail.livevideo.DoubleListVideoActivity;
import com.ss.android.application.article.detail.newdetail.livevideo.topic.ShortVideoTopicDetailActivity;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.social.SocialLoginDialog;
import com.ss.android.article.community.detail.CommunityDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video and GIF cards from the main screen: the pages they open, playback, the topic card. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * One server per test, started in start() and stopped in stop(); tests read its baseUrl() to
     * build image URLs and to fetch the bytes it serves.
     */
    private ApiServer server;
    /**
     * The screen that card() searches and whose started intents open() reads; a test that reopens
     * the app must assign the new screen here, or later card() calls search the old one.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        // Started before the caches are cleared and the app opened, so the feed the app loads
        // comes from this test's server.
        server = ApiServer.startForApp();
        // the feed that the app keeps from an earlier test links its videos to that test's server, which is gone
        AppData.getInstance().getFeedState(1, "0").reset();
        // With the feed state reset above, nothing of category "0" is left from an earlier test,
        // so the app has to fetch its cards again when it opens.
        ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
        // The main screen is opened only after the server is up and the caches are cleared.
        main = AppLauncher.open();
    }

    @After
    public void stop() {
        // Tests that sign in would otherwise leave the next test signed in, and Publish there
        // would post instead of showing the sign-in dialog those tests expect.
        AccountManager2.getInstance().logoutAndNotify(); // the account outlives the test
        server.stop();
    }

    @Test
    public void videoCardOpensTheVideoPageWithRelatedVideosAndPlaysToTheEnd() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each media player's shadow is collected as the app creates it, so the test can count the
        // players and read their states.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // open() fails unless the card's tap starts CommunityDetailActivity.
        Activity page = open(card("drone flight"), CommunityDetailActivity.class);
        // the host's compositor hands the player view its surface
        TextureView view = page.findViewById(R.id.texture_view);
        // The test calls the view's listener itself with a 320x180 surface; playback is checked
        // only after this call.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        AppLauncher.pump(10);
        assertTrue(((RecyclerView) page.findViewById(R.id.rv_related)).getAdapter().getItemCount() > 0);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Moves the main looper's clock forward by AppLauncher.VIDEO_MS, which the assertions
        // below expect to carry the shadow player to the end of the clip.
        ShadowLooper.idleMainLooper(AppLauncher.VIDEO_MS, TimeUnit.MILLISECONDS);
        AppLauncher.pump(5); // the player's thread hears the end
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
    }

    @Test
    public void videoControlsPauseReplayFullscreenAndItsCommentOnTwoVideos() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // a headset is plugged in: the system keeps its last plug broadcast
        main.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // The same steps run on two videos, so the controls are checked on a second page as well
        // as the first.
        for (String title : new String[]{"drone flight", "Street food"}) {
            Activity page = open(card(title), CommunityDetailActivity.class);
            TextureView view = page.findViewById(R.id.texture_view);
            handSurface(view);
            // Each page creates its own player, so the newest collected shadow belongs to this
            // page.
            ShadowMediaPlayer player = players.get(players.size() - 1);
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            View root = page.findViewById(R.id.root_view);
            View controls = page.findViewById(R.id.bottom_bar);
            // The first tap shows the bottom bar and the second hides it; the third tap below
            // brings it back before the pause button is used.
            tap(root);
            assertTrue(title, controls.isShown());
            tap(root);
            assertFalse(title, controls.isShown());

            // pause and play resume the same video
            tap(root);
            View pause = page.findViewById(R.id.pause_video);
            assertTrue(pause.isShown());
            pause.performClick();
            AppLauncher.pump(3); // the player's thread
            assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
            // Kept so the check after resuming can show the position moved on from where it
            // stopped.
            int pausedAt = player.getCurrentPositionRaw();
            // The same button toggles, so a second click resumes.
            pause.performClick();
            AppLauncher.pump(10);
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            assertTrue(player.getCurrentPositionRaw() > pausedAt);

            // fullscreen shows its action bar; a headset unplugged there pauses; the back arrow returns
            tap(root);
            page.findViewById(R.id.fullscreen_btn).performClick();
            // The view moves into a new parent, so it is handed a surface again, as after each
            // switch below.
            handSurface(view);
            ViewGroup fullscreen = page.findViewById(R.id.fullscreen_video_parent);
            assertTrue(title, view.isShown() && isInside(view, fullscreen));
            // Each of the three action-bar buttons must be shown inside the fullscreen parent; its
            // resource entry name is the failure message, naming the missing one.
            for (int bar : new int[]{R.id.video_list_dig, R.id.video_list_comment, R.id.video_fullscreen_back}) {
                assertTrue(page.getResources().getResourceEntryName(bar), fullscreen.findViewById(bar).isShown());
            }
            assertTrue(((ViewGroup) fullscreen.findViewById(R.id.share_icon_container)).getChildCount() > 0);
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            // Unplugging while in fullscreen must pause the player.
            main.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
            AppLauncher.pump(3);
            assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
            fullscreen.findViewById(R.id.video_fullscreen_back).performClick();
            handSurface(view);
            assertFalse(isInside(view, fullscreen));
            assertTrue(view.isShown());
            // Plugged back so the rest of this pass, and the next video, run with the headset in.
            main.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));

            // Replay at the end plays it again
            pause.performClick();
            AppLauncher.pump(3);
            ShadowLooper.idleMainLooper(AppLauncher.VIDEO_MS, TimeUnit.MILLISECONDS);
            AppLauncher.pump(5);
            assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
            View replay = page.findViewById(R.id.replay_btn);
            assertTrue(replay.isShown());
            replay.performClick();
            AppLauncher.pump(10);
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            // A position under half of VIDEO_MS shows replay started over from the beginning, not
            // from near the end where it stopped.
            assertTrue(player.getCurrentPositionRaw() < AppLauncher.VIDEO_MS / 2);

            // fullscreen's Comment opens the video's comment list
            tap(root);
            page.findViewById(R.id.fullscreen_btn).performClick();
            handSurface(view);
            fullscreen.findViewById(R.id.video_list_comment).performClick();
            AppLauncher.pump(10);
            // The comment list is looked up under the tag "comment_list" in each top-level
            // fragment's child manager, not in the activity's own manager.
            assertTrue(title, ((FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f.getChildFragmentManager().findFragmentByTag("comment_list") instanceof CommentListDialogFragment));
            // Finished so that the next pass opens its card from main again.
            page.finish();
            AppLauncher.pump(3);
        }
    }

    @Test
    public void gifCardOpensTheGifPageWhoseAuthorRowFollowsAndOpensTheProfile() throws Exception {
        // The cast gives access to the support fragment manager, whose fragment in the media frame
        // must be a GifDetailFragment.
        NewDetailActivity page = (NewDetailActivity) open(card("cat that learned"), NewDetailActivity.class);
        assertTrue(page.getSupportFragmentManager().findFragmentById(com.ss.android.media.R.id.frame) instanceof GifDetailFragment);
        // The GIF plays through a WebView; the last URL it loaded must end with the served clip's
        // path.
        String played = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_video)).getLastLoadedUrl();
        assertTrue(played, played.endsWith("/video/g001.mp4"));
        // signed out, Publish in the comment box asks to sign in
        page.findViewById(R.id.write_comment_layout).performClick();
        AppLauncher.pump(5);
        // The latest dialog is the comment box that the click above opened.
        Dialog box = ShadowDialog.getLatestDialog();
        ((TextView) box.findViewById(R.id.ss_share_text)).setText("So clever");
        box.findViewById(R.id.publish_btn).performClick();
        AppLauncher.pump(5);
        // Signed out, Publish shows the sign-in dialog as the newest dialog instead of posting.
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof SocialLoginDialog);

        // signed in, the title bar's Follow follows the author, and the author row under the title says so
        assertTrue(AccountTest.signIn(page, AccountTest.EMAIL, AccountTest.PASSWORD));
        page.findViewById(R.id.source_follow_btn).performClick();
        // AccountTest.sent gets the profile path for user 1003 and the text is_following true, and
        // must return true before the label is checked.
        assertTrue(AccountTest.sent("/api/741/user/profile/homepage?user_id=1003", "\"is_following\":true"));
        assertEquals("Following", ((TextView) page.findViewById(R.id.subscribe_follow)).getText().toString());
        // the author row opens the author's profile, which shows the author's name until it has loaded
        page.findViewById(R.id.subscribe_layout).performClick();
        AppLauncher.pump(5);
        // Robolectric only records the intent; the profile page is not built, so the test checks
        // the target class and the name extra.
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(NativeProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Theo Park", profile.getStringExtra("user_name"));
    }

    @Test
    public void galleryArticleShowsItsPicturesSwipesAndOpensItsComments() {
        NewDetailActivity page = (NewDetailActivity) open(card("lantern night"), NewDetailActivity.class);
        TextView description = page.findViewById(R.id.description_txt);
        // The caption begins with the picture's position over the total, here 1 of 3, followed by
        // the picture's caption.
        assertEquals("1/3  Lanterns rise over the east bank", description.getText().toString());
        RecyclerView pictures = page.findViewById(R.id.recycler_pager);
        // Scrolls to the second picture; the pump lets the scroll finish so the caption can change
        // to 2/3.
        pictures.smoothScrollToPosition(1);
        AppLauncher.pump(20);
        assertEquals("2/3  The night market at the bridge", description.getText().toString());
        // The comment button is searched for only inside the action bar view, so a view with the
        // same id elsewhere on the page is not the one clicked.
        page.findViewById(com.ss.android.R.id.action_bar).findViewById(R.id.comment).performClick();
        AppLauncher.pump(10);
        assertTrue(page.getSupportFragmentManager().getFragments().toString(),
                page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommentListDialogFragment));
    }

    @Test
    public void imageInAnArticleOpensTheGalleryWithThePicture() {
        NewDetailActivity page = (NewDetailActivity) open(card("Harbour city"), NewDetailActivity.class);
        WebView body = page.findViewById(R.id.top_webview);
        // the page's script reports a tap on its picture
        body.getWebViewClient().shouldOverrideUrlLoading(body, "bytedance://large_image?index=0&left=0&top=0&width=160&height=90&url="
                + Uri.encode(server.baseUrl() + "/img/article6700000000000000001.png"));
        // A long pump, leaving time for the gallery to load the picture before its drawable is
        // checked.
        AppLauncher.pump(30);
        View picture = page.findViewById(R.id.full_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(((ImageView) picture).getDrawable());
        // the article's three pictures swipe
        TextView number = page.findViewById(R.id.page_number);
        assertEquals("1/3", number.getText().toString());
        ((ViewPager) page.findViewById(R.id.image_pager)).setCurrentItem(2, false);
        AppLauncher.pump(5);
        assertEquals("3/3", number.getText().toString());
    }

    @Test
    public void videoInAnArticlesBodyPlaysInPlace() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        NewDetailActivity page = (NewDetailActivity) open(card("Mountain railway"), NewDetailActivity.class);
        WebView body = page.findViewById(R.id.top_webview);
        // The HTML the body was loaded with; the pattern needs type, id and url in that order and
        // takes the first matching video element.
        String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
        Matcher video = Pattern.compile("class=\"article-video\" data-type=\"(\\w+)\" data-id=\"(\\w+)\" data-url=\"([^\"]+)\"").matcher(html);
        assertTrue(html, video.find());
        // the page's script reports a tap on the video, with its data
        String data = "{\"type\":\"" + video.group(1) + "\",\"id\":\"" + video.group(2) + "\",\"url\":\"" + video.group(3)
                + "\",\"width\":640,\"height\":360,\"title\":\"\",\"rule\":\"\"}";
        body.getWebViewClient().shouldOverrideUrlLoading(body, "bytedance://playVideo?data=" + Uri.encode(data));
        AppLauncher.pump(10);
        View holder = page.findViewById(R.id.top_video_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        TextureView view = holder.findViewById(R.id.texture_view);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        AppLauncher.pump(10);
        // Exactly one player is created, for the video in the body.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void topicCardOpensTheShortVideoTopicPageWhoseVideoListTakesASignedOutComment() throws Exception {
        View topic = null;
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        // Up to 20 rounds of scrolling 300 px, checking before each scroll so a topic card already
        // on screen is found at once; the card is the title's parent view.
        for (int scroll = 0; scroll < 20 && topic == null; scroll++) {
            topic = feed.findViewById(R.id.ugc_topic_title) == null ? null : (View) feed.findViewById(R.id.ugc_topic_title).getParent();
            feed.scrollBy(0, 300);
            AppLauncher.pump(3);
        }
        assertNotNull("a topic card", topic);
        Activity page = open(topic, ShortVideoTopicDetailActivity.class);
        // The default of 0 makes an intent without the extra fail the check against 5003.
        assertEquals(5003L, page.getIntent().getLongExtra("forum_id", 0));

        // its video opens the short-video list, where a signed-out comment asks to sign in and is posted once signed in
        AppLauncher.firstArticleCard(page).performClick();
        AppLauncher.pump(5);
        // CommentsTest.next gives the activity that the topic page started from its first card.
        Activity list = CommentsTest.next(page);
        assertEquals(DoubleListVideoActivity.class, list.getClass());
        list.findViewById(R.id.write_comment_layout).performClick();
        AppLauncher.pump(5);
        Dialog box = ShadowDialog.getLatestDialog();
        ((TextView) box.findViewById(R.id.ss_share_text)).setText("Which varnish is that?");
        box.findViewById(R.id.publish_btn).performClick();
        AppLauncher.pump(5);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof SocialLoginDialog);
        // After signing in from the dialog, the pending comment is expected to reach the server
        // without another tap on Publish.
        assertTrue(AccountTest.signIn(list, AccountTest.EMAIL, AccountTest.PASSWORD));
        AppLauncher.pump(10);
        // The comment list fetched from the server for this group must contain the text.
        assertTrue(AccountTest.fetch("/api/741/comment/list?group_id=6700000000000000011&offset=0&count=20").contains("Which varnish is that?"));
        // Opens the page's comment list, whose comment bodies must include the posted text.
        list.findViewById(R.id.action_view_container).performClick();
        AppLauncher.pump(20);
        assertTrue(CommentsTest.texts(list, R.id.ss_content).toString(), CommentsTest.texts(list, R.id.ss_content).contains("Which varnish is that?"));
    }

    @Test
    public void saveIconDownloadsEachVideoToAFileAndShowsItSaved() throws Exception {
        // Granted first, because the save writes the video to a file.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppLauncher.pump(50); // a user who waits a few seconds: the feed's videos are preloaded
        // Pairs of card title and video id; the id names the served file and the downloaded file.
        String[][] videos = {{"drone flight", "v001"}, {"Street food", "v002"}};
        for (String[] video : videos) {
            card(video[0]).findViewById(R.id.feed_save_video_icon).performClick();
            AppLauncher.pump(3);
            // The right-hand button of the dialog confirms the download.
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_right).performClick();
            AppLauncher.pump(20);
            // The file the app saved must match, byte for byte, what the server serves for that
            // id.
            byte[] served = new java.net.URL(server.baseUrl() + "/video/" + video[1] + ".mp4").openStream().readAllBytes();
            assertArrayEquals(served, java.nio.file.Files.readAllBytes(VideoCacheManager.downloadFile(main, video[1]).toPath()));
            // the card shows it saved at once, in the saved look (the next start's), not the download icon's
            ImageView icon = card(video[0]).findViewById(R.id.feed_save_video_icon);
            // A saved icon is selected and no longer clickable, so the video cannot be started
            // downloading again.
            assertTrue(video[0], icon.isSelected() && !icon.isClickable());
            // The icons are compared by colour through color(); the saved icon must show the
            // complete icon's colour and not the download icon's.
            assertEquals(color(main.getDrawable(VideoIconHelper.getIconRes(VideoIconHelper.TYPE_COMPLETE))), color(icon.getDrawable()));
            assertNotEquals(color(main.getDrawable(VideoIconHelper.getIconRes(VideoIconHelper.TYPE_DOWNLOAD))), color(icon.getDrawable()));
        }
        // the next start shows the saved video saved, the other one to be saved
        main = AppLauncher.open();
        ImageView saved = card("drone flight").findViewById(R.id.feed_save_video_icon);
        // On the new start the icon is created from the complete icon's resource.
        assertEquals(com.ss.android.application.app.media.icon.VideoIconHelper.getIconRes(
                com.ss.android.application.app.media.icon.VideoIconHelper.TYPE_COMPLETE), shadowOf(saved.getDrawable()).getCreatedFromResId());
        // The saved card's icon takes no clicks, while a video that was not saved keeps its click
        // listener.
        assertTrue(!saved.hasOnClickListeners() && card("How a violin").findViewById(R.id.feed_save_video_icon).hasOnClickListeners());
    }

    /** The colour that a placeholder icon (a solid shape, or a state list of them) shows in its current state. */
    private static int color(android.graphics.drawable.Drawable icon) {
        // getCurrent() picks the shown child of a state list; the cast throws ClassCastException
        // for any icon that is not a GradientDrawable.
        return ((android.graphics.drawable.GradientDrawable) icon.getCurrent()).getColor().getDefaultColor();
    }

    /** With a mail app and WhatsApp on the phone, a video's share panel offers WhatsApp, whose "Share video" sends the video's file. */
    @Test
    public void whatsAppShareSendsEachVideosFile() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The messaging app takes plain-text ACTION_SEND and the mail app takes only mailto
        // ACTION_SENDTO, so both are installed but only the messaging app's row is used.
        IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
        text.addDataType("text/plain");
        install(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), text);
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        install(new ComponentName("com.example.mail", "com.example.mail.Compose"), mail);
        String[][] videos = {{"drone flight", "v001"}, {"Street food", "v002"}};
        for (String[] video : videos) {
            card(video[0]).findViewById(R.id.video_share_img_wrapper).performClick();
            AppLauncher.pump(5);
            // AccountTest.tapRow taps the row whose text is the app's label in the share panel.
            AccountTest.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WhatsApp");
            AppLauncher.pump(5);
            // Robolectric only records started intents, so the one the panel started is built into
            // a ShareProxyActivity here.
            Activity share = Robolectric.buildActivity(ShareProxyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            AppLauncher.pump(10);
            AccountTest.tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share video");
            AppLauncher.pump(5);
            View download = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_right);
            if (download != null && download.isShown()) { // a process's first download on mobile data asks first
                download.performClick();
            }
            AppLauncher.pump(30);
            // The intent the proxy started must go to the messaging app's package and carry the
            // video's file, whose path ends in the video's id.
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals("com.whatsapp", sent.getPackage());
            Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertTrue(String.valueOf(file), file.getPath().endsWith("/" + video[1] + ".mp4"));
        }
    }

    /** An app on the phone whose activity takes the filter's intents. */
    private void install(ComponentName activity, IntentFilter filter) {
        // A package entry with only its name makes the app known to the package manager before its
        // activity and filter are added.
        PackageInfo app = new PackageInfo();
        app.packageName = activity.getPackageName();
        shadowOf(main.getPackageManager()).installPackage(app);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(activity);
        // Activities started with an implicit intent only match filters that declare
        // CATEGORY_DEFAULT; this also changes the caller's filter object.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void videoCardShownAgainOffersItsShareWhenPlayBlastIsServed() throws Exception {
        try {
            // The finally block turns the flag back off, so later tests in this JVM do not see it.
            FeedTest.serve(server, "{\"play_blast_settings\": true}");
            // AppData outlives a test's start in this JVM and skips a fetch within the hour; a new process fetches
            AppData.getInstance().fetchSettings();
            AppLauncher.pump(10);
            main = AppLauncher.open(); // the served flag applies to the cards of the next start
            card("drone flight");
            RecyclerView feed = main.findViewById(R.id.recycler_view);
            // The card leaves the screen and is bound again when it comes back; the share row is
            // checked only after that.
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1); // the card leaves the screen and comes back
            AppLauncher.pump(3);
            feed.scrollToPosition(0);
            AppLauncher.pump(3);
            ViewGroup share = card("drone flight").findViewById(R.id.video_info_exposed_share_view);
            assertTrue(share.isShown() && share.getChildCount() > 0);
            share.getChildAt(0).performClick();
            AppLauncher.pump(5);
            // The first share target in the row must start ShareProxyActivity.
            assertEquals(com.ss.android.application.article.share.ShareProxyActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Sets the in-memory setting back to false, whatever the test's outcome.
            com.ss.android.application.app.settings.DisplaySettings.getInstance().playBlastSettings.setValue(false);
        }
    }

    /** The host's compositor hands the player view a surface, as it does each time the view is laid out in a window. */
    static void handSurface(TextureView view) {
        // A 320x180 surface, then a pump so the player can use it.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        AppLauncher.pump(10);
    }

    /** A tap on the view, left of its centre (clear of its buttons): down, up, and the wait that tells it from a double tap. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A quarter of the width from the left and half the height; a 1080x608 view is tapped at
        // (270, 304).
        float x = view.getWidth() / 4f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is 50 ms after the down at the same point, so the view gets a tap, not a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A GestureDetector confirms a single tap only after the double-tap timeout, so two tap()
        // calls in a row count as two single taps, not one double tap.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
    }

    private static boolean isInside(View view, ViewGroup parent) {
        // Walks up the parents until the top; the view itself does not count as inside.
        for (android.view.ViewParent up = view.getParent(); up != null; up = up.getParent()) {
            if (up == parent) return true;
        }
        return false;
    }

    /** The feed card of the article whose title holds the text, scrolling down to it. */
    private View card(String title) {
        // The feed is looked up again on each call, so card() works on whatever screen main holds.
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        for (int scroll = 0; scroll < 20; scroll++) {
            // Only the cards laid out now are checked; a matching title may be any part of the
            // card's title, and case matters.
            for (int i = 0; i < feed.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = feed.getChildViewHolder(feed.getChildAt(i));
                if (holder instanceof FeedItemHolder.FeedItemViewHolder) {
                    FeedItemHolder item = ((FeedItemHolder.FeedItemViewHolder) holder).getFeedItem();
                    // Cards without an item or without an article are skipped.
                    if (item.item != null && item.item.article != null && item.item.article.mTitle.contains(title)) {
                        return feed.getChildAt(i);
                    }
                }
            }
            // 300 px per round for up to 20 rounds, about 6000 px in all, before giving up.
            feed.scrollBy(0, 300);
            AppLauncher.pump(3);
        }
        // Fails the test rather than returning null, so callers use the card directly.
        throw new AssertionError("no card " + title);
    }

    /** Taps the view and opens the page it starts, which must be of the class. */
    private Activity open(View tapped, Class<? extends Activity> page) {
        tapped.performClick();
        AppLauncher.pump(5);
        // getNextStartedActivity removes the intent it returns, so the next open() call sees only
        // the intent its own tap started.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        // The target is compared by class name, so a tap that opens a different page fails here.
        assertEquals(page.getName(), next.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the recorded intent.
        Activity activity = Robolectric.buildActivity(page, next).setup().get();
        // A long pump, leaving time for the page to load its content before the caller checks it.
        AppLauncher.pump(40);
        return activity;
    }
}
