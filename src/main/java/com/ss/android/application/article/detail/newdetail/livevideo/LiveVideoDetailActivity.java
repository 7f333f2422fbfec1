/*
 * Shows the video cells of one feed as swipeable pages. onCreate reads the launch extras and fills
 * items from the feed's state before building the pager, then jumps to the page that matches the
 * feed's offset. Each page's fragment is created with only its position, and the article for that
 * position is what getArticleAt returns. items is the single list behind the adapter's count,
 * onVideoFinished's bound and isPositionActive. onRetry reloads it and posts a LoadEvent.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.utils.kit.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the videos of a feed list (list_type and category of the launch intent), one
 * LiveVideoDetailFragment a page, starting at the feed's offset.
 */
public class LiveVideoDetailActivity extends AbsSlideBackActivity implements LiveVideoDetailFragment.LiveVideoHost {
    /**
     * Tag of the debug log lines written by reportClick and reportBack.
     */
    private static final String TAG = "LiveVideoDetailActivity";

    /** Posted after the list was (re)loaded; success when it holds at least one video. */
    public static class LoadEvent {
        public final boolean success;

        public LoadEvent(boolean success) {
            this.success = success;
        }
    }

    /**
     * Must be changed only together with adapter.notifyDataSetChanged, since getCount reads its
     * size directly.
     */
    private final List<CellRef> items = new ArrayList<>();
    private ViewPager viewPager;
    private FragmentStatePagerAdapter adapter;
    private LiveVideoDetailFragment currentFragment;
    private int listType;
    private String category;
    private String detailSource;
    private String logExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        listType = intent.getIntExtra("list_type", 0);
        category = intent.getStringExtra("category");
        detailSource = intent.getStringExtra("detail_source");
        logExtra = intent.getStringExtra("log_extra");
        // Items are loaded before super.onCreate. An empty list finishes the activity right after
        // it, before any page is selected.
        int start = loadItems();
        super.onCreate(savedInstanceState);
        if (items.isEmpty()) {
            finish();
            return;
        }
        // Jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(start, false);
    }

    @Override
    protected View createContentView() {
        viewPager = new ViewPager(this);
        // The pager gets a view id because the fragment adapter adds each page's fragment to its
        // container by that id.
        viewPager.setId(View.generateViewId());
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return LiveVideoDetailFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }
        };
        viewPager.setAdapter(adapter);
        return viewPager;
    }

    /** Fills items with the feed's video cells; returns the page of the feed's offset. */
    private int loadItems() {
        items.clear();
        FeedState state = AppData.getInstance().getFeedState(listType, category);
        // No feed state or no article list leaves items empty and the start page at 0.
        if (state == null || state.articles == null) {
            return 0;
        }
        int start = 0;
        // Non-video cells are skipped, and start becomes the last video at or before the feed's
        // offset. With articles [video, text, video, video] and offset 2: index 0 gives start 0,
        // index 2 gives start 1, index 3 is past the offset, so start is 1. With no video at or
        // before the offset, start stays 0, the first video.
        for (int i = 0; i < state.articles.size(); i++) {
            CellRef cell = state.articles.get(i);
            if (cell == null || cell.article == null || !cell.article.isVideoArticle()) {
                continue;
            }
            if (i <= state.offset) {
                start = items.size();
            }
            items.add(cell);
        }
        return start;
    }

    @Override
    public Article getArticleAt(int position) {
        // Null for any position outside the list.
        return position >= 0 && position < items.size() ? items.get(position).article : null;
    }

    @Override
    public void addPageListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    @Override
    public void removePageListener(ViewPager.OnPageChangeListener listener) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(listener);
        }
    }

    /** A finished video moves on to the next one, if there is one. */
    @Override
    public void onVideoFinished() {
        // On the last page nothing happens, and the pager stays there.
        int next = viewPager.getCurrentItem() + 1;
        if (next < items.size()) {
            viewPager.setCurrentItem(next, true);
        }
    }

    /** A position is active while the list has a page for it. */
    @Override
    public boolean isPositionActive(int position) {
        return position >= 0 && position < items.size();
    }

    @Override
    public void onRetry() {
        // Its returned start page is ignored, and the pager keeps its current position.
        loadItems();
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new LoadEvent(!items.isEmpty()));
    }

    @Override
    public void reportClick(String event) {
        Logger.d(TAG, "click " + event + " at " + getCurrentPosition());
    }

    @Override
    public void reportBack(String event) {
        Logger.d(TAG, "back " + event + " at " + getCurrentPosition());
    }

    @Override
    public void setCurrentFragment(LiveVideoDetailFragment fragment) {
        currentFragment = fragment;
    }

    @Override
    public int getCurrentPosition() {
        // -1 before the pager has been created.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    /** The launch's detail source. */
    @Override
    public StatisticParam getSourceParam2() {
        // A new object on each call, filled from the detailSource JSON string of the launch
        // intent.
        ArticleEvents.VideoSliceBaseEvent params = new ArticleEvents.VideoSliceBaseEvent();
        params.combineJsonObject(detailSource);
        return params;
    }

    @Override
    public String getExtraJson() {
        // The "log_extra" extra of the launch intent, null when it was not passed.
        return logExtra;
    }
}
