package com.ss.android.application.app.nativeprofile.proflietab;

import com.ss.android.buzz.block.BuzzBlockManager;

/**
 * Hands ProfileTabFragment the block manager that the app component builds.
 */
public final class ProfileTabInjector {

    public static void bindBlockHolder(ProfileTabFragment fragment, BuzzBlockManager blockManager) {
        fragment.setBlockManager(blockManager);
    }
}
