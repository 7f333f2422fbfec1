/*
 * Holds the app's display and UI switches as typed preference fields, all persisted in the
 * multi-process "setting_display" store that getPrefName names, and shared through the single
 * static instance. Most values arrive through applySettings, which copies a server AppSettings
 * object onto the fields in one bulk edit and skips several groups when their source object is
 * null or a number is negative. A smaller set of fields (stories, coupon tab, topic window, swipe
 * count) are local state written only through their own setters or directly by callers. The
 * getters either return a stored value or derive a decision from several of them, such as auto
 * play by network, native transcoding by network type, and timeouts converted from stored seconds.
 */
package com.ss.android.application.app.settings;

import com.google.gson.reflect.TypeToken;
import com.ss.android.R;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.app.core.AppSettings.DiscoverTipSetting;
import com.ss.android.application.app.core.AppSettings.NativeEscapeConfig;
import com.ss.android.application.app.core.AppSettings.StoriesFloatWindowGuide;
import com.ss.android.application.app.core.AppSettings.StoriesRedDotGuide;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.application.ugc.guide.UgcGuideModel;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;
import com.ss.android.network.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Display related settings stored in the "setting_display" preferences.
 */
@Deprecated
public class DisplaySettings extends MultiProcessSharedPrefModel {


  /**
   * The key for 'showWaterfallShowViewCount'.
   */
  public BooleanPref waterFallShowViewCount = new BooleanPref("water_fall_show_view_count", true);

  /**
   * The key for 'stream_title_lines_strategy'.
   */
  public IntPref streamTitleLinesStrategy = new IntPref("stream_title_lines_strategy", 0);

  /**
   * The key for 'showCategoryScrollAnimation'.
   */
  public StringPref showCategoryScrollAnimation =
      new StringPref("show_category_scroll_animation", "false");

  /**
   * The key for 'showTitleBarRecordVideo'.
   */
  public BooleanPref showTitleBarRecordVideo = new BooleanPref("show_title_bar_record_video", false);

  /**
   * The key for 'feed_video_share_icon'.
   */
  public BooleanPref feedVideoShareIcon = new BooleanPref("feed_video_share_icon",
      false);
  /**
   * Shares the key "feed_video_share_icon" with feedVideoShareIcon, so both objects read and write
   * the same stored boolean; applySettings gives both the same value.
   */
  public BooleanPref feedVideoShareIconSecondary = new BooleanPref("feed_video_share_icon",
      false);


  /**
   * The key for 'fullscreen_video_share_icon'.
   */
  public BooleanPref fullScreenVideoShareIcon = new BooleanPref("fullscreen_video_share_icon", false);
  /**
   * Integer style read from mShareIconStyle450 on every applySettings call, default 0 until one
   * arrives.
   */
  public IntPref shareIconStyle450 = new IntPref("share_icon_style_450",
      0);

  /**
   * The key for 'showMeTabRecordVideo'.
   */
  public BooleanPref showMeTabRecordVideo = new BooleanPref("show_me_tab_record_video", false);

  /**
   * The key for 'showMeTabBanner'.
   */
  public BooleanPref showMeTabBanner = new BooleanPref("show_me_tab_banner", false);

  /**
   * The key for 'showMeTabBanner's image url.
   */
  public StringPref meTabBannerImageUrl = new StringPref("me_tab_banner_image_url", "");

  /**
   * The key for 'showMeTabBanner's link url.
   */
  public StringPref meTabBannerLinkUrl = new StringPref("me_tab_banner_link_url", "");

  /**
   * The key for 'enableNotificationPullToRefresh'.
   */
  public BooleanPref enableNotificationPullToRefresh = new BooleanPref("enable_notification_pull_to_refresh", true);

  /**
   * The key for 'showNotificationsSettings'.
   */
  public BooleanPref showNotificationsSettings = new BooleanPref("show_notifications_settings", false);

