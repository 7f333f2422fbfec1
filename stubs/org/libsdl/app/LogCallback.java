// Stands in for the audio engine's log hook (native SDL audio engine, not on this device).
package org.libsdl.app;

public interface LogCallback {
    void onLog(String msg);
}
