/*
 * Builds and launches image intents for picking, camera capture and cropping, and fixes a picked
 * photo's rotation on disk. The pick intent is built once in createPickIntent and shared by the
 * Fragment and Activity startImagePicker overloads. Every launcher returns the Boolean from
 * JsonUtils.startForResult, and the results go to the caller-supplied output URI rather than back
 * as data. compressImageFile is separate: it reads the file several times and then overwrites it.
 */
package com.ss.android.utils

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

// 注意参数从fragment和activity提取成通用的context
fun Context.createPickIntent(outputUri: Uri, mimes: Array<String>, crop: Boolean, circleCrop: Boolean, aspectX: Int, aspectY: Int, outputX: Int, outputY: Int): Intent {
    // On KitKat and later, the document picker gets the wildcard type with the real filter in
    // EXTRA_MIME_TYPES. Older releases use ACTION_PICK on external images with the mimes joined by
    // spaces, so "image/png" and "image/jpeg" become "image/png image/jpeg".
    var intent: Intent
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimes)
    } else {
        intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = mimes.joinToString(separator = " ")
    }
    intent.addCategory(Intent.CATEGORY_DEFAULT)

    // 这里只返回URI，不自己解码
    intent.putExtra("return-data", false)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
    JsonUtils.grantUriPermissions(intent, this, outputUri)

    // Each crop extra is added only when its flag is true or its value is above 0. The defaults of
    // false and 0 therefore add no crop extras at all.
    if (crop) {
        intent.putExtra("crop", "true") //开启剪辑
    }
    if (circleCrop) {
        intent.putExtra("circleCrop", "true") //开启剪辑
    }
    if (aspectX > 0) {
        intent.putExtra("aspectX", aspectX) // 剪裁框宽高比
    }
    if (aspectY > 0) {
        intent.putExtra("aspectY", aspectY) // 剪裁框宽高比
    }
    if (outputX > 0) {
        intent.putExtra("outputX", outputX) // 如果返回data，剪裁图片大小
    }
    if (outputY > 0) {
        intent.putExtra("outputY", outputY) // 如果返回data，剪裁图片大小
    }
    return intent
}

// 拍摄结果写到outputUri，需要相机权限
fun Activity.startCameraCapture(requestCode: Int, outputUri: Uri, data: Boolean): Boolean {
    val packageManager = packageManager
    // If CAMERA is not granted to this package, the method returns false without launching
    // anything.
    if (packageManager.checkPermission("android.permission.CAMERA", packageName) == PackageManager.PERMISSION_GRANTED) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra("return-data", data)//data设置为true时，是通过getData.getExtras(),解析后返回的是一个Bitmap.设置为false时，是一个Uri，真实图片路径。
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Jelly Bean on, the output URI is also carried as ClipData, alongside
            // EXTRA_OUTPUT.
            intent.clipData = ClipData.newUri(contentResolver, "take_photo", outputUri)
        }
        JsonUtils.grantUriPermissions(intent, this, outputUri)
        //会把结果写到outputUri
        return JsonUtils.startForResult(this, intent, requestCode)
    }
    return false
}

fun Activity.startCrop(requestCode: Int, uri: Uri, outputUri: Uri, crop: Boolean, circleCrop: Boolean, aspectX: Int, aspectY: Int, outputX: Int, outputY: Int): Boolean {
    val intent = Intent("com.android.camera.action.CROP", uri)
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    intent.putExtra("return-data", false)
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
    intent.setDataAndType(uri, "image/*")
    JsonUtils.grantUriPermissions(intent, this, uri)
    JsonUtils.grantUriPermissions(intent, this, outputUri)

    if (crop) {
        intent.putExtra("crop", "true") //开启剪辑
    }
    if (circleCrop) {
        intent.putExtra("circleCrop", "true") //开启剪辑
    }
    if (aspectX > 0) {
        intent.putExtra("aspectX", aspectX) // 剪裁框宽高比
    }
    if (aspectY > 0) {
        intent.putExtra("aspectY", aspectY) // 剪裁框宽高比
    }
    if (outputX > 0) {
        intent.putExtra("outputX", outputX) // 如果返回data，剪裁图片大小
    }
    if (outputY > 0) {
        intent.putExtra("outputY", outputY) // 如果返回data，剪裁图片大小
    }
    //会把结果写到outputUri
    return JsonUtils.startForResult(this, intent, requestCode)
}

