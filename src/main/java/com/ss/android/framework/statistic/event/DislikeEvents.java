package com.ss.android.framework.statistic.event;

/**
 * The dislike choices.
 */
public class DislikeEvents {

    /**
     * A dislike reason shown in the dislike dialog.
     */
    public static class FeedbackItem extends FeedbackEvents.FeedbackEvent {
    }
}
