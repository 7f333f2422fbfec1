/*
 * Shows an action dialog for an article and carries out what the user picks in it: toggling the
 * repin flag, sharing to a platform, dislike, report and copying a short share link. Each share
 * entry point stores the article in the article field and opens a dialog built by
 * ShareDetailActions. The dialog's clicks come back through actionClickListener, which dispatches
 * on the action type to the private helpers, and those helpers read the stored article. Share
 * outcomes return through ShareCallback or WhatsAppShareCallback, which log to AnswerListLogger
 * and show a toast.
 */
package com.ss.android.wenda.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ss.android.R;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.DetailActionListener;
import com.ss.android.application.article.detail.DetailFlag;
import com.ss.android.application.article.dislike.DislikeDialogManager;
import com.ss.android.application.article.dislike.DislikeManager;
import com.ss.android.application.article.dislike.dialog.DislikeCallback;
import com.ss.android.application.article.dislike.dialog.DislikeReporter;
import com.ss.android.application.article.report.CommentReportManager;
import com.ss.android.application.article.report.ReportDialog;
import com.ss.android.application.article.share.ShareActionDialog;
import com.ss.android.application.article.share.ShareDetailActions;
import com.ss.android.application.article.share.ShareHandler;
import com.ss.android.application.article.share.ShareItemRegistry;
import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.statistic.event.DislikeEvent;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.app.ParamsBuilder;
import com.ss.android.wenda.list.log.AnswerListLogger;

import java.util.List;

/**
 * 分享，举报，踩，操作按钮相关逻辑
 */
public class ArticleShareHelper {

    /**
     * Compared with sourceType in showBatchActionDialog: TYPE_LIST selects report type 4, and any
     * other value selects 3.
     */
    public static int TYPE_LIST = 1;
    public static int TYPE_DETAIL = 2;

    private static final String TAG = "k";
    private AbsActivity activity;
    private Article article;
    private String categoryName;
    private String enterFrom;
    private int sourceType;
    private BatchActionHelper batchActionManager;
    private DislikeReporter dislikeHelper;
    /**
     * Shared singleton, notified after each submitted dislike so that others watching it can
     * react.
     */
    private DislikeManager dislikeManager;
    private DetailActionListener actionListener;
    /**
     * Set after a dislike or report action from the share item's resultFlag; it is false until
     * then.
     */
    private boolean keepDialogOpen;

    /**
     * Handles the dislike dialog's result: onSubmit sends the chosen reasons for the stored
     * article, shows the "hidden" toast, logs the reasons under categoryName and then notifies
     * DislikeManager. The click and dismiss callbacks do nothing.
     */
    private DislikeCallback dislikeListener = new DislikeCallback<DislikeEvent>() {
        @Override
        public void onSubmit(List<? extends DislikeEvent> dislikeList) {
            ArticleShareHelper.this.dislikeHelper.submitDislike(ArticleShareHelper.this.article, dislikeList);
            ToastUtils.showText(DislikeDialogManager.formatText(ArticleShareHelper.this.activity.getString(R.string.dislike_dlg_desc_hide)), Toast.LENGTH_SHORT);
            AnswerListLogger.reportDislike(ArticleShareHelper.this.categoryName, dislikeList);
            ArticleShareHelper.this.dislikeManager.notifyDislike();
        }

        @Override
        public void onItemClick(DislikeEvent blackEvent) {
        }

        @Override
        public void onItemDismiss(DislikeEvent dislikeEvent) {
        }
    };
    /**
     * Passed to the report dialog; only a submitted report is logged, and a finished report is
     * ignored.
     */
    private ReportDialog.ReportCallback activityResultListener = new ReportDialog.ReportCallback() {
        @Override
        public void onReportSubmitted(Intent xbsmPopupIntent) {
            AnswerListLogger.reportReportResult(ArticleShareHelper.this.categoryName, xbsmPopupIntent);
        }

        @Override
        public void onReportFinished(int actionType, Intent intent) {
        }
    };
    /**
     * Receives every click in dialogs opened by shareArticle and shareArticleWithActionListener,
     * and maps the action type to a helper.
     */
    private DetailActionListener actionClickListener = new DetailActionListener<ActionItem, ShareActionDialog>() {
        @Override
        public void onItemClick(final ShareActionDialog dialog, View v, ActionItem item) {
            // Returns before anything else, so with no activity or article the dialog stays open
            // and the action's priority is not changed.
            if (activity == null || article == null) {
                return;
            }

            boolean dimiss = false;
            boolean mayChangeState = false;
            final DetailActionData action = item.action;
            // 更新优先级
            ShareProvider.getInstance().moveToFront(action);

            switch (action.getActionType()) {
                // Type 9 falls through to 15, so both toggle repin and refresh the dialog's
                // actions, but only type 9 delays the dismissal by 300 ms.
                case 9:
                    dimiss = true;
                case 15:
                    toggleRepin();
                    dialog.refreshActions();
                    break;

                // Every platform type goes to shareToPlatform, which maps 30 and 31 to the
                // WhatsApp channel; the dialog's share item supplies the item id used for logging.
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
                case 30:
                case 31:
                    shareToPlatform(action.getActionType(), dialog.getShareItem());
                    break;

                // Dislike and report can change the dialog's state, so mayChangeState makes the
                // result flag be read below.
                case 10:
                case 16:
                    showDislikeDialog();
                    mayChangeState = true;
                    break;

                case 11:
                case 17:
                    showBatchActionDialog();
                    mayChangeState = true;
                    break;

                // Both types copy a short form of the article's share link to the clipboard.
                case 12:
                case 13:
                    fetchShareUrl();

                    break;
                // Forwarded to the listener given to shareArticle; if none was given, nothing
                // happens.
                case 19:
                case 20:
                    if (actionListener != null) {
                        actionListener.onItemClick(dialog, v, item);
                    }
                    break;
            }
            // The dismissal is posted on the clicked view for every handled or unknown type; the
            // delay is 0 ms except for type 9, which waits 300 ms.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, dimiss ? 300 : 0);

            if (mayChangeState) {
                // Boolean.TRUE.equals treats a null resultFlag as false.
                keepDialogOpen = Boolean.TRUE.equals(dialog.getShareItem().resultFlag);
            }
        }
    };

