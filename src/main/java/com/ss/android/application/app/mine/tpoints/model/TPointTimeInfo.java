/*
 * Task-point record that adds start and end values alongside the inherited start and end times.
 */
package com.ss.android.application.app.mine.tpoints.model;

public class TPointTimeInfo extends TPointBaseInfo {
    public long startValue;
    public long endValue;
}
