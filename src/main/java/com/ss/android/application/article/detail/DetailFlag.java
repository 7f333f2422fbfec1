/*
 * Pairs an enabled switch with a timestamp, both given at construction.
 */
package com.ss.android.application.article.detail;

public class DetailFlag{
    public boolean enabled=false;
    public long timestamp=0L;

    public DetailFlag(long timestamp, boolean enabled) {
        this.enabled = enabled;
        this.timestamp = timestamp;
    }
}
