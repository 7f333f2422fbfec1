// Stands in for the maker's obfuscated performance figure receiver (com.bytedance.framwork.core.monitor.c).
package com.bytedance.framwork.core.monitor;

public interface c {
    /** Memory: PSS and heap in MB. */
    void a(float pssMB, float heapMB, boolean background);

    /** Traffic over wifi and mobile. */
    void b(float wifi, float mobile, boolean background);

    /** Disk: free and total size and the used percent. */
    void a(float free, float total, float percent);
}
