/*
 * Builds, orders and persists the list of share targets that share panels show, and paints each
 * target's icon. A single instance comes from getInstance; its constructor chooses the starting
 * order from ShareListStore or from region-based defaults and places it in the static shareList
 * and defaultList. getShareActions and getVisibleActions give filtered copies of that order, and
 * fillActions splits them into a main row and a "more" row for each ShareActionsGroup.
 * promoteAction and insertAction reorder the shared list in place and write it back to
 * ShareListStore. bindView sets an IconFontImageView's drawable and background from an action's
 * type.
 */
package com.ss.android.application.article.share;

import android.content.Context;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.iconfont.IconFontDrawables;
import com.ss.android.application.app.settings.AppSettings;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.media.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ShareProvider {
    private final String TAG = "ShareProvider";
    /**
     * One ShareAction per target, created once per provider. Every list this class builds holds
     * these same objects, so lookups with contains and remove depend on ShareAction equality.
     */
    private ShareAction facebookAction = ShareAction.create(0);
    private ShareAction twitterAction = ShareAction.create(1);
    private ShareAction messengerAction = ShareAction.create(2);
    private ShareAction smsAction = ShareAction.create(5);
    private ShareAction emailAction = ShareAction.create(6);
    private ShareAction whatsappAction = ShareAction.create(3);
    private ShareAction lineAction = ShareAction.create(4);
    private ShareAction moreAction = ShareAction.create(7);
    private ShareAction copyLinkAction = ShareAction.create(9);
    private ShareAction saveAction = ShareAction.create(13);
    private ShareAction qqAction = ShareAction.create(10);
    private ShareAction systemShareAction = ShareAction.create(11);
    private ShareAction reportAction = ShareAction.create(14);
    /**
     * Current working order. The constructor assigns it the very list in defaultList, so the
     * in-place edits made by promoteAction and insertAction show up through both fields.
     */
    private static List<ShareAction> shareList;
    /**
     * Fallback order, used by getShareActions when shareList is null or empty.
     */
    private static List<ShareAction> defaultList;
    private static volatile ShareProvider instance;

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * null check inside the lock stops two racing first calls from each building a provider.
     */
    public static ShareProvider getInstance() {
        if (instance == null) {
            synchronized (ShareProvider.class) {
                if (instance == null) {
                    instance = new ShareProvider();
                }
            }
        }
        return instance;
    }

    private ShareProvider() {
        int shareOptimizeType = 0;
        AppSettings command = AppSettings.getInstance();
        if (command != null) {
            // Optimize type 0 is used when no AppSettings instance exists; values 1 and 2 turn on
            // reordering here and in promoteAction.
            shareOptimizeType = command.shareOptimizeType.getValue().intValue();
        }
        ShareListStore shareUtil = ShareListStore.getInstance();
        List<ShareAction> storeShareList = shareUtil.getShareList();
        int storeShareType = shareUtil.getShareType();
        // The stored order is only used when it was saved under the current optimize type.
        if (storeShareList == null || storeShareList.size() <= 0 || (shareOptimizeType != 2 && shareOptimizeType != 1)) {
            defaultList = defaultActions();
        } else if (shareOptimizeType == storeShareType) {
            defaultList = storeShareList;
        } else {
            defaultList = defaultActions();
        }
        shareList = defaultList;
    }

    /**
     * style 0 picks the per-target oval background; any other style picks the round one. Every
     * painted icon is drawn white, with colorId passed on to IconFontDrawables. Types 9 to 14 fall
     * to default and leave the view unchanged, as do a null action or a view with no Context.
     */
    public void bindView(IconFontImageView imageView, ShareAction shareAction, int colorId, int style) {
        if (imageView.getContext() != null && shareAction != null) {
            switch (shareAction.getType()) {
                case 0:
                    imageView.setImageDrawable(IconFontDrawables.create(imageView.getContext(), R.string.if_fb, com.ss.android.uilib.R.color.white, colorId));
                    if (style == 0) {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_fb_oval);
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_fb_messenger_round);
                        return;
                    }
                case 1:
                    imageView.setImageDrawable(IconFontDrawables.create(imageView.getContext(), R.string.if_tw, com.ss.android.uilib.R.color.white, colorId));
                    if (style == 0) {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_twitter_oval);
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_twitter_round);
                        return;
                    }
                case 2:
                    imageView.setImageDrawable(IconFontDrawables.create(imageView.getContext(), R.string.if_ms, com.ss.android.uilib.R.color.white, colorId));
                    if (style == 0) {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_messenger_oval);
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_fb_messenger_round);
                        return;
                    }
                case 3:
                    imageView.setImageDrawable(IconFontDrawables.create(imageView.getContext(), R.string.if_whatsapp, com.ss.android.uilib.R.color.white, colorId));
                    if (style == 0) {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_whatsapp_oval);
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_whatsapp_round);
                        return;
                    }
                case 4:
                    imageView.setImageDrawable(IconFontDrawables.create(imageView.getContext(), R.string.if_line, com.ss.android.uilib.R.color.white, colorId));
                    if (style == 0) {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_line_oval);
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_line_round);
                        return;
                    }
                case 5:
                    imageView.setImageDrawable(IconFontDrawables.create(imageView.getContext(), R.string.if_messenge, com.ss.android.uilib.R.color.white, colorId));
                    if (style == 0) {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_message_oval);
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_message_round);
                        return;
                    }
                case 6:
                    imageView.setImageDrawable(IconFontDrawables.create(imageView.getContext(), R.string.if_feedback, com.ss.android.uilib.R.color.white, colorId));
                    if (style == 0) {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_email_oval);
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.bg_email_round);
                        return;
                    }
                case 7:
                    // Type 7, the one moreAction uses, takes its icon and oval background from the
                    // action itself rather than from a fixed resource.
                    imageView.setImageDrawable(IconFontDrawables.fromRes(imageView.getContext(), shareAction.getIconRes()));
                    if (style == 0) {
                        imageView.setBackgroundResource(shareAction.getBackgroundRes());
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.detail_action_item_bg_round);
                        return;
                    }
                case 8:
                    // Type 8 shows the icon of the app named by its custom info when that info is
                    // present, and otherwise falls back to the action's own icon resource.
                    ShareAction.CustomActionInfo customActionInfo = shareAction.getCustomActionInfo();
                    if (customActionInfo != null) {
                        imageView.setImageDrawable(AppIconLoader.loadIcon(customActionInfo.packageName));
                    } else {
                        imageView.setImageDrawable(IconFontDrawables.fromRes(imageView.getContext(), shareAction.getIconRes()));
                    }
                    if (style == 0) {
                        imageView.setBackgroundResource(shareAction.getBackgroundRes());
                        return;
                    } else {
                        imageView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.detail_action_item_bg_round);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Shorthand for the four-argument bindView with style 0, giving the oval backgrounds.
     */
    public void bindView(IconFontImageView imageView, ShareAction shareAction, int colorId) {
        if (imageView.getContext() != null && shareAction != null) {
            bindView(imageView, shareAction, colorId, 0);
        }
    }

    /**
     * Appends to the caller's lists and never clears them. The main row starts from
     * getShareActions, so it holds only available targets. For example, with optimize type 2 and
     * ARTICLE_MORE_FLOAG_DIALOG, shareActions gains the available targets plus moreAction, and
     * moreActions gains copy link, save, QQ and system share. With type 2 and a group not tested
     * below, such as ARTICLE_DETAIL_NATANT, neither list gains anything.
     */
    void fillActions(ShareActionsGroup actionGroup, List<ShareAction> shareActions, List<ShareAction> moreActions) {
        if (shareActions != null || moreActions != null) {
            int shareOptimizeType;
            AppSettings command = AppSettings.getInstance();
            if (command != null) {
                shareOptimizeType = command.shareOptimizeType.getValue().intValue();
            } else {
                shareOptimizeType = 0;
            }
            List<ShareAction> actions = getShareActions();
            if (shareActions != null) {
                if (shareOptimizeType == 2) {
                    if (actionGroup == ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG) {
                        shareActions.addAll(actions);
                        shareActions.add(this.moreAction);
                    } else if (actionGroup == ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG || actionGroup == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR || actionGroup == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
                        shareActions.addAll(actions);
                    }
                } else {
                    shareActions.addAll(actions);
                    // With optimize types other than 2, both profile tool bars get no trailing
                    // moreAction in the main row; every other group gets one.
                    if (!(actionGroup == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR || actionGroup == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR)) {
                        shareActions.add(this.moreAction);
                    }
                }
            }
            if (moreActions != null) {
                if (shareOptimizeType == 2) {
                    if (actionGroup == ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG) {
                        moreActions.addAll(Arrays.asList(new ShareAction[]{this.copyLinkAction, this.saveAction, this.qqAction, this.systemShareAction}));
                    } else if (actionGroup == ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG) {
                        moreActions.addAll(Arrays.asList(new ShareAction[]{this.saveAction, this.moreAction}));
                    } else if (actionGroup == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR) {
                        moreActions.addAll(Arrays.asList(new ShareAction[]{this.saveAction, this.moreAction}));
                    } else if (actionGroup == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
                        moreActions.addAll(Arrays.asList(new ShareAction[]{this.saveAction, this.moreAction, this.systemShareAction}));
                    }
                } else if (actionGroup == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR) {
                    moreActions.addAll(Arrays.asList(new ShareAction[]{this.saveAction, this.moreAction}));
                } else if (actionGroup == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
                    moreActions.addAll(Arrays.asList(new ShareAction[]{this.saveAction, this.moreAction, this.systemShareAction}));
                } else {
                    moreActions.addAll(Arrays.asList(new ShareAction[]{this.copyLinkAction, this.saveAction, this.qqAction, this.systemShareAction}));
                }
            }
        }
    }

    private List<ShareAction> defaultActions() {
        // A num of -1 returns the whole region list, which is a mutable ArrayList that the
        // in-place reordering later relies on.
        return getActions(-1);
    }

    private List<ShareAction> getActions(int num) {
        return buildActions(null, num);
    }

    /**
     * Region checks run in order and the first match wins. Type 2 swaps the fourth slot for email;
     * for example, in the WhatsApp regions type 2 gives WhatsApp, Facebook, Twitter, Email and
     * SMS, and any other type gives Messenger in that slot.
     */
    private List<ShareAction> buildActions(ShareActionsGroup actionGroup, int num) {
        int shareOptimizeType;
        BaseApplication.getInstance();
        AppSettings command = AppSettings.getInstance();
        if (command != null) {
            shareOptimizeType = command.shareOptimizeType.getValue().intValue();
        } else {
            shareOptimizeType = 0;
        }
        List<ShareAction> list = new ArrayList<>();
        if (AppLog.isDefaultShareRegion() || AppLog.isDefaultShareSubRegion()) {
            if (shareOptimizeType == 2) {
                list.addAll(Arrays.asList(new ShareAction[]{this.facebookAction, this.twitterAction, this.messengerAction, this.emailAction, this.smsAction}));
            } else {
                list.addAll(Arrays.asList(new ShareAction[]{this.facebookAction, this.twitterAction, this.messengerAction, this.smsAction}));
            }
        } else if (AppLog.isWhatsAppMessengerRegion()) {
            if (shareOptimizeType == 2) {
                list.addAll(Arrays.asList(new ShareAction[]{this.whatsappAction, this.facebookAction, this.messengerAction, this.emailAction, this.smsAction}));
            } else {
                list.addAll(Arrays.asList(new ShareAction[]{this.whatsappAction, this.facebookAction, this.messengerAction, this.twitterAction, this.smsAction}));
            }
        } else if (AppLog.isWhatsAppRegion() || AppLog.isWhatsAppSubRegion() || AppLog.isWhatsAppMinorRegion() || AppLog.isWhatsAppExtraRegion()) {
            if (shareOptimizeType == 2) {
                list.addAll(Arrays.asList(new ShareAction[]{this.whatsappAction, this.facebookAction, this.twitterAction, this.emailAction, this.smsAction}));
            } else {
                list.addAll(Arrays.asList(new ShareAction[]{this.whatsappAction, this.facebookAction, this.twitterAction, this.messengerAction, this.smsAction}));
            }
        } else if (AppLog.isLineRegion() || AppLog.isLineSubRegion()) {
            if (shareOptimizeType == 2) {
                list.addAll(Arrays.asList(new ShareAction[]{this.lineAction, this.facebookAction, this.twitterAction, this.emailAction, this.smsAction}));
            } else {
                list.addAll(Arrays.asList(new ShareAction[]{this.lineAction, this.facebookAction, this.twitterAction, this.messengerAction, this.smsAction}));
            }
        } else if (shareOptimizeType == 2) {
            list.addAll(Arrays.asList(new ShareAction[]{this.facebookAction, this.twitterAction, this.messengerAction, this.emailAction, this.smsAction}));
        } else {
            list.addAll(Arrays.asList(new ShareAction[]{this.facebookAction, this.twitterAction, this.messengerAction, this.smsAction}));
        }
        // A num of zero or less, or one at least the list size, returns the full list. A num of 3
        // on a five-entry list returns a subList view of the first three.
        return (num <= 0 || num >= list.size()) ? list : list.subList(0, num);
    }

    /**
     * Linear search of the working order by type, returning the first match. An unknown id, or a
     * null shareList, yields a newly created action that is not in the list.
     */
    public ShareAction getAction(int actionId) {
        if (shareList != null) {
            Iterator<ShareAction> iterator = shareList.iterator();
            while (iterator.hasNext()) {
                ShareAction shareAction = iterator.next();
                if (shareAction.getType() == actionId) {
                    return shareAction;
                }
            }
        }
        return ShareAction.create(actionId);
    }

    /**
     * Moves an action already in the list to the front, then saves both the list and the current
     * optimize type, so the constructor will accept that order on the next start. For example,
     * promoting SMS in [Facebook, Twitter, Messenger, SMS] gives [SMS, Facebook, Twitter,
     * Messenger]. It does nothing for optimize types other than 1 and 2, or for an action not in
     * the list.
     */
    public void promoteAction(ShareAction shareAction) {
        int shareOptimizeType;
        AppSettings command = AppSettings.getInstance();
        if (command != null) {
            shareOptimizeType = command.shareOptimizeType.getValue().intValue();
        } else {
            shareOptimizeType = 0;
        }
        if ((shareOptimizeType == 1 || shareOptimizeType == 2) && shareList != null && shareList.size() > 0 && shareList.contains(shareAction)) {
            shareList.remove(shareAction);
            shareList.add(0, shareAction);
            ShareListStore shareUtil = ShareListStore.getInstance();
            shareUtil.saveShareList(shareList);
            shareUtil.saveShareType(shareOptimizeType);
        }
    }

    void insertAction(ShareAction shareAction, int index) {
        // index may equal the size, which appends, as List.add allows; a negative index, one past
        // the end, or a null action is ignored.
        if (shareList != null && index <= shareList.size() && index >= 0 && shareAction != null) {
            int shareOptimizeType;
            AppSettings command = AppSettings.getInstance();
            if (command != null) {
                shareOptimizeType = command.shareOptimizeType.getValue().intValue();
            } else {
                shareOptimizeType = 0;
            }
            // This method only acts under optimize type 2. A new action is inserted at index and
            // only the list is saved, not the type. An action already present is moved to the
            // front instead, through promoteAction.
            if (shareOptimizeType == 2) {
                if (!shareList.contains(shareAction)) {
                    shareList.add(index, shareAction);
                    ShareListStore.getInstance().saveShareList(shareList);
                    return;
                }
                promoteAction(shareAction);
            }
        }
    }

    /**
     * Returns a fresh list on each call, so callers may change it without touching the stored
     * order. Targets that fail isAvailable are dropped.
     */
    public List<ShareAction> getShareActions() {
        List<ShareAction> list = new ArrayList<>();
        if (shareList == null || shareList.size() <= 0) {
            list.addAll(filterInstalled(defaultList, BaseApplication.getInstance()));
        } else {
            list.addAll(filterInstalled(shareList, BaseApplication.getInstance()));
        }
        return list;
    }

    public List<ShareAction> getVisibleActions() {
        return filterByType(getShareActions());
    }

    /**
     * Keeps only types 0 to 4, the ones used by the Facebook, Twitter, Messenger, WhatsApp and
     * Line fields, in their existing order. All other types are removed.
     */
    private List<ShareAction> filterByType(List<ShareAction> originActions) {
        List<ShareAction> result = new ArrayList<>();
        for (ShareAction shareAction : originActions) {
            switch (shareAction.getType()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    result.add(shareAction);
                    break;
            }
        }
        return result;
    }

    private List<ShareAction> filterInstalled(List<ShareAction> originActions, Context context) {
        List<ShareAction> result = new ArrayList<>();
        for (ShareAction shareAction : originActions) {
            if (isAvailable(shareAction, context)) {
                result.add(shareAction);
            }
        }
        return result;
    }

    /**
     * A null context or action counts as unavailable. Types not listed here, such as Facebook,
     * Twitter, more, copy link, save, QQ and system share, count as available, while the report
     * action's type 14 never does.
     */
    boolean isAvailable(ShareAction shareAction, Context context) {
        if (context == null || shareAction == null) {
            return false;
        }
        switch (shareAction.getType()) {
            case 2:
                return MessengerShareHelper.isInstalled(context);
            case 3:
                return WhatsAppShareHelper.isInstalled(context);
            case 4:
                // Line needs all three checks to pass: a Line region, a locale equal to
                // Locale.JAPAN or Locale.JAPANESE (that is, ja_JP or plain ja, since equals
                // compares the locale exactly), and an installed Line package.
                Locale locale = BaseApplication.getInstance().getResources().getConfiguration().locale;
                return (AppLog.isLineRegion() || AppLog.isLineSubRegion()) && (Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale)) && com.ss.android.utils.app.AppUtils.isAppInstalled(context, "jp.naver.line.android");
            case 5:
                return SmsShareHelper.isAvailable();
            case 6:
                return EmailShareHelper.isAvailable();
            case 8:
                // A custom action with no custom info cannot be checked for an installed package,
                // so it is treated as unavailable.
                ShareAction.CustomActionInfo customActionInfo = shareAction.getCustomActionInfo();
                if (customActionInfo != null) {
                    return com.ss.android.utils.app.AppUtils.isAppInstalled(BaseApplication.getInstance(), customActionInfo.packageName);
                }
                return false;
            case 14:
                return false;
            default:
                return true;
        }
    }

    /**
     * Identifies the panel that fillActions is filling. Each constant carries a string key in
     * actionGroup, which code in this class never reads.
     */
    public enum ShareActionsGroup {
        NATIVE_PROFILE_TOOL_BAR("native_profile_tool_bar"),
        NATIVE_PROFILE_OHTER_TOOL_BAR("native_profile_other_tool_bar"),
        ARTICLE_DETAIL_NATANT("article_detail_natant"),
        FEED_ITEM_EXPOSED_ICON("feed_item_exposed_icon"),
        VIDEO_END_EXPOSED_ICON("video_end_exposed_icon"),
        ARTICLE_MORE_FLOAG_DIALOG("article_more_float_dialog"),
        ARTICLE_SHARE_FLOAT_DIALOG("article_share_floag_dialog");

        public String actionGroup;

        ShareActionsGroup(String actionGroup) {
            this.actionGroup = actionGroup;
        }
    }
}
