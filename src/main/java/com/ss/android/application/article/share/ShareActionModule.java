/*
 * Supplies the ShareAction that opens an article's share menu. On each share call it builds an
 * ArticleShareHelper for the given activity and passes the event's log_extra to it. It then shows
 * that helper's action menu for an Article. buildArticle either takes the Article from an
 * ArticleShareData or builds one from the shared item's fields.
 */
package com.ss.android.application.article.share;

import android.app.Activity;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.Article;
import com.ss.android.buzz.ActionControl;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.detailaction.ShareAction;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.share.SharableItem;
import com.ss.android.uilib.base.page.AbsActivity;

/**
 * Provides the {@link ShareAction} that opens the share menu of an article.
 */
public class ShareActionModule {

    ShareAction provideShareAction() {
        return createShareAction();
    }

    /**
     * For an ArticleShareData, the wrapped article is returned as is, and groupId, itemId, the
     * repin flag and the action control are ignored.
     */
    private static Article buildArticle(SharableItem share, long groupId, long itemId,
            boolean mUserRepin, ActionControl mActionControl) {
        if (share instanceof ArticleShareData) {
            return ((ArticleShareData) share).getArticle();
        } else {
            // build an Article from the shared item
            Article ret = new Article(groupId, itemId, 0);
            ret.fillFromShareSummary(share);
            // These fields are set after fillFromShareSummary, so they override any value it set
            // for the same fields.
            ret.mActionControl = mActionControl;
            ret.mUserRepin = mUserRepin;
            ret.mShareCount = share.getShareCount();
            ret.mMediaId = share.getMediaId();
            ret.mImprId = share.getImprId();
            return ret;
        }
    }

    public static ShareAction createShareAction() {
        return new ShareAction() {
            // One helper is shared by every share call on this action. Each
            // createShareAction call creates a new one.
            BatchActionHelper batchActionHelper =
                    new BatchActionHelper(BaseApplication.getInstance2(),
                            AppData.getInstance());

            @Override
            public void share(Activity activity, SharableItem detail, long groupId,
                    long itemId, boolean isUserRepin,
                    DetailActionInfo actionInfo,
                    ActionControl actionControl,
                    EventParams paramsEvent) {
                // The activity must be an AbsActivity, or this cast throws a ClassCastException.
                ArticleShareHelper helper =
                        new ArticleShareHelper((AbsActivity) activity, paramsEvent,
                                batchActionHelper, 200);
                if (paramsEvent != null) {
                    // A missing log_extra becomes "", and with null params no extra JSON is set at
                    // all.
                    helper.setShareExtraJson(paramsEvent.getStringOr("log_extra", ""));
                }

                helper.showActionMenu(buildArticle(detail, groupId, itemId, isUserRepin, actionControl), actionInfo);
            }
        };
    }
}
