/*
 * Forwards each VideoDetailHost call to a wrapped host, so a subclass overrides only the calls
 * whose behavior it changes and inherits plain pass-through for the rest. A null host given to the
 * constructor is replaced by a NoOpVideoController, so a new instance always starts with a real
 * delegate. The init and reinit calls also keep the activity in a weak reference, which subclasses
 * read through getActivity without keeping the activity alive.
 */
package com.ss.android.application.article.video;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.application.app.core.StatisticEventReporter;
import com.ss.android.application.article.ad.model.ArticleAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.params.EventParams;

import java.lang.ref.WeakReference;

public abstract class DelegatingVideoController implements VideoDetailHost {
    /**
     * Target of every forwarded call; setDelegate replaces it as given, with no fallback like the
     * one in the constructor.
     */
    private VideoDetailHost delegate;
    /**
     * Weak, so holding the controller does not keep a finished activity in memory; it stays null
     * until init or reinit runs.
     */
    private WeakReference<FragmentActivity> activityRef;

    public DelegatingVideoController(VideoDetailHost delegate) {
        this.delegate = delegate;
        if (this.delegate == null) {
            this.delegate = new NoOpVideoController();
        }
    }

    protected VideoDetailHost getDelegate() {
        return delegate;
    }

    protected void setDelegate(VideoDetailHost delegate) {
        this.delegate = delegate;
    }

    /**
     * Gives null before init or reinit has run, or once the activity has been garbage collected.
     */
    protected FragmentActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public void init(FragmentActivity activity, PlaybackParams params){
        // Both init and reinit overwrite the stored activity after forwarding, so getActivity
        // always follows the most recent of these calls.
        delegate.init(activity, params);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void reinit(FragmentActivity activity, PlaybackParams params) {
        delegate.reinit(activity, params);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void setProgressListener(ProgressListener progressListener){
        delegate.setProgressListener(progressListener);
    }

    @Override
    public VideoView2 postProgress() {
        return delegate.postProgress();
    }

    @Override
    public void loadVideo(Article videoArticle, int width, int height, boolean userMute, VideoEventFilter eventFilter) {
        delegate.loadVideo(videoArticle, width, height, userMute, eventFilter);
    }

    @Override
    public void loadAdVideo(ArticleAd articleAd, boolean autoPlay, boolean userMute, int width, int height) {
        delegate.loadAdVideo(articleAd, autoPlay, userMute, width, height);
    }

    @Override
    public void stopVideo() {
        delegate.stopVideo();
    }

    @Override
    public void resetVideo() {
        delegate.resetVideo();
    }

    @Override
    public boolean release(boolean autoPlaying) {
        return delegate.release(autoPlaying);
    }

    @Override
    public void bindArticle(StatisticEventReporter eventActionHelper, Article linkedArticle) {
        delegate.bindArticle(eventActionHelper, linkedArticle);
    }

    @Override
    public boolean isFullscreen() {
        return delegate.isFullscreen();
    }

    @Override
    public boolean isPlaying() {
        return delegate.isPlaying();
    }

    @Override
    public Article getArticle() {
        return delegate.getArticle();
    }

    @Override
    public String getSourceUrl() {
        return delegate.getSourceUrl();
    }

    @Override
    public long getDuration() {
        return delegate.getDuration();
    }

    @Override
    public long getPosition() {
        return delegate.getPosition();
    }

    @Override
    public void onResume(Context context) {
        delegate.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        delegate.onPause(context);
    }

    @Override
    public boolean onBackPressed() {
        return delegate.onBackPressed();
    }

    @Override
    public int getBufferPercent(){
        return delegate.getBufferPercent();
    }

    @Override
    public boolean isStopped() {
        return delegate.isStopped();
    }

    @Override
    public boolean isMuted() {
        return delegate.isMuted();
    }

    @Override
    public boolean isVideoReady() {
        return delegate.isVideoReady();
    }

    @Override
    public void onCompletion2() {
        delegate.onCompletion2();
    }

    @Override
    public void onVideoSizeChanged2(int width, int height) {
        delegate.onVideoSizeChanged2(width, height);
    }

    @Override
    public boolean isHostActivity(Context context) {
        return delegate.isHostActivity(context);
    }

    /**
     * Returns the same object as getDelegate, but it is public, so code outside subclasses can
     * reach the wrapped host.
     */
    public VideoDetailHost getVideoController(){
        return delegate;
    }

    @Override
    public EventParams getEventHelper(){
        // Unlike the other forwarding methods, this one checks the delegate for null and returns
        // null in that case.
        return delegate != null ? delegate.getEventHelper(): null;
    }
}
