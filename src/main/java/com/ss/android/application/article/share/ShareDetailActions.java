/*
 * Builds ShareActionDialog instances whose content is a list of ActionItem groups.
 * createActionDialog shows a single group holding the delete item. createArticleActionDialog asks
 * buildActionGroups to choose items by dialogType, mostly by having ShareProvider fill a first and
 * a second list for a named group, and sometimes by adding delete or edit from the article's
 * question permissions. buildActionItems turns each list into items, with icons from resolveIcon,
 * titles from channel info and a selected state for save items; empty lists are dropped. Each
 * dialog also gets a ShareDialogListener constructed around it.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.crashlytics.android.Crashlytics;
import com.ss.android.R;
import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailActionListener;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.detailaction.ActionDialog;
import com.ss.android.detailaction.ActionItem;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.DetailActionInfo;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.share.ShareChannelInfo;
import com.ss.android.share.ShareListener;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailActions {
    /**
     * info must be non-null, since its dialogType is read for the listener.
     */
    public static ActionDialog createActionDialog(Activity activity, DetailActionInfo info, ActionDialog.ItemClickListener<ActionItem, ActionDialog> listener) {
        // 19: delete
        List<List<ActionItem>> actionGroups = new ArrayList<>();
        List<DetailActionData> actionConfig2 = new ArrayList<>();
        actionConfig2.add(ShareItemRegistry.getShareItem(19));
        // With a null article, the save-specific handling in buildActionItems is skipped.
        actionGroups.add(buildActionItems(null, actionConfig2));
        // The landscape flag comes from VideoCenter's current state and is handed to the dialog.
        boolean isLandscape = VideoCenter.getInstance().isLandscape();
        ShareActionDialog actionDialog = new ShareActionDialog(activity, isLandscape, info, listener, actionGroups);
        // The ShareDialogListener is built with the dialog and is not kept by this method.
        new ShareDialogListener(info.dialogType, actionDialog);

        return actionDialog;
    }

    public static ShareActionDialog createArticleActionDialog(Activity activity, Article article,
                                                                  DetailActionListener listener, DetailActionInfo info,
                                                                  EventParams eventParams, ShareListener callback, int dialogType) {
        boolean isLandscape = VideoCenter.getInstance().isLandscape();

        // The list can be empty when neither config list receives an item.
        List<List<ActionItem>>actionGroups = buildActionGroups(article, dialogType);

        ShareActionDialog actionDialog = new ShareActionDialog(activity, isLandscape,
                info, listener, actionGroups);

        new ShareDialogListener(dialogType, actionDialog);
        return actionDialog;
    }

    /**
     * Returns at most two groups, the first list's items and then the second's.
     */
    private static List<List<ActionItem>> buildActionGroups(Article article, int dialogType) {
        List<List<ActionItem>> actionGroups = new ArrayList<>();

        // share items 19: delete, 20: edit
        List<DetailActionData> actionConfig1 = new ArrayList<>();
        List<DetailActionData> actionConfig2 = new ArrayList<>();
        // Type 18 shows only delete and never consults ShareProvider.
        if (dialogType == 18) {
            actionConfig1.add(ShareItemRegistry.getShareItem(19));
        } else if (dialogType == 4) {
            // Type 4 reads article.mQuestion without null checks, so both must be non-null; delete
            // and edit go into the first list here, so can_delete 1 with can_edit 0 yields only
            // delete.
            if(article.mQuestion.can_delete > 0) {
                actionConfig1.add(ShareItemRegistry.getShareItem(19));
            }
            if(article.mQuestion.can_edit > 0) {
                actionConfig1.add(ShareItemRegistry.getShareItem(20));

            }
        } else {

            if (dialogType == 3) {
                // Types 3 and 12 use the same provider group, as do type 10 and the final else
                // branch.
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG,
                        actionConfig1, actionConfig2, Article.createShareProvider(article));
            } else if (dialogType == 2) {
                // The viewer's own profile is detected by comparing the signed-in user id with the
                // article's media id; a null article takes the other-user branch.
                if (article != null && (AccountManager2.getInstance().getUserId() == article.mMediaId)) {
                    ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR,
                            actionConfig1, actionConfig2, Article.createShareProvider(article));
                } else {
                    ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR,
                            actionConfig1, actionConfig2, Article.createShareProvider(article));
                }
            } else if (dialogType == 12) {
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG,
                        actionConfig1, actionConfig2, Article.createShareProvider(article));
            } else if (dialogType == 6) {
                // Type 6 with a null article leaves both lists empty, and the delete and edit
                // checks below skip it too.
                if (article != null) {
                    ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR,
                            actionConfig1, actionConfig2, Article.createShareProvider(article));
                }
            } else if (dialogType == 7) {
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.DOWNLOAD_VIDEO_DIALOG,
                        actionConfig1, actionConfig2, Article.createShareProvider(article));
            } else if (dialogType == 8) {
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.VIDEO_DOWNLOADED_DIALOG,
                        actionConfig1, actionConfig2, Article.createShareProvider(article));
            } else if (dialogType == 9 ||
                    dialogType == 11) {

                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.SELF_BZCARD_DIALOG,
                        actionConfig1, actionConfig2, Article.createShareProvider(article));

            } else if (dialogType == 10) {
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG,
                        actionConfig1, actionConfig2, Article.createShareProvider(article));

            } else if (dialogType == 15) {
                // Types 15 and 14 pass null for the first list, so only the second list can
                // receive provider items and the first group is left out.
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.LOCAL_CARD_MORE,
                        null, actionConfig2, Article.createShareProvider(article));
            } else if (dialogType == 14){
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.USER_REPORT_DIALOG,
                        null, actionConfig2, Article.createShareProvider(article));

            } else if(dialogType == 13) {
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.USER_PROFILE_LIST,
                        actionConfig1, actionConfig2, Article.createShareProvider(article));
            }

            else {
                ShareProvider.getInstance().fillActions(ShareProvider.ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG,
                        actionConfig1, actionConfig2, Article.createShareProvider(article));
            }

            // In these branches, delete and edit are appended to the second list after the
            // provider's items, unlike type 4, which puts them in the first.
            if(article != null && article.mQuestion != null && article.mQuestion.can_delete > 0) {
                actionConfig2.add(ShareItemRegistry.getShareItem(19));
            }

            if(article != null && article.mQuestion != null && article.mQuestion.can_edit > 0) {
                actionConfig2.add(ShareItemRegistry.getShareItem(20));
            }
        }


        // The locale is set up before any item is built, because buildActionItems loads string
        // resources for save items.
        LocaleUtils.initLocale(BaseApplication.getInstance2());

        List<ActionItem> actions = buildActionItems(article, actionConfig1);
        // A null or empty result is skipped, so no empty group reaches the dialog.
        if (actions != null && !actions.isEmpty()) {
            actionGroups.add(actions);
        }

        actions = buildActionItems(article, actionConfig2);
        if (actions != null && !actions.isEmpty()) {
            actionGroups.add(actions);
        }

        return actionGroups;
    }

    /**
     * Returns null for a null or empty list; otherwise it returns one item per entry, in the same
     * order.
     */
    private static List<ActionItem> buildActionItems(Article article, List<DetailActionData> actionList) {
        if (actionList == null || actionList.isEmpty()) {
            return null;
        }
        List<ActionItem> actionItems = new ArrayList<>();
        for (DetailActionData data : actionList) {
            ActionItem item = new ActionItem();
            item.action = data;
            Drawable icon;

            icon = resolveIcon(data);

            item.setIcon(icon);
            // 设置选中的icon
            item.setSelectedIcon(getFallbackIcon(data));
            item.setIconRes(data.getIconRes());
            item.setTitleRes(data.getTitleRes());
            item.setIconSize(data.getIconSize());
            item.setIconPadding(data.getIconPadding());

            String title;
            ShareChannelInfo share = data.getChannelInfo();
            // Items without channel info show their title resource. Save items overwrite it below.
            title = share != null ? share.getTitle() : "";
            item.setTitle(title);

            // 9, 15: save
            switch (data.getType()) {
                // Save items start selected when the article is repinned. With a non-null article,
                // their icon size becomes 0 and their title switches between saved and save, so
                // mUserRepin true gives a selected item titled action_forall_saved.
                case 9:
                case 15:
                    if (article != null && article.mUserRepin) {
                        item.setSelected(true);

                    }
                    if (article != null) {
                        item.setIconSize(0);
                        title = ArticleApplication.getInstance2().getString(item.isSelected() ? R.string.action_forall_saved : R.string.action_forall_save);
                        item.setTitle(title);
                    }
                    break;
            }

            actionItems.add(item);
        }

        return actionItems;
    }

    /**
     * Icon precedence: the system share channel icon, then a nonzero drawable resource, then a font
     * icon, then the icon resource loaded as a drawable.
     */
    private static Drawable resolveIcon(DetailActionData data) {
        // 8: system share
        if (data.getType() == 8) {
            // For the system share item, the method returns here in every case: a present channel
            // icon goes through SystemShareHandler.buildShareLink, and without channel info the
            // font icon is used.
            ShareChannelInfo share = data.getChannelInfo();
            Drawable icon = share != null ? SystemShareHandler.buildShareLink(share.getIcon()) :
                    IconFontBuilder.build(ArticleApplication.getInstance2(), data.getIconRes());
            return icon;
        }

        if (data.getDrawableRes() != 0) {
            return AppCompatResources.getDrawable(ArticleApplication.getInstance2(), data.getDrawableRes());
        }
        Drawable icon = IconFontBuilder.build(ArticleApplication.getInstance2(), data.getIconRes());
        if (icon == null) {
            // A failure to load the icon resource as a drawable is logged to Crashlytics, tagged
            // with the channel name when there is one, and the method then returns null.
            try {
                icon = AppCompatResources.getDrawable(ArticleApplication.getInstance2(), data.getIconRes());
            } catch (Exception e) {
                if (!TextUtils.isEmpty(data.getChannelName())) {
                    Crashlytics.logException(new Exception("item.channelName: " + data.getChannelName(), e));
                } else {
                    Crashlytics.logException(e);
                }
            }
        }
        return icon;
    }

    private static Drawable getFallbackIcon(DetailActionData data) {
        return null;
    }

}