  /**
   * The key for 'hideExploreFollowEntry'.
   */
  public BooleanPref hideExploreFollowEntry = new BooleanPref("hide_explore_follow_entry", true);

  /**
   * The key for 'showReportCopyRight'.
   */
  public BooleanPref showReportCopyRight = new BooleanPref("show_report_copy_right", true);

  /**
   * The key for 'reportCopyRightText'.
   */
  public StringPref reportCopyRightText =
      new StringPref("report_copy_right_str", getCopyrightString(R.string.feedback_copyright));


  /**
   * The key for the feed language dialog style.
   */
  public IntPref feedLanguageDialogStyle = new IntPref("feed_language_dialog_style", 0);

  //Comment tip
  public StringPref topCommentTip = new StringPref("top_comment_tip", "");
  /**
   * The four comment-tip strings below are replaced together only when the server sends a comment
   * tips object; otherwise each keeps its stored value, initially empty.
   */
  public StringPref articleCommentTip = new StringPref(
      "article_comment_tip", "");
  public StringPref bottomBarCommentTip = new StringPref(
      "bottom_bar_comment_tip", "");
  public StringPref commentReplyTip = new StringPref("comment_reply_tip", "");
  /**
   * The hint of the write-comment box: the bottom bar's comment tip under the names the detail
   * pages read it by.
   */
  public StringPref commentHint = bottomBarCommentTip;
  /**
   * Same object as bottomBarCommentTip, not a copy: a write through any of these aliases changes
   * the one "bottom_bar_comment_tip" key.
   */
  public StringPref commentHintSetting = bottomBarCommentTip;
  /**
   * Third alias of bottomBarCommentTip; reading it always yields the current bottom-bar tip.
   */
  public StringPref writeCommentHint = bottomBarCommentTip;
  /**
   * The hint of the reply box: the comment reply tip.
   */
  public StringPref replyHintSetting = commentReplyTip;

  /**
   * The comment tips as one object.
   */
  public class CommentConfig {
    /**
     * Reads the pref at call time, so a later applySettings is seen without rebuilding the
     * CommentConfig.
     */
    public String getHint() {
      return bottomBarCommentTip.getValue();
    }

    /**
     * Returns the same stored string as getHint; both come from the bottom-bar tip.
     */
    public String getWriteCommentHint() {
      return bottomBarCommentTip.getValue();
    }
  }

  /**
   * Inner-class instance bound to this settings object, so its getters read this instance's prefs.
   */
  public CommentConfig commentConfig = new CommentConfig();
  /**
   * Private; readers go through isUploadPicEnabled, and applySettings overwrites it on every call.
   */
  private BooleanPref enableUploadPic = new BooleanPref("enable_upload_pic", false);

  /**
   * Default style 2 applies until some code stores another value; applySettings does not write
   * this key.
   */
  public IntPref shareDialogStyle460 = new IntPref(
      "share_dialog_style_460", 2);
  public IntPref detailVideoTitleFoldPolicy = new IntPref(
      "ui_detail_video_title_fold_policy", 0);
  public BooleanPref detailTitleBarAutoFold = new BooleanPref("detail_title_bar_auto_fold", false);
  public BooleanPref enableSwipeToNext = new BooleanPref("enable_swipe_to_next", false);
  public BooleanPref swipeToRelated = new BooleanPref(
      "swipe_to_related", false);
  /**
   * Counter with default 0 that applySettings never writes, so it only changes through direct
   * setValue calls.
   */
  public IntPref userSwipeTimes = new IntPref(
      "user_swipe_times", 0);
  public BooleanPref shareActionListWithRegion = new BooleanPref(
      "share_action_list_with_region", false);
  public BooleanPref downloadVideoModeOn = new BooleanPref("download_video_mode_on",
      false);
  /**
   * Default 480; applySettings only replaces it when the server value is zero or more, so a
   * negative value keeps what is stored.
   */
  public IntPref videoDefaultResolution = new IntPref(
      "video_default_resolution", 480);
  public BooleanPref videoRateManual = new BooleanPref("android_video_rate_manual",
      false);
  public BooleanPref videoRateAutoRelegateManual =
      new BooleanPref("android_video_rate_auto_relegate_manual", false);

