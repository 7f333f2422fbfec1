package com.ss.android.article.pagenewark;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.newdetail.GifDetailFragment;
import com.ss.android.application.article.detail.newdetail.livevideo.topic.ShortVideoTopicDetailActivity;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.video.cache.VideoCacheManager;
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

import server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video and GIF cards from the main screen: the pages they open, playback, the topic card. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private ApiServer server;
    private Activity main;

    @Before
    public void start() throws Exception {
        server = ApiServer.startForApp();
        // the feed that the app keeps from an earlier test links its videos to that test's server, which is gone
        AppData.getInstance().getFeedState(1, "0").reset();
        ArticleCache.getInstance(RuntimeEnvironment.getApplication()).clearCategory("0");
        main = AppLauncher.open();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void videoCardOpensTheVideoPageWithRelatedVideosAndPlaysToTheEnd() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity page = open(card("drone flight"), CommunityDetailActivity.class);
        // the host's compositor hands the player view its surface
        TextureView view = page.findViewById(R.id.texture_view);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        AppLauncher.pump(10);
        assertTrue(((RecyclerView) page.findViewById(R.id.rv_related)).getAdapter().getItemCount() > 0);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        ShadowLooper.idleMainLooper(AppLauncher.VIDEO_MS, TimeUnit.MILLISECONDS);
        AppLauncher.pump(5); // the player's thread hears the end
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
    }

    @Test
    public void gifCardOpensTheGifPage() {
        NewDetailActivity page = (NewDetailActivity) open(card("cat that learned"), NewDetailActivity.class);
        assertTrue(page.getSupportFragmentManager().findFragmentById(com.ss.android.media.R.id.frame) instanceof GifDetailFragment);
        String played = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_video)).getLastLoadedUrl();
        assertTrue(played, played.endsWith("/video/g001.mp4"));
    }

    @Test
    public void imageInAnArticleOpensTheGalleryWithThePicture() {
        NewDetailActivity page = (NewDetailActivity) open(card("Harbour city"), NewDetailActivity.class);
        WebView body = page.findViewById(R.id.top_webview);
        // the page's script reports a tap on its picture
        body.getWebViewClient().shouldOverrideUrlLoading(body, "bytedance://large_image?index=0&left=0&top=0&width=160&height=90&url="
                + Uri.encode(server.baseUrl() + "/img/article6700000000000000001.png"));
        AppLauncher.pump(30);
        View picture = page.findViewById(R.id.full_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(((ImageView) picture).getDrawable());
    }

    @Test
    public void topicCardOpensTheShortVideoTopicPage() {
        View topic = null;
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        for (int scroll = 0; scroll < 20 && topic == null; scroll++) {
            topic = feed.findViewById(R.id.ugc_topic_title) == null ? null : (View) feed.findViewById(R.id.ugc_topic_title).getParent();
            feed.scrollBy(0, 300);
            AppLauncher.pump(3);
        }
        assertNotNull("a topic card", topic);
        Activity page = open(topic, ShortVideoTopicDetailActivity.class);
        assertEquals(5003L, page.getIntent().getLongExtra("forum_id", 0));
    }

    @Test
    public void saveIconDownloadsEachVideoToAFileAndShowsItSaved() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppLauncher.pump(50); // a user who waits a few seconds: the feed's videos are preloaded
        String[][] videos = {{"drone flight", "v001"}, {"Street food", "v002"}};
        for (String[] video : videos) {
            card(video[0]).findViewById(R.id.feed_save_video_icon).performClick();
            AppLauncher.pump(3);
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn_right).performClick();
            AppLauncher.pump(20);
            byte[] served = new java.net.URL(server.baseUrl() + "/video/" + video[1] + ".mp4").openStream().readAllBytes();
            assertArrayEquals(served, java.nio.file.Files.readAllBytes(VideoCacheManager.downloadFile(main, video[1]).toPath()));
        }
        // the next start shows the saved video saved, the other one to be saved
        main = AppLauncher.open();
        ImageView saved = card("drone flight").findViewById(R.id.feed_save_video_icon);
        assertEquals(com.ss.android.application.app.media.icon.VideoIconHelper.getIconRes(
                com.ss.android.application.app.media.icon.VideoIconHelper.TYPE_COMPLETE), shadowOf(saved.getDrawable()).getCreatedFromResId());
        assertTrue(!saved.hasOnClickListeners() && card("How a violin").findViewById(R.id.feed_save_video_icon).hasOnClickListeners());
    }

    /** The feed card of the article whose title holds the text, scrolling down to it. */
    private View card(String title) {
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        for (int scroll = 0; scroll < 20; scroll++) {
            for (int i = 0; i < feed.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = feed.getChildViewHolder(feed.getChildAt(i));
                if (holder instanceof FeedItemHolder.FeedItemViewHolder) {
                    FeedItemHolder item = ((FeedItemHolder.FeedItemViewHolder) holder).getFeedItem();
                    if (item.item != null && item.item.article != null && item.item.article.mTitle.contains(title)) {
                        return feed.getChildAt(i);
                    }
                }
            }
            feed.scrollBy(0, 300);
            AppLauncher.pump(3);
        }
        throw new AssertionError("no card " + title);
    }

    /** Taps the view and opens the page it starts, which must be of the class. */
    private Activity open(View tapped, Class<? extends Activity> page) {
        tapped.performClick();
        AppLauncher.pump(5);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, next).setup().get();
        AppLauncher.pump(40);
        return activity;
    }
}
