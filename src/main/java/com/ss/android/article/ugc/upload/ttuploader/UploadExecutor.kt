package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import com.ss.android.article.ugc.upload.model.UgcItemInfo
import kotlin.coroutines.CoroutineContext

/**
 * One upload of an item's media through the uploader SDK: prepare, then isAvailable starts it;
 * cancel stops it and release frees it.
 */
interface UploadExecutor<T : UgcItemInfo> {
    fun prepare(context: Context, ugcItemInfo: T, coroutineContext: CoroutineContext)

    fun isAvailable(context: Context): Boolean

    fun cancel()

    fun release()
}
