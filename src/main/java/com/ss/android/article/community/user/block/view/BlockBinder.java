/*
 * Hands a BuzzBlockManager to a BlockListFragment by writing straight into its mBlockManager
 * field.
 */
package com.ss.android.article.community.user.block.view;

import com.ss.android.buzz.block.BuzzBlockManager;

public final class BlockBinder {

    public static void setBlock(BlockListFragment owner, BuzzBlockManager property) {
        owner.mBlockManager = property;
    }
}
