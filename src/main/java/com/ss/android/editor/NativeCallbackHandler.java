package com.ss.android.editor;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * What the editor page calls back (as "nativeCallbackHandler"): a callback id and its params,
 * "key=value" pairs joined by "~", each value percent-encoded. They go to the ConfigSink: a response to a request as values,
 * a text change as strings, the styles at the cursor as flags.
 */
public class NativeCallbackHandler {

    private static final String CALLBACK_RESPONSE = "callback-response-string";
    private static final String CALLBACK_INPUT = "callback-input";
    private static final String CALLBACK_STYLES = "callback-selection-style";

    private final ConfigSink sink;

    public NativeCallbackHandler(ConfigSink sink) {
        this.sink = sink;
    }

    @JavascriptInterface
    public void executeCallback(String callbackId, String params) {
        if (sink == null || callbackId == null) {
            return;
        }
        switch (callbackId) {
            case CALLBACK_RESPONSE:
                sink.setValues(parse(params));
                break;
            case CALLBACK_INPUT:
                sink.setStrings(parse(params));
                break;
            case CALLBACK_STYLES: {
                Map<String, Boolean> flags = new HashMap<>();
                if (params != null) {
                    for (String style : params.split("~")) {
                        if (!style.isEmpty()) {
                            flags.put(style, true);
                        }
                    }
                }
                sink.setFlags(flags);
                break;
            }
            default:
                break;
        }
    }

    /** "a=1~b=2%7E3" to {a: 1, b: 2~3}; a value may itself hold "=". */
    static Map<String, String> parse(String params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        for (String pair : params.split("~")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }
}
