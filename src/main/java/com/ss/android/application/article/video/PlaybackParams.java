/*
 * Mutable bundle of player start-up options, with a fluent Builder that fills one instance field
 * by field. Each setter writes a field and returns the builder so that calls chain. Many setters
 * are aliases that forward to one primary setter, so a change to the primary reaches every alias.
 * build() hands out the builder's own instance, not a copy, so setters called after build() still
 * change the returned params. Unset fields keep their declared defaults: autoPlay, showControls,
 * showFullscreenButton, preload, fullscreenSettingEnabled, resumeEnabled, swipeEnabled and
 * showAutoPlayTip start true, visibility starts as VISIBLE and entrySource starts at -1.
 */
package com.ss.android.application.article.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.ad.AdData;
import com.ss.android.framework.statistic.event.StatisticParam;

/**
 * What a player is started with (VideoDetailHost.init): where it shows the video, how it is laid
 * out, who hears its events, and the video's type, site and category for the statistics.
 */
public class PlaybackParams {
    /** The view the video plays in. */
    public ViewGroup container;
    /** The view the video moves into in fullscreen. */
    public ViewGroup fullscreenContainer;
    /** The page's root layout, which the native player takes as its fullscreen view. */
    public ViewGroup rootContainer;
    /** Shown over the video until it plays (cover, play icon). */
    public View placeholderView;
    /** The video's type (Article.mVideo.type). */
    public String playerType;
    /** The video's site (Article.mVideo.site). */
    public String source;
    /** The statistics category, "video" when empty. */
    public String categoryName;
    /** How the player lays itself out (list, detail, small video ...). */
    public int playMode;
    /**
     * Flag bits kept as given by setFlags; nothing in this class reads or decodes them.
     */
    public int renderFlags;
    /**
     * Written by setFullscreenListener and by setPlaybackListener, which takes the same
     * FullscreenListener type.
     */
    public VideoDetailHost.FullscreenListener fullscreenListener;
    /**
     * Written by setSeekBarListener and its four aliases: setClickListener, setListener,
     * setActionCallback and setCallback.
     */
    public VideoDetailHost.SeekBarListener controlsListener;
    /**
     * No Builder setter writes readyListener; it stays null unless assigned on the params.
     */
    public VideoDetailHost.ReadyListener readyListener;
    /** The page's statistic values (the web player hands them to its JS bridge). */
    public StatisticParam statisticParam;
    public AdData adData;
    public Fragment parentFragment;
    /**
     * host and videoExtra are untyped and stored exactly as handed to setHost and setVideoExtra.
     */
    public Object host;
    public Object videoExtra;
    /**
     * Defaults to true; written by setAutoPlay and its alias setAutoStart.
     */
    public boolean autoPlay = true;
    public boolean muted;
    public boolean looping;
    public boolean showControls = true;
    public boolean showFullscreenButton = true;
    public boolean showFollow;
    public boolean preload = true;
    public boolean useNativePlayer;
    public boolean fromPush;
    /**
     * Starts as View.VISIBLE; setVisibility stores whatever int it gets.
     */
    public int visibility = View.VISIBLE;
    /**
     * 0 unless set by setStartPosition or its alias setPosition.
     */
    public long startPosition;
    /**
     * Written only by setLandscapeEnable.
     */
    public boolean orientationEnabled;
    /**
     * No Builder setter writes this field or the six after it, through entrySource, so they keep
     * their declared values unless assigned on the built params.
     */
    public boolean localSource;
    public boolean streamingOnly;
    public boolean fullscreenSettingEnabled = true;
    public boolean autoFullscreen;
    public boolean resumeEnabled = true;
    public boolean swipeEnabled = true;
    public int entrySource = -1;
    /** Video ads: the auto-play tip, seconds the title stays, and the end layer's look. */
    public boolean showAutoPlayTip = true;
    /**
     * 0 unless setTitleTime gives another count.
     */
    public int titleTime;
    /**
     * The three end-layer fields are written by setTransparent, setIcon and setHidden, in that
     * order.
     */
    public boolean completeLayerTransparent;
    public String completeIconUrl;
    public boolean completeLayerSticky;

