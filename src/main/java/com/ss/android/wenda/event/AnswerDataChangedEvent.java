package com.ss.android.wenda.event;

/**
 * Posted on the EventBus when Q&A data changed, so that pages showing it reload.
 */
public class AnswerDataChangedEvent {
}
