// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
// Timeline: the stories of one filter.
package com.htc.blinkfeed.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Timeline {
    private final List<Story> stories = new ArrayList<>();

    public void addStory(Story story) {
        if (story != null) {
            stories.add(story);
        }
    }

    public List<Story> getStories() {
        return Collections.unmodifiableList(stories);
    }
}
