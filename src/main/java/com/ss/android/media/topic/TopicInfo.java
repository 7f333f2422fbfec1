package com.ss.android.media.topic;

import com.ss.android.buzz.BuzzTopic;

import java.util.ArrayList;

/**
 * Information available for a specified topic
 */
public class TopicInfo {

    /**
     * No field has an initializer, so each one starts as false or null until it is assigned.
     */
    public boolean enabled;
    
    /**
     * The title of the topic
     */
    public String title;

    /**
     * The description of the topic
     */
    public String description;

    /**
     * The topic header image URL
     */
    public String coverUrl;

    /**
     * The basic information for the recommended topics
     */
    public BuzzTopic[] topics;

    /**
     * Topic IDs
     */
    public ArrayList<Integer> topicIds;
}
