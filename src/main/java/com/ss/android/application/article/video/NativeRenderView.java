/*
 * A video player overlay: it inflates the player layout, draws video into a TextureView or a
 * SurfaceView (chosen once at construction), and layers controls, progress bars, an end-of-video
 * share panel, loading and error tips and a resolution chooser on top. The player drives it
 * through the VideoView2 setters. Input flows back out: clicks, double taps and seek-bar changes
 * go to the registered SeekBarListeners, and swipes on the root view go to a weakly held
 * SwipeListener. Many setters read and write shared visibility state (endLayout, errorTip,
 * bottomBar, mIsFullscreen, mMode). The article must be bound before initPlayer or the resolution
 * chooser can use it.
 */
package com.ss.android.application.article.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.DoubleTapTipManager;
import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.app.glide.GlideImageLoader;
import com.ss.android.application.app.media.icon.VideoIconHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.feed.card2.FeedCardUtils;
import com.ss.android.application.article.share.ShareIconBinder;
import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.application.article.video.event.VideoBackEvent;
import com.ss.android.application.article.video.bitrate.BitrateInfo;
import com.ss.android.application.article.video.view.BitrateChoiceView;
import com.ss.android.application.article.video.view.VideoItemView;
import com.ss.android.application.article.video.view.VideTimeMoveIndicatorView;
import com.ss.android.application.article.video.view.VideoTipLayout;
import com.ss.android.application.article.video.view.VideoTouchMoveIndicatorView;
import com.ss.android.application.article.video.view.VideoUserActionView;
import com.ss.android.article.pagenewark.config.FeatureFlags;
import com.ss.android.detailaction.DetailActionData;
import com.ss.android.framework.locale.LocaleUtils;
import com.ss.android.framework.setting.SettingsManager;
import com.ss.android.framework.statistic.constants.StatConstants;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.iconfont.IconFontBuilder;
import com.ss.android.iconfont.IconFontImageView;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class NativeRenderView extends RelativeLayout implements View.OnTouchListener, VideoView2 {
    private static final String TAG = "NativeRenderView";
    private View endLayout;
    private IMediaPlayer mediaPlayer;
    private LinearLayout loadingLayout;
    private VideoTipLayout errorTip;
    private VideoTipLayout replayTip;
    private TextView videoDuration;
    private SSImageView mediaBgImage;
    private ImageView backBtnV3;
    private ImageView rightCloseButton;
    private View settingButton;
    private View infoMoreButton;
    private View coverBg;
    private View fullscreenTitleLayout;
    private ImageView leftCloseButton;
    private TextView fullscreenTitle;
    private SSImageView fullscreenSetting;
    private View nextVideoLayout;
    private View nextVideoClose;
    private View nextVideoPlay;
    private TextView nextVideoTitle;
    private ValueAnimator hideAnimator;
    private CustomCircleProgressView circleProgress;
    private VolumeWaveView mVolumeIcon1;
    private GestureDetector mGestureDetector;
    private View bitrateChoiceView;
    private View bitrateToastView;
    private VolumeWaveView mVolumeIcon2;
    private VolumeWaveView mVolumeIcon3;
    private VolumeWaveView mVolumeIcon4;
    private LinearLayout bottomBarContainer;
    private VideoItemView videoActionView;
    private Article mArticle;
    private int mTouchSlop;
    private boolean scrollStarted;
    private boolean horizontalScroll;
    private int downX;
    private int downY;
    /**
     * Bit set from setFlags. Only bit 1 is read in this class. When it is set,
     * updateTitleVisibility, setSwipeEnabled and setRotateEnabled all keep the small title hidden.
     */
    private int mFlags;
    private LinearLayout bitrateLayout;
    private TextView bitrateLayoutDesc;
    private TextView ImageDesc;
    private View rootView;
    /**
     * A 20dp band, in pixels, set in init. In fullscreen, a drag whose down point lies within this
     * band of the top edge or the right edge is never treated as a swipe.
     */
    private int mEdgeSlop;
    /**
     * Set once the gesture detector reports it handled a gesture. It is cleared on the next
     * ACTION_DOWN, so it covers exactly one gesture.
     */
    private boolean mGestureProcessed;
    View doubleTapTipView;
    private Map<PlayerListener, Object> stateListeners;
    /**
     * Used as a concurrent set: each listener is stored as both key and value, so registering the
     * same listener twice keeps one entry. Because the map is concurrent, a listener can be added
     * while dispatch is iterating without a ConcurrentModificationException.
     */
    private Map<VideoDetailHost.SeekBarListener, Object> touchListeners;
    /**
     * Held weakly, so this view does not keep the swipe host reachable. onTouch resolves it on
     * every event and skips callbacks when the reference is empty or has been cleared.
     */
    private WeakReference<SwipeListener> mHost;
    private View bottomBar;
    private TextView timeElapsed;
    private TextView timeRemain;
    private TextView infoIcon;
    private SeekBar seekBar;
    private IconFontImageView soundIcon;
    private View soundEnableWrapper;
    private ImageView fullscreenBtn;
    private TextureView textureView;
    private TextureListener mTextureListener;
    private SurfaceView surfaceView;
    private SurfaceCallback mSurfaceCallback;
    private TextView titleView;
    private SSImageView pauseVideo;
    private VideoTouchMoveIndicatorView volumeTouchIndicator;
    private VideTimeMoveIndicatorView timeMoveIndicator;
    private View shareBtn;
    private View replayBtn;
    private CircularProgressView progressBar;
    private ProgressBar secondProgressBar;
    private boolean mIsFullscreen = false;
    private boolean isVideoPortrait = true;
    /**
     * Stays -1 until setControlsVisible stores the caller's mode. The values 0, 1, 3 and 8 are
     * compared against elsewhere to decide which buttons appear and whether swiping is allowed.
     */
    private int mMode = -1;
    /**
     * When true, surfaceView is the render target; otherwise textureView is. The choice decides
     * which one setVideoSize resizes, which callback receives the player listener, and how
     * isPlaybackActive answers.
     */
    protected boolean mNativeSurface = false;
    /**
     * -1 means no headset broadcast has arrived since the receiver was last registered. Otherwise
     * it holds the last reported plug state, so the receiver can tell a real change from a repeat.
     */
    private int headsetState = -1;
    /**
     * Written by setLoadingState. When both swipe flags are false, onTouch still feeds the gesture
     * detector but skips all swipe tracking.
     */
    private boolean mHorizontalSwipeEnabled = false;
    private boolean mVerticalSwipeEnabled = false;
    /**
     * Registered only while fullscreen, by setControlsVisible.
     */
    private BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
                int state = intent.getIntExtra("state", -1);
                // The first broadcast only reports the current state
                if (NativeRenderView.this.headsetState == -1) {
                    NativeRenderView.this.headsetState = state;
                    return;
                }
                // A real plug or unplug while fullscreen shows the time indicator, reset to
                // forward with zero delta and empty text. If playback is running, it then pauses
                // by sending a pause-button click to the listeners, exactly as a user tap would.
                if (NativeRenderView.this.mIsFullscreen && NativeRenderView.this.headsetState != state) {
                    NativeRenderView.this.timeMoveIndicator.setVisibility(View.VISIBLE);
                    NativeRenderView.this.timeMoveIndicator.updateIndicator(true, 0, "");
                    if (VideoCenter.getInstance().isPlaying()) {
                        NativeRenderView.this.dispatchClick(NativeRenderView.this.pauseVideo);
                    }
                }
                NativeRenderView.this.headsetState = state;
            }
        }
    };
    /**
     * Posted by showDoubleTapTip after its delay. setControlsEnabled(true) and
     * setSwipeEnabled(true) can hide the tip sooner.
     */
    private final Runnable hideDoubleTapTipRunnable = new Runnable() {
        @Override
        public void run() {
            NativeRenderView.this.hideDoubleTapTip();
        }
    };
    /**
     * Fed by onTouch for events on the root view. Long-press detection is turned off in init.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap counts as a click on the root view, which makes clickListener
            // toggle the controls.
            NativeRenderView.this.clickListener.onClick(NativeRenderView.this.rootView);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // In fullscreen, a double tap goes only to the action bar. If no action bar exists or
            // it declines, the tap is reported as unhandled and nothing else happens.
            if (NativeRenderView.this.mIsFullscreen) {
                return NativeRenderView.this.videoActionView != null
                        && NativeRenderView.this.videoActionView.canHandleTouch(NativeRenderView.this);
            }
            // Outside fullscreen, the seek listeners get the double tap first. If none of them
            // claims it, it falls back to the same control toggle as a single tap.
            if (NativeRenderView.this.dispatchDoubleTap(NativeRenderView.this)) {
                return true;
            }
            NativeRenderView.this.clickListener.onClick(NativeRenderView.this.rootView);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning false leaves the up event unconsumed, so onTouch continues with its own
            // swipe handling for it.
            return false;
        }
    };
    /**
     * Shared click handler for most buttons. Every branch except the sound wrapper falls through
     * to dispatchClick, so the seek listeners always see the original view, whatever local UI
     * changes were made first.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A root-view click only toggles the controls here. A pause-button click changes
            // nothing locally and goes straight to the listeners.
            if (v.getId() == com.ss.android.article.buzz.base.R.id.root_view) {
                NativeRenderView.this.toggleControls();
            } else if (v.getId() != com.ss.android.article.pagenewark.R.id.pause_video) {
                if (v.getId() != com.ss.android.article.pagenewark.R.id.replay_btn
                        && v.getId() != com.ss.android.article.pagenewark.R.id.share_layout_replay) {
                    if (v.getId() == com.ss.android.article.pagenewark.R.id.error_retry) {
                        // A retry tap hides the loading layer and the error tip at once, so
                        // toggleControls and setControlsEnabled stop treating the view as being in
                        // the error state.
                        ViewUtils.setViewVisibility(NativeRenderView.this.loadingLayout, View.GONE);
                        ViewUtils.setViewVisibility(NativeRenderView.this.errorTip, View.GONE);
                    } else if (v.getId() != com.ss.android.article.pagenewark.R.id.next_video_close
                            && v.getId() != com.ss.android.article.pagenewark.R.id.next_video_play) {
                        if (v.getId() == com.ss.android.article.pagenewark.R.id.video_back) {
                            EventBus.getDefault().post(new VideoBackEvent());
                        } else if (v.getId() == com.ss.android.article.pagenewark.R.id.bitrate_icon) {
                            // Opening the resolution chooser first hides the controls, the cover
                            // and the pause button, so only the chooser is on screen.
                            NativeRenderView.this.setControlsEnabled(false);
                            ViewUtils.setViewVisibility(NativeRenderView.this.coverBg, View.GONE);
                            ViewUtils.setViewVisibility(NativeRenderView.this.pauseVideo, View.GONE);
                            NativeRenderView.this.showBitrateChoices();
                        } else if (v.getId() == com.ss.android.article.pagenewark.R.id.sound_enable_wrapper
                                && ViewUtils.isVisible(NativeRenderView.this.soundIcon)) {
                            // A wrapper tap is forwarded as a click on the visible sound icon, and
                            // the method returns so the wrapper itself is never dispatched. When
                            // the icon is hidden, the wrapper's own click is dispatched instead.
                            NativeRenderView.this.dispatchClick(NativeRenderView.this.soundIcon);
                            return;
                        }
                    } else {
                        // Closing or playing the next video first cancels any running hide
                        // animation, with its listeners removed so they cannot fire later. It then
                        // swaps the next-video panel for the end layout and the back button.
                        if (NativeRenderView.this.hideAnimator != null) {
                            NativeRenderView.this.hideAnimator.removeAllListeners();
                            NativeRenderView.this.hideAnimator.cancel();
                            NativeRenderView.this.hideAnimator = null;
                        }
                        ViewUtils.setViewVisibility(NativeRenderView.this.nextVideoLayout, View.GONE);
                        ViewUtils.setViewVisibility(NativeRenderView.this.endLayout, View.VISIBLE);
                        ViewUtils.setViewVisibility(NativeRenderView.this.backBtnV3, View.VISIBLE);
                    }
                } else {
                    // Replay undoes the end state set by setRotateEnabled: the title gets its
                    // gradient background back, and the title, more button, controls, auto-hide
                    // timer and end layout are all turned off.
                    NativeRenderView.this.titleView.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.black_desc_gradient);
                    ViewUtils.setViewVisibility(NativeRenderView.this.titleView, View.GONE);
                    ViewUtils.setViewVisibility(NativeRenderView.this.infoMoreButton, View.GONE);
                    NativeRenderView.this.setControlsEnabled(false);
                    NativeRenderView.this.setBackVisible(false);
                    ViewUtils.setViewVisibility(NativeRenderView.this.endLayout, View.GONE);
                }
            }
            NativeRenderView.this.dispatchClick(v);
        }
    };
    /**
     * Posted five seconds after setBackVisible(true). It hides the bottom bar, title, cover, more
     * button, pause button and fullscreen title together.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            NativeRenderView.this.updateControls(false);
            ViewUtils.setViewVisibility(NativeRenderView.this.titleView, View.GONE);
            ViewUtils.setViewVisibility(NativeRenderView.this.coverBg, View.GONE);
            ViewUtils.setViewVisibility(NativeRenderView.this.infoMoreButton, View.GONE);
            ViewUtils.setViewVisibility(NativeRenderView.this.pauseVideo, View.GONE);
            ViewUtils.setViewVisibility(NativeRenderView.this.fullscreenTitleLayout, View.GONE);
        }
    };
    /**
     * Set by setBitrate. The resolution chooser compares against it to preselect an entry and to
     * ignore a pick of the resolution already playing.
     */
    private BitrateInfo currentBitrate = null;

    public NativeRenderView(Context context) {
        super(context);
        init(context);
    }

    public NativeRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout must be inflated before any findViewById call. Both render targets get their
     * callbacks attached, even though only the one picked by mNativeSurface receives the player
     * listener.
     */
    private void init(Context context) {
        // The system touch slop, in pixels. onTouch requires movement beyond it before a swipe
        // starts.
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        LocaleUtils.initLocale(context);
        inflate(getContext(), com.ss.android.article.pagenewark.R.layout.mp4_media_layout_v460_loading, this);
        // Read once here, so changing the render setting later has no effect on an existing view.
        this.mNativeSurface = SettingsManager.getInstance().isRenderViewType() || AppData.getInstance().isVideoRenderViewType();
        this.textureView = (TextureView) findViewById(com.ss.android.article.pagenewark.R.id.texture_view);
        this.mTextureListener = new TextureListener();
        this.textureView.setSurfaceTextureListener(this.mTextureListener);
        this.surfaceView = (SurfaceView) findViewById(com.ss.android.article.pagenewark.R.id.surface_view);
        this.mSurfaceCallback = new SurfaceCallback();
        this.surfaceView.getHolder().addCallback(this.mSurfaceCallback);
        this.timeElapsed = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.time_elapsed);
        this.timeRemain = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.time_remain);
        this.bottomBar = findViewById(com.ss.android.article.pagenewark.R.id.bottom_bar);
        this.coverBg = findViewById(com.ss.android.article.pagenewark.R.id.cover_bg);
        this.seekBar = (SeekBar) findViewById(com.ss.android.article.pagenewark.R.id.video_seekbar);
        this.seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Keep the parent from stealing the drag once the seek bar is touched
                if (NativeRenderView.this.getParent() != null && (event.getAction() & 0xff) == 0) {
                    NativeRenderView.this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.d(NativeRenderView.TAG, "onSeekProgressChanged progress: " + progress + " fromUser: " + fromUser);
                for (VideoDetailHost.SeekBarListener listener : NativeRenderView.this.touchListeners.keySet()) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.d(NativeRenderView.TAG, "onStartTrackingTouch");
                for (VideoDetailHost.SeekBarListener listener : NativeRenderView.this.touchListeners.keySet()) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                for (VideoDetailHost.SeekBarListener listener : NativeRenderView.this.touchListeners.keySet()) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
        this.soundEnableWrapper = findViewById(com.ss.android.article.pagenewark.R.id.sound_enable_wrapper);
        this.soundIcon = (IconFontImageView) findViewById(com.ss.android.article.pagenewark.R.id.sound_enable_normal_video);
        this.soundEnableWrapper.setOnClickListener(this.clickListener);
        this.fullscreenBtn = (ImageView) findViewById(com.ss.android.article.pagenewark.R.id.fullscreen_btn);
        this.fullscreenBtn.setOnClickListener(this.clickListener);
        this.pauseVideo = (SSImageView) findViewById(com.ss.android.article.pagenewark.R.id.pause_video);
        this.volumeTouchIndicator = (VideoTouchMoveIndicatorView) findViewById(com.ss.android.article.pagenewark.R.id.mp4_media_touch_move_indicator_view);
        this.timeMoveIndicator = (VideTimeMoveIndicatorView) findViewById(com.ss.android.article.pagenewark.R.id.mp4_media_time_move_indicator_view);
        this.pauseVideo.setOnClickListener(this.clickListener);
        this.shareBtn = findViewById(com.ss.android.article.pagenewark.R.id.share_btn);
        this.shareBtn.setOnClickListener(this.clickListener);
        this.replayBtn = findViewById(com.ss.android.article.pagenewark.R.id.replay_btn);
        this.replayBtn.setOnClickListener(this.clickListener);
        this.progressBar = (CircularProgressView) findViewById(com.milevik.login.phone.wrapper.R.id.progress_bar);
        this.secondProgressBar = (ProgressBar) findViewById(com.ss.android.article.pagenewark.R.id.second_progessbar);
        this.titleView = (TextView) findViewById(com.ss.android.R.id.title);
        this.errorTip = (VideoTipLayout) findViewById(com.ss.android.article.pagenewark.R.id.error_retry);
        this.loadingLayout = (LinearLayout) findViewById(com.ss.android.article.pagenewark.R.id.retry_layout_bg);
        this.errorTip.setTip(com.ss.android.article.pagenewark.R.drawable.video_share_to_reply_bg,
                com.ss.android.article.pagenewark.R.drawable.vector_ic_refresh, com.ss.android.R.string.video_error_tip);
        this.errorTip.setOnClickListener(this.clickListener);
        this.replayTip = (VideoTipLayout) findViewById(com.ss.android.article.pagenewark.R.id.share_layout_replay);
        this.replayTip.setTip(com.ss.android.article.pagenewark.R.drawable.video_share_to_reply_bg,
                com.ss.android.article.pagenewark.R.drawable.vector_ic_video_replay, com.ss.android.R.string.replay);
        this.replayTip.setOnClickListener(this.clickListener);
        // Both maps are created before any listener can register, and before a seek-bar callback
        // can iterate touchListeners.
        this.stateListeners = new ConcurrentHashMap<>();
        this.touchListeners = new ConcurrentHashMap<>();
        this.mediaBgImage = (SSImageView) findViewById(com.ss.android.article.pagenewark.R.id.bg_image);
        this.videoDuration = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.video_time_txt);
        this.nextVideoLayout = findViewById(com.ss.android.article.pagenewark.R.id.next_video_layout);
        this.nextVideoLayout.setOnClickListener(this.clickListener);
        this.nextVideoTitle = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.next_video_title);
        this.circleProgress = (CustomCircleProgressView) findViewById(com.ss.android.article.pagenewark.R.id.circle_progressbar);
        this.nextVideoClose = findViewById(com.ss.android.article.pagenewark.R.id.next_video_close);
        this.nextVideoClose.setOnClickListener(this.clickListener);
        this.nextVideoPlay = findViewById(com.ss.android.article.pagenewark.R.id.next_video_play);
        this.nextVideoPlay.setOnClickListener(this.clickListener);
        this.backBtnV3 = (ImageView) findViewById(com.ss.android.article.pagenewark.R.id.video_back);
        this.backBtnV3.setOnClickListener(this.clickListener);
        this.fullscreenTitleLayout = findViewById(com.ss.android.article.pagenewark.R.id.video_fullscreen_title_layout);
        this.leftCloseButton = (ImageView) findViewById(com.ss.android.article.pagenewark.R.id.video_fullscreen_back);
        this.fullscreenTitle = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.video_fullscreen_title);
        this.fullscreenSetting = (SSImageView) findViewById(com.ss.android.article.pagenewark.R.id.fullscreen_video_setting);
        this.fullscreenSetting.setOnClickListener(this.clickListener);
        this.leftCloseButton.setOnClickListener(this.clickListener);
        this.rightCloseButton = (ImageView) findViewById(com.ss.android.article.pagenewark.R.id.video_right_close);
        this.rightCloseButton.setOnClickListener(this.clickListener);
        this.mVolumeIcon1 = (VolumeWaveView) findViewById(com.ss.android.article.pagenewark.R.id.volume_icon_1);
        this.mVolumeIcon2 = (VolumeWaveView) findViewById(com.ss.android.article.pagenewark.R.id.volume_icon_2);
        this.mVolumeIcon3 = (VolumeWaveView) findViewById(com.ss.android.article.pagenewark.R.id.volume_icon_3);
        this.mVolumeIcon4 = (VolumeWaveView) findViewById(com.ss.android.article.pagenewark.R.id.volume_icon_4);
        this.settingButton = findViewById(com.ss.android.article.pagenewark.R.id.video_setting);
        this.settingButton.setOnClickListener(this.clickListener);
        this.infoMoreButton = findViewById(com.ss.android.article.pagenewark.R.id.feed_video_info_more);
        this.infoMoreButton.setOnClickListener(this.clickListener);
        this.bottomBarContainer = (LinearLayout) findViewById(com.ss.android.article.pagenewark.R.id.bottom_bar_container);
        // The end layout is either the share panel or the plain completion panel, chosen by a
        // feature flag. Every later visibility check uses whichever view was picked here.
        this.endLayout = findViewById(FeatureFlags.shareLayoutEnabled ? com.ss.android.article.pagenewark.R.id.share_layout
                : com.ss.android.article.pagenewark.R.id.complete_layout);
        // Runs here before any article is bound. bindArticle runs it again once mArticle is set.
        initShareLayout();
        this.infoIcon = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.bitrate_icon);
        this.infoIcon.setOnClickListener(this.clickListener);
        this.mGestureDetector = new GestureDetector(context, this.gestureListener);
        // With long press off, a held finger never becomes a gesture, so slow drags stay available
        // for swipe tracking.
        this.mGestureDetector.setIsLongpressEnabled(false);
        this.mEdgeSlop = (int) ViewUtils.dp2px(context, 20.0f);
        this.bitrateLayout = (LinearLayout) findViewById(com.ss.android.article.pagenewark.R.id.bitrate_layout);
        this.bitrateLayoutDesc = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.bitrate_info);
        this.ImageDesc = (TextView) findViewById(com.ss.android.article.pagenewark.R.id.resolution_info);
    }

    /**
     * Rebuilds the share row of the end layout. This only happens when the share-layout flag is
     * on, so the completion-panel variant is left untouched.
     */
    private void initShareLayout() {
        if (FeatureFlags.shareLayoutEnabled) {
            LinearLayout container = (LinearLayout) this.endLayout.findViewById(com.ss.android.article.pagenewark.R.id.share_layout_container);
            this.endLayout.findViewById(com.ss.android.article.pagenewark.R.id.share_layout_replay).setOnClickListener(this.clickListener);
            ShareProvider provider = ShareProvider.getInstance();
            List<DetailActionData> list = getShareActionList();
            if (list != null) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                this.endLayout.findViewById(com.ss.android.article.pagenewark.R.id.share_layout_title).setVisibility(View.VISIBLE);
                // The row holds at most four share actions plus one extra action appended below.
                // For example, six available actions become the first four plus the appended one,
                // five icons in total.
                if (list.size() > 4) {
                    list = list.subList(0, 4);
                }
                list.add(provider.getActionById(7));
                for (DetailActionData actionData : list) {
                    // The action whose type is 7 gets a 16-size icon font; every other action gets
                    // size 20.
                    View shareView = actionData.getType() == 7 ? createShareView(actionData, 16) : createShareView(actionData, 20);
                    if (shareView == null) {
                        continue;
                    }
                    // Each icon is a 40dp square with 8dp on each side.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ViewUtils.dp2px(getContext(), 40),
                            (int) ViewUtils.dp2px(getContext(), 40));
                    params.leftMargin = (int) ViewUtils.dp2px(getContext(), 8);
                    params.rightMargin = (int) ViewUtils.dp2px(getContext(), 8);
                    container.addView(shareView, params);
                }
            } else {
                // INVISIBLE rather than GONE, so the row and its title keep their space when
                // sharing is not possible.
                container.setVisibility(View.INVISIBLE);
                this.endLayout.findViewById(com.ss.android.article.pagenewark.R.id.share_layout_title).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A non-zero drawable resource wins over the icon font. The action data is stored as the tag so
     * click listeners can tell which share action was tapped.
     */
    private View createShareView(DetailActionData actionData, int size) {
        IconFontImageView view = new IconFontImageView(getContext());
        if (actionData.getDrawableRes() != 0) {
            view.setImageResource(actionData.getDrawableRes());
            view.setBackgroundResource(actionData.getBackgroundRes());
        } else {
            // The size argument is used only on this icon-font path.
            ShareIconBinder.bindIconFont(view, actionData, size);
        }
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setTag(actionData);
        view.setOnClickListener(this.clickListener);
        return view;
    }

    /**
     * Returns null when the share context reports it cannot share. Both callers treat null as
     * "show no share icons".
     */
    private List<DetailActionData> getShareActionList() {
        ShareProvider provider = ShareProvider.getInstance();
        ShareProvider.ShareParams params = Article.createShareProvider(this.mArticle, new String[]{"facebook_story"});
        if (params.context.canShare()) {
            return provider.filterActions(params);
        }
        return null;
    }

    /**
     * Can only hide the title, never show it. Clearing the flag does not bring the title back
     * until another method sets its visibility.
     */
    private void updateTitleVisibility() {
        if (hasFlag(1)) {
            ViewUtils.updateVisibility(this.titleView, View.GONE);
        }
    }

    /**
     * True only when every bit of the mask is set. For example, mFlags 3 with bit 1 gives (3 & 1)
     * == 1, so true; mFlags 2 gives 0, so false.
     */
    private boolean hasFlag(int bit) {
        return (this.mFlags & bit) == bit;
    }

    @Override
    public void setFlags(int flags) {
        // Re-applies the title rule at once, so a title already on screen disappears when bit 1 is
        // set.
        this.mFlags = flags;
        updateTitleVisibility();
    }

    public int getFlags() {
        return this.mFlags;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Only MATCH_PARENT (-1) is swapped for the current measured size; any other value is used
        // as given.
        int lw = layoutParams.width == -1 ? getWidth() : layoutParams.width;
        int lh = layoutParams.height == -1 ? getHeight() : layoutParams.height;
        if (videoWidth > 0 && videoHeight > 0) {
            float videoAspect = (float) videoWidth / videoHeight;
            // Fit the video inside the view while keeping its aspect ratio
            if (videoAspect > (float) lw / lh) {
                // Wider video: keep the width and shrink the height. For example, a 1000x1000 view
                // and a 1920x1080 video give aspect 1.778 > 1.0, so the height becomes (int)(1000
                // / 1.778) = 562. A 720x1280 video instead goes to the else branch, and the width
                // becomes (int)(1000 * 0.5625) = 562.
                lh = (int) (lw / videoAspect);
            } else {
                lw = (int) (lh * videoAspect);
            }
            // Before layout, a zero view size gives a zero result, and this guard skips the
            // resize. Any exception from applying the size is swallowed.
            if (lw > 0 && lh > 0) {
                try {
                    ViewUtils.setLayoutSize(this.mNativeSurface ? this.surfaceView : this.textureView, lw, lh);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        this.mTextureListener.clearPlayerListener();
        this.mSurfaceCallback.clearPlayerListener();
        if (!this.mNativeSurface) {
            this.mTextureListener.setPlayerListener(listener);
        } else {
            this.mSurfaceCallback.setPlayerListener(listener);
        }
    }

    @Override
    public void setSeekListener(VideoDetailHost.SeekBarListener seekBarListener) {
        this.touchListeners.put(seekBarListener, seekBarListener);
    }

    @Override
    public void setRenderSwipeCallback(SwipeListener listener) {
        if (listener == null) {
            this.mHost = null;
        } else {
            this.mHost = new WeakReference<>(listener);
        }
    }

    @Override
    public void setLoadingState(boolean horizontalEnabled, boolean verticalEnabled) {
        this.mHorizontalSwipeEnabled = horizontalEnabled;
        this.mVerticalSwipeEnabled = verticalEnabled;
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        if (enabled) {
            hideDoubleTapTip();
        }
        updateControls(enabled && this.endLayout.getVisibility() != View.VISIBLE && this.errorTip.getVisibility() != View.VISIBLE);
        // In mode 8 the title and more button always stay hidden. Otherwise they follow enabled,
        // but only while the back button is hidden and the view is not fullscreen.
        if (this.mMode == 8) {
            setSwipeEnabled(false);
        } else {
            setSwipeEnabled(enabled && this.backBtnV3.getVisibility() != View.VISIBLE && !this.mIsFullscreen);
        }
        // The fullscreen title bar is shown only when controls are enabled in fullscreen.
        ViewUtils.setViewVisibility(this.fullscreenTitleLayout, enabled && this.mIsFullscreen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        if (enabled) {
            hideDoubleTapTip();
        }
        if (!hasFlag(1)) {
            ViewUtils.setViewVisibility(this.titleView, enabled ? View.VISIBLE : View.GONE);
        }
        // The more button and the sound wrapper never show together: a visible sound wrapper keeps
        // the more button hidden.
        boolean showMore = !ViewUtils.isVisible(this.soundEnableWrapper) && enabled;
        ViewUtils.setViewVisibility(this.infoMoreButton, showMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChildView(View view) {
        boolean isChild;
        if (view == null) {
            isChild = true;
        } else {
            isChild = false;
        }
        if (view != null) {
            ViewParent parent = getParent();
            // Walks up from this view's parent until it finds view, reaches the top, or meets a
            // parent that is not a ViewGroup. Only a match counts as true.
            while (parent != null && parent instanceof ViewGroup && parent != view) {
                parent = parent.getParent();
            }
            isChild = parent == view;
        }
        // Showing the tip also disables swiping and the controls until the tip's hide runnable
        // runs.
        if (isChild) {
            showDoubleTapTip(DoubleTapTipManager.getInstance().getDelayMillis());
        }
        return isChild;
    }

    @Override
    public void setTitleVisible(boolean visible) {
        ViewUtils.setViewVisibility(this.progressBar, visible ? View.VISIBLE : View.GONE);
        if (visible) {
            ViewUtils.setViewVisibility(this.pauseVideo, View.GONE);
        }
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        setBackVisible(false);
        setTitleVisible(false);
        updateControls(false);
        ViewUtils.setViewVisibility(this.coverBg, View.GONE);
        ViewUtils.setViewVisibility(this.pauseVideo, View.GONE);
        // Clears the title background. The replay branch of clickListener restores the gradient.
        this.titleView.setBackgroundResource(0);
        // Example: not fullscreen, mode 1, share layout off and bit 1 clear shows the title and
        // the more button over the end layout. Any other combination hides both.
        boolean showTitle = !this.mIsFullscreen && this.mMode == 1 && !FeatureFlags.shareLayoutEnabled && !hasFlag(1);
        ViewUtils.setViewVisibility(this.titleView, showTitle ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(this.infoMoreButton, showTitle ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(this.endLayout, View.VISIBLE);
    }

    @Override
    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
        if (this.fullscreenTitle != null) {
            this.fullscreenTitle.setText(title);
        }
    }

    @Override
    public void setDuration(long duration) {
        if (this.videoDuration != null) {
            ViewUtils.setText(this.videoDuration, (CharSequence) FeedCardUtils.formatDurationValue(duration));
        }
    }

    @Override
    public void updateProgress(long position, long duration, int percent) {
        if (this.seekBar != null) {
            // The position is scaled to per-mille, and the buffered percent is scaled the same
            // way. For example, 30000 ms of 120000 ms gives 250, and 40% buffered gives 400. A
            // zero or negative duration gives progress 0 instead of dividing by zero.
            int prog = duration > 0 ? (int) ((1000 * position) / duration) : 0;
            this.seekBar.setProgress(prog);
            int secondary = percent * 10;
            this.seekBar.setSecondaryProgress(secondary);
            // The thin bar mirrors the seek bar. updateControls shows exactly one of the two at a
            // time.
            this.secondProgressBar.setProgress(prog);
            this.secondProgressBar.setSecondaryProgress(secondary);
        }
        if (this.timeElapsed != null) {
            this.timeElapsed.setText(StringUtils.milliSecondsToTimer(position));
        }
        if (this.timeRemain != null) {
            this.timeRemain.setText(StringUtils.milliSecondsToTimer(duration));
        }
    }

    @Override
    public void setLockedState(boolean isLocked) {
        ViewUtils.setViewVisibility(this.secondProgressBar, isLocked ? View.VISIBLE : View.GONE);
    }

    /**
     * Within this class, only this call attaches onTouch, so taps, double taps and swipes are not
     * seen until it runs. The root view is looked up once and cached.
     */
    public void bindRootTouch() {
        if (this.rootView == null) {
            this.rootView = findViewById(com.ss.android.article.buzz.base.R.id.root_view);
        }
        if (this.rootView != null) {
            this.rootView.setOnTouchListener(this);
        }
    }

    public void setVideoBackgroundDrawable(Drawable bgDrawable) {
        this.mediaBgImage.setImageDrawable(bgDrawable);
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        this.mediaBgImage.setImageResource(color);
    }

    @Override
    public void loadCover(String coverUrl, GlideImageLoader.GlideLoadCallback callback) {
        GlideImageLoader.loadImage(getContext(), coverUrl, this.mediaBgImage, 0, callback);
    }

    @Override
    public void setControlsVisible(int mode, boolean fullscreen) {
        this.mMode = mode;
        this.mIsFullscreen = fullscreen;
        if (!this.mIsFullscreen) {
            this.timeMoveIndicator.setVisibility(View.INVISIBLE);
        }
        if (fullscreen) {
            IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            // Resetting to -1 before registering makes the first broadcast after registration only
            // set the baseline.
            this.headsetState = -1;
            getContext().registerReceiver(this.mHeadsetReceiver, filter);
        } else {
            // The receiver may not be registered, for example when leaving a non-fullscreen state,
            // and unregisterReceiver then throws. The exception is swallowed.
            try {
                getContext().unregisterReceiver(this.mHeadsetReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setMuted(boolean muted) {
        ViewUtils.setViewVisibility(this.backBtnV3, muted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSeekable(boolean seekable) {
        ViewUtils.setViewVisibility(this.rightCloseButton, seekable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindArticle(Article article) {
        this.mArticle = article;
        initShareLayout();
    }

    @Override
    public void setIMediaPlayer(IMediaPlayer player) {
        this.mediaPlayer = player;
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        setBackVisible(false);
        setTitleVisible(false);
        ViewUtils.setViewVisibility(this.loadingLayout, enabled ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(this.errorTip, enabled ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(this.progressBar, View.GONE);
        updateControls(false);
        ViewUtils.setViewVisibility(this.coverBg, View.GONE);
        ViewUtils.setViewVisibility(this.pauseVideo, View.GONE);
    }

    /**
     * The bottom bar and the thin progress bar are mutually exclusive. The action bar appears only
     * with the controls in fullscreen.
     */
    private void updateControls(boolean show) {
        ViewUtils.setViewVisibility(this.bottomBar, show ? View.VISIBLE : View.GONE);
        if (this.videoActionView != null) {
            if (show && this.mIsFullscreen) {
                ViewUtils.setViewVisibility(this.videoActionView.getView(), View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(this.videoActionView.getView(), View.GONE);
            }
        }
        ViewUtils.setViewVisibility(this.secondProgressBar, show ? View.GONE : View.VISIBLE);
        // The setting button appears only with the controls outside fullscreen, and only in mode 0
        // or 3.
        ViewUtils.setViewVisibility(this.settingButton, show && !this.mIsFullscreen && (this.mMode == 0 || this.mMode == 3) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAutoRotate(boolean autoRotate, boolean showPauseVideo) {
        VideoIconHelper.setPlayState(this.pauseVideo, autoRotate);
        if (showPauseVideo && this.endLayout.getVisibility() != View.VISIBLE && this.errorTip.getVisibility() != View.VISIBLE) {
            ViewUtils.setViewVisibility(this.pauseVideo, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(this.pauseVideo, View.GONE);
        }
    }

    @Override
    public void setBackVisible(boolean visible) {
        if (visible) {
            // Removing the callback first restarts the five-second countdown on each call instead
            // of stacking several hides. false only cancels the pending hide.
            removeCallbacks(this.hideControlsRunnable);
            postDelayed(this.hideControlsRunnable, 5000);
        } else {
            removeCallbacks(this.hideControlsRunnable);
        }
    }

    /**
     * Sends the click to every registered listener in map order.
     */
    private void dispatchClick(View view) {
        for (VideoDetailHost.SeekBarListener listener : this.touchListeners.keySet()) {
            listener.onClick(view);
        }
    }

    private boolean dispatchDoubleTap(View view) {
        boolean handled = false;
        for (VideoDetailHost.SeekBarListener listener : this.touchListeners.keySet()) {
            // OR-assignment does not short-circuit, so every listener sees the double tap even
            // after one has claimed it.
            handled |= listener.onTouch(view);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean isPlaybackActive() {
        if (!this.mNativeSurface) {
            return this.textureView != null && this.textureView.isAvailable();
        }
        return this.surfaceView != null && this.surfaceView.getHolder() != null;
    }

    @Override
    public void setPauseEnabled(boolean set) {
        super.setKeepScreenOn(set);
    }

    @Override
    public boolean getScreenOn() {
        return super.getKeepScreenOn();
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (!AppData.getInstance().isVolumeWaveEnabled()) {
            return;
        }
        ViewUtils.setViewVisibility(this.mVolumeIcon1, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(this.mVolumeIcon2, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(this.mVolumeIcon3, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(this.mVolumeIcon4, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFullscreenMode(boolean soundEnabled, boolean soundOpen) {
        if (soundEnabled && this.mMode == 1) {
            ViewUtils.setViewVisibility(this.soundIcon, View.VISIBLE);
            ViewUtils.setViewVisibility(this.settingButton, View.GONE);
            // The icon must already be visible here, because setIconBackground skips views that
            // are invisible or gone.
            setIconBackground(this.soundIcon, soundOpen ? com.ss.android.article.pagenewark.R.style.FontIcon_SoundOpen_Feed
                    : com.ss.android.article.pagenewark.R.style.FontIcon_SoundOff_Feed, getContext());
            ViewUtils.setViewVisibility(this.infoMoreButton, View.GONE);
        } else {
            ViewUtils.setViewVisibility(this.soundIcon, View.GONE);
        }
    }

    @Override
    public void setVideoOritation(boolean isVideoPortrait) {
        this.isVideoPortrait = isVideoPortrait;
    }

    @Override
    public void initPlayer(Context context, EventParams eventParamsHelper, StatisticEventReporter logCallBack) {
        if (context == null) {
            return;
        }
        // Removes any action bar from an earlier call first, so repeated calls do not stack bars.
        showControls();
        // Without a bound article or a container, this only removes the old bar and leaves
        // videoActionView null.
        if (this.bottomBarContainer != null && this.mArticle != null) {
            this.videoActionView = new VideoUserActionView(context);
            this.videoActionView.setEventParamHelper(eventParamsHelper);
            this.videoActionView.setLogCallBack(logCallBack);
            this.videoActionView.setTextColor(com.ss.android.article.pagenewark.R.color.video_full_screen_action_color);
            this.videoActionView.bindArticle(this.mArticle);
            // Share shows unless the video is portrait and the view is fullscreen. For example, a
            // portrait video in fullscreen hides share, and a landscape one shows it.
            boolean showShare = !this.isVideoPortrait || !this.mIsFullscreen;
            ((VideoUserActionView) this.videoActionView).setShareVisibility(showShare);
            View actionView = this.videoActionView.getView();
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewUtils.dp2px(getContext(), 40));
            barParams.bottomMargin = (int) ViewUtils.dp2px(getContext(), 8);
            this.bottomBarContainer.addView(actionView, barParams);
            // The new bar starts with the same visibility as the bottom bar, so it appears
            // immediately only if the controls are showing.
            ViewUtils.setViewVisibility(actionView, this.bottomBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            List<DetailActionData> list = getShareActionList();
            if (list != null) {
                // At most the first two share actions get a small icon (size 12) in the bar.
                for (DetailActionData actionData : list.size() >= 2 ? list.subList(0, 2) : list) {
                    View shareView = createShareView(actionData, 12);
                    if (actionView == null) {
                        continue;
                    }
                    // Marks these share actions with the fullscreen-toolbar stat target.
                    actionData.setStatTarget(StatConstants.ShareTargets.VIDEO_FULLSCREEN_TOOLBAR_BUTTON);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources()
                            .getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.user_action_text_icon_fix_size),
                            getResources()
                            .getDimensionPixelSize(com.ss.android.article.pagenewark.R.dimen.user_action_text_icon_fix_size));
                    lp.leftMargin = (int) ViewUtils.dp2px(getContext(), 4);
                    lp.rightMargin = (int) ViewUtils.dp2px(getContext(), 4);
                    // 16 is Gravity.CENTER_VERTICAL, which centers each icon in the 40dp bar.
                    lp.gravity = 16;
                    ((VideoUserActionView) this.videoActionView).addShareView(shareView, lp);
                }
            }
        }
    }

    @Override
    public void showControls() {
        if (this.videoActionView != null && this.videoActionView.getView().getParent() != null) {
            try {
                ((ViewGroup) this.videoActionView.getView().getParent()).removeView(this.videoActionView.getView());
            } catch (Exception e) {
            }
        }
        this.videoActionView = null;
    }

    @Override
    public void setVideoFullScreenSetting(boolean show) {
        ViewUtils.setViewVisibility(this.fullscreenSetting, show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVideoFullscreenBtn(boolean fullscreen) {
        this.fullscreenBtn.setImageResource(fullscreen ? com.ss.android.article.pagenewark.R.drawable.vector_ic_fullscreen_exit
                : com.ss.android.article.pagenewark.R.drawable.vector_ic_fullscreen);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The low byte is the action without the pointer index: 0 is down, 1 up, 2 move, 3 cancel.
        int msg = event.getAction() & 0xff;
        if (msg == 0) {
            this.mGestureProcessed = false;
        }
        // Once the gesture detector handled the gesture, the rest of it only goes to the detector
        if (this.mGestureProcessed) {
            this.mGestureDetector.onTouchEvent(event);
            return true;
        }
        // When the detector claims an event, the swipe code below sees a cancelled copy instead.
        // Any swipe in progress then ends through the up/cancel branch, and no new swipe can start
        // from this gesture.
        if (this.mGestureDetector.onTouchEvent(event)) {
            this.mGestureProcessed = true;
            event = MotionEvent.obtain(event);
            event.setAction(3);
        }
        // With both swipe directions disabled, tracking stops here, after the detector has already
        // seen the event.
        if (!this.mHorizontalSwipeEnabled && !this.mVerticalSwipeEnabled) {
            return true;
        }
        SwipeListener host;
        if (this.mHost != null) {
            host = this.mHost.get();
        } else {
            host = null;
        }
        switch (event.getAction() & 0xff) {
            // Down records the anchor point, resets the direction state and tells the host a swipe
            // may start.
            case 0:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                this.scrollStarted = false;
                this.horizontalScroll = false;
                if (host != null) {
                    host.onSwipeStart();
                }
                break;
            // Up and cancel end a swipe. onSwipe (the end of the swipe) fires only if a scroll started in an enabled
            // direction. Parent interception is always released.
            case 1:
            case 3:
                if (this.scrollStarted && host != null
                        && (this.horizontalScroll && this.mHorizontalSwipeEnabled || !this.horizontalScroll && this.mVerticalSwipeEnabled)) {
                    host.onSwipe(this.horizontalScroll);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Move decides the direction once, when the finger first leaves the slop square, and
            // then reports deltas from the current anchor.
            case 2: {
                // In fullscreen, drags starting at the top or right edge are ignored
                if (this.mIsFullscreen && (this.downY <= this.mEdgeSlop || this.downX + this.mEdgeSlop > getWidth())) {
                    break;
                }
                int x = (int) event.getX();
                int y = (int) event.getY();
                int dx = x - this.downX;
                int dy = y - this.downY;
                if (!this.scrollStarted) {
                    // Both deltas inside the slop means no swipe has started yet.
                    if (Math.abs(dx) <= this.mTouchSlop && Math.abs(dy) <= this.mTouchSlop) {
                        break;
                    }
                    this.scrollStarted = true;
                    // Ties go vertical, since only a strictly larger horizontal delta counts as
                    // horizontal.
                    this.horizontalScroll = Math.abs(dx) > Math.abs(dy);
                    // The slop is subtracted toward zero from the first deltas. With slop 16, a
                    // move of dx = 30 is reported as 14, and dx = -30 as -14.
                    if (dx > 0) {
                        dx -= this.mTouchSlop;
                    } else {
                        dx += this.mTouchSlop;
                    }
                    if (dy > 0) {
                        dy -= this.mTouchSlop;
                    } else {
                        dy += this.mTouchSlop;
                    }
                }
                boolean fire = false;
                if (this.horizontalScroll && this.mHorizontalSwipeEnabled) {
                    // A move is large enough to fire once its delta reaches 10 pixels. For
                    // example, |dx| = 14 gives 14 / 10 = 1, so it fires, while |dx| = 9 gives 0,
                    // so it does not.
                    if (Math.abs(dx) / 10 != 0) {
                        fire = true;
                    }
                    // Once a swipe in an enabled direction starts, the parent is kept from
                    // intercepting the rest of the drag.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (host != null) {
                        host.onSwipeEnd(true, dx, dy);
                    }
                } else if (!this.horizontalScroll && this.mVerticalSwipeEnabled) {
                    fire = Math.abs(dy) / 10 != 0;
                    if (host != null) {
                        host.onSwipeEnd(false, dx, dy);
                    }
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Firing moves the anchor to the current point, so the next deltas are relative to
                // it. Smaller moves keep the old anchor, so their deltas build up until they reach
                // 10.
                if (fire) {
                    this.downX = x;
                    this.downY = y;
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Passes the direction, the delta and the elapsed-time text to the time indicator, if it
     * exists.
     */
    public void showTimeIndicator(boolean toForward, int deltaTime, String curPassTime) {
        if (this.timeMoveIndicator != null) {
            this.timeMoveIndicator.updateIndicator(toForward, deltaTime, curPassTime);
        }
    }

    public void setProgressIndicatorVisible(boolean visible) {
        // INVISIBLE keeps the indicator's space, so the layout does not shift when it toggles.
        ViewUtils.setViewVisibility(this.timeMoveIndicator, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setVolumnIndicatorVisible(boolean volume) {
        ViewUtils.setViewVisibility(this.volumeTouchIndicator, volume ? View.VISIBLE : View.INVISIBLE);
    }

    public void setVolumnIndicatorProgress(int progress) {
        if (this.volumeTouchIndicator != null) {
            this.volumeTouchIndicator.setProcess(progress);
        }
    }

    /**
     * Called for root-view clicks, and does nothing while the end layout or error tip is showing.
     * A tap first dismisses an open resolution chooser or toast; only if neither is open does it
     * flip the controls.
     */
    private void toggleControls() {
        if (this.endLayout != null && this.endLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (this.errorTip != null && this.errorTip.getVisibility() == View.VISIBLE) {
            return;
        }
        if (this.bitrateChoiceView != null && this.bitrateChoiceView.getParent() != null) {
            dismissBitrateChoices();
        } else if (this.bitrateToastView != null && this.bitrateToastView.getParent() != null) {
            dismissBitrateToast();
        } else {
            // The bottom bar's current visibility decides the direction. A visible bar cancels the
            // auto-hide and hides the pause button, cover and controls; a hidden bar shows them
            // and starts the five-second hide.
            boolean isShown = this.bottomBar.getVisibility() == View.VISIBLE;
            setBackVisible(!isShown);
            ViewUtils.setViewVisibility(this.pauseVideo, isShown ? View.GONE : View.VISIBLE);
            ViewUtils.setViewVisibility(this.coverBg, isShown ? View.GONE : View.VISIBLE);
            setControlsEnabled(!isShown);
        }
    }

    public void setBitrate(BitrateInfo bitrate) {
        // A null bitrate leaves the current bitrate and the label unchanged.
        if (bitrate == null) {
            return;
        }
        this.currentBitrate = bitrate;
        ViewUtils.setViewVisibility(this.infoIcon, View.VISIBLE);
        // Labels the button with the resolution plus "P", for example 720 gives "720P".
        this.infoIcon.setText(String.valueOf(ResolutionHelper.getResolution(bitrate)) + "P");
    }

    public void hideBitrateInfo(BitrateInfo bitrate) {
        ViewUtils.setViewVisibility(this.bitrateLayout, View.GONE);
    }

    /**
     * Builds and slides in a chooser with one entry per distinct resolution of the bound article.
     * It needs both bindArticle and setBitrate to have run first.
     */
    private void showBitrateChoices() {
        ViewUtils.setViewVisibility(this.coverBg, View.GONE);
        dismissBitrateChoices();
        // Portrait is judged from this view's current size, not the video's. It sets both the
        // chooser's placement and the direction of its slide.
        final boolean portrait = getHeight() > getWidth();
        final List<BitrateChoiceView.Item> items = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        int currentResolution = ResolutionHelper.getResolution(this.currentBitrate);
        // Bitrates that share a resolution collapse to the first one met. For example, two 720
        // bitrates yield a single "720P" item that carries the first of them.
        for (BitrateInfo bitrate : this.mArticle.mVideo.bitrateSet.getBitrateList()) {
            String label = String.valueOf(ResolutionHelper.getResolution(bitrate)) + "P";
            // Only one entry per resolution
            if (!labels.contains(label)) {
                labels.add(label);
                items.add(new BitrateChoiceView.Item(label, bitrate));
            }
        }
        // Both lists are reversed in step, so items and labels keep the same indexes for the
        // selection lookup.
        Collections.reverse(items);
        Collections.reverse(labels);
        final BitrateChoiceView view = new BitrateChoiceView(getContext());
        view.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps on entries whose tag is a BitrateInfo count. Each of those closes the
                // chooser first.
                if (v instanceof TextView && v.getTag() instanceof BitrateInfo) {
                    NativeRenderView.this.dismissBitrateChoices();
                    // Picking the resolution already playing posts no event.
                    if (ResolutionHelper.getResolution((BitrateInfo) v.getTag())
                            == ResolutionHelper.getResolution(NativeRenderView.this.currentBitrate)) {
                        return;
                    }
                    EventBus.getDefault().post(new NativePlayer.ManualChangeResolutionEvent(v.getTag(), items.size()));
                }
            }
        });
        // The current resolution's label selects the highlighted entry. If it is not in the list,
        // indexOf gives -1.
        view.setChoices(portrait, items, labels.indexOf(currentResolution + "P"));
        // Portrait: full width (-1) and wrap-content height (-2). Landscape: 120dp wide and full
        // height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(portrait ? -1 : (int) ViewUtils.dp2px(getContext(), 120.0f),
                portrait ? -2 : -1);
        // 12 and 11 are RelativeLayout's align-parent-bottom and align-parent-right rules, and -1
        // is RelativeLayout.TRUE.
        layoutParams.addRule(portrait ? 12 : 11, -1);
        addView(view, layoutParams);
        this.bitrateChoiceView = view;
        // Kept invisible until laid out. The posted runnable then knows the chooser's height or
        // width and slides it in from exactly that far off its edge over 200 ms.
        view.setVisibility(View.INVISIBLE);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                if (portrait) {
                    ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getHeight(), 0.0f}).setDuration(200).start();
                } else {
                    ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getWidth(), 0.0f}).setDuration(200).start();
                }
            }
        });
        // Reports that the chooser opened, with the number of distinct resolutions offered.
        EventBus.getDefault().post(new NativePlayer.ResolutionShowEvent(items.size()));
    }

    /**
     * Slides the chooser out toward the edge it came from, then removes it from its parent. It
     * does nothing when no chooser is attached.
     */
    public void dismissBitrateChoices() {
        if (this.bitrateChoiceView != null && this.bitrateChoiceView.getParent() != null) {
            // Captures the view being dismissed, because showBitrateChoices may assign a new
            // chooser before this animation ends.
            final View choiceView = this.bitrateChoiceView;
            TranslateAnimation animation;
            if (getHeight() > getWidth()) {
                animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.bitrateChoiceView.getMeasuredHeight());
            } else {
                animation = new TranslateAnimation(0.0f, this.bitrateChoiceView.getMeasuredWidth(), 0.0f, 0.0f);
            }
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (choiceView.getParent() != null) {
                        ((ViewGroup) choiceView.getParent()).removeView(choiceView);
                    }
                    // Clears the field only if it still points at this chooser, so a newer chooser
                    // is not forgotten.
                    if (NativeRenderView.this.bitrateChoiceView == choiceView) {
                        NativeRenderView.this.bitrateChoiceView = null;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.bitrateChoiceView.startAnimation(animation);
        }
    }

    /**
     * Adds a 48dp banner across the top that names the new resolution. A call while another toast
     * is showing adds a second one and points the field at the newest.
     */
    public void showBitrateToast(int resolution) {
        final TextView toast = new TextView(getContext());
        toast.setBackgroundResource(com.ss.android.article.pagenewark.R.drawable.black_desc_gradient);
        toast.setTextColor(Color.WHITE);
        toast.setTextSize(14.0f);
        toast.setGravity(Gravity.CENTER);
        String desc = getResources().getString(com.ss.android.R.string.bitrate_changed_toast, String.valueOf(resolution));
        SpannableString span = new SpannableString(desc);
        // Highlight the resolution and the character after it
        span.setSpan(new ForegroundColorSpan(-9984), desc.indexOf("" + resolution),
                desc.indexOf("" + resolution) + String.valueOf(resolution).length() + 1, 33);
        toast.setText(span);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ViewUtils.dp2px(getContext(), 48.0f));
        // 10 is RelativeLayout's align-parent-top rule.
        layoutParams.addRule(10, -1);
        addView(toast, layoutParams);
        this.bitrateToastView = toast;
        // This toast is removed after 3000 ms, unless it is already gone.
        toast.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toast.getParent() != null) {
                    ((ViewGroup) toast.getParent()).removeView(toast);
                }
                // Clears the field only if it still points at this toast, so a newer toast stays
                // reachable by dismissBitrateToast.
                if (NativeRenderView.this.bitrateToastView == toast) {
                    NativeRenderView.this.bitrateToastView = null;
                }
            }
        }, 3000);
    }

    public void dismissBitrateToast() {
        // Removes the toast at once. Its delayed runnable later finds no parent and no matching
        // field, so it does nothing.
        if (this.bitrateToastView != null && this.bitrateToastView.getParent() != null) {
            ((ViewGroup) this.bitrateToastView.getParent()).removeView(this.bitrateToastView);
            this.bitrateToastView = null;
        }
    }

    /**
     * Shows the double-tap tip, disables swiping and controls, and schedules the tip to hide after
     * the delay. The tip view is looked up on first use and cached.
     */
    private void showDoubleTapTip(int delay) {
        if (this.doubleTapTipView == null) {
            this.doubleTapTipView = findViewById(com.ss.android.article.pagenewark.R.id.double_tap_to_like_tip);
        }
        // A pending hide is removed first, so each call restarts the delay rather than letting an
        // older timer hide the tip early.
        this.doubleTapTipView.removeCallbacks(this.hideDoubleTapTipRunnable);
        this.doubleTapTipView.setVisibility(View.VISIBLE);
        // Both calls pass false, so they hide the title, more button and controls without touching
        // the tip, which only their true path hides.
        setSwipeEnabled(false);
        setControlsEnabled(false);
        this.doubleTapTipView.postDelayed(this.hideDoubleTapTipRunnable, delay);
    }

    /**
     * Safe to call before the tip was ever shown, since the tip view stays null until
     * showDoubleTapTip looks it up.
     */
    private void hideDoubleTapTip() {
        if (this.doubleTapTipView != null) {
            this.doubleTapTipView.setVisibility(View.GONE);
        }
    }

    private void setIconBackground(View view, int style, Context context) {
        // Only visible views get a new background. Callers therefore have to make a view visible
        // before styling it, as setFullscreenMode does.
        if (view != null && view.getVisibility() != View.INVISIBLE && view.getVisibility() != View.GONE) {
            view.setBackgroundDrawable(null);
            view.setBackgroundDrawable(IconFontBuilder.createDrawable(context, style));
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
