/*
 * Manages the recommended-accounts card that opens under the profile header's follow button after
 * a follow, and also answers hybrid-page bridge requests for recommendation and follow data.
 * Follow changes come in through the public onFollowChanged and updateFollowState.
 * updateFollowState records a pending result in isFollowing, isFollowed, userId and
 * isRecommendFollow, then either fetches recommendations and animates the card in or animates it
 * away. notifyFollowResult hands that pending result back to the follow button once, then resets
 * it; this happens at the start of the show or hide animation, or at once when no card can be
 * shown. bindHeader must run first because it supplies every view the animations touch, and
 * network work runs on a background scheduler with results handled on the Android main thread.
 */
package com.ss.android.application.app.nativeprofile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.app.nativeprofile.helper.FollowEventHelper;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderView;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.feed.FeedApi;
import com.ss.android.application.article.feed.breakingcard.follow.RecommendFollowCard;
import com.ss.android.application.social.ShareInfo2;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.nativeprofile.RecommendFollowModel;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.utils.AnimatorUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RecommendFollowController extends ThrottledClickListener {

    public static final String CLASS_NAME = "com.ss.android.application.app.nativeprofile.m";
    /**
     * Cubic Bezier easing applied to the show and hide animations; expand and collapse keep the
     * AnimatorSet's default easing.
     */
    private static final Interpolator ANIMATION_INTERPOLATOR = PathInterpolatorCompat.create(
            0.390f, 0.575f, 0.565f, 1.000f);

    /**
     * Full card height in dp (collapseRecommend converts it with dpToPx); every height animation
     * runs between 0 and a pixel value computed from it.
     */
    private int collapseHeight = 266;

    private NativeProfileHeaderView headerView;
    private ViewGroup followBtnGroup;
    private FollowButton followButton;
    private ViewStub recommendWrapperStub;
    private View followArrowLayout;
    private View followArrowView;
    private View recommendWrapperView;
    private RecyclerView recyclerView;
    private RecommendFollowCard recommendCardAdapter;
    private Context context;
    private FollowEventHelper helper;

    /**
     * These four fields hold the pending follow result until notifyFollowResult delivers it.
     */
    private boolean isFollowing = false;
    private boolean isFollowed = false;
    private boolean isRecommendFollow = false;
    /**
     * -1 means no result is pending, which turns notifyFollowResult into a no-op.
     */
    private long userId = -1;


    /**
     * The event params are wrapped in a FollowEventHelper, which is later handed to the
     * recommendation card adapter.
     */
    RecommendFollowController(Context context, EventParams eventParams) {
        super(0L);
        this.helper = new FollowEventHelper(eventParams);
        this.context = context;
    }


    /**
     * Caches the header's views; the stub stays uninflated until a card first needs showing.
     * Registering on the follow button gives that button a reference back to this controller.
     */
    public void bindHeader(NativeProfileHeaderView headerView) {
        this.headerView = headerView;
        followBtnGroup = this.headerView.getFollowBtnGroup();
        followButton = this.headerView.getFollowBtn();
        followArrowLayout = this.headerView.getFollowArrowLayout();
        followArrowView = this.headerView.getFollowArrowView();
        recommendWrapperStub = this.headerView.getRecommendWrapperLayoutViewStub();
        followButton.setRecommendFollowController(this);
    }

    /**
     * Returns a cold Observable whose subscribe call performs the blocking request, so the caller
     * picks the thread with subscribeOn. Exceptions from the request or from parsing reach
     * onError.
     */
    public static Observable<RecommendFollowModel> fetchRecommendFollow(final long followUserId) {
        final Map params = new HashMap<String, Object>();
        params.put("follow_user_id", followUserId);
        return Observable.create(new Observable.OnSubscribe<RecommendFollowModel>() {
            @Override
            public void call(Subscriber<? super RecommendFollowModel> subscriber) {
                try {
                    String response = FeedApi.getInstance().getFollowRecommendList(params);
                    ApiResponse<RecommendFollowModel> followResp = GsonProvider.getGson().fromJson(response,
                            new TypeToken<ApiResponse<RecommendFollowModel>>() {
                            }.getType());
                    // A response counts only when it parsed, its message equals success and it
                    // carries data; otherwise null is emitted instead of an error.
                    if (followResp == null || !"success".equals(followResp.message)
                            || followResp.getData() == null) {
                        subscriber.onNext(null);
                    } else {
                        subscriber.onNext(followResp.getData());
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }

        });
    }


    /**
     * The query doubles as the bridge callback name, and both requests use page type 34. Returns
     * true only for the two recognised queries, so a caller can try other handlers on false.
     */
    public static boolean handleSchemaAction(SchemaHandler schemaHandler,
                                             String authorID, String query, String jsbCallback) {
        if (TextUtils.equals(query, "RequestRecommendCard")) {
            sendRecommendRequest(schemaHandler, query, authorID, 34);
            return true;
        } else if (TextUtils.equals(query, "FollowInRecommendCard")) {
            sendFollowRequest(schemaHandler, query, authorID, 34);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same shape as fetchRecommendFollow, but keyed by to_user_id and page_type and sent to the
     * supplement endpoint; loadRecommendFollow uses it with page type 27.
     */
    private static Observable<RecommendFollowModel> fetchRecommendByUser(final long userId, final int pageType) {
        final Map params = new HashMap<String, Object>();
        params.put("to_user_id", userId);
        params.put("page_type", pageType);
        return Observable.create(new Observable.OnSubscribe<RecommendFollowModel>() {
            @Override
            public void call(Subscriber<? super RecommendFollowModel> subscriber) {
                try {
                    String response = FeedApi.getInstance().getFollowRecommendSupplementItem(params);
                    ApiResponse<RecommendFollowModel> followResp = GsonProvider.getGson().fromJson(response,
                            new TypeToken<ApiResponse<RecommendFollowModel>>() {
                            }.getType());
                    if (followResp == null || !"success".equals(followResp.message)
                            || followResp.getData() == null) {
                        subscriber.onNext(null);
                    } else {
                        subscriber.onNext(followResp.getData());
                    }

                } catch (Exception e) {
                    subscriber.onError(e);
                }

                subscriber.onCompleted();
            }

        });
    }

    /**
     * The user id stays a string here and is echoed back as key in the callback payload.
     */
    private static void sendRecommendRequest(final JsBridge bridge,
                                             final String callbackName, final String userId,
                                             final int pageType) {
        // This map is both the request body and, on failure, the payload sent back to the page.
        final Map params = new HashMap<String, Object>();
        params.put("to_user_id", userId);
        params.put("page_type", pageType);
        executeRecommendRequest(bridge, params, callbackName, userId);
    }

    private static void sendFollowRequest(final JsBridge bridge, final String callbackName,
                                          final String userId, final int pageType) {
        final Map params = new HashMap<String, Object>();
        params.put("follow_user_id", userId);
        params.put("page_type", pageType);
        executeFollowRequest(bridge, params, callbackName, userId);
    }

    /**
     * The raw response is passed on as JSON without checking its message, leaving the success
     * decision to createHybridCallback; text that is not valid JSON makes the JSONObject
     * constructor throw and routes to onError.
     */
    private static void executeRecommendRequest(final JsBridge bridge,
                                                final Map<String, Object> params,
                                                final String callbackName,
                                                final String userId) {
        Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                try {
                    String response = FeedApi.getInstance().getFollowRecommendSupplementItem(params);
                    subscriber.onNext(new JSONObject(response));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPoolUtils.getBackgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createHybridCallback(bridge, params, callbackName, userId));
    }

    /**
     * Same flow as executeRecommendRequest, but the request goes to the follow recommend list
     * endpoint with follow_user_id.
     */
    private static void executeFollowRequest(final JsBridge bridge,
                                             final Map<String, Object> params,
                                             final String callbackName, final String userId) {
        Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                try {
                    String response = FeedApi.getInstance().getFollowRecommendList(params);
                    subscriber.onNext(new JSONObject(response));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }

        }).subscribeOn(ThreadPoolUtils.getBackgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createHybridCallback(bridge, params, callbackName, userId));

    }

    /**
     * On success the server JSON gets key set to the user id and is forwarded unchanged otherwise.
     * On an error or a non-success message the request map itself is reused. For a recommend
     * request on user 42 the page then receives to_user_id 42, page_type 34, message fail and key
     * 42.
     */
    private static Subscriber<JSONObject> createHybridCallback(
            final JsBridge bridge, final Map<String, Object> params,
            final String callbackName, final String userId) {

        return new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                params.put("message", "fail");
                params.put("key", userId);
                bridge.sendEvent(callbackName, params);
            }

            @Override
            public void onNext(JSONObject response) {
                if (TextUtils.equals("success", response.optString("message"))) {
                    try {
                        response.put("key", userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bridge.sendEvent(callbackName, response);
                } else {
                    params.put("message", "fail");
                    params.put("key", userId);
                    bridge.sendEvent(callbackName, params);
                }
            }
        };
    }


    public static boolean isFollowEvent(String label, StatisticEvent event) {
        if ((TextUtils.equals(label, "Subscribe Source Follow"))) {
            return true;
        } else if ((TextUtils.equals(label, "Subscribe Source Unfollow"))) {
            return true;
        }
        return false;
    }

    /**
     * Whether the fetch fails or returns nothing, the pending follow result is still delivered
     * through notifyFollowResult, just without a card.
     */
    private void loadRecommendFollow(final long userId) {
        fetchRecommendByUser(userId, 27)
                .subscribeOn(ThreadPoolUtils.getBackgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendFollowModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyFollowResult();
                    }

                    @Override
                    public void onNext(RecommendFollowModel response) {
                        if (response != null) {
                            showRecommendCard(response, helper);
                        } else {
                            notifyFollowResult();
                        }
                    }
                });
    }


    private void showRecommendCard(RecommendFollowModel recommendFollowModel,
                                   FollowEventHelper followHelper) {
        // Without the arrow layout there is nowhere to show a card, so the result is delivered at
        // once and nothing animates.
        if (followArrowLayout == null) {
            Logger.b("No View !");
            notifyFollowResult();
            return;
        }
        if (recommendCardAdapter == null) {
            recommendCardAdapter = new RecommendFollowCard(context, followHelper);
        }
        // A ViewStub can be inflated only once, so the wrapper is kept after the first inflation
        // and later calls just rebind data.
        if (recommendWrapperView == null) {
            recommendWrapperView = recommendWrapperStub.inflate();
            recommendCardAdapter.bindView(recommendWrapperView);
            recyclerView = recommendWrapperView.findViewById(R.id.multi_item_recycleview);
        }

        // Arrow taps reach onThrottledClick, which toggles between expand and collapse.
        followArrowLayout.setOnClickListener(this);
        recommendCardAdapter.bindData(recommendFollowModel);
        animateShow();
    }


    /**
     * Returns when the card is already visible, so a second expand cannot restart the animation.
     */
    private void expandRecommend() {
        if (recommendWrapperView == null || followArrowView == null ||
                recommendWrapperView.getVisibility() == View.VISIBLE) {
            return;
        }

        // The arrow turns from 180 to 0 degrees while the card grows from 0, so 0 degrees marks
        // the expanded state.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                /* 展开箭头旋转动画 */
                AnimatorUtils.createRotationAnimator(followArrowView,
                        180f,
                        0f),
                /* 展开推荐动画 */
                createHeightAnimator(0, (int) UIUtils.a(context, (float) collapseHeight)));

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the growing height is drawn; the list is refreshed
                // at the end so items lay out at the final height.
                ViewUtils.setVisibility(recommendWrapperView, View.VISIBLE);
                ViewUtils.setVisibility(followArrowLayout, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.setVisibility(recommendWrapperView, View.VISIBLE);
                if (recyclerView != null) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        animatorSet.setDuration(250);
        animatorSet.start();
    }


    /**
     * Mirror of expandRecommend: the arrow turns to 180 degrees and the height shrinks to 0.
     */
    private void collapseRecommend() {
        if (recommendWrapperView == null || followArrowView == null ||
                recommendWrapperView.getVisibility() == View.GONE) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                /* 收起箭头旋转动画 */
                AnimatorUtils.createRotationAnimator(followArrowView,
                        0f,
                        180f),
                /* 收起推荐动画 */
                createHeightAnimator((int) ViewUtils.dpToPx(context, collapseHeight), 0));

        // GONE is set only at the end so the shrink stays visible while it runs.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtils.setVisibility(recommendWrapperView, View.GONE);
            }
        });

        animatorSet.setDuration(250);
        animatorSet.start();
    }

    /**
     * Plays three animations together over 250 ms: the follow group moves by a small offset
     * computed from -8, the arrow bar fades in and the card grows from 0 to full height.
     */
    private void animateShow() {
        // Any missing view means no card can show, so the result is delivered at once.
        if (recommendWrapperView == null || followArrowView == null || followArrowLayout == null) {
            notifyFollowResult();
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        Animator translationAnimation = AnimatorUtils.createTranslationAnimator(followBtnGroup, 0, (int) UIUtils.a(context, -8f));
        Animator followArrowLayoutAlphaAnimation = AnimatorUtils.createAlphaAnimator(followArrowLayout, 0f, 1f);
        Animator stickyViewAnimation = createHeightAnimator(0,
                (int) UIUtils.a(context, (float) collapseHeight));

        animatorSet.playTogether(
                /* 关注上移动画 */
                translationAnimation,
                /* 小白条出现动画 */
                followArrowLayoutAlphaAnimation,
                /* 展开白条动画 */
                stickyViewAnimation);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The pending follow result is delivered as the card starts to appear, not when
                // the animation ends.
                recommendWrapperView.setVisibility(View.VISIBLE);
                followArrowLayout.setVisibility(View.VISIBLE);
                notifyFollowResult();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recommendWrapperView.setVisibility(View.VISIBLE);
                if (recyclerView != null) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        animatorSet.setDuration(250);
        animatorSet.setInterpolator(ANIMATION_INTERPOLATOR);
        animatorSet.start();
    }

    /**
     * @param skipNotify true表示不回调通知
     */
    private void hideRecommend(boolean skipNotify) {
        // When the card was never inflated or is already fully hidden, there is nothing to
        // animate, so only the notification runs, unless it is skipped.
        if (recommendWrapperView == null || followArrowLayout == null ||
                (recommendWrapperView.getVisibility() == View.GONE &&
                        followArrowLayout.getVisibility() == View.GONE)) {
            if (!skipNotify) {
                notifyFollowResult();
            }
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        Animator followBtnGroupAnimator = AnimatorUtils.createTranslationAnimator(followBtnGroup,
                (int) UIUtils.a(context, -8f),
                0);
        Animator hideRecommendAnimator = createHeightAnimator(
                (int) UIUtils.a(context, (float) collapseHeight), 0);
        Animator followArrowLayoutAlphaAnimation = AnimatorUtils.createAlphaAnimator(followArrowLayout, 1f, 0f);

        // Reverses animateShow: the group moves back to 0, the arrow bar fades out and the card
        // shrinks to 0.
        animatorSet.playTogether(
                /* 关注下移 */
                followBtnGroupAnimator,
                /* 小白条消失动画 */
                followArrowLayoutAlphaAnimation,
                /* 收起白条*/
                hideRecommendAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The arrow is reset to 0 degrees, the expanded orientation, because animateShow
                // does not rotate it when the card next appears.
                followArrowView.setRotation(0f);
                ViewUtils.setVisibility(recommendWrapperView, View.GONE);
                ViewUtils.setVisibility(followArrowLayout, View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // onFollowChanged passes true when it closes the card after an unfollow;
                // updateFollowState passes false.
                if (!skipNotify) {
                    notifyFollowResult();
                }
            }
        });

        animatorSet.setDuration(250);
        animatorSet.setInterpolator(ANIMATION_INTERPOLATOR);
        animatorSet.start();
    }

    /**
     * Each frame writes the animated int into the wrapper's layout height; recommendWrapperView
     * must be non-null while it runs, which every caller checks first.
     */
    private Animator createHeightAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = recommendWrapperView.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                recommendWrapperView.setLayoutParams(params);
            }
        });
        return animator;
    }

    /**
     * Does nothing until showRecommendCard has inflated the wrapper.
     */
    private void toggleRecommend() {
        if (recommendWrapperView != null) {
            if (recommendWrapperView.getVisibility() == View.VISIBLE) {
                collapseRecommend();
            } else {
                expandRecommend();
            }
        }
    }

    @Override
    public void onThrottledClick(View v) {
        if (v.getId() == R.id.follow_arrow_layout) {
            toggleRecommend();
        }
    }

    /**
     * isRecommendFollow is left as is; every updateFollowState and onFollowChanged call sets it
     * again.
     */
    private void resetState() {
        isFollowing = false;
        isFollowed = false;
        userId = -1;
    }

    /**
     * Delivers the recorded result and resets it. Because userId returns to -1, later calls do
     * nothing until the next updateFollowState; after updateFollowState(true, false, 42, false),
     * user 42's result is reported once, either at the start of the hide animation or at once if
     * the card is already gone.
     */
    private void notifyFollowResult() {
        if (followButton != null && userId != -1) {
            followButton.onFollowResult(isFollowing, isFollowed, userId, isRecommendFollow);
            resetState();
        }
    }

    /**
     * The result is recorded first so whichever path runs can report it later.
     */
    public void updateFollowState(boolean isFollowing, boolean isFollowed,
                                  long userId, boolean isRecommendFollow) {
        this.isFollowing = isFollowing;
        this.isFollowed = isFollowed;
        this.userId = userId;
        this.isRecommendFollow = isRecommendFollow;

        // A follow with a bound header and button either loads recommendations (isRecommendFollow
        // true) or hides the card (false); anything else, such as an unfollow, reports straight
        // back.
        if (followButton != null && isFollowing && this.headerView != null) {
            if (isRecommendFollow) {
                loadRecommendFollow(userId);
            } else {
                hideRecommend(false);
            }
        } else {
            notifyFollowResult();
        }

    }

    /**
     * Returns when either button is missing or the header's button has no status.
     */
    public void onFollowChanged(FollowButton followButton,
                                long updateTime, boolean isFollowed) {
        if (this.followButton == null || followButton == null ||
                this.followButton.getStatus() == null) {
            return;
        }
        ShareInfo2 shareInfo2 = this.followButton.getStatus();
        // The header button's status keeps the profile user id in updateTime, so a match means the
        // change concerns this profile. isFollowed then becomes both isRecommendFollow and the
        // status's isLocal, and an unfollow closes the card without reporting.
        if (shareInfo2.updateTime == updateTime) {
            userId = updateTime;
            isRecommendFollow = isFollowed;
            shareInfo2.isLocal = isFollowed;
            if (!isFollowed) {
                hideRecommend(true);
            }
        }
        // The change is forwarded to the button that was passed in, whether or not the ids
        // matched.
        followButton.onFollowStatusChanged(updateTime, isFollowed);
    }

    /**
     * Compares references against the header's follow button stored by bindHeader.
     */
    public boolean isFollowButton(FollowButton followBtn) {
        return followBtn == followButton;
    }


}
