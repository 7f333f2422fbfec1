/*
 * Holds a lookup table that turns each ActionType into a small fixed case number, filled once when
 * the class first loads, so callers can branch on the number.
 */
package com.ss.android.application.community.useraction.presenter;

import com.ss.android.application.community.useraction.view.actionbar.ActionType;

public final class ActionTypeSwitchMap {
    /**
     * Indexed by ordinal and sized to the enum, so any ActionType not assigned below reads as 0.
     * For example, FAVOR gives 1 and BURY gives 5.
     */
    public static final int[] $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType = new int[ActionType.values().length];

    static {
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.FAVOR.ordinal()] = 1;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.DIG_VIEW.ordinal()] = 2;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.COMMENT_VIEW.ordinal()] = 3;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.SHARE_VIEW.ordinal()] = 4;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.BURY.ordinal()] = 5;
    }
}
