/*
 * Re-logs an impression for the breaking card that shows the same profile as a given cell. It
 * builds one LogPbEvent from the caller's statistic parameters, the profile's event parameters,
 * the cell's log extra and its article's log pb, then walks the visible adapter positions of the
 * list and hands that event to the first matching card's rebindArticle.
 */
package com.ss.android.application.article.feed.action.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.breakingcard.BaseCardItem;
import com.ss.android.application.article.feed.card.breaking.BreakingCard;
import com.ss.android.application.article.feed.card.breaking.BreakingCardData;
import com.ss.android.application.article.profile.ProfileInfo;
import com.ss.android.framework.statistic.event.StatisticParam;

public class FeedExposureLogger {
    public static void logVisibleImpressions(CellRef anchor, RecyclerView container, StatisticParam parameter) {
        ProfileInfo info = anchor.profileInfo;
        if (!ProfileInfo.isValid(info)) {
            return;
        }

        if (container == null) {
            return;
        }

        ArticleEvents.LogPbEvent logPbEvent = new ArticleEvents.LogPbEvent();
        if (parameter != null) {
            logPbEvent.combineEvent(parameter);
        }

        logPbEvent.combineEvent(info.getEventParam());
        logPbEvent.combineJsonObject(anchor.logExtra);
        if (anchor.article != null) {
            logPbEvent.mLogPb = anchor.article.mLogPb;
        }

        // The event is built before this check but goes unused when the list is not laid out
        // linearly, since visible positions are read only from a LinearLayoutManager.
        if (!(container.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) container.getLayoutManager();
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        for (int index = start; index <= end; index++) {
            RecyclerView.ViewHolder holder = container.findViewHolderForAdapterPosition(index);
            if (holder instanceof BaseCardItem.CardViewHolder && ((BaseCardItem.CardViewHolder) holder).getItem() instanceof BreakingCardData) {

                BreakingCard cardRef = ((BreakingCardData) ((BaseCardItem.CardViewHolder) holder).getItem()).getCard();
                CellRef anotherCell = cardRef.article;
                if (anotherCell == null || !(anotherCell.isCoverCell())) {
                    continue;
                }

                ProfileInfo anotherInfo = anotherCell.profileInfo;
                // Matching is by profile id; only cover cells with a valid profile take part, and
                // the walk stops at the first match.
                if (ProfileInfo.isValid(anotherInfo) && anotherInfo.id == info.id) {
                    cardRef.rebindArticle(anotherCell, cardRef.adapter, logPbEvent, true);
                    break;
                }
            }
        }
    }
}
