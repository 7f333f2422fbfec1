package com.ss.android.application.app.event;

/**
 * Posted on EventBus when the notification list is fetched, that is, the notifications are being read.
 */
public class NotificationReadEvent {
}
