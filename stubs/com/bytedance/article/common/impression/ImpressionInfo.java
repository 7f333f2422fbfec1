// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionInfo): when and how long a view was seen.
package com.bytedance.article.common.impression;

public class ImpressionInfo {
    public final long startTime;
    public final long duration;
    public final float maxVisibleRatio;

    public ImpressionInfo(long startTime, long duration, float maxVisibleRatio) {
        this.startTime = startTime;
        this.duration = duration;
        this.maxVisibleRatio = maxVisibleRatio;
    }
}
