/*
 * Checks RelativeTimeFormatter on publish times given in epoch seconds. Within the last day it
 * writes relative text in minutes or hours; from a day back, in the absolute style, or when called
 * without a context, it writes the medium date of the default locale. Times of zero or below give
 * an empty string. Expected values are computed from the current clock, so each offset keeps a
 * margin from the unit boundaries in case a second passes between the calls.
 */
package com.ss.android.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RelativeTimeFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static long nowSeconds() {
        // Times are in seconds, not milliseconds, matching what format takes.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Builds the expected absolute text the same way the assertions expect it, as a MEDIUM date in
     * the default locale, from a time in seconds.
     */
    private static String date(long seconds) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(seconds * 1000L));
    }

    @Test
    public void formatsPublishTimesOfTheLastDayRelativeToNow() {
        RelativeTimeFormatter formatter = new RelativeTimeFormatter(context);
        // 10 seconds back is under a minute and reads as "just now".
        assertEquals("just now", formatter.format(context, nowSeconds() - 10));
        assertEquals("5 minutes ago", formatter.format(context, nowSeconds() - 5 * 60 - 10));
        // 59 minutes 40 seconds back is still under an hour, and whole minutes are counted, so it
        // reads 59 minutes and not one hour.
        assertEquals("59 minutes ago", formatter.format(context, nowSeconds() - 60 * 60 + 20));
        assertEquals("3 hours ago", formatter.format(context, nowSeconds() - 3 * 3600 - 100));
        // 23 hours 58 minutes back is still under a day and shows 23 hours.
        assertEquals("23 hours ago", formatter.format(context, nowSeconds() - 24 * 3600 + 100));
        // The shared formatter has no context of its own and uses the one passed in.
        assertEquals("5 minutes ago", RelativeTimeFormatter.DEFAULT.format(context, nowSeconds() - 5 * 60 - 10));
    }

    @Test
    public void showsTheDateFromADayBackForAbsoluteStyleOrWithoutContextAndNothingForUnsetTimes() {
        RelativeTimeFormatter formatter = new RelativeTimeFormatter(context);
        // 5 seconds past a full day switches from relative text to the date.
        long dayAgo = nowSeconds() - 24 * 3600 - 5;
        assertEquals(date(dayAgo), formatter.format(context, dayAgo));

        long recent = nowSeconds() - 120;
        assertEquals(date(recent),
                new RelativeTimeFormatter(context, RelativeTimeFormatter.STYLE_ABSOLUTE).format(context, recent));
        // The one-argument format has no context, so even a time 2 minutes old falls back to the
        // date.
        assertEquals(date(recent), RelativeTimeFormatter.DEFAULT.format(recent));

        // Zero and negative times count as unset and give "".
        assertEquals("", formatter.format(context, 0));
        assertEquals("", formatter.format(context, -5));

        // set leaves the current seconds in place, but 0:05 and 23:55 keep both times well inside
        // the day; evening plus 10 minutes crosses into 11 March, and the same date a year later
        // must not match, so the year is compared too.
        Calendar morning = Calendar.getInstance();
        morning.set(2024, Calendar.MARCH, 10, 0, 5);
        Calendar evening = Calendar.getInstance();
        evening.set(2024, Calendar.MARCH, 10, 23, 55);
        Calendar nextYearSameDay = Calendar.getInstance();
        nextYearSameDay.set(2025, Calendar.MARCH, 10, 0, 5);
        assertTrue(RelativeTimeFormatter.isSameDay(morning.getTimeInMillis(), evening.getTimeInMillis()));
        assertFalse(RelativeTimeFormatter.isSameDay(evening.getTimeInMillis(), evening.getTimeInMillis() + 10 * 60 * 1000L));
        assertFalse(RelativeTimeFormatter.isSameDay(morning.getTimeInMillis(), nextYearSameDay.getTimeInMillis()));
    }
}
