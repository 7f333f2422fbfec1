package com.ss.android.utils.rx;

import rx.Subscriber;

/** Subscribes only to run the source; results and errors are ignored. */
public class EmptySubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
