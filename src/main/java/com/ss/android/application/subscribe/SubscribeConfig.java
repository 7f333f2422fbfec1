package com.ss.android.application.subscribe;

/** What the app hands the subscribe module at start: the manager that holds and sends follows. */
public class SubscribeConfig {

    private final SubscribeEvents manager;

    private SubscribeConfig(Builder builder) {
        this.manager = builder.manager;
    }

    public SubscribeEvents getManager() {
        return manager;
    }

    public static class Builder {
        private SubscribeEvents manager;

        public Builder setManager(SubscribeEvents manager) {
            this.manager = manager;
            return this;
        }

        public SubscribeConfig build() {
            return new SubscribeConfig(this);
        }
    }
}
