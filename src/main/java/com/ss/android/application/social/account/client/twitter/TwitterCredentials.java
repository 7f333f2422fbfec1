/*
 * An account credential that also exposes a consumer key and consumer secret.
 */
package com.ss.android.application.social.account.client.twitter;

import com.ss.android.application.social.account.base.AccountCredentials;

public interface TwitterCredentials extends AccountCredentials{

    public String getConsumerSecret();
    public String getConsumerKey();
}
