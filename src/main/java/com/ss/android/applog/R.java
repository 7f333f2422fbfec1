package com.ss.android.applog;

public final class R {

    public static final class string {
        public static final int app_name = 2131820695;
        public static final int hours_ago = 2131821196;
        public static final int just_now = 2131821388;
        public static final int key_external_derectory_device_parameter = 2131821392;
        public static final int minutes_ago = 2131821521;

        private string() {
        }
    }
}
