/*
 * Marker interface with no methods, implemented by the task-point handlers.
 */
package com.ss.android.application.app.mine.tpoints.tasks;

public interface TPointAction {

}