  /**
   * Default 3; like the resolution, overwritten only by a server stall count that is not negative.
   */
  public IntPref videoPlayStallTime = new IntPref("video_play_stall_time",
      3);

  public IntPref showCategoryRedDot =
      new IntPref("show_category_red_dot", 0);

  public IntPref feedNewsInfoView = new IntPref("feed_news_info_view", 0);

  public IntPref videoAvatorClickJumpType =
      new IntPref("video_avator_click_jump_type", 0);

  public IntPref showSettingGenderOption =
      new IntPref("show_setting_gender_option", 0);

  public IntPref relatedPageBackPressOption =
          new IntPref("related_page_back_press_option", 0);

  public IntPref detailEnableFollowRecommends =
          new IntPref("detail_enable_follow_recommends", 0);

  public BooleanPref videoSoundIconShow =
      new BooleanPref("video_sound_icon_show", false);
  public BooleanPref videoSoundEnable =
      new BooleanPref("video_sound_enable", false);

  public IntPref breakingNewsCardDuration =
      new IntPref("breaking_news_card_duration", 5000);
  /**
   * Alias of breakingNewsCardDuration, sharing its key "breaking_news_card_duration" and its
   * default of 5000.
   */
  public IntPref breakingNewsDuration = breakingNewsCardDuration;

  /**
   * Whether feed cards show their share button outside the more menu.
   */
  public BooleanPref exposedShareSetting = new BooleanPref("exposed_share_setting", false);
  /**
   * Whether feed videos play in place ("play blast") instead of opening the detail page.
   */
  public BooleanPref playBlastSettings = new BooleanPref("play_blast_settings", false);
  /**
   * The server's default for video auto play: 1 on, 0 off.
   */
  public IntPref videoAutoPlayDefault = new IntPref("video_autoplay_default_pref", 0);

  /**
   * The anonymous TypeToken subclass captures the full generic type for Gson, which plain class
   * literals cannot carry; getTypeToken returns Object, so it hands back the typed token from
   * createTypeToken. The default applies until a non-null server value is stored.
   */
  public ObjectPref<DiscoverTipSetting> discoverTipSetting = new ObjectPref<>("discover_tip_setting", new DiscoverTipSetting(), new TypeTokenProvider() {
    @Override
    protected Object getTypeToken() {
      return createTypeToken();
    }

    protected TypeToken<DiscoverTipSetting> createTypeToken() {
      return new TypeToken<DiscoverTipSetting>() {};
    }
  });

  /**
   * Private; read through getStoriesFloatWindow and replaced by applySettings only when the server
   * sends a non-null guide.
   */
  private ObjectPref<StoriesFloatWindowGuide> storiesTabFloatWindow = new ObjectPref<>("stories_tab_float_window", new StoriesFloatWindowGuide(), new TypeTokenProvider() {
    @Override
    protected Object getTypeToken() {
      return createTypeToken();
    }

    protected TypeToken<StoriesFloatWindowGuide> createTypeToken() {
      return new TypeToken<StoriesFloatWindowGuide>(){};
    }
  });

