/*
 * Keeps UGC guide state in a multi-process preference file named "ugc_guide_model". That state
 * covers the server-sent guide settings, the show and click flags, and the per-tip display limits.
 * saveGuideSettings writes the server settings in one batch. The shouldShow methods combine those
 * settings with the flags and the app's introduction count to decide whether a tip or red dot
 * appears. The feed red dot can only follow feed tips that were already shown, and both it and the
 * me-tab tips fix a display window that ends three introductions after the first eligible check.
 */
package com.ss.android.application.ugc.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.ugc.tips.UgcTabTipsSetting;
import com.ss.android.framework.sharedpref.MultiProcessSharedPrefModel;

/**
 * UGC video relate tips and trigger status.
 */
public class UgcGuideModel extends MultiProcessSharedPrefModel {

  /**
   * Created eagerly and shared through getInstance.
   */
  private static final UgcGuideModel instance = new UgcGuideModel();
  private static final int MIGRATION_VERSION = 1;

  public static UgcGuideModel getInstance() {
    return instance;
  }

  @Override
  protected void onMigrate(int currentVersion) {
    // Only version 1 has a migration step; any other version passed in does nothing.
    switch (currentVersion) {
      case 1:
        migrateLegacyAppSettings();
        break;
    }
  }

  private MultiProcessSharedPrefModel.IntPref bottomTabGuideShown =
      new MultiProcessSharedPrefModel.IntPref("bottom_tab_guide_shown", 0);

  /**
   * Last introduction count at which the feed red dot may show. The default 6, or any stored value
   * at or below it, counts as not yet fixed and is rewritten by shouldShowFeedUgcRedDot.
   */
  public MultiProcessSharedPrefModel.IntPref videoFeedRedDotMaxActiveCount =
      new MultiProcessSharedPrefModel.IntPref("show_video_feed_ugc_red_dot_max_active_count", 6);

  public MultiProcessSharedPrefModel.IntPref meTabTipsMaxActiveCount =
      new MultiProcessSharedPrefModel.IntPref("show_video_me_ugc_tips_max_active_count", 6);

  public BooleanPref firstEnterUgcVideo = new BooleanPref("first_enter_ugc_video", true);

  public BooleanPref didShowVideoFeedUgcTips = new BooleanPref("did_show_video_feed_ugc_tips", false);

  public BooleanPref didClickVideoFeedUgcTips = new BooleanPref("did_click_video_feed_ugc_tips", false);

  public BooleanPref didClickVideoFeedUgcRedDot = new BooleanPref("did_click_video_feed_ugc_red_dot", false);

  public BooleanPref didClickVideoFeedMeTips = new BooleanPref("did_click_video_feed_me_tips", false);

  private MultiProcessSharedPrefModel.ObjectPref<AppSettings.UgcFeedGuide> feedUgcTipsGuide =
      new ObjectPref<>("feed_ugc_tips_guide", new AppSettings.UgcFeedGuide(), new TypeTokenProvider<AppSettings.UgcFeedGuide>() {
        @Override protected TypeToken<AppSettings.UgcFeedGuide> typeToken() {
          return new TypeToken<AppSettings.UgcFeedGuide>(){};
        }
      });

  private MultiProcessSharedPrefModel.ObjectPref<AppSettings.UgcMeTabGuide> meTabUgcTipsGuide =
      new ObjectPref<>("me_tab_ugc_tips_guide", new AppSettings.UgcMeTabGuide(), new TypeTokenProvider<AppSettings.UgcMeTabGuide>() {
        @Override protected TypeToken<AppSettings.UgcMeTabGuide> typeToken() {
          return new TypeToken<AppSettings.UgcMeTabGuide>(){};
        }
      });

  public BooleanPref showUgcTab = new BooleanPref("show_ugc_tab", false);

  /**
   * Unlike the two guide prefs above, its default is null rather than an empty object.
   */
  public ObjectPref<UgcTabTipsSetting> ugcTabTipsGuide =
      new ObjectPref<>("ugc_tab_tips_guide", null, new TypeTokenProvider<UgcTabTipsSetting>() {
        @Override protected TypeToken<UgcTabTipsSetting> typeToken() {
          return new TypeToken<UgcTabTipsSetting>(){};
        }
      });

  public MultiProcessSharedPrefModel.StringPref myDashboardBanners = new StringPref("my_dashboard_banners", "");

  public MultiProcessSharedPrefModel.StringPref myDashboardMyEarning = new StringPref("my_dashboard_my_earning", "");

  public MultiProcessSharedPrefModel.BooleanPref myDashboardHasInviteFriends = new BooleanPref("my_dashboard_has_invite_friends", false);

