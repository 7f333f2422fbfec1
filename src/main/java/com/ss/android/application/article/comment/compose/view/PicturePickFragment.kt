/*
 * Asks for the permissions in permissionCodes as soon as it is created, then opens an image picker
 * that writes into a temp file exposed through a content Uri. When the picker returns OK, the
 * picked Uri is resolved on an IO dispatcher. If the Uri maps to an existing local file, that file
 * is used; otherwise its content is copied into the temp file. The outcome is sent to the nearest
 * PickResultListener, and the fragment then removes itself. mediaUri and imageFile are set when
 * the temp file is created and may be replaced by the picked file before the path is reported.
 */
package com.ss.android.application.article.comment.compose.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.ActivityScopeProvider
import com.ss.android.uilib.base.page.BasePageFragment
import com.ss.android.utils.file.AppFilePath
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.file.UriFileUtils
import com.ss.android.utils.startImagePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

class PicturePickFragment : BasePageFragment() {
    companion object {
        /**
         * Codes passed as varargs to PermissionHelper for both the check and the request.
         */
        private val permissionCodes = intArrayOf(5)
    }

    /**
     * Output Uri given to the picker; replaced by the picked Uri when that Uri resolves to an
     * existing local file.
     */
    private var mediaUri: Uri? = null
    /**
     * File behind mediaUri; its path is what a successful pick reports.
     */
    private var imageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkPermissionsAndPick()
    }

    /**
     * Also re-entered from permissionCallback after a grant. When permissions are missing it
     * returns and waits for that callback. If the picker cannot be launched, the fragment removes
     * itself without calling any listener.
     */
    private fun checkPermissionsAndPick() {
        if (checkPermissions(*permissionCodes)) {
            // 1184 must match the request code checked in onActivityResult.
            if (!launchPicker(1184)) {
                dismissFragment()
            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun checkPermissions(vararg permissions: Int): Boolean {
        if (PermissionHelper.hasPermissions(*permissions)) {
            return true
        }

        val act = activity ?: return false
        PermissionHelper.requestPermissions(act, permissionCallback, *permissions)

        return false
    }

    private val permissionCallback = object : PermissionCallback {
        override fun onPermissionsGranted() {
            checkPermissionsAndPick()
        }

        // A denial reports failure with an empty path and the reason "permission_denied".
        override fun onPermissionsDenied(list: MutableList<String>?) {
            findListener()?.onPickResult(false, "", "permission_denied")
            dismissFragment()
        }

    }

    private fun launchPicker(requestCode: Int): Boolean {
        // False when detached, when the temp file cannot be created, or when startImagePicker
        // fails.
        val act = activity ?: return false
        var result = true
        if (result && !createTempMediaFile(act)) {
            result = false
        }
        val uri = mediaUri ?: return false

        if (result
                && !startImagePicker(
                        requestCode,
                        outputUri = uri)
        ) {
            result = false
        }

        return result
    }

    /**
     * Creates a file only while either field is null, so a second launch reuses the same temp
     * file. Creation errors are logged and give false.
     */
    private fun createTempMediaFile(ctx: Context): Boolean {
        var result = true
        if (mediaUri == null || imageFile == null) {
            try {

                val file = File.createTempFile(
                        "media",
                        "tmp",
                        AppFilePath.getInstance().getTempDir(ctx))
                // The Uri comes from AppFileProvider so the picker app can write into the file.
                mediaUri = AppFileProvider.getUriForFile(ctx, file)
                imageFile = file
            } catch (e: Exception) {
                Crashlytics.logException(e)
                result = false
            }
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (1184 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // handleResult always returns true, so dismissal for this path happens inside its
                // coroutine.
                if (!handleResult(data)) {
                    dismissFragment()
                }
            } else {
                // Every result other than RESULT_OK is reported as "user_cancel".
                findListener()?.onPickResult(false, "", "user_cancel")
                dismissFragment()
            }

        }
    }


    private fun handleResult(intent: Intent?): Boolean {
        // Uses the activity scope on Main, so listener calls and dismissal happen on the main
        // thread after the IO work is awaited.
        GlobalScope.launch(ActivityScopeProvider[this] + Dispatchers.Main) {
            val copyMediaSuccess = try {
                processMediaAsync(intent?.data).await()
            } catch (e: Exception) {
                findListener()?.onPickResult(false, "", "pic_copy_fail")
                false
            }
            if (copyMediaSuccess) {
                findListener()?.onPickResult(true, imageFile!!.path, "")
            }

            dismissFragment()
        }

        return true
    }

    /**
     * Gives a Deferred<Boolean>, which is false when detached. A null Uri, or one equal to
     * mediaUri because the picker wrote into the temp file, gives true with nothing copied.
     */
    private fun processMediaAsync(uri: Uri?) = GlobalScope.async(ThreadPools.ioDispatcher()) {
        var result = true
        val ctx = context ?: return@async false

        val resolver = ctx?.contentResolver ?: return@async false

        if (uri != null && uri != mediaUri) {
            // Use the picked file directly when it resolves to a local file,
            // otherwise copy its content into the temp media file.
            try {
                val path = UriFileUtils.getFilePath(context, uri)
                if (!TextUtils.isEmpty(path)) {
                    val file = File(path)
                    if (file.exists() && file.isFile) {
                        // After this swap the original file's path is reported and the temp file
                        // stays unused.
                        mediaUri = uri
                        imageFile = file

                        return@async true
                    }
                }
            } catch (e: Exception) {
                Crashlytics.logException(e)
                e.printStackTrace()
            }

            // The copy overwrites the temp file behind mediaUri. Stream errors propagate to the
            // await in handleResult.
            val ins = resolver.openInputStream(uri)
            val out = resolver.openOutputStream(mediaUri)

            try {
                ins.copyTo(out)
            } finally {
                ins.close()
                out.close()
            }
        }
        result
    }

    private fun dismissFragment() {
        // commitAllowingStateLoss lets the removal go through after the host's state has been
        // saved.
        fragmentManager?.beginTransaction()?.remove(this)
                ?.commitAllowingStateLoss()
    }

    /**
     * The nearest ancestor fragment implementing the listener wins, then the activity. A null
     * result means the outcome is dropped.
     */
    private fun findListener(): PickResultListener? {
        var parent = parentFragment
        while (parent != null) {
            if (parent is PickResultListener) {
                return parent
            } else {
                parent = parent.parentFragment
            }
        }
        val act = activity
        if (act is PickResultListener) {
            return act
        }

        return null
    }

    interface PickResultListener {
        /**
         * Default arguments let callers leave out the path or the error text.
         */
        fun onPickResult(succeed: Boolean,
                         uri: String = "", errMsg: String = "")

        companion object
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
