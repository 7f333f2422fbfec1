/*
 * Wraps a single mutable enabled flag whose first value is given at construction.
 */
package com.ss.android.application.article.detail.module;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
