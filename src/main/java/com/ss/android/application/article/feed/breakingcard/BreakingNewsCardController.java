/*
 * Drives the breaking-news card. bindViews finds the title, pager and indicator, and bindArticle
 * fills the pager from the cell's subCells, starts impressions and auto-play, and reports a show
 * event for the current page. The indicator calls onPositionIncreased to advance the pager,
 * wrapping from last to first. The page listener keeps the indicator, per-page impressions and
 * currentPosition in step, and a user drag stops auto-play. A click opens the parent cell's detail
 * with pageCount set to the clicked page.
 */
package com.ss.android.application.article.feed.breakingcard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.view.BreakingNewsCardIndicatorView2;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.ArticleClassUtils;
import com.ss.android.utils.kit.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BreakingNewsCardController extends ImpressionHelper
        implements BreakingNewsCardAdapter.OnCardClickListener,
        BreakingNewsCardIndicatorView2.OnIndicatorPositionListener {

    private TextView titleView;
    private ViewPager viewPager;
    private BreakingNewsCardIndicatorView2 indicatorView;
    private Context context;
    private BreakingNewsCardAdapter adapter;
    private List<CellRef> articles;
    private CellRef currentArticle;
    /**
     * One map is reused by every event, and its four keys are overwritten each time.
     */
    private Map<String, Object> eventParams;
    /**
     * -1 until a page has been shown at least once.
     */
    private int currentPosition = -1;
    private PageChangeListener pageListener;
    private FeedItemActionListener feedHost;

    BreakingNewsCardController(Context context, FeedItemActionListener feedHost) {
        this.context = context;
        this.feedHost = feedHost;
    }

    /**
     * Must run before bindArticle, which returns early while viewPager is null.
     */
    public void bindViews(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.news_card_title);
        viewPager = (ViewPager) itemView.findViewById(R.id.news_card_viewpager);
        indicatorView = (BreakingNewsCardIndicatorView2) itemView.findViewById(R.id.news_card_indicator);
    }


    public void bindArticle(CellRef article) {
        // Rebinding the same cell object restores the last page and restarts its impression
        // instead of rebuilding the adapter.
        if (currentArticle == article && viewPager != null) {
            if (currentPosition >= 0) {
                viewPager.setCurrentItem(currentPosition);
                if (adapter != null) {
                    adapter.onItemShown(currentPosition);
                }
            }
            return;
        }
        if (viewPager == null) {
            return;
        }
        // articles is replaced here before the emptiness check. A rejected cell therefore still
        // changes the list that clicks and auto-advance read, while currentArticle keeps the old
        // cell.
        if (article == null || (articles = article.subCells) == null) {
            return;
        }
        if (articles.size() <= 0) {
            return;
        }
        // One adapter and one page listener are reused across rebinds, so the listener is
        // registered only once.
        if (adapter == null) {
            adapter = new BreakingNewsCardAdapter(context, feedHost);
        }

        if(pageListener == null){
            pageListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(pageListener);
        }

        currentArticle = article;
        titleView.setText(article.title);
        // The adapter is attached before setItems, whose notifyDataSetChanged then refreshes the
        // pager.
        viewPager.setAdapter(adapter);
        adapter.setItems(articles);
        adapter.bindViewPager(viewPager);
        // Setup runs only if the pager's current index fits the new list; for example, an index of
        // 5 with 3 articles skips it.
        int defSelectIndex = viewPager.getCurrentItem();
        if (articles.size() > defSelectIndex) {
            adapter.startImpressions();
            adapter.setOnCardClickListener(this);
            indicatorView.setDuration(DisplaySettings.getInstance().breakingNewsDuration.getValue());
            indicatorView.setCount(adapter.getCount());
            indicatorView.setAutoPlay(true);
            indicatorView.setIndicatorPositionIncreaseCallback(this);
            indicatorView.setCurrentItem(defSelectIndex);
            CellRef item = articles.get(defSelectIndex);
            trackArticleImpression(item, defSelectIndex, true);
            adapter.onItemShown(defSelectIndex);
            // Recording the shown page lets the next onPageSelected end its impression.
            currentPosition = defSelectIndex;
        }
    }

    /**
     * Pause and resume both just flush pending impressions.
     */
    public void pause() {
        if (adapter != null) {
            adapter.flushImpressions();
        }
    }

    public void resume() {
        if (adapter != null) {
            adapter.flushImpressions();
        }
    }

    public void release() {
        if (indicatorView != null) {
            indicatorView.cancelAnimation();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onPositionIncreased(int position) {
        if (articles == null || articles.size() == 0)
            return;
        Logger.debug(BreakingNewsCardController.class.getSimpleName(), "onIndicatorPositionIncrease " + position);
        ++position;
        if (position >= articles.size()) {
            position = position % articles.size();
        }
        viewPager.setCurrentItem(position, true);
    }

    /**
     * Clicks call this with isShowCard false and page shows call it with true. mCurrentNum is
     * 1-based, so index 0 of 5 articles reports 1 of 5.
     */
    private void trackArticleImpression(CellRef ref, int index, boolean isShowCard) {
        if (ref == null || ref.article == null || articles == null) {
            return;
        }
        Article article = ref.article;
        EventHelper.HotNewsCardEvent hotNewsCardEvent = new EventHelper.HotNewsCardEvent();
        if (eventParams == null) {
            eventParams = new LinkedHashMap<>(4, 1);
        }
        eventParams.put("group_id", String.valueOf(article.mGroupId));
        eventParams.put("item_id", String.valueOf(article.mItemId));
        eventParams.put("article_class", String.valueOf(ArticleClassUtils.getArticleClass(article.mArticleClass)));
        eventParams.put("impr_id", String.valueOf(article.mImprId));
        hotNewsCardEvent.isShowCard = isShowCard;
        hotNewsCardEvent.mCurrentNum = index + 1;
        hotNewsCardEvent.mNewsNum = articles.size();
        hotNewsCardEvent.combineMapV3(eventParams);
        EventReporter.report(hotNewsCardEvent);
    }

    @Override
    public void onCardClick(View view, int position) {
        if (feedHost == null || articles == null) {
            return;
        }
        // The detail opens for the parent cell, not the sub-item. The clicked index travels in its
        // pageCount.
        currentArticle.pageCount = position;
        CellRef item = articles.get(position);
        feedHost.onItemDetailOpen(currentArticle, view, null);
        trackArticleImpression(item, position, false);
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            indicatorView.setCurrentItem(position);
            adapter.onItemShown(position);
            if (currentArticle != null && currentArticle.subCells != null && currentArticle.subCells.size() > position) {
                CellRef item = currentArticle.subCells.get(position);
                trackArticleImpression(item, position, true);
            }
            if (currentPosition >= 0) {
                adapter.onItemHidden(currentPosition);
            }
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only dragging stops auto-play. The smooth scroll from onPositionIncreased settles
            // without entering the dragging state, so it leaves auto-play running.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (indicatorView != null && indicatorView.getAutoPlay()) {
                    indicatorView.stopAutoPlay();
                }
            }
        }
    }
}
