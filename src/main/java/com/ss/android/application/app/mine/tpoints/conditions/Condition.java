/*
 * Subclasses read a target info object, set through setTarget, in isSatisfied to decide whether
 * their rule passes.
 */
package com.ss.android.application.app.mine.tpoints.conditions;

import com.ss.android.application.app.mine.tpoints.model.TPointBaseInfo;

public abstract class Condition<T extends TPointBaseInfo> {
    protected T target;

    public void setTarget(T target) {
        this.target = target;
    }

    abstract public boolean isSatisfied();
}
