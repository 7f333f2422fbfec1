/*
 * Builds the ordered lists of share targets and extra actions that share dialogs and toolbars
 * show. A lazily created singleton loads a saved action order from ShareSettings, or a
 * region-based default list, into static fields that every later call shares. fillActions appends
 * two things to caller-owned lists: share actions from filterActions, which keeps only actions
 * isAvailable accepts and drops blocked or toggled-off names, and a fixed set of extra actions
 * chosen by ShareActionsGroup. moveToFront and insertAction reorder the cached list and hand it
 * back to ShareSettings.saveActionItems, so later fills use the new order.
 */
package com.ss.android.application.article.share.base;

import android.content.Context;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.share.BandShareHelper;
import com.ss.android.application.article.share.DownloadShareHelper;
import com.ss.android.application.article.share.EmailShareHelper;
import com.ss.android.application.article.share.FacebookMessengerShareHelper;
import com.ss.android.application.article.share.KakaoShareHelper;
import com.ss.android.application.article.share.MoreShareHelper;
import com.ss.android.application.article.share.ShareItemRegistry;
import com.ss.android.application.article.share.SmsShareHelper;
import com.ss.android.application.article.share.XenderShareHelper;
import com.ss.android.buzz.ShareContext;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.detailaction.R;
import com.ss.android.framework.statistic.StatisticConfig;
import com.ss.android.share.ShareContent;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.app.LocaleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ShareProvider {
  /**
   * Inputs that filterActions and fillActions check: whether the content can be shared (through
   * context), login state, whether bzcard and refresh are removed, and action names to drop.
   */
  public static class ShareParams {
    public boolean shouldShare;
    public boolean isLogin;
    public boolean needBzcard;
    public ShareContext context;

    /**
     * Blocked action names. Comparison will be done via DetailActionData.getActionName
     */
    public Set<String> blockIds;

    /**
     * Delegates with needBzcard set to false.
     */
    public ShareParams(boolean shouldShare, boolean isLogin, ShareContext context, String... blockIds) {
      this(shouldShare, isLogin, false, context, blockIds);
    }

    public ShareParams(boolean shouldShare, boolean isLogin, boolean needBzcard, ShareContext context, String... blockIds) {
      this.shouldShare = shouldShare;
      this.isLogin = isLogin;
      this.needBzcard = needBzcard;
      this.context = context;
      // The varargs are copied into a set, so duplicate names collapse and an empty call gives an
      // empty set; passing an explicit null array throws NullPointerException when length is read.
      this.blockIds = new HashSet<>(blockIds.length);
      Collections.addAll(this.blockIds, blockIds);
    }
  }

  public enum ShareActionsGroup {
    SELF_BZCARD_DIALOG("self_bzcard_dialog"),
    NATIVE_PROFILE_TOOL_BAR("native_profile_tool_bar"),
    NATIVE_PROFILE_OHTER_TOOL_BAR("native_profile_other_tool_bar"),
    ARTICLE_DETAIL_NATANT("article_detail_natant"),
    FEED_ITEM_EXPOSED_ICON("feed_item_exposed_icon"),
    VIDEO_END_EXPOSED_ICON("video_end_exposed_icon"),
    ARTICLE_MORE_FLOAG_DIALOG("article_more_float_dialog"),
    DOWNLOAD_VIDEO_DIALOG("download_video_dialog"),
    VIDEO_DOWNLOADED_DIALOG("video_downloaded_dialog"),
    ARTICLE_SHARE_FLOAT_DIALOG("article_share_floag_dialog"),
    POINT_SHARE_FLOAT_DIALOG("point_share_float_dialog"),
    USER_REPORT_DIALOG("user_block_dialog"),
    USER_PROFILE_LIST("user_profile_share_dialog"),
    LOCAL_CARD_MORE("local_card");

    public String actionGroup;

    ShareActionsGroup(String group) {
      actionGroup = group;
    }
  }

  private final String tag = "ShareProvider";
  private static volatile ShareProvider instance = null;
  /**
   * Each item is fetched once from ShareItemRegistry by numeric id; isAvailable switches on these
   * same ids. profileShare and profileAction both use id 7.
   */
  private DetailActionData whatsappShare = ShareItemRegistry.getShareItem(0);
  private DetailActionData messengerShare = ShareItemRegistry.getShareItem(27);
  private DetailActionData copyLink = ShareItemRegistry.getShareItem(1);
  private DetailActionData smsShare = ShareItemRegistry.getShareItem(2);
  private DetailActionData moreShare = ShareItemRegistry.getShareItem(5);
  private DetailActionData downloadAction = ShareItemRegistry.getShareItem(6);
  private DetailActionData emailShare = ShareItemRegistry.getShareItem(3);
  private DetailActionData twitterShare = ShareItemRegistry.getShareItem(30);
  private DetailActionData instagramShare = ShareItemRegistry.getShareItem(31);
  private DetailActionData pointShare = ShareItemRegistry.getShareItem(4);
  private DetailActionData textShareA = ShareItemRegistry.getShareItem(24);
  private DetailActionData textShareB = ShareItemRegistry.getShareItem(25);
  private DetailActionData systemShare = ShareItemRegistry.getShareItem(26);

  private DetailActionData profileShare = ShareItemRegistry.getShareItem(7);
  private DetailActionData reportShare = ShareItemRegistry.getShareItem(9);
  private DetailActionData downloadVideo = ShareItemRegistry.getShareItem(21);
  private DetailActionData videoDownloaded = ShareItemRegistry.getShareItem(22);
  private DetailActionData favorite = ShareItemRegistry.getShareItem(13);

  private DetailActionData refresh = ShareItemRegistry.getShareItem(10);
  private DetailActionData bzcard = ShareItemRegistry.getShareItem(11);
  private DetailActionData localCard = ShareItemRegistry.getShareItem(19);

  private DetailActionData userBlock = ShareItemRegistry.getShareItem(29);
  private DetailActionData userReport = ShareItemRegistry.getShareItem(28);
  private DetailActionData deleteAction = ShareItemRegistry.getShareItem(14);
  private DetailActionData profileAction = ShareItemRegistry.getShareItem(7);

  /**
   * Static, so shared by the singleton and every caller. cachedActions is the working order that
   * moveToFront and insertAction change in place; defaultActions is the fallback filterActions
   * uses when the cache is empty.
   */
  private static List<DetailActionData> defaultActions = null;
  private static List<DetailActionData> cachedActions = null;

  /**
   * The saved list is kept only if it contains every default action. If even one is missing, the
   * whole saved list is replaced by the defaults. For example, saved [copyLink, whatsapp] against
   * defaults [whatsapp, messenger, copyLink, sms, more] lacks messenger, so the defaults win. Both
   * static fields then point to the same list object, so later reordering of cachedActions is also
   * seen through defaultActions.
   */
  private ShareProvider() {
    List<DetailActionData> actions = ShareSettings.getInstance().getActionItems();

    List<DetailActionData> extraActions = getDefaultActions();

    if (actions != null && actions.size() > 0) {
      defaultActions = actions;

      for (DetailActionData extraAction : extraActions) {
        if (!defaultActions.contains(extraAction)) {
          defaultActions = extraActions;
          break;
        }
      }
    } else {
      defaultActions = extraActions;
    }
    cachedActions = defaultActions;
  }

  /**
   * Double-checked locking on the volatile field ensures the constructor, and its settings read,
   * runs once even with concurrent first calls.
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

  /**
   * Fill actions dataList with internal actions and extra actions.
   */
  public void fillActions(ShareActionsGroup group, List<DetailActionData> actions, List<DetailActionData> extraActions, ShareParams data) {
    // Either list may be null, and that half is skipped; the method returns early only when both
    // are null.
    if (actions == null && extraActions == null) {
      return;
    }

    // filterActions returns an empty list when the content cannot be shared, so the branches below
    // add no share targets in that case.
    List<DetailActionData> availableActions = filterActions(data);

    if (actions != null) {
      // For these four groups, profileShare is appended after the share targets when the content
      // can be shared.
      if (group == ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG
          || group == ShareActionsGroup.DOWNLOAD_VIDEO_DIALOG
          || group == ShareActionsGroup.VIDEO_DOWNLOADED_DIALOG
          || group == ShareActionsGroup.SELF_BZCARD_DIALOG) {
        actions.addAll(availableActions);
        if (data.context.canShare()) {
          actions.add(profileShare);
        }
      } else if (group == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR
          || group == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
        actions.addAll(availableActions);
        // Profile toolbars never show userBlock, which only the Twitter-region default list
        // contains.
        actions.remove(userBlock);
      } else {
        actions.addAll(availableActions);
      }
    }

    // Each group adds at most one fixed list: the first chain covers only
    // ARTICLE_MORE_FLOAG_DIALOG and USER_PROFILE_LIST, and the second chain covers only other
    // groups. ARTICLE_DETAIL_NATANT, FEED_ITEM_EXPOSED_ICON and VIDEO_END_EXPOSED_ICON add
    // nothing.
    if (extraActions != null) {
      if (group == ShareActionsGroup.ARTICLE_MORE_FLOAG_DIALOG) {
        // This changes the reportShare object held by the provider, so the background stays set
        // wherever that same object is shown later.
        reportShare.setBackgroundRes(R.drawable.transparent_share_bg);
        final List<DetailActionData> list = Arrays.asList(reportShare, favorite, refresh, bzcard);
        extraActions.addAll(list);
      } else if (group == ShareActionsGroup.USER_PROFILE_LIST) {
        final List<DetailActionData> list = Arrays.asList(reportShare, favorite, bzcard);
        extraActions.addAll(list);
        extraActions.addAll(getProfileExtraActions(group, data));
      }

      if (group == ShareActionsGroup.DOWNLOAD_VIDEO_DIALOG) {
        final List<DetailActionData> list = Arrays.asList(downloadVideo, favorite, refresh, bzcard);
        extraActions.addAll(list);
      } else if (group == ShareActionsGroup.VIDEO_DOWNLOADED_DIALOG) {
        final List<DetailActionData> list = Arrays.asList(videoDownloaded, favorite, refresh, bzcard);
        extraActions.addAll(list);
      } else if (group == ShareActionsGroup.ARTICLE_SHARE_FLOAT_DIALOG) {
        final List<DetailActionData> list = Arrays.asList(favorite, profileShare);
        extraActions.addAll(list);
      } else if (group == ShareActionsGroup.NATIVE_PROFILE_TOOL_BAR) {
        final List<DetailActionData> list = Arrays.asList(favorite, profileShare);
        extraActions.addAll(list);
      } else if (group == ShareActionsGroup.POINT_SHARE_FLOAT_DIALOG) {
        final List<DetailActionData> list = Arrays.asList(pointShare, profileShare);
        extraActions.addAll(list);
      } else if (group == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
        final List<DetailActionData> list = Arrays.asList(favorite, profileShare, bzcard);
        extraActions.addAll(list);
        extraActions.addAll(getProfileExtraActions(group, data));
      } else if (group == ShareActionsGroup.SELF_BZCARD_DIALOG) {
        final List<DetailActionData> list = Arrays.asList(reportShare, favorite, localCard);
        extraActions.addAll(list);
      } else if (group == ShareActionsGroup.LOCAL_CARD_MORE) {
        extraActions.add(localCard);
      } else if (group == ShareActionsGroup.USER_REPORT_DIALOG) {
        final List<DetailActionData> list = Arrays.asList(bzcard, userReport);
        extraActions.addAll(list);
      }

      // The removals run after the group lists are added. List.remove drops only the first match,
      // which is enough because each list adds bzcard or refresh at most once.
      if (data.needBzcard) {
        extraActions.remove(bzcard);
        extraActions.remove(refresh);
      }

      // Without shareable content, only content-specific extras are stripped; bzcard, refresh,
      // localCard and userReport stay. For example, ARTICLE_MORE_FLOAG_DIALOG with canShare false
      // ends with [refresh, bzcard].
      if (data != null && !data.context.canShare()) {
        extraActions.remove(favorite);
        extraActions.remove(pointShare);
        extraActions.remove(downloadVideo);
        extraActions.remove(videoDownloaded);
        extraActions.remove(reportShare);
        extraActions.remove(profileShare);
      }
    }


  }

  private List<DetailActionData> getDefaultActions() {
    // Passing -1 disables truncation, because both builders cut the list only when count is
    // greater than 0.
    return getActions(-1);
  }

  /**
   * Get actions based on region settings.
   */
  private List<DetailActionData> getActions(int count) {
    List<DetailActionData> actions;
    // A display setting chooses between the locale-driven list and the region-statistics list.
    if (DisplaySettings.getInstance().shareActionListWithRegion.getValue()) {
      actions = getLocaleActions(null, count);
    } else {
      actions = getStatisticActions(null, count);
    }
    return actions;
  }

  /**
   * Get actions based on the app locale, falling back to statistic settings.
   */
  private List<DetailActionData> getLocaleActions(ShareActionsGroup group, int count) {
    List<DetailActionData> actions = new ArrayList<DetailActionData>();
    String lang = LocaleUtils.toLocaleString(AppData.getInstance().getAppLocale());
    // Only the ko_kr locale string gets this fixed list; every other locale falls through to
    // getStatisticActions. With count 3 the result is [textShareA, systemShare, whatsappShare].
    if (lang.equalsIgnoreCase("ko_kr")) {
      actions.addAll(Arrays.asList(textShareA, systemShare, whatsappShare,
          messengerShare, textShareB, smsShare, copyLink));
      if (count > 0 && count < actions.size()) {
        return actions.subList(0, count);
      } else {
        return actions;
      }
    }
    return getStatisticActions(group, count);
  }

  /**
   * Get the extra actions for both USER_PROFILE_LIST and NATIVE_PROFILE_OHTER_TOOL_BAR.
   */
  private List<DetailActionData> getProfileExtraActions(ShareActionsGroup group, ShareParams data) {
    final List<DetailActionData> extraAction = new ArrayList<>();
    // Outside the profile region the list stays empty. Inside it, USER_PROFILE_LIST gets
    // profileShare, plus localCard when needBzcard is set, and the other-user toolbar gets
    // userReport.
    if (StatisticConfig.isProfileRegion()) {
      if (group == ShareActionsGroup.USER_PROFILE_LIST) {
        extraAction.add(profileShare);
        if (data.needBzcard) {
          extraAction.add(localCard);
        }
      } else if (group == ShareActionsGroup.NATIVE_PROFILE_OHTER_TOOL_BAR) {
        extraAction.add(userReport);
      }
    }

    return extraAction;
  }


  /**
   * Get actions based on statistic settings.
   */
  private List<DetailActionData> getStatisticActions(ShareActionsGroup group, int count) {
    List<DetailActionData> actions = new ArrayList<DetailActionData>();
    // The branches are tested in order and the first matching region wins, so a device that
    // matches both a download or profile check and a later check gets the first list.
    if (StatisticConfig.isDownloadRegion()
        || StatisticConfig.isProfileRegion()) {
      actions.addAll(Arrays.asList(whatsappShare, messengerShare, copyLink,
          smsShare, downloadAction, moreShare));
    } else if (StatisticConfig.isSmsRegion()
        || StatisticConfig.isSmsSecondaryRegion()) {
      actions.addAll(Arrays.asList(emailShare, whatsappShare, messengerShare,
          smsShare, downloadAction, moreShare));
    } else if (StatisticConfig.isCopyLinkRegion()
        || StatisticConfig.isCopyLinkSecondaryRegion()
        || StatisticConfig.isCopyLinkThirdRegion()
        || StatisticConfig.isCopyLinkFourthRegion()) {
      actions.addAll(Arrays.asList(emailShare, whatsappShare, messengerShare,
          copyLink, downloadAction, moreShare));
    } else if (StatisticConfig.isLineRegion()) {
      actions.addAll(Arrays.asList(pointShare, whatsappShare, messengerShare,
          copyLink, downloadAction, moreShare));
    } else if (StatisticConfig.isEmailRegion()) {
      actions.addAll(Arrays.asList(whatsappShare, copyLink, smsShare, emailShare,
          moreShare));
    } else if (StatisticConfig.isTwitterRegion()) {
      actions.addAll(Arrays.asList(emailShare, twitterShare, instagramShare,
          userBlock, whatsappShare, copyLink, smsShare, moreShare));
    } else {
      actions.addAll(Arrays.asList(whatsappShare, messengerShare,
          copyLink, smsShare, moreShare));
    }

    // count must be between 1 and size minus 1 to truncate. For example, count 3 on the five-item
    // fallback list returns [whatsapp, messenger, copyLink]; 0, -1 or anything of at least the
    // size returns the whole list.
    if (count > 0 && count < actions.size()) {
      return actions.subList(0, count);
    } else {
      return actions;
    }
  }

  public DetailActionData getActionById(int actionId) {
    // Returns the first cached item with a matching id, so the instance in the current order is
    // preferred. When nothing matches, the registry item is returned.
    if (cachedActions != null) {
      for (DetailActionData actionData : cachedActions) {
        if (actionData != null
            && actionData.getActionId() == actionId) {
          return actionData;
        }
      }
    }
    return ShareItemRegistry.getShareItem(actionId);
  }

  public void moveToFront(DetailActionData actionData) {
    // Does nothing when the item is absent, so it never grows the list. Removing first and then
    // inserting at 0 keeps a single copy: [a, b, c] with c becomes [c, a, b].
    if (cachedActions == null
        || cachedActions.size() <= 0
        || !cachedActions.contains(actionData)) {
      return;
    }

    cachedActions.remove(actionData);
    cachedActions.add(0, actionData);

    // Save caches actions
    ShareSettings.getInstance().saveActionItems(cachedActions);
  }

  public void insertAction(DetailActionData action, int position) {
    // Valid positions are 0 to size inclusive, and size appends. An item that is already present
    // is moved to the front rather than to the requested position.
    if (cachedActions == null
        || position > cachedActions.size()
        || position < 0
        || action == null) {
      return;
    }

    if (!cachedActions.contains(action)) {
      cachedActions.add(position, action);
      // Save caches actions
      ShareSettings.getInstance().saveActionItems(cachedActions);
    } else {
      moveToFront(action);
    }
  }

  public List<DetailActionData> getStoryActions() {
    // Setup params
    ShareParams params = new ShareParams(false, false,
        new ShareContext(), "facebook_story");
    // The "facebook_story" name is blocked, so story shares never offer themselves; a fresh
    // ShareContext is passed, and its canShare decides whether anything is returned.
    return filterActions(params);
  }

  /**
   * Filter available actions based on ShareParams.
   */
  public List<DetailActionData> filterActions(ShareParams params) {
    List<DetailActionData> actions = new ArrayList<DetailActionData>();


    // A null params skips this check and the name filters below, leaving only the availability
    // filter.
    if (params != null && !params.context.canShare()) {
      return actions;
    }

    if (cachedActions != null && cachedActions.size() > 0) {
      actions.addAll(filterByAvailability(cachedActions, BaseApplication.getInstance2()));
    } else {
      actions.addAll(filterByAvailability(defaultActions, BaseApplication.getInstance2()));
    }

    if (actions.size() > 0 && params != null) {
      Iterator<DetailActionData> iter = actions.iterator();
      while (iter.hasNext()) {
        DetailActionData item = iter.next();
        // The continue is needed because the later checks also call iter.remove; removing the same
        // element twice would throw IllegalStateException. The two later checks test different
        // names, so neither can fire on the same item.
        if (params.blockIds.contains(item.getActionName())) {
          iter.remove();
          continue;
        }

        if (item.getActionName().equals("facebook_story")) {
          // Story sharing also requires a logged-in user and the fbStoryShareImage setting.
          if (!params.isLogin || !ShareSettings.getInstance().fbStoryShareImage.getValue()) {
            iter.remove();
          }
        }

        if (item.getActionName().equals("whatsapp_apk")) {
          boolean showApk = ShareSettings.getInstance().apkShareToggle.getValue();
          if (!showApk) {
            iter.remove();
          }
        }
      }
    }

    return actions;
  }

  private List<DetailActionData> filterByAvailability(List<DetailActionData> rawActions,
                                                      Context context) {
    List<DetailActionData> availables = new ArrayList<DetailActionData>();
    for (DetailActionData action : rawActions) {
      // Builds a new list, so the cached order is never changed by filtering.
      if (isAvailable(action, context)) {
        availables.add(action);
      }
    }
    return availables;
  }

  boolean isAvailable(DetailActionData action, Context context) {
    if (context == null || action == null) {
      return false;
    }

    // Any id without a case here is always available. Each case returns false when its helper
    // check fails, otherwise it falls through to true.
    switch (action.getActionId()) {
      case 2: {
        if (!SmsShareHelper.isAvailable()) {
          return false;
        }
        break;
      }
      case 3:
      case 30:
      case 31: {
        if (!EmailShareHelper.isAvailable()) {
          return false;
        }
        break;
      }
      case 4: {
        Locale locale = BaseApplication.getInstance2().getResources().getConfiguration().locale;
        // All three conditions are required: the Line region, a Japan or Japanese resource locale,
        // and the Line package installed.
        if (!StatisticConfig.isLineRegion() || !(Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale)) || !ActivityRouter.isAppInstalled(context, "jp.naver.line.android")) {
          return false;
        }
        break;
      }
      case 5: {
        if (!MoreShareHelper.isAvailable()) {
          return false;
        }
        break;
      }
      case 6: {
        if (!DownloadShareHelper.isAvailable()) {
          return false;
        }
        break;
      }
      case 8: {
        ShareContent content = action.getShareContent();
        if (content == null || !ActivityRouter.isAppInstalled(BaseApplication.getInstance2(), content.getPackageName())) {
          return false;
        }
        break;
      }
      case 14: {
        // Id 14 (deleteAction) is always unavailable, so it never reaches a share list.
        return false;
      }
      case 24:
      case 25: {
        if (!KakaoShareHelper.isInstalled(context, action.getActionId(), "text/plain")) {
          return false;
        }
        break;
      }
      case 26: {
        if (!BandShareHelper.isBandInstalled(context)) {
          return false;
        }
        break;
      }
      case 27: {
        if (!FacebookMessengerShareHelper.isInstalled(context)) {
          return false;
        }
        break;
      }
      case 29: {
        if (!ActivityRouter.isAppInstalled(BaseApplication.getInstance2(), XenderShareHelper.XENDER_PACKAGE)) {
          return false;
        }
        break;
      }
    }
    return true;
  }
}
