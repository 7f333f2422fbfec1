/*
 * Keeps the raw settings string in preferences and parses it again on every getter call, so a
 * newer updateConfig takes effect on the next read. Plain values come straight from the parsed
 * object, with a default when absent. Per-network values go through perNetwork, which looks for an
 * array first and a single number second.
 */
package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/**
 * The uploader settings that the app settings hand over as "ttuploader_config" (a JSON object),
 * kept in preferences. Per-network values are arrays indexed by network type (0 wifi, 1 4G,
 * 2 other); a single number applies to every network.
 */
object TtUploaderConfig {
    private const val PREFS = "ttuploader_config"
    private const val KEY_CONFIG = "config"

    /**
     * The string is saved unparsed. If it is not a JSON object, the JSONObject constructor in
     * config throws on every later read.
     */
    fun updateConfig(context: Context, configJson: String) {
        prefs(context).edit().putString(KEY_CONFIG, configJson).apply()
    }

    fun getUploaderCount(context: Context): Int = config(context).optInt("uploader_count", 1)

    /**
     * optString returns an empty string when the key is absent; the same holds for video_host and
     * user_key.
     */
    fun getFileHost(context: Context): String = config(context).optString("file_host")

    fun getVideoHost(context: Context): String = config(context).optString("video_host")

    fun getUserKey(context: Context): String = config(context).optString("user_key")

    fun getFileRetryCount(context: Context, networkType: Int): Int =
        perNetwork(context, "file_retry_count", networkType, 3)

    fun getSliceRetryCount(context: Context, networkType: Int): Int =
        perNetwork(context, "slice_retry_count", networkType, 3)

    fun getSliceSize(context: Context, networkType: Int): Int =
        perNetwork(context, "slice_size", networkType, 512 * 1024)

    fun getSocketCount(context: Context, networkType: Int): Int =
        perNetwork(context, "socket_num", networkType, 1)

    fun getSliceTimeout(context: Context, networkType: Int): Int =
        perNetwork(context, "slice_timeout", networkType, 40)

    fun getMaxTcpFailTime(context: Context, networkType: Int): Int =
        perNetwork(context, "max_fail_time", networkType, 3)

    private fun perNetwork(context: Context, key: String, networkType: Int, default: Int): Int {
        val config = config(context)
        val values = config.optJSONArray(key)
        // An array takes priority over a single number. For example, with "slice_size": [1048576,
        // 262144], type 1 gives 262144, while type 2 falls past the end and gets the default
        // 524288. With "slice_size": 262144, optJSONArray is null, so that number serves every
        // type.
        return values?.optInt(networkType, default) ?: config.optInt(key, default)
    }

    /**
     * With nothing saved, the result is an empty object, so every getter returns its default.
     */
    private fun config(context: Context): JSONObject =
        prefs(context).getString(KEY_CONFIG, null)?.let { JSONObject(it) } ?: JSONObject()

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
