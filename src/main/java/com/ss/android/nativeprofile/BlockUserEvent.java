package com.ss.android.nativeprofile;

/**
 * Posted when the block action of a profile's share dialog is chosen; the open profile page asks
 * to block its user.
 */
public class BlockUserEvent {
}
