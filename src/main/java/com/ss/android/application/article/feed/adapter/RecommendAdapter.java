/*
 * Shows a horizontal list of recommended profile cards and reports card "show" and "delete" events
 * for them. Bound holders read their profile from `models`, and each profile's media id is
 * reported at most once per adapter, tracked in `shownMediaIds`. On bind, only cards up to
 * `visibleCount` are reported; other cards are reported through `trackImpression`. When pageType
 * is 28 and the feed is not visible, events are buffered by category in an `ImpressionTracker`
 * until `reportEvent` flushes them. Callers that add items must notify the RecyclerView
 * themselves.
 */
package com.ss.android.application.article.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.feed.layout.FeedLayoutIds;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionParams;
import com.ss.android.framework.impression.ImpressionRecyclerAdapter;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.RecommendFollowModel;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecommendAdapter extends ImpressionRecyclerAdapter {
    private List<ProfileInfoModel> models = new ArrayList<>();
    /**
     * Media ids already reported by a show event. The set is never cleared, not even by
     * clearItems, so a profile that is added again is not reported again.
     */
    private HashSet<Long> shownMediaIds = new HashSet<>();
    private CellRef article;
    /**
     * Highest position that counts as on screen when first bound. It is zero until setVisibleCount
     * or computeVisibleCount runs, so until then only position 0 is reported on bind.
     */
    private int visibleCount;
    private int pageType;
    /**
     * Created on the first buffered event; while it is null, reportEvent does nothing.
     */
    private ImpressionTracker statHelper;
    private FeedItemActionListener feedCallback;

    public RecommendAdapter(CellRef article, FeedItemActionListener feedCallback, int pageType) {
        this.article = article;
        this.feedCallback = feedCallback;
        this.pageType = pageType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView;
        // pageType 27 gets its own card layout; every other value uses the layout that
        // FeedLayoutIds returns.
        if (pageType == 27) {
            rootView = inflater.inflate(
                    R.layout.recommend_subscription_native_profile_item_layout,parent, false);
        } else {
            rootView = inflater.inflate(FeedLayoutIds.recommendSubscriptionItemLayout(), parent, false);
        }

        return new RecommendViewHolder(rootView, feedCallback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProfileInfoModel profile = models.get(position);
        RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        viewHolder.bind(article, profile, position, pageType);
        // Paired with detachImpression in onViewRecycled, so the holder's impression is ended
        // before the holder is reused.
        viewHolder.attachImpression(this);
        // The follow state is re-read from the model on each bind, so a recycled holder does not
        // keep the previous profile's button state.
        viewHolder.updateFollowButton(models.get(position).getIsFollowed());
        viewHolder.setAdapter(this);
        // With visibleCount 1, a first bind at positions 0 and 1 reports a show event, while
        // position 2 does not and is left to trackImpression.
        if(!shownMediaIds.contains(profile.getMediaId()) && position <= visibleCount) {
            shownMediaIds.add(profile.getMediaId());
            reportClick(article, false, profile.getMediaId(), profile.getName(), profile.getImpressionId());
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).detachImpression(this);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public ImpressionParams getImpressionManager() {
        String categoryName = null;
        EventParams params = feedCallback.getEventParamHelper();
        if(null != params && params.hasKey("category_name")) {
            categoryName = params.getStringOr("category_name", "");
        }
        // Built once and cached in the inherited field, so the category name read on the first
        // call is kept. When the params lack "category_name", the name passed is null.
        if(null == impressionManager) {
            impressionManager = ImpressionManager.getInstance().getImpressionParams(null, 1, categoryName,
                    feedCallback.getEventParamHelper());
        }
        return impressionManager;
    }

    public void setArticle(CellRef article) {
        this.article = article;
    }

    public void removeItem(int position) {
        // The range change rebinds every card after the removed one, so their stored positions
        // shift down. For example, removing index 1 from 5 items leaves 4 items and rebinds rows 1
        // to 3.
        this.models.remove(position);
        notifyItemChanged(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, models.size() - position);
    }

    public void replaceItem(int position, ProfileInfoModel model) {
        // Removing and then inserting at the same index puts the new profile in the old card's
        // slot, so the list size is unchanged.
        this.removeItem(position);
        this.models.add(position, model);
        this.notifyItemInsertedAt(position);
    }

    public void notifyItemInsertedAt(int position) {
        notifyItemRangeInserted(position, 1);
        // The count covers the inserted row and every row after it. For example, inserting at 1 in
        // a list of 4 changes 3 rows.
        notifyItemRangeChanged(position, models.size() - position);
    }


    public void clearItems() {
        // No notify call is made, and shownMediaIds keeps its ids.
        this.models.clear();
    }

    public void updateFollowState(long mediaId, boolean isFollowed) {
        for(int i = 0; i < models.size(); i++) {
            // Every entry with a matching media id is updated and rebound, not just the first.
            if(mediaId == models.get(i).getMediaId()) {
                models.get(i).setIsFollowed(isFollowed);
                notifyItemChanged(i);
            }
        }
    }

    public void appendItems(List<ProfileInfoModel> profiles) {
        // Neither append method notifies the RecyclerView, so the caller must do that.
        models.addAll(profiles);
        // article must be non-null here. The article gets a new list holding the current profiles,
        // so later removeItem or replaceItem calls do not change it.
        article.profiles = new ArrayList<>(models);
    }

    public void appendRecommends(RecommendFollowModel recommendFollowModel) {
        // Unlike appendItems, this does not update article.profiles.
        models.addAll(recommendFollowModel.getFollowRecommendsList());
    }

    public void setVisibleCount(int count) {
        this.visibleCount = count;
    }

    // last index of the cards (158dp wide) that fit on the screen
    public void computeVisibleCount(Context context) {
        // Each card is 158dp wide. For example, a 1080px screen at density 3 gives 1080 / 474,
        // truncated to 2, minus 1, so visibleCount is 1 and positions 0 and 1 count as visible.
        this.visibleCount = (int) (ViewUtils.getScreenWidth(context) / ViewUtils.dpToPx(context, 158)) - 1;
    }

    public void trackImpression(int index) {
        // Out-of-range indexes are ignored. Unlike onBindViewHolder, there is no visibleCount
        // check here.
        if(index < 0 || index >= models.size()) {
            return;
        }
        ProfileInfoModel model = models.get(index);
        if(null != model && !shownMediaIds.contains(model.getMediaId())) {
            shownMediaIds.add(model.getMediaId());
            reportClick(article, false, model.getMediaId(), model.getName(), model.getImpressionId());
        }
    }

    private void reportCardEvent(boolean isDeleteCard, String categoryName, long mediaId, String mediaName, String fromPage, String imprId) {
        // The delete event type is assignable to the show event type, so both kinds get the fields
        // set below.
        EventHelper.RecommendCardShowEvent e =
                isDeleteCard
                        ? new EventHelper.RecommendCardDeleteEvent()
                        : new EventHelper.RecommendCardShowEvent();
        e.mEnterFrom = fromPage;
        e.mCategoryName = categoryName;
        e.mCardType = "user";
        e.mUserId = mediaId;
        e.mImprId = imprId;

        // pageType 27 and all unlisted values report at once; only 28 depends on feed visibility.
        switch (pageType) {
            case 27:
                EventReporter.report(BaseApplication.getInst(), e);
                break;
            case 28:
                if(null != feedCallback && feedCallback.isFeedVisible()) {
                    EventReporter.report(BaseApplication.getInst(), e);
                } else {
                    // hold the event until it is flushed for the category
                    if(null == statHelper) {
                        statHelper = new ImpressionTracker();
                    }
                    statHelper.addImpression(categoryName, e);
                }
                break;
            default:
                EventReporter.report(BaseApplication.getInst(), e);
        }
        Logger.debug("recommend_card", (isDeleteCard ?"delete":"show") + " " + mediaId + " " + mediaName);
    }

    /**
     * Despite its name, this reports a card event: a show event when isDeleteCard is false, and a
     * delete event when it is true.
     */
    void reportClick(CellRef article, boolean isDeleteCard, long mediaId, String mediaName, String imprId) {
        String fromPage = null;
        String categoryName = null;
        // For pageType 27, fixed strings are used. Otherwise the article's category decides, with
        // "0" mapping to "click_headline". A null article leaves both values null.
        if(pageType == 27) {
            fromPage = "click_home_page_list";
            categoryName = "72";
        } else if(null != article) {
            categoryName = article.category_name;
            if("0".equals(categoryName)) {
                fromPage = "click_headline";
            } else {
                fromPage = "click_category";
            }
        }
        reportCardEvent(isDeleteCard, categoryName, mediaId, mediaName, fromPage, imprId);
    }

    public void reportEvent(String categoryName) {
        // Flushes events buffered for this category; nothing happens if no event was ever
        // buffered.
        if(null != statHelper) {
            statHelper.flushImpressions(categoryName);
        }
    }
}
