package com.ss.android.application.social;

/**
 * Posted on the EventBus after the user's profile (name, avatar, description) changed.
 */
public class AccountEvent {
}
