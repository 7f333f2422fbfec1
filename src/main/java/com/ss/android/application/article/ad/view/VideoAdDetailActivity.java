/*
 * Video ad detail screen: it reads the ad from the launch intent, plays its video muted and
 * auto-started above the ad's web page, and logs show and click events. initViews creates the
 * player, parses the intent and finishes when there is no ad key. It then finds the views, sets up
 * the WebView clients and JS bridge, and loads title, page and video. Fullscreen changes hide the
 * title and page and resize the video on return. File chooser requests from the page go through an
 * image picker whose result goes back to the page's callback.
 */
package com.ss.android.application.article.ad.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.ad.model.AdBase;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.analytics.ArticleEvents;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.schema.SchemaHandler;
import com.ss.android.application.article.ad.AdHolder;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.ad.model.InhouseAdModel;
import com.ss.android.application.article.ad.statistics.AdIntentHelper;
import com.ss.android.application.article.ad.web.AdPageTracker;
import com.ss.android.application.article.detail.DetailCommentHost;
import com.ss.android.application.article.video.PlaybackParams;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.VideoDetailHost;
import com.ss.android.application.article.video.view.VideoCompleteLayoutIds;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WebViewSettingsHelper;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.event.EventBuilder;
import com.ss.android.framework.statistic.event.StatisticParam;
import com.ss.android.framework.tracker.EventTracker;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;

public class VideoAdDetailActivity extends AbsSlideBackActivity implements AdHolder {

  private static final String TAG = "VideoAdDetailActivity";

  /**
   * Replaced by parseIntent; holds the ad, its key and the resume position, and is released in
   * onDestroy.
   */
  private AdIntentHelper.AdIntentExtras launchParams = new AdIntentHelper.AdIntentExtras();

  private VideoDetailHost videoController;

  private SSWebView webView;
  private ArticleAd adModel;
  protected SchemaHandler jsBridge;
  protected AppData hybridFactory;
  /**
   * Set when the page asks for a file and cleared once a result is delivered; only one pending
   * request is kept.
   */
  private ValueCallback<Uri[]> fileCallback;
  private ViewGroup videoContainer;
  private ViewGroup fullscreenContainer;
  private SSImageView coverImage;
  private TextView titleView;
  /** The page's JS bridge answers the ad page's calls. */
  private boolean enabled = true;
  private ProgressBar progressBar;

