/*
 * Wraps a LiveData so the latest published value is kept and handed to each new active observer;
 * the constructor seeds a placeholder object so observers get a first emission before anything is
 * published.
 */
package com.ss.android.application.app.mainpage.eventhub;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class BehaviorEventSubject implements MainPageEventSource {

  private MutableLiveData<Object> subject = new MutableLiveData<>();

  public BehaviorEventSubject() {
    this.getSubject().setValue(new Object());
  }

  public MutableLiveData<Object> getSubject() {
    return subject;
  }

  @Override
  public void publish(Object data) {
    // LiveData.setValue must be called on the main thread.
    this.subject.setValue(data);
  }

  @Override
  public void observe(LifecycleOwner owner, Observer<Object> o) {
    this.subject.observe(owner, o);
  }
}
