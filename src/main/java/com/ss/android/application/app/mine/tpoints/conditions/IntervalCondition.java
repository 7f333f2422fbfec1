/*
 * Passes only for a TPointStatusInfo target with both hasReward and isFinished true whose endTime
 * is more than 5000 past its startTime.
 */
package com.ss.android.application.app.mine.tpoints.conditions;

import com.ss.android.application.app.mine.tpoints.model.TPointStatusInfo;

public class IntervalCondition extends Condition{

    /**
     * The gap must be strictly over 5000: start 1000 and end 7000 gives 6000 and passes, while a
     * gap of exactly 5000, equal times or reversed times all fail.
     */
    private boolean isIntervalExceeded() {
        if (target == null || target.endTime <= target.startTime ||
                (target.endTime - target.startTime) <= 5 * 1000) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isSatisfied() {
        if (target instanceof TPointStatusInfo) {
            return target != null &&
                    ((TPointStatusInfo) target).hasReward &&
                    ((TPointStatusInfo) target).isFinished &&
                    isIntervalExceeded();
        }
        return false;
    }
}
