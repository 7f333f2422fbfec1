package com.ss.android.medialib;

public final class R {
    private R(){}

    public final static class array {
        private array(){}

        public final static int filter_paths = 0x7f030001;
    }
}
