package com.ss.android.utils.app;

import android.content.Context;

import com.ss.android.applog.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats publish times, given in seconds, relative to now: "just now", "5 minutes ago",
 * "3 hours ago", and the date itself from a day back (or always, with STYLE_ABSOLUTE).
 */
public class RelativeTimeFormatter {
    public static final int STYLE_RELATIVE = 0;
    public static final int STYLE_ABSOLUTE = 1;

    private static final long MINUTE = 60L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    /** Shared formatters without a context of their own: they use the context passed to format. */
    public static final RelativeTimeFormatter DEFAULT = new RelativeTimeFormatter(null);
    public static final RelativeTimeFormatter INSTANCE = DEFAULT;
    public static RelativeTimeFormatter sInstance;

    private final Context context;
    private final int style;

    public RelativeTimeFormatter(Context context) {
        this(context, STYLE_RELATIVE);
    }

    public RelativeTimeFormatter(Context context, int style) {
        this.context = context == null ? null : context.getApplicationContext();
        this.style = style;
    }

    public String format(long timeSeconds) {
        return format(context, timeSeconds);
    }

    public String format(Context ctx, long timeSeconds) {
        if (timeSeconds <= 0) {
            return "";
        }
        long now = System.currentTimeMillis() / 1000L;
        long diff = now - timeSeconds;
        if (ctx == null || style == STYLE_ABSOLUTE || diff >= DAY) {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(timeSeconds * 1000L));
        }
        if (diff < MINUTE) {
            return ctx.getString(R.string.just_now);
        }
        if (diff < HOUR) {
            return ctx.getString(R.string.minutes_ago, (int) (diff / MINUTE));
        }
        return ctx.getString(R.string.hours_ago, (int) (diff / HOUR));
    }

    /** True when both times, in milliseconds, fall on the same local calendar day. */
    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(timeMillis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(timeMillis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
