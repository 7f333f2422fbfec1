/*
 * Checks that InputValidator.isValidCode accepts codes of 4 to 15 letters or digits, and rejects
 * shorter, longer, spaced, empty and null input.
 */
package com.ss.android.application.app.mine.tpoints.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputValidatorTest {
    @Test
    public void acceptsFourToFifteenLettersOrDigits() {
        assertTrue(InputValidator.isValidCode("ab12"));
        assertTrue(InputValidator.isValidCode("ABCDEFGHIJ12345"));
        // Boundaries: 3 characters fail and 4 pass; 15 pass and 16 fail.
        assertFalse(InputValidator.isValidCode("ab1"));
        assertFalse(InputValidator.isValidCode("ABCDEFGHIJ123456"));
        assertFalse(InputValidator.isValidCode("ab 12"));
        assertFalse(InputValidator.isValidCode(""));
        assertFalse(InputValidator.isValidCode(null));
    }
}
