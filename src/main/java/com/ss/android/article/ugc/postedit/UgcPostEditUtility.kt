/*
 * Publishes a local video as a post and builds the event fields that go with it. postVideo shows a
 * progress dialog that cannot be cancelled and takes the frame at time 0 as the cover. It writes
 * that frame as a JPEG into a cache temp file on the IO dispatcher, then queues a VideoUgcItemInfo
 * with the upload manager and opens the upload page. Event extras come from addCommonParams, which
 * delegates to addBaseFields. If the cover cannot be read or saved, the dialog is dismissed and
 * nothing is uploaded.
 */
package com.ss.android.article.ugc.postedit

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.UgcType
import com.ss.android.article.ugc.bean.MentionRichContent
import com.ss.android.article.ugc.upload.UgcPermissionControl
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.buzz.BuzzTopic
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

internal fun addCommonParams(json: JSONObject?, permissionControl: UgcPermissionControl?, type: UgcType): JSONObject = addBaseFields(json, permissionControl, type)

internal fun postVideo(
    activity: Activity,
    job: CoroutineContext,
    mediaFile: File,
    title: String,
    topics: List<BuzzTopic>,
    ugcType: UgcType,
    mentionContents: List<MentionRichContent>,
    eventExtras: JSONObject?,
    permissionControl: UgcPermissionControl?) {

    // The application context, not the activity, is used for the cache directory and for starting
    // the upload.
    val appContext = activity.applicationContext ?: return
    // Only a weak reference is kept, so the running coroutine does not keep a closed page alive.
    val activityRef = WeakReference<Activity>(activity)
    val dlg = ProgressDialog(activity).apply {
        setMessage(activity.getString(R.string.publishing))
        setCancelable(false)
    }

    dlg.show()

    // Runs on the main thread within the caller's context, so cancelling that job also stops the
    // publish.
    GlobalScope.launch(job + Dispatchers.Main) {
        // Take the first frame of the video as its cover
        val retriever = MediaMetadataRetriever()
        // A RuntimeException from an unreadable file becomes a null bitmap. Errors from release
        // are swallowed so they cannot hide the result.
        val bitmap = try {
            retriever.setDataSource(mediaFile.path)
            retriever.getFrameAtTime(0)
        } catch (e: RuntimeException) {
            null
        } finally {
            try {
                retriever.release()
            } catch (e: RuntimeException) {
            }
        }

        if (bitmap == null) {
            dlg.dismiss()
            return@launch
        }

        val coverFile = File.createTempFile("cover", "tmp", appContext.cacheDir)
        val result = try {
            // compress returns false when encoding fails, and an IOException is also mapped to
            // false. Both cases stop the publish.
            withContext(ThreadPools.ioDispatcher()) { FileOutputStream(coverFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } }
        } catch (e: IOException) {
            false
        }
        if (!result) {
            dlg.dismiss()
            return@launch
        }

        val extras = addCommonParams(eventExtras, permissionControl, ugcType).apply {
            // mediaFile.length() is 0 if the file no longer exists.
            put("file_size", mediaFile.length())
        }

        // The width and height come from the cover frame, and topics are reduced to their ids.
        val item = VideoUgcItemInfo(title,
                                    mentionContents,
                                    mediaFile.path,
                                    bitmap.width,
                                    bitmap.height,
                                    0L,
                                    coverFile.path,
                                    topics.map { bt -> bt.id }.toLongArray(),
                                    permissionControl,
                                    extras)

        try {
            UgcManager.getInstance().uploadManager.run {
                addItem(item)
                start(appContext)

                // If the activity has already been collected, the upload still starts but no page
                // is opened.
                activityRef.get()?.let {
                    UgcManager.getInstance().uploadNavigator.openUploadPage(ugcType, it)
                    it.finish()
                }
            }
        } catch (e: java.lang.Exception) {
            // The failure is only logged, and the dialog is still dismissed below.
            e.printStackTrace()
            android.util.Log.e("", "", e)
        }

        dlg.dismiss()
    }.invokeOnCompletion {
        // A destroyed page has already had its windows removed, and dismissing then would throw.
        if (activityRef.get()?.isDestroyed == false) dlg.dismiss()
    }
}

/**
 * A non-null json is changed in place and returned, so the caller's eventExtras receives these
 * keys and loses any earlier values under the same names.
 */
private fun addBaseFields(json: JSONObject?, permissionControl: UgcPermissionControl?, type: UgcType): JSONObject = (json ?: JSONObject()).apply {
    put("login_status", 1)
    put("publish_type", type.publishType)
    put("post_by", type.postBy)

    // The permission keys are added only when permissionControl is non-null.
    permissionControl?.let {
        put("allow_comment", it.getPermission(1))
        put("allow_share", it.getPermission(2))
    }
}
