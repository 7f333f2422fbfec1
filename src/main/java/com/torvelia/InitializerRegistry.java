/*
 * A process-wide singleton, created lazily by the holder class on the first getInstance call. It
 * hands out one DefaultInitializer, created on the first getInitializer call and returned again on
 * every later call.
 */
package com.torvelia;

public class InitializerRegistry {

    private DefaultInitializer defaultInitializer;

    private static class SingletonHolder {
        private static final InitializerRegistry INSTANCE = new InitializerRegistry();
    }

    public static InitializerRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Initializer getInitializer() {
        if (defaultInitializer == null) {
            defaultInitializer = new DefaultInitializer();
        }
        return defaultInitializer;
    }
}
