/*
 * Wraps an IMediaPlayer so that state-changing calls run on one background HandlerThread: each
 * control or setter posts an op-code message, and handleMsg, the callback of that thread's
 * handler, applies it to the inner player in the order sent. The constructor posts the create
 * message first, so later operations queue behind it. Getters read the player field directly and
 * return defaults such as 0, -1, false or null until the player exists. One ListenerHolder
 * receives every player callback and re-posts it to the main thread for the client listener
 * fields. release drops pending work and ends the thread.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.util.Pair;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.utils.player.PlayerSource;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class AsyncMediaPlayer implements ErrorReporter, MessageHandler2.MessageCallback, PlayerSource, IMediaPlayer {
    /**
     * Message what values that handleMsg switches on; a new operation needs its own distinct code
     * and a matching case there.
     */
    private static final int OP_CODE_CREATE = 0;
    private static final int OP_CODE_SET_DISPLAY = 1;
    private static final int OP_CODE_PREPARE_ASYNC = 2;
    private static final int OP_CODE_SET_DATA_SOURCE_PATH = 4;
    private static final int OP_CODE_SET_SURFACE = 5;
    private static final int OP_CODE_START = 6;
    private static final int OP_CODE_PAUSE = 7;
    private static final int OP_CODE_STOP = 8;
    private static final int OP_CODE_RESET = 9;
    private static final int OP_CODE_RELEASE = 10;
    private static final int OP_CODE_SET_SCREEN_ON_WHILE_PLAYING = 11;
    private static final int OP_CODE_SEEK_TO = 12;
    private static final int OP_CODE_SET_VOLUME = 13;
    private static final int OP_CODE_SET_LOG_ENABLED = 14;
    private static final int OP_CODE_SET_AUDIO_STREAM_TYPE = 15;
    private static final int OP_CODE_SET_KEEP_IN_BACKGROUD = 16;
    private static final int OP_CODE_SET_LOOPING = 17;
    private static final int OP_CODE_SEND_EVENT = 18;
    private static final int OP_CODE_SET_MUTE = 19;
    private static final int OP_CODE_SET_TAG = 20;

    /**
     * Tag recorded by setTag before the player exists; the create case passes it to the new
     * player, so it is null there if setTag had not been called yet.
     */
    private String tag;
    /**
     * Assigned only on the handler thread by the create case; getters read it from the calling
     * thread and treat null as not yet created.
     */
    private IMediaPlayer player = null;
    /**
     * Single callback sink registered on the inner player for all seven event kinds.
     */
    private ListenerHolder listenerHolder = null;
    private Context context;
    /**
     * Client listeners are stored on the caller's thread and read on the main thread when a
     * callback is forwarded; release sets all of them to null.
     */
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;

    /**
     * Thread whose looper runs handleMsg; the release case quits that looper, interrupts the
     * thread and nulls this field.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * The thread is started before the handler is built because getLooper needs a started thread.
     * Posting create first puts every later operation in the queue behind player construction. The
     * int type is boxed to an Integer, which the create case checks for.
     */
    public AsyncMediaPlayer(Context context, int type) {
        this.context = context;
        handlerThread = new HandlerThread("MediaPlayerAsync");
        handlerThread.start();
        handler = new MessageHandler2(handlerThread.getLooper(), this);
        listenerHolder = new ListenerHolder();

        postOperation(OP_CODE_CREATE, type);
    }

    /**
     * Protected hook that asks the shared factory for a spec; handleMsg keeps only its player
     * field.
     */
    protected PlayerSpec createPlayer(int type) {
        PlayerFactory factory = PlayerFactory.getInstance();
        return factory.createPlayer(context, type);
    }

    /**
     * Registers the one holder for every callback type. With a null player or holder it does
     * nothing, and it throws only when debug logging is on.
     */
    private void attachListeners(IMediaPlayer mp) {
        if (null != mp && null != listenerHolder) {
            mp.setOnPreparedListener(listenerHolder);
            mp.setOnBufferingUpdateListener(listenerHolder);
            mp.setOnCompletionListener(listenerHolder);
            mp.setOnSeekCompleteListener(listenerHolder);
            mp.setOnVideoSizeChangedListener(listenerHolder);
            mp.setOnErrorListener(listenerHolder);
            mp.setOnInfoListener(listenerHolder);
        } else if (Logger.isDebug()) {
            throw new IllegalStateException("mp or ListenerHolder must not be NULL");
        }
    }

    /**
     * Nulls only the client listeners, and the holder stays attached to the inner player;
     * callbacks already posted to the main thread then find null fields and do nothing.
     */
    private void clearListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
    }

    @Override
    public void sendEvent(String event) {
        postOperation(OP_CODE_SEND_EVENT, event);
    }

    /**
     * Reads synchronously from the inner player and returns null if there is no player yet or it
     * does not report errors.
     */
    @Override
    public Exception getException() {
        if (player instanceof ErrorReporter) {
            return ((ErrorReporter) player).getException();
        }
        return null;
    }

    /**
     * Emits one dummy value observed on the Android main-thread scheduler, so the runnable runs
     * there later rather than on the thread that delivered the player callback; the emitted 1 is
     * ignored.
     */
    private void postToMainThread(final Runnable runnable) {
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (null != runnable) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Queues opCode with data as the message object, and messages run in send order on the worker
     * thread. If the handler is missing the call is dropped silently, unless debug is on, in which
     * case it throws.
     */
    private void postOperation(int opCode, Object data) {
        if (null != handler) {
            handler.obtainMessage(opCode, data).sendToTarget();
        } else if (Logger.isDebug()) {
            throw new IllegalStateException("OpHandler must not be NULL");
        }
    }

    /**
     * -1 means there is no player yet.
     */
    @Override
    public int getBufferingType() {
        return null != player ? player.getBufferingType() : -1;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        postOperation(OP_CODE_SET_DISPLAY, sh);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    /**
     * Only posting happens here, so none of the declared exceptions come from this call; a failure
     * in the inner player's setDataSource is caught and logged in handleMsg.
     */
    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        postOperation(OP_CODE_SET_DATA_SOURCE_PATH, path);
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {

    }

    @Override
    public String getDataSource() {
        return null;
    }

    /**
     * Completion arrives through onPrepared, which the holder forwards to the main thread.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        postOperation(OP_CODE_PREPARE_ASYNC, null);
    }

    @Override
    public void start() throws IllegalStateException {
        postOperation(OP_CODE_START, null);
    }

    @Override
    public void stop() throws IllegalStateException {
        postOperation(OP_CODE_STOP, null);
    }

    @Override
    public void pause() throws IllegalStateException {
        postOperation(OP_CODE_PAUSE, null);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        postOperation(OP_CODE_SET_SCREEN_ON_WHILE_PLAYING, screenOn);
    }

    /**
     * Dimension and position getters are read directly on the calling thread, not queued, and
     * return 0 until the player exists.
     */
    @Override
    public int getVideoWidth() {
        return null != player ? player.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return null != player ? player.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return null != player && player.isPlaying();
    }

    /**
     * msec is boxed to a Long here, and the seek case unboxes it with a long cast.
     */
    @Override
    public void seekTo(long msec) throws IllegalStateException {
        postOperation(OP_CODE_SEEK_TO, msec);
    }

    @Override
    public long getCurrentPosition() {
        return null != player ? player.getCurrentPosition() : 0l;
    }

    @Override
    public long getDuration() {
        return null != player ? player.getDuration() : 0l;
    }

    /**
     * Clears listeners, then removes every pending message so queued operations never run, and
     * posts release as the only remaining message. Exceptions from the handler are swallowed, so
     * release does not throw. Operations posted after the release case has run are not processed
     * because its looper has quit.
     */
    @Override
    public void release() {
        clearListeners();
        if (null != handler) {
            try {
                handler.removeCallbacksAndMessages(null);
                postOperation(OP_CODE_RELEASE, null);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void reset() {
        postOperation(OP_CODE_RESET, null);
    }

    /**
     * Both channel volumes travel as one Pair because a message carries a single object; the
     * volume case checks the type before unpacking.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        postOperation(OP_CODE_SET_VOLUME, new Pair<>(leftVolume, rightVolume));
    }

    @Override
    public void setWakeMode(Context context, int mode) {

    }

    /**
     * The mute case applies only a Boolean payload, and autoboxing here always supplies one.
     */
    @Override
    public void setMute(boolean isMute) {
        postOperation(OP_CODE_SET_MUTE, isMute);
    }

    @Override
    public int getAudioSessionId() {
        return null != player ? player.getAudioSessionId() : 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null != player ? player.getMediaInfo() : null;
    }

    @Override
    public void setLogEnabled(boolean enable) {
        postOperation(OP_CODE_SET_LOG_ENABLED, enable);
    }

    @Override
    public boolean isPlayable() {
        return null != player && player.isPlayable();
    }

    /**
     * Listener setters take effect immediately, without queuing, because the holder reads these
     * fields on the main thread at dispatch time.
     */
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        postOperation(OP_CODE_SET_AUDIO_STREAM_TYPE, streamtype);
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        postOperation(OP_CODE_SET_KEEP_IN_BACKGROUD, keepInBackground);
    }

    @Override
    public int getVideoSarNum() {
        return null != player ? player.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return null != player ? player.getVideoSarDen() : 0;
    }

    @Override
    public void setLooping(boolean looping) {
        postOperation(OP_CODE_SET_LOOPING, looping);
    }

    @Override
    public boolean isLooping() {
        return null != player && player.isLooping();
    }

    @Override
    public void setTag(String tag) {
        // Empty tags are ignored. Before the player exists the tag is kept and also queued, so it
        // is applied on the player thread once the create message has run.
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (null == player) {
            this.tag = tag;
            postOperation(OP_CODE_SET_TAG, tag);
        } else {
            // Once the player exists, the tag is applied directly on the calling thread rather
            // than queued.
            player.setTag(tag);
        }
    }

    /**
     * Always an empty array, whatever tracks the inner player holds.
     */
    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public void setSurface(Surface surface) {
        postOperation(OP_CODE_SET_SURFACE, surface);
    }

    /**
     * Runs on the worker thread for each queued operation. Every case except create and send-event
     * skips silently when the player is null. Any Exception from a case, such as a state error in
     * the player or a payload of the wrong type, is caught and logged only in debug builds, so the
     * caller never learns of the failure.
     */
    @Override
    public void handleMsg(Message msg) {
        try {
            Logger.debug("MediaPlayerAsyncWrapper", "handle op code " + msg.what);
            switch (msg.what) {
                case OP_CODE_CREATE:
                    // The constructor always posts an Integer, so this SYS_MEDIA_PLAYER default
                    // applies only to a message with some other payload.
                    int playerType = PlayerManager.SYS_MEDIA_PLAYER;
                    if (msg.obj instanceof Integer) {
                        playerType = (int) msg.obj;
                    }
                    try {
                        // Only the player is kept from the spec; its type is discarded.
                        player = createPlayer(playerType).player;
                    } catch (UnsatisfiedLinkError e) {
                        // native library could not be loaded, fall back to type 0
                        player = createPlayer(0).player;
                    }
                    // Applies a tag saved before creation; the SET_TAG message queued by setTag
                    // then applies it again afterwards.
                    player.setTag(tag);
                    // Listeners are attached here, before any later queued prepare or start can
                    // run, so no callback from those is missed.
                    attachListeners(player);
                    break;
                case OP_CODE_SET_DISPLAY:
                    if (null != player) {
                        player.setDisplay((SurfaceHolder) msg.obj);
                    }
                    break;
                case OP_CODE_SET_SURFACE:
                    if (null != player) {
                        player.setSurface((Surface) msg.obj);
                    }
                    break;
                case OP_CODE_SET_DATA_SOURCE_PATH:
                    if (null != player) {
                        player.setDataSource((String) msg.obj);
                    }
                    break;
                case OP_CODE_PREPARE_ASYNC:
                    if (null != player) {
                        player.prepareAsync();
                    }
                    break;
                case OP_CODE_START:
                    if (null != player) {
                        player.start();
                    }
                    break;
                case OP_CODE_STOP:
                    if (null != player) {
                        player.stop();
                    }
                    break;
                case OP_CODE_RESET:
                    if (null != player) {
                        player.reset();
                    }
                    break;
                case OP_CODE_PAUSE:
                    if (null != player) {
                        player.pause();
                    }
                    break;
                case OP_CODE_SET_SCREEN_ON_WHILE_PLAYING:
                    if (null != player) {
                        player.setScreenOnWhilePlaying((boolean) msg.obj);
                    }
                    break;
                case OP_CODE_SEEK_TO:
                    if (null != player) {
                        // Unboxes the Long posted by seekTo.
                        player.seekTo((long) msg.obj);
                    }
                    break;
                case OP_CODE_SET_VOLUME:
                    if (null != player && msg.obj instanceof Pair) {
                        Pair<Float, Float> volume = (Pair<Float, Float>) msg.obj;
                        player.setVolume(volume.first, volume.second);
                    }
                    break;
                case OP_CODE_SET_MUTE:
                    if (null != player && msg.obj instanceof Boolean) {
                        player.setMute((boolean) msg.obj);
                    }
                    break;
                case OP_CODE_RELEASE:
                    Logger.debug("MediaPlayerAsyncWrapper", "OP_CODE_RELEASE");
                    // Releases the player, then quits the looper so no further messages are
                    // handled, then interrupts the thread; failures in quitting or interrupting
                    // are ignored.
                    if (null != player) {
                        player.release();
                    }

                    if (handler != null && handler.getLooper() != null) {
                        try {
                            handler.getLooper().quit();
                        } catch (Exception ignore) {
                        }
                    }

                    if (null != handlerThread) {
                        Thread ht = handlerThread;
                        handlerThread = null;
                        try {
                            ht.interrupt();
                        } catch (Throwable unused) {
                            Logger.debug("MediaPlayerAsyncWrapper", "Handler Thread interrupted");
                        }
                    }
                    break;
                case OP_CODE_SET_LOG_ENABLED:
                    if (player != null) {
                        player.setLogEnabled((boolean) msg.obj);
                    }
                    break;
                case OP_CODE_SET_AUDIO_STREAM_TYPE:
                    if (player != null) {
                        player.setAudioStreamType((int) msg.obj);
                    }
                    break;
                case OP_CODE_SET_KEEP_IN_BACKGROUD:
                    if (player != null) {
                        player.setKeepInBackground((boolean) msg.obj);
                    }
                    break;
                case OP_CODE_SET_LOOPING:
                    if (player != null) {
                        player.setLooping((boolean) msg.obj);
                    }
                    break;
                case OP_CODE_SEND_EVENT:
                    // Events go only to players that also implement PlayerSource; the instanceof
                    // check also covers a null player.
                    if (player instanceof PlayerSource) {
                        ((PlayerSource) player).sendEvent((String) msg.obj);
                    }
                    break;
                case OP_CODE_SET_TAG:
                    if (player != null) {
                        player.setTag((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into text instead of passing null to
            // the logger.
            if (Logger.isDebug()) {
                Logger.e("MediaPlayerAsyncWrapper", String.valueOf(e.getMessage()));
            }
        }
    }

    //============ listeners ===============
    private class ListenerHolder
            implements IMediaPlayer.OnBufferingUpdateListener
            , IMediaPlayer.OnCompletionListener
            , IMediaPlayer.OnErrorListener
            , IMediaPlayer.OnInfoListener
            , IMediaPlayer.OnPreparedListener
            , IMediaPlayer.OnSeekCompleteListener
            , IMediaPlayer.OnVideoSizeChangedListener {
        /**
         * Each callback captures its arguments as finals, re-posts to the main thread, and looks
         * up the client listener only when the runnable runs, so a listener replaced or cleared in
         * between sees the change.
         */
        @Override
        public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != bufferingUpdateListener) {
                        bufferingUpdateListener.onBufferingUpdate(mp, percent);
                    }
                }
            });
        }

        @Override
        public void onCompletion(final IMediaPlayer mp) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != completionListener) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
        }

        /**
         * Returns false at once because the client listener runs later on the main thread, and its
         * return value is discarded.
         */
        @Override
        public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != errorListener) {
                        errorListener.onError(mp, what, extra);
                    }
                }
            });
            return false;
        }

        /**
         * As with onError, the result is decided before the client listener runs, so it is always
         * false.
         */
        @Override
        public boolean onInfo(final IMediaPlayer mp, final int what, final int extra) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != infoListener) {
                        infoListener.onInfo(mp, what, extra);
                    }
                }
            });
            return false;
        }

        @Override
        public void onPrepared(final IMediaPlayer mp) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != preparedListener) {
                        preparedListener.onPrepared(mp);
                    }
                }
            });
        }

        @Override
        public void onSeekComplete(final IMediaPlayer mp) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != seekCompleteListener) {
                        seekCompleteListener.onSeekComplete(mp);
                    }
                }
            });
        }

        /**
         * All five values, including both sample-aspect-ratio parts, are captured for the
         * main-thread call.
         */
        @Override
        public void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height,
                                       final int sar_num, final int sar_den) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != videoSizeChangedListener) {
                        videoSizeChangedListener.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                    }
                }
            });
        }
    }
}