  /**
   * Private; read through getStoriesRedDotWindow, and like the float-window guide it is only
   * replaced by a non-null server value.
   */
  private ObjectPref<StoriesRedDotGuide> storiesTabRedDot = new ObjectPref<>("stories_tab_red_dot", new StoriesRedDotGuide(), new TypeTokenProvider() {
    @Override
    protected Object getTypeToken() {
      return createTypeToken();
    }

    protected TypeToken<StoriesRedDotGuide> createTypeToken() {
      return new TypeToken<StoriesRedDotGuide>(){};
    }
  });
  /**
   * The stories, coupon-tab and show-count prefs that follow are local UI state: applySettings
   * never writes them, and each has a getter and setter below.
   */
  private LongPref lastShowStoriesWindowTimeStamp = new LongPref("last_show_stories_window_time_stamp", 0L);
  private IntPref storiesFloatWindowShownTime = new IntPref("stories_float_window_shown_time", 0);
  private IntPref storiesRedDotShownTime = new IntPref("stories_red_dot_shown_time", 0);
  private LongPref lastStoriesRedDotShownTime = new LongPref("last_stories_red_dot_shown_time", 0L);
  private BooleanPref selectedStoriesTab = new BooleanPref("is_selected_stories_tab", false);
  private BooleanPref selectedCouponTab = new BooleanPref("is_selected_coupon_tab", false);
  private IntPref couponTabShowCount = new IntPref("coupon_tab_show_count", 0);

  /**
   * Default -1; applySettings copies mWebPreload on every call.
   */
  public IntPref detailWebPreload =   new IntPref("detail_web_preload", -1);

  public IntPref webViewPoolSize =   new IntPref("webview_pool_size", 1);

  public BooleanPref showFollowingAtPlay =   new BooleanPref("show_following_at_play", false);

  /**
   * Gson-backed config for native transcoding; read by isNativeTransCodeEnabled and the timeout
   * getters, and overwritten on every applySettings call.
   */
  private ObjectPref<NativeEscapeConfig> nativeEscapeConfig = new ObjectPref<>("native_escape_config", new NativeEscapeConfig(),
          new TypeTokenProvider() {
            @Override
            protected Object getTypeToken() {
              return createTypeToken();
            }

            protected TypeToken<NativeEscapeConfig> createTypeToken() {
              return new TypeToken<NativeEscapeConfig>() {
              };
            }
          });

  /**
   * Default is null, so getReportFeedOptions returns null until a list has been stored; the
   * TypeToken keeps the ReportItem element type, which erasure would otherwise drop.
   */
  public ObjectPref<List<ReportItem>> reportFeedOptions = new ObjectPref<>("report_feed_options",  null, new TypeTokenProvider() {
    @Override
    protected Object getTypeToken() {
      return createTypeToken();
    }

    protected TypeToken<List<ReportItem>> createTypeToken() {
      return new TypeToken<List<ReportItem>>() {};
    }
  });

  /**
   * Only the value 1 turns the guide on in isCommentGuideEnabled; applySettings updates it only
   * when the server value is non-null.
   */
  private IntPref commentGuideSetting = new IntPref("comment_guide_setting", 0);
  /**
   * Public flag that callers set once the guide has been shown; while true it keeps
   * isCommentGuideEnabled false.
   */
  public BooleanPref hasShownCommentGuide = new BooleanPref("has_shown_comment_guide", false);

  private BooleanPref enableUploadGif = new BooleanPref("enable_upload_gif", false);

  /**
   * Set only by markTopicEntranceFloatingWindowShown and never reset in this class.
   */
  private BooleanPref hasShownTopicEntranceFloatingWindow = new BooleanPref("has_shown_topic_entrance_floating_window", false);

  /**
   * Get the display setting instance.
   * @return The display setting instance.
   */
  public static DisplaySettings getInstance() {
    // Returns the one static instance, created when the class is initialized.
    return instance;
  }

  public static DisplaySettings instance = new DisplaySettings();

