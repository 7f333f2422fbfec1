package com.ss.android.application.article.article;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.view.ThumbAnimationView;
import com.ss.android.application.article.detail.DetailModel;
import com.ss.android.buzz.model.ViewTimeRecord;
import com.ss.android.uilib.base.DetailActionItemView;

import org.greenrobot.eventbus.EventBus;

/**
 * A utility to update "digg" statue of an article.
 */
public class ArticleDiggHelper {
    // Arguments:
    private boolean showEmptyText;
    private Article article;
    private DetailModel detailState;
    private View diggView;
    private View diggCountView;
    private View buryView;
    private View buryCountView;
    private View commentView;
    private BatchActionHelper batchActionHelper;

    private final ThumbAnimationView plusOneAnimator;

    /**
     * Construct with context.
     * @param context Must be a context. It should be used as a UI Context.
     */
    public ArticleDiggHelper(Context context) {
        plusOneAnimator = new ThumbAnimationView(context);
    }

    /**
     * Bind views with values.
     *
     * @param diggView           (Optional) diggView with action and count
     * @param buryView           (Optional) buryView with action and count
     * @param commentView        (Optional) comment button with only action
     *
     * @see #setViews(View, TextView, View, TextView, View) a method with more arguments
     */
    public void bindViews(DetailActionItemView diggView, DetailActionItemView buryView, View commentView) {
        setViews(diggView, null, buryView, null, commentView);
    }

    /**
     * Bind views with values.
     * Any view in the argument can be null.
     * If diggCountView/buryCountView is null, the corresponding diggView/buryView will be used to show value.
     * @param diggView           (Optional) diggView with only action state
     * @param diggCountView      (Optional) a text view with diggCount
     * @param buryView           (Optional) buryView with only action state
     * @param buryCountView      (Optional) a text view with buryCount
     * @param commentView        (Optional) comment button with only action
     *
     * @see #bindViews(DetailActionItemView, DetailActionItemView, View) a simplified method
     */
    public void setViews(View diggView, TextView diggCountView,
        View buryView, TextView buryCountView,
        View commentView) {
        this.diggView = diggView;
        // With no separate count view, the action view also gets the count text, so renderViews
        // writes both selection and text to the same view.
        this.diggCountView = (diggCountView != null)? diggCountView: this.diggView;
        this.buryView = buryView;
        this.buryCountView = (buryCountView != null)? buryCountView: this.buryView;
        this.commentView = commentView;
    }

    /**
     * Show default text instead of a zero count.
     * @param show Show default text if no value.
     */
    public void setShowEmptyText(boolean show) {
        showEmptyText = show;
    }

    /**
     * It is a source of article information.
     * It will be changed (digg/bury value changed) after calling {@link #toggleDigg} or {@link #toggleBury}.
     *
     * @param a An article
     */
    public void setArticle(Article a) {
        article = a;
    }

    /**
     * Optional item. After toggling digg or bury, the values will be synced to detailState.
     *
     * @param detailState A state object
     */
    public void setDetailState(DetailModel detailState) {
        this.detailState = detailState;
    }

    /**
     * Digg and bury changes will be sent through this helper.
     * @param batchActionHelper A helper
     * @see BatchActionHelper
     */
    public void setBatchActionHelper(BatchActionHelper batchActionHelper) {
        this.batchActionHelper = batchActionHelper;
    }