  /**
   * The player's fullscreen changes hide or restore the title and page.
   */
  private VideoDetailHost.FullscreenListener playbackListener = new VideoDetailHost.FullscreenListener() {
    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
      onPlaybackToggled(isFullscreen);
    }
  };

  /**
   * A tap on the end-of-video layout goes to the ad's click handling and is logged as
   * click_detail. The back button closes the screen.
   */
  private VideoDetailHost.SeekBarListener clickListener = new VideoDetailHost.EmptySeekBarListener() {
    @Override
    public void onClick(View view) {
      if (VideoCompleteLayoutIds.isCompleteLayoutId(view.getId())) {
        resumeVideo();
        reportClick();
      } else if (view.getId() == R.id.video_back) {
        finish();
      }
    }
  };

  @Override
  protected void initViews() {
    super.initViews();
    // The player exists before the intent check, even if the screen then finishes; onStop releases
    // it.
    videoController = VideoCenter.getInstance().createPlayer(5);
    hybridFactory = AppData.getInstance();
    // Without an ad key the activity finishes and none of the views below are looked up.
    if (!parseIntent()) {
      finish();
      return;
    }
    progressBar = findViewById(com.milevik.login.phone.wrapper.R.id.progress_bar);
    titleView = findViewById(com.ss.android.R.id.title);
    webView = findViewById(R.id.web_view);
    videoContainer = findViewById(R.id.video_container);
    fullscreenContainer = findViewById(R.id.fullscreen_layout);
    coverImage = findViewById(com.ss.android.R.id.image);

    WebViewSettingsHelper.create(this)
        .setHardwareAccelerated(true)
        .apply(webView);
    AppData.getInstance().applyWebViewSettings(webView);

    webView.setWebChromeClient(new VideoAdChromeClient());
    webView.setWebViewClient(new VideoAdWebViewClient());
    // Created at most once per activity, with its enabled state taken from the enabled field.
    if (jsBridge == null) {
      jsBridge = (SchemaHandler) hybridFactory
          .createSchemaHandler(this, webView, createStatsEvent());
      jsBridge.setEnabled(enabled);
    }

    // With a key but no ArticleAd, the views are set up but no page, video or show event is
    // loaded.
    if (adModel != null) {
      titleView.setText(adModel.getDetailTitle());
      webView.loadUrl(adModel.getWebUrl());
      bindAdContent(adModel);
      reportShow();
    }
  }

  /**
   * Returns false only when the ad key is empty. A payload that is not an ArticleAd still returns
   * true but leaves adModel null.
   */
  public boolean parseIntent() {
    launchParams = AdIntentHelper.readAdFromIntent(this, getIntent());
    if (TextUtils.isEmpty(launchParams.adKey)) {
      return false;
    }
    if (launchParams.ad instanceof ArticleAd) {
      adModel = (ArticleAd) launchParams.ad;
    }
    return true;
  }

  /**
   * Sizes video and cover to the full screen width at the ad's aspect ratio. A width of 1080 with
   * a 1280x720 ad gives 1080 / 1.7777778 = 607.5, cast to 607 px high. A zero or negative
   * dimension falls back to 16:9.
   */
  private void bindAdContent(ArticleAd article) {
    int screenWidth = ViewUtils.getScreenWidth(this);
    // 16:9 unless the ad gives its own size
    float aspectRatio = 1.7777778F;
    if (article.getWidth() > 0 && article.getHeight() > 0) {
      aspectRatio = (float) article.getWidth() / article.getHeight();
    }
    int screenHeight = (int) (screenWidth / aspectRatio);

    ViewUtils.setViewSize(videoContainer, screenWidth, screenHeight);
    ViewUtils.setViewSize(coverImage, screenWidth, screenHeight);
    GlideImageLoader.load(this, article.getCoverUrl(), coverImage);

    PlaybackParams.VideoPlayerBuilder builder = new PlaybackParams.VideoPlayerBuilder();
    builder.setContainer(videoContainer)
        .setFullscreenContainer(fullscreenContainer)
        .setPlayerType(0)
        .setEvent("AD", null, "video")
        .setPlaybackListener(playbackListener)
        .setAutoPlay(true)
        .setClickListener(clickListener)
        .setLoop(false)
        .setMuted(true)
        .setShowControls(false);
    // Resumes from the position the launching screen reached; zero or less starts at the
    // beginning.
    if (launchParams != null && launchParams.continuePlayPosition > 0) {
      builder.setStartPosition(launchParams.continuePlayPosition);
    }

    // These defaults hold unless the base ad is an InhouseAdModel, which supplies the end-layout
    // title time, autoplay tip, transparency, icon and stickiness.
    boolean showAutoPlayTip = true;
    int titleTime = 0;
    boolean transparent = false;
    boolean sticky = false;
    String iconUrl = "";
    if (article.getBaseAd() instanceof InhouseAdModel) {
      InhouseAdModel model = (InhouseAdModel) article.getBaseAd();
      titleTime = model.getShowTitleTime();
      showAutoPlayTip = model.isShowAutoPlayTip();
      transparent = model.isVideoCompleteLayerTransparent();
      iconUrl = model.getVideoCompleteIcon();
      sticky = model.isVideoCompleteLayerSticky();
    }

    builder
        .setAutoPlayTip(showAutoPlayTip)
        .setTitleTime(titleTime)
        .setTransparent(transparent)
        .setIcon(iconUrl)
        .setHidden(sticky);

    // init must precede loadAdVideo, which loads the ad video at the computed size.
    videoController.init(this, builder.build());
    videoController.loadAdVideo(article, false, false, screenWidth, screenHeight);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Released only when finishing, so a stop while going to the background keeps the player for
    // onResume.
    if (videoController != null && isFinishing()) {
      videoController.release(true);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (videoController != null) {
      videoController.onResume(this);
    }
    if (jsBridge != null) {
      jsBridge.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.debug(TAG, "onPause");
    if (videoController != null) {
      videoController.onPause(this);
    }
    if (jsBridge != null) {
      jsBridge.onPause();
    }
  }

  /** The title and the web page show only outside fullscreen. */
  private void setControlsVisible(boolean visible) {
    int visibility = visible ? View.VISIBLE : View.GONE;
    titleView.setVisibility(visibility);
    webView.setVisibility(visibility);
  }

  /**
   * After leaving fullscreen, the height is reapplied in a posted task, after the container's
   * pending layout. It is skipped if the activity is no longer valid or the player is not
   * initialized.
   */
  private void onPlaybackToggled(boolean isFullscreen) {
    setControlsVisible(!isFullscreen);
    if (!isFullscreen) {
      videoContainer.post(new Runnable() {
        @Override
        public void run() {
          if (!isActivityValid()) {
            return;
          }
          if (VideoCenter.getInstance().isPlayerInited()) {
            adjustVideoHeight(videoContainer.getHeight());
          }

        }
      });
    }
  }

  private void adjustVideoHeight(int height) {
    ViewUtils.setViewSize(videoContainer, ViewUtils.KEEP, height);
    VideoCenter.getInstance().setVideoSize(-3, height);
  }

  /**
   * Forwards the end-layout tap to InhouseAdModel.handleClick; other base ad types get no click
   * action.
   */
  private void resumeVideo() {
    if (adModel != null && adModel.getBaseAd() instanceof InhouseAdModel) {
      InhouseAdModel model = (InhouseAdModel) adModel.getBaseAd();
      model.handleClick();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the ad held by launchParams, even when initViews finished early.
    AdIntentHelper.releaseAd(this, launchParams);
    if (jsBridge != null) {
      jsBridge.onDestroy();
    }
  }

  /**
   * Both events are built by fetchAd on the model and are skipped when no ArticleAd was passed.
   */
  private void reportShow() {
    if (adModel == null) {
      return;
    }
    EventTracker.track(adModel.fetchAd("show_detail"));
  }

  private void reportClick() {
    if (adModel == null) {
      return;
    }
    EventTracker.track(adModel.fetchAd("click_detail"));
  }

  private void setProgressVisible(boolean visible) {
    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Every progress update shows the bar; the chrome client hides it again at 100.
   */
  private void updateProgress(int progress) {
    setProgressVisible(true);
    progressBar.setProgress(progress);
  }

  /**
   * Feeds page load progress to the bar and serves the page's file chooser requests.
   */
  private class VideoAdChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      updateProgress(newProgress);
      if (newProgress >= 100) {
        setProgressVisible(false);
      }
    }

    /**
     * Keeps the page's callback and opens an image picker. Returning true tells the WebView the
     * request is taken, and the callback is answered from onActivityResult.
     */
    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView,
        ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
      fileCallback = filePathCallback;
      openImageChooser();
      return true;
    }
  }

  private class VideoAdWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Each finished page load is reported to AdPageTracker with this activity.
      AdPageTracker.trackPage(webView, VideoAdDetailActivity.this);
    }

    /**
     * Returns false, so the WebView loads the URL, for URLs the router can handle, about or empty
     * schemes, and anything the bridge does not claim. Bridge URIs return true even if handling
     * throws. A URL with no scheme throws on toLowerCase, which is caught, and ends with false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlStr) {
      if (Logger.isDebugMode()) {
        Logger.debug(TAG, "shouldOverrideUrlLoading " + urlStr);
      }
      if (ActivityRouter.canHandleUrl(urlStr)) {
        return false;
      }

      try {
        Uri uri = Uri.parse(urlStr);
        String scheme = uri.getScheme().toLowerCase();
        if (TextUtils.isEmpty(scheme)) {
          return false;
        }
        if ("about".equals(scheme)) {
          return false;
        }

        if (jsBridge != null && jsBridge.canHandleUri(uri)) {
          try {
            jsBridge.handleUri(uri);
          } catch (Exception e) {
            Logger.error(TAG, "TTAndroidObj handleUri exception: " + e);
          }

          return true;
        }
      } catch (Exception e) {
        Logger.error("TAG", "view url " + urlStr + " exception: " + e);
      }

      return false;
    }
  }

  private static final int REQUEST_FILE_CHOOSER = 10000;


  /**
   * The pick comes back through onActivityResult under REQUEST_FILE_CHOOSER.
   */
  private void openImageChooser() {
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("image/*");
    startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_FILE_CHOOSER);
  }

  /**
   * Collects URIs from ClipData for multiple picks and then the single data URI; when both exist,
   * the data URI alone is kept. A cancel or empty result sends null. Past the guard, the callback
   * is always answered and cleared, so the WebView can open a chooser again.
   */
  @TargetApi(21)
  private void handleFileChooserResult(int request, int resultCode, Intent data) {
    if (request != REQUEST_FILE_CHOOSER || fileCallback == null) {
      return;
    }

    Uri[] results = null;
    if (resultCode == Activity.RESULT_OK && data != null) {
      String dataString = data.getDataString();
      ClipData clipData = data.getClipData();

      if (clipData != null) {
        results = new Uri[clipData.getItemCount()];
        for (int i = 0; i < clipData.getItemCount(); i++) {
          ClipData.Item item = clipData.getItemAt(i);
          results[i] = item.getUri();
        }
      }

      if (dataString != null) {
        results = new Uri[]{Uri.parse(dataString)};
      }
    }

    fileCallback.onReceiveValue(results);
    fileCallback = null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Acts only on chooser results that still have a pending callback.
    if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
      handleFileChooserResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.video_ad_detail_activity;
  }

  @Override
  public AdBase getAdModel() {
    return adModel;
  }


  /**
   * Starts from a log-pb event and merges source and stat params only when this activity also
   * implements DetailCommentHost.
   */
  public StatisticParam createStatsEvent() {
    EventBuilder statsEvent = new ArticleEvents.LogPbEvent();
    if (this instanceof DetailCommentHost) {
      DetailCommentHost commentHost = (DetailCommentHost) this;
      statsEvent.combineEvent(commentHost.getSourceParam(),
          commentHost.getStatParam(true));
    }
    return statsEvent;
  }
}
