package com.ss.android.detailaction;

/**
 * Opens the share and action menu of an item (provided by ShareActionModule).
 */
public interface ShareAction extends DetailActionHelper {
}
