/*
 * Fails only when a TPointLevelInfo target has a level above a limit derived from screen height.
 * Every other target, including null, passes.
 */
package com.ss.android.application.app.mine.tpoints.conditions;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.mine.tpoints.model.TPointLevelInfo;
import com.ss.android.application.app.mine.tpoints.utils.DisplayUtils;

// 低于某个等级
public class LimitCondition extends Condition {

    private boolean isBelowLimit() {
        if (target instanceof TPointLevelInfo) {
            return target == null ||
                    !(((TPointLevelInfo) target).level > getLimit());
        }
        return true;
    }

    /**
     * The limit is height * 1.5 / 0.5, which is three times the screen height, so 1920 gives 5760.
     * A null current activity makes the height 0, which sets the limit to 0.
     */
    public double getLimit() {
        return DisplayUtils.getScreenHeight(AppData.getInstance().getCurrentActivity()) * 1.5 / 0.5;
    }

    @Override
    public boolean isSatisfied() {
        if (!isBelowLimit()) {
            return false;
        }
        return true;
    }
}
