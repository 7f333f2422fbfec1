/*
 * Classifies an ArticleAd by its integer adStyle and decides whether it renders as a video ad.
 * Most checks only compare the style, but applyVideoSetting also changes the model, so callers
 * should read its result together with the model's new style.
 */
package com.ss.android.application.article.ad.view;

import com.ss.android.ad.model.AdData;
import com.ss.android.application.article.ad.config.AdManager;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.StatisticConfig;

public class AdTypes {

  public static boolean isType6(ArticleAd model) {
    return model.adStyle == 6;
  }

  public static boolean isType7(ArticleAd model) {
    return model.adStyle == 7;
  }

  public static boolean isType8(ArticleAd model) {
    return model.adStyle == 8;
  }

  /** Styles 2 and 9 are the video ad styles (see applyVideoSetting). */
  public static boolean isVideoAd(ArticleAd model) {
    return model != null && (model.adStyle == 2 || model.adStyle == 9);
  }

  public static boolean isVideoPlayable(ArticleAd model) {
    return model.getVideoInfo() != null && model.getVideoInfo().isAvailable();
  }

  /**
   * With statistics off or a settings style of 0, the ad keeps its own style and is promoted to
   * style 2 with autoLargeSubstyle when shouldUpgradeToLargeAd allows. Otherwise the settings
   * style replaces adStyle, e.g. settings 9 on a style-1 ad gives style 9 and true.
   */
  public static boolean applyVideoSetting(ArticleAd model) {
    if (!StatisticConfig.isEnabled()
        || SettingsManager.getInstance().getAdStyle() == 0) {
      boolean videoType = 2 == model.adStyle || 9 == model.adStyle;
      if (videoType) {
        return true;
      } else if (model.shouldUpgradeToLargeAd()) {
        model.adSubstyle = model.autoLargeSubstyle;
        model.adStyle = 2;
        return true;
      } else {
        return false;
      }
    } else {
      int settingStyle = SettingsManager.getInstance().getAdStyle();
      model.adStyle = settingStyle;
      return 2 == settingStyle || 9 == settingStyle;
    }
  }

  public static boolean isType1(ArticleAd model) {
    if (model != null) {
      return model.adStyle == 1;
    }
    return false;
  }

  /**
   * True when ArticleAd's banner check passes and the ad manager's autoplay flag is off.
   */
  public static boolean isPlayableAd(AdData adData) {
    return ArticleAd.isInmobiBannerAd(adData)
        && !AdManager.getInstance().getAdData().isAutoPlayEnabled();
  }

}