    /**
     * Toggle digg.
     * @param fromUser Whether the action comes from a user action.
     * @param needRealToggle If true and the article is already digg-ed, the digg is cancelled and views are updated first.
     * @return If the toggle is successful.
     */
    public boolean toggleDigg(boolean fromUser, boolean needRealToggle) {
        // Fields are read once into locals, and the rest of the method works on these.
        DetailModel detailState = this.detailState;
        Article article = this.article;
        if (article == null) return false;

        boolean needCancelDigg = false;
        // With needRealToggle on a digged article, the digg is removed and rendered without
        // animation, then the block below diggs again. The count goes 5 -> 4 -> 5 and the net
        // state is unchanged.
        if (needRealToggle && article.mUserDigg) {
            // cancel the existing digg first and update views without animation.
            // DO NOT early return here.

            needCancelDigg = true;

            article.mUserDigg = false;
            // Counts are clamped at zero, so cancelling on a zero count stays at 0.
            article.mDiggCount = Math.max(0, article.mDiggCount - 1);

            updateViews(false/* no need for animation */);
        }

        if (article.mUserDigg) {
            // already digg-ed, cancel digg
            article.mDiggCount = Math.max(0, article.mDiggCount - 1);

            article.mUserDigg = false;
        } else {
            // digg locally
            article.mDiggCount++;

            article.mUserDigg = true;
            // Digg and bury exclude each other: digging drops an existing bury and reports
            // cancel-bury (22) before the digg action.
            if (article.mUserBury) {
                article.mBuryCount = Math.max(0, article.mBuryCount - 1);
                article.mUserBury = false;

                notifyBatchAction(false, article, false);
            }
        }

        // update the detailState with new data
        if (detailState != null) {
            // detailState is overwritten after every toggle; renderViews reads it only when no
            // article is set.
            detailState.diggCount = article.mDiggCount;
            detailState.isVideo = article.mUserDigg;
            detailState.isDeleted = article.mUserBury;
            detailState.buryCount = article.mBuryCount;
        }

        // Animation runs only for user actions, and the plus-one effect is also off on the re-digg
        // path from needRealToggle.
        renderViews(fromUser, fromUser && !needCancelDigg);

        // On the re-digg path the net digg state is unchanged, so no digg action is sent.
        if (!needCancelDigg) {
            notifyBatchAction(true, article, article.mUserDigg);
        }

        // The thumb animation shows over the comment view only for a user digg (not an undigg),
        // and only when the app flag enables it.
        if (fromUser && article.mUserDigg && this.commentView != null && AppData.getInstance().isEnable430LikeAnim()) {
            plusOneAnimator.showAt(this.commentView);
        }

        // broadcast the new digg/bury state
        EventBus.getDefault().postSticky(new ViewTimeRecord.ExtendedRecord(article.mGroupId,
            article.mItemId, article.mUserDigg, article.mDiggCount,
            article.mUserBury, article.mBuryCount, true));

        // Returns false only when no article is set; views and listeners are then untouched.
        return true;
    }

    /**
     * Toggle bury.
     * @param batchUpdatePriority Whether the views are updated with animation.
     * @return If this method toggled bury successfully.
     */
    public boolean toggleBury(boolean batchUpdatePriority) {
        // Same flow as toggleDigg without the forced re-toggle. Burying a digged article reports
        // cancel-digg (21) first, then the bury action.
        DetailModel detailState = this.detailState;
        Article article = this.article;
        if (article == null) return false;

        if (article.mUserBury) {
            // already bury-ed, cancel bury
            article.mBuryCount = Math.max(0, article.mBuryCount - 1);

            article.mUserBury = false;
        } else {
            // bury locally
            article.mBuryCount++;

            article.mUserBury = true;

            if (article.mUserDigg) {
                article.mUserDigg = false;

                article.mDiggCount = Math.max(0, article.mDiggCount - 1);

                notifyBatchAction(true, article, false);
            }
        }

        // update the detailState with new data
        if (detailState != null) {
            detailState.diggCount = article.mDiggCount;
            detailState.isVideo = article.mUserDigg;
            detailState.isDeleted = article.mUserBury;
            detailState.buryCount = article.mBuryCount;
        }

        // Always sent, after any cancel-digg above. For example, burying a digged article sends 21
        // then 2.
        notifyBatchAction(false, article, article.mUserBury);

        // batchUpdatePriority only decides whether the views animate.
        updateViews(batchUpdatePriority);

        // broadcast the new digg/bury state
        EventBus.getDefault().postSticky(new ViewTimeRecord.ExtendedRecord(article.mGroupId,
            article.mItemId, article.mUserDigg, article.mDiggCount,
            article.mUserBury, article.mBuryCount, true));

        return true;
    }

    private void notifyBatchAction(boolean isDigg, Article article, boolean selected) {
        if (article == null) {
            return;
        }

        // 1: digg, 21: cancel digg, 2: bury, 22: cancel bury
        int type = isDigg ? (selected ? 1 : 21)
                : (selected ? 2 : 22);

        // batchActionHelper must be set before any toggle, since it is dereferenced here. Example:
        // isDigg true, selected false gives 21.
        batchActionHelper.sendAction(type, article);
    }

    /** update all views to sync with state. */
    public void updateViews(boolean withAnimation) {
        // update all views
        renderViews(withAnimation, withAnimation);
    }

