/*
 * Copies chosen EXIF tags between images and reads a GPS position from an image's EXIF data.
 * openExif opens a file's EXIF block and returns null on failure. copyAttributes moves time,
 * flash, make, model, white balance and GPS fields to a target and saves it, and readGpsLocation
 * turns degree/minute/second strings into signed decimal degrees through parseDms. Failures are
 * logged or absorbed rather than thrown.
 */
package com.bytedance.mediachooser.exif;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.io.IOException;

public class ExifHelper {

    private static final String TAG = "c";

    /**
     * Both objects must be non-null or nothing happens. Each of the nine tags is copied only when
     * its value is non-empty and, after trimming, not the text "null" in any case, so a missing
     * tag leaves the target's value untouched. saveAttributes at the end writes the target file,
     * and any exception is logged instead of thrown.
     */
    public static void copyAttributes(ExifInterface currentExif, ExifInterface targetExif) {
        if (currentExif == null || targetExif == null) {
            return;
        }
        try {
            //拍照时间
            String datetime = currentExif.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(datetime) && !"null".equalsIgnoreCase(datetime.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_DATETIME, datetime);
            }
            //闪光灯
            String flash = currentExif.getAttribute(ExifInterface.TAG_FLASH);
            if (!TextUtils.isEmpty(flash) && !"null".equalsIgnoreCase(flash.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_FLASH, flash);
            }
            //纬度参考
            String gpsLatitudeRef = currentExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            if (!TextUtils.isEmpty(gpsLatitudeRef) && !"null".equalsIgnoreCase(gpsLatitudeRef.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
            }
            //经度参考
            String gpsLongitudeRef = currentExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (!TextUtils.isEmpty(gpsLongitudeRef) && !"null".equalsIgnoreCase(gpsLongitudeRef.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
            }
            //厂商
            String make = currentExif.getAttribute(ExifInterface.TAG_MAKE);
            if (!TextUtils.isEmpty(make) && !"null".equalsIgnoreCase(make.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_MAKE, make);
            }
            //型号
            String model = currentExif.getAttribute(ExifInterface.TAG_MODEL);
            if (!TextUtils.isEmpty(model) && !"null".equalsIgnoreCase(model.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_MODEL, model);
            }
            //白平衡
            String whiteBalance = currentExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            if (!TextUtils.isEmpty(whiteBalance) && !"null".equalsIgnoreCase(whiteBalance.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, whiteBalance);
            }
            String latitude = currentExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (!TextUtils.isEmpty(latitude) && !"null".equalsIgnoreCase(latitude.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
            }

            String longitude = currentExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            if (!TextUtils.isEmpty(longitude) && !"null".equalsIgnoreCase(longitude.trim())) {
                targetExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
            }

            targetExif.saveAttributes();
        } catch (Exception e) {
            Logger.logThrowable(TAG, "catch", e);
        }
    }

    /**
     * 注意调用此方法后需要调用{@link android.media.ExifInterface#saveAttributes()}保存更改
     */
    public static ExifInterface openExif(String path) {
        // Stays null when the constructor throws, so callers must check the result before use.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            Logger.logThrowable(TAG, "catch", e);
        } catch (Exception e) {
            Logger.logThrowable(TAG, "catch", e);
        }
        return exif;
    }

    /**
     * locations must hold at least two entries: index 0 receives latitude and index 1 longitude.
     * If openExif returns null, the first getAttribute throws and the catch returns false, as it
     * does for any other exception.
     */
    public static boolean readGpsLocation(String path, double[] locations) {
        try {
            ExifInterface exif = openExif(path);
            String latitude, longitude;
            // 读取经纬度参考值
            String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            //无经纬度拒绝
            latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            // All four values must be present and not the exact text "null"; otherwise false is
            // returned and locations is left unchanged.
            if ((!isValidValue(latitude)) || (!isValidValue(longitude)) || (!isValidValue(latitudeRef)) || (!isValidValue(longitudeRef))) {
                return false;
            }
            locations[0] = parseDms(latitude, latitudeRef);
            locations[1] = parseDms(longitude, longitudeRef);
            return true;
        } catch (Exception e) {
            Logger.logThrowable(TAG, "catch", e);
        }
        return false;
    }

    private static boolean isValidValue(String value) {
        return value != null && !value.equals("null");
    }

    /**
     * Expects three comma-separated rationals for degrees, minutes and seconds. Example:
     * "30/1,15/1,3000/100" with ref "S" gives 30 + 15/60 + 30/3600 = 30.258333, negated to
     * -30.258333 because S and W mark the negative hemispheres. Any parse failure, such as a
     * missing part or a bad number, leaves the result at 0.
     */
    private static double parseDms(String dms, String dmsLatOrLon) {
        double result = 0D;
        try {
            String[] sp = dms.split(",");
            String[] s1 = sp[0].split("/");
            float f1 = Float.parseFloat(s1[0].trim()) / Float.parseFloat(s1[1].trim());
            int vDegrees = (int) f1;

            String[] s2 = sp[1].split("/");
            float f2 = Float.parseFloat(s2[0].trim()) / Float.parseFloat(s2[1].trim());
            int vMinutes = (int) f2;

            String[] s3 = sp[2].split("/");
            float vSeconds = Float.parseFloat(s3[0].trim()) / Float.parseFloat(s3[1].trim());
            double temp = vDegrees + vMinutes / 60.0F + vSeconds / 3600.0F;
            if (dmsLatOrLon.equals("S") || dmsLatOrLon.equals("W")) {
                result = -temp;
            } else {
                result = temp;
            }
        } catch (RuntimeException e) {
        }
        return result;
    }
}
