package com.ss.android.application.app.event;

/**
 * Posted on EventBus when the main page switches to another category.
 */
public class SwitchCategoryEvent {
}
