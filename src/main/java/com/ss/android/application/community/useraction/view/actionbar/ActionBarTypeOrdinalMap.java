/*
 * This is another ordinal-to-case table for ActionType, with DIG_VIEW first and FAVOR fourth. The
 * assignment order defines the numbers, so reordering lines changes what each number means.
 */
package com.ss.android.application.community.useraction.view.actionbar;

public final class ActionBarTypeOrdinalMap {
    /**
     * Any ActionType not listed keeps 0, and a newly added enum constant grows the array without
     * getting a case.
     */
    public static final int[] $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType = new int[ActionType.values().length];

    static {
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.DIG_VIEW.ordinal()] = 1;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.COMMENT_VIEW.ordinal()] = 2;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.SHARE_VIEW.ordinal()] = 3;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.FAVOR.ordinal()] = 4;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.BURY.ordinal()] = 5;
    }
}
