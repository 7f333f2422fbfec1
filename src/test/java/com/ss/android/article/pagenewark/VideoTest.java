package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.newdetail.GifDetailFragment;
import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.article.community.detail.CommunityDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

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
        main = AppLauncher.open();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void videoCardOpensTheVideoPageAndPlaysToTheEnd() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity page = open(card("drone flight"), CommunityDetailActivity.class);
        // the host's compositor hands the player view its surface
        TextureView view = page.findViewById(R.id.texture_view);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        AppLauncher.pump(10);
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
