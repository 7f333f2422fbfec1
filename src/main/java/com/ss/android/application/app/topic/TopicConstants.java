/*
 * An empty holder class for the topic package with no members.
 */
package com.ss.android.application.app.topic;

public class TopicConstants {
}
