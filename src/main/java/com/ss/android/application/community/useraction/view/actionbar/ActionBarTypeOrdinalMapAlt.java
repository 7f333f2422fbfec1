/*
 * This ActionType ordinal-to-case table matches ActionBarTypeOrdinalMap except that BURY is 4 and
 * FAVOR is 5, so the two tables are not interchangeable.
 */
package com.ss.android.application.community.useraction.view.actionbar;

public final class ActionBarTypeOrdinalMapAlt {
    /**
     * The length follows ActionType.values(), so unlisted constants map to 0.
     */
    public static final int[] $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType = new int[ActionType.values().length];

    static {
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.DIG_VIEW.ordinal()] = 1;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.COMMENT_VIEW.ordinal()] = 2;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.SHARE_VIEW.ordinal()] = 3;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.BURY.ordinal()] = 4;
        $SwitchMap$com$ss$android$application$community$useraction$view$actionbar$ActionType[ActionType.FAVOR.ordinal()] = 5;
    }
}