    /**
     * Builds the params. The setters that share a target are the names the pages use for it.
     */
    public static class Builder {
        /**
         * One PlaybackParams per builder, created with it; every setter here and in
         * VideoPlayerBuilder writes into this instance.
         */
        protected final PlaybackParams params = new PlaybackParams();

        public PlaybackParams build() {
            // Returns the builder's own instance, so calling build twice yields the same object.
            return params;
        }

        public Builder setContainer(ViewGroup container) {
            params.container = container;
            return this;
        }

        /**
         * setVideoContainer and setVideoHolder only forward to setContainer.
         */
        public Builder setVideoContainer(ViewGroup container) {
            return setContainer(container);
        }

        public Builder setVideoHolder(ViewGroup container) {
            return setContainer(container);
        }

        /** The fullscreen view, under both names the players read it by. */
        public Builder setFullscreenContainer(ViewGroup container) {
            // Also writes rootContainer, so a setRootContainer call made before this one is
            // overwritten. Call setRootContainer afterwards to keep a different root.
            params.fullscreenContainer = container;
            params.rootContainer = container;
            return this;
        }

        /**
         * An alias of setFullscreenContainer, so it sets both fields too.
         */
        public Builder setFullscreenLayout(ViewGroup container) {
            return setFullscreenContainer(container);
        }

        public Builder setRootContainer(ViewGroup container) {
            // Touches rootContainer alone; fullscreenContainer keeps its value.
            params.rootContainer = container;
            return this;
        }

        /**
         * setPlayIcon and setControlLayout forward here, so whichever of the three runs last
         * decides placeholderView.
         */
        public Builder setCoverView(View view) {
            params.placeholderView = view;
            return this;
        }

        public Builder setPlayIcon(View view) {
            return setCoverView(view);
        }

        public Builder setControlLayout(View view) {
            return setCoverView(view);
        }

        /** The video's type and site, and the statistics category. */
        public Builder setSource(String type, String site, String category) {
            params.playerType = type;
            params.source = site;
            params.categoryName = category;
            return this;
        }

        /**
         * setVideoSource, setVideoType and setEvent pass all three values straight to setSource.
         */
        public Builder setVideoSource(String type, String site, String category) {
            return setSource(type, site, category);
        }

        public Builder setVideoType(String type, String site, String category) {
            return setSource(type, site, category);
        }

        public Builder setEvent(String type, String site, String category) {
            return setSource(type, site, category);
        }

        /**
         * setMode, setLayer, setLayoutType, setType and setPlayerType all forward here, so
         * setPlayerType writes playMode, not the String playerType field.
         */
        public Builder setPlayMode(int mode) {
            params.playMode = mode;
            return this;
        }

        public Builder setMode(int mode) {
            return setPlayMode(mode);
        }

        public Builder setLayer(int mode) {
            return setPlayMode(mode);
        }

        public Builder setLayoutType(int mode) {
            return setPlayMode(mode);
        }

        public Builder setType(int mode) {
            return setPlayMode(mode);
        }

        public Builder setPlayerType(int mode) {
            return setPlayMode(mode);
        }

        public Builder setFlags(int flags) {
            params.renderFlags = flags;
            return this;
        }

        public Builder setFullscreenListener(VideoDetailHost.FullscreenListener listener) {
            params.fullscreenListener = listener;
            return this;
        }

        public Builder setPlaybackListener(VideoDetailHost.FullscreenListener listener) {
            return setFullscreenListener(listener);
        }

        public Builder setSeekBarListener(VideoDetailHost.SeekBarListener listener) {
            params.controlsListener = listener;
            return this;
        }

        public Builder setClickListener(VideoDetailHost.SeekBarListener listener) {
            return setSeekBarListener(listener);
        }

