/*
 * Holds tracker settings that cannot change once built: the Builder collects the values, and build
 * copies each of them into a new config. A config built with no setter calls has enabled true,
 * priority 2, timeoutMs 300, sendImmediately true, level 1, mode 0 and an empty channel.
 */
package com.ss.android.tracking;

public class TrackerConfig {
    private boolean enabled = true;
    private String channel = "";
    private int priority = 2;
    private int timeoutMs = 300;
    private boolean sendImmediately = true;

    private int level = 1;
    private int mode = 0;

    public TrackerConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.priority = builder.priority;
        this.timeoutMs = builder.timeoutMs;
        this.sendImmediately = builder.sendImmediately;
        this.level = builder.level;
        this.mode = builder.mode;
        this.channel = builder.channel;
    }

    public static class Builder {
        int mode;
        boolean enabled = true;
        int priority = 2;
        int timeoutMs = 300;
        boolean sendImmediately = true;
        int level = 1;
        String channel = "";

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Each build makes a new config, so later builder changes leave earlier configs untouched.
         */
        public TrackerConfig build() {
            return new TrackerConfig(this);
        }
    }
}
