/*
 * Hosts the editor page with JavaScript turned on and reports to its listener when a page load
 * finishes. It also wraps the keyboard's input connection to spot deletes. A backspace can arrive
 * either as a KEYCODE_DEL key event or as deleteSurroundingText(1, 0), so both paths report it,
 * and either way the wrapped call still runs.
 */
package com.ss.android.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView holding the rich-text editor page. Its listener hears when the page has loaded
 * (the editor is ready) and each backspace the keyboard sends, which the page's own input may
 * swallow.
 */
public class EditorWebView extends WebView {

    public interface EditorListener {
        void onEditorReady();

        void onBackspace();
    }

    private EditorListener editorListener;

    public EditorWebView(Context context) {
        this(context, null);
    }

    public EditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // execJavaScript and the editor page both need scripts enabled.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener may be unset; onPageFinished fires for every finished load, so the
                // ready signal can come more than once.
                if (editorListener != null) {
                    editorListener.onEditorReady();
                }
            }
        });
    }

    public void setEditorListener(EditorListener listener) {
        editorListener = listener;
    }

    /** Runs a script in the editor page. */
    public void execJavaScript(String script) {
        // The null callback discards whatever the script returns.
        evaluateJavascript(script, null);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // With no connection to wrap, delete detection does not happen at all.
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only ACTION_DOWN is checked, so one key press gives one callback rather than one
                // for down and one for up.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && editorListener != null) {
                    editorListener.onBackspace();
                }
                // The key is still passed on so that the page's own input handles the delete.
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only a delete of exactly one character before the cursor is reported; longer
                // deletions are not.
                if (beforeLength == 1 && afterLength == 0 && editorListener != null) {
                    editorListener.onBackspace();
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
