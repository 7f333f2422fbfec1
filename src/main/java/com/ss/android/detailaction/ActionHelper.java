package com.ss.android.detailaction;

/**
 * What a detail page's parts get to act on its item (see DetailActionHelper).
 */
public interface ActionHelper {
}
