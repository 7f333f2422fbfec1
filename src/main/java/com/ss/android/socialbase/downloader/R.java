package com.ss.android.socialbase.downloader;

public final class R {

    public static final class string {
        public static final int app_name = 2131820695;

        private string() {
        }
    }

}
