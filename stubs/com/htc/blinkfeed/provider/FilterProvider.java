// Stands in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed), which no registry serves: it holds the app's providers
// and the data they build; with no BlinkFeed host on this device nothing reads them from outside.
package com.htc.blinkfeed.provider;

import android.accounts.Account;

import com.htc.blinkfeed.data.FilterType;

import java.util.List;

public interface FilterProvider {
    List<FilterType> listFilters(Account account);

    /** Whether data of filters no longer listed must be cleared. */
    boolean clearUnsubscribedData();
}
