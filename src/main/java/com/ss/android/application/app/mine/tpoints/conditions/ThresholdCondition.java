/*
 * Passes when a TPointTimeInfo target has a startValue strictly above the threshold given to the
 * constructor. All other targets fail.
 */
package com.ss.android.application.app.mine.tpoints.conditions;

import com.ss.android.application.app.mine.tpoints.model.TPointTimeInfo;

// 超过某个时间/秒数
public class ThresholdCondition extends Condition {
    /**
     * These are public, non-final values that callers can pass in. The only constructor always
     * replaces the field's initial value.
     */
    public static long DEFAULT_THRESHOLD = 20000;
    public static long SHORT_THRESHOLD = 10000;
    private long threshold = DEFAULT_THRESHOLD;

    public ThresholdCondition(long threshold) {
        this.threshold = threshold;
    }

    /**
     * The comparison is strict: with a threshold of 10000, a startValue of 10000 fails and 10001
     * passes.
     */
    public boolean isThresholdExceeded() {
        return target instanceof TPointTimeInfo &&
                target != null &&
                threshold < ((TPointTimeInfo) target).startValue;
    }

    @Override
    public boolean isSatisfied() {
        if (!isThresholdExceeded()) {
            return false;
        }
        return true;
    }
}