  /**
   * Writes all values in one batch. A null settings object writes nothing, and a null feed or
   * me-tab guide keeps its stored value. showUgcTab and ugcTabTipsGuide are written on every call,
   * the latter even when null.
   */
  public void saveGuideSettings(final AppSettings settings) {
    bulk(new BulkAction() {
      @Override public void run(Editor batch) {
        if (settings != null) {
          AppSettings.UgcFeedGuide f = settings.ugcFeedGuideSetting;
          AppSettings.UgcMeTabGuide m = settings.ugcMeTabGuideSetting;

          if (f != null) {
            feedUgcTipsGuide.setValue(f, batch);
          }

          if (m != null) {
            meTabUgcTipsGuide.setValue(m, batch);
          }

          showUgcTab.setValue(settings.showBottomTabUgc, batch);
          ugcTabTipsGuide.setValue(settings.bottomTabUgcShowGuide, batch);
        }
      }
    });
  }

  // Copies the values kept in the old "app_setting" preferences into this model.
  private void migrateLegacyAppSettings() {
    bulk(new BulkAction() {
      @Override public void run(Editor batch) {
        // The legacy keys and defaults match the ones this model's prefs declare, so a key missing
        // from the old file gives the same default.
        SharedPreferences settings = context().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        meTabTipsMaxActiveCount.setValue(settings.getInt("show_video_me_ugc_tips_max_active_count", 6), batch);
        videoFeedRedDotMaxActiveCount.setValue(settings.getInt("show_video_feed_ugc_red_dot_max_active_count", 6), batch);
        firstEnterUgcVideo.setValue(settings.getBoolean("first_enter_ugc_video", true), batch);
        didShowVideoFeedUgcTips.setValue(settings.getBoolean("did_show_video_feed_ugc_tips", false), batch);
        didClickVideoFeedUgcTips.setValue(settings.getBoolean("did_click_video_feed_ugc_tips", false), batch);
        didClickVideoFeedUgcRedDot.setValue(settings.getBoolean("did_click_video_feed_ugc_red_dot", false), batch);
        didClickVideoFeedMeTips.setValue(settings.getBoolean("did_click_video_feed_me_tips", false), batch);
      }
    });
  }

  public AppSettings.UgcFeedGuide getFeedGuideSetting() {
    return feedUgcTipsGuide.get();
  }

  public AppSettings.UgcMeTabGuide getMeTabGuideSetting() {
    return meTabUgcTipsGuide.get();
  }

  /**
   * Feed tips show only until they have been shown or clicked once, and only when the guide is
   * enabled and the introduction count has reached the server trigger.
   */
  public boolean shouldShowFeedUgcTips() {
    AppSettings.UgcFeedGuide feedGuide = getFeedGuideSetting();
    if(feedGuide == null) return false;

    return !didShowVideoFeedUgcTips.getValue() && !didClickVideoFeedUgcTips.getValue() && feedGuide.mUgcFeedGuideEnable && AppData.getInstance().getIntroductionCount() >= feedGuide.mShowUgcTipTimesTrigger;
  }

  public boolean shouldShowMeTabUgcTips() {
    AppSettings.UgcMeTabGuide meTabGuide = getMeTabGuideSetting();
    if(meTabGuide == null) return false;

    if(didClickVideoFeedMeTips.getValue() || !meTabGuide.mUgcMeTabGuideEnable || AppData.getInstance().getIntroductionCount() < meTabGuide.mShowUgcTipTimesTrigger)
      return false;

    // A stored limit of 6 or less means no window is fixed yet. It becomes the current count plus
    // 3 and is saved at once, outside any batch. Example: a count of 10 stores 13, so tips show
    // for counts 10 through 13. A count of 2 stores 5, which is still at or below 6 and gets
    // rewritten on the next check.
    if(meTabTipsMaxActiveCount.getValue() <= 6){
      meTabTipsMaxActiveCount.setValue(AppData.getInstance().getIntroductionCount() + 3);
    }

    return AppData.getInstance().getIntroductionCount() <= meTabTipsMaxActiveCount.getValue();
  }

  public boolean shouldShowFeedUgcRedDot() {
    AppSettings.UgcFeedGuide feedGuide = getFeedGuideSetting();
    if(feedGuide == null) return false;

    // The red dot needs the feed tips already shown, neither the tips nor the dot clicked, the
    // guide enabled and the trigger count reached.
    if(didClickVideoFeedUgcRedDot.getValue() || didClickVideoFeedUgcTips.getValue() || !didShowVideoFeedUgcTips.getValue() || !feedGuide.mUgcFeedGuideEnable || AppData.getInstance().getIntroductionCount() < feedGuide.mShowUgcTipTimesTrigger)
      return false;

    // Same window rule as the me-tab tips. For example, a stored 6 with a count of 8 becomes 11,
    // so the dot shows while the count runs from 8 to 11.
    if(videoFeedRedDotMaxActiveCount.getValue() <= 6){
      videoFeedRedDotMaxActiveCount.setValue(AppData.getInstance().getIntroductionCount() + 3);
    }

    return AppData.getInstance().getIntroductionCount() <= videoFeedRedDotMaxActiveCount.getValue();
  }

  @Override
  protected int getMigrationVersion() {
    return MIGRATION_VERSION;
  }

  @Override
  protected String getPrefName() {
    return "ugc_guide_model";
  }
}
