/*
 * Shrinks an image file into a new file under a compress_image folder in app storage, returning
 * null when nothing is written. It picks a KB budget and a target pixel size from the image's
 * aspect ratio. Both public entry points first read only the bounds, then either pass the source
 * to FileUtils.a when it is already small enough, or decode a downsampled, EXIF-rotated bitmap
 * through decodeScaled and write it with saveCompressed, which lowers quality in steps until the
 * bytes fit. The output format travels in the static useWebp flag, which each entry point sets and
 * compressBitmapToStream reads, so both entry points are synchronized on the class to keep one
 * call's format from leaking into another.
 */
package com.ss.android.wenda.editor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.bytedance.common.utility.io.FileUtils;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.common.util.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class ImageCompressor {

    /**
     * limit in KB
     */
    private static int portraitSizeLimitKb = 500;
    /**
     * Budget for images whose stored width/height is below 1/threshold.
     */
    private static int landscapeSizeLimitKb = 1024;
    /**
     * Budget for images whose stored width/height lies between 1/threshold and threshold.
     */
    private static int squareSizeLimitKb = 280;

    /**
     * Shared format flag: 1 makes compressBitmapToStream encode WEBP, anything else JPEG; each
     * public entry point sets it before saving.
     */
    private static int useWebp = 0;

    /**
     * @param threshold 长边短边比例阈值。大于阈值为长图，小于阈值的倒数为宽图，其余为正方形图片
     */
    public synchronized static File compressImage(String filePath, float threshold) {
        // Must be set before saveCompressed runs here, since the encoder picks JPEG only from this
        // shared flag.
        useWebp = 0;
        File inputFile = new File(filePath);
        final String dir = getCompressDir();
        // The millisecond prefix gives each call its own output name unless two calls land in the
        // same millisecond.
        final String name = System.currentTimeMillis() + "_" + inputFile.getName();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode fills outWidth/outHeight without allocating pixels, so the returned
        // bitmap is expected to be null and recycleBitmap ignores it.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);
        recycleBitmap(bitmap);
        // The names are swapped: w holds the stored height and h the stored width, so ratio is
        // stored width over height, before any EXIF rotation.
        int w = options.outHeight;
        int h = options.outWidth;
        float ratio = (float)h / w;
        long sizeInKb = inputFile.length() / 1024;
        // With threshold 2, a 6000x2000 image (ratio 3) lands here, a 2000x5000 one (0.4) in the
        // next branch and a 3000x4000 one (0.75) in the last.
        if (ratio > threshold) {
            if (sizeInKb >= portraitSizeLimitKb) {
                int maxWh = Math.max(h, w);
                // Caps the longer side at 4096: for an 8000x3000 file, ratio(8000, 4096) is 0.512,
                // so decodeScaled targets about 4096x1536.
                if (maxWh > 4096) {
                    float scale = ImageCompressor.ratio(maxWh, 4096);
                    bitmap = decodeScaled(filePath, h, w, scale);
                } else {
                    // Small enough to decode at full size; reusing options only needs bounds-only
                    // mode turned off.
                    options.inJustDecodeBounds = false;
                    bitmap = rotateByExif(filePath, BitmapFactory.decodeFile(filePath, options));
                }
                boolean saved = saveCompressed(bitmap, portraitSizeLimitKb, dir, name);
                recycleBitmap(bitmap);
                return saved ? new File(dir, name) : null;
            } else {
                // Under the budget nothing is decoded, and the result depends only on what
                // FileUtils.a reports.
                return FileUtils.a(filePath, dir, name) ? new File(dir, name) : null;
            }
        } else if (ratio < 1.0f/threshold) {
            //竖图(宽图)
            if (sizeInKb >= landscapeSizeLimitKb) {

                int minWh = Math.min(h, w);
                // Tall images keep their short side at 440: a 2000x5000 file scales by 0.22 to
                // about 440x1100.
                if (minWh > 440) {
                    float scale = ImageCompressor.ratio(minWh, 440);
                    bitmap = decodeScaled(filePath, h, w, scale);
                } else {
                    options.inJustDecodeBounds = false;
                    bitmap = rotateByExif(filePath, BitmapFactory.decodeFile(filePath, options));
                }
                boolean saved = saveCompressed(bitmap, landscapeSizeLimitKb, dir, name);
                recycleBitmap(bitmap);
                return saved ? new File(dir, name) : null;
            } else {
                return FileUtils.a(filePath, dir, name) ? new File(dir, name) : null;
            }
        }else {
            //近似方图
            if (sizeInKb >= squareSizeLimitKb) {
                int minWh = Math.min(h, w);
                // Near-square images keep their short side at 640: a 3000x4000 file scales by
                // about 0.213 to 640x853.
                if (minWh > 640) {
                    float scale = ImageCompressor.ratio(minWh, 640);
                    bitmap = decodeScaled(filePath, h, w, scale);
                } else {
                    options.inJustDecodeBounds = false;
                    bitmap = rotateByExif(filePath, BitmapFactory.decodeFile(filePath, options));
                }
                boolean saved = saveCompressed(bitmap, squareSizeLimitKb, dir, name);
                recycleBitmap(bitmap);
                return saved ? new File(dir, name) : null;
            } else {
                return FileUtils.a(filePath, dir, name) ? new File(dir, name) : null;
            }
        }
    }

    /**
     * 压缩为webp，目标宽高按长短边比例计算
     */
    public synchronized static File compressImageToWebp(String filePath, float threshold) {
        // Makes every saveCompressed call from this method encode WEBP.
        useWebp = 1;
        File inputFile = new File(filePath);
        final String dir = getCompressDir();
        final String name = System.currentTimeMillis() + ".webp";

        final BitmapFactory.Options options = new BitmapFactory.Options();
        final Bitmap bitmap;
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        recycleBitmap(bitmap);

        // Here h and w are the long and short sides whatever the orientation, and scale is short
        // over long, so it lies in (0, 1] for any decodable image.
        int h = Math.max(options.outHeight, options.outWidth);
        int w = Math.min(options.outWidth, options.outHeight);
        float ratio = 1.0f * options.outWidth / options.outHeight;
        long sizeInKb = inputFile.length() / 1024;
        final double scale = (double) w / h;
        //奇数宽高向上取偶数
        int resultW = w % 2 == 1 ? w + 1 : w;
        int resultH = h % 2 == 1 ? h + 1 : h;

        // Aspects up to 16:9 (0.5625 is 9/16). A 3000x4000 photo has long side 4000, falls in the
        // 1664 to 4990 band and halves to 1500x2000. Below 1664, the even-rounded full size is
        // kept unless the file is under 150 KB.
        if (scale <= 1.0 && scale > 0.5625) {
            if (h < 1664) {
                if (inputFile.length() / 1024 < 150) {
                    return FileUtils.a(filePath, dir, name) ? new File(dir, name) : null;
                }
            } else if (h < 4990) {
                resultW = w / 2;
                resultH = h / 2;
            } else if (h < 10240) {
                resultW = w / 4;
                resultH = h / 4;
            } else {
                // Very long images are divided by whole multiples of 1280: a long side of 12800
                // gives multiple 10 and a 1280 result.
                int multiple = h / 1280 == 0 ? 1 : h / 1280;
                resultW = w / multiple;
                resultH = h / multiple;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            if (h < 1280 && inputFile.length() / 1024 < 200) {
                return FileUtils.a(filePath, dir, name) ? new File(dir, name) : null;
            }
            // The guard keeps the multiple at least 1 when the long side is under 1280 but the
            // file is 200 KB or more, so the size stays unchanged.
            int multiple = h / 1280 == 0 ? 1 : h / 1280;
            resultW = w / multiple;
            resultH = h / multiple;
        } else {
            // h / (1280 / scale) equals w / 1280, so the short side is brought to at most 1280:
            // 3000x9000 gives ceil(2.34) = 3 and 1000x3000.
            int multiple = (int) Math.ceil(h / (1280.0 / scale));
            resultW = w / multiple;
            resultH = h / multiple;
        }

        // Computed sizes are short/long; the branch below orders them to match the file's stored
        // orientation, and scale 1 is passed because the sizes are already final.
        final Bitmap tempBitmap;
        //图片宽高由上面计算得出
        if (options.outWidth > options.outHeight) {
            //图片显示正向
            tempBitmap = decodeScaled(filePath, resultH, resultW, 1);
        } else {
            tempBitmap = decodeScaled(filePath, resultW, resultH, 1);
        }
        int thresholdSize;
        boolean isNeedReturnOriginImagePath = false;
        // Same aspect classes and budgets as compressImage. The && short-circuits, so FileUtils.a
        // is called only for files under budget, and the already decoded bitmap is then recycled
        // unused.
        if (ratio > threshold) {
            isNeedReturnOriginImagePath = sizeInKb < portraitSizeLimitKb && FileUtils.a(filePath, dir, name);
            thresholdSize = portraitSizeLimitKb;
        } else if (ratio < 1.0f / threshold) {
            isNeedReturnOriginImagePath = sizeInKb < landscapeSizeLimitKb && FileUtils.a(filePath, dir, name);
            thresholdSize = landscapeSizeLimitKb;
        } else {
            isNeedReturnOriginImagePath = sizeInKb < squareSizeLimitKb && FileUtils.a(filePath, dir, name);
            thresholdSize = squareSizeLimitKb;
        }

        if (isNeedReturnOriginImagePath) {
            recycleBitmap(tempBitmap);
            return new File(dir, name);
        } else {
            File currentFile = saveCompressed(tempBitmap, thresholdSize, dir, name) ? new File(dir, name) : null;
            //图片使用结束，一定要回收图片
            recycleBitmap(tempBitmap);
            return currentFile;
        }
    }

    private static String getCompressDir() {
        // The mkdirs result is not checked, so a folder that cannot be created only shows up later
        // as a failed write.
        String dir = StorageUtils.getStoragePath(BaseApplication.getInstance2());
        File outputFolder = new File(dir, "compress_image");
        if (!outputFolder.exists()) {
            outputFolder.mkdirs();
        }

        return outputFolder.getAbsolutePath();
    }

    /**
     * The source bitmap is recycled only when rotation returns a different object, so the bitmap
     * handed back is never the one recycled here.
     */
    private static Bitmap rotateByExif(String filePath, Bitmap bitmap) {
        int degree = readExifRotation(filePath);
        if (degree > 0 && bitmap != null) {
            Bitmap rotated = rotateBitmap(bitmap, degree);
            if (rotated != bitmap) {
                recycleBitmap(bitmap);
            }
            return rotated;
        }
        return bitmap;
    }

    /**
     * Returns false when there is no bitmap to encode; otherwise it returns whatever FileUtils.a
     * reports for the encoded bytes. Both streams are closed in finally, even on exceptions.
     */
    private static boolean saveCompressed(Bitmap bitmap, int sizeLimitKb, String dir, String name) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayOutputStream = compressBitmapToStream(bitmap, sizeLimitKb);
            if (byteArrayOutputStream == null) {
                return false;
            }
            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            return FileUtils.a(byteArrayInputStream,dir,name);
        } finally {
            closeQuietly(byteArrayOutputStream);
            closeQuietly(byteArrayInputStream);
        }
    }

    private static ByteArrayOutputStream compressBitmapToStream(Bitmap bitmap, int sizeLimitKb) {
        // Encoder quality starts at 100 and drops by 10 per retry, down to 0.
        int options = 100;

        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        if (useWebp == 1) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        }

        // Size is counted in whole KB by integer division, so 500.9 KB passes a 500 limit. With
        // limit 500: 900 KB at 100, 620 at 90, then 480 at 80 stops. If even quality 0 is too
        // large, that last encoding is still returned.
        while (bos.toByteArray().length / 1024 > sizeLimitKb && options > 0) {
            options -= 10;
            // Clears the previous attempt so the stream holds only the latest encoding.
            bos.reset();
            if (useWebp == 1) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, options, bos);
            }else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
            }
        }

        return bos;
    }

    /**
     * Returns a bitmap of (int)(targetWidth*scale) by (int)(targetHeight*scale), then applies EXIF
     * rotation, so a 90 or 270 degree file comes back with its sides swapped. Returns null if
     * decoding or allocation runs out of memory.
     */
    public static Bitmap decodeScaled(String filePath, int targetWidth, int targetHeight, float scale) {
        final int newTargetWidth = (int) (targetWidth * scale);
        final int newTargetHeight = (int) (targetHeight * scale);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        recycleBitmap(bitmap);
        // Sampling only cuts decode memory, and the decoder may round inSampleSize down to a power
        // of two, so exact sizing is done afterwards with the matrix.
        options.inSampleSize = calculateInSampleSize(options, newTargetWidth, newTargetHeight);
        options.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        // After a real decode, outWidth/outHeight hold the sampled size: 2000x5000 sampled by 4 is
        // 500x1250, giving 440/500 = 0.88 for a 440-wide target.
        float scale1 = newTargetWidth / (float) options.outWidth;
        float scale2 = newTargetHeight / (float) options.outHeight;
        float focusX = newTargetWidth / 2.0f;
        float focusY = newTargetHeight / 2.0f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale1, scale2, focusX, focusY);
        Bitmap result;
        try {
            result = Bitmap.createBitmap(newTargetWidth, newTargetHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        canvas.setMatrix(matrix);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Drawing the bitmap centred on the focus point and scaling about that same point makes it
        // cover the target canvas edge to edge.
        float left = focusX - bitmap.getWidth() / 2;
        float top = focusY - bitmap.getHeight() / 2;
        canvas.drawBitmap(bitmap, left, top, paint);
        bitmap.recycle();
        return rotateByExif(filePath, result);
    }

    public static int readExifRotation(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only pure rotations map to degrees; mirrored and other orientations give 0, as does
            // a file whose EXIF cannot be read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270: degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }


    /**
     * Null input comes back as null; the true flag turns on filtering for the rotated pixels.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Bitmap result = bitmap;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return result;
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the factor until
     * the sampled pixel count is at most twice the target's. For 2000x5000 to 440x1100, both
     * ratios round to 5, and 10,000,000/25 = 400,000 is under 968,000, so the result is 5.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > targetHeight || width > targetWidth) {
            final int halfHeight = Math.round((float) height / (float) targetHeight);
            final int halfWidth = Math.round((float) width / (float) targetWidth);
            inSampleSize = (halfHeight < halfWidth) ? halfHeight : halfWidth;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = targetWidth * targetHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            ++inSampleSize;
        }

        return inSampleSize;
    }

    /**
     * 回收指定的BITMAP所占用的资源
     */
    public static final void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
    /**
     * Swallows any Throwable from close, so cleanup in finally never replaces the caller's result.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            //do nothing
        }
    }
    /**
     * Factor that maps src onto dst, such as ratio(8000, 4096) = 0.512; callers pass the measured
     * side first.
     */
    private static float ratio(int src, int dst) {
        return (float)dst / src;
    }
}
