package com.ss.android.article.pagenewark.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The local identity of a user who has not signed in: a random id made once per install and kept
 * in the preferences. It signs nobody in.
 */
public class GuestAccount {

    public final String guestId;

    GuestAccount(String guestId) {
        this.guestId = guestId;
    }

    public static class Helper {
        private static final String PREFS = "guest_account";
        private static final String KEY_ID = "guest_id";
        private static final Helper INSTANCE = new Helper();

        private volatile GuestAccount account;

        public static Helper getInstance() {
            return INSTANCE;
        }

        /**
         * Loads the guest id, making it on the first call of the install.
         */
        public synchronized void init(Context context) {
            if (account != null || context == null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
            account = new GuestAccount(id);
        }

        public GuestAccount getAccount() {
            return account;
        }
    }
}
