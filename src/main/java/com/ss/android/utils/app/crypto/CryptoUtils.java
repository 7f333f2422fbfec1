package com.ss.android.utils.app.crypto;

import java.security.GeneralSecurityException;

/**
 * Decryption of the app's hidden payloads. No decryption is provided here: decrypt always fails,
 * and callers treat that as an empty result.
 */
public class CryptoUtils {
    public static String decrypt(Key key, String data) throws GeneralSecurityException {
        throw new GeneralSecurityException("decryption not available");
    }

    public static final class Key {
        private final String name;

        private Key(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public static final class Builder {
            private final String name;

            public Builder(String name) {
                this.name = name;
            }

            public Key build() {
                return new Key(name);
            }
        }
    }
}
