/*
 * Single action with no arguments and no result, for callers to invoke.
 */
package com.ss.android.editor;

public interface Callback {
    void execute();

}
