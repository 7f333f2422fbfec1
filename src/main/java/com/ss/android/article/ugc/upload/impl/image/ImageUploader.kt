/*
 * Drives the image uploads of one UGC task and turns low-level uploader events into task state.
 * ImageUploader creates a TTImageUploaderWrapper as its executor and gets every event back through
 * onNotify, where hasStateChanged first filters out repeats. Progress events become an overall
 * percentage that continues from the progress the task had when this uploader was created.
 * Per-image results store the uploaded URI on the item, and completion or failure update the task
 * through notifyState. The instance fields keep the last event seen and a cached byte total across
 * events.
 */
package com.ss.android.article.ugc.upload.impl.image

import android.util.Log
import android.widget.Toast
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UploadFlags
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.ttuploader.UploadExecutor
import com.ss.android.article.ugc.upload.uploader.AbsUgcMediaUploader
import com.ss.android.uilib.toast.ToastUtils
import com.ss.ttuploader.TTImageInfo
import java.io.File

class ImageUploader(task: UgcUploadTask) :
    AbsUgcMediaUploader<ImageUgcItemInfo, UploadExecutor<ImageUgcItemInfo>>(task),
    TTImageUploaderWrapper.Listener {

    /**
     * Captured once, at construction. Progress from earlier runs becomes the floor, and this run's
     * bytes fill only the range left up to 100.
     */
    private val baseProgress = task.progress
    /**
     * These hold the last values seen by hasStateChanged. The starting -1 and null values differ
     * from real events, so the first event always counts as changed.
     */
    private var lastEventCode = -1
    private var lastParam = -1L
    private var lastImageInfo: TTImageInfo? = null
    private var lastPayload: Any? = null
    /**
     * Holds the sum of the sizes of the files handed to the uploader. It is computed on the first
     * progress event and reused afterwards; -1 means it has not been computed yet.
     */
    private var totalBytes: Long = -1

    override fun createUploader(): UploadExecutor<ImageUgcItemInfo> {
        return createWrapper()
    }

    /**
     * Returns the concrete wrapper type. computeProgress casts uploader back to
     * TTImageUploaderWrapper to read its filePaths.
     */
    protected fun createWrapper(): TTImageUploaderWrapper {
        return TTImageUploaderWrapper(this)
    }

    override fun onNotify(code: Int, param: Long, info: TTImageInfo?, payload: Any?) {
        if (!hasStateChanged(code, param, info, payload)) {
            // avoid duplicated notification
            return
        }
        val isDebug = UploadFlags.isEnabled
        if (isDebug && 1 != code) {
            // avoid a lot of log print if TTImageUploader reports lots of progress info
            Log.e(
                "ugc_uploader_tag", javaClass.simpleName + ": onNotify " + eventName(code) + "," +
                        " parameter " + param + ", index: " + info?.mFileIndex + "," +
                        " progress: " + info?.mProgress + ", obj " + payload.toString()
            )
        }
        when (code) {
            // progress of the current file
            1 -> {
                // The wrapper supplies the file path as payload only when info is non-null, so this
                // skips events that cannot be mapped to a file.
                if (info == null || payload !is String) {
                    return
                }
                val progress = computeProgress(info)
                if (progress == task.progress) {
                    // avoid frequently updates on same progress
                    return
                }
                // Progress is stored on the task before notifyState, so the UPLOADING notification
                // carries the new value.
                task.progress = progress
                notifyState(UgcUploadStatus.UPLOADING, null)
                if (UploadFlags.isEnabled) {
                    Log.e(
                        "ugc_uploader_tag", javaClass.simpleName + ": onNotify " + eventName(code) +
                                ", parameter " + param + ", index: " + info.mFileIndex +
                                ", progress: " + task.progress + ", obj " + payload
                    )
                }
            }
            // uri of an uploaded image
            3 -> {
                if (info == null || payload !is String) {
                    return
                }
                // The URI is recorded against the file path (the payload) rather than the index.
                // Uploader indexes count only the files that were not already uploaded.
                val itemInfo = task.ugcItemInfo as ImageUgcItemInfo
                itemInfo.updateImageUri(payload, info.mImageUri)
            }
            // all images uploaded
            0 -> {
                // check status before notify
                if (task.status != UgcUploadStatus.FAILED) {
                    // The FAILED check stops a completion event that arrives after event 4 or 2
                    // from overriding the failure. Otherwise the task moves to PUBLISHING,
                    // bindArticle is called, and this uploader pauses.
                    notifyState(UgcUploadStatus.PUBLISHING, null)
                    bindArticle()
                    pause()
                }
            }
            // a single image failed
            4 -> {
                if (info == null || payload !is String) {
                    return
                }
                // Stopping the uploader makes one failed image end the whole run.
                uploader?.cancel()
                // payload was just checked to be a String, so this cast yields null and the error
                // code comes from param.
                val errorCode = (payload as? Long) ?: param
                task.setError(1, "uploader_$errorCode", "")
                notifyState(UgcUploadStatus.FAILED, RuntimeException("TTImageUploader internal error"))
                if (UgcManager.getInstance().settings.isDebug) {
                    ToastUtils.showText("single image failed: index->" + info.mFileIndex + ", path->" + payload, Toast.LENGTH_LONG)
                }
            }
            // upload failed
            2 -> {
                // The wrapper's notifyError passes the code as both param and payload, so either
                // branch yields it.
                val errorCode = if (payload is Long) payload else param
                // The error code goes into the reason string. For example, code 5 gives
                // "uploader_5".
                task.setError(1, "uploader_$errorCode", "")
                notifyState(UgcUploadStatus.FAILED, RuntimeException("TTImageUploader internal error"))
                if (UgcManager.getInstance().settings.isDebug) {
                    ToastUtils.showText("image failed: error code->$errorCode", Toast.LENGTH_LONG)
                }
            }
        }
    }

    /**
     * Weights each file by its byte size. Example: baseProgress 20, files of 100 and 300 bytes
     * (total 400), file 1 at 50. uploadedBytes = 300*50 + 100*100 = 25000. 20 + 80*25000/40000 =
     * 20 + 50 = 70. The arithmetic is done in Long and truncated to Int.
     */
    private fun computeProgress(info: TTImageInfo): Int {
        val paths = (uploader!! as TTImageUploaderWrapper).filePaths
        if (totalBytes < 0) {
            totalBytes = paths.map { File(it).length() }.reduce { acc, v -> acc + v }
        }
        // Bytes are multiplied by percent so that no fractions are needed. Files before the
        // current index count as 100 percent done.
        var uploadedBytes = File(paths[info.mFileIndex]).length() * info.mProgress
        for (i in 0 until info.mFileIndex) {
            // each file is full uploaded
            uploadedBytes += File(paths[i]).length() * 100
        }
        return (baseProgress + (100 - baseProgress) * uploadedBytes / (totalBytes * 100)).toInt()
    }

    /**
     * Returns true if any tracked value differs from the previous event. Each check runs on its
     * own, without short-circuiting, so every stored value is updated on each call.
     */
    private fun hasStateChanged(code: Int, param: Long, info: TTImageInfo?, payload: Any?): Boolean {
        var changed = false
        if (lastEventCode != code) {
            lastEventCode = code
            changed = true
        }
        if (1 != code && lastParam != param) {
            // the parameter is not compared for progress events
            lastParam = param
            changed = true
        }
        // The image info counts as changed when the file index or URI differs, or when progress on
        // the same file and URI rose. Equal or lower progress for the same file does not count as
        // a change on its own.
        if (lastImageInfo?.mFileIndex != info?.mFileIndex) {
            lastImageInfo = info
            changed = true
        } else if (lastImageInfo?.mImageUri != info?.mImageUri) {
            lastImageInfo = info
            changed = true
        } else if ((lastImageInfo?.mProgress ?: 0L) < (info?.mProgress ?: 0L)) {
            // accept next greater progress of same image, only
            lastImageInfo = info
            changed = true
        }
        // Payloads are compared with equals. Two String instances holding the same path therefore
        // count as equal.
        if (lastPayload != payload) {
            lastPayload = payload
            changed = true
        }
        return changed
    }

}
