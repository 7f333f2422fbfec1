/*
 * Binds one recommended profile card and handles clicks on the card, its close button and its
 * follow button. Closing removes the card through the adapter and reports a delete event.
 * Following toggles the subscription through SubscribeManager, reports follow events, and on a
 * successful follow fetches a new recommendation to replace this card. Follow changes made
 * elsewhere reach the card through `onFollowStateChanged`, which this holder registers for on
 * construction. `bind` and `setAdapter` must run before clicks or callbacks can act on the card.
 */
package com.ss.android.application.article.feed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.nativeprofile.RecommendFollowController;
import com.ss.android.application.app.nativeprofile.helper.MyProfileChecker;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.action.FeedItemActionListener;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.application.subscribe.SubscribeEvents;
import com.ss.android.application.subscribe.SubscribeItem;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.impression.ImpressionRecyclerAdapter;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.RecommendFollowModel;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ShiningBinder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecommendViewHolder extends RecyclerView.ViewHolder implements SubscribeEvents.SubscribeListener{
    public View rootView;
    private ImageView closeButton;
    private SSImageView avatarView;
    private TextView nameView;
    private ShiningView shiningView;
    /**
     * The adapter position at the last bind; rebinding after removals keeps it current.
     */
    private int position;
    private TextView descView;
    private TextView followButton;
    private CircularProgressView progressView;
    private ProfileInfoModel model;
    private RecommendAdapter adapter;
    private String impressionId;
    private int pageType;
    private FeedItemActionListener feedCallback;
    private CellRef mArticle;
    /**
     * One listener serves the root, close and follow views, and it dispatches by the identity of
     * the clicked view.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(1000L) {
        @Override
        public void onThrottledClick(View v) {
            if(v == closeButton && null != adapter) {
                // The card is removed first, then the delete event is built from the model still
                // held by this holder.
                adapter.removeItem(position);
                if (model != null) {
                    adapter.reportClick(mArticle, true, model.getMediaId(), model.getName(),
                            model.getImpressionId());
                }
            } else if(v == followButton) {
                followUser(v.getContext());
            } else if(v == rootView) {
                openProfile(v.getContext());
            }
        }
    };
    private ImpressionHelper impression = new ImpressionHelper();

    public RecommendViewHolder(View itemView, FeedItemActionListener callback) {
        super(itemView);
        feedCallback = callback;
        rootView = itemView;
        itemView.setOnClickListener(clickListener);
        closeButton = itemView.findViewById(R.id.recommend_subscription_close);
        closeButton.setOnClickListener(clickListener);
        avatarView = itemView.findViewById(R.id.recommend_subscription_avatar);
        nameView = itemView.findViewById(R.id.recommend_subscription_name);
        shiningView = itemView.findViewById(R.id.shining_view);
        descView = itemView.findViewById(R.id.recommend_subscription_desc);
        followButton = itemView.findViewById(R.id.recommend_subscription_follow);
        followButton.setOnClickListener(clickListener);
        progressView = itemView.findViewById(R.id.loading_progress_view);
        progressView.setThickness(4);
        // Registers for follow changes from anywhere in the app, not just from this card.
        SubscribeManager.getInstance().addListener(this);
    }

    /**
     * The follow button is not set here; the adapter calls updateFollowButton right after bind.
     */
    public void bind(CellRef article, ProfileInfoModel item, int position, int pageType) {
        this.model = item;
        this.mArticle = article;
        nameView.setText(item.getName());
        ShiningBinder.bindVerify(shiningView, item.getVerify());
        VectorDrawableCompat placeholder =
                VectorDrawableCompat.create(avatarView.getResources(), R.drawable.vector_pic_face, null);
        GlideImageLoader
                .loadImage(avatarView.getContext(), item.getAvatarUrl(), avatarView, placeholder);
        descView.setText(item.getDescription());
        this.position = position;
        this.impressionId = item.getImpressionId();
        this.pageType = pageType;
    }

    public void setAdapter(RecommendAdapter adapter) {
        this.adapter = adapter;
    }

    private void followUser(Context context) {
        // The spinner is tinted to match the button style of the current state: the unselected
        // colour when following, white otherwise.
        progressView.setColor((model != null && model.getIsFollowed())
                ?  ContextCompat.getColor(context, R.color.follow_btn_unselected_pressed) : Color.WHITE);
        progressView.setVisibility(View.VISIBLE);
        // The card is busy from here on. The buttons stay disabled until updateFollowButton runs
        // in the callback.
        followButton.setText("");
        followButton.setEnabled(false);
        closeButton.setEnabled(false);
        trackFollowEvent(context);
        // This toggles the subscription: it follows when the model is not followed and unfollows
        // when it is.
        SubscribeManager.getInstance().updateSubscription(model != null && !model.getIsFollowed(),
                buildSubscribeModel(), new SubscribeCallbacks.ISubscribeUpdateCallback() {
                    @Override
                    public void onSubscribeResult(boolean success, long id, boolean isfollow) {
                        // The same as success && isfollow.
                        boolean isfollowSuccess = !(!success || !isfollow);
                        if (isfollowSuccess) {
                            loadRecommendations();
                        }
                        // On success the button shows the new state, so a successful unfollow
                        // (success true, isfollow false) shows "follow". On failure the button
                        // reverts to the model's stored state.
                        updateFollowButton(success ? isfollowSuccess : (model != null && model.getIsFollowed()));
                    }

                    @Override
                    public void onFollowRequestSent() {
                        // Shown when the server accepts a follow request instead of following at
                        // once.
                        ToastUtils.showResText(com.ss.android.R.string.buzz_follow_private_accout_request_toast, 0);
                    }
                });
    }

    private void trackFollowEvent(Context context) {
        // The first report carries fields merged from the feed's event logger plus the card's
        // impression id. A second report, below, converts the event with the feed's EventParams.
        ArticleEvents.SubscribeSourceFollowEvent subscribeEvent = new ArticleEvents.SubscribeSourceFollowEvent();
        if(null != feedCallback) {
            subscribeEvent.combineEvent(feedCallback.getEventLogger());
        }

        if (model != null) {
            subscribeEvent.mSubscribeSourceId = String.valueOf(model.getMediaId());
        }

        if(null != model) {
            String impressionId = model.getImpressionId();
            // The impression id is added under "Impr ID" only when it is non-empty.
            if(!TextUtils.isEmpty(impressionId)) {
                Map<String, String> map = new LinkedHashMap<>(1);
                map.put("Impr ID", impressionId);
                subscribeEvent.combineMap(map);
            }
        }
        subscribeEvent.mSource = "recommend_card";
        // pageType 27 maps to "user_homepage"; every other value maps to "channel".
        if(pageType == 27) {
            subscribeEvent.mPosition = "user_homepage";
        } else {
            subscribeEvent.mPosition = "channel";
        }
        EventReporter.report(context, subscribeEvent);

        // report again with the event params
        EventParams params = feedCallback.getEventParamHelper();
        if(null != params) {
            if(null != model) {
                // These keys are written into the EventParams object the feed callback returns
                // before the converted event is reported.
                params.putLong("media_id", model.getMediaId());
            }
            params.putString("follow_source", subscribeEvent.mSource);
            if(!TextUtils.isEmpty(impressionId)) {
                params.putString("recommend_card_impr_id", impressionId);
            }
            EventReporter.report(BaseApplication.getInst(), subscribeEvent.toV3(params));
        }
    }

    public void updateFollowButton(boolean isfollowed) {
        followButton.setText(isfollowed ? com.ss.android.R.string.subscribe_following : com.ss.android.R.string.subscribe_follow);
        // Only pageType 27 and 28 change the background; other values keep the layout's own
        // background.
        switch (pageType) {
            case 27:
                followButton.setBackgroundResource(
                        isfollowed ? R.drawable.follow_btn_click_bg_venus : R.drawable.recommend_card_follow_btn_bg_venus);
                break;
            case 28:
                followButton.setBackgroundResource(
                        AppFeatureCheck.isEnabled() ? (isfollowed ? R.drawable.follow_btn_click_bg_venus
                                : R.drawable.recommend_card_follow_btn_bg_venus) : (isfollowed ? R.drawable.follow_btn_click_bg : R.drawable.bg_follow_btn));
                break;
        }
        followButton.setTextColor(isfollowed ?  ContextCompat.getColor(followButton.getContext(), com.ss.android.media.R.color.c2) : Color.WHITE);
        // Ends the busy state started by followUser.
        followButton.setEnabled(true);
        closeButton.setEnabled(true);
        progressView.setVisibility(View.GONE);
    }

    private void openProfile(Context context) {
        if (model == null) {
            return;
        }
        EventParams params = null;
        if(null != feedCallback) {
            params = feedCallback.getEventParamHelper();
        }
        // The impression id is attached only when params exist and the id from bind is non-empty.
        if(null != params && !TextUtils.isEmpty(impressionId)) {
            params.putString("recommend_card_impr_id", impressionId);
        }
        String fromPage = "channel";
        if(pageType == 27) {
            fromPage = "user_homepage";
        }
        MyProfileChecker.getInstance().openProfile(context, model.getMediaId(), model.getAvatarUrl(), model.getName(),
                        "recommend_card", fromPage, params);

    }

    /**
     * Starts the impression held by this holder on the given adapter; the adapter calls this on
     * each bind.
     */
    public void attachImpression(ImpressionRecyclerAdapter adapter) {
        adapter.startImpression(impression);
    }

    public void detachImpression(ImpressionRecyclerAdapter adapter) {
        adapter.endImpression(impression);
    }

    private SubscribeItem buildSubscribeModel() {
        // Returns null when no profile has been bound. Otherwise the item copies the profile's id,
        // name, avatar and description.
        if (model == null) {
            return null;
        }

        SubscribeItem subscribeModel = new SubscribeItem();
        subscribeModel.setDescription(model.getDescription());
        subscribeModel.setAvatarUrl(model.getAvatarUrl());
        subscribeModel.setType(0);
        subscribeModel.setId(model.getMediaId());
        subscribeModel.setName(model.getName());
        return subscribeModel;
    }

    private void loadRecommendations() {
        // -1 is sent when no profile is bound.
        long mediaId = model != null ? model.getMediaId() : -1L;
        RecommendFollowController.fetchRecommendFollow(mediaId)
                .subscribeOn(ThreadPoolUtils.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // On failure the followed card is removed instead of replaced.
                        adapter.removeItem(position);
                    }

                    @Override
                    public void onNext(Object o) {
                        this.handleRecommends((RecommendFollowModel) o);
                    }

                    public void handleRecommends(RecommendFollowModel recommendFollowModel) {
                        List<ProfileInfoModel> recommendList =
                                recommendFollowModel != null ? recommendFollowModel.getFollowRecommendsList() : null;
                        // Only the first recommendation is used. A null or empty list leaves the
                        // card in place with its updated button.
                        if (recommendList != null && recommendList.size() >= 1) {
                            adapter.replaceItem(position, recommendList.get(0));
                        }
                    }
                });
    }

    @Override
    public void onFollowStateChanged(long userId, boolean isFollow) {
        // Ignores events for other users, and events that arrive before bind or setAdapter has
        // run.
        if (model == null || adapter == null || model.getMediaId() != userId) {
            return;
        }
        model.setIsFollowed(isFollow);
        updateFollowButton(isFollow);
        // The rebind re-reads the follow state from the updated model, so it agrees with the
        // button set above.
        adapter.notifyItemChanged(position);
    }
}
