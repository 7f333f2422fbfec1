/*
 * Coordinates report dialogs, and the analytics for report submissions, through one shared
 * instance created lazily. Callers set one-shot flags (anonymous, image, detail, like-only) and
 * then call a show method. Each show method dismisses any dialog still held and builds a
 * ReportDialog from an intent for a comment, article or user. It applies the flags, shows the
 * dialog, and then resets the flags and drops pending events. The two track methods build a legacy
 * event and a V3 event per submission and hold them until sendPendingEvents reports them.
 */
package com.ss.android.application.article.report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.framework.statistic.params.StatisticParams;
import com.ss.android.utils.app.ActivityRouter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CommentReportManager implements DialogInterface.OnDismissListener {
    /**
     * Created on the first getInstance call; every caller shares its flags, its pending events and
     * the held dialog.
     */
    private static CommentReportManager instance;
    private boolean anonymous = false;
    private boolean withImage = false;
    private boolean fromDetail = false;
    private boolean likeOnly = false;

    /**
     * Weak, so a dismissed dialog is not kept reachable through the manager; get() may return null
     * at any time.
     */
    private WeakReference<ReportDialog> dialogRef;
    /**
     * Set through setEventParams; only the comment branch of trackReportEvent merges it into its
     * event.
     */
    private StatisticParam eventParams;
    /**
     * pendingEvent holds the V3 event and pendingParams the legacy base event; a track method sets
     * both, and sendPendingEvents reports both.
     */
    private EventHelper.RtReportBaseEvent pendingEvent;
    private StatisticEvent pendingParams;
    /**
     * Merged only into article reports in trackReportEvent; nothing here resets it, so it stays
     * until set again.
     */
    private String extraJson = null;

    private CommentReportManager() {
    }

    public static CommentReportManager getInstance() {
        if (instance == null) {
            instance = new CommentReportManager();
        }
        return instance;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setWithImage(boolean withImage) {
        this.withImage = withImage;
    }

    public void setLikeOnly(boolean likeOnly) {
        this.likeOnly = likeOnly;
    }

    public void setFromDetail(boolean isDetail) {
        this.fromDetail = isDetail;
    }

    public void setExtraJson(String json) {
        this.extraJson = json;
    }

    /**
     * Reason lists in ReportReasons are cleared unless withImage and anonymous are both set; for
     * example, withImage true with anonymous false clears them. Both flags are then reset, so this
     * must run after showReport has read them.
     */
    private void clearReportState() {
        if (!withImage || !anonymous) {
            ReportReasons.getInstance().clearAll();
        }
        anonymous = false;
        withImage = false;
    }

    public void showCommentDialog(Activity activity, CommentItem comment, String enterFrom,
            ReportDialog.ReportCallback callback, DetailCommentHost detailCommentHost,
            EventParams eventParams) {
        if (comment == null || activity == null) {
            return;
        }
        // The previous dialog is dismissed before the new one replaces dialogRef. If its dismiss
        // callback arrives later, onDismiss sees that it is no longer the held dialog and keeps
        // the new reference.
        if (dialogRef != null && dialogRef.get() != null) {
            ActivityRouter.dismissDialog(dialogRef.get());
        }
        Intent intent = ReportDialog.buildCommentIntent(comment, enterFrom);
        ReportDialog dialog = new ReportDialog(activity, intent, eventParams);
        dialog.setCallback(callback);
        dialog.setDetailParams(detailCommentHost);
        dialog.setOnDismissListener(this);
        dialog.setLegacyMode(fromDetail);
        dialog.setTitleBarVisible(likeOnly);
        // showReport reads the flags before clearReportState and the resets below clear them, so
        // flags set before this call apply to this dialog only.
        dialog.showReport(withImage, anonymous);
        dialogRef = new WeakReference<>(dialog);
        clearReportState();
        // Events tracked before this dialog opened are dropped, not sent.
        clearPending();
        fromDetail = false;
        likeOnly = false;
    }

    /**
     * Same sequence as showCommentDialog, but the intent is built for an article with the given
     * type.
     */
    public void showArticleDialog(Activity activity, int type, Article article, String enterFrom,
            ReportDialog.ReportCallback callback, DetailCommentHost detailCommentHost,
            EventParams eventParams) {
        if (article == null || activity == null) {
            return;
        }
        if (dialogRef != null && dialogRef.get() != null) {
            ActivityRouter.dismissDialog(dialogRef.get());
        }
        Intent intent = ReportDialog.buildArticleIntent(type, article, enterFrom);
        ReportDialog dialog = new ReportDialog(activity, intent, eventParams);
        dialog.setCallback(callback);
        dialog.setDetailParams(detailCommentHost);
        dialog.setOnDismissListener(this);
        dialog.setLegacyMode(fromDetail);
        dialog.setTitleBarVisible(likeOnly);
        dialog.showReport(withImage, anonymous);
        dialogRef = new WeakReference<>(dialog);
        clearReportState();
        clearPending();
        fromDetail = false;
        likeOnly = false;
    }

    /**
     * Same sequence as the other show methods; only the activity is checked, and userId is passed
     * as given.
     */
    public void showUserDialog(Activity activity, long userId, String enterFrom,
            ReportDialog.ReportCallback callback, DetailCommentHost detailCommentHost,
            EventParams eventParams) {
        if (activity == null) {
            return;
        }
        if (dialogRef != null && dialogRef.get() != null) {
            ActivityRouter.dismissDialog(dialogRef.get());
        }
        Intent intent = ReportDialog.buildUserIntent(userId, enterFrom);
        ReportDialog dialog = new ReportDialog(activity, intent, eventParams);
        dialog.setCallback(callback);
        dialog.setDetailParams(detailCommentHost);
        dialog.setOnDismissListener(this);
        dialog.setLegacyMode(fromDetail);
        dialog.setTitleBarVisible(likeOnly);
        dialog.showReport(withImage, anonymous);
        dialogRef = new WeakReference<>(dialog);
        clearReportState();
        clearPending();
        fromDetail = false;
        likeOnly = false;
    }

    public void setEventParams(StatisticParam params) {
        this.eventParams = params;
    }

    /**
     * Builds events for a report submission and stores them as pending; nothing is sent until
     * sendPendingEvents. A null article, or a reportType other than 0, 1, 2 or 5, returns before
     * any pending event is replaced.
     */
    public void trackReportEvent(Article article, EventParams eventParams, int reportType,
            List<ReportItem> reasons, long commentId, long replyId, String enterFrom,
            ArticleEvents.LogPbEvent logPb) {
        if (article == null) {
            return;
        }
        // Reason types are joined with commas, so types 3 and 7 give "3,7"; a null or empty list
        // gives "None".
        List<Integer> reasonList = ReportReasons.toTypeList(reasons);
        String reasonListStr;
        if (reasonList != null && reasonList.size() > 0) {
            reasonListStr = TextUtils.join(",", reasonList);
        } else {
            reasonListStr = "None";
        }
        ArticleEvents.ArticleReportBaseEvent base;
        switch (reportType) {
            case 0:
            case 5: {
                ArticleEvents.ArticleReportSubmitListEvent event =
                        new ArticleEvents.ArticleReportSubmitListEvent();
                base = event;
                event.combineEvent(article.toStatItem());
                event.mViewSection = enterFrom;
                event.mReportReasons = reasonListStr;
                event.mImpr_id = article.mImprId;
                event.mReportType = "article";
                event.combineEvent(logPb);
                // Fills the caller's eventParams in place with article fields before the V3 event
                // is built from it.
                StatisticParams.fillArticleParams(eventParams, article);
                if (!TextUtils.isEmpty(extraJson)) {
                    event.combineJsonObject(extraJson);
                }
                pendingEvent = event.buildListReportV3Event(eventParams);
                break;
            }
            case 2: {
                ArticleEvents.ArticleReportSubmitListEvent event =
                        new ArticleEvents.ArticleReportSubmitListEvent();
                base = event;
                event.mViewSection = enterFrom;
                event.mReportReasons = reasonListStr;
                event.mReportType = "user";
                // A missing id becomes an empty string through the "" default.
                event.mMediaId = String.valueOf(eventParams.getParam("media_id", ""));
                event.mUserId = String.valueOf(eventParams.getParam("user_id", ""));
                event.combineEvent(logPb);
                pendingEvent = event.buildListUserReportV3Event(eventParams);
                break;
            }
            case 1: {
                ArticleEvents.CommentReportSubmitEvent event =
                        new ArticleEvents.CommentReportSubmitEvent(replyId > 0 ? 1 : 0);
                base = event;
                event.combineEvent(article.toStatItem());
                event.mViewSection = enterFrom;
                event.mReportReasons = reasonListStr;
                event.mCommentId = String.valueOf(commentId);
                event.mImpr_id = article.mImprId;
                event.mReportType = "comment";
                event.combineEvent(logPb);
                // Merges the field set by setEventParams here, in addition to the eventParams
                // argument used to build the V3 event.
                event.combineEvent(this.eventParams);
                StatisticParams.fillArticleParams(eventParams, article);
                pendingEvent = event.buildCommentSubmitV3Event(eventParams);

                // The legacy event gets comment_position, plus to_comment_id for replies; the V3
                // event also gets comment_id.
                Map<String, Object> enterParams = new ArrayMap<>(2);
                enterParams.put("comment_position",
                        eventParams.getParam("comment_view_position", ""));
                Map<String, Object> staticEnterParams = new ArrayMap<>(3);
                staticEnterParams.put("comment_position",
                        eventParams.getParam("comment_view_position", ""));
                staticEnterParams.put("comment_id", commentId);
                if (replyId > 0) {
                    staticEnterParams.put("to_comment_id", replyId);
                    enterParams.put("to_comment_id", replyId);
                }
                event.combineMap(enterParams);
                pendingEvent.combineMapV3(staticEnterParams);
                break;
            }
            default: {
                return;
            }
        }
        // Reached only from the handled branches. A second track call before sending overwrites
        // both pending events.
        pendingParams = base;
    }

    /**
     * Reports the legacy event first and then the V3 one, and clears both so a repeated call sends
     * nothing.
     */
    public void sendPendingEvents(Context context) {
        if (pendingParams != null) {
            EventReporter.report(context, pendingParams);
        }
        if (pendingEvent != null) {
            EventReporter.report(context, pendingEvent);
        }
        pendingEvent = null;
        pendingParams = null;
    }

    /**
     * Same flow as trackReportEvent, for reason submissions. Here reportType 5 is not handled and
     * falls through to the default return.
     */
    public void trackReportReason(Article article, int reportType, long commentId, long replyId,
            List<ReportItem> otherReasons, ArticleEvents.LogPbEvent logPb, String enterFrom,
            EventParams eventParams) {
        if (article == null) {
            return;
        }
        List<Integer> reasonList = ReportReasons.toTypeList(otherReasons);
        String reasonListStr;
        if (reasonList != null && reasonList.size() > 0) {
            reasonListStr = TextUtils.join(",", reasonList);
        } else {
            reasonListStr = "None";
        }
        ArticleEvents.ArticleReportBaseEvent base;
        switch (reportType) {
            case 0: {
                ArticleEvents.ArticleReportReasonSubmitEvent event =
                        new ArticleEvents.ArticleReportReasonSubmitEvent();
                base = event;
                event.combineEvent(article.toStatItem());
                event.mViewSection = enterFrom;
                event.mOtherReasons = reasonListStr;
                event.mReportType = "article";
                event.combineEvent(logPb);
                StatisticParams.fillArticleParams(eventParams, article);
                pendingEvent = event.buildDetailReportV3Event(eventParams);
                break;
            }
            case 2: {
                ArticleEvents.ArticleReportReasonSubmitEvent event =
                        new ArticleEvents.ArticleReportReasonSubmitEvent();
                base = event;
                event.mViewSection = enterFrom;
                event.mOtherReasons = reasonListStr;
                event.mReportType = "user";
                event.mMediaId = String.valueOf(eventParams.getParam("media_id", ""));
                event.mUserId = String.valueOf(eventParams.getParam("user_id", ""));
                event.combineEvent(logPb);
                pendingEvent = event.buildDetailUserReportV3Event(eventParams);
                break;
            }
            case 1: {
                ArticleEvents.CommentReportReasonSubmitEvent event =
                        new ArticleEvents.CommentReportReasonSubmitEvent(replyId > 0 ? 1 : 0);
                base = event;
                event.combineEvent(article.toStatItem());
                event.mViewSection = enterFrom;
                event.mOtherReasons = reasonListStr;
                event.mReportType = "comment";
                event.commentId = String.valueOf(commentId);
                event.combineEvent(logPb);
                StatisticParams.fillArticleParams(eventParams, article);
                pendingEvent = event.buildCommentReportV3Event(eventParams);

                Map<String, Object> enterParams = new ArrayMap<>(2);
                enterParams.put("comment_id", commentId);
                // Unlike trackReportEvent, to_comment_id is always added, with replyId as given
                // even when it is not above 0.
                enterParams.put("to_comment_id", replyId);
                enterParams.put("comment_position",
                        eventParams.getParam("comment_view_position", ""));
                pendingEvent.combineMapV3(enterParams);
                break;
            }
            default: {
                return;
            }
        }
        pendingParams = base;
    }

    public void clearPending() {
        pendingParams = null;
        pendingEvent = null;
    }

    public ReportDialog getDialog() {
        if (dialogRef != null) {
            return dialogRef.get();
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the reference only when the dismissed dialog is the one held, so an older
        // dialog's dismissal cannot drop a newer reference.
        if (dialogRef != null && dialogRef.get() == dialog) {
            dialogRef.clear();
            dialogRef = null;
        }
    }
}
