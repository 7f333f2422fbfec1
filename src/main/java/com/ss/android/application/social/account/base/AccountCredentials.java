package com.ss.android.application.social.account.base;

/**
 * Keys that a platform SDK is configured with.
 */
public interface AccountCredentials extends AccountService {
}
