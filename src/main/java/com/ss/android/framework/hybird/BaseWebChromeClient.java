/*
 * Opens the system file chooser for a web page and later hands the picked files back.
 * onShowFileChooser keeps the page's callback and starts the chooser from the fragment or
 * activity; onActivityResult, which the host must call with its results, answers and clears that
 * callback. Only one callback waits at a time.
 */
package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * The app's chrome client: lets pages pick files through the system chooser. The host page passes
 * its activity results on to onActivityResult.
 */
public class BaseWebChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 10001;

    private final WeakReference<Activity> activityRef;
    private final WeakReference<Fragment> fragmentRef;
    private ValueCallback<Uri[]> filePathCallback;

    public BaseWebChromeClient(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.fragmentRef = new WeakReference<>(null);
    }

    public BaseWebChromeClient(Fragment fragment) {
        this.activityRef = new WeakReference<>(null);
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams params) {
        // A request still waiting is answered with null first, so it is not left unanswered when a
        // new one replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT);
        try {
            Fragment fragment = fragmentRef.get();
            Activity activity = activityRef.get();
            // The fragment is preferred while attached, so the result reaches its
            // onActivityResult; a detached or collected fragment falls back to the activity.
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            } else if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            } else {
                // No host takes the same path as a missing chooser app: the callback is dropped
                // and false tells the web view no chooser was shown.
                throw new ActivityNotFoundException("no host");
            }
        } catch (ActivityNotFoundException e) {
            filePathCallback = null;
            return false;
        }
        return true;
    }

    /** Answers a waiting file chooser with the picked files; other requests are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult turns a cancelled result into null; clearing afterwards keeps the callback
        // from being answered twice.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
