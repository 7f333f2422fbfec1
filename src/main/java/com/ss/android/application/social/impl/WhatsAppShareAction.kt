/*
 * Shares content to WhatsApp as text, as a downloaded video or GIF file, or as a watermarked
 * image. share() picks the path from settings and the summary. It either shows a chooser dialog
 * whose callbacks lead to shareAsText or shareVideoFile, or it picks one of them directly.
 * shareVideoFile resolves a download URL, either from the summary or via FeedApi, reuses a cached
 * file when one exists, and otherwise starts a download through VideoService, whose progress and
 * failure arrive as EventBus events handled on the main thread. shareWithImage is separate: it
 * renders a watermarked bitmap, saves it as a JPEG and returns the intent through a ShareDelegate.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.widget.Toast
import com.ss.android.R
import com.ss.android.application.app.cache.ImageSaver
import com.ss.android.application.article.feed.FeedApi
import com.ss.android.application.article.share.ShareHandler
import com.ss.android.application.article.share.ShareProgressDialog
import com.ss.android.application.article.share.action.ShareAction
import com.ss.android.application.article.share.action.ShareDelegate
import com.ss.android.application.article.share.base.BaseShareDialog
import com.ss.android.application.article.share.base.ShareSettings
import com.ss.android.application.article.share.ShareVideoChooseDialog.ShareVideoChooseDialogBuilder
import com.ss.android.application.article.share.ShareVideoChooseDialog.ShareVideoChooseListener
import com.ss.android.application.article.share.video.VideoShareFiles
import com.ss.android.application.article.video.VideoDownloadHelper
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.application.article.video.VideoService
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import com.ss.android.share.ShareListener
import com.ss.android.uilib.base.sActivityScope
import com.ss.android.uilib.base.saveBitmap
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.watermark.ShareWatermark
import com.ss.android.uilib.watermark.model.ShareContentData
import com.ss.android.uilib.watermark.model.ShareHeaderData
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.videoCore.VideoCoreModel
import com.ss.android.videoCore.event.DownloadExceptionEvent
import com.ss.android.videoCore.event.DownloadProgressEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * One instance holds the state of one share at a time. A new share() overwrites the key, intent,
 * helper and flags, so events for an earlier download are ignored once videoDownloadKey has
 * changed.
 */
class WhatsAppShareAction : ShareAction {

    /**
     * The connection holds a strong reference back to this action so onServiceConnected can set
     * videoService and start the download with the field values current at connect time.
     */
    private val serviceConnection = ShareServiceConnection(this)

    /**
     * Cache file name derived from videoId. It is both the key passed to VideoService and the
     * filter the event handlers compare against, so events for other downloads are dropped. It
     * stays empty until share() runs.
     */
    private var videoDownloadKey: String = ""
    /**
     * Held weakly so later callbacks, such as the event handlers, do not keep a finished activity
     * alive. They finish the activity only if it is still reachable.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * lateinit, so the event handlers and the service path must only run after share() or
     * shareWithImage() has assigned it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shareIntent: Intent

    /**
     * Together with shareStarted, this decides whether dismissing the progress dialog counts as a
     * user cancel. It is set to true on full progress or on a download error so that those
     * dismissals are not reported as cancels.
     */
    private var downloadFinished = false
    private var shareStarted = false

    /**
     * Null until the service connection delivers a VideoDownloadService.Binder. Once it is set,
     * later downloads call it directly instead of binding again.
     */
    private var videoService: VideoService? = null
    private var videoId: String = ""
    private var videoDownloadUrl: String = ""
    private lateinit var shareHelper: ShareHandler
    /**
     * Weak so the dialog can be collected with its activity. When it has been collected,
     * getProgressDialog returns null and progress events do nothing.
     */
    private var progressDialogRef: WeakReference<ShareProgressDialog>? = null
    private fun getProgressDialog(): ShareProgressDialog? = progressDialogRef?.get()

    /**
     * A null argument is ignored, so the earlier reference stays in place.
     */
    private fun setDownloadProgressDialog(progressDialog: ShareProgressDialog?) {
        if (progressDialog != null) {
            this.progressDialogRef = WeakReference(progressDialog)
        }
    }

    /**
     * Nothing here changes it, so getWatermarkType returns 0 and both watermark calls receive
     * textType 0.
     */
    private var watermarkType = 0

    fun getWatermarkType() = watermarkType

    /**
     * Needs the share_video_direct setting on and a video summary. A null summary yields false.
     */
    override fun canShareVideoDirectly(summary: IShareSummary?): Boolean {
        return ShareSettings.getInstance().directGuide.getValue().share_video_direct && summary?.isVideo() ?: false
    }

    override fun isDirectShareEnabled(): Boolean {
        return ShareSettings.getInstance().directGuide.getValue().share_with_direct_way
    }

