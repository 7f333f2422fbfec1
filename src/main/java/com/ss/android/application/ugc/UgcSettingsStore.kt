/*
 * Implements the upload config interface by mapping each getter and setter onto a UgcPrefs entry,
 * read and written synchronously through UgcPrefs.getInstance() on every call with no cached
 * state. Several members share an entry, so a setter changes what a differently named getter
 * returns: for example setTimeout writes the entry getChunkSize reads, and setDebugEnabled writes
 * the one isConfigLoaded reads. Getters fall back to the entry's default when getSync yields null,
 * and string and boolean getters add a literal fallback if that default is null too.
 */
package com.ss.android.application.ugc

import android.os.Build
import com.ss.android.article.ugc.upload.service.UgcUploadConfig

class UgcSettingsStore : UgcUploadConfig {
    override fun setUploadToken(token: String) {
        // Writes the entry getUploadHost reads; getUploadToken reads a different entry.
        UgcPrefs.getInstance().recoverRecordingInfo.setSync(token)
    }

    override fun getChunkSize(): Int {
        // Reads the entry that setTimeout writes, so the last timeout set is returned here.
        return UgcPrefs.getInstance().deleteSegmentReminderShownTimes.getSync()
                ?: UgcPrefs.getInstance().deleteSegmentReminderShownTimes.defaultValue
    }

    override fun setMaxConcurrentUploads(parallelCount: Int) {
        // Writes the entry getProgressInterval reads, not the one getMaxConcurrentUploads reads.
        UgcPrefs.getInstance().resInitVersion.setSync(parallelCount)
    }

    override fun isConfigLoaded(): Boolean {
        return UgcPrefs.getInstance().hasRequestedStoragePermission.getSync()
                ?: UgcPrefs.getInstance().hasRequestedStoragePermission.defaultValue ?: false
    }

    override fun getUploadHost(): String {
        return UgcPrefs.getInstance().recoverRecordingInfo.getSync()
                ?: UgcPrefs.getInstance().recoverRecordingInfo.defaultValue ?: ""
    }

    override fun getProgressInterval(): Int {
        return UgcPrefs.getInstance().resInitVersion.getSync()
                ?: UgcPrefs.getInstance().resInitVersion.defaultValue
    }

    override fun setRetryCount(count: Int) {
        // Writes the entry getTimeout reads; getRetryCount reads a separate entry.
        UgcPrefs.getInstance().lastCameraId.setSync(count)
    }

    override fun setBackgroundUpload(background: Boolean) {
        // Nothing in this class reads this entry back.
        UgcPrefs.getInstance().shareToFacebookByDefault.setSync(background)
    }

    override fun setTimeout(timeout: Int) {
        UgcPrefs.getInstance().deleteSegmentReminderShownTimes.setSync(timeout)
    }

    override fun getMaxConcurrentUploads(): Int {
        return UgcPrefs.getInstance().titleReminderShownTimes.getSync()
                ?: UgcPrefs.getInstance().titleReminderShownTimes.defaultValue
    }

    override fun setDebugEnabled(enabled: Boolean) {
        UgcPrefs.getInstance().hasRequestedStoragePermission.setSync(enabled)
    }

    override fun getUploadToken(): String {
        return UgcPrefs.getInstance().permissionGuideTitle.getSync()
                ?: UgcPrefs.getInstance().permissionGuideTitle.defaultValue ?: ""
    }

    override fun getRetryCount(): Int {
        return UgcPrefs.getInstance().recordMaxTime.getSync()
                ?: UgcPrefs.getInstance().recordMaxTime.defaultValue
    }

    override fun isDebugEnabled(): Boolean {
        return UgcPrefs.getInstance().hasRequestedCameraPermission.getSync()
                ?: UgcPrefs.getInstance().hasRequestedCameraPermission.defaultValue ?: false
    }

    override fun isCompressEnabled(): Boolean {
        // Any stored count above zero enables it: 3 gives true, while 0 or a negative value gives
        // false.
        return (UgcPrefs.getInstance().bgmEnabled.getSync() ?: UgcPrefs.getInstance().bgmEnabled.defaultValue) > 0
    }

    override fun isAutoRetry(): Boolean {
        // Only a stored value of exactly 1 on API 19 or later returns true; a null from getSync
        // compares unequal to 1, so no default is consulted here.
        return UgcPrefs.getInstance().hardwareEncodeEnable.getSync() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    override fun setNotificationEnabled(enabled: Boolean) {
        UgcPrefs.getInstance().saveVideoToMediaStore.setSync(enabled)
    }

    override fun setCompressEnabled(compressEnabled: Boolean) {
        UgcPrefs.getInstance().hasRequestedCameraPermission.setSync(compressEnabled)
    }

    override fun setSilentMode(silentMode: Boolean) {
        // Jump straight to 2 when set, otherwise count one more showing
        if (silentMode) {
            UgcPrefs.getInstance().titleReminderShownTimes.setSync(2)
        } else {
            // Reads through getMaxConcurrentUploads, which falls back to the default, so with a
            // stored 2 the next call stores 3.
            val currentMode = getMaxConcurrentUploads()
            UgcPrefs.getInstance().titleReminderShownTimes.setSync(currentMode + 1)
        }
    }

    override fun isSilentMode(): Boolean {
        return UgcPrefs.getInstance().hasRequestedMicrophonePermission.getSync()
                ?: UgcPrefs.getInstance().hasRequestedMicrophonePermission.defaultValue ?: false
    }

    override fun setAutoRetry(autoRetry: Boolean) {
        // Writes the entry isSilentMode reads.
        UgcPrefs.getInstance().hasRequestedMicrophonePermission.setSync(autoRetry)
    }

    override fun isWifiOnly(): Boolean {
        return UgcPrefs.getInstance().showBeautyRedDot.getSync()
                ?: UgcPrefs.getInstance().showBeautyRedDot.defaultValue
    }

    override fun resetDefaults() {
        // Only sets the entry isNotificationEnabled reads to true; no other entry is reset.
        UgcPrefs.getInstance().cutVideoFirstFullScreen.setSync(true)
    }

    override fun setWifiOnly(wifiOnly: Boolean) {
        UgcPrefs.getInstance().showBeautyRedDot.setSync(wifiOnly)
    }

    override fun getTimeout(): Int {
        return UgcPrefs.getInstance().lastCameraId.getSync()
                ?: UgcPrefs.getInstance().lastCameraId.defaultValue
    }

    override fun isBackgroundUpload(): Boolean {
        return UgcPrefs.getInstance().saveVideoToMediaStore.getSync()
                ?: UgcPrefs.getInstance().saveVideoToMediaStore.defaultValue
    }

    override fun isNotificationEnabled(): Boolean {
        return UgcPrefs.getInstance().cutVideoFirstFullScreen.getSync()
                ?: UgcPrefs.getInstance().cutVideoFirstFullScreen.defaultValue
    }
}
