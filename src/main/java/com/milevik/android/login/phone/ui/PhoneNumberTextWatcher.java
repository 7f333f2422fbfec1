package com.milevik.android.login.phone.ui;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class PhoneNumberTextWatcher implements TextWatcher {

    private boolean isFormatting = false;
    private AsYouTypeFormatter formatter;

    public PhoneNumberTextWatcher() {
        this(Locale.getDefault().getCountry());
    }

    public PhoneNumberTextWatcher(String countryCode) {
        // A null region is rejected up front with IllegalArgumentException.
        if (countryCode == null) throw new IllegalArgumentException();
        formatter = PhoneNumberUtil.getInstance()
                .getAsYouTypeFormatter(countryCode);
    }

    @Override
    public synchronized void beforeTextChanged(CharSequence charSequence, int start, int count,
                                               int after) {
        // Empty Method
    }

    @Override
    public synchronized void onTextChanged(CharSequence charSequence, int start, int before,
                                           int count) {
        // Empty Method
    }

    @Override
    public synchronized void afterTextChanged(Editable editable) {
        if (isFormatting) return;

        int selectionEnd = Selection.getSelectionEnd(editable);
        String formatted = formatNumber(editable, selectionEnd);
        if (formatted != null) {
            int rememberedPos = formatter.getRememberedPosition();
            isFormatting = true;
            editable.replace(0, editable.length(), formatted, 0, formatted.length());
            // The cursor is only moved if the editable kept the formatted text exactly, since
            // input filters may change what gets stored.
            if (formatted.equals(editable.toString())) {
                Selection.setSelection(editable, rememberedPos);
            }
            isFormatting = false;
        }
    }

    /**
     * Characters are fed one step behind, so the character being fed is the last non-separator at
     * or before the cursor, and it is flagged to be remembered. For example, with "+1 2" and the
     * cursor at 4, index is 3 and '2' is fed last with remember set. Text with no non-separators
     * returns null and is left untouched.
     */
    private String formatNumber(CharSequence s, int selectionEnd) {
        int index = selectionEnd - 1;
        char lastNonSeparator = 0;
        boolean shouldRemember = false;
        String formatted = null;
        formatter.clear();
        int len = s.length();
        for (int i = 0; i < len; ++i) {
            char nextChar = s.charAt(i);
            if (PhoneNumberUtils.isNonSeparator(nextChar)) {
                if (lastNonSeparator != 0) {
                    formatted = inputDigit(lastNonSeparator, shouldRemember);
                    shouldRemember = false;
                }
                lastNonSeparator = nextChar;
            }
            if (i == index) shouldRemember = true;
        }
        if (lastNonSeparator != 0) formatted = inputDigit(lastNonSeparator, shouldRemember);
        return formatted;
    }

    private String inputDigit(char nextChar, boolean shouldRemember) {
        return shouldRemember ? formatter.inputDigitAndRememberPosition(nextChar)
                : formatter.inputDigit(nextChar);
    }

}