    override fun share(intent: Intent?, summary: IShareSummary?, activity: Activity?, isDirect: Boolean, listener: ShareListener?, shareHelper: ShareHandler?) {

        // Any missing argument or a finishing activity ends the call silently, without notifying
        // the listener.
        if (intent == null || summary == null || activity == null || activity.isFinishing || listener == null || shareHelper == null) {
            return
        }
        // Reset for each share. downloadFinished is false so that a later dismissal of the
        // progress dialog counts as a cancel until the download completes.
        shareStarted = true
        downloadFinished = false

        shareIntent = intent
        videoId = summary.getVideoId() ?: ""

        videoDownloadKey = VideoShareFiles.getVideoFileName(videoId)

        this.shareHelper = shareHelper

        activityRef = WeakReference(activity)
        val shareDialogWhatsapp = ShareSettings.getInstance().videoShareDialogWhatsapp

        // With the WhatsApp dialog setting off, the user chooses link or video in a dialog. With
        // it on, the choice is made from the summary.
        if (!shareDialogWhatsapp.getBooleanValue()) {
            val chooseListener = object : ShareVideoChooseListener {
                // Records that a choice was made so the dismissal that follows a choice is not
                // reported as a cancel. Only dismissing without choosing sets share type 2,
                // reports a cancel and finishes the activity.
                private var handled = false
                override fun onLinkShare() {
                    handled = true
                    shareAsText(intent, summary, listener, shareHelper)
                }

                // The hd flag is not used. The GIF flag comes from the summary instead.
                override fun onVideoShare(hd: Boolean) {
                    handled = true
                    shareVideoFile(summary, activity, summary.isGif(), listener, shareHelper)
                }

                override fun onDismiss() {
                    if (!handled) {
                        summary.setShareType(2)
                        listener.onShareCancel(summary)
                        activity.finish()
                    }
                }

            }
            val dialog = ShareVideoChooseDialogBuilder()
                    .setTheme(com.ss.android.article.pagenewark.R.style.share_video_choose_dialog_theme)
                    .setContext(activity)
                    .setListener(chooseListener)
                    .createDialog()

            // When shareHelper does not consider the summary shareable, the dialog is skipped and
            // the video path is taken as if the user had chosen it.
            if (shareHelper.isShareable(summary)) {
                try {
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                chooseListener.onVideoShare(true)
            }
        } else {
            // GIFs always go as files, and videos only when direct video sharing is allowed.
            // Everything else goes as text; for example, a non-GIF video with share_video_direct
            // off is shared as text.
            when {
                summary.isGif() -> shareVideoFile(summary, activity, true, listener, shareHelper)
                canShareVideoDirectly(summary) -> shareVideoFile(summary, activity, false, listener, shareHelper)
                else -> shareAsText(intent, summary, listener, shareHelper)
            }
        }
    }

    private fun shareAsText(intent: Intent, summary: IShareSummary, listener: ShareListener, shareHelper: ShareHandler) {
        summary.setShareType(1)
        listener.onShareStart(summary)
        intent.type = "text/*"
        shareHelper.onPrepareIntent(intent)
    }

    private fun shareVideoFile(summary: IShareSummary, activity: Activity, isGif: Boolean, listener: ShareListener, shareHelper: ShareHandler) {

        listener.onShareStart(summary)
        summary.setShareType(0)
        val dialogTextId = if (isGif) R.string.share_downloading_gif_dialog else R.string.share_downloading_video_dialog

        // Dismissing the download dialog before downloadFinished is set counts as a user cancel:
        // the listener gets onShareCancel and the activity closes.
        val downloadDismissListener = object : BaseShareDialog.DialogListener {
            override fun onDismiss() {
                if (shareStarted && !downloadFinished) {
                    listener.onShareCancel(summary)
                    activity.finish()
                    setDownloadProgressDialog(null)
                }
            }
        }

        val downloadProgressDialog = ShareProgressDialog.Builder()
                .also { it.setTitle(activity.getString(dialogTextId)) }
                .also { it.setContext(activity) }
                .setTheme(com.ss.android.article.pagenewark.R.style.share_video_choose_dialog_theme)
                .setListener(downloadDismissListener)
                .build()

        setDownloadProgressDialog(downloadProgressDialog)

        // Runs on the main thread in the activity's scope. The URL fetch suspends on await, so the
        // UI thread is not blocked while FeedApi runs on the network dispatcher.
        GlobalScope.launch(activity.sActivityScope().plus(Dispatchers.Main)) {
            var url = summary.getVideoDownloadUrl()
            if (StringUtils.isEmpty(url)) {
                // Fallback that asks the server for a link using the logo name from settings.
                // fetchVideoDownloadUrl yields null if either value is empty or the request
                // throws.
                url = fetchVideoDownloadUrl(summary.getVideoId(), ShareSettings.getInstance().directGuide.getValue()?.share_video_direct_logo_name).await()
            }

            // If the URL is still empty after the fallback, the share reports
            // NO_VIDEO_SHARE_DOWNLOAD_URL, shows a toast and closes the activity.
            if (StringUtils.isEmpty(url)) {
                listener.onShareError(
                        summary, ShareException(
                        summary.getShareType(),
                        ShareException.NO_VIDEO_SHARE_DOWNLOAD_URL,
                        "don't have share video download url"
                )
                )
                ToastUtils.showResText(R.string.share_failed, Toast.LENGTH_LONG)
                activity.finish()
                return@launch
            }

            this@WhatsAppShareAction.videoDownloadUrl = url ?: ""

            // An already downloaded file is shared right away
            if (VideoShareFiles.videoFileExists(videoDownloadKey, activity)) {
                // If the file exists but no URI can be built, the code falls through and downloads
                // the file again.
                val uri = VideoShareFiles.getVideoUri(videoDownloadKey)
                if (uri != null)  {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareHelper.onPrepareIntent(shareIntent)
                    return@launch
                }
            }

            // When offline, or when the progress dialog cannot be shown, the share falls back to
            // text instead of downloading.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                try {
                    downloadProgressDialog.show()
                } catch (e: Exception) {
                    shareAsText(shareIntent, summary, listener, shareHelper)
                    return@launch
                }
                shareViaDownloadService(activity, summary)
            } else {
                shareAsText(shareIntent, summary, listener, shareHelper)
            }
        }

    }

    /**
     * The first call binds the service through VideoDownloadHelper, and the connection callback
     * then starts the download. Later calls reuse the bound service. Both paths use the key and
     * URL set by shareVideoFile.
     */
    private fun shareViaDownloadService(activity: Activity, summary: IShareSummary) {

        shareStarted = true
        if (videoService == null) {
            VideoDownloadHelper.checkNetworkAndDownload(activity, serviceConnection)
        } else {
            videoService?.startVideoDownload(videoDownloadKey, videoDownloadUrl, VideoCoreModel.Position.WhatsAppShare, shareHelper.statsParams)
        }
    }

    /**
     * Returns a Deferred for the caller to await. The result is null for empty inputs and for any
     * exception thrown by the request.
     */
    private fun fetchVideoDownloadUrl(videoId: String?, logoName: String?) = GlobalScope.async(ThreadPools.getNetworkDispatcher()) {
        if (!StringUtils.isEmpty(videoId) && (!StringUtils.isEmpty(logoName))) {
            try {
                FeedApi.getInstance().getShareVideoDownloadLink(videoId, logoName)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onDownloadUpdateProgressEvent(downloadProgressEvent: DownloadProgressEvent) {
        // Compares the event key with the current cache file name and ignores progress for other
        // downloads.
        if (!StringUtils.equal(downloadProgressEvent.getKey(), videoDownloadKey)) {
            return
        }

        // Progress and completion are handled only while the dialog reference is still live. If
        // the dialog is gone, a finished download is not shared.
        getProgressDialog()?.also { dialog ->
            dialog.setProgress(downloadProgressEvent.getProgress())
            dialog.setMax(downloadProgressEvent.getTotal())

            // Completion is detected when progress equals total, for example 5000000 of 5000000.
            // The flag is set before dismiss so that, if dismissing invokes the dialog listener,
            // no cancel is reported.
            if (downloadProgressEvent.getProgress() == downloadProgressEvent.getTotal()) {
                downloadFinished = true
                dialog.dismiss()

                // The finished file is attached as EXTRA_STREAM. If no URI is available, the share
                // fails with a toast and the activity closes.
                VideoShareFiles.getVideoUri(videoDownloadKey)?.also { uri ->
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                    shareHelper.onPrepareIntent(shareIntent)
                } ?: run {
                    ToastUtils.showResText(R.string.share_failed, Toast.LENGTH_LONG)
                    activityRef?.get()?.finish()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onDownloadExceptionEvent(downloadExceptionEvent: DownloadExceptionEvent) {
        if (!StringUtils.equal(downloadExceptionEvent.getKey(), videoDownloadKey)) {
            return
        }
        // Errors are handled only for this key and only for downloads started at the WhatsAppShare
        // position.
        if (downloadExceptionEvent.getPosition() != VideoCoreModel.Position.WhatsAppShare) {
            return
        }

        // Set before dismiss so the dismiss listener does not also report a cancel.
        downloadFinished = true
        getProgressDialog()?.dismiss()
        ToastUtils.showResText(R.string.share_failed, Toast.LENGTH_LONG)
        activityRef?.get()?.finish()
    }

    // 1 registers for download events, 2 unregisters
    override fun updateEventSubscription(state: Int) {
        when (state) {
            1 -> if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            2 -> if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    /**
     * Watermarking requires the setting to be on. A null summary counts as needing a watermark,
     * and template type 1 never does.
     */
    override fun needWatermark(iShareSummary: IShareSummary?): Boolean {
        val needWatermark = ShareSettings.getInstance().whatsappSuffix.getValue().share_whatsapp_watermark_enable
        return needWatermark && (iShareSummary == null || iShareSummary.getTemplateType() != 1)
    }


    /**
     * Overwrites the shareIntent field that the video path also uses. Each exit reports through
     * callBack.onResult: false when the activity is finishing, when the progress dialog cannot be
     * shown, or when no bitmap is produced.
     */
    override fun shareWithImage(callBack: ShareDelegate, shareIntent: Intent, shareUrl: String, activity: Activity, shareSummary: IShareSummary) {
        this.shareIntent = shareIntent

        if (activity.isFinishing) {
            callBack.onResult(false, shareIntent)
            return
        }
        val progressDialog = try {
            ProgressDialog(activity).also {
                it.show()
            }
        } catch (e: Exception) {
            callBack.onResult(false, shareIntent)
            return
        }

        // Rendering and saving run on the background dispatcher.
        GlobalScope.launch(ThreadPools.getBackgroundDispatcher()) {
            // A template type other than 1 uses the header layout built from the source path,
            // header and content. Type 1 uses the banner layout built from the image path. A
            // non-zero banner type adds the banner drawable as an overlay; otherwise 0 is passed.
            val deferredBitmap = if (shareSummary.getTemplateType() != 1) {
                ShareWatermark.watermarkWithHeader(
                        activity,
                        sourcePath = shareSummary.getSourcePath() ?: "",
                        shareHeaderData = ShareHeaderData(
                                icon = shareSummary.getIconUrl() ?: "",
                                title = shareSummary.getTitle() ?: "",
                                textType = getWatermarkType(),
                                tagText = activity.getString(R.string.app_name),
                                type = shareSummary.getAuthorInfo()
                        ),
                        shareContentData = ShareContentData(
                                shareSummary.getContent(),
                                shareSummary.getRichSpan()
                        ),
                        overLayResId = if (shareSummary.getBannerType() != 0) com.ss.android.article.buzz.base.R.drawable.buzz_share_banner else 0
                )
            } else {
                ShareWatermark.watermarkWithBanner(
                        activity,
                        iconUrl = shareSummary.getIconUrl() ?: "",
                        title = shareSummary.getTitle() ?: "",
                        imagePath = shareSummary.getImagePath(),
                        bottomText = shareSummary.getBottomText() ?: "",
                        textType = getWatermarkType(),
                        topText = activity.getString(R.string.app_name),
                        type = shareSummary.getAuthorInfo()
                )
            }
            val bitmap = deferredBitmap.await()

            if (bitmap == null) {
                callBack.onResult(false, shareIntent)
                try {
                    progressDialog.dismiss()
                } catch (ex: Exception) {
                    Logger.log("buzz", "progressDialog dismiss fail $ex")
                }
                return@launch
            }

            val savePath = ImageSaver.getPicturesPath(activity, true)

            // A random UUID name keeps each rendered image from overwriting an earlier one in the
            // pictures directory.
            val shareFileName: String = UUID.randomUUID().toString()
            val targetFileName = "$shareFileName.jpeg"

            val outputFile = File(savePath, targetFileName)
            val deferredSuc = saveBitmap(bitmap, outputFile)

            val result = deferredSuc.await()
            progressDialog.dismiss()

            // The URI is attached and passed on even when result is false. The boolean tells the
            // caller whether saving succeeded.
            val outputUri = AppFileProvider.getUriForFile(activity, outputFile)
            shareIntent.putExtra(Intent.EXTRA_STREAM, outputUri)

            callBack.onResult(result, shareIntent)
        }


    }

    /**
     * Nested rather than inner, so it receives the action explicitly. It reads the action's
     * private fields at connect time, so the download uses whatever key and URL are current then.
     */
    class ShareServiceConnection(val action: WhatsAppShareAction) : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            if (service is VideoDownloadService.Binder) {
                action.videoService = service.getService()
            }
            // Runs even if the binder is not a VideoDownloadService.Binder. In that case
            // videoService keeps its earlier value, and the download starts only if a service was
            // set before.
            action.videoService?.startVideoDownload(action.videoDownloadKey, action.videoDownloadUrl, VideoCoreModel.Position.WhatsAppShare, action.shareHelper.statsParams)
        }

        /**
         * Disconnection does nothing, so videoService keeps its last reference.
         */
        override fun onServiceDisconnected(p0: ComponentName?) = Unit
    }
}