    public ArticleShareHelper(AbsActivity ac, int sourceType, String categoryName, String enterFrom) {
        this.activity = ac;
        this.sourceType = sourceType;
        this.categoryName = categoryName;
        this.enterFrom = enterFrom;
        // The batch helper is built first because DislikeReporter is given it for sending
        // dislikes.
        batchActionManager = new BatchActionHelper(ac, AppData.getInstance());
        dislikeHelper = new DislikeReporter(activity, batchActionManager);
        dislikeManager = DislikeManager.getInstance();
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * 不使用item position 直接通过传入参数拉起分享面板
     */
    public void shareArticleWithActionListener(Article article, DetailActionInfo info, int sourceType) {
        // The article is stored before the checks, so a deleted or null article still replaces the
        // previous one.
        this.article = article;

        if (this.article == null || this.article.mDeleted || activity == null) return;

        // Uses the sourceType argument rather than the one in info or the constructor's, and keeps
        // any actionListener set earlier by shareArticle.
        ShareDetailActions.createArticleActionDialog(
                activity, this.article, actionClickListener, info,
                activity.getEventParamHelper(), new WhatsAppShareCallback(info.itemId), sourceType).show();
    }

    public void shareArticle(Article article, DetailActionInfo info, DetailActionListener actionListener) {
        this.article = article;

        // When this returns early, actionListener keeps its earlier value because it is assigned
        // only after the checks.
        if (this.article == null || this.article.mDeleted || activity == null) return;
        this.actionListener = actionListener;

        ShareDetailActions.createArticleActionDialog(
                activity, this.article, actionClickListener, info,
                activity.getEventParamHelper(), new WhatsAppShareCallback(info.itemId), info.sourceType).show();
    }

    public void shareArticleAtPosition(Article article, DetailActionInfo detailActionInfo, int shareSourceType,
                                       DetailActionListener shareActionListener) {
        // Unlike the other two entry points, this does not skip deleted articles, and clicks go to
        // the caller's listener instead of actionClickListener, so the helpers here are not
        // reached from this dialog.
        this.article = article;
        if (this.article == null || activity == null) return;
        ShareDetailActions.createArticleActionDialog(
                activity, this.article, shareActionListener, detailActionInfo,
                activity.getEventParamHelper(), new WhatsAppShareCallback(detailActionInfo.itemId), shareSourceType).show();
    }

    private void toggleRepin() {
        // Flips the local flag first, then posts it with the group id on the default EventBus so
        // other screens showing the same article can update.
        this.article.mUserRepin = !this.article.mUserRepin;
        org.greenrobot.eventbus.EventBus.getDefault().post(new DetailFlag(article.mGroupId, article.mUserRepin));
    }

    private void showDislikeDialog() {
        if (article == null) return;

        // The dislike dialog takes a CellRef, so the article is wrapped in one built with argument
        // 0.
        CellRef cellRef = new CellRef(0);
        cellRef.article = article;
        DislikeDialogManager dislikeBuilder = DislikeDialogManager.getInstance();
        dislikeBuilder.setMode(DislikeDialogManager.DEFAULT_MODE);
        dislikeBuilder.showDislike(activity, cellRef, dislikeListener, null, null, null);
    }

    private void showBatchActionDialog() {
        // Does nothing if the manager singleton is null; otherwise it marks the report as not
        // coming from detail and opens the article report dialog, whose result goes to
        // activityResultListener.
        CommentReportManager xbsmManager = CommentReportManager.getInstance();
        if (xbsmManager != null) {
            xbsmManager.setFromDetail(false);
            int reportType = sourceType == TYPE_LIST ? 4 : 3;
            xbsmManager.showArticleDialog(activity, reportType, article, enterFrom, activityResultListener, null, null);
        }
    }

    private void fetchShareUrl() {
        if (article == null) return;
        // With no share url nothing is copied and no toast appears. A cached short link is copied
        // at once; otherwise one is fetched and cached under the long url.
        if (!TextUtils.isEmpty(article.mShareUrl)) {
            String shrotUrl = ShareProxyActivity.shortLinkCache.get(article.mShareUrl);
            if (TextUtils.isEmpty(shrotUrl)) {
                ShareHandler.fetchShortLink(activity, article.mShareUrl, new ShareHandler.ShareCallback() {
                    @Override
                    public void onUrlReady(final String url) {
                        ShareProxyActivity.shortLinkCache.put(article.mShareUrl, url);
                        postCopyToClipboard(url);
                    }

                    @Override
                    public void onComplete() {
                        // Copies the long share url.
                        postCopyToClipboard(article.mShareUrl);
                    }
                });
            } else {
                postCopyToClipboard(shrotUrl);
            }
        }
    }

    private void postCopyToClipboard(final String url) {
        // Clipboard and toast work run on the main thread; when called from the fetch callback on
        // another thread, the copy is posted to the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            copyToClipboard(url);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(url);
                }
            });
        }
    }

    private void copyToClipboard(String url) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ParamsBuilder paramsBuilder = new ParamsBuilder(url);
        // Adds a language parameter with the app locale's language code, such as en, before the
        // link is copied.
        paramsBuilder.addParam("language", AppData.getInstance().getLocale().getLanguage());
        String urlWithLang = paramsBuilder.build();
        cmb.setPrimaryClip(ClipData.newPlainText("share_url", urlWithLang));
        ToastUtils.showText(activity.getString(R.string.copied), Toast.LENGTH_SHORT);
    }

    /**
     * Maps a dialog action type to a share channel and a log name, builds the article's share
     * summary and starts ShareProxyActivity with it. detailActionInfo must be non-null, because
     * its itemId is read.
     */
    public void shareToPlatform(int channel, DetailActionInfo detailActionInfo) {

        if (article == null) {
            return;
        }
        int shareChannel;
        String shareChannelName;

        switch (channel) {

            case 0: {
                shareChannel = 0;
                shareChannelName = "facebook";
                break;
            }
            case 1:
                shareChannel = 1;
                shareChannelName = "twitter";
                break;
            case 4:
                shareChannel = 4;
                shareChannelName = "line";
                break;
            case 5:
                shareChannel = 5;
                shareChannelName = "message";
                break;
            case 6:
                shareChannel = 6;
                shareChannelName = "email";
                break;
            case 2:
                shareChannel = 2;
                shareChannelName = "fb_messenger";
                break;
            case 7:
            // Type 13 shares through the system channel 7; types 7 and 8 both log as "system" but
            // keep different channels.
            case 13:
                shareChannel = 7;
                shareChannelName = "system";
                break;
            case 8:
                shareChannel = 8;
                shareChannelName = "system";
                break;
            case 3:
            case 30:
            case 31:
                shareChannel = 3;
                shareChannelName = "whatsapp";
                break;
            case 24:
                shareChannel = 24;
                shareChannelName = "kakaotalk";
                break;
            case 25:
                shareChannel = 25;
                shareChannelName = "kakaostory";
                break;
            case 27:
                shareChannel = 27;
                shareChannelName = "facebookstory";
                break;
            case 26:
                shareChannel = 26;
                shareChannelName = "band";
                break;
            // An unmapped type is logged to Crashlytics and nothing is shared or logged as a
            // click.
            default:
                Crashlytics.logException(new RuntimeException("unknown share actionType: " + channel));
                return;
        }

        // Falls back to strategy 0 when ShareSettings has no instance.
        int defaultStrategy = 0;
        ShareSettings shareSettings = ShareSettings.getInstance();
        if (null != shareSettings) {
            defaultStrategy = shareSettings.getOneKeySharePlatform();
        }

        IShareSummary summary = article.createShareSummary(activity, shareChannel, defaultStrategy, EventHelper.ShareTargets.TOOL_BAR);
        // start ShareProxyActivity with the summary
        ShareProxyActivity.start(activity, summary, new ShareCallback(detailActionInfo.itemId));

        // The click is logged after the share is started, under the channel name chosen above.
        AnswerListLogger.reportShareClick(categoryName, shareChannelName, detailActionInfo.itemId);
    }

    private void reportShareResult(IShareSummary wrapper, String itemId, String status) {
        if (wrapper == null) {
            return;
        }

        // The logged name comes from the summary's own channel, not from the name picked in
        // shareToPlatform.
        int channel = wrapper.getChannel();

        String desc = ShareItemRegistry.ShareChannelNames.getChannelName(channel);

        AnswerListLogger.reportShareResult(categoryName, desc, itemId, status);
    }

    /**
     * Reports the outcome of a share started by shareToPlatform for one item id; a null summary is
     * ignored in every callback.
     */
    class ShareCallback implements ShareListener {

        private String itemId;

        public ShareCallback(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onShareSuccess(IShareSummary wrapper) {
            if (wrapper == null) {
                return;
            }
            reportShareResult(wrapper, itemId, "success");
            ToastUtils.showResText(R.string.share_posted, Toast.LENGTH_LONG);
        }

        @Override
        public void onShareError(IShareSummary wrapper, ShareException e) {
            if (wrapper == null) {
                return;
            }
            reportShareResult(wrapper, itemId, "fail");
            // Only channel 1 (twitter) with an exception shows that exception's message; all other
            // failures show the generic failed text.
            if (wrapper == null || wrapper.getChannel() != 1 || e == null) {
                ToastUtils.showResText(R.string.share_failed, Toast.LENGTH_LONG);
            } else {
                ToastUtils.showText(e.getMessage(), Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onShareCancel(IShareSummary wrapper) {
            if (wrapper == null) {
                return;
            }

            reportShareResult(wrapper, itemId, "cancel");
        }

        @Override
        public void onShareStart(IShareSummary wrapper) {
        }
    }

    /**
     * Given to every dialog this class opens; it logs each outcome under the fixed name
     * "whatsappapk" whatever channel the summary carries, and ignores a null summary.
     */
    class WhatsAppShareCallback implements ShareListener {

        private String itemId;

        public WhatsAppShareCallback(String itemId) {
            this.itemId = itemId;
        }

        @Override
        public void onShareSuccess(IShareSummary wrapper) {
            if (wrapper == null) {
                return;
            }

            AnswerListLogger.reportShareResult(categoryName, "whatsappapk", itemId, "success");
            ToastUtils.showResText(R.string.share_posted, Toast.LENGTH_LONG);
        }

        @Override
        public void onShareError(IShareSummary wrapper, ShareException e) {
            if (wrapper == null) {
                return;
            }
            AnswerListLogger.reportShareResult(categoryName, "whatsappapk", itemId, "fail");
            ToastUtils.showResText(R.string.share_failed, Toast.LENGTH_LONG);
        }

        @Override
        public void onShareCancel(IShareSummary wrapper) {
            if (wrapper == null) {
                return;
            }
            AnswerListLogger.reportShareResult(categoryName, "whatsappapk", itemId, "cancel");
        }

        @Override
        public void onShareStart(IShareSummary wrapper) {
        }
    }
}
