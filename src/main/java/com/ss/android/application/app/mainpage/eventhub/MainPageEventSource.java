/*
 * Contract for a per-tab event channel: publish pushes data, and observe binds a lifecycle-aware
 * observer.
 */
package com.ss.android.application.app.mainpage.eventhub;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface MainPageEventSource {

  void publish(Object data);

  void observe(LifecycleOwner owner, Observer<Object> o);
}
