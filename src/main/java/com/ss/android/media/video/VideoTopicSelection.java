package com.ss.android.media.video;

import com.ss.android.buzz.BuzzTopic;

import java.util.Map;

/**
 * The topics a video being made is posted under, kept from the chooser or capture page to the
 * edit page. topicEnabled says whether the user may change them (false when the caller preset
 * them).
 */
public class VideoTopicSelection {

    private static final VideoTopicSelection INSTANCE = new VideoTopicSelection();

    public BuzzTopic[] selectedTopics;
    public boolean topicEnabled = true;

    public static VideoTopicSelection getInstance() {
        return INSTANCE;
    }

    public void setSelectedTopics(BuzzTopic[] topics, boolean enabled) {
        selectedTopics = topics;
        topicEnabled = enabled;
    }

    public boolean hasSelectedTopics() {
        return selectedTopics != null && selectedTopics.length > 0;
    }

    public Long[] getSelectedTopicIds() {
        if (selectedTopics == null) {
            return new Long[0];
        }
        Long[] ids = new Long[selectedTopics.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selectedTopics[i].getId();
        }
        return ids;
    }

    /** Adds the selected topics' ids (comma-separated) to an event's params, when there are any. */
    public void fillEventParams(Map<String, Object> params) {
        if (!hasSelectedTopics()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (BuzzTopic topic : selectedTopics) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(topic.getId());
        }
        params.put("topic_id", ids.toString());
    }
}
