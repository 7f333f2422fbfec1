/*
 * An abstract activity base that runs a profile-photo flow: it checks permissions, captures or
 * picks an image into a temp file, crops it square into a second temp file, and then notifies the
 * subclass. dispatchRequest stores the request code, checks permission group 5, creates both temp
 * URIs, and launches the camera (1008) or the gallery (1009). onActivityResult then starts a crop
 * (10010). When the crop returns OK, it sets cropDone and calls onCropped. If a permission is
 * missing, permissionCallback replays dispatchRequest with the stored pendingRequestCode once the
 * permission is granted.
 */
package com.ss.android.application.social.account.profile.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.crashlytics.android.Crashlytics
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.uilib.base.JobOwner
import com.ss.android.utils.file.AppFilePath
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.startCameraCapture
import com.ss.android.utils.startCrop
import com.ss.android.utils.startImagePicker
import java.io.File
import kotlinx.coroutines.Job

abstract class AbsAccountModifyActivity : AppCompatActivity(), JobOwner {
    companion object

    private val jobLazy = lazy { Job() }

    override val job: Job by jobLazy

    protected fun setCropDone(done: Boolean) {
        cropDone = done
    }

    protected fun getCropDone(): Boolean {
        return this@AbsAccountModifyActivity.let {
            cropDone
        }
    }

    protected fun getCropFile(): File? {
        return this@AbsAccountModifyActivity.let {
            cropFile
        }
    }

    protected fun getPendingRequestCode(): Int {
        return this@AbsAccountModifyActivity.let {
            pendingRequestCode
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun onCropped()

    /**
     * The layout is set before initViews, so subclass views can be looked up inside initViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
    }

    @SuppressLint("MissingPermission")
    private fun callCamera(): Boolean {
        // Camera capture needs permission group 3 in addition to group 5, which dispatchRequest
        // already checked.
        if (!ensurePermission(3)) {
            return false
        }
        // cameraUri stays null if ensureCameraUri failed and logged its exception, so nothing is
        // launched.
        val uri = cameraUri ?: return false
        return startCameraCapture(1008, uri, false)
    }

    private fun callGallery(): Boolean {
        if (!ensurePermission(5)) {
            return false
        }
        // The gallery picker is also given the camera temp URI as its output target.
        val uri = cameraUri ?: return false
        return startImagePicker(1009, crop = false, circleCrop = false, outputUri = uri)
    }

    fun dispatchRequest(requestCode: Int): Boolean {
        // The code is stored before the permission check so permissionCallback can replay this
        // same request after a grant.
        pendingRequestCode = requestCode
        if (!ensurePermission(5)) {
            return false
        }
        ensureCameraUri()
        // Unlike ensureCameraUri, this call is not wrapped in a try block, so a failure to create
        // the crop temp file propagates to the caller.
        ensureCropUri()

        return when (requestCode) {
            1008 -> {
                callCamera()
            }
            1009 -> {
                callGallery()
            }

            else -> {
                false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1008, 1009 -> {
                    // The result's data URI is preferred; if there is none, it falls back to
                    // cameraUri, where the capture or pick was directed.
                    val target = intent?.data ?: cameraUri
                    if (target == null) {
                        return
                    }

                    val cropUri = cropUri ?: return
                    // Crops into cropUri with a 1:1 aspect ratio and a 600 by 600 output, and
                    // returns with request code 10010.
                    startCrop(10010, target, cropUri,
                            true, true, 1, 1, 600, 600)
                }

                10010 -> {
                    // The flag is set before onCropped, so getCropDone returns true inside the
                    // subclass callback.
                    cropDone = true
                    onCropped()
                }

                else -> {
                }
            }
        }
    }

    private var cameraUri: Uri? = null

    private fun ensureCameraUri() {
        try {
            // The temp file is created once per activity and reused by later requests.
            if (cameraUri != null) return
            val tmpDir = AppFilePath.instance.getDirectory(applicationContext)
            val cameraFile = File.createTempFile("profile_image", ".tmp", tmpDir)
            cameraUri = AppFileProvider.getUri(applicationContext, cameraFile)
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
        }
    }

    private var cropUri: Uri? = null
    private var cropDone = false
    private var cropFile: File? = null

    private fun ensureCropUri() {
        // A new file is created unless both the URI and the file already exist.
        if (cropUri != null && cropFile != null) return
        val tmpDir = AppFilePath.instance.getDirectory(applicationContext)
        cropFile = File.createTempFile("crop_image", ".jpeg", tmpDir)
        cropUri = AppFileProvider.getUri(applicationContext, cropFile!!)
    }

    private fun ensurePermission(requestCode: Int): Boolean {
        // A missing permission starts a request and returns false; the flow resumes only through
        // permissionCallback.
        return if (!PermissionHelper.hasPermissions(requestCode)) {
            PermissionHelper.requestPermissions(this, permissionCallback, requestCode)
            false
        } else {
            true
        }
    }

    private var pendingRequestCode = -1

    private val permissionCallback = object : PermissionCallback {
        override fun onPermissionGranted() {
            this@AbsAccountModifyActivity.let {
                // The whole dispatch reruns, so permissions are checked again, for example group 3
                // for the camera.
                dispatchRequest(pendingRequestCode)
            }
        }

        override fun onPermissionDenied(permissions: List<String>) {
            // Do nothing
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Because job is lazy, this access creates the job if it was never used, then cancels it.
        this.job.cancel()
    }
}
