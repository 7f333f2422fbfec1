/*
 * Shows a full-screen preview of one picked media item and returns a "deleted" flag to the
 * fragment that launched it. An image is shown as a Glide-loaded picture; a video plays in a
 * TextureVideoView, and each tap toggles between playing and paused. The awaitingFirstFrame flag
 * blocks playback until the first onPrepared has rendered a frame. savedPosition and resumePending
 * carry the playback position across onPause and onResume, and onPrepared finishes a resume that
 * found the player unprepared.
 */
package com.ss.android.article.ugc.postedit

import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.bytedance.common.utility.UIUtils
import com.bytedance.mediachooser.exif.PathUtils
import com.bytedance.mediachooser.video.TextureVideoView
import com.ss.android.application.app.glide.GlideImageLoader
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.base.JobActivity
import com.ss.android.article.ugc.upload.service.IUgcMediaPostLaunchService.MediaItem
import kotlinx.android.synthetic.main.activity_media_preview.*
import java.io.File

class PicturePreviewActivity : JobActivity(), MediaPlayer.OnCompletionListener,
  MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
  TextureVideoView.OnStartedListener, TextureVideoView.OnVideoChangeListener {

  /**
   * Starting from a fragment with startActivityForResult sends the result, including the deleted
   * flag, back to that fragment's onActivityResult under reqCode.
   */
  companion object PicturePreviewLauncher {
    /**
     * This key is used for both the launch intent extra and the saved-state bundle.
     */
    private const val MEDIA_ITEM = "media_item"
    private const val IMAGE_DELETED = "image_deleted"

    fun launch(fragment: Fragment, reqCode: Int, mediaItem: MediaItem) {
      val intent = Intent(fragment.activity, PicturePreviewActivity::class.java)
      intent.putExtra(MEDIA_ITEM, mediaItem)
      fragment.startActivityForResult(intent, reqCode)
    }
  }

  /**
   * Cover image: the thumbnail when one is set, otherwise the media file itself.
   */
  private var previewFile: File? = null
  /**
   * Set by onResume when it has seeked to a restored position but the player is not prepared yet;
   * onPrepared then starts playback and clears it.
   */
  private var resumePending = false
  private var mediaItem: MediaItem? = null
  /**
   * Position captured in onPause; -1 means there is nothing to restore, and onResume consumes it
   * once.
   */
  private var savedPosition = -1
  /**
   * Stays true until the first onPrepared with a prepared view; while true, taps and resume cannot
   * start playback.
   */
  private var awaitingFirstFrame = true
  /**
   * Only ACTION_UP acts, pausing when playing and starting otherwise; every event returns true, so
   * the view consumes the whole gesture.
   */
  private val videoTouchListener = View.OnTouchListener { _, event ->
    when (event!!.action) {
      MotionEvent.ACTION_UP -> {
        if (videoTexture != null && videoTexture!!.isPlaying) {
          stopVideoShowCover()
        } else {
          startPlaybackIfReady()
        }
        return@OnTouchListener true
      }
      else -> return@OnTouchListener true
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    UgcManager.getInstance().serviceInitializer?.initialize(this)
    // The saved bundle takes priority over the launch intent, so a recreated activity keeps the
    // item stored by onSaveInstanceState.
    mediaItem = if (savedInstanceState != null) {
      savedInstanceState.getParcelable<MediaItem>(MEDIA_ITEM)
    } else {
      intent.getParcelableExtra<MediaItem>(MEDIA_ITEM)
    }
    // For example, a null or empty thumbnailPath falls back to filePath.
    previewFile = if (TextUtils.isEmpty(mediaItem?.thumbnailPath)) {
      File(mediaItem?.filePath)
    } else {
      File(mediaItem?.thumbnailPath)
    }

    if (previewFile == null) {
      finish()
    } else {
      setContentView(R.layout.activity_media_preview)
      setupViews()
    }
  }

  override fun onSaveInstanceState(outState: Bundle?) {
    super.onSaveInstanceState(outState)
    if (outState != null) {
      if (previewFile == null) finish() else outState.putParcelable(MEDIA_ITEM, mediaItem)
    }
  }

  override fun onResume() {
    super.onResume()
    videoTexture.resume()
    // Only videos with a stored position get here: seek back, then start now if prepared,
    // otherwise leave resumePending for onPrepared; the cover is hidden either way.
    if (videoTexture != null && savedPosition != -1 && mediaItem?.isVideo == true) {
      videoTexture.seekTo(savedPosition)
      savedPosition = -1
      resumePending = true
      if (videoTexture.isPrepared) {
        startPlaybackIfReady()
        resumePending = false
      }
      UIUtils.setViewVisibility(previewImageView, View.GONE)
    }
  }

  override fun onPause() {
    super.onPause()
    // Saved before pausing so onResume can seek back to it.
    savedPosition = videoTexture.currentPosition
    videoTexture.pause()
  }

  private fun setupViews() {
    actionBarBackView.setOnClickListener {
      finish()
    }
    actionBarDeleteView.setOnClickListener { showDeleteDialog() }
    // For a video, this activity is wired as the player's listeners and tap handler; for an image,
    // the player and play button are hidden.
    if (mediaItem != null && mediaItem!!.isVideo) {
      if (PathUtils.isValidPath(mediaItem?.filePath)) {
        videoTexture.setVideoPath(mediaItem?.filePath)
      }
      videoTexture.requestFocus()
      // Hardware volume keys adjust media volume while this screen is in front.
      volumeControlStream = AudioManager.STREAM_MUSIC
      UIUtils.setViewVisibility(playBtn, View.VISIBLE)
      UIUtils.setViewVisibility(videoTexture, View.VISIBLE)
      videoTexture.setOnStartedListener(this)
      videoTexture.setOnVideoChangeListener(this)
      videoTexture.setOnPreparedListener(this)
      videoTexture.setOnCompletionListener(this)
      videoTexture.setOnErrorListener(this)
      videoTexture.setOnTouchListener(videoTouchListener)
    } else {
      UIUtils.setViewVisibility(playBtn, View.GONE)
      UIUtils.setViewVisibility(videoTexture, View.GONE)
      UIUtils.setViewVisibility(previewImageView, View.VISIBLE)
    }
    // The cover also loads for videos and stays visible until the warm-up or playback hides it.
    if (previewFile != null) {
      GlideImageLoader.loadImage(this, previewFile!!, previewImageView)
    } else {
      finish()
    }
  }

  private fun showDeleteDialog() {
    AlertDialog.Builder(this)
      .setTitle(R.string.delete_picture_dialog_title)
      .setPositiveButton(R.string.delete) { _, _ -> finishWithDeleted() }
      .setNegativeButton(R.string.cancel, null)
      .show()
  }

  /**
   * Only the flag is sent, so the caller must know which item it opened the preview for.
   */
  private fun finishWithDeleted() {
    val data = Intent()
    data.putExtra(IMAGE_DELETED, true)
    setResult(RESULT_OK, data)
    finish()
  }

  /**
   * Pauses and overlays the player's current frame as the cover, so the paused screen shows the
   * same picture.
   */
  private fun stopVideoShowCover() {
    if (videoTexture != null) {
      videoTexture.pause()
      videoTexture.keepScreenOn = false
      UIUtils.setViewVisibility(playBtn, View.VISIBLE)
      previewImageView.setImageBitmap(videoTexture.currentBitmap)
      UIUtils.setViewVisibility(previewImageView, View.VISIBLE)
    }
  }

  /**
   * Does nothing before the first prepare or while the player reports playing.
   */
  private fun startPlaybackIfReady() {
    if (awaitingFirstFrame) return
    if (videoTexture != null && !videoTexture.isPlaying) {
      UIUtils.setViewVisibility(previewImageView, View.GONE)
      videoTexture.keepScreenOn = true
      videoTexture.start()
      UIUtils.setViewVisibility(playBtn, View.GONE)
    }
  }

  override fun onVideoStarted(mp: MediaPlayer?) {
  }

  override fun onPrepared(mp: MediaPlayer?) {
    // The warm-up runs only once; after it, the delayed block pauses 100 ms later, rewinds to 0
    // and restores full volume. The startPlaybackIfReady call that follows acts only if the player
    // does not report playing.
    if (awaitingFirstFrame) {
      if (videoTexture.isPrepared) {
        awaitingFirstFrame = false
        // Briefly play muted so the first frame gets rendered, then rewind and restore the volume
        videoTexture.keepScreenOn = true
        videoTexture.start()
        videoTexture.setVolume(0f, 0f)
        videoTexture.postDelayed({
          videoTexture.pause()
          videoTexture.keepScreenOn = false
          videoTexture.seekTo(0)
          videoTexture.setVolume(1f, 1f)
          UIUtils.setViewVisibility(previewImageView, View.GONE)
        }, 100)
        startPlaybackIfReady()
      }
    }
    // Finishes a resume that found the player unprepared.
    if (videoTexture.isPrepared && resumePending) {
      resumePending = false
      startPlaybackIfReady()
    }
  }


  /**
   * Returning false reports the error as not handled here.
   */
  override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
    return false
  }

  override fun onVideoChanged(width: Int, height: Int) {
  }

  /**
   * When playback ends, the last frame becomes the cover and the play button returns.
   */
  override fun onCompletion(mp: MediaPlayer?) {
    if (videoTexture != null) {
      stopVideoShowCover()
    }
  }
}
