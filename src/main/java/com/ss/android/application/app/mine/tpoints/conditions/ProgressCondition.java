/*
 * Passes only when the target is a TPointTimeInfo whose endValue is above 10000 and whose enabled
 * flag is false.
 */
package com.ss.android.application.app.mine.tpoints.conditions;

import com.ss.android.application.app.mine.tpoints.model.TPointTimeInfo;

// 超过某个时间/秒数
public class ProgressCondition extends Condition {

    private boolean hasEnoughProgress() {
        return target instanceof TPointTimeInfo &&
                target != null &&
                ((TPointTimeInfo) target).endValue > 10 * 1000 &&
                !target.enabled;
    }

    @Override
    public boolean isSatisfied() {
        // A null target fails here before hasEnoughProgress runs.
        if (target != null && hasEnoughProgress()) {
            return true;
        }
        return false;
    }
}