  /**
   * Apply new application settings into display setting.
   * @param appSettings New application settings.
   */
  public void applySettings(final AppSettings appSettings) {
    // Every write passes the Editor that bulk supplies rather than using the single-argument
    // setValue, so all values from one AppSettings are staged on one editor instead of written one
    // at a time.
    bulk(new BulkOperation() {
      @Override
      public void run(Editor editor) {
        waterFallShowViewCount.setValue(appSettings.showWaterfallShowViewCount, editor);
        streamTitleLinesStrategy.setValue(appSettings.streamLinesStrategy, editor);
        showCategoryScrollAnimation.setValue(appSettings.showCategoryScrollAnimation,
            editor);
        showTitleBarRecordVideo.setValue(appSettings.showTitleBarRecordVideo, editor);
        showMeTabRecordVideo.setValue(appSettings.showMeTabRecordVideo, editor);
        feedLanguageDialogStyle.setValue(appSettings.mLanguageSettingShowType, editor);
        detailEnableFollowRecommends.setValue(appSettings.mEnableDetailFollowRecommends, editor);
        detailWebPreload.setValue(appSettings.mWebPreload, editor);
        showSettingGenderOption.setValue(appSettings.mShowGenderOption, editor);
        breakingNewsCardDuration.setValue(appSettings.mBreakingNewsIndicatorDuration, editor);
        // The server value is an object that can be null; in that case the stored auto play
        // default is left as it is.
        if (appSettings.videoAutoPlayDefaultPref != null) {
          videoAutoPlayDefault.setValue(appSettings.videoAutoPlayDefaultPref, editor);
        }
        videoSoundIconShow.setValue(appSettings.mVideoSoundEnableShow, editor);
        // put me tab settings
        if (appSettings.meTabBannerSettings != null) {
          showMeTabBanner.setValue(appSettings.meTabBannerSettings.showBanner, editor);
          meTabBannerImageUrl.setValue(appSettings.meTabBannerSettings.imageUrl, editor);
          meTabBannerLinkUrl.setValue(appSettings.meTabBannerSettings.linkUrl, editor);
        }

        if (appSettings.mCommentTipsSetting != null) {
          topCommentTip.setValue(appSettings.mCommentTipsSetting.top_comment_tip,
              editor);
          articleCommentTip.setValue(appSettings.mCommentTipsSetting.article_comment_tip,
              editor);
          bottomBarCommentTip.setValue(appSettings.mCommentTipsSetting.bottom_bar_comment_tip,
              editor);
          commentReplyTip.setValue(appSettings.mCommentTipsSetting.comment_reply_tip,
              editor);
        }

        enableNotificationPullToRefresh.setValue(
            appSettings.enableNotificationPulLToRefresh, editor);
        showNotificationsSettings.setValue(
            appSettings.showNotificationsSettings, editor);
        hideExploreFollowEntry.setValue(appSettings.hideExploreFollowEntry, editor);

        if (appSettings.mReportCopyRight != null) {
          showReportCopyRight.setValue(appSettings.mReportCopyRight.mEnable, editor);
          reportCopyRightText.setValue(appSettings.mReportCopyRight.mContent, editor);
        }

        if (appSettings.mStoriesFloatWindowGuide != null) {
          storiesTabFloatWindow.setValue(appSettings.mStoriesFloatWindowGuide, editor);
        }

        if (appSettings.mStoriesRedDotGuide != null) {
          storiesTabRedDot.setValue(appSettings.mStoriesRedDotGuide, editor);
        }

        // Both fields write the same key with the same value, so the order of these two calls does
        // not change the result.
        feedVideoShareIconSecondary.setValue(appSettings.mExposeVideoShareIcon,
            editor);
        feedVideoShareIcon.setValue(appSettings.mExposeVideoShareIcon, editor);
        fullScreenVideoShareIcon.setValue(appSettings.mExposeFullScreenShareIcon,
            editor);
        playBlastSettings.setValue(appSettings.mPlayBlastSettings, editor);
        shareIconStyle450.setValue(appSettings.mShareIconStyle450, editor);
        detailVideoTitleFoldPolicy.setValue(appSettings.mDetailTitleFoldPolicy, editor);
        detailTitleBarAutoFold.setValue(appSettings.detailTitleBarAutoFold, editor);
        enableSwipeToNext.setValue(appSettings.enableSwipeToNext, editor);
        swipeToRelated.setValue(appSettings.swipeToRelated, editor);
        downloadVideoModeOn.setValue(appSettings.downloadVideoModeOn, editor);
        // Example: a server resolution of -1 skips the write and the pref stays at 480 or its last
        // value; 720 is stored as 720.
        if (appSettings.videoDefaultResolution >= 0) {
          videoDefaultResolution.setValue(appSettings.videoDefaultResolution, editor);
        }
        videoRateManual.setValue(appSettings.videoRateManualEnable, editor);
        videoRateAutoRelegateManual.setValue(appSettings.videoRateAutoRelegateEnable, editor);
        if (appSettings.videoRatemaxStallCount >= 0) {
          videoPlayStallTime.setValue(appSettings.videoRatemaxStallCount, editor);
        }

        // Written without a null check, unlike the stories guides above.
        nativeEscapeConfig.setValue(appSettings.mNativeTransCodeSetting, editor);

        videoAvatorClickJumpType.setValue(appSettings.mFeedAvatorClickType, editor);

        shareActionListWithRegion.setValue(appSettings.mShareActionListWithRegion, editor);
        showCategoryRedDot.setValue(appSettings.mShowCategoryRedDot, editor);

        reportFeedOptions.setValue(appSettings.feedReportOptions, editor);
        enableUploadPic.setValue(appSettings.mEnableUploadPic, editor);
        enableUploadGif.setValue(appSettings.mEnableUploadGif, editor);
        if (appSettings.mDiscoverTipSetting != null) {
          discoverTipSetting.setValue(appSettings.mDiscoverTipSetting, editor);
        }
        feedNewsInfoView.setValue(appSettings.mFeedNewsInfoView, editor);
        webViewPoolSize.setValue(appSettings.mWebViewPoolSize, editor);
        relatedPageBackPressOption.setValue(appSettings.mRelatedBackOption, editor);
        if (appSettings.mCommentGuideSetting != null) {
          commentGuideSetting.setValue(appSettings.mCommentGuideSetting, editor);
        }
        // The server sends a string: "true" in any case, such as "TRUE", stores true, while "1",
        // "yes" or null store false, since equalsIgnoreCase with null returns false.
        showFollowingAtPlay.setValue("true".equalsIgnoreCase(appSettings.showFollowAtPlay), editor);
      }
    });
  }

