package com.ss.android.article.ugc.upload.service

/**
 * Upload settings. Most values have a setter so callers can change them at runtime, and resetDefaults
 * puts every value back to its default.
 */
interface UgcUploadConfig {


    /**
     * Check if the config is loaded.
     */
    fun isConfigLoaded(): Boolean

    /**
     * Call to reset to default configs.
     */
    fun resetDefaults()


    /**
     * Mutable, unlike uploadHost and chunkSize, so callers may replace it after creation.
     */
    fun getUploadToken(): String

    fun setUploadToken(uploadToken: String)


    /**
     * Get the host of upload.
     */
    fun getUploadHost(): String

    /**
     * Get the chunk size for upload.
     */
    fun getChunkSize(): Int

    fun getRetryCount(): Int


    fun setRetryCount(retryCount: Int)

    /**
     * Get the config of update progress interval
     */
    fun getProgressInterval(): Int
    
    /**
     * Check if uploads should only happen over WiFi.
     */
    fun isWifiOnly(): Boolean

    fun setWifiOnly(wifiOnly: Boolean)
    
    /**
     * Get the maximum number of concurrent uploads.
     */
    fun getMaxConcurrentUploads(): Int

    fun setMaxConcurrentUploads(maxConcurrentUploads: Int)
    
    /**
     * Check if auto retry is enabled.
     */
    fun isAutoRetry(): Boolean

    fun setAutoRetry(autoRetry: Boolean)
    
    /**
     * Get the upload timeout in milliseconds.
     */
    fun getTimeout(): Int

    fun setTimeout(timeout: Int)
    
    /**
     * Check if compression is enabled before upload.
     */
    fun isCompressEnabled(): Boolean

    fun setCompressEnabled(compressEnabled: Boolean)
    
    /**
     * Check if debug mode is enabled.
     */
    fun isDebugEnabled(): Boolean

    fun setDebugEnabled(debugEnabled: Boolean)
    
    /**
     * Check if notifications are enabled.
     */
    fun isNotificationEnabled(): Boolean

    fun setNotificationEnabled(notificationEnabled: Boolean)
    
    /**
     * Check if background upload is enabled.
     */
    fun isBackgroundUpload(): Boolean

    fun setBackgroundUpload(backgroundUpload: Boolean)
    
    /**
     * Get the silent mode setting.
     */
    fun isSilentMode(): Boolean

    fun setSilentMode(silentMode: Boolean)
}
