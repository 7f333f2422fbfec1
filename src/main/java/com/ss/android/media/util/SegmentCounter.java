/*
 * Holds one integer count per recorded segment, and the static sumCounts adds up the counts in a
 * list. The path argument to the constructor is not stored.
 */
package com.ss.android.media.util;

import java.util.LinkedList;

/**
 * A recorded segment holding a count
 */
public class SegmentCounter {

    int count;

    public SegmentCounter(int count, String path) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Add up the counts of all segments
     */
    public static int sumCounts(LinkedList<SegmentCounter> segmentCounters) {
        // A null or empty list gives 0; counts 2 and 3 give 5.
        int sum = 0;

        if (segmentCounters != null && segmentCounters.size() > 0) {
            for (SegmentCounter counter : segmentCounters) {
                sum += counter.count;
            }
        } else {
            sum = 0;
        }

        return sum;
    }
}
