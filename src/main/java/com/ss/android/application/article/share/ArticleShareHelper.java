/*
 * Runs an article's action menu and the share, favorite, dislike, report, copy-link and delete
 * flows that its rows start, and logs statistics events for each of them. The caller builds the
 * helper and may bind a reporter and a detail page. It then calls showActionMenu or
 * shareWithChannel, and both of these call setArticle first. A menu tap reaches
 * detailActionListener, which switches on the numeric action id. Share ids go to doShare, which
 * mostly starts ShareProxyActivity with proxyShareListener, and share outcomes come back through
 * that listener into logShareResult. Every flow reads and writes the same article,
 * statisticHelper, currentDialog and lastActionResult fields, so keys written by one flow remain
 * for later events.
 */
package com.ss.android.application.article.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.event.DislikeEvent;
import com.ss.android.application.app.event.ArticleInsertEvent;
import com.ss.android.application.app.mine.tpoints.init.TPointModuleProxy;
import com.ss.android.application.app.mine.tpoints.view.TextHolder;
import com.ss.android.application.app.nativeprofile.helper.ProfilePostDeleteUtils;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailActionListener;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.dislike.DislikeDialogManager;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.dialog.DetailDislikeDialog;
import com.ss.android.application.article.dislike.dialog.DislikeCallback;
import com.ss.android.application.article.dislike.dialog.DislikeReporter;
import com.ss.android.application.article.favor.FavorManager;
import com.ss.android.framework.statistic.event.FeedEvents;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.subscribe.SubscribeManager;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.cache.VideoCacheManager;
import com.ss.android.application.community.helper.SignInCallback;
import com.ss.android.application.community.helper.SignInGuardHelper;
import com.ss.android.application.social.FacebookManager;
import com.ss.android.application.social.TwitterManager;
import com.ss.android.application.subscribe.SubscribeCallbacks;
import com.ss.android.buzz.event.BuzzEventFieldBuilder;
import com.ss.android.buzz.model.ViewTimeRecord;
import com.ss.android.buzz.share.ApkShareHelper;
import com.ss.android.buzz.share.FileShareSummary;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.FrameworkConfig;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.FeedbackEvents;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.ss.android.framework.statistic.event.StatisticEventBase;
import com.ss.android.framework.statistic.event.StatisticRecords;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.nativeprofile.BlockUserEvent;
import com.ss.android.repin.RepinEvents;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.file.AppFileProvider;
import com.ss.android.wenda.model.FeedBuzzQA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ArticleShareHelper {

    /**
     * The AppData singleton: repinAndRefresh records the last favor time in it, and follow toasts
     * read its top activity.
     */
    private AppData appCore;
    private AbsActivity activity;
    private Article article;
    /**
     * Event parameters shared by every logging path. The constructor or the first bindAppCore call
     * creates it as a copy. Flows then write keys into it (category_name, follow_source,
     * favor_position, login_status, platform, H5TagName), and those keys stay for every later
     * event.
     */
    private EventParams statisticHelper;
    private DislikeReporter dislikeHelper;
    /**
     * Starts at 1. A value of 5 selects user-page share events and the user report dialog, and
     * stops a submitted report from posting a DislikeEvent. A value of 7 selects topic share
     * events.
     */
    private int pageType = 1;
    /**
     * Only the value 201 lets postUpdateEvent post anything.
     */
    private int source;
    private DislikeDialogManager dislikeManager = DislikeDialogManager.getInstance();
    private DislikeManager dislikeConfig;
    /**
     * Holds the dislike dialog that showDislike last opened, so that onItemDismiss can collect the
     * reasons checked in it.
     */
    private DetailDislikeDialog dislikeDialog;
    /**
     * May be null. doShare and the proxy share callbacks check it before they report.
     */
    private BatchActionHelper batchActionHandler;
    /**
     * A weak reference, so the helper does not hold the page. When it is unset or cleared,
     * showDislike and reportArticle use the activity instead if it is a DetailCommentHost.
     */
    private WeakReference<DetailCommentHost> detailPageRef;
    /**
     * The menu that showActionMenuAt last showed. Dismissing it does not clear the field, so the
     * favorite and dislike flows can still read its share item afterwards.
     */
    private Dialog currentDialog;
    /**
     * Null until a dislike or report tap stores the menu's result flag. It is then passed on every
     * DislikeEvent, including events from a dislike opened directly through showDislike.
     */
    private Boolean lastActionResult;
    /**
     * Raw log-extra JSON. It is merged into share events, attached to the dislike CellRef and
     * handed to the report manager.
     */
    private String shareExtraJson;


    /**
     * Handles every tap in the action menu. It ignores the tap when any input or the activity or
     * article is missing, and otherwise dispatches on the action type. The dialog is dismissed
     * after every handled tap, after 300 ms for id 9 and at once for the others. The dismiss flag
     * only decides whether the dialog's result flag is kept.
     */
    private DetailActionListener<ActionItem, ShareActionDialog> detailActionListener
            = new DetailActionListener<ActionItem, ShareActionDialog>() {
        @Override
        public void onItemClick(final ShareActionDialog dialog, View view,
                ActionItem actionItem) {
            if (activity == null || article == null || actionItem == null
                    || actionItem.action == null || dialog == null) {
                return;
            }
            // when still set after the switch, the dialog's result flag is remembered
            boolean dismiss = true;
            // Only set on the favorite path with id 9. It delays the dismissal so the menu stays
            // visible briefly after the tap.
            boolean dismissDelayed = false;
            DetailActionData action = actionItem.action;
            int actionId = action.getActionType();
            // Every tapped action is passed to ShareProvider.moveToFront before the switch,
            // whether or not its id is handled below.
            ShareProvider.getInstance().moveToFront(action);
            switch (actionId) {
                // share channels
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 24:
                case 25:
                case 26:
                case 27:
                case 29:
                case 30:
                case 31:
                    // The menu's share item is passed on as the DetailActionInfo, so its
                    // viewSection reaches the share logs. dismiss is cleared, so share taps never
                    // store a result flag.
                    doShare(
                            actionId,
                            dialog.getShareItem()
                    );
                    dismiss = false;
                    break;

                //favorite
                case 15:
                    // Id 15 clears dismiss and then falls through into case 9. Both ids therefore
                    // run the same favorite flow and differ only in the dismissal delay.
                    dismiss = false;
                case 9:
                    // Logs the favorite or unfavorite event before the sign-in guard runs, so it
                    // is recorded even if sign-in is later cancelled.
                    if (currentDialog instanceof ShareActionDialog) {
                        logRepinSwitch(article, (ShareActionDialog) currentDialog);
                    }
                    // The repin toggle only happens in onAction, and only while currentDialog is
                    // still a ShareActionDialog. A cancelled sign-in changes nothing.
                    SignInGuardHelper.guardAction(
                            "favorite",
                            view,
                            activity,
                            statisticHelper,
                            new SignInCallback() {
                                @Override
                                public void onAction(View view, String sourceStr) {
                                    if (currentDialog instanceof ShareActionDialog) {
                                        repinUnlessReposted((ShareActionDialog) currentDialog);
                                    }
                                }

                                @Override
                                public void onCancel(String sourceStr) {
                                }
                            }
                    );
                    // Worked example: for id 9 dismiss is still true here, so dismissDelayed
                    // becomes true and the delay is 300 ms. For id 15 dismiss was already false,
                    // so the delay is 0. Both then clear dismiss, so neither stores the result
                    // flag.
                    dismissDelayed = dismiss;
                    dismiss = false;
                    break;

                // Dislike ids keep dismiss true, so the menu's result flag is saved for the
                // DislikeEvent that the dislike submit posts.
                case 10:
                case 16:
                    showDislike(activity);
                    break;
                // Report ids also keep dismiss true. activityResultListener later posts the saved
                // flag with its DislikeEvent.
                case 11:
                case 17:
                    reportArticle();
                    break;
                // Copies the share link; both ids take the same path.
                case 12:
                case 13:
                    copyOrShareLink(activity);
                    dismiss = false;
                    break;
                // Has an effect only when the helper was built with source 201.
                case 14:
                    postUpdateEvent(true);
                    dismiss = false;
                    break;
                case 19:
                    showDeleteConfirm();
                    dismiss = false;
                    break;
                // Toggles repin without a toast, then posts a video cache event for the article.
                case 21:
                    repinSilentlyAndPostVideoEvent();
                    dismiss = false;
                    break;
                // Only posts a BlockUserEvent on the event bus.
                case 28:
                    openNativeProfile();
                    dismiss = false;
                    break;
                // Unknown ids do nothing except the dismissal below.
                default:
                    dismiss = false;
                    break;
            }
            final long dialogHideDelay = 300;
            // Posted on the tapped view, so the dismissal runs on that view's thread after the
            // chosen delay.
            view.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    },
                    dismissDelayed ? dialogHideDelay : 0
            );
            // Only dislike (10, 16) and report (11, 17) keep dismiss set, so only they store the
            // result flag. That flag later rides on the DislikeEvent those flows post.
            if (dismiss) {
                lastActionResult = dialog.getShareItem().resultFlag;
            }
        }

    };

    /**
     * Receives the dislike dialog's results. onSubmit reports the dislike, unfollows the source
     * when a type-1 feedback event is present, shows the "hidden" toast and posts a DislikeEvent
     * that carries lastActionResult.
     */
    private DislikeCallback dislikeListener = new DislikeCallback<StatisticEventBase>() {
        @Override
        public void onSubmit(List<? extends StatisticEventBase> data) {
            dislikeHelper.submitDislike(article, data);
            for (StatisticEventBase e : data) {
                if (e instanceof FeedbackEvents.FeedbackEvent) {
                    if (((FeedbackEvents.FeedbackEvent) e).type == 1) {
                        // A type-1 feedback event unfollows the source only when the user
                        // currently follows it, that is when mUserSubscription is 1. The unfollow
                        // is logged with follow_source "rt_dislike".
                        final boolean subscribe = (article.mUserSubscription == 1);
                        if (subscribe) {
                            toggleSubscribe(article, "rt_dislike", false);
                        }
                    }
                }
            }
            // The toast text has its #TS, #T and #S markers replaced with the article's type and
            // source names.
            ToastUtils.showText(
                    replaceShareTemplate(
                            activity.getString(R.string.dislike_dlg_desc_hide)
                    ), 0
            );
            EventBus.getDefault().post(
                    new DislikeEvent(article, lastActionResult));
        }

        /** The row that closes the dialog sends the dislike with the reasons checked in it. */
        @Override
        public void onItemDismiss(StatisticEventBase e) {
            // With no dialog recorded, an empty list is submitted. That still reports the dislike,
            // shows the toast and posts the DislikeEvent.
            onSubmit(dislikeDialog != null ? dislikeDialog.getSelectedItems() : new ArrayList<StatisticEventBase>());
        }

        /** The report row opens the report reasons. */
        @Override
        public void onItemClick(StatisticEventBase e) {
            reportArticle();
        }

    };
    /**
     * Callback for the report dialogs that reportArticle opens. A submitted report posts the same
     * DislikeEvent as a dislike, except on user pages (pageType 5).
     */
    private ReportDialog.ReportCallback activityResultListener = new ReportDialog.ReportCallback() {
        private String tag = "ArticleShareHelper";

        @Override
        public void onReportSubmitted(Intent intent) {
            if (pageType != 5) {
                EventBus.getDefault().post(
                        new DislikeEvent(article, lastActionResult));
            }
        }

        @Override
        public void onReportFinished(int requestCode, Intent data) {

        }
    };
    /**
     * Weak reference to the bound reporter. While it is alive, events go through its reportEvent.
     * Otherwise each logging method adds the base source and view fields itself and reports
     * directly.
     */
    private WeakReference<StatisticEventReporter> reporterRef;
    /**
     * The listener handed to the action dialog. It logs every start and result under the fixed
     * channel name "whatsappapk", whatever the summary's share type. Unlike proxyShareListener, it
     * does not update the share count, report batch actions or call onShareFinished.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareStart(IShareSummary summary) {
            if (summary == null) {
                return;
            }
            // isLink is taken from the summary here, whereas proxyShareListener forces it to 1 for
            // type 18.
            logShareEvent("whatsappapk",
                    summary.getShareView(),
                    summary.getSystemShareChannel(),
                    summary.getIsLink(),
                    summary.isFakeGroupRealShare(),
                    summary.getExtraParams());
        }

        @Override
        public void onShareSuccess(IShareSummary summary) {
            if (summary == null) {
                return;
            }
            logShareResult(summary, "success", "whatsappapk");
            // Every outcome leaves video fullscreen; only success and error show a toast.
            VideoCenter.getInstance().exitFullscreen();
            ToastUtils.showResText(R.string.share_posted, 0);
        }

        @Override
        public void onShareError(IShareSummary summary, ShareException e) {
            if (summary == null) {
                return;
            }
            logShareResult(summary, "fail", "whatsappapk");
            VideoCenter.getInstance().exitFullscreen();
            ToastUtils.showResText(R.string.share_failed, 0);
        }

        @Override
        public void onShareCancel(IShareSummary summary) {
            if (summary == null) {
                return;
            }
            logShareResult(summary, "cancel", "whatsappapk");
            VideoCenter.getInstance().exitFullscreen();
        }
    };
    /**
     * The listener that doShare passes to ShareProxyActivity. On start it logs only the types that
     * doShare does not log itself. On each result it reports a batch action, logs the result under
     * the registry's channel name and leaves video fullscreen.
     */
    private ShareListener proxyShareListener = new ShareListener() {
        @Override
        public void onShareStart(IShareSummary summary) {
            if (summary == null) {
                return;
            }
            switch (summary.getShareType()) {
                case 18:
                    // Type 18 is rewritten to type 1 before logging and is logged as "system" with
                    // isLink 1. If the same summary object reaches a later callback, its channel
                    // name is looked up as type 1.
                    summary.setShareType(1);
                    logShareEvent("system",
                            summary.getShareView(),
                            summary.getSystemShareChannel(),
                            1,
                            summary.isFakeGroupRealShare(),
                            summary.getExtraParams());
                    break;
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 24:
                case 25:
                case 26:
                case 27:
                    // No start event is logged here for these types; for most of them doShare has
                    // already logged one before it started the proxy.
                    break;
                case 3:
                    // Type 3 is logged here as "whatsapp", because doShare turns off its own log
                    // for type 3 and the name doShare picked is not used.
                    logShareEventDetail("whatsapp",
                            summary.getShareView(),
                            summary.getSystemShareChannel(),
                            summary.getIsLink(),
                            null,
                            summary.isFakeGroupRealShare(),
                            summary.getExtraParams());
                    break;
                case 30:
                    logShareEventDetail("whatsapp_status",
                            summary.getShareView(),
                            summary.getSystemShareChannel(),
                            summary.getIsLink(),
                            null,
                            summary.isFakeGroupRealShare(),
                            summary.getExtraParams());
                    break;
                case 31:
                    logShareEventDetail("whatsappapk",
                            summary.getShareView(),
                            summary.getSystemShareChannel(),
                            summary.getIsLink(),
                            null,
                            summary.isFakeGroupRealShare(),
                            summary.getExtraParams());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onShareSuccess(IShareSummary summary) {
            if (summary == null) {
                return;
            }
            // Maps the share type to a channel name. If the registry has no name, logShareResult
            // returns early and no result event is sent.
            String shareChannelName =
                    ShareItemRegistry.ShareChannelNames.getChannelName(summary.getShareType());
            if (batchActionHandler != null) {
                // The second argument encodes the outcome: -1 on success, 2 on error, 0 on cancel.
                batchActionHandler.reportAction(shareChannelName,
                        -1,
                        pageType,
                        article,
                        null);
            }
            logShareResult(summary, "success", shareChannelName);
            VideoCenter.getInstance().exitFullscreen();
            // The in-memory share count is raised by one, and a FeedItemEvent with code 3 and the
            // group id is posted on the event bus.
            article.mShareCount++;
            EventBus.getDefault().post(
                    new FeedEvents.FeedItemEvent(3, article.getGroupId()));

            ToastUtils.showResText(R.string.share_posted, 0);
            onShareFinished(summary);
        }

        @Override
        public void onShareError(IShareSummary summary, ShareException e) {
            if (summary == null) {
                return;
            }
            String shareChannelName =
                    ShareItemRegistry.ShareChannelNames.getChannelName(summary.getShareType());
            if (batchActionHandler != null) {
                batchActionHandler.reportAction(
                        shareChannelName,
                        2,
                        pageType,
                        article,
                        null);
            }

            logShareResult(summary, "fail", shareChannelName);
            VideoCenter.getInstance().exitFullscreen();
            // A type-1 error with an exception shows that exception's message. Any other error
            // shows the generic failure toast, unless the message is exactly "UNEXPECTED_RESUME",
            // in which case no toast appears. For example, a null exception gives the generic
            // toast.
            if (summary.getShareType() == 1 && e != null) {
                ToastUtils.showText(e.getMessage(), 0);
            } else if (e == null || !"UNEXPECTED_RESUME".equals(e.getMessage())) {
                ToastUtils.showResText(R.string.share_failed, 0);
            }
            // onShareFinished runs after success and error but not after cancel.
            onShareFinished(summary);
        }

        @Override
        public void onShareCancel(IShareSummary summary) {
            if (summary == null) {
                return;
            }
            String shareChannelName =
                    ShareItemRegistry.ShareChannelNames.getChannelName(summary.getShareType());
            if (batchActionHandler != null) {
                batchActionHandler.reportAction(
                        shareChannelName,
                        0,
                        pageType,
                        article,
                        null);
            }

            // A cancel shows no toast and skips onShareFinished.
            logShareResult(summary, "cancel", shareChannelName);
            VideoCenter.getInstance().exitFullscreen();
        }
    };

    /**
     * Builds the helper. A non-null params object is copied under this class's name. A null one
     * leaves statisticHelper null until bindAppCore creates it, and writes that need it (such as
     * setCategoryName) are dropped until then.
     */
    public ArticleShareHelper(
            final AbsActivity activity,
            EventParams eventParamsHelper,
            BatchActionHelper batchActionHandler,
            int source
    ) {
        this.activity = activity;
        this.statisticHelper = eventParamsHelper == null ? null :
                new EventParams(eventParamsHelper, getClass().getName());
        this.batchActionHandler = batchActionHandler;
        appCore = AppData.getInstance();
        dislikeHelper = new DislikeReporter(this.activity,
                this.batchActionHandler);
        this.source = source;
        dislikeConfig = DislikeManager.getInstance();
    }

    /**
     * Always replaces the reporter reference. It creates statisticHelper only if none exists yet,
     * so params passed to the constructor are kept. The parameter shadows the appCore field, which
     * this method does not change.
     */
    public void bindAppCore(StatisticEventReporter appCore) {
        this.reporterRef = new WeakReference<>(appCore);
        if (statisticHelper == null) {
            if (appCore != null) {
                statisticHelper =
                        new EventParams(appCore.getEventParamHelper(),
                                ArticleShareHelper.class.getName());
            } else {
                statisticHelper = new EventParams(ArticleShareHelper.class.getName());
            }
        }
    }

    /**
     * Keeps a weak reference; showDislike and reportArticle prefer this page over the activity.
     */
    public void bindDetailPage(DetailCommentHost detailPage) {
        detailPageRef = new WeakReference<>(detailPage);
    }

    /**
     * Also writes the article's params into the shared statisticHelper, so every later event
     * describes this article.
     */
    public void setArticle(Article article) {
        this.article = article;
        StatisticParams.putArticleParams(statisticHelper, this.article);
    }

    public void setShareExtraJson(String logExtra) {
        this.shareExtraJson = logExtra;
    }

    /**
     * Same as setShareExtraJson.
     */
    public void setLogExtra(String logExtra) {
        setShareExtraJson(logExtra);
    }

    /**
     * Same as bindAppCore.
     */
    public void setEventReporter(StatisticEventReporter reporter) {
        bindAppCore(reporter);
    }

    /**
     * Same as bindAppCore.
     */
    public void setPageParams(StatisticEventReporter reporter) {
        bindAppCore(reporter);
    }

    /**
     * Same as bindDetailPage.
     */
    public void setCommentHost(DetailCommentHost host) {
        bindDetailPage(host);
    }

    /** The category the shared item is shown in, reported with the share events. */
    public void setCategoryName(String categoryName) {
        // Dropped when statisticHelper does not exist yet.
        if (statisticHelper != null) {
            statisticHelper.putString("category_name", categoryName);
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Uses the info's own position, so info must not be null.
     */
    public void showActionMenu(
            Article article,
            DetailActionInfo info
    ) {
        showActionMenuAt(article, info, info.position);
    }

    /**
     * Returns silently for a null or deleted article, or when the activity is missing or not
     * alive. Otherwise it closes the previous menu, makes the article current, and shows a new
     * dialog wired to detailActionListener and shareListener.
     */
    public void showActionMenuAt(
            Article article,
            DetailActionInfo info,
            int sourcePosition
    ) {
        if (article == null || article.mDeleted || activity == null) {
            return;
        }
        if (!activity.isAlive()) {
            return;
        }
        dismissDialog();
        setArticle(article);

        ShareActionDialog menu = ShareDetailActions.createArticleActionDialog(
                activity,
                article,
                detailActionListener,
                info,
                statisticHelper,
                shareListener,
                sourcePosition
        );
        menu.show();
        // Recorded only after show, so the favorite and dislike flows read the menu the user is
        // seeing.
        currentDialog = menu;

    }

    public void dismissDialog() {
        ActivityRouter.dismiss(currentDialog);
    }

    private void openNativeProfile() {
        EventBus.getDefault().post(new BlockUserEvent());
    }

    private void postVideoEvent() {
        EventBus.getDefault().post(new VideoCacheManager.CacheEvent(article));
    }

    /**
     * Only source 201 posts the insert event; for any other source the call does nothing.
     */
    private void postUpdateEvent(boolean shouldInsert) {
        if (source == 201) {
            EventBus.getDefault().post(
                    new ArticleInsertEvent(article, shouldInsert)
            );
        }
    }

    /**
     * Shares on one channel without showing the menu. info must not be null, because doShare reads
     * its viewSection.
     */
    public void shareWithChannel(
            Article article,
            int shareChannel,
            DetailActionInfo info) {
        setArticle(article);
        doShare(shareChannel, info);
    }

    /**
     * base method to carry out different ways to share
     */
    private void doShare(
            int shareType,
            DetailActionInfo info) {
        // False for types 3, 7, 30 and 31. doShare logs no start event for them, and for 3, 30 and
        // 31 proxyShareListener logs the start instead.
        boolean logShareEvent = true;
        String shareMedia = "";
        String privateType = "";
        // The action code reported to batchActionHandler. Types 3, 30 and 31 keep this default;
        // each other type sets its own code.
        int keyType = 26;
        switch (shareType) {
            case 0:
                // privateType is logged as the system share channel. It stays empty for every type
                // except 8, which reads the channel name from ShareProvider's action 8.
                privateType = "";
                shareMedia = "facebook";
                keyType = 16;
                break;
            case 1:
                privateType = "";
                shareMedia = "twitter";
                keyType = 17;
                break;
            case 2:
                privateType = "";
                shareMedia = "fb_messenger";
                keyType = 25;
                break;
            case 3:
                logShareEvent = false;
                shareMedia = "whatsapp_status";
                break;
            case 4:
                privateType = "";
                shareMedia = "line";
                keyType = 28;
                break;
            case 5:
                privateType = "";
                shareMedia = "message";
                keyType = 30;
                break;
            case 6:
                privateType = "";
                shareMedia = "email";
                keyType = 32;
                break;
            case 7:
                logShareEvent = false;
                keyType = 13;
                shareMedia = "system";
                break;
            case 8:
                privateType = "";
                keyType = 33;
                shareMedia = "system";
                com.ss.android.share.ShareChannelInfo sci =
                        ShareProvider.getInstance()
                                .getActionById(8).getShareChannelInfo();
                // If action 8 has no channel info, privateType stays empty.
                if (sci != null) {
                    privateType = sci.getChannelName();
                }
                break;
            case 24:
                privateType = "";
                shareMedia = "kakaotalk";
                keyType = 34;
                break;
            case 25:
                privateType = "";
                shareMedia = "kakaostory";
                keyType = 35;
                break;
            case 26:
                privateType = "";
                shareMedia = "band";
                keyType = 36;
                break;
            case 27:
                privateType = "";
                shareMedia = "facebookstory";
                keyType = 37;
                break;
            case 29:
                privateType = "";
                shareMedia = "xender";
                keyType = 38;
                break;
            case 30:
                logShareEvent = false;
                shareMedia = "whatsapp_status";
                break;
            case 31:
                logShareEvent = false;
                shareMedia = "whatsappapk";
                break;
            default:
                // An unknown type is only logged to Crashlytics. It returns before the sharing
                // flag, any share start, the event log and the batch report.
                Crashlytics.logException(new RuntimeException("unknown share DetailActionItemFactory: " + shareType));
                return;
        }

        final boolean isLogShareEvent = logShareEvent;
        // Set for every known type before any share is started.
        VideoCenter.getInstance().setSharing(true);

        IShareSummary shareSummary = null;
        com.ss.android.application.article.share.base.ShareSettings shareConfig =
                com.ss.android.application.article.share.base.ShareSettings.getInstance();
        // Stays 0 when no share settings instance exists; the value is passed to
        // createShareSummary.
        int oneKeyPlatform = 0;
        if (shareConfig != null) {
            oneKeyPlatform = shareConfig.getOneKeySharePlatform();
        }

        // Xender opens its own activity only after the permission request with code 5 is granted;
        // a denial does nothing. The platform and position params below are written right after
        // the request, without waiting for the answer.
        if (shareType == 29) {
            IShareSummary xenderSummary =
                    article.createShareSummary(
                            activity,
                            shareType,
                            oneKeyPlatform,
                            info);
            shareSummary = xenderSummary;
            final IShareSummary finalXenderSummary = xenderSummary;
            PermissionHelper.requestPermissions(
                    activity,
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            XenderShareActivity.start(
                                    activity,
                                    finalXenderSummary,
                                    statisticHelper
                            );
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {

                        }
                    },
                    new int[]{5}
            );
            statisticHelper.putString("platform", "xender");
            statisticHelper.putString("share_position", info.viewSection);
            statisticHelper.putInt("is_silent_download_apk", 0);
            // The same flag is written into the summary's extra params, so the start event logged
            // below carries it.
            xenderSummary.getExtraParams().put("is_silent_download_apk", 0);
        } else if (shareType == 31) {
            // The APK share needs a prepared APK and a content URI from the app's file provider
            // authority. If either is missing, a network-error toast is shown and nothing is
            // started, but the batch action below is still reported.
            ApkShareHelper.Companion.PreparedApk preparedApk = ApkShareHelper.prepareApk(FrameworkConfig.shareConfig,
                    AppFileProvider.Companion.getAuthority(BaseApplication.getInstance()));

            Uri contentUri = null;
            HashMap<String, Object> extraParams = null;
            if (preparedApk != null) {
                contentUri = preparedApk.getApkUri();
                extraParams = preparedApk.getExtraMap();
            }
            if (contentUri != null) {
                FileShareSummary fileShareSummary = new FileShareSummary(contentUri, null,
                        false);
                // extraParams is not null here, because a non-null URI means preparedApk was
                // present and both values came from it.
                fileShareSummary.getExtraParams().putAll(extraParams);
                shareSummary = fileShareSummary;
                ShareProxyActivity.start(
                        activity,
                        fileShareSummary,
                        proxyShareListener,
                        statisticHelper
                );
            } else {
                ToastUtils.showResText(R.string.network_error, 0);
            }
        } else {
            // Every other type builds its summary from the article and goes through
            // ShareProxyActivity, whose results reach proxyShareListener.
            shareSummary = article.createShareSummary(
                    activity,
                    shareType,
                    oneKeyPlatform,
                    info);
            ShareProxyActivity.start(
                    activity,
                    shareSummary,
                    proxyShareListener,
                    statisticHelper
            );
        }
        if (isLogShareEvent) {
            // isLink is 0 for Xender and 1 for every other logged type. Extra params come from the
            // summary when there is one.
            logShareEvent(
                    shareMedia,
                    info.viewSection,
                    privateType,
                    shareType == 29 ? 0 : 1,
                    false,
                    shareSummary != null ? shareSummary.getExtraParams() : null
            );
        }
        if (batchActionHandler != null) {
            // Reported for every known type, whether or not a share actually started.
            batchActionHandler.reportAction(
                    keyType, pageType,
                    article,
                    null
            );
        }
    }

    /**
     * Same as logShareEventDetail with no side banner value.
     */
    private void logShareEvent(
            String articleShareType, String shareView,
            String systemShareChannel, int isLink, boolean fakeGroupRealShare,
            Map<String, Object> v3Params) {
        logShareEventDetail(articleShareType, shareView, systemShareChannel, isLink, null,
                fakeGroupRealShare, v3Params);
    }

    /**
     * Builds the share-start event. When statisticHelper exists, it reports a v3 event chosen by
     * pageType, then the event itself through the bound reporter or directly with base fields.
     * When statisticHelper is null, nothing is reported.
     */
    private void logShareEventDetail(
            String articleShareType, String shareView,
            String systemShareChannel, int isLink, Integer sideBanner, boolean fakeGroupRealShare,
            Map<String, Object> v3Params) {
        ArticleEvents.ArticleShareV2Event
                eventV2 = null;
        if (statisticHelper != null) {
            eventV2 = new ArticleEvents.ArticleShareV2Event();
            eventV2.mArticleShareType = articleShareType;
            eventV2.mSystemShareChannel = systemShareChannel;
            eventV2.mShareView = shareView;
            eventV2.mIsLink = isLink;
            eventV2.mSideBanner = sideBanner;
            eventV2.mFakeGroupRealShare = fakeGroupRealShare ? 1 : null;

            // facebook and twitter shares may be marked as silent
            if (eventV2.mArticleShareType != null &&
                    (eventV2.mArticleShareType.equals("facebook")
                            &&
                            FacebookManager.canShareSilently()
                            ||
                            (eventV2.mArticleShareType.equals("twitter")
                                    && TwitterManager.getInstance().canShareSilently()
                            )
                    )
                    ) {
                // For example, a "facebook" share is marked silent only when FacebookManager
                // allows silent sharing, and a "line" share is never marked silent.
                eventV2.mIsSilent = 1;
            } else {
                eventV2.mIsSilent = 0;
            }

            // The check is on the system share channel. The fixed "whatsappapk" name that
            // shareListener passes as the share type does not make this "apk". Otherwise an empty
            // share_type param gives "group".
            if ("whatsappapk".equals(eventV2.mSystemShareChannel)) {
                eventV2.mShareType = "apk";
            } else {
                String statisticsShareType = statisticHelper.getStringOr("share_type", "");
                eventV2.mShareType = TextUtils.isEmpty(statisticsShareType) ? "group" : statisticsShareType;
            }

            eventV2.combineJsonObject(shareExtraJson);
            // pageType 5 adds homepage, media and user ids and reports the user share event.
            // pageType 7 reports the topic event. All other pages get the generic v3 event.
            if (pageType == 5) {
                eventV2.mHomePageType = String.valueOf(statisticHelper.getStringOr("homepage_type", ""));
                eventV2.mMediaId = String.valueOf(statisticHelper.getStringOr("media_id", ""));
                eventV2.mUserId = String.valueOf(statisticHelper.getStringOr("user_id", ""));
                EventReporter.report(BaseApplication.getInstance(), eventV2.buildUserShareV3Event(statisticHelper));
            } else if (pageType == 7) {
                EventReporter.report(BaseApplication.getInstance(), eventV2.buildTopicShareV3Event(statisticHelper));
            } else {
                StatisticEvent2 v3Event = eventV2.toV3(statisticHelper);

                //add share_type to Map<String, Object>
                HashMap<String, Object> extraShareParams = new LinkedHashMap<>();
                // share_type goes into the map first, so a share_type key in v3Params overrides
                // it.
                extraShareParams.put("share_type", !TextUtils.isEmpty(eventV2.mShareType) ? eventV2.mShareType : "group");
                extraShareParams.putAll(v3Params);
                v3Event.combineMapV3(extraShareParams);


                EventReporter.report(BaseApplication.getInstance(), v3Event);

                // When an H5 tag name is set, a second tag event is reported under that name, and
                // the key is then cleared so the tag is sent only once.
                String h5AppTagName = statisticHelper.getStringOr("H5TagName", "").toString();
                if (!TextUtils.isEmpty(h5AppTagName)) {
                    StatisticEvent2 tagOverride = eventV2.toH5TagEvent(statisticHelper);
                    ((EventHelper.H5TagEvent) tagOverride).setTagName(h5AppTagName);
                    EventReporter.report(tagOverride);
                    statisticHelper.putString("H5TagName", "");
                }
            }
        }

        // The v2 event is reported in addition to the v3 event above, either through the reporter
        // or with the article's stat item and the source and view fields merged in.
        if (eventV2 != null) {
            StatisticEventReporter reporter = reporterRef != null ? reporterRef.get() : null;
            if (reporter != null) {
                reporter.reportEvent(eventV2, article, null);
            } else {
                LinkedHashMap<String, Object> appendBaseFieldFilter = new LinkedHashMap<>();
                if (article != null) {
                    eventV2.combineEvent(article.toStatItem());
                }
                BuzzEventFieldBuilder.addSourceFields(statisticHelper, appendBaseFieldFilter);
                BuzzEventFieldBuilder.addViewFields(statisticHelper, appendBaseFieldFilter);

                eventV2.combineMap(appendBaseFieldFilter);

                EventReporter.report(BaseApplication.getInstance(), eventV2);
            }
        }
    }

    /**
     * Sends the follow or unfollow request. Only a successful request changes state: the helper's
     * current article gets mUserSubscription 1 or 0, a toast appears for a follow, and the event
     * is logged. A failed request shows a toast; requestOk false does nothing.
     */
    public void toggleSubscribe(final Article article, String source, final boolean subscribe) {
        statisticHelper.putString("follow_source", source);
        SubscribeManager.getInstance().updateSubscription(
                subscribe,
                article.mSubscribeItem,
                new SubscribeCallbacks.SubscribeListener() {
                    @Override
                    public void onSubscribed(
                            boolean requestOk, long subscribeId, boolean newSubscribe) {
                        if (requestOk) {
                            // This sets the field's article, while the source id and params below
                            // come from the parameter. The two are the same object when the call
                            // comes from the dislike flow.
                            ArticleShareHelper.this.article.mUserSubscription = subscribe ? 1 : 0;
                            ArticleEvents.SubscribeBaseEvent event = null;
                            if (subscribe) {
                                TPointModuleProxy.getInstance().snackBarToast(appCore.getTopActivity(), null,
                                        activity.getString(R.string.subscribe_followed), "",
                                        0);
                                event = new ArticleEvents.SubscribeSourceFollowEvent();

                            } else {
                                event = new ArticleEvents.SubscribeSourceUnfollowEvent();
                            }

                            event.mSubscribeSourceId =
                                    String.valueOf(article.mSubscribeItem.getSourceId());
                            Map<String, Object> extraParams = new HashMap<>();
                            extraParams.put("Source",
                                    statisticHelper.getStringOr("follow_source",
                                            ""));
                            logEvent(event, extraParams);
                            // Writes the parameter article's params into the shared
                            // statisticHelper before the v3 report, so they stay for later events.
                            StatisticParams.putArticleParams(statisticHelper, article);
                            EventReporter.report(BaseApplication.getInstance(),
                                    event.toV3(statisticHelper));
                        }
                    }

                    @Override
                    public void onFailed() {
                        ToastUtils.showResText(R.string.buzz_follow_private_accout_request_toast,
                                0);
                    }
                });
    }

    /**
     * This toggles, so an article that is already saved becomes unsaved.
     */
    private void repinSilentlyAndPostVideoEvent() {
        repinAndRefresh(true);
        postVideoEvent();
    }

    /**
     * Only logs the favorite or unfavorite event; the state change itself happens in
     * repinAndRefresh. favor_position is mapped from the info's view section. Any exception is
     * swallowed, so a logging failure never stops the favorite flow.
     */
    private void toggleRepin(boolean on, String groupId, String itemId, int aggrType,
            DetailActionInfo info) {
        try {
            ArticleEvents.ArticleFavoriteV2Event
                    eventV2 = null;
            if (on) {
                eventV2 = new ArticleEvents.ArticleFavoriteV2Event();
            } else {
                eventV2 = new ArticleEvents.ArticleUnfavoriteV2Event();
            }

            eventV2.mGroupId = groupId;
            eventV2.mItemId = itemId;
            eventV2.mAggrType = aggrType;

            eventV2.mViewSection = info.viewSection;
            logEvent(eventV2, null);
            String position = EventHelper.getMappedValue(
                    StatisticRecords.TagEventV2.FAVOR_POSITIONS, info.viewSection);
            statisticHelper.putString("favor_position", position);
            EventReporter.report(BaseApplication.getInstance(), eventV2.toV3(statisticHelper));
        } catch (Exception e) {
            //
        }
    }

    /**
     * toggles the repin state unless the article is a deleted repost
     */
    private void repinUnlessReposted(ShareActionDialog dialog) {
        // A repost whose original was deleted cannot be toggled; for it the call does nothing.
        Article article = this.article;
        if (article != null && article.mHasRepost == 1 && article.mRepostDeleted == 1) {
            return;
        } else {
            repinAndRefresh(false);
        }
    }

    /**
     * Flips mUserRepin, adjusts the count, records the favor time, reports action 4 (save) or 5
     * (unsave) and posts three events with the new state. Worked example: unsaving with
     * mRepinCount 0 gives -1, which is clamped back to 0. The saved toast appears only for a
     * non-silent save with an activity.
     */
    private void repinAndRefresh(boolean silent) {
        Article article = this.article;
        if (article == null) {
            return;
        }
        article.mUserRepin = !article.mUserRepin;
        int action;
        if (article.mUserRepin) {
            if (!silent && activity != null) {
                ToastUtils.showDrawableText(
                        IconFontBuilder.create(activity,
                                com.ss.android.media.R.style.FontIcon_DonePopup),
                        R.string.action_forall_saved,
                        0);
            }
            article.mRepinCount++;
            action = 4;
            FavorManager.updateFavor(true, this.article);
        } else {
            article.mRepinCount--;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            action = 5;
            FavorManager.updateFavor(false, this.article);
        }
        appCore.setLastFavorTime(System.currentTimeMillis());
        batchActionHandler.reportAction(action, article);

        EventBus.getDefault().post(
                new ViewTimeRecord.SimpleRecord(
                        article.mGroupId,
                        article.mItemId,
                        article.mUserRepin,
                        true
                )
        );
        EventBus.getDefault().post(
                new DetailFlag(article.mItemId, article.mUserRepin)
        );
        EventBus.getDefault().post(
                new RepinEvents.RepinEvent(
                        article.mGroupId,
                        article.mItemId,
                        article.mUserRepin,
                        this));
    }

    /**
     * Opens the dislike dialog for the current article. The detail page is the bound one, or else
     * the activity if it is a DetailCommentHost. The article and log extra are wrapped in a
     * CellRef. The returned dialog is kept for onItemDismiss. Any exception is swallowed, and a
     * null article does nothing.
     */
    public void showDislike(Context context) {
        if (article == null) {
            return;
        }
        try {
            DetailCommentHost detailPage = null;
            if (detailPageRef != null) {
                detailPage = detailPageRef.get();
            }
            if (detailPage == null && activity instanceof DetailCommentHost) {
                detailPage = (DetailCommentHost) activity;
            }
            EventParams eventParams =
                    new EventParams(statisticHelper, ArticleShareHelper.class.getName());

            CellRef dislikeData = new CellRef(0);
            dislikeData.article = article;
            dislikeData.logExtra = shareExtraJson;
            dislikeManager.setMode(DislikeDialogManager.DEFAULT_MODE);
            // dislike_position comes from the last menu's share item. Without a menu, the param is
            // left unset.
            if (currentDialog != null && currentDialog instanceof ShareActionDialog) {
                eventParams.putString("dislike_position",
                        ((ShareActionDialog) currentDialog).getShareItem().viewSection, true);
            }
            dislikeDialog = dislikeManager.showDislike(activity, dislikeData, dislikeListener,
                    detailPage,
                    buildSourceParam(),
                    eventParams);
        } catch (Exception e) {

        }
    }

    /**
     * Asks for confirmation before deleting. Only the positive button deletes the current article;
     * cancel and back do nothing.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(activity);
        dialogBuilder.setPositiveButton(
                R.string.article_delete_alert_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        ProfilePostDeleteUtils.Companion.deleteItem(article);
                    }
                }
        );
        dialogBuilder.setNegativeButton(
                R.string.article_delete_alert_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // do nothing
                    }
                }
        );
        dialogBuilder.setTitle(R.string.article_delete_alert_title);
        dialogBuilder.setMessage(R.string.article_delete_alert_txt);
        dialogBuilder.setCancelable(true);
        AlertDialog alertDialog = dialogBuilder.show();
        // The button is looked up only after show(), because an AlertDialog creates its buttons
        // when it is shown.
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(activity.getResources().getColor(com.ss.android.media.R.color.c3));
    }

    /**
     * sends the event through the bound reporter, or reports it directly with the base fields.
     */
    private void logEvent(StatisticEvent event, Map<String, Object> insertParamsMap) {
        // Unlike the share logging paths, the direct path here also adds the author and item
        // fields.
        StatisticEventReporter appCore = reporterRef != null ? reporterRef.get() : null;
        if (appCore != null) {
            appCore.reportEvent(event, null, insertParamsMap);
        } else {
            LinkedHashMap<String, Object> appendBaseFieldFilter = new LinkedHashMap<>();
            if (article != null) {
                event.combineEvent(article.toStatItem());
            }
            BuzzEventFieldBuilder.addSourceFields(statisticHelper, appendBaseFieldFilter);
            BuzzEventFieldBuilder.addViewFields(statisticHelper, appendBaseFieldFilter);
            BuzzEventFieldBuilder.addAuthorItemFields(statisticHelper, appendBaseFieldFilter);

            event.combineMap(appendBaseFieldFilter);

            EventReporter.report(BaseApplication.getInstance(), event);
        }
    }

    /**
     * replace all the template string with what those represent
     * #TS for the plural article type
     * #T for Article type eg: Picture、Video、Text
     * #S for Article source
     */
    private String replaceShareTemplate(String templateString) {
        // Returns null for a missing article or an empty template. A template without any marker
        // is returned unchanged.
        if (article == null) {
            return null;
        }
        String[] titles = buildShareTitles(article, activity);
        if (!TextUtils.isEmpty(templateString)) {
            // #TS must be replaced before #T, or "#TS" would become the singular type followed by
            // "S". Example: titles {"Video", "Videos", "Daily"} turn "Hide #TS from #S" into "Hide
            // Videos from Daily". Titles are inserted literally.
            if (templateString.contains("#TS")
                    || templateString.contains("#T")
                    || templateString.contains("#S")) {
                return templateString
                        .replace("#TS", titles[1])
                        .replace("#T", titles[0])
                        .replace("#S", titles[2]);
            }
        } else {
            return null;
        }
        return templateString;
    }

    /**
     * Returns null unless the activity itself is a DetailCommentHost; a bound detail page is not
     * used here. In the null case, showDislike passes null on as the source param.
     */
    private EventBuilder buildSourceParam() {
        EventBuilder sourceParam = null;
        if (activity instanceof DetailCommentHost) {
            DetailCommentHost detailPage = (DetailCommentHost) activity;
            sourceParam = new EventBuilder();
            sourceParam.combineEvent(
                    detailPage.getDetailParam(true),
                    detailPage.getSourceParam()
            );
        }
        return sourceParam;
    }

    /**
     * Opens the report dialog once the combined source params arrive on the main thread. It
     * reports batch action 29 right away, and logs the legacy report event only off user pages.
     * Any exception is swallowed.
     */
    private void reportArticle() {
        try {
            EventBuilder sourceParam = buildSourceParam();
            if (sourceParam == null) {
                sourceParam = new EventBuilder();
            }
            DetailCommentHost detailPage = null;
            if (detailPageRef != null) {
                detailPage = detailPageRef.get();
            }
            // When no page is bound and the activity is a DetailCommentHost, the activity becomes
            // the host and its source and detail params are merged into sourceParam as well.
            if (detailPage == null && activity instanceof DetailCommentHost) {
                detailPage = (DetailCommentHost) activity;
                sourceParam.combineEvent(detailPage.getSourceParam(), detailPage.getDetailParam(true));
            }
            final DetailCommentHost host = detailPage;
            // Errors and completion are ignored, so the report dialog opens only when a JSON
            // object is emitted.
            sourceParam.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JSONObject>() {
                @Override
                public void onNext(JSONObject object) {
                    EventParams eventParams = new EventParams(statisticHelper,
                            getClass().getName());
                    StatisticParams.putArticleParams(eventParams, article);
                    eventParams.putString("report_position", "floating_window");
                    CommentReportManager reportManager = CommentReportManager.getInstance();
                    if (reportManager != null) {
                        reportManager.setFromDetail(false);
                        reportManager.setExtraJson(shareExtraJson);
                        // User pages open the user report dialog with the article's item id, or 0
                        // when there is no article. Other pages open the article report dialog.
                        if (pageType == 5) {
                            long itemId = article != null ? article.mItemId : 0L;
                            reportManager.showUserDialog(activity, itemId, object.toString(),
                                    activityResultListener, host, eventParams);
                        } else {
                            reportManager.showArticleDialog(activity, 0, article, object.toString(),
                                    activityResultListener, host, eventParams);
                        }
                    }
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
            // Reported when the flow starts, not when the report is submitted.
            batchActionHandler.reportAction(29, pageType, article);
            if (pageType != 5) {
                ArticleEvents.ArticleReportEvent event = new ArticleEvents.ArticleReportEvent();
                event.mGroupId = String.valueOf(article.mGroupId);
                event.mItemId = String.valueOf(article.mItemId);
                event.mAggreType = article.mAggrType;
                event.mViewSection = "Floating Window";
                logEvent(event, null);
            }
        } catch (Exception e) {

        }
    }

    // 分享：拷贝链接
    private void copyOrShareLink(final Context context) {
        // Copies the share link with the title to the clipboard, preferring a cached or freshly
        // fetched short link, and logs the copy-link event. A deleted repost returns before
        // anything happens.
        if (article == null) {
            return;
        }
        if (article.mHasRepost == 1 && article.mRepostDeleted == 1) {
            return;
        }
        // An empty share URL copies nothing, but the copy-link event below is still logged.
        if (!TextUtils.isEmpty(article.mShareUrl)) {
            final String new_share_url = ShareProxyActivity.shortLinkCache.get(article.mShareUrl);
            if (TextUtils.isEmpty(new_share_url)) {
                // The short link is cached under the long URL. onUrlReady copies the short link,
                // while onComplete copies the original long URL.
                ShareHandler.fetchShortLink(activity, article.mShareUrl, new ShareHandler.ShareCallback() {
                    @Override
                    public void onUrlReady(String url) {
                        ShareProxyActivity.shortLinkCache.put(article.mShareUrl, url);
                        runCopyOnMainThread(context, url);
                    }

                    @Override
                    public void onComplete() {
                        runCopyOnMainThread(context, article.mShareUrl);
                    }
                });
            } else {
                runCopyOnMainThread(context, new_share_url);
            }
        }

        // Logged immediately, without waiting for the short-link fetch or the copy.
        ArticleEvents.ArticleCopyLinkEvent event =
                new ArticleEvents.ArticleCopyLinkEvent();
        event.mGroupId = String.valueOf(article.mGroupId);
        event.mItemId = String.valueOf(article.mItemId);
        event.mAggreType = article.mAggrType;
        event.mViewSection = "Floating Window";
        logEvent(event, null);
    }

    /**
     * Makes the copy and its toast run on the main thread, whichever thread delivered the link, by
     * comparing loopers and posting to a main-thread handler when they differ.
     */
    private void runCopyOnMainThread(final Context context, final String link) {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            copyToClipboard(context, link);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 copyToClipboard(context, link);
                             }
                         }
            );
        }
    }

    /**
     * The clip is "[title] link", or just the link when the title is empty. For example, title
     * "Rain" gives "[Rain] " followed by the link. Clipboard errors go to Crashlytics, and the
     * copied toast is shown either way.
     */
    private void copyToClipboard(Context context, String link) {
        try {
            // copy to clipboard
            ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            String attachTitle =
                    (TextUtils.isEmpty(article.mTitle)) ? link :
                            ("[" + article.mTitle + "] " + link);
            ClipData clip = ClipData.newPlainText("share_url", attachTitle);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        ToastUtils.showText(context.getString(R.string.copied), 0);
    }

    // do not send event for empty parameters
    private void logShareResult(IShareSummary summary, String resultType, String shareChannel) {
        // A channel name the registry could not map arrives as null and suppresses the whole
        // result event.
        if (summary == null || shareChannel == null) {
            return;
        }
        ArticleEvents.ArticleShareLegacyEvent event =
                new ArticleEvents.ArticleShareLegacyEvent();
        event.mFakeGroupRealShare = summary.isFakeGroupRealShare() ? 1 : null;
        event.mShareChannel = shareChannel;
        event.mResultType = resultType;

        event.mShareView = summary.getShareView();
        event.mSystemShareChannel = summary.getSystemShareChannel();
        event.mIsLink = summary.getIsLink();

        // facebook and twitter shares may be marked as silent
        if (event.mSystemShareChannel != null &&
                (event.mSystemShareChannel.equals("facebook")
                        &&
                        FacebookManager.canShareSilently()
                        || (event.mSystemShareChannel.equals("twitter")
                        && TwitterManager.getInstance().canShareSilently()
                )
        )
                ) {
            event.mIsSilent = 1;
        } else {
            event.mIsSilent = 0;
        }

        // 分享到组逻辑
        if (summary.isFakeGroupRealShare()) {
            // A fake-group real share always counts as "group". Otherwise the channel
            // "whatsappapk" gives "apk", and any other channel uses the share_type param,
            // defaulting to "group".
            event.mShareType = "group";
        } else if ("whatsappapk".equals(event.mShareChannel)) {
            event.mShareType = "apk";
        } else {
            event.mShareType = statisticHelper.getStringOr("share_type", "group");
        }

        event.combineJsonObject(shareExtraJson);
        // pageType 5 uses the media share event here, whereas the start event uses the user share
        // event.
        if (pageType == 5) {
            event.mHomePageType = String.valueOf(statisticHelper.getStringOr("homepage_type", ""));
            event.mMediaId = String.valueOf(statisticHelper.getStringOr("media_id", ""));
            event.mUserId = String.valueOf(statisticHelper.getStringOr("user_id", ""));
            EventReporter.report(BaseApplication.getInstance(), event.buildMediaShareV3Event(statisticHelper));
        } else if (pageType == 7) {
            EventReporter.report(BaseApplication.getInstance(), event.buildTopicShareV3Event(statisticHelper));
        } else {
            StatisticEvent2 event2 = event.toV3(statisticHelper);

            //add share_type to Map<String, Object>
            LinkedHashMap<String, Object> extraShareParams = new LinkedHashMap<>();
            // The summary's extras go in first, and share_type is put last, so it overrides any
            // share_type among them. That is the opposite order from the start event.
            extraShareParams.putAll(summary.getExtraParams());
            extraShareParams.put("share_type", event.mShareType);
            event2.combineMapV3(extraShareParams);

            EventReporter.report(BaseApplication.getInstance(), event2);
        }
        // Like the start event, the legacy result event is also sent, either through the reporter
        // or with the base fields added directly.
        StatisticEventReporter appCore = reporterRef != null ? reporterRef.get() : null;
        if (appCore != null) {
            appCore.reportEvent(event, article, null);
        } else {
            LinkedHashMap<String, Object> appendBaseFieldFilter = new LinkedHashMap<>();
            if (article != null) {
                event.combineEvent(article.toStatItem());
            }
            BuzzEventFieldBuilder.addSourceFields(statisticHelper, appendBaseFieldFilter);
            BuzzEventFieldBuilder.addViewFields(statisticHelper, appendBaseFieldFilter);

            event.combineMap(appendBaseFieldFilter);

            EventReporter.report(BaseApplication.getInstance(), event);
        }
    }


    /*
     * 附加通用参数，主要用作统计用
     * */
    public static String appendShareParams(String url,
                                           String cType,
                                           String imprId,
                                           String streamGid) {
        // Appends each tracking param only when the URL lacks it, so marks already on a shared URL
        // are kept. An empty URL, or a URL that throws while being parsed, is returned unchanged;
        // the exception is logged.
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri origUri = Uri.parse(url);
                Uri.Builder builder = Uri.parse(url).buildUpon();
                // 如果已经打标过了，以分享者的标记信息为准
                String origImprId = origUri.getQueryParameter("impr_id");
                // app_id, when missing, is filled with a fixed value.
                String origAppId = origUri.getQueryParameter("app_id");
                Locale localInfo = AppData.getInstance().getLocale();
                String langInfo = origUri.getQueryParameter("language");
                String countryInfo = origUri.getQueryParameter("region");
                String channel = origUri.getQueryParameter("c");
                String groupId = origUri.getQueryParameter("gid");
                if (TextUtils.isEmpty(origImprId)) {
                    builder.appendQueryParameter("impr_id", imprId);
                }
                if (TextUtils.isEmpty(origAppId)) {
                    builder.appendQueryParameter("app_id", "1184");
                }
                // Language comes from the app locale, and "in" is written as "id". For example,
                // locale language "in" with country "ID" appends language=id and region=ID.
                if (TextUtils.isEmpty(langInfo)) {
                    builder.appendQueryParameter("language", "in".equalsIgnoreCase(localInfo.getLanguage()) ?
                                                             "id" : localInfo.getLanguage());
                }
                if (TextUtils.isEmpty(countryInfo)) {
                    builder.appendQueryParameter("region", localInfo.getCountry());
                }
                if (TextUtils.isEmpty(groupId)) {
                    builder.appendQueryParameter("gid", streamGid);
                }
                if (TextUtils.isEmpty(channel)) {
                    builder.appendQueryParameter("c", cType);
                }

                return builder.build().toString();
            }
        } catch (Exception ignore) {
            Crashlytics.logException(ignore);
        }
        return url;
    }

    /**
     * build share title/ share summary based on real article content
     */
    public static String[] buildShareTitles(Article article, Context context) {
        // Index 0 is the singular type name, 1 the plural, and 2 the source name. The checks run
        // in order: gallery, image, GIF, video, then article.
        String[] result = new String[3];
        if (article.isGallery()) {
            result[0] = context.getString(R.string.story_type_gallery);
            result[1] = context.getString(R.string.story_type_gallery_p);
        } else if (article.isImageArticle()) {
            result[0] = context.getString(R.string.story_type_image);
            result[1] = context.getString(R.string.story_type_image_p);
        } else if (article.mVideo.isGif()) {
            result[0] = context.getString(R.string.story_type_gif);
            result[1] = context.getString(R.string.story_type_gif_p);
        } else if (article.isVideo()) {
            result[0] = context.getString(R.string.story_type_video);
            result[1] = context.getString(R.string.story_type_video_p);
        } else {
            result[0] = context.getString(R.string.story_type_article);
            result[1] = context.getString(R.string.story_type_article_p);
        }

        // A video with an author name uses that name. Otherwise the article source is used, and
        // with neither a generic source string.
        if (article.isVideo() && !TextUtils.isEmpty(article.mAuthorName)) {
            result[2] = article.mAuthorName;
        } else if (!TextUtils.isEmpty(article.mSource)) {
            result[2] = article.mSource;
        } else {
            result[2] = context.getString(com.ss.android.article.pagenewark.R.string.source_text);
        }
        return result;
    }

    /**
     * Same layout as buildShareTitles: the Q&A title as the singular type, the article plural as
     * the plural, and the question's source or else the Q&A title.
     */
    public static String[] buildQaShareTitles(FeedBuzzQA question, Context context) {
        String[] result = new String[3];
        result[0] = context.getString(com.ss.android.article.pagenewark.R.string.buzz_qa_title);
        result[1] = context.getString(R.string.story_type_article_p);
        if (TextUtils.isEmpty(question.source)) {
            result[2] = context.getString(com.ss.android.article.pagenewark.R.string.buzz_qa_title);
        } else {
            result[2] = question.source;
        }
        return result;
    }

    /**
     * do the sharing job which should be done given whatever the way the user shares article.
     */
    private void onShareFinished(IShareSummary summary) {
        // Uploads task 32 with the group id, or -1 without an article, when the points module
        // wants a share task for this article.
        if (TPointModuleProxy.getInstance().shouldDoShareArticleTask(article) && summary != null) {
            TPointModuleProxy.getInstance().uploadToSever(activity,
                    32, article != null ? article.mGroupId : -1L);
        }
        // Invite shares post a TextHolder carrying the share view on the event bus. Only the
        // reward invite also marks the points share status.
        if (summary != null && TextUtils.equals(summary.getShareView(), EventHelper.ShareTargets.INVITE_REWARD.value) ||
                TextUtils.equals(summary.getShareView(), EventHelper.ShareTargets.INVITE_BAR.value)) {
            if (TextUtils.equals(summary.getShareView(), EventHelper.ShareTargets.INVITE_REWARD.value)) {
                TPointModuleProxy.getInstance().setTPointShareStatus(true);
            }
            TextHolder e = new TextHolder();
            e.text = summary.getShareView();
            EventBus.getDefault().post(e);
        }
    }

    /**
     * Stores the login status, then logs the favorite state opposite to the current one, which is
     * the state the toggle is about to produce. It reads the helper's current article.
     */
    private void logRepinSwitch(Article article, ShareActionDialog dialog) {
        int hasLoggedIn = AccountManager2.getInstance().isLoggedIn() ? 1 : 0;
        statisticHelper.putInt("login_status", hasLoggedIn);
        toggleRepin(!this.article.mUserRepin, String.valueOf(this.article.mGroupId),
                String.valueOf(this.article.mItemId), this.article.mAggrType, dialog.getShareItem());
    }

}
