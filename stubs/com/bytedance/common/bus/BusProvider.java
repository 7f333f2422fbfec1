// Stands in for the maker's event bus accessor (com.bytedance.common.bus.BusProvider): callback types go to CallbackCenter, other events to EventBus.
package com.bytedance.common.bus;

import com.bytedance.common.callback.CallbackCenter;

import org.greenrobot.eventbus.EventBus;

public class BusProvider {
    public static void post(Object event) {
        if (event instanceof CallbackCenter.CallbackType) {
            CallbackCenter.notifyCallback((CallbackCenter.CallbackType) event);
        } else if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
