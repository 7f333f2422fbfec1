package com.ss.android.application.app.core;

/**
 * Blocks the caller until the application's background start work is done.
 */
public interface InitWaiter {
    void await();
}
