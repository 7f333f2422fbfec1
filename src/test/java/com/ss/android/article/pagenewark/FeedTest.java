package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.feed.FeedItemHolder;
import com.ss.android.application.article.feed.card.GifFeedItem;
import com.ss.android.application.article.feed.card.LargeImageFeedItem;
import com.ss.android.application.article.feed.card.RightImageFeedItem;
import com.ss.android.application.article.feed.card.VideoLargeFeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.ApiServer;

import static org.junit.Assert.assertTrue;

/** The home feed: card kinds and titles, the Refresh tab, the Following and Local tabs, the category editor. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void feedShowsEachArticleAsItsCardKindWithItsTitle() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Map<String, String> texts = cards(AppLauncher.open().findViewById(R.id.recycler_view));
            assertTrue(texts.toString(), texts.get(RightImageFeedItem.class.getSimpleName()).contains("|Solar roofs pass the million mark|"));
            assertTrue(texts.toString(), texts.get(LargeImageFeedItem.class.getSimpleName()).contains("|Harbour city opens its new ferry line|"));
            assertTrue(texts.toString(), texts.get(VideoLargeFeedItem.class.getSimpleName()).contains("|Watch: a drone flight over the salt flats|"));
            assertTrue(texts.toString(), texts.get(GifFeedItem.class.getSimpleName()).contains("|The cat that learned to open doors|"));
        } finally {
            server.stop();
        }
    }

    /** Scrolls through the list: the texts shown by the first card of each kind, as "|text|text|". */
    static Map<String, String> cards(RecyclerView feed) {
        Map<String, String> texts = new HashMap<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            AppLauncher.pump(2);
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
            String kind = holder instanceof FeedItemHolder.FeedItemViewHolder
                    ? ((FeedItemHolder.FeedItemViewHolder) holder).getFeedItem().getClass().getSimpleName() : String.valueOf(holder);
            texts.putIfAbsent(kind, holder == null ? "" : shownTexts(holder.itemView, new StringBuilder("|")).toString());
        }
        return texts;
    }

    private static StringBuilder shownTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
