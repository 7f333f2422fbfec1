package com.ss.android.article.ugc.upload.service

/**
 * Upload settings. Most members are var so callers can change them at runtime, and resetDefaults
 * puts every value back to its default.
 */
interface UgcUploadConfig {


    /**
     * Check if the config is loaded.
     */
    val isConfigLoaded: Boolean

    /**
     * Call to reset to default configs.
     */
    fun resetDefaults()


    /**
     * Mutable, unlike uploadHost and chunkSize, so callers may replace it after creation.
     */
    var uploadToken: String


    /**
     * Get the host of upload.
     */
    val uploadHost: String

    /**
     * Get the chunk size for upload.
     */
    val chunkSize: Int

    var retryCount: Int

    /**
     * Get the config of update progress interval
     */
    val progressInterval: Int
    
    /**
     * Check if uploads should only happen over WiFi.
     */
    var isWifiOnly: Boolean
    
    /**
     * Get the maximum number of concurrent uploads.
     */
    var maxConcurrentUploads: Int
    
    /**
     * Check if auto retry is enabled.
     */
    var isAutoRetry: Boolean
    
    /**
     * Get the upload timeout in milliseconds.
     */
    var timeout: Int
    
    /**
     * Check if compression is enabled before upload.
     */
    var isCompressEnabled: Boolean
    
    /**
     * Check if debug mode is enabled.
     */
    var isDebugEnabled: Boolean
    
    /**
     * Check if notifications are enabled.
     */
    var isNotificationEnabled: Boolean
    
    /**
     * Check if background upload is enabled.
     */
    var isBackgroundUpload: Boolean
    
    /**
     * Get the silent mode setting.
     */
    var isSilentMode: Boolean
}
