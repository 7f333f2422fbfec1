/*
 * Adapts one AdData record to the NativeAd interface used by the ad views. Most getters read
 * fields of adInfo directly, and some fall back to "", 0, null or false when a nested part is
 * missing. bindView marks the model bound and wires clicks on the given views. A click runs
 * trackClick, which tells the listener and fires the click tracking URLs in background tasks, and
 * then handleClick, which opens the deep link, app link, store page or a browser page depending on
 * the ad type. onAdShow sends the impression URLs only while bound, and unbindView removes the
 * click listeners that bindView set.
 */
package com.ss.android.application.article.ad.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.ad.AdInteraction;
import com.ss.android.ad.VideoPlayInfoLoader;
import com.ss.android.ad.core.NativeAd;
import com.ss.android.ad.core.video.AdClickListener;
import com.ss.android.ad.model.AdTrackEvent;
import com.ss.android.ad.model.video.VideoInfo;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.ad.statistics.AdIntentHelper;
import com.ss.android.framework.retrofit.HttpClient;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.network.threadpool.BackgroundTask;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InhouseAdModel extends NativeAd {
    private static final String TAG = "g";
    /**
     * Set by setClickListener and told about each click before the click tracking URLs are sent;
     * while it is null, no one is told.
     */
    private AdClickListener adListener;
    private AdData adInfo;
    /**
     * True between bindView and unbindView; onAdShow sends impression URLs only while it is set.
     */
    private boolean bound;
    /**
     * The interaction last bound. Both click actions do nothing while it is null, and the app-link
     * step reports onOpenApp to it.
     */
    private AdInteraction boundView;
    /**
     * Filled once in the constructor with the URL of every non-null image, so it can be shorter
     * than mImageList.
     */
    private List<String> imageUrls = new ArrayList();

    @Override
    public String getTitle() {
        return this.adInfo.mTitle;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getImageUrl() {
        // Reads only the first entry of mImageList and gives "" when the list is null, empty or
        // starts with null; unlike imageUrls, a null first entry is not skipped over.
        return (this.adInfo.mImageList == null || this.adInfo.mImageList.isEmpty() || this.adInfo.mImageList.get(0) == null) ? "" : this.adInfo.mImageList.get(0).mUrl;
    }

    @Override
    public String getIconUrl() {
        return this.adInfo.mIcon != null ? this.adInfo.mIcon.mUrl : "";
    }

    @Override
    public List<String> getImageUrls() {
        return this.imageUrls;
    }

    @Override
    public String getSource() {
        return this.adInfo.mSource;
    }

    @Override
    public float getRating() {
        return 0.0f;
    }

    @Override
    public String getButtonText() {
        return this.adInfo.mButtonText;
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public boolean isNativeCard() {
        return this.adInfo.isNativeCard();
    }

    @Override
    public VideoInfo getVideoInfo() {
        return this.adInfo.mVideoInfo;
    }

    @Override
    public void bindView(AdInteraction adInteraction) {
        super.bindView(adInteraction);
        // Delegates with a null list, so the click listener goes on the interaction itself when it
        // is a View.
        bindView(adInteraction, null);
    }

    @Override
    public void bindView(AdInteraction adInteraction, List<View> list) {
        super.bindView(adInteraction, list);
        this.clickViews = list;
        this.bound = true;
        this.boundView = adInteraction;
        // A non-empty list takes priority: each listed view gets its own listener and the
        // interaction itself gets none. With no list and no View interaction nothing becomes
        // clickable, though the model still counts as bound for onAdShow.
        if (!CollectionUtils.isEmpty(list)) {
            for (View view : list) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.debug(InhouseAdModel.TAG, "OnClick");
                        // Tracking runs before the click is handled, so the click is reported even
                        // when every open attempt fails.
                        InhouseAdModel.this.trackClick();
                        InhouseAdModel.this.handleClick();
                    }
                });
            }
        } else if (adInteraction instanceof View) {
            Logger.debug(TAG, "bindAdView");
            ((View) adInteraction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger.debug(InhouseAdModel.TAG, "OnClick");
                    InhouseAdModel.this.trackClick();
                    InhouseAdModel.this.handleClick();
                }
            });
        }
    }

    /**
     * Each URL in mClickTrackUrlList goes out on its own background task; null or empty entries
     * are skipped in sendTrackUrl.
     */
    public void trackClick() {
        if (this.adListener != null) {
            this.adListener.onClick();
        }
        if (this.adInfo != null && this.adInfo.mClickTrackUrlList != null) {
            for (String url : this.adInfo.mClickTrackUrlList) {
                sendTrackUrl(url);
            }
        }
    }

    public void handleClick() {
        if (this.adInfo != null) {
            // The web check comes first, so an ad that reports both types is opened as a web ad;
            // an ad of neither type does nothing on click.
            if (this.adInfo.isWebType()) {
                handleOpenAction();
            } else if (this.adInfo.isAppType()) {
                handleDownloadAction();
            }
        }
    }

    @Override
    public void unbindView(AdInteraction adInteraction, boolean keepTracking) {
        super.unbindView(adInteraction, keepTracking);
        this.bound = false;
        this.boundView = null;
        // Clears the same views bindView wired, since it reads the clickViews stored at bind time;
        // the passed interaction is used only when that list is empty.
        if (!CollectionUtils.isEmpty(this.clickViews)) {
            for (View view : this.clickViews) {
                view.setOnClickListener(null);
            }
        } else if (adInteraction instanceof View) {
            ((View) adInteraction).setOnClickListener(null);
        }
    }

    @Override
    public int getImageWidth() {
        return (this.adInfo.mImageList == null || this.adInfo.mImageList.isEmpty() || this.adInfo.mImageList.get(0) == null) ? 0 : this.adInfo.mImageList.get(0).mWidth;
    }

    @Override
    public int getImageHeight() {
        return (this.adInfo.mImageList == null || this.adInfo.mImageList.isEmpty() || this.adInfo.mImageList.get(0) == null) ? 0 : this.adInfo.mImageList.get(0).mHeight;
    }

    @Override
    public String getProviderName() {
        return "inhouse";
    }

    @Override
    public boolean isValid() {
        // An empty title still counts as valid; only a missing record or a null title fails.
        return (this.adInfo == null || this.adInfo.mTitle == null) ? false : true;
    }

    @Override
    public boolean isMediaViewAd() {
        return false;
    }

    @Override
    public void onAdShow() {
        // Every call while bound sends the whole mTrackUrlList again; calls before bindView or
        // after unbindView send nothing.
        if (this.bound) {
            if (this.adInfo.mTrackUrlList != null) {
                for (String url : this.adInfo.mTrackUrlList) {
                    sendTrackUrl(url);
                }
            }
            Logger.debug(TAG, "onAdShow");
        }
    }

    @Override
    public AdTrackEvent createTrackEvent(String tag, String label) {
        return new AdTrackEvent.Builder().setId(this.adInfo.mId).setLogExtra(this.adInfo.mLogExtra).setTag(tag).setLabel(label).build();
    }

    @Override
    public AdTrackEvent createTrackEvent(String tag, String label, Map<String, Object> extra) {
        return new AdTrackEvent.Builder().setId(this.adInfo.mId).setLogExtra(this.adInfo.mLogExtra).setTag(tag).setExtra(extra).setLabel(label).build();
    }

    /**
     * A plain GET whose response is ignored; any exception is only logged, with no retry.
     */
    private void sendTrackUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            new BackgroundTask() {
                @Override
                public void run() {
                    try {
                        HttpClient.getInstance().get(url);
                        Logger.debug(InhouseAdModel.TAG, "sendHttpRequest, url-->" + url);
                    } catch (Exception e) {
                        Logger.error(InhouseAdModel.TAG, e.toString());
                    }
                }
            }.start();
        }
    }

    private boolean openWebPage(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(this.context, BrowserActivity.class);
            intent.setData(Uri.parse(url));
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            if (!(this.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            AdIntentHelper.attachAdToIntent(this.context, intent, this, true);
            this.context.startActivity(intent);
            return true;
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public int getStyle() {
        return this.adInfo.mStyle;
    }

    @Override
    public int getSubStyle() {
        return this.adInfo.mSubstyle;
    }

    @Override
    public String getCallToActionTextColor() {
        // Both colour getters return null, not "", when the record has no colour block.
        if (this.adInfo.mCallToActionColor == null) {
            return null;
        }
        return this.adInfo.mCallToActionColor.mText;
    }

    @Override
    public String getCallToActionBorderColor() {
        if (this.adInfo.mCallToActionColor == null) {
            return null;
        }
        return this.adInfo.mCallToActionColor.mBorder;
    }

    @Override
    public String getLabel() {
        return this.adInfo.mLabel;
    }

    @Override
    public void setClickListener(AdClickListener listener) {
        this.adListener = listener;
    }

    @Override
    public boolean isWebAd() {
        return this.adInfo.isWebType();
    }

    @Override
    public long getAdId() {
        return this.adInfo.mId;
    }

    // Tries the deep link first, then the app link, and falls back to the in-app browser.
    private void handleOpenAction() {
        // Both link attempts use mOpenUrl; the browser opens mWebUrl with mWebTitle only when
        // neither succeeds.
        if (this.boundView != null && this.adInfo != null) {
            AdInteraction adInteraction = this.boundView;
            if (!openSchema(this.adInfo.mOpenUrl) && !tryOpenAppLink(this.adInfo.mOpenUrl, adInteraction)) {
                openWebPage(this.adInfo.mWebUrl, this.adInfo.mWebTitle);
            }
        }
    }

    // Tries the deep link, the app link and the app store page before opening the download url.
    private void handleDownloadAction() {
        if (this.boundView != null && this.adInfo != null) {
            AdInteraction adInteraction = this.boundView;
            // openAppDetail returns true for any non-empty package name, so the download URL is
            // reached only when mPackageName is empty and both links failed.
            if (!openSchema(this.adInfo.mOpenUrl) && !tryOpenAppLink(this.adInfo.mOpenUrl, adInteraction) && !openAppDetail(this.adInfo.mPackageName)) {
                openWebPage(this.adInfo.mDownloadUrl, null);
            }
        }
    }

    private boolean openSchema(String url) {
        // An empty URL returns false without asking the router; otherwise the router's own result
        // decides whether the next step is tried.
        return !TextUtils.isEmpty(url) && SchemaRouter.getInstance().open(this.context, url, (EventParams) null);
    }

    private boolean tryOpenAppLink(String url, AdInteraction adInteraction) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // onOpenApp is reported to the bound interaction only when the URL was actually opened.
        boolean opened = VideoPlayInfoLoader.openUrl(this.context, url);
        if (opened) {
            adInteraction.onOpenApp();
        }
        return opened;
    }

    private boolean openAppDetail(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        VideoPlayInfoLoader.openAppStore(this.context, packageName);
        return true;
    }

    @Override
    public void render(ViewGroup viewGroup, boolean mute) {
    }

    @Override
    public boolean canShow() {
        return true;
    }

    public int getDisplayType() {
        return this.adInfo == null ? 0 : this.adInfo.mDisplayType;
    }

    public boolean isAutoPlay() {
        // With no record this returns true, unlike the other flags here, which default to false.
        return this.adInfo == null || this.adInfo.mAutoPlay;
    }

    public boolean isShowAutoPlayTip() {
        return this.adInfo != null && this.adInfo.mShowAutoPlayTip;
    }

    public int getShowTitleTime() {
        return this.adInfo == null ? 0 : this.adInfo.mShowTitleTimeOnPlayer;
    }

    public String getWebUrl() {
        return this.adInfo == null ? "" : this.adInfo.mWebUrl;
    }

    public String getLogExtra() {
        return this.adInfo == null ? "" : this.adInfo.mLogExtra;
    }

    public long getDisplayTimeout() {
        return this.adInfo.mDisplayTimeout;
    }

    public int getLocalStyle() {
        return this.adInfo.mLocalStyle;
    }

    /**
     * Example: an expireTime 90,500 ms after now gives a lifetime of 90 seconds after integer
     * division; an expireTime at or before now gives 86,400 seconds.
     */
    public InhouseAdModel(Context context, AdData adData) {
        // Lifetime in seconds until the ad expires, one day if it is already past its expiry time.
        super(context, adData.expireTime > System.currentTimeMillis() ? (adData.expireTime - System.currentTimeMillis()) / 1000 : TimeUnit.DAYS.toSeconds(1), 7000);
        this.adInfo = adData;
        // Entries are copied in list order and null entries are dropped, so with images [null, A]
        // getImageUrls returns [A] while getImageUrl returns "".
        if (adData.mImageList != null) {
            for (AdData.ImageInfo imageInfo : adData.mImageList) {
                if (imageInfo != null) {
                    this.imageUrls.add(imageInfo.mUrl);
                }
            }
        }
    }

    public int getCategory() {
        return this.adInfo == null ? 0 : this.adInfo.mCategory;
    }

    public boolean isVideoCompleteLayerSticky() {
        if (this.adInfo == null || this.adInfo.mAbExtra == null) {
            return false;
        }
        return this.adInfo.mAbExtra.mIsVideoCompleteLayerSticky;
    }

    public AdData getAdInfo() {
        return this.adInfo;
    }

    public boolean shouldVideoPlayback() {
        if (this.adInfo == null || this.adInfo.mAbExtra == null) {
            return false;
        }
        return this.adInfo.mAbExtra.mVideoShouldPlayback;
    }

    public boolean isVideoCompleteLayerTransparent() {
        if (this.adInfo == null || this.adInfo.mAbExtra == null) {
            return false;
        }
        return this.adInfo.mAbExtra.mIsVideoCompleteLayerTransparencyInc;
    }

    public String getVideoCompleteIcon() {
        if (this.adInfo == null || this.adInfo.mAbExtra == null) {
            return "";
        }
        // Returns the icon URL only when the flag is set; that URL is itself "" when the record
        // has no icon.
        return this.adInfo.mAbExtra.mIsVideoCompleteIconDisplay ? getIconUrl() : "";
    }
}
