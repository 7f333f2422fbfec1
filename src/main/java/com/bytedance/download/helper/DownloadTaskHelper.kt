/*
 * Returns the on-disk path of a finished APK download for a config entry, or null.
 * getCompletedFilePath first checks the entry (enabled, non-empty apkUrl, apkVersion not below
 * minVersion). It then asks the Downloader for the record of that URL under the app's files
 * directory. It returns the target path only when the status is -3 and the saved file exists.
 */
package com.bytedance.download.helper

import android.content.Context
import com.ss.android.buzz.BuzzConfigPrefs.ApkDownloadConfig
import com.ss.android.socialbase.downloader.downloader.Downloader
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.socialbase.downloader.utils.DownloadUtils

object DownloadTaskHelper {

    private const val spPrefix = "download_sp__"

    private var minVersion = 0

    private fun getDownloadDir(context: Context): String {
        val dir = context.filesDir
        // Creates filesDir if it is absent, before its path is used as the lookup directory.
        if (!dir.isDirectory) {
            dir.mkdirs()
        }
        return dir.path
    }

    fun getCompletedFilePath(context: Context, task: ApkDownloadConfig?): String? {
        if (task == null) return null
        if (!isValidTask(task)) return null
        val url = task.apkUrl?: return null
        if (isDownloadComplete(context, url)) {
            return getDownloadInfo(context, url)?.getTargetFilePath()
        }
        return null
    }


    private fun isValidTask(task: ApkDownloadConfig): Boolean {
        val enable = task.enable ?: return false
        val url = task.apkUrl ?: return false
        // A missing apkVersion counts as 0, so it passes the version check while minVersion is 0.
        val version = task.apkVersion ?: 0
        return enable
                && url.isNotEmpty()
                && minVersion <= version
    }

    private fun isDownloadComplete(context: Context, url: String): Boolean {
        val download = getDownloadInfo(context, url) ?: return false
        // -3: download finished successfully
        return download.getStatus() == -3 && DownloadUtils.isDownloadedFileExist(download.getSavePath(), download.getName(), false)
    }

    private fun getDownloadInfo(context: Context, url: String): DownloadInfo? {
        return Downloader.getInstance(context).getDownloadInfo(url, getDownloadDir(context))
    }


}
