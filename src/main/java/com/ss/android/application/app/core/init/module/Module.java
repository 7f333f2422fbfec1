/*
 * Marker interface with no members that bounds what LazyModule can produce.
 */
package com.ss.android.application.app.core.init.module;

public interface Module {

}
