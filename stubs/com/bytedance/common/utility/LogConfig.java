// Stands in for the maker's log configuration (com.bytedance.common.utility.LogConfig): sets the Logger level.
package com.bytedance.common.utility;

public class LogConfig {
    public static void setLogLevel(int level) {
        Logger.setLogLevel(level);
    }
}
