// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
package com.htc.blinkfeed.provider;

import android.accounts.Account;

public interface IdentityProvider {
    Account getAccount();

    String getDescription();

    String getAuthenticationIntentURI();
}
