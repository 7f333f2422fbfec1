/*
 * Copies the app's APK into internal storage and returns a FileProvider uri for it. The result
 * also carries a map recording whether the source was a finished silent download.
 */
package com.ss.android.buzz.share

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.bytedance.download.helper.DownloadTaskHelper
import com.ss.android.article.buzz.base.R
import com.ss.android.buzz.BuzzConfigPrefs
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.app.ActivityRouter
import java.io.File

class ApkShareHelper {
  companion object {
    @JvmStatic
    fun prepareApk(context: Context,
      fileProviderAuthority: String): PreparedApk? {

      // A finished download of the configured APK comes first, and isDownloaded becomes 1;
      // otherwise the router's download path is used and isDownloaded becomes 0.
      var downloadPath: String? = DownloadTaskHelper.getCompletedFilePath(context,
        BuzzConfigPrefs.apkDownloadConfig.value)
      val isDownloaded: Int
      if (downloadPath.isNullOrEmpty()) {
        isDownloaded = 0
        downloadPath = ActivityRouter.getDownloadPath(context)
      } else {
        isDownloaded = 1
      }

      // If neither source gives a path, the user sees a failure toast and the method returns null.
      if (downloadPath.isNullOrEmpty()) {
        ToastUtils.showText(context.getString(R.string.failed), Toast.LENGTH_SHORT)
        return null
      }

      var apkName: String = BuzzConfigPrefs.shareApkName.value

      if (apkName.isEmpty()) {
        apkName = context.getString(R.string.app_name)
      }

      return try {
        // The target is filesDir/<apkName>.apk and is overwritten on each call. A failure while
        // copying or building the uri returns null with no toast.
        val saveDir = File(context.filesDir.toString() + "/" + apkName + ".apk")
        File(downloadPath).copyTo(saveDir, true)

        val fileUri = FileProvider.getUriForFile(context, fileProviderAuthority, saveDir)

        return PreparedApk(fileUri, HashMap<String, Any>().apply {
          put("is_silent_download_apk", isDownloaded)
        })
      } catch (exception: Exception) {
        null
      }
    }

    class PreparedApk(val apkUri: Uri, val extraMap: HashMap<String, Any>)
  }
}
