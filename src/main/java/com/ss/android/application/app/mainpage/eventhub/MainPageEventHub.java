/*
 * Process-wide registry that routes published data and observers to a per-tab event source keyed
 * by tab id. The single instance is built lazily with double-checked locking, which relies on the
 * field being volatile.
 */
package com.ss.android.application.app.mainpage.eventhub;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 汇总 MainPage 里各个 Tab 的 Event
 */
public class MainPageEventHub {

  private static volatile MainPageEventHub instance;

  private Map<Integer, MainPageEventSource> subjects = new HashMap<>();

  private MainPageEventHub() {
    initSubjects();
  }

  public static MainPageEventHub getInstance() {
    if (instance == null) {
      synchronized (MainPageEventHub.class) {
        if (instance == null) {
          instance = new MainPageEventHub();
        }
      }
    }
    return instance;
  }

  public void initSubjects() {
    BehaviorEventSubject articleEventSubject = new BehaviorEventSubject();
    // Only tab id 0 is registered, so publish and observe with any other id find no source in the
    // map.
    subjects.put(0, articleEventSubject);
  }

  public void publish(int tabId, Object data) {
    subjects.get(tabId).publish(data);
  }

  public void observe(int tabId, LifecycleOwner owner, Observer<Object> o) {
    subjects.get(tabId).observe(owner, o);
  }

}
