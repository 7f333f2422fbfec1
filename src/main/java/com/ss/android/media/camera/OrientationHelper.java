/*
 * Watches device orientation through a RotationStateListener subclass. It notifies registered
 * OrientationCallbacks when the angle snaps to a different ActivityInfo screen orientation.
 * startListening and stopListening enable and disable the sensor listener, and callbacks are kept
 * in the listeners field.
 */
package com.ss.android.media.camera;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.ss.android.media.orientation.OrientationCallback;
import com.ss.android.media.orientation.RotationStateListener;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.ListenerList;

public class OrientationHelper {
    private final Context          context;
    private final RotationListener orientationListener;

    final ListenerList<OrientationCallback> listeners = new ListenerList<OrientationCallback>();

    public OrientationHelper(Context context) {
        // Keeps the application context so the listener does not hold on to the passed activity.
        this.context = context.getApplicationContext();
        this.orientationListener = new RotationListener(this.context);
    }

    public void startListening() {
        try {
            // An IllegalStateException from enable is logged rather than thrown to the caller.
            orientationListener.enable();
        } catch (IllegalStateException e) {
            Logger.logException(e);
        }
    }

    public void stopListening() {
        orientationListener.disable();
    }

    private class RotationListener extends RotationStateListener {
        /**
         * Starts at -1, the value of ORIENTATION_UNKNOWN, so a first unknown snap sends nothing.
         */
        private int lastRotation = -1;

        public RotationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN)
                // Device is placed FLAT
                return;

            // Runs before the dedupe check, so the portrait/landscape state updates on every known
            // angle.
            updateOrientationState(orientation);

            int rotation = quantizeOrientation(orientation);
            if (lastRotation == rotation)
                return;

            // Updated even for an unknown snap, so the angles 90, 130, 90 fire twice. At 130,
            // lastRotation becomes unknown, and the return to 90 counts as a change.
            lastRotation = rotation;
            // Not close enough to any of the four directions
            if (rotation == ORIENTATION_UNKNOWN)
                return;

            for (OrientationCallback l : listeners)
                l.onRotationChanged(rotation);
        }

        // Snaps the angle to a screen orientation within 9 degrees, else ORIENTATION_UNKNOWN
        private int quantizeOrientation(int orientation) {
            // Angles within 9 of 0 or 360 give portrait. Example: 95 gives REVERSE_LANDSCAPE, and
            // 130 gives ORIENTATION_UNKNOWN.
            if (orientation > 9 && 360 - orientation > 9) {
                if (Math.abs(orientation - 90) <= 9)
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                else if (Math.abs(orientation - 180) <= 9)
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                else if (Math.abs(orientation - 270) <= 9)
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                else
                    return ORIENTATION_UNKNOWN;
            } else
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }
}
