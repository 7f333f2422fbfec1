// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
package com.htc.blinkfeed;

public class Util {
    public static class DebugLoger {
        private static volatile boolean debug;

        public static void setDebug(boolean on) {
            debug = on;
        }

        public static boolean isDebug() {
            return debug;
        }
    }
}
