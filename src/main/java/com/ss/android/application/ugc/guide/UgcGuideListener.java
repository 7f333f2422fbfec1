package com.ss.android.application.ugc.guide;

/**
 * Single abstract method, so it can be implemented with a lambda.
 */
public interface UgcGuideListener {

    public void onSelected(String url);
}
