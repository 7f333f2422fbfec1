/*
 * Popup menu for one post item, offering share and delete. showAt records the item, decides
 * whether share is offered, and places the window below or above the anchor with an arrow pointing
 * at it. onClick sends share to the share helper, deletes a local post through an EventBus event,
 * or asks the server to remove a published post, and both delete paths are then logged by
 * trackClick. Share and logging look at the app's current activity, not the dialog's owner. They
 * support MyPostsActivity through MyPostsLogHelper and NativeProfileActivity through its profile
 * fragment. Clicks before a successful showAt do nothing, because article is still null.
 */
package com.ss.android.application.article.myposts.view;

import android.app.Activity;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.DimenCache;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.application.app.nativeprofile.NativeProfileFragment;
import com.ss.android.application.app.nativeprofile.ProfileFragmentApi;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.dislike.DislikeRelativeLayout;
import com.ss.android.application.article.myposts.MyPostsLogHelper;
import com.ss.android.application.article.myposts.b.PostStatusFetcher;
import com.ss.android.application.article.myposts.b.PublishRequest;
import com.ss.android.application.article.myposts.event.MyPostsEvent;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.article.pagenewark.R;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.BasePageFragment;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class MyPostActionDialog extends SafeDialog implements View.OnClickListener {

    /**
     * Root of the inflated content. The arrows and the two action rows are all looked up inside
     * it.
     */
    private DislikeRelativeLayout dialogLayout;
    private View shareLayout;
    private View deleteLayout;

    private View topArrow;
    private View bottomArrow;
    /**
     * 40dp in pixels. It is the minimum free space below the anchor needed to open downward, and
     * also the upward offset when opening above.
     */
    private int arrowWidth;

    private Article article;

    /**
     * The cell given to showAt. Its logExtra is forwarded to the share helper.
     */
    private CellRef articleParams;
    /**
     * Created once per dialog and reused by every share helper the dialog builds.
     */
    private BatchActionHelper actionHandler;

    public MyPostActionDialog(Activity context) {
        this(context, com.ss.android.module.verify.R.style.dislike_dialog_style);
    }

    /**
     * The window is anchored top-right at full width and wrap-content height, with a 0.55 dim
     * behind it. The x and y set here are placeholders that setPosition replaces on each show.
     */
    public MyPostActionDialog(Activity context, int themeResId) {
        super(context, themeResId);
        dialogLayout = (DislikeRelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.my_post_action_dialog_layout, null);
        setContentView(dialogLayout);

        shareLayout = dialogLayout.findViewById(R.id.my_post_share_layout);
        deleteLayout = dialogLayout.findViewById(R.id.my_post_delete_layout);

        topArrow = dialogLayout.findViewById(R.id.my_post_top_arrow);
        bottomArrow = dialogLayout.findViewById(R.id.my_post_bottom_arrow);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0f;
        params.dimAmount = 0.55f;
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.fade_animation);

        arrowWidth = (int) ViewUtils.dpToPx(getContext(), 40);

        shareLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        actionHandler = new BatchActionHelper(getContext(), AppData.getInstance());
    }

    /**
     * If the anchor, the cell or its article is null, this returns without showing, and any
     * earlier article stays in place.
     */
    public void showAt(View anchor, CellRef articleParams) {
        if (anchor == null
                || articleParams == null
                || articleParams.article == null) {
            return;
        }

        this.articleParams = articleParams;
        article = articleParams.article;

        // Share is hidden for local posts, and for published posts that cannot play or whose
        // articleStatus is 102.
        if (article.isLocalPgc ||
                (article.isPgc && (!article.isPgcCanPlay || article.articleStatus == 102))) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }

        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);
        final int screenWidth = ViewUtils.getScreenWidth(getContext());
        final int screenHeight = ViewUtils.getScreenHeight(getContext());
        //status bar height
        final int statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
        // DimenCache must be initialized before its margins are read just below.
        DimenCache.init(getContext());

        int aWidthHalfPadding = anchor.getWidth() / 2;
        // This is the distance from the anchor's horizontal centre to the screen's right edge,
        // less the feed margin, and it becomes the arrow's right margin. Example: screen width
        // 1080, anchor x 960, anchor width 80 (half 40), feed margin 32 gives 1080-960-40-32 = 48.
        int marginRight = screenWidth - pos[0] - aWidthHalfPadding - DimenCache.feedItemHorizontalMargin;
        int x;
        int y;

        //Check whether there is enough space under the anchor view
        final int spaceBelow = screenHeight - pos[1] - anchor.getHeight();
        // Example: screen height 1920, anchor top 1700, anchor height 100 leaves 120 below. With a
        // gap of 20, that is 100, which does not exceed an arrowWidth of 120, so the dialog opens
        // above.
        if (spaceBelow - DimenCache.dislikeDialogToPopIconSpace > arrowWidth) {    //Default show arrow_up
            setArrowAbove(true);

            x = 0;
            // Window y excludes the status bar, so its height is subtracted. The dialog starts at
            // the anchor's bottom minus its bottom padding, plus the gap.
            y = pos[1] - statusBarHeight + anchor.getHeight() - anchor.getPaddingBottom() + DimenCache.dislikeDialogToPopIconSpace;
            setTopArrowMargin(marginRight);
        } else {    //Show arrow_down
            setArrowAbove(false);

            x = 0;
            // The top edge is placed arrowWidth above the anchor's padded top, less the gap and
            // the status bar height.
            y = pos[1] - arrowWidth - statusBarHeight + anchor.getPaddingTop() - DimenCache.dislikeDialogToPopIconSpace;
            setBottomArrowMargin(marginRight);
        }

        setPosition(x, y);

        // show is called only after the arrow and the position are set, so the first frame is
        // already placed.
        super.show();
    }

    /**
     * true shows the top arrow for a dialog below the anchor; false shows the bottom arrow for a
     * dialog above it.
     */
    public void setArrowAbove(boolean above) {

        ViewUtils.setVisibility(topArrow, above ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(bottomArrow, above ? View.GONE : View.VISIBLE);
        dialogLayout.invalidate();
    }

    private void setTopArrowMargin(int marginRight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        params.rightMargin = marginRight;
        topArrow.setLayoutParams(params);
    }

    private void setBottomArrowMargin(int marginRight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        params.rightMargin = marginRight;
        bottomArrow.setLayoutParams(params);
    }

    /**
     * With TOP|RIGHT gravity, x is measured from the right edge and y from the top.
     */
    public void setPosition(int x, int y) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        params.x = x;
        params.y = y;
        dialogWindow.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v == shareLayout) {
            if (article == null) {
                return;
            }

            onShareClick();
        } else if (v == deleteLayout) {
            // A local post without an upload task is ignored entirely: nothing is removed or
            // tracked, and the dialog stays open.
            if (article == null
                    || (article.isLocalPgc && article.ugcUploadTask == null)) {
                return;
            }

            // Local posts cancel their upload and are removed on the device. Any other post goes
            // through the server removal request.
            if (article.isLocalPgc) {
                onDeleteClick();
            } else {
                onHideClick();
            }

            // Tracking runs for both delete paths before dismiss, while article is still set.
            trackClick(new ArticleEvents.MyPostsDeleteEvent());
            dismiss();
        }
    }

    /**
     * If the current activity matches neither branch, nothing is shared or logged and the dialog
     * stays open.
     */
    private void onShareClick() {
        final Activity activity = AppData.getInstance().getCurrentActivity();
        if (MyPostsLogHelper.isTargetActivity(activity)) {
            final StatisticEventReporter callback = MyPostsLogHelper.getLogCallback(activity);
            // With no reporter, the method returns before sharing, and the dialog is not
            // dismissed.
            if (callback == null) {
                return;
            }
            final DetailActionInfo detailActionInfo = EventHelper.ShareTargets.MY_POSTS;
            final ArticleShareHelper shareHelper = new ArticleShareHelper(
                (AbsActivity) activity, new EventParams(this.getClass().getName()),
                actionHandler, 201);
            shareHelper.setArticle(article);
            shareHelper.setShareExtraJson(articleParams.logExtra);
            // Only the my-posts path binds the reporter. The profile path passes page parameters
            // instead, when the fragment exists.
            shareHelper.bindAppCore(callback);
            shareHelper.showActionMenu(article, detailActionInfo);
            trackClick(new ArticleEvents.MyPostsShareEvent());
            dismiss();
        } else if (activity != null && activity instanceof NativeProfileActivity) {
            final ProfileFragmentApi profileFragment = ((NativeProfileActivity) activity).getProfileFragment();
            final DetailActionInfo detailActionInfo = EventHelper.ShareTargets.NATIVE_PROFILE;
            final ArticleShareHelper shareHelper = new ArticleShareHelper(
                (AbsActivity) activity, new EventParams(this.getClass().getName()),
                actionHandler, 201);
            shareHelper.setArticle(article);
            shareHelper.setShareExtraJson(articleParams.logExtra);
            if (profileFragment != null) {
                shareHelper.setPageParams(profileFragment.getPageParams());
            }
            shareHelper.showActionMenu(article, detailActionInfo);
            trackClick(new ArticleEvents.MyPostsShareEvent());
            dismiss();
        }
    }

    /**
     * A RemoteException from the upload manager is only logged. The event is still posted, so
     * listeners remove the post even if cancelling the upload failed.
     */
    private void onDeleteClick() {
        try {
            if (article.ugcUploadTask != null) {
                UgcManager.getInstance().getUploadManager().removeUploadTask(article.ugcUploadTask);
            }
        } catch (RemoteException e) {
            Crashlytics.logException(e);
        }
        MyPostsEvent event = new MyPostsEvent();
        event.fromServer = false;
        event.cancelUpload = true;
        event.removeLocal = true;
        event.article = article;
        EventBus.getDefault().post(event);
    }

    /**
     * Only the item id is sent, converted from mItemId to a string.
     */
    private void onHideClick() {
        PublishRequest request = new PublishRequest();
        request.itemId = String.valueOf(article.mItemId);
        // the fetcher asks the lists to refresh once the server has deleted the post
        PostStatusFetcher.getInstance().publish(request);
    }

    /**
     * The receiver is the page's source parameter and the sender is its view parameter with shown
     * set to true. If either is missing, no event is reported.
     */
    private void trackClick(StatisticEvent event) {
        final Activity activity = AppData.getInstance().getCurrentActivity();

        StatisticParam receiver = null;
        StatisticParam sender = null;
        if (MyPostsLogHelper.isTargetActivity(activity)) {
            receiver = MyPostsLogHelper.getSourceParamJson(activity);
            sender = MyPostsLogHelper.getViewParamJson(activity, true);
        } else if (activity != null && activity instanceof NativeProfileActivity) {
            ProfileFragmentApi profileFragment = ((NativeProfileActivity) activity).getProfileFragment();
            if (profileFragment != null) {
                BasePageFragment pageFragment = profileFragment.getPageContext();
                if (pageFragment != null) {
                    final NativeProfileFragment nativeProfileFragment = (NativeProfileFragment) pageFragment;
                    receiver = nativeProfileFragment.getSourceParam();
                    sender = nativeProfileFragment.getStatParam(true);
                }
            }
        }

        if (receiver == null || sender == null) {
            return;
        }

        // The article's stat item is wrapped in an aggregate event, then merged with both page
        // parameters into the click event.
        final ArticleEvents.ArticleAggrEvent pair = new ArticleEvents.ArticleAggrEvent();
        pair.combineEvent(article.toStatItem());
        event.combineEvent(receiver, sender, pair);
        EventReporter.onEvent(getContext(), event);
    }
}
