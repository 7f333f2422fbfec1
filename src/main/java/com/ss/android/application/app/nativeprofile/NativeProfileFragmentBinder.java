/*
 * Assigns a block manager to a fragment's public blockHolder field, which block handling passes
 * on.
 */
package com.ss.android.application.app.nativeprofile;

import com.ss.android.buzz.block.BuzzBlockManager;

public final class NativeProfileFragmentBinder {
  public static void bindBlockHolder(
      NativeProfileFragment viewHolder, BuzzBlockManager blockHolder) {
    viewHolder.blockHolder = blockHolder;
  }
}
