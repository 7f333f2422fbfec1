/*
 * Passes only when the target is a TPointCountInfo whose count is at least 5, so a count of 5
 * passes and 4 fails.
 */
package com.ss.android.application.app.mine.tpoints.conditions;

import com.ss.android.application.app.mine.tpoints.model.TPointCountInfo;

// 超过某个count值
public class CountCondition extends Condition {
    /**
     * Any other target type fails here, and so does a null target, because instanceof is false for
     * null.
     */
    public boolean isCountReached() {
        if (target instanceof TPointCountInfo) {
            return target == null ||
                    (((TPointCountInfo) target).count >= 5);
        }
        return false;
    }

    @Override
    public boolean isSatisfied() {
        if (!isCountReached()) {
            return false;
        }
        return true;
    }
}
