/*
 * Holds a guide's start time, a duration (default 8 * 1000 = 8000), an end time derived from both,
 * a callback and a tag taken from the object's toString.
 */
package com.ss.android.application.app.guide;

/**
 * Guide计时器
 */
public class GuideTimer {
    private static int instanceCount = 0;

    private long startTime;  // 开始时间
    private long endTime;    // 结束时间
    private long duration = 8 * 1000;           // 持续时长
    private Runnable callback; // 回调
    private String tag;      // 实例标识

    public GuideTimer() {
        instanceCount++;
        tag = toString();
    }

    /**
     * The end time is recomputed only in setStartTime, so set the duration first. A later change
     * leaves endTime stale.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * For example, start 1000 with the default duration gives endTime 9000.
     */
    public void setStartTime(long time) {
        startTime = time;
        endTime = startTime + duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public Runnable getCallback() {
        return callback;
    }

    public String getTag() {
        return tag;
    }
}
