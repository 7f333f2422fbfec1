/*
 * Task-point record that adds a level number to the inherited time window and enabled flag.
 */
package com.ss.android.application.app.mine.tpoints.model;

public class TPointLevelInfo extends TPointBaseInfo {
    public int level;
}
