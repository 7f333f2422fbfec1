/*
 * Checks count abbreviation in CountFormatUtils with an explicit locale, and the full and short
 * styles of NumberFormatUtils under the default locale. Values below 1000 print as they are;
 * larger ones get K, M or B with one decimal that is cut, not rounded, and a zero decimal is
 * dropped.
 */
package com.ss.android.utils.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberFormatUtilsTest {
    @Test
    public void abbreviatesCountsCuttingRatherThanRoundingAndKeepsFullStyleGrouped() {
        Locale us = Locale.US;
        assertEquals("999", CountFormatUtils.formatCount(null, 999, us));
        assertEquals("1K", CountFormatUtils.formatCount(null, 1000, us));
        // 1299 is 1.299K, which is cut to 1.2K where rounding would give 1.3K; in the same way
        // 999,999 stays at 999.9K and 3,456,789 gives 3.4M.
        assertEquals("1.2K", CountFormatUtils.formatCount(null, 1299, us));
        assertEquals("999.9K", CountFormatUtils.formatCount(null, 999_999, us));
        assertEquals("1M", CountFormatUtils.formatCount(null, 1_000_000, us));
        assertEquals("3.4M", CountFormatUtils.formatCount(null, 3_456_789, us));
        assertEquals("1.1B", CountFormatUtils.formatCount(null, 1_100_000_000L, us));
        // B is the largest suffix, so 1.5 trillion shows as 1500B.
        assertEquals("1500B", CountFormatUtils.formatCount(null, 1_500_000_000_000L, us));
        // The decimal mark follows the locale, and a whole value drops ",0" too.
        assertEquals("1,2K", CountFormatUtils.formatCount(null, 1_200, Locale.GERMANY));
        assertEquals("2K", CountFormatUtils.formatCount(null, 2_000, Locale.GERMANY));

        Locale saved = Locale.getDefault();
        // NumberFormatUtils takes no locale and reads the default, so US fixes the grouping comma;
        // the finally block puts the old default back so other tests are not affected.
        Locale.setDefault(Locale.US);
        try {
            // FULL keeps every digit and groups them, while SHORT gives 12.3K, as formatCount does
            // above.
            assertEquals("12,345", NumberFormatUtils.formatCount(null, 12_345, NumberFormatUtils.STYLE_FULL));
            assertEquals("12.3K", NumberFormatUtils.formatCount(null, 12_345, NumberFormatUtils.STYLE_SHORT));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
