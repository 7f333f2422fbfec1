/*
 * Runs the video edit screen, where the user gives a clip a title, topics, a cover and background
 * music, then publishes it. onCreate reads the clip, audio and music paths, probes the video size
 * and starts the SDL playback surface. Publishing goes through these steps in order: publish
 * checks the title on a server, startSynthesis renders the final file on a worker thread, and
 * SynthetiseCallback then leads to showCellularWarning, checkLoginAndUpload and submitVideo, which
 * queues the upload and closes the screen. isProcessing, progressDialog and the attachment are
 * shared across those steps, and VideoTopicSelection holds the chosen topics for the whole flow.
 */
package com.ss.android.mediamaker.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.init.UgcUploadDispatcher;
import com.ss.android.article.ugc.topic.UgcTopicPicker;
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo;
import com.ss.android.article.ugc.upload.service.ModifyProfileService;
import com.ss.android.article.ugc.upload.service.PreferenceStore;
import com.ss.android.article.ugc.upload.service.UgcEventCallback;
import com.ss.android.article.ugc.upload.service.UgcUploadConfig;
import com.ss.android.article.ugc.upload.service.UploadApi;
import com.ss.android.article.ugc.videolink.NewlineTrimWatcher;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.permission.PermissionManager;
import com.ss.android.media.R;
import com.ss.android.media.MediaConfig;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.media.base.common.BlurHelper;
import com.ss.android.media.bgm.BackgroundMusicActivity;
import com.ss.android.media.file.AppStorage;
import com.ss.android.media.file.MediaPaths;
import com.ss.android.media.file2.CheckIconDrawables;
import com.ss.android.media.file2.MediaFileUtils;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.media.util.VideoFileNamer;
import com.ss.android.media.video.VideoEditorHelper;
import com.ss.android.media.video.VideoTopicSelection;
import com.ss.android.medialib.FFMpegManager;
import com.ss.android.medialib.StickerInvoker;
import com.ss.android.medialib.StickerManager;
import com.ss.android.mediamaker.video.helper.VideoCoverCacheHelper;
import com.ss.android.mediamaker.video.topic.TopicAdapter;
import com.ss.android.network.threadpool.ThreadPoolUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.CircularImageView;
import com.ss.android.uilib.dialog.CustomDialog;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityRouter;
import com.ss.android.utils.kit.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the ActivityResultRegistry for UgcTopicPicker, so activity results for the topic picker
 * pass through activityResultListeners before this class handles its own request codes.
 */
