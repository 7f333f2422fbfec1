/*
 * Re-exports one share place from the share package's constants so code here reaches it by this
 * name.
 */
package com.ss.android.framework.statistic.constants;

import com.ss.android.detailaction.DetailActionInfo;

/**
 * Share places of com.ss.android.framework.statistic.share.ShareTargetConstants used from here.
 */
public class ShareTargetConstants {
    public static final DetailActionInfo UGC_UPLOAD_ITEM =
            com.ss.android.framework.statistic.share.ShareTargetConstants.UGC_UPLOAD_ITEM;
}
