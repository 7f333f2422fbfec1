/*
 * Static phone helpers. Some read the device number and SIM or network country, and only under the
 * needed permission. Others use libphonenumber: parsePhoneNumber adds a leading "+" and parses
 * with no default region, toPhoneNumber keeps only valid numbers and converts them to the model
 * PhoneNumber, and parseLocalNumber chains the two. The rest show or hide the keyboard, read a
 * theme color and check whether a network is connected. Most failures are caught and turned into
 * null, "" or a default value instead of being thrown.
 */
package com.milevik.android.login.phone.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.milevik.android.login.phone.model.PhoneNumber;

import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * PhoneUtils contains static helper methods for operating with phones
 */
public final class PhoneUtils {

    private static final String className = "com.milevik.android.login.phone.a.a";

    private static final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    private static long lastSimCheck = -1;
    private static String carrierName = "NoCarrier";
    private static String carrierNameCache = "";
    private static int networkType = 0;
    private static long lastNetworkCheck = -1;
    private static long lastSignalCheck = -1;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 权限检查
     *
     * @param permission 权限名称
     */
    private static boolean hasPermission(Context context, String permission) {
        // Any exception from the permission check is treated as "not granted".
        try {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
        }
        return false;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getPhoneNumber(Context context) {

        // Without permission the result is null; with permission, an exception from
        // TelephonyManager gives "". Callers can therefore tell the two cases apart, though
        // getLine1Number itself may also return null.
        if (hasPhoneStatePermission(context)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    return telephonyManager.getLine1Number();
                } catch (Exception ignore) {
                    return "";
                }
            }
        }
        return null;
    }

    /**
     * Parse phone number
     *
     * @param phone Phone number maybe without '+' sign
     * @return Parsed phone number
     */
    public static Phonenumber.PhoneNumber parsePhoneNumber(final String phone) {
        if (phone == null || isEmpty(phone)) {
            return null;
        }

        // The parse is given an empty default region, so the country must come from a leading "+".
        // For example, "447911123456" is parsed as "+447911123456".
        final String phoneWithPlus = phone.startsWith("+") ? phone : "+" + phone;
        try {
            return PhoneNumberUtil.getInstance().parse(phoneWithPlus, "");
        } catch (NumberParseException e) {
            return null;
        }
    }

    public static PhoneNumber toPhoneNumber(Phonenumber.PhoneNumber phoneNumber) {
        // A number that parses but fails libphonenumber's validity check also yields null.
        if (phoneNumber != null && PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
            return new PhoneNumber(
                    String.valueOf(phoneNumber.getCountryCode()),
                    String.valueOf(phoneNumber.getNationalNumber()),
                    PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber)
            );
        }
        return null;
    }

    public static String getRegionCode(String phone) {
        if (phone == null || isEmpty(phone)) {
            return null;
        }

        if (phone.startsWith("+")) {
            phone = phone.substring(1);
        }

        String region = null;
        try {
            StringBuilder possibleCountryCode = new StringBuilder(phone.length());
            // Longer and longer prefixes are tried until one maps to a known region; "ZZ" is
            // libphonenumber's unknown region. For "447911", prefix 4 gives ZZ and prefix 44 gives
            // GB, which ends the loop. A non-digit, or a prefix too long for an int, throws
            // NumberFormatException, which ends the search with null.
            for (int i = 0; i < phone.length() && region == null; i++) {
                possibleCountryCode.append(phone.charAt(i));
                region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(
                        Integer.valueOf(possibleCountryCode.toString())
                );
                if (region.equals("ZZ")) {
                    region = null;
                }
            }
        } catch (NumberFormatException ignored) {
        }

        return region;
    }

    public static String getSimCountryCode(Context context) {
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM's ISO code is used first, and only when it has two letters; it is returned
            // lowercased.
            String countryCode = telephonyManager.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase(Locale.US);

            // On CDMA phones the network ISO code is not tried, and null is returned.
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
                return null;

            countryCode = telephonyManager.getNetworkCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase(Locale.US);

            return null;
        } catch (Exception e) { }

        return null;
    }

    /**
     * Sets view visibility
     *
     * @param view       View that visibility should be changed
     * @param visibility New value of visibility
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }

    public static PhoneNumber parseLocalNumber(String phone) {
        return toPhoneNumber(parsePhoneNumber(phone));
    }

    public static void hideKeyboard(Activity activity) {
        // Nothing happens if the content view is missing. Focus is cleared before the keyboard is
        // hidden with the content view's window token.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            View focusedView = contentView.findFocus();
            if (focusedView != null) {
                focusedView.clearFocus();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_IMPLICIT_ONLY leaves the keyboard open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showKeyboard(View view) {
        // The keyboard is shown only if the view actually took focus.
        if (view == null || view.getContext() == null || !view.requestFocus())
            return;

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String formatAsYouType(String phone) {
        if (TextUtils.isEmpty(phone))
            return "";

        if (!phone.startsWith("+"))
            phone = "+" + phone;

        // The formatter gets no region, so input must start with "+", which the step above
        // ensures.
        final AsYouTypeFormatter formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(null);
        formatter.clear();

        String formatted = null;
        final int len = phone.length();
        char c, prevChar = 0;
        // Each character with isNonSeparator true is fed to the formatter, and spaces and dashes
        // are skipped. Each character is held back one step, and the last one is fed after the
        // loop. For example, "+1 650-253" feeds +, 1, 6, 5, 0, 2, 5, 3. The return value is the
        // formatter's output after the final character.
        for (int i = 0; i < len; i++) {
            c = phone.charAt(i);
            if (android.telephony.PhoneNumberUtils.isNonSeparator(c)) {
                if (prevChar != 0) {
                    formatted = formatter.inputDigit(prevChar);
                }
                prevChar = c;
            }
        }

        if (prevChar != 0)
            formatted = formatter.inputDigit(prevChar);

        return formatted;
    }

    public static int getThemeColor(Context context, int attr, int defaultColor) {
        final TypedValue themeValue = new TypedValue();
        // themeValue is never filled in, so its data field is 0 when passed here. The TypedArray
        // is recycled after use, and defaultColor is returned when the attribute does not resolve.
        final TypedArray typedArray = context.obtainStyledAttributes(themeValue.data, new int[]{attr});
        if (typedArray != null) {
            defaultColor = typedArray.getColor(0, defaultColor);
            typedArray.recycle();
        }

        return defaultColor;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Without ACCESS_NETWORK_STATE the method assumes a network is there and returns true.
        // With the permission it returns true only when the active network reports connected, and
        // any exception gives false.
        boolean isNetworkAvailable = true;
        if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            isNetworkAvailable = false;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    isNetworkAvailable = true;
                }
            } catch (Exception ex) {
            }
        }
        return isNetworkAvailable;
    }

}
