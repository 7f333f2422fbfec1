/*
 * Shows a discovery themed article feed built on the recent-articles fragment, with its own
 * analytics parameters. The discovery title comes from the fragment arguments and is used as the
 * theme in the shared event params, the page-enter event and click events. The overridden event
 * builders stack up. getSourceEvent and getViewEvent describe where the user came from and which
 * view is shown. getEventParams merges both and adds the theme. getChannelEvent reuses the source
 * event with a different source value. Article clicks are reported twice, once as a v2 event and
 * once converted to v3.
 */
package com.ss.android.application.article.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.EventStartRegistry;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.BaseEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryFragment extends ArticleRecentFragment {

    /**
     * Stays null if the fragment has no arguments; with arguments but no title key it becomes an
     * empty string.
     */
    private String discoveryTitle;
    /**
     * Set per fragment instance, so the page-enter event is sent on the first resume only and not
     * on later resumes.
     */
    private Boolean firstResume2 = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = super.onCreateView(inflater, container, savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            discoveryTitle = argument.getString("discovery_title", "");
        }

        // These are written into the inherited eventParams each time the view is created, after
        // the base view setup.
        eventParams.putString("enter_from", "click_hot_detail_page");
        eventParams.putString("comment_click_by", "click_other");
        eventParams.putString("view_tab", "discovery");
        eventParams.putString("theme", discoveryTitle);

        return retView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume2) {
            reportPageEnter();
            firstResume2 = false;
        }
    }

    // Reports entering this page, with the discovery title as theme
    private void reportPageEnter() {
        EventHelper.EnterHotDetailEvent enterHotDetailEvent =
            new EventHelper.EnterHotDetailEvent();
        enterHotDetailEvent.mTheme = discoveryTitle;
        EventReporter.report(this.getContext(), enterHotDetailEvent);
    }

    /**
     * Override from ArticleRecentFragment
     */
    @Override
    protected void reportArticleClick(CellRef cellRef, Article article) {

        final StatisticParam logPbEvent = getEventParams();
        // If no params come back, nothing is reported, including the start registration.
        if (logPbEvent != null) {

            EventStartRegistry.register(
                new EventStartRegistry.EventStartParam(
                    article.mGroupId
                ));

            final ArticleEvents.ArticleClickV2Event v2event = new ArticleEvents.ArticleClickV2Event();

            v2event.combineEvent(logPbEvent, article.toStatItem());

            String logExtra = null;
            // For cell type 11 the log extra comes from the sub-item at loadedIndex, not from the
            // cell.
            if (cellRef.cellType == 11) {
                logExtra = cellRef.items.get(cellRef.loadedIndex).logExtra;
            } else {
                logExtra = cellRef.logExtra;
            }

            // Cell type 21 takes its theme from the cell title; other cells use the page's
            // discovery title.
            if (cellRef.cellType == 21) {
                v2event.mTheme = cellRef.title;
            } else {
                v2event.mTheme = discoveryTitle;
            }

            // Extra JSON is merged only when a log extra string is present and non-empty.
            if (!StringUtils.isEmpty(logExtra)) {
                v2event.combineJsonObject(logExtra);
            }

            EventReporter.report(context, v2event);

            // The v3 event gets a copy of the page params tagged with this class name, plus the
            // clicked article's params.
            EventParams clickParams = new EventParams(eventParams, this.getClass().getName());
            StatisticParams.addArticleParams(clickParams, article);
            EventReporter.report(context, v2event.toV3(clickParams));
        }
    }

    //override from ArticleRecentFragment
    @Override
    public BaseEvent getEventParams() {

        ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
        // Passing true asks for the page-view form of the view event; this override builds the
        // same event either way.
        logPbEvent.combineEvent(getSourceEvent(),
                getViewEvent(true));
        Map<String, String> map = new HashMap<>();
        map.put("theme", discoveryTitle);
        logPbEvent.combineMap(map);

        return logPbEvent;
    }

    //override from ArticleRecentFragment
    @Override
    public BaseEvent getSourceEvent() {

        ArticleEvents.VideoSliceBaseEvent videoSliceEvent = new ArticleEvents.VideoSliceBaseEvent();
        videoSliceEvent.mSource = "Channel";
        videoSliceEvent.mSourceChannel = getCategory().getActiveName();
        videoSliceEvent.mSourceTab = "Discovery";

        return videoSliceEvent;
    }

    //override from ArticleRecentFragment
    @Override
    public BaseEvent getViewEvent(boolean isPageView) {

        ArticleEvents.VideoSliceEvent videoSliceEvent = new ArticleEvents.VideoSliceEvent();
        videoSliceEvent.mView = "click_hot_detail_page";
        videoSliceEvent.mViewTab = "Discovery";
        videoSliceEvent.mViewChannel = getCategory().getActiveName();

        return videoSliceEvent;
    }

    @Override
    public BaseEvent getChannelEvent() {
        ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
        // A new source event is built on each call, so changing mSource here does not affect other
        // callers.
        ArticleEvents.VideoSliceBaseEvent sp = (ArticleEvents.VideoSliceBaseEvent)getSourceEvent();
        sp.mSource = "click_hot_detail_page";
        logPbEvent.combineEvent(sp);
        return logPbEvent;
    }
}
