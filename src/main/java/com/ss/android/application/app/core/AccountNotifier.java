package com.ss.android.application.app.core;

import com.ss.android.utils.kit.collection.WeakContainer;

/**
 * App-wide news of account refreshes, for parts that follow the account without registering with
 * AccountManager2 (which tells this notifier first).
 */
public class AccountNotifier {

    /**
     * Told after every account refresh; success is false when the refresh failed, error is the
     * refresh's error code.
     */
    public interface AccountListener {
        void onAccountRefresh(boolean success, int error);
    }

    private static final AccountNotifier INSTANCE = new AccountNotifier();

    private final WeakContainer<AccountListener> listeners = new WeakContainer<>();

    public static AccountNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public synchronized void onAccountRefresh(boolean success, int error) {
        for (AccountListener listener : listeners) {
            if (listener != null) {
                listener.onAccountRefresh(success, error);
            }
        }
    }
}