public class VideoEditActivity extends SDLActivity implements View.OnClickListener,
    UgcTopicPicker.ActivityResultRegistry {
  private static final String LOG_TAG = VideoEditActivity.class.getSimpleName();

  private View rootView;
  private EditText titleInput;
  private TextView titleLength;
  protected VideoAttachment attachment;
  private RelativeLayout titleLayout;
  private View topicTagView;
  private TextView topicTagText;
  private ImageView saveToDeviceCheckbox;
  private TextView saveToDeviceText;
  private ImageView shareToFbCheckbox;
  private TextView shareToFbText;
  private ImageView backButton;
  private ImageView pickCoverButton;
  private TextView publishButton;
  private View reminderView;
  private View reminderArrow;
  private View blurView;
  private View bgmSection;
  private CircularImageView bgmCover;
  private ImageView bgmCoverIcon;
  private TextView musicTitle;
  protected String bgmFilePath;

  private ProgressDialog progressDialog;
  private boolean isProcessing;
  /**
   * The file the synthesis renderer writes to. Its name is generated once, when the activity
   * object is built. SynthetiseCallback only treats a run as successful if this file exists
   * afterwards.
   */
  private String savedVideoPath = MediaConfig.ssVideoDir
      + VideoFileNamer.generateVideoName();
  private RecyclerView topicRecycler;
  private View addTopicLayout;
  private View addTopicTip;
  protected String videoFilePath;
  /**
   * Holds the WAV copy of the music or recorded audio that OnPlayMovieVideo resamples. Both
   * playback and synthesis read from it.
   */
  protected String tempAudioPath = MediaPaths.getAudioFilePath();
  protected int videoWidth;
  protected int videoHeight;
  private String postBy = "unknown";
  private String audioFilePath;
  private String bgmCoverUrl;
  private String bgmName;

  /**
   * Receives the result from the renderer that startSynthesis started. startSynthesis also calls
   * it directly with -1 when the renderer fails to start, so success and failure end up in one
   * place.
   */
  class SynthetiseCallback implements StickerInvoker.ISynthetiseListener {

    @Override
    public void onSynthetiseFinish(int outResult) {
      isProcessing = false;
      boolean result = false;
      // A zero return code alone does not count as success: the output path must be set and the
      // file must exist on disk.
      if (outResult == 0 &&
          !TextUtils.isEmpty(savedVideoPath) &&
          new File(savedVideoPath).exists()
          ) {
        result = true;
        if (attachment != null) {
          // Points the attachment at the rendered file, so the size check and the upload both use
          // the new video rather than the source clip.
          attachment.setVideoPath(savedVideoPath);
        }
        dismissProgressDialog();
        // The callback may arrive off the main thread, so the dialog and the network check are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showCellularWarning();
          }
        });
      }

      if (!result) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(VideoEditActivity.this, R.string.parse_error,
                Toast.LENGTH_SHORT).show();
          }
        });
      }

      // Clears the static listener so later renderer events cannot reach this instance.
      StickerInvoker.setSynthetiseListener(null);
    }

    @Override
    public void onSynthetiseProgress(int progress) {

    }

    @Override
    public void onInitHardEncoderRet(int ret) {

    }
  }

  private void reportPageEnter() {
    UgcEventCallback
        eventCallback = UgcManager.getInstance().getEventCallback();
    if (eventCallback != null) {
      eventCallback.onEventWithParams("ugc_edit_page_enter", null, null);
    }
  }

  private void reportMusicChooseEnter() {
    UgcEventCallback eventCallback = UgcManager.getInstance().getEventCallback();
    if (eventCallback != null) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("click_by", "ugc_edit_page");
      eventCallback.onEventWithParams("ugc_music_choose_page_enter", params, null);
    }
  }

  private void reportCoverClick() {
    UgcEventCallback
        eventCallback = UgcManager.getInstance().getEventCallback();
    if (eventCallback != null) {
      eventCallback.onEventWithParams("ugc_cover_click", null, null);
    }
  }

  /**
   * Sends the publish-click event with login status as 1 or 0, where the post came from, and the
   * raw title. The comment and share flags are always 1. VideoTopicSelection adds its own topic
   * fields to the same map.
   */
  protected void reportPublishClick() {
    boolean login = UgcManager.getInstance().getUserAccountService()
        .getProfile().getLoggedIn();
    UgcEventCallback
        eventCallback = UgcManager.getInstance().getEventCallback();
    if (eventCallback != null) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("login_status", login ? 1 : 0);
      params.put("post_by", postBy);
      params.put("title", titleInput.getText().toString());
      params.put("allow_comment", 1);
      params.put("allow_share", 1);
      VideoTopicSelection.getInstance().fillEventParams(params);
      eventCallback.onEventWithParams("ugc_post_icon_click", params, null);
    }
  }

  private void reportClickbaitShow() {
    UgcEventCallback
        eventCallback = UgcManager.getInstance().getEventCallback();
    if (eventCallback != null) {
      eventCallback.onEventWithParams("pgc_clickbait_warning_show", null, null);
    }
  }

  private void reportClickbaitChoice(boolean confirm) {
    UgcEventCallback
        eventCallback = UgcManager.getInstance().getEventCallback();
    if (eventCallback != null) {
      HashMap<String, Object> params = new HashMap<>();
      if (confirm) {
        params.put("click_choice", "continue_upload");
      } else {
        params.put("click_choice", "revise");
      }
      eventCallback.onEventWithParams("pgc_clickbait_warning_click", params, null);
    }
  }

  private Runnable syncRunnable = null;
  private Runnable checkRunnable = null;
  private Runnable hideRunnable = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_video);

    ugcConfig = UgcManager.getInstance().getUploadConfig();
    // The clip and the recorded audio come from this activity's intent, but the music choice comes
    // from the intent held by VideoEditorHelper.
    attachment = getIntent().getParcelableExtra("video_attachment");
    videoFilePath = getIntent().getStringExtra("video_file_path");
    audioFilePath = getIntent().getStringExtra("audio_file_path");
    postBy = getIntent().getStringExtra("video_edit_from");
    // With no stored editor intent, the music fields stay null, and playback falls back to
    // audioFilePath.
    Intent intent = VideoEditorHelper.getInstance().getIntent();
    if (intent != null) {
      bgmFilePath = intent.getStringExtra("bgm_file_path");
      bgmCoverUrl = intent.getStringExtra("bgm_cover");
      bgmName = intent.getStringExtra("bgm_name");
    }

    // initViews must run first because the other steps use its views. parseVideoInfo fills
    // videoWidth and videoHeight, which the surface sizing in setSurfaceView divides by.
    initViews();
    parseVideoInfo();
    addVideoView();

    reportPageEnter();

    loadBgmCover();
  }

  /**
   * Shows the music cover as a slowly spinning disc. With no cover URL, it shows the static music
   * icon and hides the overlay icon.
   */
  private void loadBgmCover() {
    if (bgmCoverUrl != null) {
      GlideImageLoader
          .load(this, bgmCoverUrl, false)
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          // If the load fails, it falls back to the same static icon used when there is no URL.
          bgmCover.setImageResource(R.drawable.ic_music);
          ViewUtils.setVisibility(bgmCoverIcon, View.INVISIBLE);
        }

        @Override
        public void onNext(Object o) {
          showBitmap((Bitmap) o);
        }

        private void showBitmap(Bitmap bitmap) {
          ViewUtils.setVisibility(bgmCoverIcon, View.VISIBLE);

          bgmCover.setImageBitmap(bitmap);
          // Stops any spin already running before the new bitmap starts its own.
          bgmCover.clearAnimation();
          // The animation is created once and reused on later cover changes.
          if (rotateAnimation == null) {
            // Rotates from 0 to 360 degrees around the view centre, linearly and without end: one
            // turn every 6000 ms.
            rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(6000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
          }
          // The spin starts 500 ms after the bitmap is set, not immediately.
          bgmCover.postDelayed(new Runnable() {
            @Override
            public void run() {
              bgmCover.startAnimation(rotateAnimation);
            }
          }, 500);
        }
      });
    } else {
      bgmCover.clearAnimation();
      bgmCover.setImageResource(R.drawable.ic_music);
      ViewUtils.setVisibility(bgmCoverIcon, View.INVISIBLE);
    }
  }

  private void initViews() {
    rootView = findViewById(R.id.video_edit_root);
    rootView.setOnClickListener(this);
    titleInput = (EditText) findViewById(R.id.video_edit_title);

    // Cuts input to titleMaxLength characters, so the counter below can never pass its maximum.
    titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(titleMaxLength)});
    titleLength = (TextView) findViewById(R.id.video_edit_title_length);
    titleLength.setText("0/" + titleMaxLength);
    titleLayout = (RelativeLayout) findViewById(R.id.video_edit_title_layout);
    topicTagView = findViewById(R.id.topic_tag);
    topicTagText = (TextView) findViewById(R.id.topic_tag_text);

    addTopicLayout = findViewById(R.id.video_edit_add_topic_layout);
    addTopicTip = findViewById(R.id.video_edit_add_topic_tip);
    topicRecycler = (RecyclerView) findViewById(R.id.video_edit_topic_rv);
    addTopicLayout.setOnClickListener(this);

    // Topics are editable only when both the selection singleton and the settings enable them.
    // Otherwise, only the first preselected topic is shown, as a fixed tag, or nothing if it has
    // no name.
    if (!VideoTopicSelection.getInstance().topicEnabled ||
        !UgcManager.getInstance().getSettings().topicEnabled) {
      topicRecycler.setVisibility(View.GONE);
      addTopicLayout.setVisibility(View.GONE);
      addTopicTip.setVisibility(View.GONE);
      String topic = null;
      if (VideoTopicSelection.getInstance().selectedTopics != null &&
          VideoTopicSelection.getInstance().selectedTopics.length > 0) {
        topic = VideoTopicSelection.getInstance().selectedTopics[0].getName();
      }
      if (TextUtils.isEmpty(topic)) {
        ViewUtils.setVisibility(topicTagView, View.GONE);
      } else {
        ViewUtils.setVisibility(topicTagView, View.VISIBLE);
        topicTagText.setText(topic);
      }
    } else {
      topicRecycler.setVisibility(View.VISIBLE);
      addTopicLayout.setVisibility(View.VISIBLE);
      addTopicTip.setVisibility(View.VISIBLE);
      topicTagView.setVisibility(View.INVISIBLE);
      // Tapping a topic chip removes it. The tip shows again only when the list becomes empty, and
      // the shared selection is updated right away so later steps see the change.
      topicAdapter = new TopicAdapter(new TopicAdapter.TopicClickListener() {
        @Override
        public void onTopicClick(TopicAdapter adapter, BuzzTopic topic, int position) {
          adapter.removeTopic(position);
          if (adapter.getItemCount() > 0) {
            addTopicTip.setVisibility(View.GONE);
          } else {
            addTopicTip.setVisibility(View.VISIBLE);
          }
          VideoTopicSelection.getInstance().setSelectedTopics(adapter.getTopics(), true);
        }
      });
      // Topics picked before this screen opened are shown at once, and the empty-list tip is
      // hidden.
      if (VideoTopicSelection.getInstance().hasSelectedTopics()) {
        topicAdapter.setTopics(VideoTopicSelection.getInstance().selectedTopics);
        addTopicTip.setVisibility(View.GONE);
      }
      topicRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
          false));

      // A ColorDrawable with no color is transparent. Its 10 dp intrinsic width turns the divider
      // into plain spacing between chips.
      DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
          LinearLayoutManager.HORIZONTAL);
      dividerItemDecoration.setDrawable(new ColorDrawable() {
        @Override
        public int getIntrinsicWidth() {
          return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
              getResources().getDisplayMetrics());
        }
      });
      topicRecycler.addItemDecoration(dividerItemDecoration);
      topicRecycler.setAdapter(topicAdapter);
    }

    // Save to device starts checked only when the config exists, isBackgroundUpload is true, and
    // permission 5 is already granted.
    boolean saveChecked =
        ugcConfig != null && ugcConfig.isBackgroundUpload() && PermissionHelper
            .hasPermissions(5);

    saveToDeviceCheckbox = (ImageView) findViewById(R.id.save_to_device_checkbox);
    saveToDeviceCheckbox.setOnClickListener(this);
    saveToDeviceCheckbox.setImageDrawable(CheckIconDrawables.createSelectorDrawable(VideoEditActivity.this));
    saveToDeviceText = (TextView) findViewById(R.id.save_to_device_text);
    saveToDeviceText.setOnClickListener(this);
    // For clips that come from a local file, the save option is hidden and cleared. submitVideo
    // only reads it when it is visible, so it has no effect for these clips.
    if (attachment != null && TextUtils.equals(attachment.getCreateType(), "localfile")) {
      ViewUtils.setVisibility(saveToDeviceCheckbox, View.GONE);
      ViewUtils.setVisibility(saveToDeviceText, View.GONE);
      saveToDeviceCheckbox.setSelected(false);
      saveToDeviceText.setSelected(false);
    } else if (ugcConfig != null) {
      saveToDeviceCheckbox.setSelected(saveChecked);
      saveToDeviceText.setSelected(saveChecked);
    }
    shareToFbCheckbox = (ImageView) findViewById(R.id.share_to_fb_checkbox);
    shareToFbText = (TextView) findViewById(R.id.share_to_fb_text);

    backButton = (ImageView) findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);
    pickCoverButton = (ImageView) findViewById(R.id.tool_pick_cover);
    pickCoverButton.setOnClickListener(this);

    publishButton = (TextView) findViewById(R.id.video_edit_publish_btn);
    // With empty titles allowed, the button looks active from the start. The text watcher keeps
    // this state updated afterwards.
    publishButton.setActivated(allowEmptyTitle);
    publishButton.setOnClickListener(this);

    reminderView = findViewById(R.id.tile_reminder);
    reminderArrow = findViewById(R.id.tile_reminder_arrow);
    // The title reminder is only shown to users below level 2
    boolean isPgc = ugcConfig != null && ugcConfig.getMaxConcurrentUploads() < 2;
    ViewUtils.setVisibility(reminderView, isPgc ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(reminderArrow, isPgc ? View.VISIBLE : View.GONE);

    blurView = findViewById(R.id.blur);
    blurView.setOnClickListener(this);

    musicTitle = (TextView) findViewById(R.id.video_music_title);
    updateMusicTitle();
    bgmCover = (CircularImageView) findViewById(R.id.tool_choose_bgm);
    bgmCoverIcon = (ImageView) findViewById(R.id.tool_choose_bgm_icon);
    bgmSection = findViewById(R.id.tool_choose_bgm_section);
    UgcUploadConfig config = UgcManager.getInstance()
        .getUploadConfig();
    // The music section is shown only when the upload config has compression enabled. Otherwise,
    // the whole section is removed, and the cover has no click listener.
    if (config != null && config.isCompressEnabled()) {
      ViewUtils.setVisibility(bgmCover, View.VISIBLE);
      bgmCover.setOnClickListener(this);
    } else {
      ViewUtils.setVisibility(bgmSection, View.GONE);
    }

    // The superclass handles newline trimming first. This override then refreshes the counter and
    // the button's activated state.
    titleInput.addTextChangedListener(new NewlineTrimWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (s == null) {
          return;
        }

        // A title that is only whitespace counts as empty: the counter shows 0, and the button is
        // active only if empty titles are allowed.
        if (TextUtils.isEmpty(s.toString().trim())) {
          titleLength.setText("0/" + titleMaxLength);

          if (allowEmptyTitle) {
            publishButton.setActivated(true);
          } else {
            publishButton.setActivated(false);
          }
        } else {
          // The count uses the untrimmed length, so "  ab " with a limit of 50 shows "5/50".
          titleLength.setText(s.length() + "/" + titleMaxLength);
          publishButton.setActivated(true);
        }
      }
    });

    titleInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          // Asks for the soft keyboard to be visible whenever the title field gains focus.
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
      }
    });
  }

  /**
   * Probes the clip for its size. It uses videoFilePath, or the attachment's path when that is
   * empty. A success code of 0 in result[0] means result[2] and result[3] hold the width and
   * height.
   */
  protected void parseVideoInfo() {
    String path = !TextUtils.isEmpty(videoFilePath) ? videoFilePath :
        attachment != null ? attachment.getVideoPath() : null;
    int[] result = null;
    try {
      result = FFMpegManager.getInstance().initVideoToGraph(path);
    } catch (Exception e){
      e.printStackTrace();
    }
    if (result != null && result[0] == 0) {
      videoWidth = result[2];
      videoHeight = result[3];
    } else {
      Logger.error(LOG_TAG, "解析失败: " + (result == null ? "null" : result[0]));
      Toast.makeText(this, getResources().getString(R.string.parse_error), Toast.LENGTH_SHORT)
          .show();
      // On failure, it releases the graph set up by initVideoToGraph, shows a toast and closes the
      // screen.
      FFMpegManager.getInstance().uninitVideoToGraph();
      finish();
    }
  }

  @Override
  protected void setSurfaceView(SurfaceView surfaceView) {
    super.setSurfaceView(surfaceView);

    int screenWidth = ViewUtils.getScreenWidth(this);
    int screenHeight = ViewUtils.getScreenHeight(this);
    double lastWidth = screenWidth;
    // On a 1080×2340 screen, a 720×1280 clip gives 1080 × 1280 / 720 = 1920 px of height.
    int lastHeight = (int) (1.0 * lastWidth * videoHeight / videoWidth);
    // Continuing that example at density 3: 1920 < 2340 − 222, so topMargin = (2340 − 1920) / 2 =
    // 210. A taller result gets a margin of 0.
    int topMargin = lastHeight < (screenHeight - ViewUtils.dpToPx(this, 74)) ?
        (screenHeight - lastHeight) / 2 : 0;
    Logger.debug(LOG_TAG, "mVideoWidth=" + videoWidth + ", mVideoHeight " + videoHeight
        + " last height "
        + lastHeight + " topMargin " + topMargin);
    LinearLayout.LayoutParams lp = new LinearLayout
        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lastHeight);
    lp.topMargin = topMargin;
    surfaceView.setLayoutParams(lp);
    surfaceView.setFitsSystemWindows(true);
    LinearLayout parent = (LinearLayout) findViewById(R.id.id_video_container);
    parent.addView(surfaceView);
  }

  private TopicAdapter topicAdapter;

  protected void playMovie() {
    OnPlayMovieVideo();
  }

  /**
   * Prepares audio for playback and starts the player. Music takes priority over the recorded
   * audio, and canMode 1 marks that music is used. If neither file is present, nothing is started.
   */
  @Override
  public void OnPlayMovieVideo() {
    int canMode = 0;
    String path = null;
    if (MediaFileUtils.isFilePresent(bgmFilePath)) {
      canMode = 1;
      path = bgmFilePath;
    } else if (MediaFileUtils.isFilePresent(audioFilePath)) {
      path = audioFilePath;
    }
    if (path != null) {
      // Both sources are converted into tempAudioPath before playback. If the conversion fails,
      // the screen shows a toast and closes.
      int result = FFMpegManager.getInstance().resampleAudioToWav(path, tempAudioPath, 0, MediaConfig.getUploadTimeout());
      if (result != 0) {
        Toast.makeText(this, R.string.parse_error, Toast.LENGTH_SHORT).show();
        finish();
        return;
      }

      // The player gets the clip, the chosen mode, the output path and the WAV file. All sticker
      // and effect arguments are empty.
      startPlayThread(videoFilePath, "", canMode, savedVideoPath, tempAudioPath,
          "", "", "", "", "", "", new String[]{});
    }
  }

  @Override
  protected void onDestroy() {
    // Removes any pending title callbacks so they cannot run on views of a destroyed activity.
    super.onDestroy();
    if (syncRunnable != null) {
      titleLayout.removeCallbacks(syncRunnable);
      syncRunnable = null;
    }
    if (checkRunnable != null) {
      titleLayout.removeCallbacks(checkRunnable);
      checkRunnable = null;
    }
    if (hideRunnable != null) {
      titleInput.removeCallbacks(hideRunnable);
      hideRunnable = null;
    }

  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.video_edit_publish_btn) {
      onPublishClick();
    } else if (id == R.id.save_to_device_checkbox || id == R.id.save_to_device_text) {
      toggleSaveToDevice();
    } else if (id == R.id.share_to_fb_checkbox || id == R.id.share_to_fb_text) {
      toggleShareToFb();
    } else if (id == R.id.back_btn) {
      finishWithConfirm();
    } else if (id == R.id.tool_pick_cover) {
      openCoverPicker();
    } else if (id == R.id.tool_choose_bgm) {
      openBgmPicker();
    } else if (id == R.id.blur) {
      // Tapping the blur overlay dismisses it.
      BlurHelper.hide(this);
    } else if (view == addTopicLayout) {
      // Opens the topic picker with the current chips and registers this activity to receive its
      // results. The chosen topics replace the chips and the shared selection together.
      UgcTopicPicker.INSTANCE.selectTopic(this, this, topicAdapter.getTopics(),
          new UgcTopicPicker.TopicSelectListener() {
        @Override
        public void onTopicsSelected(BuzzTopic[] topics) {
          topicAdapter.setTopics(topics);
          if (topics != null && topics.length > 0) {
            addTopicTip.setVisibility(View.GONE);
          } else {
            addTopicTip.setVisibility(View.VISIBLE);
          }
          VideoTopicSelection.getInstance().setSelectedTopics(topics, true);
        }
      });
    }
  }

  private void updateMusicTitle() {
    if (!TextUtils.isEmpty(bgmName)) {
      ViewUtils.setVisibility(musicTitle, View.VISIBLE);
      musicTitle.setText(bgmName);
      ViewUtils.invalidate(musicTitle);
    } else {
      ViewUtils.setVisibility(musicTitle, View.GONE);
    }
  }

  /**
   * Turning the option on needs permission 5. If it is missing, the toggle stops here, and the
   * checkbox is selected only later, by onGranted or by the return from app settings.
   */
  private void toggleSaveToDevice() {
    if(!saveToDeviceCheckbox.isSelected() &&! PermissionHelper.hasPermissions(5)){
        PermissionHelper.requestPermissions(this, new PermissionCallback() {
          @Override public void onGranted() {
            saveToDeviceCheckbox.setSelected(true);
            saveToDeviceText.setSelected(true);
          }

          @Override public void onDenied(List<String> permissions) {

          }
        },new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // Opens this app's system settings page with request code 4. onActivityResult checks
            // the permission again when the user comes back.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent,4);
          }
        }, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {

          }
        }, new int[]{5});
      return;
    }
    // The checkbox and its label always switch together, so either view can be read as the state.
    boolean toSelected = !saveToDeviceCheckbox.isSelected();
    saveToDeviceCheckbox.setSelected(toSelected);
    saveToDeviceText.setSelected(toSelected);
  }

  private void toggleShareToFb() {
    boolean toSelected = !shareToFbCheckbox.isSelected();
    shareToFbCheckbox.setSelected(toSelected);
    shareToFbText.setSelected(toSelected);
  }

  @Override
  public void onBackPressed() {
    if (progressDialog != null && progressDialog.isShowing()) {
      return;
    }
    finishWithConfirm();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (UgcTopicPicker.ActivityResultListener listener : activityResultListeners) {
      if (listener.onActivityResult(requestCode, resultCode, data)) {
        return;
      }
    }
    if (1 == requestCode && resultCode == RESULT_OK) {
      String localPath = data.getStringExtra("cover_pick_path");
      int width = data.getIntExtra("cover_pick_video_width", 0);
      int height = data.getIntExtra("cover_pick_video_height", 0);
      int dur = data.getIntExtra("cover_timestamp", 0);
      Logger.info(LOG_TAG, "pick cover path : " + localPath);
      attachment.setCoverPath(localPath);
      // The picker's width and height are stored only when both are positive, so a missing extra,
      // read as 0, keeps the old size.
      if (height > 0 && width > 0) {
        attachment.setWidth(width);
        attachment.setHeight(height);
      }
      attachment.setCoverTimeStamp(dur);
    } else if (requestCode == 2 && resultCode == RESULT_OK) {
      String name = data.getStringExtra("bgm_name");
      String cover = data.getStringExtra("bgm_cover");
      String filePath = data.getStringExtra("bgm_file_path");
      if (!TextUtils.equals(name, bgmName)) {
        bgmName = name;
        updateMusicTitle();
      }
      if (!TextUtils.equals(filePath, bgmFilePath)) {
        bgmFilePath = filePath;
        playMovie();
      }

      if (!TextUtils.equals(cover, bgmCoverUrl)) {
        bgmCoverUrl = cover;
        loadBgmCover();
      }
    }else if(requestCode == 4 && PermissionHelper.hasPermissions(5) && saveToDeviceCheckbox!=null && saveToDeviceText!=null){
      saveToDeviceCheckbox.setSelected(true);
      saveToDeviceText.setSelected(true);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void openCoverPicker() {
    // The picker does not open while isUploadInProgress reports a run in progress.
    if (isUploadInProgress()) {
      return;
    }

    BlurHelper.hide(this);
    Intent intent = new Intent(this, VideoCoverPickActivity.class);
    Bundle bundle = new Bundle();
    if (attachment != null) {
      bundle.putParcelable("video_attachment", attachment);
    }
    intent.putExtras(bundle);
    reportCoverClick();
    startActivityForResult(intent, 1);
  }

  /**
   * Opens the music picker with request code 2. Its results come back through onActivityResult.
   */
  private void openBgmPicker() {
    reportMusicChooseEnter();
    Intent intent = new Intent(this, BackgroundMusicActivity.class);
    startActivityForResult(intent, 2);
  }

  /**
   * Final gate before login and upload, reached after a successful synthesis. It logs the publish
   * click on every entry. Off Wi-Fi, it first asks for confirmation, showing the rendered file
   * size.
   */
  protected void showCellularWarning() {
    reportPublishClick();
    // On Wi-Fi, or when the activity is already finishing, it skips the dialog and goes straight
    // on.
    if (NetworkUtils.isWifi(getContext()) || isFinishing()) {
      checkLoginAndUpload();
      return;
    }

    AlertDialog.Builder builder = ViewUtils.createAlertBuilder(this);
    // Reads the size of the attachment's current video path, which SynthetiseCallback has already
    // pointed at the rendered file.
    builder.setMessage(getString(R.string.video_publish_2G_hint, formatSize(new File(attachment.getVideoPath()).length()) ));
    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        checkLoginAndUpload();
      }
    });
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    });
    builder.show();
  }

  /**
   * Starts publishing. It needs a network connection and a title that passes validateTitle, then
   * checks the trimmed title against a clickbait service on the I/O scheduler. The result is
   * handled on the main thread, and every path leads to publishAfterCheck unless the user chooses
   * to revise.
   */
  protected void publish() {
    if (!NetworkUtils.isNetworkAvailable(VideoEditActivity.this.getContext())) {
      ToastUtils.showResText(R.string.pgc_network_unavailable, Toast.LENGTH_SHORT);
      return;
    }

    final String title = titleInput.getText().toString().trim();
    if (!validateTitle()) {
      return;
    }
    // Disabling the button prevents a second check from starting. publishAfterCheck or the warning
    // dialog's dismissal enables it again.
    publishButton.setEnabled(false);
    Observable.create(new Observable.OnSubscribe<TitleCheckResponse>() {
      @Override public void call(Subscriber<? super TitleCheckResponse> subscriber) {
        // An allowed empty title skips the network call. A clean response with code 0 and no bait
        // flag is sent instead.
        if (allowEmptyTitle && TextUtils.isEmpty(title)) {
          TitleCheckResponse checkResponse = new TitleCheckResponse();
          checkResponse.code = 0;
          checkResponse.isBait = false;
          subscriber.onNext(checkResponse);
          subscriber.onCompleted();
        } else {
          try {
            UploadApi.UploadEngine engine = UgcManager.getInstance().getUploadApi().getUploader();
            // The host and the API path segment are built from upload API values at call time.
            String host = "i." + UgcManager.getInstance().getUploadApi().getToken();
            String uri = "https://" + host +
                "/api/" +
                UgcManager.getInstance().getUploadApi().getMaxRetryCount() +
                "/article/pgc/check_title";
            // Sends the title as a JSON object with the single key "title".
            Map<String, String> params = new TreeMap<>();
            params.put("title", title);
            Gson gson = new Gson();
            String content = gson.toJson(params);
            String responseString = engine.upload(uri, content);
            Log.d(LOG_TAG, "checkTitleIllegal:" + responseString);
            ApiResponse baseResponse =
                gson.fromJson(responseString, new TypeToken<ApiResponse<TitleCheckResponse>>() {
                }.getType());
            // Only a message of "success" with a data body counts as a result. Success with no
            // data falls through to the "service null error" below.
            if (baseResponse != null && "success".equals(baseResponse.message)) {
              TitleCheckResponse data = (TitleCheckResponse) baseResponse.getData();
              if (data != null) {
                subscriber.onNext(data);
                subscriber.onCompleted();
                return;
              }
            } else {
              subscriber.onError(new RuntimeException("res null error"));
              return;
            }
          } catch (Exception e) {
            Log.e(LOG_TAG, "checkTitleIllegal:", e);
            subscriber.onError(e);
            e.printStackTrace();
            return;
          }
          subscriber.onError(new RuntimeException("service null error"));
        }
      }
    }).subscribeOn(ThreadPoolUtils.getIoScheduler()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<TitleCheckResponse>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            // A failed check does not block publishing: the flow continues as if the title passed.
            publishAfterCheck();
          }

          @Override public void onNext(TitleCheckResponse res) {
            // The warning is shown only when code is 0 and is_bait is true. Any other code, or a
            // non-bait answer, goes straight on.
            if (res.code == 0 && res.isBait) {
              reportClickbaitShow();
              CustomDialog.Builder builder = new CustomDialog.Builder(VideoEditActivity.this);
              // The dialog cannot be cancelled, so the user must pick one of its two buttons. Its
              // dismiss listener enables the publish button again either way.
              builder.setCancelable(false);
              builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                  publishButton.setEnabled(true);
                  if (focusTitleOnDismiss) {
                    titleInput.requestFocus();
                  }
                }
              });
              builder.setTitle(res.info);
              builder.setLeftButton(getResources().getString(R.string.video_title_check_remind_confirm),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      reportClickbaitChoice(true);
                      // Continue publishes anyway, and the flag keeps focus from jumping back to
                      // the title.
                      focusTitleOnDismiss = false;
                      publishAfterCheck();
                      dialog.dismiss();
                    }
                  });
              builder.setRightButton(getResources().getString(R.string.video_title_check_remind_cancel),
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      reportClickbaitChoice(false);
                      // Revise closes the dialog without publishing and puts focus back on the
                      // title.
                      focusTitleOnDismiss = true;
                      dialog.dismiss();
                    }
                  });
              CustomDialog custom = builder.create();
              custom.show();
            } else {
              publishAfterCheck();
            }
          }
        });
  }

  /**
   * With the default isNetworkCheckRequired of false, this renders the video before any upload. A
   * subclass that returns true, with no music chosen, skips synthesis and goes straight to the
   * network dialog.
   */
  private void publishAfterCheck() {
    publishButton.setEnabled(true);
    if(isNetworkCheckRequired()&& TextUtils.isEmpty(bgmFilePath)) {
      showCellularWarning();
    } else {
      // The title is checked again because it may have changed while the warning dialog was open.
      if (!isUploadInProgress() && validateTitle()) {
        startSynthesis();
      }
    }
  }

  /**
   * Read by the warning dialog's dismiss listener, and set by whichever button closed it.
   */
  private boolean focusTitleOnDismiss = true;

  /**
   * Gson target for the data body of the title check. Field names map to the JSON keys code, info,
   * is_bait and tips.
   */
  private class TitleCheckResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("info")
    public String info;
    @SerializedName("is_bait")
    public boolean isBait;
    @SerializedName("tips")
    public String tips;
  }

  private UgcUploadConfig ugcConfig;

  /**
   * Adds the rendered video to the device's media store on a background thread, dated at the time
   * it runs.
   */
  private class SaveToDeviceTask extends AsyncTask {

    Context context;
    VideoAttachment attachment;

    public SaveToDeviceTask(Context context, VideoAttachment attachment) {
      this.context = context;
      this.attachment = attachment;
    }

    @Override
    protected Object doInBackground(Object[] objs) {
      MediaFileUtils
          .insertVideo(context, attachment.getVideoPath(), System.currentTimeMillis(),
              attachment.getWidth(), attachment.getHeight(), attachment.getDuration());
      return null;
    }
  }

  /**
   * Uploads only after the account service reports a successful login. A failed or cancelled login
   * leaves the user on this screen.
   */
  private void checkLoginAndUpload() {
    if (attachment == null) {
      return;
    }

    ModifyProfileService modifyProfileService = UgcManager.getInstance()
        .getModifyProfileService();
    UgcManager.getInstance().getUserAccountService().requestLogin(new com.ss.android.article.ugc.upload.service.LoginAction() {
      @Override public void onLoginResult(boolean isSuccess) {
        if (isSuccess) {
          submitVideo();
        }
      }
    }, this, modifyProfileService);
  }

  /**
   * Converts bytes to megabytes with at most two decimals. For example, 1572864 bytes gives 1.5,
   * shown as "1.5M", and 1000000 bytes gives 0.95, shown as "0.95M".
   */
  private String formatSize(long fSize) {
    DecimalFormat df = new DecimalFormat("#.##");
    StringBuffer buffer = new StringBuffer();
    return buffer.append(df.format(fSize/1024.0/1024)).append("M").toString();
  }

  private void finishWithConfirm() {
    // Leaving with a local-file clip needs confirmation. On confirm, the screen closes and the
    // cover image made for it is deleted.
    if (attachment != null && "localfile".equals(attachment.getCreateType())) {
      CustomDialog.Builder builder = new CustomDialog.Builder(this);
      builder.setTitle(getResources().getString(R.string.check_discard_local_files));
      builder.setLeftButton(getResources().getText(R.string.confirm),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
              if (null != attachment &&
                  !TextUtils.isEmpty(attachment.getCoverPath())) {
                File coverImage = new File(attachment.getCoverPath());
                if (coverImage.exists()) {
                  coverImage.delete();
                }
              }
            }
          });
      builder.setRightButton(getResources().getString(R.string.cancel),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      CustomDialog custom = builder.create();
      custom.show();
    } else {
      // Otherwise, the current title and cover path are returned with RESULT_CANCELED, so the
      // caller can restore them when it reopens the editor.
      String title = titleInput.getText().toString();
      Intent intent = new Intent();
      intent.putExtra("video_last_edit_title", title);
      if (attachment != null && !TextUtils.isEmpty(attachment.getCoverPath())) {
        intent.putExtra("video_last_cover_path", attachment.getCoverPath());
      }
      setResult(RESULT_CANCELED, intent);
      finish();
    }
  }

  /**
   * Builds the upload item from the trimmed title, the selected topic ids and the attachment's
   * final path, size, cover and cover time, and hands it to the upload dispatcher. It then applies
   * the two options, returns RESULT_OK and closes the screen.
   */
  private void submitVideo() {
    String title = titleInput.getText().toString().trim();
    List<Long> topicList = new ArrayList<>();
    if (VideoTopicSelection.getInstance().hasSelectedTopics()) {
      Collections.addAll(topicList, VideoTopicSelection.getInstance().getSelectedTopicIds());
    }
    // Unboxes the topic id list into the primitive array that VideoUgcItemInfo takes. It is empty
    // when no topic was selected.
    long[] topics = new long[topicList.size()];
    for (int i = 0; i < topics.length; i++) {
      topics[i] = topicList.get(i);
    }

    try {

      // The JSON put can throw a JSONException. Any failure while building or queueing the item is
      // only logged, and the screen still closes.
      JSONObject extra = new JSONObject();
      extra.put("post_by", postBy);
      VideoUgcItemInfo
          item = new VideoUgcItemInfo(title, new ArrayList<>(), attachment
          .getVideoPath(), attachment
          .getWidth(), attachment.getHeight(), attachment
          .getCoverTimeStamp(), attachment.getCoverPath(), topics, null, extra);
      UgcUploadDispatcher.INSTANCE.addItem(item);
      UgcUploadDispatcher.INSTANCE.start(getContext());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The media-store copy is made only if the option is visible and checked. The application
    // context is passed so the task does not hold this activity.
    if(ViewUtils.isVisible(saveToDeviceCheckbox)&&saveToDeviceCheckbox.isSelected()){
      new SaveToDeviceTask(getApplicationContext(),attachment).execute();
    }
    boolean isShareToFb = ViewUtils.isVisible(shareToFbCheckbox) && shareToFbCheckbox.isSelected();

    // Each checkbox is written to the config only when it is visible. Silent mode is set on every
    // publish.
    if (ugcConfig != null) {
      if (ViewUtils.isVisible(saveToDeviceCheckbox)) {
        ugcConfig.setNotificationEnabled(saveToDeviceCheckbox.isSelected());
      }
      if(ViewUtils.isVisible(shareToFbCheckbox)){
        ugcConfig.setBackgroundUpload(shareToFbCheckbox.isSelected());
      }
      ugcConfig.setSilentMode(true);
    }

    UgcUploadDispatcher.INSTANCE.destroy(getContext());

    // finish does not stop this method, so the preference flag below is still set.
    setResult(RESULT_OK);
    finish();

    PreferenceStore preferenceStore = UgcManager.getInstance().getPreferenceStore();
    if (preferenceStore != null) {
      preferenceStore.setFlag(true);
    }
  }

  protected void onPublishClick() {
    publish();
  }

  /**
   * Returns true only when a run is marked as processing and a dialog exists but is not showing,
   * and then also shows a toast. Once dismissProgressDialog has cleared the dialog, it returns
   * false.
   */
  private boolean isUploadInProgress() {
    if (isProcessing && progressDialog != null && !progressDialog.isShowing()) {
      ToastUtils.showResText(R.string.video_proceeding, Toast.LENGTH_SHORT);
      return true;
    }

    return false;
  }

  /**
   * Both settings are read once, when the activity object is created, before onCreate builds the
   * views that use them.
   */
  private final boolean allowEmptyTitle = UgcManager.getInstance().getSettings().allowEmptyTitle;
  private final int titleMaxLength = UgcManager.getInstance().getSettings().maxTitleLength;

  /**
   * Accepts any title when empty titles are allowed. Otherwise, it rejects a title that is only
   * whitespace and shows a toast.
   */
  protected boolean validateTitle() {
    if (allowEmptyTitle) {
      return true;
    }
    String title = titleInput.getText().toString().trim();
    if (TextUtils.isEmpty(title)) {
      ToastUtils.showResText(R.string.upload_title_error, Toast.LENGTH_SHORT);
      return false;
    } else {
      return true;
    }
  }

  private Animation rotateAnimation;

  /**
   * Renders the final video. It marks processing, pauses playback, stops the disc spin and
   * registers SynthetiseCallback, then shows a modal spinner. The renderer runs on a new thread so
   * the UI stays responsive.
   */
  private void startSynthesis() {
    isProcessing = true;
    playPause();
    bgmCover.clearAnimation();
    StickerManager stickers = new StickerManager();
    // The listener is registered before the thread starts, so a fast finish still reaches the
    // callback.
    StickerInvoker.setSynthetiseListener(new SynthetiseCallback());

    BlurHelper.hide(this);
    // The dialog is skipped if the activity is finishing, and then progressDialog keeps its
    // earlier value.
    if (!isFinishing()) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage(getString(R.string.video_proceeding));
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.show();
    }
    Thread thread = new Thread("playing audio: " + bgmFilePath) {
      @Override
      public void run() {
        try {
          // Uses the same audio mode as playback: 1 when a music file is present, otherwise 0. The
          // output goes to savedVideoPath at the probed size.
          if (stickers
              .initSynRender(AppStorage.renderDir, videoFilePath, "",
                  tempAudioPath,
                  MediaFileUtils.isFilePresent(bgmFilePath) ? 1 : 0,
                  savedVideoPath, 0, 0L, 0,
                  MediaPaths.pack(0, 0, 0),
                  videoWidth,
                  videoHeight, "",
                  "", "", "", "",
                  new int[]{}) != 0) {
            // A non-zero return from initialisation frees the renderer, then reports -1 so the
            // callback's failure path shows the error.
            stickers.uninitRender(); // 释放内存
            Logger.error(LOG_TAG, "初始化失败");
            new SynthetiseCallback().onSynthetiseFinish(-1);
          } else {
            // A default cover is made before encoding starts, and only when the user has not
            // picked one.
            cutCoverIfNeeded();
            // fastSynthetise gets true only when a config exists and isAutoRetry is true. A
            // missing config counts as fast encoding, so it gets false.
            boolean fastEncode = ugcConfig == null || !ugcConfig.isAutoRetry();
            stickers.fastSynthetise(!fastEncode);
          }
        } catch (Throwable e) {
          // Any throwable from the renderer is caught here, and the spinner is dismissed with an
          // error toast.
          dismissProgressDialog();
          ToastUtils.showResText(R.string.parse_error, Toast.LENGTH_SHORT);
        }
      }
    };
    thread.start();
  }

  /**
   * Keeps a cover chosen in the cover picker. Otherwise, it cuts one from the attachment, passing
   * 0 as the last argument. It runs on the synthesis thread.
   */
  protected void cutCoverIfNeeded() {
    if (TextUtils.isEmpty(attachment.getCoverPath())) {
      new VideoCoverCacheHelper(getContext()).cutCover(getContext(), attachment, 0);
    }
  }

  /**
   * Listeners are called in the order they were added. Removing one that was never added has no
   * effect.
   */
  private List<UgcTopicPicker.ActivityResultListener> activityResultListeners = new ArrayList<>();

  @Override public void addResultListener(UgcTopicPicker.ActivityResultListener listener) {
    activityResultListeners.add(listener);
  }

  @Override public void removeResultListener(UgcTopicPicker.ActivityResultListener listener) {
    activityResultListeners.remove(listener);
  }

  private void dismissProgressDialog() {
    // Clearing the field afterwards makes isUploadInProgress see no dialog.
    ActivityRouter.dismiss(progressDialog);
    progressDialog = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes permission results to PermissionManager, which sends them on to the callback
    // registered when the permission was requested.
    PermissionManager.getInstance()
        .dispatchResult(this, permissions, grantResults);
  }

  /**
   * Always false here, so publishAfterCheck always takes the synthesis path. Subclasses can
   * override it to return true.
   */
  protected boolean isNetworkCheckRequired(){
    return false;
  }
}
