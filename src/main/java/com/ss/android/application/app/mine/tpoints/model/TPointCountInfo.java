/*
 * Task-point record that adds an integer count to the inherited time window and enabled flag.
 */
package com.ss.android.application.app.mine.tpoints.model;

public class TPointCountInfo extends TPointBaseInfo {
    public int count;
}
