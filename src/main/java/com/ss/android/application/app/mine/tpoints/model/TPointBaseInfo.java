/*
 * Base record for a task-point entry: a start and end time and an enabled flag.
 */
package com.ss.android.application.app.mine.tpoints.model;

public class TPointBaseInfo {
    public long startTime;
    public long endTime;
    public boolean enabled;
}