  /**
   * Return whether enable the category scroll animation.
   * @return Whether enable the category scroll animation.
   */
  public boolean isCategoryScrollAnimationEnabled() {
    // The pref holds a string, compared without case: "True" gives true, "yes" or "" give false.
    String enable = showCategoryScrollAnimation.getValue();
    return "true".equalsIgnoreCase(enable);
  }

  /**
   * Return whether enable the recording video icon.
   * @return Whether enable the recording video icon.
   */
  public boolean isRecordVideoEnabled() {
    // True if any one of the three switches is on; the third comes from UgcGuideModel's own
    // preference model, not from this store.
    return showTitleBarRecordVideo.getValue() || showMeTabRecordVideo.getValue() || UgcGuideModel.getInstance().showUgcTab.getValue();
  }

  public boolean isAutoPlayEnabled() {
    // Null and any value other than exactly 1 mean off: 1 gives true, 0 or 2 give false.
    Integer value = videoAutoPlayDefault.getValue();
    return value != null && value == 1;
  }

  /**
   * Auto play is held back off Wi-Fi.
   */
  public boolean isAutoPlayRestricted() {
    // With no application instance to query the network it counts as restricted; otherwise it is
    // restricted whenever NetworkUtils does not report Wi-Fi.
    return BaseApplication.getInstance2() == null || !NetworkUtils.isWifi(BaseApplication.getInstance2());
  }

  public boolean isUploadPicEnabled() {
    return enableUploadPic.getValue();
  }

