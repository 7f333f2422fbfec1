/*
 * Adapts a TTVideoUploader to the UploadExecutor contract for one video item. The uploader is
 * built once at construction; if that throws, the error is logged and each later step sees null
 * and reports an error code to the listener instead. prepare must run first: it stores the
 * coroutine context and sets hosts, user key, file path, poster and listener. isAvailable then
 * checks the uploader and cookie and launches an auth fetch, which on success tunes the upload for
 * the current network and starts it; cancel stops the transfer and release tears everything down.
 */
package com.ss.android.article.ugc.upload.impl.video

import android.content.Context
import android.util.Log
import com.crashlytics.android.Crashlytics
import com.ss.android.article.ugc.upload.UploadFlags
import com.ss.android.article.ugc.upload.model.VideoUgcItemInfo
import com.ss.android.article.ugc.upload.ttuploader.CookieHelper
import com.ss.android.article.ugc.upload.ttuploader.TtUploaderConfig
import com.ss.android.article.ugc.upload.ttuploader.UploadExecutor
import com.ss.android.article.ugc.upload.ttuploader.auth.AuthListener
import com.ss.android.article.ugc.upload.ttuploader.auth.UploaderAuthModel
import com.ss.android.network.utils.NetworkUtils
import com.ss.ttuploader.TTVideoInfo
import com.ss.ttuploader.TTVideoUploader
import com.ss.ttuploader.b_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Wraps [TTVideoUploader] for video uploads.
 */
class TTVideoUploaderWrapper(val listener: TTVideoUploaderListener) : UploadExecutor<VideoUgcItemInfo> {
    /**
     * Set only by prepare; isAvailable launches in it and release cancels it, so both throw if
     * prepare was never called.
     */
    private lateinit var coroutineContext: CoroutineContext
    private var uploader: TTVideoUploader? = null
    init {
        uploader = try {
            TTVideoUploader()
        } catch (e: Throwable) {
            Crashlytics.logException(e)
            null
        }
    }

    override fun prepare(context: Context, ugcItemInfo: VideoUgcItemInfo, coroutineContext: CoroutineContext) {
        val uploader = this.uploader
        this.coroutineContext = coroutineContext
        if (uploader != null) {
            uploader.setFileUploadDomain(TtUploaderConfig.getFileHost(context))
            uploader.setVideoUploadDomain(TtUploaderConfig.getVideoHost(context))
            uploader.setUserKey(TtUploaderConfig.getUserKey(context))
            uploader.pathName = ugcItemInfo.videoPath
            // Float division keeps the fraction, so a cover timestamp of 2500 gives 2.5.
            uploader.setPoster(ugcItemInfo.videoCoverTimeStamp.toFloat() / 1000)
            uploader.setListener(listener)
        }
    }

    override fun isAvailable(context: Context): Boolean {
        val uploader = this.uploader
        if (uploader == null) {
            // uploader could not be created
            reportError(100860004L)
            return false
        }

        val cookie = CookieHelper.getCookie(context)
        if (cookie == null) {
            // no upload cookie
            reportError(100860001L)
            return false
        }
        uploader.uploadCookie = cookie

        // The auth fetch runs asynchronously, so the true returned below only means the request
        // was launched; auth failures reach the listener through onAuthError, not through this
        // return value.
        GlobalScope.launch(coroutineContext) {
            if (UploadFlags.isEnabled) {
                Log.e("ugc_uploader_tag", javaClass.simpleName + "start get_auth")
            }
            val auth = try {
                UploaderAuthModel.getAuth().await()
            } catch (ex: Exception) {
                if (UploadFlags.isEnabled) {
                    Log.e("ugc_uploader_tag", javaClass.simpleName + "fail get_auth", ex)
                }
                listener.onAuthError(ex)
                null
            }

            if (auth != null) {
                if (UploadFlags.isEnabled) {
                    Log.e("ugc_uploader_tag", javaClass.simpleName + "end get_auth")
                }
                startUpload(context, auth)
            }
        }
        return true
    }

    private fun startUpload(context: Context, auth: String): Boolean {
        val uploader = this.uploader
        if (uploader == null) {
            // uploader could not be created
            reportError(100860002L)
        }

        if (uploader != null) {
            val appContext = context.applicationContext
            if (!NetworkUtils.isNetworkAvailable(appContext)) { // net is offline
                reportError(100860003L)
                return false
            }

            // Buckets the connection so every TtUploaderConfig getter below gets the same index:
            // Wi-Fi gives 0, 4G gives 1, anything else 2. Wi-Fi is tested first, so it wins if
            // both tests match.
            val networkType = when {
                NetworkUtils.isWifi(appContext) -> 0
                NetworkUtils.is4G(appContext) -> 1
                else -> 2
            }

            uploader.setFileRetryCount(TtUploaderConfig.getFileRetryCount(appContext, networkType))
            uploader.setSliceReTryCount(TtUploaderConfig.getSliceRetryCount(appContext, networkType))
            uploader.setSliceSize(TtUploaderConfig.getSliceSize(appContext, networkType))
            uploader.setSocketNum(TtUploaderConfig.getSocketCount(appContext, networkType))
            uploader.setSliceTimeout(TtUploaderConfig.getSliceTimeout(appContext, networkType))
            uploader.setMaxFailTime(TtUploaderConfig.getMaxTcpFailTime(appContext, networkType))
            // The token fetched in isAvailable is applied last, just before start launches the
            // transfer.
            uploader.authorization = auth
            uploader.start()
            return true
        }
        return false
    }

    private fun reportError(errorCode: Long) {
            // Builds an info object that carries only the error code, with empty strings and zero
            // in the other fields, and passes it to the listener's callback along with the fixed
            // arguments shown.
            val ttVideoInfo = TTVideoInfo("", "", "", 0, "")
            ttVideoInfo.mErrcode = errorCode
            listener.a(2, 0L, ttVideoInfo)
    }

    override fun cancel() {
        uploader?.stop()
    }

    override fun release() {
        // Cancels the context passed to prepare, including the auth coroutine launched in it,
        // before closing the uploader.
        coroutineContext.cancel()
        uploader?.close()
    }

    interface TTVideoUploaderListener: AuthListener, b_2 {
    }
}
