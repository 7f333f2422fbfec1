/*
 * Task-point record that adds finished and reward flags to the inherited time window and enabled
 * flag.
 */
package com.ss.android.application.app.mine.tpoints.model;

public class TPointStatusInfo extends TPointBaseInfo {
    public boolean isFinished;
    public boolean hasReward;
}