fun Fragment.startImagePicker(requestCode: Int = 0, mimes: Array<String> = arrayOf("image/*"), crop: Boolean = false, circleCrop: Boolean = false, aspectX: Int = 0, aspectY: Int = 0, outputX: Int = 0, outputY: Int = 0, outputUri: Uri): Boolean {
    // The fragment must be attached: context!! throws a NullPointerException when context is null.
    return JsonUtils.startForResult(this, context!!.createPickIntent(outputUri, mimes, crop, circleCrop, aspectX, aspectY, outputX, outputY), requestCode)
}

fun Activity.startImagePicker(requestCode: Int = 0, mimes: Array<String> = arrayOf("image/*"), crop: Boolean = false, circleCrop: Boolean = false, aspectX: Int = 0, aspectY: Int = 0, outputX: Int = 0, outputY: Int = 0, outputUri: Uri): Boolean {
    return JsonUtils.startForResult(this, createPickIntent(outputUri, mimes, crop, circleCrop, aspectX, aspectY, outputX, outputY), requestCode)
}

// 按EXIF方向旋转图片并覆盖写回原文件
fun File.compressImageFile(context: Context) {
    // Each stage opens a fresh stream: the EXIF read, the bounds read, the decode and rotate, and
    // then the overwrite. A failed EXIF read counts as 0 degrees, so the file is left as it is.
    val degree = try {
        FileInputStream(this).use { fileInputStream ->
            ExifInterface(fileInputStream).rotationDegrees
        }
    } catch (e: IOException) {
        Log.e("zs_tag", "", e)
        0
    }

    if (degree == 0) {
        return  // 默认状态，不考虑
    }

    // The `return`s inside the inline `use` blocks leave compressImageFile itself. So unreadable
    // bounds or a null decode end the whole call before anything is written.
    var inSampleSize = 1
    try {
        FileInputStream(this).use { fileInputStream ->
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeStream(fileInputStream, null, options)
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return
            }
            if (options.outWidth > 0 && options.outHeight > 0) {
                //looks like a bitmap
                val width = JsonUtils.getScreenWidth(context)
                val height = JsonUtils.getScreenHeight(context)
                var outW = options.outWidth
                var outH = options.outHeight
                var shrinkRate = 1
                // `shl` binds tighter than `>`, so the limit is twice the screen size. A 4000x3000
                // image on a 1080x1920 screen halves once to 2000x1500 and gets inSampleSize 2.
                while (outW > width shl 1 || outH > height shl 1) {
                    outW = outW shr 1
                    outH = outH shr 1
                    shrinkRate = shrinkRate shl 1
                }
                inSampleSize = shrinkRate
            }
        }
    } catch (e: IOException) {
        // If reading the bounds fails, inSampleSize stays 1 and the full-size decode still runs.
        Log.e("zs_tag", "", e)
    }

    val rotated = try {
        FileInputStream(this).use { fileInputStream ->
            val options = BitmapFactory.Options()
            options.inSampleSize = inSampleSize
            // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. Any alpha channel is
            // dropped.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            val decoded = BitmapFactory.decodeStream(fileInputStream, null, options) ?: return
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        }
    } catch (e: IOException) {
        // A decode failure returns before the file is opened for writing, so the original is kept.
        Log.e("zs_tag", "", e)
        return
    }

    if (rotated == null) {
        return
    }

    try {
        // FileOutputStream truncates the file first, then the rotated pixels are written as JPEG
        // at quality 100.
        FileOutputStream(this).use { out ->
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out)
        }
    } catch (e: IOException) {
        Log.e("zs_tag", "", e)
    }
}
