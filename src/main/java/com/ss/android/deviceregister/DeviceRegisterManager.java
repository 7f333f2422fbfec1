package com.ss.android.deviceregister;

/**
 * Device registration. This build registers no device with a server; the id comes from the
 * local event log. Listeners mark the parts that want to hear of registration.
 */
public class DeviceRegisterManager {
    public interface Listener {
    }
}
