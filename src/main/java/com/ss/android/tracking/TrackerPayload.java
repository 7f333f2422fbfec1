/*
 * Marker type with no methods, passed to TrackerListener.onEvent.
 */
package com.ss.android.tracking;

public interface TrackerPayload {
}
