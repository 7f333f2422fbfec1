package com.ss.android.share;

/**
 * The activity of an installed app that a share is sent to.
 */
public class ShareAppInfo {
    private final String packageName;
    private String className;

    public ShareAppInfo(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
