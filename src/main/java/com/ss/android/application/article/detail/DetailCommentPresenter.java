/*
 * Runs the comment and reply flow of the article detail page. postReply opens the CommentDialog at
 * once for a logged-in user. Otherwise it saves the draft (content, reply target, category, group
 * id) in fields and then either shows the social login dialog (comment login style 0) or opens the
 * panel anyway. When the login dialog closes, tryPostPending picks the draft up again. The
 * commented item and its group id come from the ItemProvider. handleMessage lets the owner's
 * Handler hide a hint view or show report toasts.
 */
package com.ss.android.application.article.detail;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.guide.GuideModel;
import com.ss.android.application.article.comment.CommentActionListener;
import com.ss.android.application.article.comment.CommentDialog;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.social.DialogBuilderHolder;
import com.ss.android.application.social.LoginListener;
import com.ss.android.application.social.ModifyProxyActivity;
import com.ss.android.application.social.ProfileModifyRequest;
import com.ss.android.application.social.SocialLoginDialog;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.media.R;
import com.ss.android.uilib.base.UiFeatures;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.DialogUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 文章详情页评论控制类
 */

public class DetailCommentPresenter implements LoginListener.OnStateChangedListener {
    public static final boolean sEnabled = UiFeatures.isEnabled();

    private final Handler mHandler;
    private final AbsActivity mActivity;
    protected CommentDialog mCommentPanel;
    /**
     * Draft saved by postReply only while logged out, together with mReplyItem, mCategory and
     * mGroupId; tryPostPending reads it after login, and for style 0 clears it once the panel is
     * reopened.
     */
    protected String mContent;
    private CommentItem mReplyItem;
    private String mCategory;
    protected long mGroupId = 0;
    BatchActionHelper mBatchHelper;
    private final ItemProvider mItemProvider;
    private WeakReference<ProgressDialog> mProgressDialog;
    private View mHintView;

    private AppData mAppCore;
    private AccountManager2 mAccountManager;
    protected SocialLoginDialog mSocialDialog;
    private GuideModel mGuideManager;

    /**
     * Builds the comment panel with the given style and wires the comment listener into it. It
     * also builds the social login dialog tagged with the source "comment" and sets it up with the
     * same event params.
     */
    public DetailCommentPresenter(AbsActivity activity,
                                  EventParams sReportParams,
                                  Handler handler,
                                  BatchActionHelper helper,
                                  CommentActionListener commentActionListener,
                                  ItemProvider itemProvider,
                                  int style) {
        mActivity = activity;
        mHandler = handler;
        mBatchHelper = helper;
        mAppCore = AppData.getInstance();
        mAccountManager = AccountManager2.getInstance();
        mItemProvider = itemProvider;

        mCommentPanel = new CommentDialog(activity, sReportParams, style, true);
        mGuideManager = GuideModel.getInstance();

        mCommentPanel.setListener(commentActionListener);
        mSocialDialog = DialogBuilderHolder.createBuilder(activity)
                .setEventParams(sReportParams)
                .setSource("comment")
                .build();
        mSocialDialog.setup(activity, sReportParams, "comment");
    }

    /**
     * Hands one reporter to both dialogs; each is null-checked.
     */
    public void setActionListener(StatisticEventReporter actionListener) {

        if (mCommentPanel != null) {
            mCommentPanel.setAppCore(actionListener);
        }
        if (mSocialDialog != null) {
            mSocialDialog.bindData(actionListener);
        }
    }


    /**
     * Same as the full constructor with panel style 0.
     */
    public DetailCommentPresenter(AbsActivity activity,
                                  EventParams sReportParams,
                                  Handler handler,
                                  BatchActionHelper helper,
                                  CommentActionListener commentActionListener,
                                  ItemProvider itemProvider
    ) {

        this(activity, sReportParams, handler, helper, commentActionListener, itemProvider, 0);
    }


    /**
     * A null reply item makes postReply mark the pending action as 1 (new comment) rather than 2
     * (reply).
     */
    public void postComment(String article, String category) {
        this.postReply(article, null, category);
    }

    /**
     * Does nothing while the activity is inactive. Either path ends with the panel shown or the
     * login dialog shown.
     */
    public void postReply(String content, CommentItem replyItem, String category) {
        if (!mActivity.isActive()) {
            return;
        }
        // Drops any draft left by an earlier call, so tryPostPending cannot reopen a stale comment
        // after a logged-in post.
        mContent = null;
        mCategory = null;
        mGroupId = 0L;

        // Read before the login check but stored only on the logged-out path.
        long groupId = this.getCurrentGroupId();
        if (mAccountManager.isLoggedIn()) {
            SpipeItem spipeItem = this.getCurrentItem();
            // Without an item to attach the comment to, no panel is shown.
            if (spipeItem == null) {
                return;
            }
            mCommentPanel.setPendingAction(replyItem == null ? 1 : 2);
            mCommentPanel.showComment(spipeItem, content, replyItem, category);
        } else {

            // Keep the draft so it survives the login dialog; tryPostPending restores it.
            mReplyItem = replyItem;
            mContent = content;
            mCategory = category;
            mGroupId = groupId;

            // Style 0 asks for login before showing the panel. Other styles show the panel now,
            // and submission waits until login (see tryPostPending style 1).
            if (mAppCore.getCommentLoginStyle() == 0) {
                this.showPlatformDialog();
            } else {
                mCommentPanel.setPendingAction(replyItem == null ? 1 : 2);
                mCommentPanel.showComment(this.getCurrentItem(), mContent, mReplyItem, mCategory);
            }
        }
    }

