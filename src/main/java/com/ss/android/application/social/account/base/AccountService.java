package com.ss.android.application.social.account.base;

/**
 * A piece of the account side that the app hands in at start (repository, token, permission,
 * phone and platform clients). Each client front holds one, or an empty one when none was given.
 */
public interface AccountService {
}