  private static String getCopyrightString(int resId) {
    if (BaseApplication.getInstance2() != null) {
      return BaseApplication.getInstance2().getResources().getString(resId);
    } else {
      return "";
    }
  }

  public Integer getFeedLanguageDialogStyle() {
    return this.feedLanguageDialogStyle.getValue();
  }

  /**
   * No migration steps exist, so stored values are kept as they are for any old version.
   */
  @Override
  protected void onMigrate(int oldVersion) {

  }

  @Override
  protected int getMigrationVersion() {
    // Version 0 goes with the empty onMigrate above.
    return 0;
  }

  @Override
  protected String getPrefName() {
    // Name of the backing preference store; changing it points every field at a different store,
    // so previously saved values would no longer be read.
    return "setting_display";
  }

  public StoriesRedDotGuide getStoriesRedDotWindow() {
    return storiesTabRedDot.getObject();
  }

  public StoriesFloatWindowGuide getStoriesFloatWindow() {
    return storiesTabFloatWindow.getObject();
  }

  public long getLastStoriesRedDotShownTime() {
    // Falls back to 0 if the pref field is null; the setters below likewise skip the write in that
    // case.
    return lastStoriesRedDotShownTime != null ? lastStoriesRedDotShownTime.getValue() : 0;
  }

  public void setLastStoriesRedDotShownTime(long lastShowStoriesWindowTimeStamp) {
    if (this.lastStoriesRedDotShownTime != null) {
      lastStoriesRedDotShownTime.setValue(lastShowStoriesWindowTimeStamp);
    }
  }

  public long getLastShowStoriesWindowTimeStamp() {
    return lastShowStoriesWindowTimeStamp != null ? lastShowStoriesWindowTimeStamp.getValue() : 0;
  }

  public void setLastShowStoriesWindowTimeStamp(long lastShowStoriesWindowTimeStamp) {
    if (this.lastShowStoriesWindowTimeStamp != null) {
      this.lastShowStoriesWindowTimeStamp.setValue(lastShowStoriesWindowTimeStamp);
    }
  }

  public int getStoriesRedDotShownTime() {
    return storiesRedDotShownTime != null ? storiesRedDotShownTime.getValue() : 0;
  }

  public void setStoriesRedDotShownTime(int storiesRedDotShownTime) {
    if (this.storiesRedDotShownTime != null) {
      this.storiesRedDotShownTime.setValue(storiesRedDotShownTime);
    }
  }


  public int getStoriesFloatWindowShownTime() {
    return storiesFloatWindowShownTime != null ? storiesFloatWindowShownTime.getValue() : 0;
  }

  public void setStoriesFloatWindowShownTime(int storiesFloatWindowShownTime) {
    if (this.storiesFloatWindowShownTime != null) {
      this.storiesFloatWindowShownTime.setValue(storiesFloatWindowShownTime);
    }
  }

  public boolean isSelectedStoriesTab() {
    return selectedStoriesTab != null ? selectedStoriesTab.getValue() : false;
  }

  public void setSelectedStoriesTab(boolean selectedStoriesTab) {
    if (this.selectedStoriesTab != null) {
      this.selectedStoriesTab.setValue(selectedStoriesTab);
    }
  }

  public void setSelectedCouponTab(boolean selectedCouponTab) {
    if (this.selectedCouponTab != null) {
      this.selectedCouponTab.setValue(selectedCouponTab);
    }
  }

  public boolean isSelectedCouponTab() {
    return selectedCouponTab != null ? selectedCouponTab.getValue() : false;
  }

  /**
   * Reads the current count through the getter and stores one more, for example 2 becomes 3; the
   * read and the write are two separate steps.
   */
  public void incrementCouponTabShowCount() {
    if (this.couponTabShowCount != null) {
      this.couponTabShowCount.setValue(getCouponTabShowCount() + 1);
    }
  }

  public int getCouponTabShowCount() {
    return couponTabShowCount != null ? couponTabShowCount.getValue() : 0;
  }

