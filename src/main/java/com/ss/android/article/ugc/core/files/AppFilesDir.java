/*
 * Gives the files directory path of a static Application, which callers must assign before calling
 * getFilesPath.
 */
package com.ss.android.article.ugc.core.files;

import android.app.Application;

/**
 * Application file dir util class.
 */
public class AppFilesDir {
    public static Application application;

    public static String getFilesPath() {
        return application.getFilesDir().getPath();
    }
}
