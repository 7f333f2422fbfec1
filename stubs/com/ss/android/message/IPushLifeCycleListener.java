// Stands in for the maker's push SDK (com.ss.android.message): the app's listener on the push service's life cycle, which the stand-in never starts.
package com.ss.android.message;

public interface IPushLifeCycleListener {
}