    /** update all views to sync with state. */
    public void renderViews(final boolean withAnimation, final boolean allowPlusOne) {
        boolean diggState;
        String diggText;
        boolean buryState;
        String buryText;

        int resId;
        Context context;
        // Context comes from the first bound view. With no view bound, nothing is rendered.
        if (diggView != null) {
            context = diggView.getContext();
        } else if (buryView != null) {
            context = buryView.getContext();
        } else if (diggCountView != null) {
            context = diggCountView.getContext();
        } else if (buryCountView != null) {
            context = buryCountView.getContext();
        } else {
            return;
        }

        // Source order: article first, then detailState, then zero counts with nothing selected.
        Article article = this.article;
        if (article != null)  {
            diggState = article.mUserDigg;
            // With showEmptyText, a count of 0 or less shows the placeholder string instead of a
            // formatted zero.
            if (article.mDiggCount > 0 || !showEmptyText) {
                diggText =  ArticleUtils.formatCount(context, article.mDiggCount);
            } else {
                resId = R.string.action_forall_digg_empty;
                diggText = context.getString(resId);
            }

            buryState = article.mUserBury;
            if (article.mBuryCount > 0 || !showEmptyText) {
                buryText = ArticleUtils.formatCount(context, article.mBuryCount);
            } else {
                resId = R.string.action_forall_bury_empty;
                buryText = context.getString(resId);
            }
        } else if (detailState != null) {
            diggState = detailState.isVideo;
            if (detailState.diggCount > 0 || !showEmptyText) {
                diggText =  ArticleUtils.formatCount(context, detailState.diggCount);
            } else {
                resId = R.string.action_forall_digg_empty;
                diggText = context.getString(resId);
            }

            buryState = detailState.isDeleted;
            if (detailState.buryCount > 0 || !showEmptyText) {
                buryText = ArticleUtils.formatCount(context, detailState.buryCount);
            } else {
                resId = R.string.action_forall_bury_empty;
                buryText = context.getString(resId);
            }
        } else {
            diggState = buryState = false;

            if (showEmptyText) {
                resId = R.string.action_forall_digg_empty;
                diggText = context.getString(resId);
            } else {
                diggText = ArticleUtils.formatCount(context, 0);
            }

            if (showEmptyText) {
                resId = R.string.action_forall_bury_empty;
                buryText = context.getString(resId);
            } else {
                buryText = ArticleUtils.formatCount(context, 0);
            }
        }

        // Selection is changed only when it differs, so repeated renders don't replay the
        // animation.
        if (diggView != null && diggState != diggView.isSelected()) {
            if (diggView instanceof DetailActionItemView) {
                // The plus-one flag is overridden for this one call and then restored, so the view
                // keeps its own setting. Animation also needs the view to be shown.
                boolean curForceDisablePlusOne = ((DetailActionItemView) diggView).isForceDisablePlusOneAnim();
                ((DetailActionItemView)diggView).setForceDisablePlusOneAnim(!allowPlusOne);
                ((DetailActionItemView)diggView).setSelectedWithAnim(diggState, withAnimation && diggView.isShown());
                ((DetailActionItemView)diggView).setForceDisablePlusOneAnim(curForceDisablePlusOne);
            } else {
                diggView.setSelected(diggState);
            }
        }
        if (diggCountView != null) {
            // may be a TextView, or DetailActionItemView
            if (diggCountView instanceof TextView) {
                ((TextView) diggCountView).setText(diggText);
            } else if (diggCountView instanceof DetailActionItemView) {
                ((DetailActionItemView) diggCountView).setText(diggText);
            }

            // When the count view is the action view itself, it was already selected above and
            // this check skips a second call.
            if (diggState != diggCountView.isSelected()) {
                diggCountView.setSelected(diggState);
            }
        }

        if (buryView != null && buryState != buryView.isSelected()) {
            if (buryView instanceof DetailActionItemView) {
                boolean curForceDisablePlusOne = ((DetailActionItemView) buryView).isForceDisablePlusOneAnim();
                ((DetailActionItemView)buryView).setForceDisablePlusOneAnim(!allowPlusOne);
                ((DetailActionItemView)buryView).setSelectedWithAnim(buryState, withAnimation && buryView.isShown());
                ((DetailActionItemView)buryView).setForceDisablePlusOneAnim(curForceDisablePlusOne);
            } else {
                buryView.setSelected(buryState);
            }
        }
        if (buryCountView != null) {
            // may be a TextView, or DetailActionItemView
            if (buryCountView instanceof TextView) {
                ((TextView) buryCountView).setText(buryText);
            } else if (buryCountView instanceof DetailActionItemView) {
                ((DetailActionItemView) buryCountView).setText(buryText);
            }

            // Same check as for digg: no call when the count view already matches.
            if (buryState != buryCountView.isSelected()) {
                buryCountView.setSelected(buryState);
            }
        }
    }
}