  public boolean isMeTabBannerShown() {
    return showMeTabBanner.getValue();
  }

  public String getMeTabBannerImageUrl() {
    return meTabBannerImageUrl.getValue();
  }

  public String getMeTabBannerLinkUrl() {
    return meTabBannerLinkUrl.getValue();
  }

  /**
   * Transcoding is off with no config or when mIsTransCode is false. If mIsEnableCheckNet is false
   * it is on for every network; otherwise the current network type chooses the flag: 4G needs
   * mIsEnableNet4G, Wi-Fi needs mIsEnableNetWIFI, and any other type needs mIsEnableNetOther.
   */
  public boolean isNativeTransCodeEnabled() {
    if (nativeEscapeConfig.getObject() == null || !nativeEscapeConfig.getObject().mIsTransCode) {
      return false;
    }
    if (nativeEscapeConfig.getObject().mIsEnableCheckNet) {
      NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(BaseApplication.getInstance2());
      switch (networkType) {
        case MOBILE_4G:
          if (!nativeEscapeConfig.getObject().mIsEnableNet4G) {
            return false;
          }
          break;
        case WIFI:
          if (!nativeEscapeConfig.getObject().mIsEnableNetWIFI) {
            return false;
          }
          break;
        default:
          if (!nativeEscapeConfig.getObject().mIsEnableNetOther) {
            return false;
          }
          break;
      }
    }
    return true;
  }

  public int getSmartType() {
    // Read straight from the stored config object, without the null check used in
    // isNativeTransCodeEnabled.
    return nativeEscapeConfig.getObject().mSmartType;
  }

  public int getSmartViewType() {
    return nativeEscapeConfig.getObject().mSmartViewType;
  }

  public long getTransCodeTimeoutMillis() {
    // The config holds seconds; for example, 10 becomes 10000 milliseconds.
    int timeOut = nativeEscapeConfig.getObject().mTimeOutTransCode;
    return TimeUnit.SECONDS.toMillis(timeOut);
  }

  public long getHtmlDownloadTimeoutMillis() {
    int timeout = nativeEscapeConfig.getObject().mTimeOutHtmlDownload;
    return TimeUnit.SECONDS.toMillis(timeout);
  }

  public long getDbCacheTimeoutDays() {
    int timeout = nativeEscapeConfig.getObject().mTimeOutDBCache;
    // The config already holds days, and DAYS.toDays returns the same count as a long, so 7 stays
    // 7.
    return TimeUnit.DAYS.toDays(timeout);
  }

  public int getVideoAvatorClickJumpType() {
    return videoAvatorClickJumpType.getValue();
  }

  public List<ReportItem> getReportFeedOptions() {
    return reportFeedOptions.getObject();
  }

  public boolean isGenderOptionShown() {
    // Only the value 1 shows the option; 0, 2 or any other number hide it.
    return showSettingGenderOption.getValue() == 1;
  }

  public boolean isCommentGuideEnabled() {
    // True only while the server setting is 1 and the guide has not been marked as shown; once
    // hasShownCommentGuide becomes true this stays false whatever the server sends.
    return commentGuideSetting.getValue() == 1 && !hasShownCommentGuide.getValue();
  }

  public boolean isVideoSoundIconShown() {
    return videoSoundIconShow.getValue();
  }

  public boolean isVideoSoundEnabled() {
    return videoSoundEnable.getValue();
  }

  public boolean isUploadGifEnabled() {
    return enableUploadGif.getValue();
  }

  public boolean hasShownTopicEntranceFloatingWindow() {
    return hasShownTopicEntranceFloatingWindow.getValue();
  }

  public void markTopicEntranceFloatingWindowShown() {
    // Once set, hasShownTopicEntranceFloatingWindow returns true from then on, since nothing in
    // this class sets it back to false.
    hasShownTopicEntranceFloatingWindow.setValue(true);
  }
}
