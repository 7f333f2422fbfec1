/*
 * Supplies the app component with the email sign-in client through one shared factory instance.
 */
package com.ss.android.application.social.bridge;

import com.ss.android.application.social.account.client.email.EmailAccountClient;

import dagger.internal.Factory;

/**
 * Provides the email sign-in client for the app component.
 */
public final class EmailAccountClientFactory implements Factory<EmailAccountClient> {

    private static final EmailAccountClientFactory INSTANCE = new EmailAccountClientFactory();

    public static EmailAccountClientFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public EmailAccountClient get() {
        // Each call builds a new client that overrides nothing, so two calls never return the same
        // object.
        return new EmailAccountClient() {
        };
    }
}
