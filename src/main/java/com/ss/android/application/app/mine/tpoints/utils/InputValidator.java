/*
 * Accepts only codes of 4 to 15 ASCII letters or digits.
 */
package com.ss.android.application.app.mine.tpoints.utils;

import android.text.TextUtils;

public class InputValidator {
    public static boolean isValidCode(String code) {
        // The empty check runs first, so null fails before matches is called. "AB12" passes, "AB1"
        // is too short and "AB-12" fails the pattern.
        if (TextUtils.isEmpty(code) || !code.matches("^[A-Za-z0-9]+$")) {
            return false;
        } else if (code.length() < 4 || code.length() > 15) return false;

        return true;
    }
}
