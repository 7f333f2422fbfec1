// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
package com.htc.blinkfeed;

import com.htc.blinkfeed.data.Timeline;

public class BlinkFeed {
    public static Timeline createTimeline() {
        return new Timeline();
    }
}
