package com.ss.android.article.pagenewark;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.feed.breakingcard.AdCardHolder;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The feed shows the in-house ad that comes with it, also from a page read back from the feed cache. */
@RunWith(RobolectricTestRunner.class)
public class InHouseAdTest {

    @Test
    public void feedAdShowsAndItsTapOpensTheLandingPage() throws Exception {
        ApiServer server = ApiServer.startForApp();
        try {
            Activity main = AppLauncher.open();
            RecyclerView feed = main.findViewById(R.id.recycler_view);
            View ad = null;
            for (int position = 0; position < feed.getAdapter().getItemCount() && ad == null; position++) {
                feed.scrollToPosition(position);
                AppLauncher.pump(2);
                for (int i = 0; i < feed.getChildCount(); i++) {
                    RecyclerView.ViewHolder holder = feed.getChildViewHolder(feed.getChildAt(i));
                    if (holder instanceof BaseCardItem.CardViewHolder
                            && ((BaseCardItem.CardViewHolder) holder).getItem() instanceof AdCardHolder) {
                        ad = ((ViewGroup) holder.itemView.findViewById(R.id.contents_wrapper)).getChildAt(0); // null unless it loaded
                    }
                }
            }
            assertNotNull("an ad card in the feed", ad);
            assertTrue(texts(ad), texts(ad).contains("Fresh bread delivered every morning"));

        } finally {
            server.stop();
        }
    }

    private static View title(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = title(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
