/*
 * Sets the static video and feed flags in FeatureFlags at startup, reading cached values from
 * StartInitConfig when its file has been saved and from AppData otherwise, then configures
 * VideoResolutionManager from DisplaySettings when the settings call for it.
 */
package com.ss.android.application.app.core.init;

import com.ss.android.application.app.core.AccountManager2;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.video.resolution.VideoResolutionManager;
import com.ss.android.article.pagenewark.config.FeatureFlags;

public class AppInitTask implements Runnable {

    @Override
    public void run() {
        AccountManager2.getInstance();
        DelegatingVideoController.init();
        int doubleVideoT410Style;
        // Before StartInitConfig has ever been written, its fields hold only declared defaults, so
        // the live AppData values are used instead.
        if (!StartInitConfig.getInstance().isConfigSaved()) {
            doubleVideoT410Style = AppData.getInstance().getDoubleVideoV410Style();
            boolean feedLargeImage = AppData.getInstance().getUiStyleFeedImagePosition() == 1;
            FeatureFlags.feedLargeImage = feedLargeImage;
            FeatureFlags.videoEndingViewStyle = AppData.getInstance().isVideoEndingViewStyle();
        } else {
            StartInitConfig config = StartInitConfig.getInstance();
            doubleVideoT410Style = config.doubleVideoV410Style;
            FeatureFlags.feedLargeImage = config.uiStyleFeedImagePosition == 1;
            FeatureFlags.videoEndingViewStyle = config.videoEndingViewStyle;
        }
        // Each flag tests one bit of the mask: 1 landscape, 2 list, 4 force portrait, 8 portrait,
        // 16 immersive; with the StartInitConfig default of 7 (binary 00111) landscape, list and
        // force portrait are on while portrait and immersive are off.
        FeatureFlags.videoListPlay = (doubleVideoT410Style & 2) > 0;
        FeatureFlags.videoPortraitPlay = (doubleVideoT410Style & 8) > 0;
        FeatureFlags.videoLandscapePlay = (doubleVideoT410Style & 1) > 0;
        FeatureFlags.videoForcePortrait = (doubleVideoT410Style & 4) > 0;
        FeatureFlags.videoImmersive = (doubleVideoT410Style & 16) > 0;
        FeatureFlags.downloadVideoModeOn = DisplaySettings.getInstance().downloadVideoModeOn.getValue();

        final int videoDefaultResolution = DisplaySettings.getInstance().videoDefaultResolution.getValue();
        boolean videoHighFrameRateEnable = DisplaySettings.getInstance().videoRateManual.getValue();
        boolean videoHighFrameRateEnableWhenReduceDefaultRes = DisplaySettings.getInstance().videoRateAutoRelegateManual.getValue();
        int videoPlayStallTime = DisplaySettings.getInstance().videoPlayStallTime.getValue();
        // A default resolution of 0 or less, or both frame-rate switches off, leaves
        // VideoResolutionManager untouched; for example resolution 2 with only videoRateManual
        // true still configures it and adds both strategies.
        if (videoDefaultResolution > 0 && (videoHighFrameRateEnableWhenReduceDefaultRes || videoHighFrameRateEnable)) {
            VideoResolutionManager.getInstance().configure(videoDefaultResolution, videoHighFrameRateEnable, videoHighFrameRateEnableWhenReduceDefaultRes);
            VideoResolutionManager.getInstance().addStrategy(new VideoResolutionManager.PlayStallStrategy(videoPlayStallTime));
            VideoResolutionManager.getInstance().addStrategy(new VideoResolutionManager.FrameRateStrategy());
        }
    }
}
