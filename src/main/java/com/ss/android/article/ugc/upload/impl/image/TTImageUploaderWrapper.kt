/*
 * Adapts TTImageUploader to the UploadExecutor interface and forwards its callbacks to a Listener.
 * prepare must run first: it stores the coroutine context and gives the uploader the paths of
 * images not yet uploaded. isAvailable then checks the uploader and cookie and launches an
 * authorization request. When that request succeeds, startUploadWithAuth applies per-network
 * settings and starts the upload. Uploader events arrive in a(), which attaches the matching file
 * path. Setup errors go through notifyError as the same failure event the listener already
 * handles.
 */
package com.ss.android.article.ugc.upload.impl.image

import android.content.Context
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.ss.android.article.ugc.upload.UploadFlags
import com.ss.android.article.ugc.upload.model.ImageUgcItemInfo
import com.ss.android.article.ugc.upload.ttuploader.CookieHelper
import com.ss.android.article.ugc.upload.ttuploader.TtUploaderConfig
import com.ss.android.article.ugc.upload.ttuploader.UploadExecutor
import com.ss.android.article.ugc.upload.ttuploader.auth.AuthListener
import com.ss.android.article.ugc.upload.ttuploader.auth.UploaderAuthModel
import com.ss.android.network.utils.NetworkUtils
import com.ss.ttuploader.TTImageInfo
import com.ss.ttuploader.TTImageUploader
import com.ss.ttuploader.a_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TTImageUploaderWrapper(private val listener: Listener) :
    UploadExecutor<ImageUgcItemInfo>, a_2 {

    /**
     * Constructing the SDK object may throw. The failure is logged and uploader stays null;
     * isAvailable and startUploadWithAuth report that as an error, and the other methods skip
     * their calls.
     */
    private var uploader: TTImageUploader? = try {
        TTImageUploader()
    } catch (t: Throwable) {
        Crashlytics.logException(t)
        null
    }

    /**
     * Indexes in uploader callbacks refer to this array, which leaves out images already uploaded
     * and images with no path. It is set only in prepare, and only when uploader exists.
     */
    lateinit var filePaths: Array<String>
        private set

    private lateinit var coroutineContext: CoroutineContext

    fun getListener(): Listener {
        return listener
    }

    override fun prepare(context: Context, ugcItemInfo: ImageUgcItemInfo, coroutineContext: CoroutineContext) {
        val uploader = uploader
        this.coroutineContext = coroutineContext
        if (uploader != null) {
            uploader.setFileUploadDomain(TtUploaderConfig.getFileHost(context))
            uploader.setImageUploadDomain(TtUploaderConfig.getVideoHost(context))
            uploader.setUserKey(TtUploaderConfig.getUserKey(context))

            val items = ugcItemInfo.imageItems
            // Example: items [a uploaded, b, c with null path, d] give [b, d], so callback index 1
            // means d.
            filePaths = items
                .filter { !it.isUploaded }
                .mapNotNull { it.filePath }
                .toTypedArray()
            uploader.setFilePath(filePaths.size, filePaths)
            uploader.setListener(this)
        }
    }

    /**
     * Returns true as soon as authorization has been requested, before the upload starts. Later
     * failures reach the listener asynchronously.
     */
    override fun isAvailable(context: Context): Boolean {
        val uploader = uploader
        if (uploader == null) {
            notifyError(100860004L)
            return false
        }
        val cookie = CookieHelper.getCookie(context)
        if (cookie == null) {
            notifyError(100860001L)
            return false
        }
        uploader.setUploadCookie(cookie)
        // async to get authorization
        GlobalScope.launch(context = coroutineContext) {
            if (UploadFlags.isEnabled) {
                Log.e("ugc_uploader_tag", javaClass.simpleName + "start get_auth")
            }
            var authString: String? = null
            try {
                authString = UploaderAuthModel.getAuth().await()
            } catch (e: Exception) {
                if (UploadFlags.isEnabled) {
                    Log.e("ugc_uploader_tag", javaClass.simpleName + "fail get_auth", e)
                }
                // On failure authString stays null, so the upload never starts and the listener
                // only receives onAuthError.
                getListener().onAuthError(e)
            }
            if (authString != null) {
                if (UploadFlags.isEnabled) {
                    Log.e("ugc_uploader_tag", javaClass.simpleName + "end get_auth")
                }
                startUploadWithAuth(context, authString)
            }
        }
        return true
    }

    private fun startUploadWithAuth(context: Context, auth: String): Boolean {
        val uploader = uploader
        if (uploader == null) {
            notifyError(100860002L)
            return false
        }
        val appContext = context.applicationContext
        // The network is checked after authorization returns. A network lost during the auth wait
        // is reported as an error instead of starting the upload.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            notifyError(100860003L)
            return false
        }
        // Picks the network class: Wi-Fi gives 0, 4G gives 1, and anything else gives 2. Every
        // setting below is looked up with this value.
        val networkType = when {
            NetworkUtils.isWifi(appContext) -> 0
            NetworkUtils.is4G(appContext) -> 1
            else -> 2
        }
        // 最大重试次数
        uploader.setFileRetryCount(TtUploaderConfig.getFileRetryCount(appContext, networkType))
        // slice失败后的重试次数
        uploader.setSliceReTryCount(TtUploaderConfig.getSliceRetryCount(appContext, networkType))
        // 设置上传slice大小
        uploader.setSliceSize(TtUploaderConfig.getSliceSize(appContext, networkType))
        // 上传最大并发数
        uploader.setSocketNum(TtUploaderConfig.getSocketCount(appContext, networkType))
        // 设置Slice的超时时间
        uploader.setSliceTimeout(TtUploaderConfig.getSliceTimeout(appContext, networkType))
        // 设置单个tcp发生最大错误次数
        uploader.setMaxFailTime(TtUploaderConfig.getMaxTcpFailTime(appContext, networkType))

        // Authorization is set last, right before start, after the cookie and all transfer
        // settings.
        uploader.setAuthorization(auth)
        uploader.start()
        return true
    }

    override fun cancel() {
        uploader?.stop()
    }

    override fun release() {
        // The stored context is cancelled before the uploader is closed.
        coroutineContext.cancel()
        uploader?.close()
    }

    override fun a(event: Int, param: Long, info: TTImageInfo?) {
        // Maps the SDK's file index back to a path so the listener can key results by file. When
        // info is null there is no path, and payload is null.
        val payload = if (info != null) filePaths[info.mFileIndex] else null
        listener.onNotify(event, param, info, payload)
    }

    private fun notifyError(errorCode: Long) {
        // The placeholder info is non-null. ImageUploader's handling of event 2 reads only param
        // and payload.
        val info = TTImageInfo("", 0, -1)
        // since uploader can not provide any information,
        // report a failure event with the error code
        listener.onNotify(2, errorCode, info, errorCode)
    }

    /**
     * Extends AuthListener, so the same object receives both upload events and authorization
     * errors.
     */
    interface Listener : AuthListener {

        fun onNotify(event: Int, param: Long, info: TTImageInfo?, payload: Any?)

    }

}