        public Builder setListener(VideoDetailHost.SeekBarListener listener) {
            return setSeekBarListener(listener);
        }

        public Builder setActionCallback(VideoDetailHost.SeekBarListener listener) {
            return setSeekBarListener(listener);
        }

        public Builder setCallback(VideoDetailHost.SeekBarListener listener) {
            return setSeekBarListener(listener);
        }

        /**
         * setEventParam and setStatisticParams forward here; all three write statisticParam.
         */
        public Builder setEventParams(StatisticParam statisticParam) {
            params.statisticParam = statisticParam;
            return this;
        }

        public Builder setEventParam(StatisticParam statisticParam) {
            return setEventParams(statisticParam);
        }

        public Builder setStatisticParams(StatisticParam statisticParam) {
            return setEventParams(statisticParam);
        }

        public Builder setAd(AdData adData) {
            params.adData = adData;
            return this;
        }

        public Builder setFragment(Fragment fragment) {
            params.parentFragment = fragment;
            return this;
        }

        public Builder setHost(Object host) {
            params.host = host;
            return this;
        }

        public Builder setVideoExtra(Object videoExtra) {
            params.videoExtra = videoExtra;
            return this;
        }

        /**
         * Overrides the true default; setAutoStart forwards here.
         */
        public Builder setAutoPlay(boolean autoPlay) {
            params.autoPlay = autoPlay;
            return this;
        }

        public Builder setAutoStart(boolean autoPlay) {
            return setAutoPlay(autoPlay);
        }

        /**
         * muted, looping, showFollow, useNativePlayer and fromPush all default to false, and each
         * is written only by its own setter and that setter's aliases.
         */
        public Builder setMuted(boolean muted) {
            params.muted = muted;
            return this;
        }

        /**
         * setLoop forwards here.
         */
        public Builder setLooping(boolean looping) {
            params.looping = looping;
            return this;
        }

        public Builder setLoop(boolean looping) {
            return setLooping(looping);
        }

        public Builder setShowControls(boolean show) {
            params.showControls = show;
            return this;
        }

        /**
         * showControls and showFullscreenButton default to true, so these setters only change the
         * value when passed false.
         */
        public Builder setShowFullscreenButton(boolean show) {
            params.showFullscreenButton = show;
            return this;
        }

        public Builder setShowFollow(boolean show) {
            params.showFollow = show;
            return this;
        }

        /**
         * The landscape flag is kept in orientationEnabled.
         */
        public Builder setLandscapeEnable(boolean enable) {
            params.orientationEnabled = enable;
            return this;
        }

        public Builder setPreload(boolean preload) {
            params.preload = preload;
            return this;
        }

        public Builder setUseNativePlayer(boolean useNativePlayer) {
            params.useNativePlayer = useNativePlayer;
            return this;
        }

        public Builder setFromPush(boolean fromPush) {
            params.fromPush = fromPush;
            return this;
        }

        public Builder setVisibility(int visibility) {
            params.visibility = visibility;
            return this;
        }

        public Builder setStartPosition(long position) {
            params.startPosition = position;
            return this;
        }

        public Builder setPosition(long position) {
            return setStartPosition(position);
        }

        /**
         * Defaults to true, so only false changes it.
         */
        public Builder setAutoPlayTip(boolean show) {
            params.showAutoPlayTip = show;
            return this;
        }

        public Builder setTitleTime(int seconds) {
            params.titleTime = seconds;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            params.completeLayerTransparent = transparent;
            return this;
        }

        /**
         * completeIconUrl is stored as given; nothing here loads it.
         */
        public Builder setIcon(String iconUrl) {
            params.completeIconUrl = iconUrl;
            return this;
        }

        /**
         * Stores its argument in completeLayerSticky.
         */
        public Builder setHidden(boolean sticky) {
            params.completeLayerSticky = sticky;
            return this;
        }
    }

    /** The builder under the name the list and small-video pages use. */
    public static class VideoPlayerBuilder extends Builder {
    }
}
