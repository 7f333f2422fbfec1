/*
 * Robolectric tests drive the app's community features against a local ApiServer: the topic
 * square, post pages, blocking, picture posts with a topic, comments with pictures, likes, follows
 * and deletion, plus unit checks on BuzzTopic parceling and ImageInfo JSON. Most tests start a
 * server, open the app through start(), sign in where needed, and then move from page to page with
 * next() or opened(). Those helpers take the intent the current page last started and build that
 * activity with Robolectric. AppLauncher.pump lets queued background work finish, and loops that
 * wait on the server stop after a fixed number of rounds. Tests that start a server stop it in
 * finally, and signOut runs after every test.
 */
package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mine.BaseSettingActivity;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.schema.AdsAppActivity;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeRegistry;
import com.ss.android.article.community.detail.CommunityDetailActivity;
import com.ss.android.article.community.follow.FollowPresenter;
import com.ss.android.article.community.topic.CommunityTopicArticleListActivity;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.localmedia.UgcLocalMediaActivity;
import com.ss.android.article.ugc.postedit.PicturePreviewActivity;
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService.MediaItem;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.nativeprofile.BlockUserEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community: the topic square, a post's detail page from a topic's page, blocking and unblocking, and a picture post published with a topic, listed on the own profile's Post tab. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Runs after every test, passed or failed, so a test that signs in doesn't leave the next test
     * starting signed in.
     */
    @After
    public void signOut() { // the account outlives the test
        AccountManager2.getInstance().logoutAndNotify();
    }

    @Test
    public void topicSquareOpensATopicsPageWhosePostOpensItsDetailPage() throws Exception {
        // A fresh server per test gives each test its own server data.
        ApiServer server = ApiServer.startForApp();
        try {
            start();
            // start() has already run, so the switch fetched here takes effect at the
            // AppLauncher.open call below, not at the starts before it.
            topicTab(server, true);
            Activity main = AppLauncher.open();
            ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick(); // the topic tab
            // Lets the topic list load from the server before its rows are clicked.
            AppLauncher.pump(20);
            RecyclerView topics = main.findViewById(R.id.all_topics_list);
            topics.getChildAt(1).performClick(); // "Night markets"
            // next consumes the intent the topic row started and builds the topic's page from it.
            Activity topicPage = next(main);
            View pictures = topicPage.findViewById(R.id.image_viewpager); // the community card of the topic's post
            // A performClick on the pager would not reach its click handling, so a touch down and
            // up are sent instead.
            tap(pictures);
            Activity detail = next(topicPage);
            assertEquals(CommunityDetailActivity.class, detail.getClass());
            assertTrue(((TextView) detail.findViewById(R.id.content)).getText().toString().contains("Our stall at the river market tonight"));
        } finally {
            // Turns the switch off again and fetches it, so the app's stored settings don't carry
            // the topic tab into later tests.
            topicTab(server, false);
            server.stop();
        }
    }

    @Test
    public void userBlockedFromProfileIsUnblockedFromBlockList() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = start();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            // Opens the profile of user 1003, whom the later checks expect on the server's block
            // list.
            MyProfileChecker.getInstance().openProfile(main, 1003L, "", "Theo Park", "cell_bottom", "channel", new EventParams("test"));
            // The profile page is built only so it is live when the block event below is posted;
            // the returned activity isn't needed.
            next(main);
            EventBus.getDefault().post(new BlockUserEvent()); // the profile menu's "block"
            AppLauncher.pump(5);
            // The block asks for confirmation first; this clicks the confirm button of the dialog
            // that was just shown.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_modify_discard).performClick();
            AppLauncher.pump(20);
            // Reads the server's block list to prove the block was sent, not just shown.
            assertTrue(AppLauncher.post(server, "block/get_list").contains("\"user_id\":1003"));

            main.startActivity(new Intent(main, BaseSettingActivity.class));
            Activity settings = next(main);
            settings.findViewById(R.id.block_list).performClick();
            // The block list page is reached through settings, as a user would reach it.
            Activity blockList = next(settings);
            blockList.findViewById(R.id.unblock).performClick();
            AppLauncher.pump(3);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_modify_discard).performClick();
            AppLauncher.pump(20);
            // An empty blocking_users array shows the unblock also reached the server.
            assertTrue(AppLauncher.post(server, "block/get_list").contains("\"blocking_users\":[]"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void picturePostWithSearchedTopicIsUploadedAndPublished() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = start();
            // signed in by phone: the uploads carry the session cookie that its answer set
            Dialog signIn = DialogBuilderHolder.createBuilder(main).build();
            signIn.show();
            signIn.getWindow().getDecorView().findViewWithTag("phone").performClick();
            // Two pages deep: the dialog's phone option starts a page from main, and that page
            // starts the one that phoneSignIn fills in.
            AccountTest.phoneSignIn(next(next(main)), server);
            assertTrue(AccountManager2.getInstance().isLoggedIn());
            // the post tab's panel: its album entry opens the local media pick (MediaPickTest follows the pick)
            ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
            AppLauncher.pump(5);
            main.findViewById(R.id.albumIconView).performClick();
            // Only the started intent is checked; the pick page is never built, and the pictures
            // are handed to launchPost directly below.
            assertEquals(UgcLocalMediaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            Application app = RuntimeEnvironment.getApplication();
            ArrayList<MediaItem> pictures = new ArrayList<>();
            // Writes two 40 by 30 PNG files in the cache dir, so the editor has real pictures to
            // show and upload.
            for (int i = 0; i < 2; i++) {
                File file = new File(app.getCacheDir(), "picture" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Each MediaItem carries the file's path and an image mime type.
                pictures.add(new MediaItem(file.getPath(), "image/*", ""));
            }
            // removing the only picture of a post shows the tip
            UgcManager.getInstance().getPostLaunchService().launchPost(main, UgcType.LOCAL_MEDIA_CHOOSER_PIC, "album", false, null,
                    new ArrayList<>(pictures.subList(0, 1)), null, null, null);
            // The editor opened with one picture, from the sublist of the first picture only.
            Activity onePicture = next(main);
            RecyclerView picked = onePicture.findViewById(R.id.post_edit_images_rv);
            // Scrolling to the first item and pumping makes sure its row is bound before its
            // delete view is searched for.
            picked.scrollToPosition(0);
            AppLauncher.pump(2);
            picked.findViewById(R.id.post_edit_multi_image_rv_image_delete_view).performClick();
            TextView tip = onePicture.findViewById(R.id.post_edit_no_image_tip_tv);
            assertTrue(tip.isShown() && "Add a photo".contentEquals(tip.getText()));
            // Closed so that the next next(main) builds the second editor, not this one.
            onePicture.finish();

            // as the local picture chooser hands its pictures on
            UgcManager.getInstance().getPostLaunchService().launchPost(main, UgcType.LOCAL_MEDIA_CHOOSER_PIC, "album", false, null,
                    pictures, null, null, null);
            // The editor with both pictures, which is the one that is published.
            Activity editor = next(main);

            editor.findViewById(R.id.addTopicsTipView).performClick();
            // The tip opens the topic pick page.
            Activity pick = next(editor);
            EditText search = pick.findViewById(R.id.buzz_topic_pick_search_view);
            search.setText("Night");
            // The search runs on the editor action, not on text changes, so the action is sent by
            // hand after setting the text.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            AppLauncher.pump(20);
            ((RecyclerView) pick.findViewById(R.id.buzz_topic_pick_recycler_view)).getChildAt(0).performClick();
            // Separately built activities don't pass results back by themselves, so the pick
            // page's result code and intent are delivered to the editor by hand.
            shadowOf(editor).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            AppLauncher.pump(5);
            // The tip's hiding is the editor's visible sign that it took the picked topic.
            assertEquals("the picked topic replaces the tip", View.GONE, editor.findViewById(R.id.addTopicsTipView).getVisibility());

            RecyclerView images = editor.findViewById(R.id.post_edit_images_rv);
            images.scrollToPosition(0);
            AppLauncher.pump(2);
            // A tap on a picture opens its preview page, checked and then left behind.
            images.findViewById(R.id.post_edit_multi_image_rv_image_item_iv).performClick();
            assertEquals(PicturePreviewActivity.class, next(editor).getClass());

            ((TextView) editor.findViewById(R.id.post_edit_title_edit_et)).setText("Two pictures from the market");
            // Publishes the post; the upload goes on in the background while the test goes on.
            editor.findViewById(R.id.post_edit_tool_bar_post_btn).performClick();
            // while it uploads, the own profile opens (the Me tab's account row)
            AccountTest.meTab(main).findViewById(R.id.logged_in_layout).performClick();
            // The own profile page, whose list is checked once the post is published.
            Activity profile = next(main);
            String myPosts = "";
            // Polls the server up to 30 rounds, each pumping 10 times first, until the post's
            // title appears in the own posts.
            for (int i = 0; i < 30 && !myPosts.contains("Two pictures from the market"); i++) { // the upload runs in the background
                AppLauncher.pump(10);
                myPosts = AppLauncher.post(server, "stream/my_posts");
            }
            // Splitting on the upload path gives one more part than there are uploaded urls, so a
            // length above 2 means at least two, one per picture; with two urls the split gives 3
            // parts.
            assertTrue(myPosts, myPosts.contains("\"title\":\"Two pictures from the market\"") && myPosts.split("/uploads/u").length > 2);
            // Forum 5002 is the topic picked above, so the post is also listed in that topic's
            // stream.
            assertTrue(AppLauncher.post(server, "forum/stream?forum_id=5002").contains("\"title\":\"Two pictures from the market\""));

            // and lists it
            RecyclerView posts = profile.findViewById(R.id.recycler_view);
            // The empty view is searched for from the list's grandparent; it must be hidden once
            // the post is listed.
            assertTrue(AccountTest.onScreen(AccountTest.find(posts, "Two pictures from the market"))
                    && !((View) posts.getParent().getParent()).findViewById(R.id.empty_view).isShown());
            // a second post, while the profile is open: the upload's states reach its Post tab, which lists the post once published
            UgcManager.getInstance().getPostLaunchService().launchPost(main, UgcType.LOCAL_MEDIA_CHOOSER_PIC, "album", false, null,
                    pictures, null, null, null);
            // A second editor with the same two pictures, opened while the profile page is live.
            Activity second = next(main);
            ((TextView) second.findViewById(R.id.post_edit_title_edit_et)).setText("Tea stalls after dark");
            second.findViewById(R.id.post_edit_tool_bar_post_btn).performClick();
            // No server polling here: the profile's list itself must show the post once the upload
            // finishes within these pumps.
            AppLauncher.pump(30);
            assertTrue(AccountTest.onScreen(AccountTest.find(posts, "Tea stalls after dark")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void previewedPictureStaysShownAfterTheUserLeavesAndComesBack() throws Exception {
        // One 40 by 30 picture, handed to the preview page as its media_item extra.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putExtra("media_item", new MediaItem(file.getPath(), "image/*", ""));
        org.robolectric.android.controller.ActivityController<PicturePreviewActivity> preview =
                Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup();
        assertEquals(View.VISIBLE, preview.get().findViewById(R.id.previewImageView).getVisibility());

        // Leaves and comes back through the whole pause, stop, restart, start and resume cycle,
        // after which the picture must still be visible.
        preview.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, preview.get().findViewById(R.id.previewImageView).getVisibility());
    }

    @Test
    public void postPageCommentsOfTwoLinesAndOfPicturesArePostedAndListed() throws Exception {
        // The post page with group id 6700000000000000013 is opened through the router's sslocal
        // link.
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = start();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            // the post's link, as a search result or a shared link opens it
            SchemaRouter.getInstance().open(main, "sslocal://detail?group_id=6700000000000000013", (EventParams) null);
            Activity post = next(main);
            assertEquals(CommunityDetailActivity.class, post.getClass());

            // The comment bar opens the comment box as a dialog, read back as the latest dialog.
            post.findViewById(R.id.comment_bar_comment).performClick();
            AppLauncher.pump(5);
            Dialog box = ShadowDialog.getLatestDialog();
            ((TextView) box.findViewById(R.id.et_comment)).setText("The dumplings sold out by ten,\nbut the tea kept coming");
            AppLauncher.pump(5);
            // The text holds a line break, so the box is checked to stay open after the text has
            // changed.
            assertTrue("the box stays open as its text wraps", box.isShowing());
            box.findViewById(R.id.tv_send).performClick();
            AppLauncher.pump(20);
            // The listed comment texts are the failure message, to show what was listed instead.
            assertTrue(CommentsTest.texts(post, R.id.ss_content).toString(),
                    CommentsTest.texts(post, R.id.ss_content).contains("The dumplings sold out by ten,\nbut the tea kept coming"));

            // two pictures alone, a red and a blue one, each picked from the device's pictures
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // One picture comment per colour; each file is filled with one colour, so a single
            // pixel tells which one is shown.
            for (int color : new int[] {Color.RED, Color.BLUE}) {
                // The colour's int value goes into the file name, so the two files differ.
                File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stall" + color + ".png");
                Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                post.findViewById(R.id.comment_bar_comment).performClick();
                AppLauncher.pump(5);
                box = ShadowDialog.getLatestDialog();
                // The album icon starts a page for a result; that page is never built.
                box.findViewById(R.id.iv_album).performClick();
                AppLauncher.pump(5);
                // Hands the picture's file uri back as that page's result, as if the user had
                // picked it.
                shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(picture)));
                // Send stays disabled until the picture is ready; waits up to 30 rounds of 10
                // pumps each.
                for (int i = 0; i < 30 && !box.findViewById(R.id.tv_send).isEnabled(); i++) { // the picture is copied in the background
                    AppLauncher.pump(10);
                }
                assertTrue("the box stays open with the picture's preview", box.isShowing());
                box.findViewById(R.id.tv_send).performClick();
                // The next round opens a new box, so each picture goes in its own comment.
                AppLauncher.pump(10);
            }
            // each picture comment's row shows its picture (the uploads run in the background)
            List<String> shown = new ArrayList<>();
            // Recounts the shown pictures each round until both a red and a blue one are seen, up
            // to 30 rounds.
            for (int i = 0; i < 30 && !(shown.contains("red") && shown.contains("blue")); i++) {
                AppLauncher.pump(10);
                shown.clear();
                for (View image : CommentsTest.views(post.getWindow().getDecorView(), R.id.comment_image_container)) {
                    View view = ((ViewGroup) image).getChildAt(0);
                    // Only image views that are laid out and hold a bitmap count, so rows still
                    // waiting for their picture are skipped.
                    if (view instanceof ImageView && view.getHeight() > 0 && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                        Bitmap seen = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap(); // drawn untinted
                        int pixel = seen.getPixel(0, 0); // a picture of one colour
                        // A tinted image counts as tinted, not by colour; otherwise a pixel with
                        // red above 200 and blue under 60 is red, and the other way round is blue,
                        // so Color.RED, whose red is 255 and blue 0, gives red. Any other pixel is
                        // kept as hex for the failure message.
                        shown.add(((ImageView) view).getImageTintList() != null ? "tinted" : Color.red(pixel) > 200 && Color.blue(pixel) < 60 ? "red"
                                : Color.blue(pixel) > 200 && Color.red(pixel) < 60 ? "blue" : Integer.toHexString(pixel));
                    }
                }
            }
            // The server's list must hold the text comment and at least one uploaded picture url.
            String stored = CommentsTest.get(server, "/api/741/comment/list?group_id=6700000000000000013&offset=0&count=20");
            assertTrue(stored, stored.contains("but the tea kept coming") && stored.contains("/uploads/u"));
            // Exactly two entries means no other laid-out comment image was found beside the red
            // and the blue one.
            assertTrue(shown.toString(), shown.size() == 2 && shown.contains("red") && shown.contains("blue"));
        } finally {
            server.stop();
        }
    }

    /** On a post page, likes on others' comments are stored and counted, and a commenter's avatar opens the commenter's profile. */
    @Test
    public void postPageCommentsAreLikedAndTheirAvatarsOpenTheirProfiles() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            // The post's comment list on the server, read again after the likes.
            String comments = "/api/741/comment/list?group_id=6700000000000000013&offset=0&count=20";
            // Two comments by users 1003 and 1004 are stored on the server before the app starts,
            // so the page lists others' comments to like.
            AppLauncher.post(server, "comment/post_comment?group_id=6700000000000000013&uid=1003&text=Keep%20a%20table%20for%20us");
            AppLauncher.post(server, "comment/post_comment?group_id=6700000000000000013&uid=1004&text=Until%20what%20time%3F");
            Activity main = start();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            SchemaRouter.getInstance().open(main, "sslocal://detail?group_id=6700000000000000013", (EventParams) null);
            Activity post = next(main);
            // Likes every comment row on the page, one click each.
            for (View like : CommentsTest.views(post.getWindow().getDecorView(), R.id.digg_layout)) {
                like.performClick();
            }
            // Both counts read 1 right after the clicks, before the server has answered.
            assertEquals("[1, 1]", CommentsTest.texts(post, R.id.dig_count).toString());
            String stored = CommentsTest.get(server, comments);
            // Two matches of the liked-count pattern split the list into 3 parts; the loop waits
            // up to 30 rounds for both likes to reach the server.
            for (int i = 0; i < 30 && stored.split("\"digg_count\":1,\"user_digg\":1").length < 3; i++) {
                AppLauncher.pump(2); // the app sends the likes in the background
                stored = CommentsTest.get(server, comments);
            }
            assertEquals(stored, 3, stored.split("\"digg_count\":1,\"user_digg\":1").length);

            // The first row's user name, which the profile opened from the first avatar must show.
            String commenter = CommentsTest.texts(post, R.id.ss_user).get(0);
            CommentsTest.views(post.getWindow().getDecorView(), R.id.ss_avatar).get(0).performClick();
            Activity profile = next(post);
            assertEquals(NativeProfileActivity.class, profile.getClass());
            assertTrue(commenter, AccountTest.onScreen(AccountTest.find(profile.getWindow().getDecorView(), commenter)));
            // The avatar click leaves both comments listed on the post page.
            assertEquals(2, CommentsTest.texts(post, R.id.ss_content).size());
            assertTrue(CommentsTest.get(server, comments).contains("Until what time?"));
        } finally {
            server.stop();
        }
    }

    /** A community card's #topic link stays when the feed comes back from its cache at the next start, and opens the topic. */
    @Test
    public void communityCardsTopicLinkStaysAfterARestart() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            start();
            // start() opened the app twice; this third opening is the next start, whose feed the
            // test reads.
            Activity main = AppLauncher.open();
            TextView text = null;
            // Up to 10 tries: when no card with the topic is shown yet, the lists are scrolled and
            // the app pumped before looking again.
            for (int i = 0; text == null && i < 10; i++) {
                text = topicText(main.findViewById(R.id.recycler_view));
                if (text == null) {
                    AccountTest.scrollLists(main.getWindow().getDecorView());
                    AppLauncher.pump(2);
                }
            }
            assertTrue("the post's card shows its #topic", text != null);
            // getSpans needs a Spanned, so plain text is wrapped; plain text has no spans, so
            // topic then stays null.
            Spanned shown = text.getText() instanceof Spanned ? (Spanned) text.getText() : new android.text.SpannedString(text.getText());
            ClickableSpan topic = null;
            // Keeps the span that covers exactly the #Night markets text; if several do, the last
            // one wins.
            for (ClickableSpan link : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
                if ("#Night markets".contentEquals(shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)))) {
                    topic = link;
                }
            }
            assertTrue("the #topic is a link", topic != null);
            // Calls the link's onClick directly, as a tap on that text would.
            topic.onClick(text);
            Activity topicPage = next(main);
            assertEquals(CommunityTopicArticleListActivity.class, topicPage.getClass());
            // The topic page receives the topic with id 5002 in its arg_buzz_topic extra.
            assertEquals(5002L, ((BuzzTopic) topicPage.getIntent().getParcelableExtra("arg_buzz_topic")).getId());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth first through the view tree: a shown TextView ending in the topic text is returned,
     * else the children are searched in order until one of them finds a match. Returns null when
     * nothing matches.
     */
    private static TextView topicText(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith("#Night markets")) {
            return (TextView) view;
        }
        TextView found = null;
        // The loop stops at the first child that returns a match, and never runs for a view that
        // is not a ViewGroup.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = topicText(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /**
     * A link to a community post opens its page, whose Follow follows the author (the server stores it) and whose
     * author's name opens the author's profile through the author's link.
     */
    @Test
    public void postLinkOpensThePageWhoseFollowAndAuthorReachTheAuthor() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = start();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            // Builds the link-handling activity with a VIEW intent for the post's deep link, and
            // opened() builds the page that it starts.
            Activity post = opened(Robolectric.buildActivity(AdsAppActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("snssdk1342://milevik/buzz/detail?group_id=6700000000000000013"))).setup().get());
            assertEquals(CommunityDetailActivity.class, post.getClass());
            View follow = post.findViewById(R.id.toolbar_followBtn);
            // Follow must be visible before it is clicked; the test checks the button the user
            // sees.
            assertTrue(follow.isShown());
            follow.performClick();
            // AccountTest.sent checks the author 1003's homepage answer for is_following true, so
            // the follow reached the server.
            assertTrue(AccountTest.sent("/api/741/user/profile/homepage?user_id=1003", "\"is_following\":true"));

            post.findViewById(R.id.toolbar_name).performClick();
            // The author's profile may be started from the application, not from the post page, so
            // opened() is used here.
            Activity profile = opened(post);
            assertEquals(NativeProfileActivity.class, profile.getClass());
            assertTrue(AccountTest.onScreen(AccountTest.find(profile.getWindow().getDecorView(), "Theo Park")));
        } finally {
            server.stop();
        }
    }

    /** One's own comment on a post page is deleted from its long-press menu only once the user confirms. */
    @Test
    public void ownCommentDeletedFromItsMenuAsksFirst() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = start();
            assertTrue(AccountTest.signIn(main, AccountTest.EMAIL, AccountTest.PASSWORD));
            SchemaRouter.getInstance().open(main, "sslocal://detail?group_id=6700000000000000013", (EventParams) null);
            Activity post = next(main);
            post.findViewById(R.id.comment_bar_comment).performClick();
            AppLauncher.pump(5);
            Dialog box = ShadowDialog.getLatestDialog();
            ((TextView) box.findViewById(R.id.et_comment)).setText("Soon taken back");
            box.findViewById(R.id.tv_send).performClick();
            AppLauncher.pump(20);
            // Finds the row of the posted text by its index in the texts list, which assumes views
            // and texts list the rows in the same order; menu item 1 is Delete.
            CommentsTest.pickFromMenu(CommentsTest.views(post.getWindow().getDecorView(), R.id.ss_content)
                    .get(CommentsTest.texts(post, R.id.ss_content).indexOf("Soon taken back")), 1); // Delete
            // Right after Delete the comment must still be listed, because a confirmation dialog
            // is shown first.
            assertTrue("kept until confirmed", CommentsTest.texts(post, R.id.ss_content).contains("Soon taken back"));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the positive button, pumping lets the delete go through before the list is
            // checked.
            AppLauncher.pump(20);
            assertFalse(CommentsTest.texts(post, R.id.ss_content).contains("Soon taken back"));
        } finally {
            server.stop();
        }
    }

    /** A post page's follow buttons stop listening for follow changes once the page is closed. */
    @Test
    public void closedPostPageLeavesNoFollowListener() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = start();
            // Counts before the post page opens, since pages already open may hold follow
            // listeners of their own.
            int before = followListeners();
            SchemaRouter.getInstance().open(main, "sslocal://detail?group_id=6700000000000000013", (EventParams) null);
            AppLauncher.pump(3);
            // The router starts the page from main; it is built here through an ActivityController
            // so the test can destroy it.
            ActivityController<CommunityDetailActivity> post = Robolectric.buildActivity(CommunityDetailActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            // Lets the page load its data, which shows the follow button and registers its
            // listener.
            AppLauncher.pump(30);
            assertTrue(post.get().findViewById(R.id.toolbar_followBtn).isShown());
            assertTrue("the page listens while open", followListeners() > before);
            post.get().onBackPressed();
            // Back alone doesn't destroy a Robolectric activity, so the lifecycle is driven to
            // destroy by hand.
            post.pause().stop().destroy();
            AppLauncher.pump(5);
            // Back to the starting count shows the page removed every listener it added.
            assertEquals(before, followListeners());
        } finally {
            server.stop();
        }
    }

    /**
     * Reads the private listeners list of the registry's SubscribeEvents by reflection and counts
     * the FollowPresenter entries. A rename of that field makes getDeclaredField throw.
     */
    private static int followListeners() throws ReflectiveOperationException {
        Field listeners = SubscribeEvents.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        int count = 0;
        for (Object listener : (List<?>) listeners.get(SubscribeRegistry.getInstance().getEvents())) {
            count += listener instanceof FollowPresenter ? 1 : 0;
        }
        return count;
    }

    /** A topic handed to its page in an intent keeps the view count that the server sent. */
    @Test
    public void topicKeepsItsViewCountThroughAParcel() {
        // The last argument, 1200, is the view count that must survive the parcel; 5002 is the
        // topic's id.
        BuzzTopic topic = new BuzzTopic(5002L, "Night markets", "", "", 10L, 0, null, null, null, 0, 0, "", null, null,
                null, 1200);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(topic, 0);
        // Rewinds to the start so the read begins where the write began.
        parcel.setDataPosition(0);
        BuzzTopic restored = parcel.readParcelable(BuzzTopic.class.getClassLoader());
        // The restored topic is read before recycling, so the checks below don't touch the parcel.
        parcel.recycle();
        assertEquals(5002L, restored.getId());
        assertEquals(1200, restored.getViewCount());
    }

    /** A post's image whose url list is a plain url keeps that url through the JSON form its detail page reads. */
    @Test
    public void imageWithAPlainUrlListKeepsItsUrlThroughItsJsonForm() {
        ImageInfo image = new ImageInfo("post/cover", "http://127.0.0.1/post/cover.jpg");
        // Writes the image to its JSON form and reads it back, comparing the url.
        assertEquals("http://127.0.0.1/post/cover.jpg", ImageInfo.fromJson(image.toJsonObj(), false).getUrl());
    }

    /** The page that the activity opened, by itself or through the router (which starts pages from the application). */
    private static Activity opened(Activity from) {
        // Lets the start that was just requested land before it is looked up.
        AppLauncher.pump(5);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The router starts pages from the application, so when the activity has no started intent
        // the application's is used; one of them must have one.
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        try {
            // The page's class comes from the intent's component name, so any started activity can
            // be built.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Pumps after setup so the new page can load from the server before it is checked.
            AppLauncher.pump(30);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the app twice: the community switches the server sends at the first start apply at the next. */
    private static Activity start() {
        // The first opening receives the switches from the server; the second opening, whose main
        // page is returned, applies them.
        AppLauncher.open();
        return AppLauncher.open();
    }

    /**
     * The server serves the topic tab (it takes the Following and Local tabs' place, so data.json keeps it off, as
     * the code's default) and the app fetches its settings, which apply at its next start.
     */
    private static void topicTab(ApiServer server, boolean on) throws Exception {
        // Posts the switch as JSON to the server's settings endpoint; on set to true sends the
        // body with show_topic_tab set to true.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/api/741/service/settings").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"show_topic_tab\":" + on + "}").getBytes(StandardCharsets.UTF_8));
        // Fails right away if the server rejects the setting.
        assertEquals(200, connection.getResponseCode());
        // The app fetches the new settings at once, and the pumps let that fetch finish.
        AppData.getInstance().fetchSettings();
        AppLauncher.pump(20);
    }

    /**
     * Each call consumes the next intent that from started, so calls must follow the order the
     * pages were started in. from must have started one, or the intent is null.
     */
    private static Activity next(Activity from) {
        AppLauncher.pump(3);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Pumps after setup so the new page can load from the server before it is checked.
            AppLauncher.pump(30);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap: the card's picture pager takes clicks from its touch events. */
    private static void tap(View view) {
        // Down and up share one time and the point 10,10, so the pager sees a tap and not a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
