package com.ss.android.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.io.PrintWriter
import java.io.StringWriter
import java.util.regex.Pattern

/**
 * Shared helpers of the ugc and community code: json conversion, error text, screen sizes,
 * keyboard, links, bitmaps and starting activities.
 */
object JsonUtils {
    private val LINK_PATTERN: Pattern =
        Pattern.compile("(https?://)?([\\w-]+\\.)+[\\w-]{2,}(:\\d+)?(/[\\w\\-./?%&=#@~+:;,!*'()]*)?", Pattern.CASE_INSENSITIVE)

    // ---- json ----

    /**
     * Serializes any object with the shared Gson. An object Gson cannot walk (a fragment, say)
     * gives its toString() instead.
     */
    @JvmStatic
    fun toJson(obj: Any?): String = try {
        GsonProvider.getGson().toJson(obj)
    } catch (e: RuntimeException) {
        obj.toString()
    } catch (e: StackOverflowError) {
        obj.toString()
    }

    /** A string is parsed as json; any other object is serialized with Gson first. */
    @JvmStatic
    fun toJsonObject(obj: Any?): JSONObject = when (obj) {
        null -> JSONObject()
        is JSONObject -> obj
        is String -> JSONObject(obj)
        else -> JSONObject(GsonProvider.getGson().toJson(obj))
    }

    @JvmStatic
    fun toJsonArray(values: LongArray?): JSONArray {
        val array = JSONArray()
        values?.forEach { array.put(it) }
        return array
    }

    @JvmStatic
    fun parseJson(json: String?): JSONObject = JSONObject(json ?: "")

    @JvmStatic
    fun parse(json: String?): JSONObject = parseJson(json)

    @JvmStatic
    fun parseObject(json: String?): JSONObject = parseJson(json)

    // ---- errors ----

    /**
     * The message of a throwable, or its class name when it has none; any other error object
     * as text.
     */
    @JvmStatic
    fun getErrorMessage(error: Any?): String? = when (error) {
        null -> null
        is Throwable -> error.message ?: error.javaClass.simpleName
        else -> error.toString()
    }

    @JvmStatic
    fun toMessage(t: Throwable?): String? = getErrorMessage(t)

    /** The class name and message, as reported to the server: "IOException:timeout". */
    @JvmStatic
    fun toErrorString(t: Throwable?): String {
        if (t == null) return "unknown_error"
        return t.javaClass.simpleName + ":" + (t.message ?: "")
    }

    /** The full stack trace as text. */
    @JvmStatic
    fun throwableToString(t: Throwable?): String {
        if (t == null) return "unknown"
        val sw = StringWriter()
        PrintWriter(sw).use { t.printStackTrace(it) }
        return sw.toString()
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
        }
    }

    // ---- screen and views ----

    @JvmStatic
    fun dpToPx(dp: Number, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)

    @JvmStatic
    fun dp2px(dp: Number, context: Context): Float = dpToPx(dp, context)

    @JvmStatic
    fun dipToPx(dp: Number, context: Context): Float = dpToPx(dp, context)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Focuses the view and opens the soft keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View?) {
        if (view == null) return
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Opens the keyboard once the view is laid out, when it can take focus. */
    @JvmStatic
    fun showSoftInput(view: View?) {
        view?.post { showKeyboard(view) }
    }

    // ---- text and links ----

    /** Trims white space, including full-width spaces, from both ends. */
    @JvmStatic
    fun trimSpaces(text: String?): String {
        if (text == null) return ""
        return text.trim { it.isWhitespace() || it == '\u3000' || it == '\u00a0' }
    }

    /** The first web link in the text, or null. */
    @JvmStatic
    fun extractLink(text: CharSequence?): String? {
        if (text.isNullOrEmpty()) return null
        val matcher = LINK_PATTERN.matcher(text)
        return if (matcher.find()) matcher.group() else null
    }

    /** True when the whole text, trimmed, is one web link. */
    @JvmStatic
    fun isValidLink(text: CharSequence?): Boolean {
        if (text.isNullOrBlank()) return false
        return LINK_PATTERN.matcher(text.trim()).matches()
    }

    // ---- bitmaps ----

    /** Decodes the file scaled down to about the requested size; null when it does not decode. */
    @JvmStatic
    fun decodeBitmap(context: Context?, path: String?, width: Int, height: Int): Bitmap? {
        if (path.isNullOrEmpty()) return null
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            if (options.outWidth <= 0 || options.outHeight <= 0) return null
            var sample = 1
            while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sample
            BitmapFactory.decodeFile(path, options)
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun loadBitmap(context: Context?, path: String?, width: Int, height: Int): Bitmap? =
        decodeBitmap(context, path, width, height)

    // ---- intents ----

    /** Grants read and write access to the uri to every app that can handle the intent. */
    @JvmStatic
    fun grantUriPermissions(intent: Intent, context: Context, uri: Uri) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        val infos = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (info in infos) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    /** Starts the activity; false when no activity handles the intent. */
    @JvmStatic
    fun startActivity(context: Context, intent: Intent): Boolean = try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }

    @JvmStatic
    fun startForResult(activity: Activity, intent: Intent, requestCode: Int): Boolean = try {
        activity.startActivityForResult(intent, requestCode)
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }

    @JvmStatic
    fun startForResult(fragment: Fragment, intent: Intent, requestCode: Int): Boolean = try {
        fragment.startActivityForResult(intent, requestCode)
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}
