/*
 * Drives a post-video ad. bindAd is fed playback progress; it requests a new ad once enough of a
 * long enough video has played, preloads ad material past a per-ad threshold and, near the end,
 * may show a prediction toolbar. bindAdWithEvent builds a DetailCommonAdView for the ad held in
 * adData. It either adds the view directly or fades it in behind a black transition overlay. Once
 * the view is shown it starts either a timed AdCountdown or the ad's own video playback. The
 * shownOnce, thresholdReached and transitionShown flags make those steps one-shot per presenter.
 */
package com.ss.android.application.article.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.ss.android.ad.provider.AdProviders;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.article.ad.config.AdLoader;
import com.ss.android.application.article.ad.config.AdManager;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.EmbeddedAd;
import com.ss.android.application.article.ad.model.InhouseAdModel;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.ad.view.compound.DetailCommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.feed.statistics.FeedStatisticsJson;
import com.ss.android.application.article.video.AdPredictionTextView;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AdViewPresenter implements AdViewController {
    private static final String TAG = "d";
    private DetailCommonAdView adView;
    private Context context;

    /**
     * Total display time in milliseconds, set once per bind. For a video ad it is the video
     * length, otherwise the ad's display timeout.
     */
    private long totalDisplayTime;
    /**
     * Remaining display time in milliseconds as last reported through setDisplayTime. The close
     * handler subtracts it from totalDisplayTime to get the elapsed time.
     */
    private long displayTime;
    /**
     * Set once the preload threshold is crossed, so the ad video preload runs at most once.
     */
    private boolean thresholdReached;
    private View toolBar;
    /**
     * Set on the first prediction-toolbar attempt, whether or not the toolbar ends up shown.
     */
    private boolean shownOnce;
    private AdCountdown countdown;
    /**
     * Set when the fade-in transition starts. After that, further binds and the prediction toolbar
     * are refused.
     */
    private boolean transitionShown;

    public AdViewPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void bindAdWithEvent(final ViewGroup group, AdData adData, EventParams eventParams) {
        if (group == null || adData == null || transitionShown) {
            return;
        }
        // Only one ad view is ever bound per presenter; once adView exists, later calls return
        // here.
        if (adView != null || !adData.isAvailable()) {
            return;
        }
        final EventParams eventHelper = new EventParams(eventParams, AdViewPresenter.class.getName());
        EmbeddedAd ad = adData.getAd();
        if (ad == null) {
            return;
        }
        long total = 0L;
        adView = new DetailCommonAdView(context, this);
        adView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes elapsed time: with a 5000 ms total and 3000 ms left, onCloseClicked
                // receives 2000.
                adView.onCloseClicked(totalDisplayTime - displayTime);
                stopCountdown();
            }
        });
        // This reporter only supplies the event params; reportEvent is a no-op.
        StatisticEventReporter reporter = new StatisticEventReporter() {
            @Override
            public EventParams getEventParamHelper() {
                return eventHelper;
            }

            @Override
            public void reportEvent(StatisticEvent event, Article article, Map<String, Object> contextMap) {
                // do nothing
            }
        };
        boolean success = adView.bind(ad, reporter, null, false);
        // The prediction toolbar is hidden before the bind result is checked, so it goes away even
        // when binding fails.
        showToolBar(group, false);
        Logger.debug(TAG, "tryShowAd, success-->" + success);
        if (!success) {
            return;
        }
        // A trackable video ad runs for its video length (a 15 s video gives 15000 ms) and uses
        // the player instead of a countdown. Any other ad uses displayTimeout and an AdCountdown.
        if (ArticleAd.isTtAdTrackable(ad)) {
            total += ad.getVideoInfo().mDuration * 1000;
        } else {
            total += ad.displayTimeout;
            countdown = new AdCountdown(total);
        }
        setTotalDisplayTime(total);
        // Swiping is allowed for trackable video ads, and for in-house TT ads whose local style is
        // 1.
        boolean supportSwipe = ArticleAd.isTtAdTrackable(ad) ||
                (ArticleAd.isTtAd(ad) && ad.getBaseAd() instanceof InhouseAdModel
                        && ((InhouseAdModel) ad.getBaseAd()).getLocalStyle() == 1);
        adView.setSwipeEnabled(supportSwipe);
        // Only ads that are not TT ads get the fade-in transition; TT ads are added directly.
        final boolean showInline = !ArticleAd.isTtAd(ad);
        showAdView(group, ad, adView, showInline);
    }

    private void setTotalDisplayTime(long total) {
        totalDisplayTime = total;
        Logger.debug(TAG, "setTotalDisplayTime, total-->" + totalDisplayTime);
        // The integer division drops the fraction, so 5500 ms shows as 5 seconds.
        adView.setCountdownSeconds(total / 1000);
    }

    /**
     * Shows the adView, with a fade-in transition when shown inline.
     *
     * @param group The root {@link ViewGroup} that contains the adView.
     * @param ad    The adView model.
     */
    private void showAdView(ViewGroup group, EmbeddedAd ad, final CommonAdView adView, boolean showInline) {
        if (showInline) {
            showWithTransition(group, ad, adView);
        } else {
            addAdToGroup(group, adView);
        }
    }

    private void addAdToGroup(final ViewGroup group, final CommonAdView adView) {
        addViewToGroup(group, adView);
        onAdShown(adView, group);
    }

    private void showWithTransition(final ViewGroup group, EmbeddedAd ad, final CommonAdView adView) {
        transitionShown = true;
        // Reuses an existing transition overlay in the group if one is found by id; otherwise it
        // creates a black one.
        View adTransition = group.findViewById(R.id.post_video_ad_transition);
        if (adTransition == null) {
            adTransition = new View(context);
            adTransition.setBackgroundColor(context.getResources().getColor(com.ss.android.media.R.color.black));
            adTransition.setId(R.id.post_video_ad_transition);
            addViewToGroup(group, adTransition);
        }
        if (ad.getCoverUrl() != null) {
            // Starts loading the cover image during the transition so it is ready when the ad
            // appears.
            GlideImageLoader.preload(context, ad.getCoverUrl());
        }

        // Adds the ad at the group's current height, fades it in over 400 ms, and only then calls
        // onAdShown.
        final Runnable addAd = new Runnable() {
            @Override
            public void run() {
                // Add ad view to view tree.
                group.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, group.getHeight()));
                Animator showAnimation = ObjectAnimator.ofFloat(adView, "alpha", 0f, 1.f)
                        .setDuration(400);
                showAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        onAdShown(adView, group);
                    }
                });
                showAnimation.start();
            }
        };
        // The black overlay fades in over 500 ms and the ad is added 200 ms after that, so the ad
        // is fully visible about 1100 ms after the start.
        Animator transition = ObjectAnimator.ofFloat(adTransition, "alpha", 0f, 1.f)
                .setDuration(500);
        transition.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                group.postDelayed(addAd, 200);
            }
        });
        transition.start();
    }

    private void addViewToGroup(ViewGroup group, View targetView) {
        group.addView(targetView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, group.getHeight()));
    }

    /**
     * Marks the ad as shown and visible, then removes the transition overlay. It starts the
     * countdown for timed ads; countdown is null for video ads, which start playing instead.
     */
    private void onAdShown(final CommonAdView adView, final ViewGroup group) {
        Logger.debug(TAG, "afterAdShow");
        adView.onShown();
        adView.onVisible();
        View adTransition = group.findViewById(R.id.post_video_ad_transition);
        if (adTransition != null) {
            group.removeView(adTransition);
        }
        if (countdown != null) {
            countdown.start();
        } else {
            // Posting defers startPlay until after the view's pending work in the current message
            // queue.
            AdViewPresenter.this.adView.post(new Runnable() {
                @Override
                public void run() {
                    AdViewPresenter.this.adView.startPlay();
                }
            });
        }
    }

    @Override
    public void bindAd(final ViewGroup container, AdData adData, long banDuration, long remainingDuration, Article article) {
        if (container == null || adData == null || article == null) {
            return;
        }
        if (!adData.isAvailable()) {
            return;
        }
        // Requests a fresh ad when the video is at least the configured minimum length in seconds
        // and the played share exceeds the configured percent. With a 30 s minimum and 50 percent,
        // a 60000 ms video requests once banDuration passes 30000. Every call that meets this
        // condition calls requestAd.
        if (remainingDuration >= AdManager.getInstance().adPostPatchMinVideoLength.getValue() * 1000 &&
                banDuration > (remainingDuration * AdManager.getInstance().adPostPatchLoadAdOpportunity.getValue() / 100)) {
            requestAd(article.mItemId, article.mGroupId, adData);
        }
        // Preloads once, when the played share passes the ad's own percent. With 80 percent of
        // 100000 ms, preloading fires once banDuration passes 80000; a percent of 0 or less
        // disables it.
        if (!thresholdReached && banDuration > 0 && banDuration < remainingDuration) {
            //预加载ad素材
            EmbeddedAd ad = adData.getAd();
            if (ad != null) {
                int percent = ad.playedPercentToPreloadEmbed;
                if (percent > 0 && banDuration > (remainingDuration * percent / 100)) {
                    thresholdReached = true;
                    AdLoader.getInstance(context).preloadVideoLargeAds();
                }
            }
        }
        maybeShowToolBar(container, adData, banDuration, remainingDuration, article);
    }

    @Override
    public void dismiss() {
        // Stops the ad's timing and removes the toolbar; the ad view itself stays in its
        // container.
        stopCountdown();
        removeFromParent(toolBar);
    }

    private void stopCountdown() {
        if (adView != null) {
            adView.stop();
        }
        if (countdown != null) {
            countdown.cancel();
        }
    }

    private void maybeShowToolBar(ViewGroup container, AdData adData, long banDuration, long remainingDuration, Article article) {
        EmbeddedAd ad = adData.getAd();
        // A predictDuration of 0 or less disables the toolbar.
        if (article == null || ad == null || ad.predictDuration <= 0) {
            return;
        }
        if (shownOnce || transitionShown) {
            return;
        }
        // Proceeds only when the time left is at most predictDuration. For example, 60000 total
        // minus 50000 played leaves 10000, which passes a predictDuration of 10000.
        if (remainingDuration - banDuration > ad.predictDuration) {
            return;
        }
        int result = AdLoader.getInstance(BaseApplication.getInstance2()).loadAd(ad);
        // Set before the result is checked, so a failed or TT-provider load still uses up the
        // single attempt.
        shownOnce = true;
        // A result of -1, or one from a TT provider, shows no toolbar.
        if (result == -1 || AdProviders.isTTProvider(result)) {
            return;
        }
        showToolBar(container, true);
    }

    private void ensureToolBar() {
        // The toolbar is created lazily and then reused across show and hide.
        if (toolBar == null) {
            toolBar = new AdPredictionTextView(context);
        }
    }

    /**
     * Shows or hides the toolbar.
     * @param container The root {@link ViewGroup} that holds the toolbar.
     */
    private void showToolBar(ViewGroup container, boolean show) {
        if (container == null) {
            return;
        }
        ensureToolBar();
        if (show) {
            // Returns early when the toolbar is already visible and attached, so the fade does not
            // restart.
            if (toolBar.getVisibility() == View.VISIBLE && toolBar.getParent() != null) {
                return;
            }
            if (toolBar.getParent() == null) {
                // The bottom margin equals the video tool bar height, so the toolbar sits above
                // the player controls.
                int bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.video_tool_bar_height);
                // A RelativeLayout container gets a FrameLayout wrapper aligned bottom-right and
                // padded at the bottom. Any other container gets FrameLayout params with
                // bottom-right gravity and a bottom margin.
                if (container instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    FrameLayout parent = new FrameLayout(context);
                    parent.setPadding(0, 0, 0, bottomMargin);
                    container.addView(parent, params);
                    parent.addView(toolBar);
                } else {
                    FrameLayout.LayoutParams tips = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tips.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    tips.bottomMargin = bottomMargin;
                    container.addView(toolBar, tips);
                }
            }
            toolBar.setVisibility(View.VISIBLE);
            Animator animator = ObjectAnimator.ofFloat(toolBar, "alpha", 0f, 1f).setDuration(500);
            animator.start();
        } else {
            toolBar.setVisibility(View.GONE);
            removeFromParent(toolBar);
        }
    }

    /**
     * Detaches the view only when it has a ViewGroup parent; a null view is ignored.
     */
    private void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void requestAd(final long itemId, final long gid, final AdData adData) {
        // Skips the request when the current ad has already been shown.
        if (adData == null || adData.isShown()) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("ad_from", adData.getAdFrom());
        params.put("gaid", AppLog.getGaid());
        params.put("version_code", 741);
        params.put("item_id", itemId);
        params.put("group_id", gid);
        // Clears adData before the network call, so it holds no ad until the new response arrives.
        adData.reset();

        // Runs the request on the IO scheduler and delivers results on the main thread.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber<? super EmbeddedAd> subscriber = (Subscriber<? super EmbeddedAd>) o;
                try {
                    JsonObject postBody = FeedStatisticsJson.postPatchStatisticsJson();
                    String response = FeedApi.getInstance().getPostVideoAd(params, postBody);
                    JSONObject jsonObject = new JSONObject(response);
                    if (AbsApiThread.isApiSuccess(jsonObject)) {
                        // Only the first entry of ad_item is parsed; an empty or missing list
                        // produces no ad.
                        JSONArray ads = jsonObject.optJSONObject("data").optJSONArray("ad_item");
                        if (ads != null && ads.length() > 0) {
                            EmbeddedAd ad = new EmbeddedAd();
                            ad.parseFromJson(null, ads.getJSONObject(0), true, true);
                            subscriber.onNext(ad);
                            subscriber.onCompleted();
                        }
                    }
                    Logger.debug(TAG, "response-->" + response);
                } catch (Exception e) {
                    // Network and JSON failures reach onError, which only logs them.
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        Logger.debug(TAG, "onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "onError, e-->" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAd((EmbeddedAd) o);
                    }

                    public void handleAd(EmbeddedAd ad) {
                        Logger.debug(TAG, "onNext, ad-->" + ad);
                        // Runs on the main thread and stores the parsed ad back into adData for
                        // later binds.
                        adData.setAd(ad);
                    }
                });
    }

    @Override
    public void resume() {
        // Both lifecycle calls forward to the ad view only once it has been created.
        if (adView != null) {
            adView.onResume();
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void setDisplayTime(long duration) {
        displayTime = duration;
        Logger.debug(TAG, "onDisplayTimeChange, duration-->" + displayTime);
    }

    /**
     * Ticks every 1000 ms. remainingSeconds only ever decreases: a tick reporting 4987 ms sets it
     * to 4, which becomes both the countdown shown on the view and a displayTime of 4000.
     */
    class AdCountdown extends CountDownTimer {
        private long remainingSeconds;

        public AdCountdown(long millisInFuture) {
            super(millisInFuture, 1000);
            remainingSeconds = millisInFuture / 1000;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.debug(TAG, "onTick, time-->" + millisUntilFinished);
            if (remainingSeconds > millisUntilFinished / 1000) {
                remainingSeconds = millisUntilFinished / 1000;
            }
            // At zero the tick makes no update and leaves the end to onFinish.
            if (remainingSeconds <= 0) {
                return;
            }
            if (adView != null) {
                adView.setCountdownSeconds(remainingSeconds);
            }
            setDisplayTime(remainingSeconds * 1000);
        }

        @Override
        public void onFinish() {
            // Stops the ad view and cancels this timer, then tells the view the countdown is over.
            stopCountdown();
            if (adView != null) {
                adView.onCountdownFinished();
            }
        }
    }
}