    /**
     * The dismiss listener runs tryPostPending however the dialog closes; tryPostPending checks
     * the login state itself. When a comment login label is configured, that platform is
     * preselected before the dialog shows.
     */
    public void showPlatformDialog() {
        if (mSocialDialog == null) {
            return;
        }
        mSocialDialog.setDismissListener(new SocialLoginDialog.DismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DetailCommentPresenter.this.tryPostPending();
            }
        });
        if (!StringUtils.isEmpty(mAppCore.getCommentLoginLabel())) {
            mSocialDialog.onPlatformSelected(mAppCore.getCommentLoginLabel());
        }
        mSocialDialog.show();
    }

    /**
     * Returns false when the activity is inactive or there is no item, and true otherwise, even if
     * nothing was posted or shown.
     */
    public boolean tryPostPending() {

        if (!mActivity.isActive()) {
            return false;
        }

        SpipeItem spipeItem = this.getCurrentItem();
        if (spipeItem == null) {
            return false;
        }

        // Style 0: reopen the panel with the saved draft only if the user is now logged in and the
        // panel is not already up, then clear the draft.
        if (mAppCore.getCommentLoginStyle() == 0) {
            // pre comment ，login ，not show

            if (mAccountManager.isLoggedIn() && !mCommentPanel.isShowing()) {
                mCommentPanel.showComment(spipeItem, mContent, mReplyItem, mCategory);
                mContent = null;
                mReplyItem = null;
                mCategory = null;
                mGroupId = 0L;
            }
        } else if (mAppCore.getCommentLoginStyle() == 1) {
            // Post Comment ，login，isShowing
            if (mAccountManager.isLoggedIn() && mCommentPanel.isShowing()) {

                // Style 1 had opened the panel while logged out. If the guide asks for a profile
                // change, ModifyProxyActivity opens first with this presenter as its result
                // listener; otherwise the comment is submitted straight away.
                if (mGuideManager.shouldShowModifyProfileDialog()) {
                    openModifyProxy();
                } else {
                    // Logged in, update UI
                    this.onSocialStateChanged(false);
                }
            }
        }
        return true;
    }

    /**
     * Ignores the flag and always submits what the panel holds.
     */
    @Override
    public void onSocialStateChanged(boolean platformIsDirty) {
        mCommentPanel.submitComment();
    }


    /**
     * Null when no provider was given, which makes postReply and tryPostPending stop early.
     */
    private SpipeItem getCurrentItem() {
        return this.mItemProvider != null ? this.mItemProvider.getSpipeItem() : null;
    }

    /**
     * 0 when no provider was given.
     */
    private long getCurrentGroupId() {
        return this.mItemProvider != null ? this.mItemProvider.getGroupId() : 0L;
    }

    /**
     * Supplies the item and group id the comment is written for; it is asked again on every post.
     */
    public static interface ItemProvider {

        SpipeItem getSpipeItem();

        long getGroupId();
    }

    /**
     * Skipped once the activity is destroyed; the icon is built from the given font icon style.
     */
    private void showToast(int iconStyle, int hint) {
        if (this.mActivity != null && !this.mActivity.isActivityDestroyed()) {
            ToastUtils.showDrawableText(IconFontBuilder.build(this.mActivity, iconStyle), hint, 0);
        }
    }

    /**
     * Code 100 hides the hint view; 1034 and 1035 toast the report result and close the progress
     * dialog. Any other code returns false, so the caller can handle it.
     */
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        boolean dismiss = false;
        switch (msg.what) {
            case 100:
                if (mHintView != null) {
                    mHintView.setVisibility(View.GONE);
                }
                break;
            case 1034:
                showToast(R.style.FontIcon_CommentPostOkay, com.ss.android.R.string.toast_report_ok);
                dismiss = true;
                break;
            case 1035:
                showToast(R.style.FontIcon_CommentPostFail, com.ss.android.R.string.toast_report_fail);
                dismiss = true;
                break;
            default:
                handled = false;
                break;
        }

        // The progress dialog is closed only for the report results, when a reference was stored
        // and the activity is still active.
        if (dismiss && mProgressDialog != null && mActivity.isActive()) {
            DialogUtils.dismissSafely(mProgressDialog.get());
        }

        return handled;
    }

    /**
     * Returns whether a showing panel was closed, so the caller knows whether the action was
     * consumed.
     */
    public boolean dismissPanel() {
        if (this.mCommentPanel.isShowing()) {
            DialogUtils.dismissSafely(this.mCommentPanel);
            return true;
        }
        return false;
    }

    public boolean isPanelShowing() {
        return this.mCommentPanel.isShowing();
    }

    /**
     * No-op when logged out. Otherwise it builds a request with the current platform's name
     * ("unKnown" when there is none) and the user id, and gives it to the guide's modify-profile
     * dialog before starting ModifyProxyActivity.
     */
    public void openModifyProxy() {
        if (mActivity == null || !mAccountManager.isLoggedIn()) {
            return;
        }

        ProfileModifyRequest data = new ProfileModifyRequest();
        data.platform = (AccountManager2.getInstance().getCurrentPlatform() != null ? mAccountManager.getCurrentPlatform().name : "unKnown");
        data.userid = AccountManager2.getInstance().getUserId();

        mGuideManager.guideModifyProfileDialog.setRequest(data);

        Intent intent = new Intent();
        intent.setClass(mActivity, ModifyProxyActivity.class);
        ModifyProxyActivity.setResultListener(this);

        mActivity.startActivity(intent);
    }

}
