package com.ss.android.article.community.feed.card;

import com.ss.android.application.community.useraction.view.actionbar.ActionType;

/**
 * Lookup from ActionType ordinals to switch case numbers 1 to 5. Constants not listed stay 0 and
 * fall to the default branch.
 */
public final class ActionTypeMapping {
    /**
     * Sized from ActionType.values() at class load, so every current constant has a slot.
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
